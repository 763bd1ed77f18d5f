/*
 * JUnit tests drive raltalia_2 through its view, its buttons and the Simulation calls. start
 * builds a fresh model, which is already playing and showing its frame. close pauses that model,
 * exits, drains the event queue and restores the default locale. Most tests call playpause first,
 * so the stepping thread stops and fields set by hand stay put. The view posts its changes with
 * invokeLater, so the tests call flush, an empty invokeAndWait, before reading widgets or the
 * trace.
 */
package raltalia;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opensourcephysics.ejs.LauncherApplet;
import org.opensourcephysics.ejs.control.MethodWithOneParameter;

public class raltalia_2Test {
  /**
   * Gives each test a fresh directory for saved states, texts and pictures.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private raltalia_2 m;
  private raltaliaView v;
  /**
   * Captured at construction, so close can put it back after a test changes it.
   */
  private final Locale locale = Locale.getDefault();

  @Before public void start() {
    m = new raltalia_2(new String[0]);
    v = m._view;
  }

  @After public void close() throws Exception {
    m._pause();
    m._onExit();
    flush();
    Locale.setDefault(locale);
  }

  private static void flush() throws Exception { SwingUtilities.invokeAndWait(() -> {}); }

  private void click(String name) throws Exception { SwingUtilities.invokeAndWait(((AbstractButton) v.getVisual(name))::doClick); }

  private String text(String name) throws Exception {
    flush();
    return ((AbstractButton) v.getVisual(name)).getText();
  }

  private String sliderText() throws Exception {
    flush();
    return ((TitledBorder) ((JSlider) v.getVisual("Slidersize")).getBorder()).getTitle();
  }

  private String file(String name) { return new File(folder.getRoot(), name).getPath(); }

