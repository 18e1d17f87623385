package cn.com.garrevel;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

import unnamed.Actor;
import unnamed.FlagSet;
import unnamed.GameScene;
import unnamed.GameState;
import unnamed.Scene;
import unnamed.SceneScreen;
import unnamed.TextBubble;
import unnamed.TitleScreen;

/**
 * Boots the real GameMIDlet in MicroEmulator inside the test's JVM, once per JVM (surefire forks
 * one per test class), and drives it through its canvas. The test class runs inside the MIDlet's
 * class loader (see InGame), so it sees the game's own static state, and the game loads its
 * resources the way the emulator's window gives them to it.
 */
public final class Game {
  /** JUnit's annotations must stay the runner's own classes inside the MIDlet's class loader. */
  private static final String[] SHARED = {"org.junit.Test", "org.junit.Before", "org.junit.runner.RunWith"};

  /**
   * Polled every 10 ms by waitFor and hold on the test thread while the game runs its own loop.
   */
  public interface Condition {
    boolean holds();
  }

  /**
   * Everything printed since the boot, such as the stack traces the game loop prints; kept outside
   * the MIDlet's class loader and shared through the system properties.
   */
  private static final StringBuffer printed = shared();

  private Game() {
  }

  /** Called by InGame outside the MIDlet: boots the game and loads the test class inside it. */
  static Class inGame(Class testClass) {
    // Only the first test class in a JVM boots the emulator; later ones reuse the running MIDlet.
    // The tees go in before the boot so the game's first traces are captured too.
    if (MIDletBridge.getCurrentMIDlet() == null) {
      System.setErr(tee(System.err));
      System.setOut(tee(System.out));
      // The test classes' own location is the app classpath, so the MIDlet's loader can also load
      // the test class below.
      Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "memory",
          "--appclasspath", testClass.getProtectionDomain().getCodeSource().getLocation().getPath(),
          "cn.com.garrevel.GameMIDlet"});
      waitFor("the MIDlet", new Condition() {
        public boolean holds() {
          return MIDletBridge.getCurrentMIDlet() != null;
        }
      });
    }
    // Only these JUnit classes stay shared; every other class, the test's own included, gets the
    // MIDlet loader's copy.
    MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    for (int i = 0; i < SHARED.length; i++) {
      loader.disableClassPreporcessing(SHARED[i]);
    }
    try {
      // Loaded anew inside the MIDlet's loader, so its static references reach the game's live
      // classes.
      return loader.loadClass(testClass.getName());
    } catch (ClassNotFoundException ex) {
      throw new AssertionError(ex);
    }
  }

  /**
   * Each byte is kept as one char, which is enough to match the ASCII lines of a stack trace.
   * Autoflush keeps traces in order with the console.
   */
  private static PrintStream tee(final PrintStream out) {
    return new PrintStream(new OutputStream() {
      public void write(int b) {
        printed.append((char) b);
        out.write(b);
      }
    }, true);
  }

  /**
   * Kept in the system properties because the Game loaded inside each MIDlet loader (and anew on
   * restart) has its own static field; all copies must share one buffer.
   */
  private static synchronized StringBuffer shared() {
    StringBuffer shared = (StringBuffer) System.getProperties().get("game.printed");
    if (shared == null) {
      System.getProperties().put("game.printed", shared = new StringBuffer());
    }
    return shared;
  }

  /** Everything printed since the boot. */
  public static String printed() {
    return printed.toString();
  }

  /**
   * The stack traces printed since the boot whose exception was thrown in the game's own code. The
   * emulator also prints the traces of its sound system, which finds no audio device here, and it
   * gives the splash's MP3 player no volume control, so the splash's jingle with sound on throws in
   * SplashCanvas.run; those are left out.
   */
  public static String gameErrors() {
    StringBuffer errors = new StringBuffer();
    String[] lines = printed.toString().split("\\r?\\n");
    // A trace starts at an untabbed line whose next line is a frame in the game's packages, so
    // traces thrown elsewhere are not counted.
    for (int i = 0; i + 1 < lines.length; i++) {
      if (!lines[i].startsWith("\t") && (lines[i + 1].startsWith("\tat unnamed.")
          || lines[i + 1].startsWith("\tat cn.com.garrevel."))) {
        StringBuffer trace = new StringBuffer(lines[i]).append('\n');
        // This advances i past the trace's frames, so the outer loop resumes after them.
        for (; i + 1 < lines.length && lines[i + 1].startsWith("\t"); i++) {
          trace.append(lines[i + 1]).append('\n');
        }
        // A trace is dropped only when it holds both VolumeControl and SplashCanvas.run; a
        // VolumeControl trace from anywhere else still counts.
        if (trace.toString().indexOf("VolumeControl") < 0 || trace.toString().indexOf("SplashCanvas.run") < 0) {
          errors.append(trace);
        }
      }
    }
    return errors.toString();
  }

  /**
   * Quits the game and starts it again in the same emulator, so with the same record store but
   * with every class loaded anew, then runs the given code inside the new game.
   */
  public static void restart(Class next) throws Throwable {
    GameMIDlet.quitApp();
    try {
      // startAgain runs through the system class loader, outside the MIDlet's loader that quitApp
      // has just ended.
      ClassLoader.getSystemClassLoader().loadClass(Game.class.getName())
          .getDeclaredMethod("startAgain", new Class[] {String.class}).invoke(null, new Object[] {next.getName()});
    } catch (InvocationTargetException ex) {
      // Unwrapped, so an assertion failure in the new game reaches JUnit as itself.
      throw ex.getCause();
    }
  }

  /** Called through restart, outside the MIDlet. */
  public static void startAgain(String className) throws Exception {
    // The old MIDlet is kept so the wait below can tell when a new instance has replaced it.
    final MIDlet launcher = MIDletBridge.getCurrentMIDlet();
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    waitFor("the game to start again", new Condition() {
      public boolean holds() {
        return MIDletBridge.getCurrentMIDlet() != launcher;
      }
    });
    ((Runnable) inGame(Class.forName(className)).newInstance()).run();
  }

  /** Waits for the game loop. */
  public static void start() {
    waitFor("the game loop", new Condition() {
      public boolean holds() {
        // Both must be set: the canvas receives the keys, and the scene is what tests wait on.
        return GameMIDlet.canvas != null && Core.currentScene != null;
      }
    });
  }

  /** From the boot: sound on at the prompt, through the splash, to the title menu. */
  public static TitleScreen toTitle() {
    start();
    waitForScene(unnamed.SplashScene.class);
    press(-6);
    return titleMenu();
  }

  /** Waits for the title screen, past its fade, and opens its menu. */
  public static TitleScreen titleMenu() {
    TitleScreen title = (TitleScreen) waitForScene(TitleScreen.class);
    frames(12);
    press(53);
    return title;
  }

  /** From the boot: item 1 of the title starts a new game on map 23. */
  public static GameScene newGame() {
    toTitle();
    return chooseNewGame();
  }

  /** From the title menu: item 1 starts a new game on map 23. */
  public static GameScene chooseNewGame() {
    press(-5);
    waitFor("the map", new Condition() {
      public boolean holds() {
        return Core.currentScene instanceof SceneScreen && SceneScreen.currentScene instanceof GameScene
            && GameState.loadedScene == 23;
      }
    });
    return (GameScene) SceneScreen.currentScene;
  }

  /** A new game with its welcome message read: the player stands on the start tile, free to move. */
  public static GameScene newGameReady() {
    GameScene map = newGame();
    closeMessage();
    waitForSwitch(100);
    frames(2);
    return map;
  }

  /**
   * Waits for a message and presses confirm until it closes. The game raises its message flag
   * before it builds the bubble, so a message that opens while this waits counts once its new
   * bubble is in place.
   */
  public static void closeMessage() {
    // Taken before waiting, so the bubble of a message already answered is not mistaken for a new
    // one.
    final TextBubble before = GameState.dialogBox;
    if (GameState.menuOpen || GameState.messageOpen) {
      // A message already open only needs three frames to settle.
      frames(3);
    } else {
      waitFor("a message", new Condition() {
        public boolean holds() {
          return (GameState.menuOpen || GameState.messageOpen) && GameState.dialogBox != before;
        }
      });
    }
    TextBubble open = GameState.dialogBox;
    // At most 40 presses. The loop stops once the flags drop or a new bubble replaces this one,
    // which leaves a following message for the next call.
    for (int i = 0; i < 40 && (GameState.menuOpen || GameState.messageOpen) && GameState.dialogBox == open; i++) {
      press(-5);
    }
  }

  public static void waitForSwitch(final int n) {
    waitFor("switch " + n, new Condition() {
      public boolean holds() {
        return GameState.switches[n];
      }
    });
  }

  /** Waits until the game has ended its MIDlet (GameMIDlet.quitApp clears the instance). */
  public static void waitForQuit() {
    waitFor("the MIDlet to end", new Condition() {
      public boolean holds() {
        return GameMIDlet.instance == null;
      }
    });
  }

  public static void waitForMessage() {
    waitFor("a message", new Condition() {
      public boolean holds() {
        return GameState.menuOpen || GameState.messageOpen;
      }
    });
  }

  /** Walks until the player stands on the centre of a tile (or its tile, when centred is false). */
  public static void walk(int key, final boolean vertical, final int tile, final boolean centred) {
    hold(key, new Condition() {
      public boolean holds() {
        // Tiles are 16 pixels wide, so the centre of tile 13 is pixel 13 * 16 + 8 = 216.
        return centred ? (vertical ? GameState.player.pixelY : GameState.player.pixelX) == tile * 16 + 8
            : (vertical ? GameState.player.tileY : GameState.player.tileX) == tile;
      }
    });
  }

  public static void waitForMap(final int scene) {
    waitFor("map " + scene, new Condition() {
      public boolean holds() {
        // The column count shows the new level data is in place, not just the scene number: 20 for
        // map 23, 15 for the others waited on.
        return GameState.loadedScene == scene && SceneScreen.currentScene instanceof GameScene
            && GameState.player != null && GameState.level.mapCols == (scene == 23 ? 20 : 15);
      }
    });
    frames(12);
  }

  /** From a new game, through the door of map 23, to the next village (scene 30). */
  public static void toVillage() {
    newGameReady();
    walk(-2, true, 13, true);
    walk(-4, false, 18, true);
    walk(-1, true, 12, false);
    waitForMap(30);
  }

  /** From the village's arrival tile, up the middle column and sideways to stand before an actor. */
  public static void visit(int row, int column) {
    walk(-1, true, row, true);
    // The arrival tile is in column 7, so the sideways walk is only needed elsewhere.
    if (column != 7) {
      walk(column < 7 ? -3 : -4, false, column, true);
    }
  }

  /** The first actor of the current scene with the given id. */
  public static Actor actor(int id) {
    Actor[] actors = SceneScreen.currentScene.actors;
    for (int k = 0; k < actors.length; k++) {
      if (actors[k].id == id) {
        return actors[k];
      }
    }
    // No actor has that id.
    return null;
  }

  /** Holds a key until the condition holds (or three seconds pass), then lets it go. */
  public static void hold(int keyCode, Condition until) {
    GameMIDlet.canvas.keyPressed(keyCode);
    // 300 polls of 10 ms: a timeout only releases the key, without failing, so the caller's own
    // assertion has to catch it.
    for (int i = 0; i < 300 && !until.holds(); i++) {
      sleep(10);
    }
    GameMIDlet.canvas.keyReleased(keyCode);
    frames(2);
  }

  /** The colour the canvas paints at one point of the screen. */
  public static int pixel(int x, int y) {
    // The canvas paints into a fresh offscreen image, so the result does not depend on what the
    // emulator window last showed.
    Image image = Image.createImage(240, 320);
    GameMIDlet.canvas.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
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
    // A 30 s deadline. The failure names the current scene and the game's traces, since a stuck
    // wait usually follows an exception in the game loop.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what + "; the scene is " + Core.currentScene + "; " + gameErrors());
      }
      sleep(10);
    }
  }

  /**
   * Presses and releases a key through the canvas, holding it for two frames, then gives the game
   * up to a second to take the press and one more frame to act on it.
   */
  public static void press(int keyCode) {
    GameMIDlet.canvas.keyPressed(keyCode);
    frames(2);
    GameMIDlet.canvas.keyReleased(keyCode);
    // Waits up to 100 x 10 ms for the game to consume the key's pending flags before acting on it.
    for (int i = 0; i < 100 && FlagSet.pendingFlags != 0; i++) {
      sleep(10);
    }
    frames(1);
  }

  public static void frames(int count) {
    // A frame is counted as 50 ms: frames(12) sleeps 600 ms.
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
