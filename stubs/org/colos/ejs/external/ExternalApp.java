// Plain stand-in for the type of an external application (Matlab and the like), which is a host program not here.
package org.colos.ejs.external;

public class ExternalApp {
}
