// Plain stand-in for the links to external applications, which are host programs not here; this model links none.
package org.colos.ejs.external;

public class ExternalAppsHandler {
  public ExternalAppsHandler(String jarName, ExternalClient client) {
  }

  public void reset() {
  }

  public void quit() {
  }
}
