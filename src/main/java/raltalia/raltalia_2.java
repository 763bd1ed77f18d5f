/*
 * Simulates a 2D box of hard disks in which disk 0 is larger, heavier and slowed by a
 * velocity-proportional force, while the other disks move freely. reset() allocates the particle
 * arrays and the ODE wrapper, initialize() scatters the disks, step() advances positions and
 * velocities with an Euler-Richardson solver, and update() applies disk-disk collisions and wall
 * reflections. The public arrays x, y, vx, vy, diameter and mass are shared by the solver wrapper,
 * the collision code and the view. They stay null until reset() runs, so reset() must come before
 * initialize() or step().
 */
package raltalia;

import java.awt.Frame;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.colos.ejs.external.ExternalApp;
import org.colos.ejs.external.ExternalAppsHandler;
import org.colos.ejs.external.ExternalClient;
import org.opensourcephysics.ejs.LauncherApplet;
import org.opensourcephysics.ejs.Model;
import org.opensourcephysics.ejs.Simulation;
import org.opensourcephysics.ejs.View;
import org.opensourcephysics.ejs.control.MethodWithOneParameter;
import org.opensourcephysics.numerics.EulerRichardson;
import org.opensourcephysics.numerics.ODE;

public class raltalia_2
    implements Model, ExternalClient
  {
  /**
   * Command-line entry point; the constructor alone builds and wires the simulation.
   */
  public static void main (String s[]) {
    new raltalia_2(s);
  }

  public raltalia_2(final String[] _arguments) {
    // With a null applet, _isApplet() returns false and _getParameter reads only these arguments.
    this(null,null,null,null,_arguments);
  }

  public raltalia_2 (
    String _name,
    Frame _frame, URL _codebase,
    LauncherApplet _applet,
    String[] _arguments)
  {
    __theArguments = _arguments;
    __theApplet = _applet;
    // Forces '.' as the decimal separator so _format ignores the locale; if the formatter is not a
    // DecimalFormat, the default symbols from the field initializer stay in use.
    NumberFormat formatter = NumberFormat.getInstance();
    if(formatter instanceof DecimalFormat) {
    	DecimalFormatSymbols symbols = ((DecimalFormat) formatter).getDecimalFormatSymbols();
    	symbols.setDecimalSeparator('.');
    	__theSymbols = symbols;
    }
    // Creates simulation and view
    _simulation = new raltaliaSimulation(this,_name,_frame,_codebase);
    // The view is taken from the simulation, so it exists only after the simulation is built.
    _view = (raltaliaView) _simulation.getView();
  }

  public View getView() { return _view; }
  public Simulation getSimulation() { return _simulation; }
  public LauncherApplet _getApplet() { return __theApplet; }
  public void _play() { _simulation.play(); }
  public void _pause() { _simulation.pause(); }
  public void _step() { _simulation.step(); }
  public void _setFPS(int _fps) { _simulation.setFPS(_fps); }
  public void _setDelay(int _delay) { _simulation.setDelay(_delay); }
  public void _reset()
  {
    // The external handler is reset first, then the simulation; __initMethod, when set, runs last
    // against the freshly reset model.
    _external.reset();
    _simulation.reset();
    if(__initMethod!=null) __initMethod.invoke(0,this);
  }
  public void _initialize()
  {
    _external.reset();
    _simulation.initialize();
  }

  public void _alert(String _element,String _title,String _message)
  {
    // Anchors the dialog to the named view element, or to the simulation's parent component when
    // there is no view.
    if(_view!=null) {
      JOptionPane.showMessageDialog(_view.getVisual(_element),
                       _message,_title, JOptionPane.INFORMATION_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(_simulation.getParentComponent(),
                       _message,_title, JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void _print(String _text)
  {
    if(_view!=null) _view.print(_text);
    else System.out.print(_text);
  }

  public void _println(String _text)
  {
    if(_view!=null) _view.println(_text);
    else System.out.println(_text);
  }

  public void _println()
  {
    if(_view!=null) _view.println();
    else System.out.println();
  }

  public void _clearMessages()
  {
    if(_view!=null) _view.clearMessages();
  }

  public String _format(double _number,String _formatPattern)
  {
    // A new DecimalFormat is built on every call, with the symbols set in the constructor.
    return (new DecimalFormat(_formatPattern, __theSymbols)).format(_number);
  }

  public String _getParameter(String _parameterName)
  {
    // Applet parameters take precedence. Otherwise the first "-name" argument followed by a value
    // wins: for arguments {"-lang","zh_tw"}, _getParameter("lang") returns "zh_tw", while a
    // trailing "-lang" with nothing after it gives null.
    if(__theApplet!=null) return __theApplet.getParameter(_parameterName);

    if(__theArguments==null) return null;
    for (int i = 0; i < __theArguments.length; i++)
      if (__theArguments[i].equals("-"+_parameterName) && (i+1 < __theArguments.length))
              return __theArguments[i+1];
    return null;
  }

  public String[] _getArguments() { return __theArguments; }
  public boolean _isPlaying() { return _simulation.isPlaying(); }
  public boolean _isPaused() { return _simulation.isPaused(); }
  public boolean _isApplet() { return __theApplet!=null; }
  public void _setParentComponent(String _element) { _simulation.setParentComponent(_element); }
  public boolean _saveImage(String _filename,String _element) { return _simulation.saveImage(_filename,_element); }
  public boolean _saveState(String _filename) { return _simulation.saveState(_filename); }
  public boolean _saveVariables(String _filename,String _variables) { return _simulation.saveVariables(_filename,_variables); }
  public boolean _saveVariables(String _filename,ArrayList _variables) { return _simulation.saveVariables(_filename,_variables); }
  public boolean _saveText(String _filename,String _text) { return _simulation.saveText(_filename,_text); }
  public boolean _saveText(String _filename,StringBuffer _text) { return _simulation.saveText(_filename,_text); }
  public boolean _readState(String _filename) { return _simulation.readState(_filename); }
  public boolean _readVariables(String _filename,String _variables) { return _simulation.readVariables(_filename,null,_variables); }
  public boolean _readVariables(String _filename,ArrayList _variables) { return _simulation.readVariables(_filename,null,_variables); }
  public String _readText(String _filename) { return _simulation.readText(_filename); }
  public boolean _setVariables(String _command,String _separator,String _assignment) { return _simulation.setVariables(_command,_separator,_assignment); }
  public boolean _setVariables(String _command) { return _simulation.setVariables(_command); }
  public String _getVariables(String _variable) { return _simulation.getVariable(_variable); }
  public void _clearView() { if(_view!=null) _view.initialize(); }
  /**
   * Unlike _clearView, this resets the view before reinitializing it.
   */
  public void _resetView() { if(_view!=null) { _view.reset(); _view.initialize(); } }

  public void _onExit()
  {
    _external.quit();  // Always exists (it was created in the constructor)
    _view.onExit();
  }

  //============
  // Code for this control
  //------------
  private LauncherApplet __theApplet = null;
  private String[] __theArguments = null;
  private DecimalFormatSymbols __theSymbols = new DecimalFormatSymbols();
  /**
   * Optional hook that _reset invokes after the simulation has been reset.
   */
  public MethodWithOneParameter __initMethod = null;

  // The view and simulation instances
  public raltaliaView _view = null;
  public raltaliaSimulation _simulation = null;

  // Available for access as Model in all scripts
  public raltalia_2 _model = this;
  
//============
//External class: code
//------------
public String _externalInitCommand(String _inString)
	{
	// No external initialisation command is produced.
	return "";
  }

  public synchronized void _externalSetValues(boolean _first,ExternalApp _target)
  {
  }
  
	public synchronized void _externalGetValues(boolean _success, ExternalApp _source)
  {
  }
	
  /**
   * Built during field initialisation, so it already exists when _reset, _initialize and _onExit
   * call it.
   */
  private ExternalAppsHandler _external = new ExternalAppsHandler("raltalia.jar",this);
public double xmin = 0.0;
public double xmax = 10.0;
public double ymin = 0.0;
public double ymax = 10.0;
public double t = 0.0;
public double dt = 0.1;
/**
 * ed is the restitution coefficient in collide; at 1.0 the normal velocity is fully restored.
 */
public double ep = 1.0;
public double ed = 1.0;

public int np = 600;
public String l_play = "play";
public String l_pause = "pause";
public String l_reset = "reset";
public String l_init = "initialize";
public String l_step = "step >";
public String l_viewv = "view velocity";
/**
 * playpause compares this with l_play by reference, so it must always hold one of the label
 * objects themselves.
 */
public String label = "play";
public String l_size = "size=0.0";

/**
 * Particle count; reset() allocates every per-particle array with this length.
 */
public int n = 800;
public double[ ] x;
public double[ ] vx;
public double[ ] y;
public double[ ] vy;
public double[ ] diameter;
public double[ ] mass;

public int nv = 30;
public double[ ] V;
public double[ ] ID;

/**
 * Damping coefficient for disk 0; being negative, b*v opposes the motion.
 */
public double b = -0.25;
public double size = 0.0;
public double px = 0.0;
public double py = 0.0;
public double scale = 0.1;
public double sizen = 5.0;
public double TOLERANCE = 0.001;
public boolean horizontalRebound;
public int rebound;
public int collision;
public int collision2;

public double g = 0.0;
private _ODE_evolution1 _ODEi_evolution1;
/**
 * Disks 1 to n-1 get positions kept a radius inside the walls: with diameter 0.2 and a 0..10 box,
 * x lies in [0.1, 9.9). Each velocity component is (10)*(rand-0.5)*0.5, so it lies in [-2.5, 2.5).
 */
public void _initialization1() {
  for (int i=1; i<n; i++){  //1st position
  x[i] = xmin+0.5*diameter[i]+(xmax-xmin-diameter[i])*Math.random();
  vx[i] = (xmax-xmin)*(Math.random()-0.5)*0.5;
  y[i] = ymin+0.5*diameter[i]+(ymax-ymin-diameter[i])*Math.random();
  vy[i] = (ymax-ymin)*(Math.random()-0.5)*0.5;
  } 
  // ID holds 0..nv-1 as labels.
  for(int i=0;i<nv;i++){
  ID[i] = i;
  }      
  // particle 0 starts at rest in the centre
  vx[0]=vy[0]=0.0;
  x[0]=(xmax+xmin)/2.0;
  y[0] = (ymax+ymin)/2.0;  
  // Disk 0's size and mass are applied after the loop, which relies only on the small disks'
  // diameters.
  setSize();
  // After reset() label equals l_play, so this call starts the simulation playing.
  playpause();
  } // end of initialization1() method

/**
 * The solver state vector is laid out as [x(n), y(n), vx(n), vy(n), t], which is 4n+1 = 3201
 * values for n = 800.
 */
private class _ODE_evolution1
  implements ODE {
  private EulerRichardson __solver = null;
  private double[] __state = null;
  private double[] _x;
  private double[] _y;
  private double[] _vx;
  private double[] _vy;
  private double _t;
  
  _ODE_evolution1() {
    // The arrays are sized before the solver exists, so initArrays skips its solver call here and
    // the constructor initialises the solver with dt itself.
    initArrays();
    __solver = new EulerRichardson(this);
    __solver.initialize(dt);
  }
  private void initArrays() {
    __state = new double[1+x.length+y.length+vx.length+vy.length];
    _x = new double[x.length];
    _y = new double[y.length];
    _vx = new double[vx.length];
    _vy = new double[vy.length];
    if(__solver!=null) __solver.initialize(dt);
    }
  /**
   * Reallocates every buffer when any public array has changed length and reinitialises the solver
   * so it matches the new state size.
   */
  private void checkArrays() {
    if(x.length!=_x.length) {
      initArrays();
      return;
    }
    if(y.length!=_y.length) {
      initArrays();
      return;
    }
    if(vx.length!=_vx.length) {
      initArrays();
      return;
    }
    if(vy.length!=_vy.length) {
      initArrays();
      return;
    }
  }
  void step() {
    checkArrays();
    // The step size is set on every step so a changed dt takes effect at once.
    __solver.setStepSize(dt);
    // The solver advances the array returned by getState; the loops below copy the result back in
    // the same order.
    __solver.step();
    int stateIdx = 0;
    int size = x.length;
    for(int i = 0; i<size; i++)
      { x[i] = __state[stateIdx++]; }
    size = y.length;
    for(int i = 0; i<size; i++)
      { y[i] = __state[stateIdx++]; }
    size = vx.length;
    for(int i = 0; i<size; i++)
      { vx[i] = __state[stateIdx++]; }
    size = vy.length;
    for(int i = 0; i<size; i++)
      { vy[i] = __state[stateIdx++]; }
    t = __state[stateIdx++];
  }
  /**
   * Packs the current public fields into the one shared __state array, which is returned each
   * time.
   */
  public double[] getState() {
    int stateIdx = 0;
    int size = x.length;
    for(int i = 0; i<size; i++)
      { __state[stateIdx++] = x[i]; }
    size = y.length;
    for(int i = 0; i<size; i++)
      { __state[stateIdx++] = y[i]; }
    size = vx.length;
    for(int i = 0; i<size; i++)
      { __state[stateIdx++] = vx[i]; }
    size = vy.length;
    for(int i = 0; i<size; i++)
      { __state[stateIdx++] = vy[i]; }
    __state[stateIdx++] = t;
    return __state;
  }
  /**
   * Each trial state is unpacked into private copies so the public arrays stay untouched during
   * the solver's intermediate stages.
   */
  public void getRate(double[] state,double[] rate) {
    int stateIdx = 0;
    int size = x.length;
    for(int i = 0; i<size; i++)
      { _x[i] = state[stateIdx++]; }
    size = y.length;
    for(int i = 0; i<size; i++)
      { _y[i] = state[stateIdx++]; }
    size = vx.length;
    for(int i = 0; i<size; i++)
      { _vx[i] = state[stateIdx++]; }
    size = vy.length;
    for(int i = 0; i<size; i++)
      { _vy[i] = state[stateIdx++]; }
    _t = state[stateIdx++];
    int rateIdx = 0;
    size = x.length;
    for(int idx = 0; idx<size; idx++)
      { rate[rateIdx++] = _ODE_evolution1_1(idx,_x,_y,_vx,_vy,_t); }
    size = y.length;
    for(int idx = 0; idx<size; idx++)
      { rate[rateIdx++] = _ODE_evolution1_2(idx,_x,_y,_vx,_vy,_t); }
    size = vx.length;
    for(int idx = 0; idx<size; idx++)
      { rate[rateIdx++] = _ODE_evolution1_3(idx,_x,_y,_vx,_vy,_t); }
    size = vy.length;
    for(int idx = 0; idx<size; idx++)
      { rate[rateIdx++] = _ODE_evolution1_4(idx,_x,_y,_vx,_vy,_t); }
    rate[rateIdx++] = 1.0; // dt/dt
  }

  private double _ODE_evolution1_1(final int i,final double[] _x,final double[] _y,final double[] _vx,final double[] _vy,final double t) {
    return  _vx[i];
    }
  private double _ODE_evolution1_2(final int i,final double[] _x,final double[] _y,final double[] _vx,final double[] _vy,final double t) {
    return  _vy[i];
    }
  private double _ODE_evolution1_3(final int i,final double[] _x,final double[] _y,final double[] _vx,final double[] _vy,final double t) {
    // Only disk 0 has a non-zero acceleration, so all other disks move in straight lines between
    // collisions.
    return   getA(i,_vx);
    }
  private double _ODE_evolution1_4(final int i,final double[] _x,final double[] _y,final double[] _vx,final double[] _vy,final double t) {
    return   getA(i,_vy);
    } } // end of _evolution1 class
/**
 * Each pair j<i is tested once. Two disks overlap when their squared distance is below the squared
 * contact distance p: two small disks give p = 0.2, while disk 0 (1.0) and a small disk give p =
 * 0.6. collide runs only when the pair is approaching, so an overlapping pair that is already
 * separating is not bounced again on the next update.
 */
public void _constraints1() {
  double EPS = 0.0;  
  for (int i = 1; i < n; i++){        
     for (int j = 0; j < i; j++){
       double deltax=x[j]-x[i];  //x position direction vector
  double deltay=y[j]-y[i];  //y position direction vector
  double p=0.5*(diameter[i]+diameter[j]);  //contact distance of particles i and j
        if(deltax*deltax + deltay*deltay - p*p < EPS){    //Relative position of j particle relative to i 
          if(deltax*(vx[j]-vx[i]) + deltay*(vy[j]-vy[i]) < 0 ){  //Relative velocity of j particle relative to i  
           collide(i,j);  
          }
        }
     }
     } //Particle collision
   
    
  // add boundary collison(up,down,left,right)
  for (int i = 0; i<n; i++){
  double r = diameter[i]/2.0;
  double d;
      d=y[i]-ymin-r; // down boundary collison
      if(vy[i]<0 && d<EPS){     
       vy[i]=-vy[i];  
     }       
     d=ymax-r-y[i]; // top boundary collison
     if(vy[i] >0 && d<EPS){      
      vy[i]=-vy[i];  
     }  
     d=x[i]-xmin-r; // left boundary collison
     if(vx[i]<0 && d<EPS){      
      vx[i]=-vx[i];  
     }      
    d= xmax-r - x[i]; // right boundary collison 
      if(vx[i]>0 && d<EPS){
      vx[i]=-vx[i];  
      }
   } //end of boundary collison     
  // px and py copy disk 0's position after the constraints have been applied.
  px=x[0];
  py=y[0];    
  } // end of constraints1() method

  /**
   * Velocities are split along the unit vector between the centres and its perpendicular. Only the
   * normal parts are exchanged, weighted by ed and the mass ratio, and the tangential parts are
   * kept.
   */
  public void collide(int i,int j){
  // related position of particle i,j
  double dx=x[j]-x[i];  
  double dy=y[j]-y[i];
  // unit vector along the line of centres
  double dist=Math.sqrt(dx*dx+dy*dy);
  double nx=dx/dist;
  double ny=dy/dist;
  // normal and tangential velocity of the particles before the collision
  double vni=vx[i]*nx+vy[i]*ny;
  double vti=-vx[i]*ny+vy[i]*nx;
  double vnj=vx[j]*nx+vy[j]*ny;
  double vtj=-vx[j]*ny+vy[j]*nx;
  // velocity of the particles after the collision
  double vnii=vni+(vnj-vni)*(1+ed)/(1+mass[i]/mass[j]);
  double vnjj=vnj+(vni-vnj)*(1+ed)/(1+mass[j]/mass[i]);
  double vtii=vti;
  double vtjj=vtj;
  // Rotates the normal and tangential parts back into x and y components.
  vx[i]=vnii*nx-vtii*ny;
  vy[i]=vnii*ny+vtii*nx;
  vx[j]=vnjj*nx-vtjj*ny;
  vy[j]=vnjj*ny+vtjj*nx;  
}
public void zh_tw() {
  l_play = "播放";
  l_reset = "重設";
  l_pause = "暫停";
  l_init = "初始化";
  l_step = "時間進一格 >";
  l_viewv = "顯示速度";
  l_size ="粒子大小=0.0";
  // label is reassigned to the new l_play object so the reference test in playpause keeps
  // matching.
  label = l_play;
  // Reinitialising scatters the disks again and calls playpause with the new labels.
  _initialize();
  }

public void locale(String s) {
  // Only "zh_tw" is recognised; any other value leaves the English labels in place.
  if(s.equals("zh_tw")) zh_tw();
  }
public void playpause() {
  // Because this is a reference comparison, a label equal in text but a different object would
  // fall through to the pause branch.
  if(label == l_play){
   label = l_pause;
   _play();
  }
  else{
  label = l_play;
  _pause();
  }
}
public double getA(int i,double[] v){ //returns the acceleration; only particle 0 is damped
  if(i==0){
  // For example, vx[0] = 2 gives an acceleration of -0.25*2 = -0.5.
  return b*v[0];
  }
  return 0.0; //without force   
  }
public void setSize(){
  // With sizen = 5 this gives mass 50.
  mass[0] = 2.0*sizen*sizen;
  // The size is scaled from diameter[1], so n must be at least 2; 5 × 0.2 gives a diameter of 1.0.
  size = sizen*diameter[1]; //first particle size, multiple with diameter
  diameter[0]= size;
} //setSize define the first particle in different diameter
public void _method_for_Slidersize_dragaction() {
  // Recomputes disk 0's diameter and mass from the current sizen, leaving its position and
  // velocity unchanged.
  setSize();
}
public void _method_for_Reset_action() {
  _reset();
}
public void _method_for_Play_action() {
  playpause();
}
public void _method_for_Step_action() {
  _step();
}
public double _method_for_Trace_x() {
  // The trace follows disk 0 only.
  return  x[0];
}
public double _method_for_Trace_y() {
  return  y[0];
}
public double _method_for_Arrow_sizex() {
  // The arrow draws disk 0's velocity.
  return  vx[0];
}
public double _method_for_Arrow_sizey() {
  return  vy[0];
}
//____________________________________________________________________
public void reset() {
  xmin = 0.;
  xmax = 10.;
  ymin = 0.;
  ymax = 10.;
  t = 0.;
  dt = 0.1;
  ep = 1.0;
  ed = 1.0; 

  np = 600;
  l_play = "play";
  l_pause = "pause";
  l_reset = "reset";
  l_init = "initialize";
  l_step = "step >";   
  l_viewv = "view velocity";
  label = "play";
  l_size = "size=0.0"; 
  n=800;
  x=new double[n];
  vx=new double[n];
  y=new double[n];
  vy=new double[n];
  diameter=new double[n]; 
  for (int i = 0; i < n; i++) {
  diameter[i]=0.2;
  } 
  mass=new double[n]; 
  for (int i = 0; i < n; i++) {
  mass[i]=1.0;
  } 
  nv=30;
  V=new double[nv];
  ID=new double[nv];  
  b=-0.25;
  size=0.0;
    px = 0.0;
    py = 0.0;  
    scale = 0.1;
    sizen = 5.0;  
  TOLERANCE = 0.001;  
  g = 0.0;

  // Built last because its constructor sizes its buffers from the arrays above and reads dt.
  _ODEi_evolution1 = new _ODE_evolution1();
}

//____________________________________________________________________
public void initialize() {
  // Positions are drawn at random, so each call gives a different start.
  _initialization1();
}

//____________________________________________________________________
public synchronized void step() {
  // Synchronized so a step cannot interleave with the external value callbacks, which lock the
  // same object.
  _ODEi_evolution1.step();
}

//____________________________________________________________________
public void update() {
  // Collisions and wall reflections are applied only here, separately from the ODE step.
  _constraints1();
}


} // End of the raltalia_2 class