  private int[] picture(String name) throws Exception {
    flush();
    assertTrue(m._saveImage(file(name), "DrawingPanel"));
    BufferedImage image = ImageIO.read(new File(file(name)));
    // getRGB returns one int per pixel, row by row, so two pictures compare with Arrays.equals.
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  /** Leaves disc 0 alone at (5, 5): the others rest together in a corner, where no pair approaches. */
  private void park() {
    for (int i = 1; i < m.n; i++) {
      m.x[i] = m.y[i] = 0.5;
      m.vx[i] = m.vy[i] = 0;
    }
    m.x[0] = m.y[0] = 5;
  }

  @Test public void startsPlayingWithTheBigDiscInTheCentre() throws Exception {
    assertTrue(m._isPlaying());
    assertEquals("pause", text("Play"));
    assertTrue(v.getVisual("Frame").isShowing());
    m.playpause();
    assertEquals(800, m.x.length);
    assertEquals(0.2, m.diameter[1], 0);
    assertEquals(1.0, m.diameter[0], 0);
    assertEquals(5.0, m.x[0], 0.1);
    assertEquals(5.0, m.y[0], 0.1);
  }

  @Test public void playButtonPausesAndPlays() throws Exception {
    click("Play");
    assertTrue(m._isPaused());
    assertEquals("play", text("Play"));
    double t = m.t;
    Thread.sleep(100);
    assertEquals(t, m.t, 0);
    click("Play");
    assertTrue(m._isPlaying());
    assertEquals("pause", text("Play"));
  }

  /**
   * The expected numbers fit dt 0.1 with acceleration -0.25 times velocity: the midpoint velocity
   * is 2 - 0.05*0.5 = 1.975, then x = 5 + 0.1*1.975 = 5.1975 and v = 2 - 0.1*0.25*1.975 =
   * 1.950625.
   */
  @Test public void stepAdvancesOneDtByEulerRichardson() throws Exception {
    m.playpause();
    park();
    m.vx[0] = 2;
    m.vy[0] = 0;
    double t = m.t;
    click("Step");
    assertEquals(t + 0.1, m.t, 1e-12);
    assertEquals(5.1975, m.x[0], 1e-12);
    assertEquals(1.950625, m.vx[0], 1e-12);
    assertEquals(5.1975, m.px, 1e-12);
  }

  /**
   * Both discs sit at x 9.95; disc 1 moves outward and is turned to -1, while disc 2 already moves
   * inward and keeps -1.
   */
  @Test public void wallTurnsBackOnlyADiscMovingOutward() {
    m.playpause();
    park();
    m.x[1] = m.x[2] = 9.95;
    m.y[1] = 3;
    m.y[2] = 7;
    m.vx[1] = 1;
    m.vx[2] = -1;
    m.update();
    assertEquals(-1, m.vx[1], 0);
    assertEquals(-1, m.vx[2], 0);
  }

  /**
   * Centres 0.15 apart along x are closer than the diameter of 0.2. Equal discs exchange their x
   * components, while the y components of 0.5, across the contact line, stay.
   */
  @Test public void equalDiscsHeadOnSwapNormalVelocities() {
    m.playpause();
    m.x[1] = 2;
    m.x[2] = 2.15;
    m.y[1] = m.y[2] = 2;
    m.vx[1] = 1;
    m.vx[2] = -1;
    m.vy[1] = m.vy[2] = 0.5;
    m.collide(1, 2);
    assertEquals(-1, m.vx[1], 1e-12);
    assertEquals(1, m.vx[2], 1e-12);
    assertEquals(0.5, m.vy[1], 1e-12);
    assertEquals(0.5, m.vy[2], 1e-12);
  }

  @Test public void onlyTheBigDiscIsDamped() {
    assertEquals(-0.5, m.getA(0, new double[] {2, 2}), 0);
    assertEquals(0.0, m.getA(1, new double[] {2, 2}), 0);
  }

  @Test public void resetRestoresDefaultsClearsTheTraceAndPlays() throws Exception {
    m.playpause();
    for (int i = 0; i < 5; i++) m._step();
    m.b = 1;
    m.sizen = 2;
    // A delay of a million milliseconds keeps any thread stepping under it asleep after its first
    // step, so the trace can hold only a few points after the clear.
    m._setDelay(1000000);
    click("Reset");
    flush();
    assertTrue(m._isPlaying());
    assertEquals(-0.25, m.b, 0);
    assertEquals(1.0, m.diameter[0], 0);
    assertEquals(5.0, m.x[0], 0.1);
    assertTrue(v.trace.size() <= 3);
  }

  @Test public void sliderSetsTheBigDiscSize() throws Exception {
    close();
    Locale.setDefault(Locale.GERMANY); // a comma locale: the title keeps the point
    start();
    m.playpause();
    assertEquals("size=5.0", sliderText());
    // 30 tenths make sizen 3.0, and the listener resizes disc 0; the title must then show the new
    // value.
    SwingUtilities.invokeAndWait(() -> ((JSlider) v.getVisual("Slidersize")).setValue(30));
    assertEquals(3.0, m.sizen, 0);
    assertEquals(0.6, m.diameter[0], 1e-12);
    assertEquals(18.0, m.mass[0], 1e-12);
    assertEquals("size=3.0", sliderText());
  }

  /**
   * The velocity (-3, 3) gives the arrow a length. The second click must bring back exactly the
   * pixels of the first picture.
   */
  @Test public void checkboxShowsTheVelocityArrow() throws Exception {
    m.playpause();
    park();
    m.vx[0] = -3;
    m.vy[0] = 3;
    m.update();
    int[] without = picture("a.png");
    SwingUtilities.invokeAndWait(v.viewVelocity::doClick);
    assertFalse(Arrays.equals(without, picture("b.png")));
    SwingUtilities.invokeAndWait(v.viewVelocity::doClick);
    assertArrayEquals(without, picture("c.png"));
  }

  /**
   * Each _step adds one trace point, and the last point equals the position of disc 0.
   */
  @Test public void traceFollowsTheBigDisc() throws Exception {
    m.playpause();
    flush();
    int before = v.trace.size();
    m._step();
    m._step();
    flush();
    assertEquals(before + 2, v.trace.size());
    assertEquals(m.x[0], v.trace.get(before + 1).x, 0);
    assertEquals(m.y[0], v.trace.get(before + 1).y, 0);
  }

  @Test public void onlyZhTwChangesTheLabels() throws Exception {
    m.locale("en");
    assertEquals("reset", m.l_reset);
    m.locale("zh_tw");
    assertEquals("暫停", text("Play"));
    assertEquals("重設", text("Reset"));
    assertEquals("時間進一格 >", text("Step"));
    assertEquals("顯示速度", v.viewVelocity.getText());
    assertEquals("粒子大小=5.0", sliderText());
  }

  @Test(timeout = 20000) public void messagesAndAlertGoToTheView() throws Exception {
    JTextArea messages = (JTextArea) v.getVisual("Messages");
    m._print("a");
    m._println("b");
    m._println();
    flush();
    assertEquals("ab\n\n", messages.getText());
    m._clearMessages();
    flush();
    assertEquals("", messages.getText());
    // The alert runs on its own thread because it waits until its dialog closes. The loop polls
    // for a showing dialog titled Note, and the timeout ends the test if none appears.
    Thread alert = new Thread(() -> m._alert("DrawingPanel", "Note", "hello"));
    alert.start();
    JDialog dialog = null;
    while (dialog == null) {
      Thread.sleep(50);
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing() && "Note".equals(((JDialog) window).getTitle())) dialog = (JDialog) window;
    }
    assertSame(v.getVisual("Frame"), dialog.getOwner());
    SwingUtilities.invokeAndWait(dialog::dispose);
    alert.join();
  }

