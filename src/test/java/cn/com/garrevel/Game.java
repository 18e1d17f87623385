package cn.com.garrevel;

import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import unnamed.Scene;

/**
 * Boots the real GameMIDlet in MicroEmulator inside the test's JVM, once per JVM (surefire forks
 * one per test class), and drives it through its canvas. The test class runs inside the MIDlet's
 * class loader (see InGame), so it sees the game's own static state, and the game loads its
 * resources the way the emulator's window gives them to it.
 */
public final class Game {
  /** JUnit's annotations must stay the runner's own classes inside the MIDlet's class loader. */
  private static final String[] SHARED = {"org.junit.Test", "org.junit.Before", "org.junit.runner.RunWith"};

  public interface Condition {
    boolean holds();
  }

  /**
   * Exceptions the game printed (MicroEmulator logs a MIDlet's printStackTrace), recorded outside
   * the MIDlet's class loader and shared with the test through the system properties.
   */
  public static final Vector errors = errors();

  private Game() {
  }

  /** Called by InGame outside the MIDlet: boots the game and loads the test class inside it. */
  static Class inGame(Class testClass) {
    if (MIDletBridge.getCurrentMIDlet() == null) {
      Logger.addAppender(new LoggerAppender() {
        public void append(LoggingEvent event) {
          if (event.getThrowable() != null) {
            errors.addElement(event.getThrowable());
          }
        }
      });
      Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "memory",
          "--appclasspath", testClass.getProtectionDomain().getCodeSource().getLocation().getPath(),
          "cn.com.garrevel.GameMIDlet"});
      waitFor("the MIDlet", new Condition() {
        public boolean holds() {
          return MIDletBridge.getCurrentMIDlet() != null;
        }
      });
    }
    MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    for (int i = 0; i < SHARED.length; i++) {
      loader.disableClassPreporcessing(SHARED[i]);
    }
    try {
      return loader.loadClass(testClass.getName());
    } catch (ClassNotFoundException ex) {
      throw new AssertionError(ex);
    }
  }

  private static synchronized Vector errors() {
    Vector shared = (Vector) System.getProperties().get("game.errors");
    if (shared == null) {
      System.getProperties().put("game.errors", shared = new Vector());
    }
    return shared;
  }

  /** Waits for the game loop. */
  public static void start() {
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
        throw new AssertionError("timed out waiting for " + what + "; the scene is " + Core.currentScene
            + "; errors: " + errors);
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
