// Stand-in for the EJS runtime's Model interface, which no registry serves: the members Simulation calls.
package org.opensourcephysics.ejs;

public interface Model {
  void reset();
  void initialize();
  void step();
  void update();
}