  @Test public void variablesGoToFilesAndBack() throws Exception {
    m.playpause();
    assertTrue(m._saveState(file("state")));
    double x0 = m.x[0];
    m.x[0] = 1;
    m.b = 3;
    m.label = "other";
    // Every saved field is set back, label included, and label is again the same object as l_play
    // because the state was written in one stream.
    assertTrue(m._readState(file("state")));
    assertEquals(x0, m.x[0], 0);
    assertEquals(-0.25, m.b, 0);
    assertSame(m.l_play, m.label);
    assertFalse(m._readState(file("missing")));
    assertTrue(m._saveVariables(file("vars"), "b;ed"));
    m.b = 1;
    m.ed = 0.5;
    // Only b is read back, so ed keeps the 0.5 set by hand.
    assertTrue(m._readVariables(file("vars"), "b"));
    assertEquals(-0.25, m.b, 0);
    assertEquals(0.5, m.ed, 0);
    // Values are parsed by the field's type, and an unknown name makes the call return false.
    assertTrue(m._setVariables("b=-0.5;ed=0.8"));
    assertEquals("-0.5", m._getVariables("b"));
    assertEquals(0.8, m.ed, 0);
    assertFalse(m._setVariables("nosuch=1"));
    assertTrue(m._saveText(file("text"), new StringBuffer("hi")));
    assertEquals("hi", m._readText(file("text")));
  }

  @Test public void parametersComeFromTheArgumentsOrTheApplet() {
    // A trailing -b has no value and reads as null. For the applet model, the applet's value wins
    // over the argument for the same name.
    raltalia_2 withArguments = new raltalia_2(new String[] {"-a", "1", "-b"});
    JFrame host = new JFrame();
    raltalia_2 withApplet = new raltalia_2("Host", host, null, new LauncherApplet(Map.of("a", "2")), new String[] {"-a", "1"});
    try {
      assertEquals("1", withArguments._getParameter("a"));
      assertNull(withArguments._getParameter("b"));
      assertEquals("2", withApplet._getParameter("a"));
      assertSame(host, withApplet._view.getVisual("Frame"));
      assertEquals("Host", host.getTitle());
    } finally {
      // Both extra models are paused and closed even when an assertion fails, so no stepping
      // thread or frame outlives the test.
      for (raltalia_2 other : List.of(withArguments, withApplet)) {
        other._pause();
        other._onExit();
      }
    }
  }

  @Test public void speedAndViewCalls() throws Exception {
    m.playpause();
    assertTrue(m._isPaused());
    // FPS 2 means a 500 ms delay, so in 300 ms only one step of 0.1 runs; with a 1 ms delay far
    // more than four steps fit.
    m._setFPS(2);
    double t = m.t;
    m.playpause();
    Thread.sleep(300);
    m.playpause();
    assertTrue(m.t - t < 0.15);
    m._setDelay(1);
    t = m.t;
    m.playpause();
    Thread.sleep(300);
    m.playpause();
    assertTrue(m.t - t > 0.45);
    m._setParentComponent("DrawingPanel");
    assertSame(v.getVisual("DrawingPanel"), m.getSimulation().getParentComponent());
    SwingUtilities.invokeAndWait(v.viewVelocity::doClick);
    m._resetView();
    m._clearView();
    flush();
    assertFalse(v.viewVelocity.isSelected());
    assertEquals(0, v.trace.size());
    m.x[0] = 1;
    // After _initialize the model plays again, and disc 0 is back near the centre.
    m._initialize();
    assertTrue(m._isPlaying());
    assertEquals(5.0, m.x[0], 0.5);
  }

  @Test public void initMethodRunsOnTheResetModel() {
    // After _reset the held playpause must have run, so the model ends paused with the play label,
    // and sizen is back to 5.
    m.__initMethod = new MethodWithOneParameter(0, m, "playpause");
    m.sizen = 2;
    m._reset();
    assertTrue(m._isPaused());
    assertSame(m.l_play, m.label);
    assertEquals(5.0, m.sizen, 0);
  }

  @Test public void closingTheWindowDisposesIt() throws Exception {
    Window frame = (Window) v.getVisual("Frame");
    // The closing event goes through the model's exit handling, which must leave the frame no
    // longer displayable.
    SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    assertFalse(frame.isDisplayable());
  }
}
