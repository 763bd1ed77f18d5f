package raltalia;

import java.awt.Frame;
import java.net.URL;

import org.opensourcephysics.ejs.Simulation;

class raltaliaSimulation extends Simulation {
  public raltaliaSimulation(raltalia_2 _model, String _name, Frame _frame, URL _codebase) {
    // The model's first reset plays, so it must see this simulation and its view before it runs.
    _model._simulation = this;
    _model._view = new raltaliaView(_model, _name, _frame);
    model = _model;
    view = _model._view;
    codebase = _codebase;
    reset();
    // The frame is shown only once the first reset has filled the model and the view.
    view.getVisual("Frame").setVisible(true);
  }
}
