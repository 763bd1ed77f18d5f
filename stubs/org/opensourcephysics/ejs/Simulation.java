// Stand-in for the EJS runtime's Simulation, which no registry serves: the members the model calls, doing the real work.
package org.opensourcephysics.ejs;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Simulation implements Runnable {
  protected Model model;
  protected View view;
  protected URL codebase;
  private volatile Thread thread;
  private volatile int delay = 20;
  private Component parentComponent;

  public View getView() { return view; }

  /** Steps on a thread of its own until pause(); a daemon, so closing the window ends the program. */
  public synchronized void play() {
    if (thread != null) return;
    thread = new Thread(this);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void pause() { thread = null; }

  /** Checks for a pause under the same lock as the step, so that no step follows pause(). */
  public void run() {
    try {
      while (true) {
        synchronized (this) {
          if (thread != Thread.currentThread()) return;
          step();
        }
        Thread.sleep(delay);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public boolean isPlaying() { return thread != null; }

  public boolean isPaused() { return thread == null; }

  public void setFPS(int fps) { delay = 1000 / fps; }

  public void setDelay(int delay) { this.delay = delay; }

  public synchronized void step() {
    model.step();
    model.update();
    view.update();
  }

  public synchronized void reset() {
    model.reset();
    view.reset();
    initialize();
  }

  public synchronized void initialize() {
    model.initialize();
    model.update();
    view.initialize();
    view.update();
  }

  public void setParentComponent(String name) { parentComponent = view.getVisual(name); }

  public Component getParentComponent() { return parentComponent; }

  /** The model's variables: its public instance fields whose names do not start with '_'. */
  private List<String> variables() {
    List<String> names = new ArrayList<>();
    for (Field field : model.getClass().getFields())
      if (!Modifier.isStatic(field.getModifiers()) && !field.getName().startsWith("_")) names.add(field.getName());
    return names;
  }

  private static List<String> names(String list) {
    List<String> names = new ArrayList<>();
    for (String name : list.split("[,;]")) names.add(name.trim());
    return names;
  }

  /** Writes the named variables in one serialization stream, so that a String held by two of them stays one. */
  private synchronized boolean save(String file, List<?> names) {
    try {
      // Every name is looked up before the file is opened, so an unknown one leaves an earlier file whole.
      Map<String, Object> values = new LinkedHashMap<>();
      for (Object name : names) values.put((String) name, model.getClass().getField((String) name).get(model));
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
        out.writeObject(values);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** Sets back each variable of the file that is named, or all of them when names is null. */
  private synchronized boolean read(String file, URL codebase, List<?> names) {
    try (InputStream stream = codebase == null ? new FileInputStream(file) : new URL(codebase, file).openStream();
         ObjectInputStream in = new ObjectInputStream(stream)) {
      Map<?, ?> values = (Map<?, ?>) in.readObject();
      for (Map.Entry<?, ?> entry : values.entrySet())
        if (names == null || names.contains(entry.getKey()))
          model.getClass().getField((String) entry.getKey()).set(model, entry.getValue());
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean saveState(String file) { return save(file, variables()); }

  public boolean readState(String file) { return read(file, null, null); }

  public boolean saveVariables(String file, String list) { return save(file, names(list)); }

  public boolean saveVariables(String file, ArrayList list) { return save(file, list); }

  public boolean readVariables(String file, URL codebase, String list) { return read(file, codebase, names(list)); }

  public boolean readVariables(String file, URL codebase, ArrayList list) { return read(file, codebase, list); }

  /** Sets each "name=value" of the command by the type of the variable. */
  public synchronized boolean setVariables(String command, String separator, String assignment) {
    try {
      for (String part : command.split(Pattern.quote(separator))) {
        String[] pair = part.split(Pattern.quote(assignment), 2);
        Field field = model.getClass().getField(pair[0].trim());
        Class<?> type = field.getType();
        String value = pair[1].trim();
        field.set(model, type == double.class ? Double.valueOf(value) : type == int.class ? Integer.valueOf(value)
            : type == boolean.class ? Boolean.valueOf(value) : value);
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean setVariables(String command) { return setVariables(command, ";", "="); }

  public String getVariable(String name) {
    try {
      Object value = model.getClass().getField(name).get(model);
      return value instanceof double[] ? Arrays.toString((double[]) value) : String.valueOf(value);
    } catch (Exception e) {
      return null;
    }
  }

  public boolean saveText(String file, CharSequence text) {
    try {
      Files.writeString(Path.of(file), text);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public String readText(String file) {
    try {
      return Files.readString(Path.of(file));
    } catch (Exception e) {
      return null;
    }
  }

  /** Writes a picture of the view element, in the format that the file's ending names. */
  public boolean saveImage(String file, String element) {
    try {
      Component component = view.getVisual(element);
      BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
      component.paint(image.getGraphics());
      return ImageIO.write(image, file.substring(file.lastIndexOf('.') + 1), new File(file));
    } catch (Exception e) {
      return false;
    }
  }
}
