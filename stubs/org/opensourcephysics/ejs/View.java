// Stand-in for the EJS runtime's View interface, which no registry serves: the members the model and Simulation call.
package org.opensourcephysics.ejs;

import java.awt.Component;

public interface View {
  Component getVisual(String name);
  void print(String text);
  void println(String text);
  void println();
  void clearMessages();
  void initialize();
  void reset();
  void update();
  void onExit();
}
