// Stand-in for the Open Source Physics numerics ODE interface, which no registry serves.
package org.opensourcephysics.numerics;

public interface ODE {
  double[] getState();
  void getRate(double[] state, double[] rate);
}
