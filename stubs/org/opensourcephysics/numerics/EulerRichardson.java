// Stand-in for the Open Source Physics Euler-Richardson solver, which no registry serves: the midpoint method, in place.
package org.opensourcephysics.numerics;

public class EulerRichardson {
  private final ODE ode;
  private double stepSize;
  private double[] rate;
  private double[] midstate;

  public EulerRichardson(ODE ode) { this.ode = ode; }

  public void initialize(double stepSize) {
    this.stepSize = stepSize;
    int length = ode.getState().length;
    rate = new double[length];
    midstate = new double[length];
  }

  public void setStepSize(double stepSize) { this.stepSize = stepSize; }

  /** Moves the state half a step on with the rate there, then the whole step with the rate at that midpoint. */
  public double step() {
    double[] state = ode.getState();
    ode.getRate(state, rate);
    for (int i = 0; i < state.length; i++) midstate[i] = state[i] + 0.5 * stepSize * rate[i];
    ode.getRate(midstate, rate);
    for (int i = 0; i < state.length; i++) state[i] += stepSize * rate[i];
    return stepSize;
  }
}
