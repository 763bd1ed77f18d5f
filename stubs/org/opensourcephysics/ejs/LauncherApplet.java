// Plain stand-in for the browser's applet host, which no longer exists: it answers parameters from the pairs it was made with.
package org.opensourcephysics.ejs;

import java.util.Map;

public class LauncherApplet {
  private final Map<String, String> parameters;

  public LauncherApplet(Map<String, String> parameters) { this.parameters = parameters; }

  public String getParameter(String name) { return parameters.get(name); }
}
