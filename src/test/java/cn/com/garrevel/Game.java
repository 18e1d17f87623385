package cn.com.garrevel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.microemu.app.Headless;

import unnamed.Scene;

/**
 * Boots the real GameMIDlet in MicroEmulator inside the test's JVM (one boot per JVM; surefire
 * forks a JVM per test class) and drives it through its canvas.
 */
public final class Game {
  public interface Condition {
    boolean holds();
  }

  /** Everything printed to standard error since the boot, such as stack traces of the game loop. */
  public static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

  private Game() {
  }

  public static synchronized void boot() {
    if (GameMIDlet.canvas != null) {
      return;
    }
    final PrintStream err = System.err;
    System.setErr(new PrintStream(new java.io.OutputStream() {
      public void write(int b) {
        errors.write(b);
        err.write(b);
      }
    }, true));
    Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "memory",
        "--appclassloader", "system", "cn.com.garrevel.GameMIDlet"});
    waitFor("the game loop", new Condition() {
      public boolean holds() {
        return GameMIDlet.canvas != null && Core.currentScene != null;
      }
    });
  }

  public static Scene scene() {
    return Core.currentScene;
  }

  /** Waits until the current scene, past any loading screen, is of the given class. */
  public static Scene waitForScene(final Class type) {
    waitFor(type.getName(), new Condition() {
      public boolean holds() {
        return type.isInstance(Core.currentScene);
      }
    });
    return Core.currentScene;
  }

  public static void waitFor(String what, Condition condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what + "; scene is " + Core.currentScene);
      }
      sleep(10);
    }
  }

  /** Presses and releases a key through the canvas, holding it for two frames. */
  public static void press(int keyCode) {
    GameMIDlet.canvas.keyPressed(keyCode);
    frames(2);
    GameMIDlet.canvas.keyReleased(keyCode);
    frames(2);
  }

  public static void frames(int count) {
    sleep(50L * count);
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ex) {
      throw new AssertionError(ex);
    }
  }
}
