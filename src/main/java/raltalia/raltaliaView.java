/*
 * Shows the model in a Swing window and passes its controls to the model. The drawing panel paints
 * straight from the model's public arrays and limits. The buttons and slider call the model's
 * action methods and then update(). update() reads the next trace point on the calling thread and
 * posts every widget change to the event thread, as print, reset and initialize also do.
 */
package raltalia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.opensourcephysics.ejs.View;

class raltaliaView implements View {
  private final raltalia_2 _model;
  /**
   * Components that getVisual hands out by name; a name not put here gives null.
   */
  private final Map<String, Component> visuals = new HashMap<>();
  // The path of disc 0, only touched on the event thread.
  final ArrayList<Point2D.Double> trace = new ArrayList<>();
  private final Frame frame;
  private final JButton play = new JButton();
  private final JButton reset = new JButton();
  private final JButton step = new JButton();
  final JCheckBox viewVelocity = new JCheckBox();
  private final JSlider slider = new JSlider(10, 100, 50);
  private final TitledBorder sliderTitle = BorderFactory.createTitledBorder(" ");
  private final JTextArea messages = new JTextArea(4, 40);
  /**
   * One scale factor serves both axes, so discs stay round and the box fits the smaller side; a
   * span of 10 on a 500-pixel panel gives 50 pixels per unit.
   */
  private final JPanel drawingPanel = new JPanel() {
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      double[] x = _model.x, y = _model.y, diameter = _model.diameter;
      double scale = Math.min(getWidth() / (_model.xmax - _model.xmin), getHeight() / (_model.ymax - _model.ymin));
      // Drawing runs from the last disc down, so red disc 0 lands on top of any blue disc it
      // overlaps.
      for (int i = x.length - 1; i >= 0; i--) {
        int d = (int) Math.round(scale * diameter[i]);
        g.setColor(i == 0 ? Color.RED : Color.BLUE);
        g.fillOval(sx(x[i], scale) - d / 2, sy(y[i], scale) - d / 2, d, d);
      }
      g.setColor(Color.BLACK);
      // The minus one keeps the right and bottom edges of the box inside the scaled area.
      g.drawRect(0, 0, (int) (scale * (_model.xmax - _model.xmin)) - 1, (int) (scale * (_model.ymax - _model.ymin)) - 1);
      for (int i = 1; i < trace.size(); i++)
        g.drawLine(sx(trace.get(i - 1).x, scale), sy(trace.get(i - 1).y, scale), sx(trace.get(i).x, scale), sy(trace.get(i).y, scale));
      if (viewVelocity.isSelected())
        g.drawLine(sx(_model.px, scale), sy(_model.py, scale), sx(_model.px + _model._method_for_Arrow_sizex(), scale),
            sy(_model.py + _model._method_for_Arrow_sizey(), scale));
    }
  };

  raltaliaView(raltalia_2 _model, String _name, Frame _frame) {
    this._model = _model;
    // Without a host frame a new JFrame is made; a given name replaces either title.
    frame = _frame != null ? _frame : new JFrame("raltalia");
    if (_name != null) frame.setTitle(_name);
    visuals.put("Frame", frame);
    visuals.put("DrawingPanel", drawingPanel);
    visuals.put("Play", play);
    visuals.put("Reset", reset);
    visuals.put("Step", step);
    visuals.put("Slidersize", slider);
    visuals.put("Messages", messages);
    drawingPanel.setBackground(Color.WHITE);
    drawingPanel.setPreferredSize(new Dimension(500, 500));
    // Each button runs the model's action first and then update(), so labels such as the play text
    // follow the new state.
    play.addActionListener(e -> { _model._method_for_Play_action(); update(); });
    reset.addActionListener(e -> { _model._method_for_Reset_action(); update(); });
    step.addActionListener(e -> { _model._method_for_Step_action(); update(); });
    viewVelocity.addActionListener(e -> drawingPanel.repaint());
    slider.setBorder(sliderTitle);
    slider.addChangeListener(e -> {
      // The slider holds sizen in tenths; an update that only follows the model changes nothing here.
      if (slider.getValue() == Math.round(_model.sizen * 10)) return;
      // Dividing by 10.0 maps the 10 to 100 range onto sizes 1.0 to 10.0; a value of 30 gives 3.0.
      _model.sizen = slider.getValue() / 10.0;
      _model._method_for_Slidersize_dragaction();
      update();
    });
    messages.setEditable(false);
    JPanel controls = new JPanel();
    controls.add(play);
    controls.add(reset);
    controls.add(step);
    controls.add(viewVelocity);
    JPanel south = new JPanel(new BorderLayout());
    south.add(controls, BorderLayout.NORTH);
    south.add(slider, BorderLayout.CENTER);
    south.add(new JScrollPane(messages), BorderLayout.SOUTH);
    frame.add(drawingPanel, BorderLayout.CENTER);
    frame.add(south, BorderLayout.SOUTH);
    frame.addWindowListener(new WindowAdapter() {
      // Closing goes through the model's _onExit rather than disposing the frame here.
      public void windowClosing(WindowEvent e) { _model._onExit(); }
    });
    frame.pack();
  }

  public Component getVisual(String name) { return visuals.get(name); }

  /**
   * The text is appended later on the event thread, so a reader must wait for the queue before
   * looking.
   */
  public void print(String text) { SwingUtilities.invokeLater(() -> messages.append(text)); }

  public void println(String text) { print(text + "\n"); }

  public void println() { print("\n"); }

  public void clearMessages() { SwingUtilities.invokeLater(() -> messages.setText("")); }

  /**
   * initialize clears only the trace; reset also unticks the velocity box.
   */
  public void initialize() { SwingUtilities.invokeLater(trace::clear); }

  public void reset() {
    SwingUtilities.invokeLater(() -> {
      viewVelocity.setSelected(false);
      trace.clear();
    });
  }

  /** Adds a point to the trace and takes every text again from the model; once the window is closed, nothing. */
  public void update() {
    // After dispose the frame is no longer displayable, so a stepping thread that outlives the
    // window adds no points and schedules no repaints.
    if (!frame.isDisplayable()) return;
    // The point is read at this call, so it holds the position after this step even if more steps
    // run before the event thread catches up.
    Point2D.Double point = new Point2D.Double(_model._method_for_Trace_x(), _model._method_for_Trace_y());
    SwingUtilities.invokeLater(() -> {
      trace.add(point);
      play.setText(_model.label);
      reset.setText(_model.l_reset);
      step.setText(_model.l_step);
      viewVelocity.setText(_model.l_viewv);
      sliderTitle.setTitle(_model._format(_model.sizen, _model.l_size));
      // Setting the slider from the model fires the change listener, which sees the matching value
      // and returns.
      slider.setValue((int) Math.round(_model.sizen * 10));
      slider.repaint();
      drawingPanel.repaint();
    });
  }

  public void onExit() { frame.dispose(); }

  /**
   * sx measures from xmin, while sy measures down from ymax, so a larger y is drawn higher up.
   */
  private int sx(double x, double scale) { return (int) Math.round(scale * (x - _model.xmin)); }

  private int sy(double y, double scale) { return (int) Math.round(scale * (_model.ymax - y)); }
}
