// Stand-in for the EJS interface of a model linked to external applications, which no registry serves.
package org.colos.ejs.external;

public interface ExternalClient {
  String _externalInitCommand(String command);
  void _externalSetValues(boolean first, ExternalApp target);
  void _externalGetValues(boolean success, ExternalApp source);
}
