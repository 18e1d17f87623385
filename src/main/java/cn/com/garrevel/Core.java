/*
 * Runs the game loop on its own thread as a full-screen canvas: each tick of about 50 ms updates
 * and repaints whatever Scene is in the static currentScene, which other code swaps to change
 * screens. Key events set and clear bits in FlagSet.activeFlags for the raw key code and its game
 * action. When hidden outside the splash, the game pauses: the loop stops sound and skips updates
 * while paint shows a dimmed notice. startThread must be called to begin the loop.
 */
package cn.com.garrevel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.FlagSet;
import unnamed.Fonts;
import unnamed.GameState;
import unnamed.GraphicsUtil;
import unnamed.LoadingScreen;
import unnamed.Scene;
import unnamed.SoundPlayer;

public final class Core extends Canvas implements Runnable {

  //========================================================================[[ fields ]]====================================================================
  private volatile Thread thread;                                 /* thread to run the game                                                                                               */

  private long frameTime;                                         /* elapsed time per frame                                                                                               */

  public static Scene currentScene;                                     /* current scene / screen thats being rendered                                                                          */

  private static boolean paused;
  private int pauseTicks = 0;

  //========================================================================[[ methods ]]===================================================================

  public Core() {
    if (GameState.sound == null) {
      GameState.sound = new SoundPlayer();
    }
    setFullScreenMode(true);
    currentScene = new LoadingScreen(new unnamed.SplashScene());
    GameState.loadSaveSlots();
  }

  public final void startThread() {
    thread = new Thread(this);
    thread.start();
  }

  public final void run() {
    Thread current = Thread.currentThread();
    // The loop ends once the thread field no longer points at this thread, so a later startThread
    // call retires this loop after its current tick.
    while (current == thread) {
      try {
        frameTime = System.currentTimeMillis();

        if (paused) {
          GameState.sound.stop();
          // The post-increment compares the old count, so resuming is first possible on the
          // eleventh paused tick, about half a second at 50 ms, and only when FlagSet.hasFlags()
          // reports a key.
          if (pauseTicks++ >= 10 && FlagSet.hasFlags()) {
            paused = false;
            FlagSet.reset();
          }
        } else {
          currentScene.update();
          this.repaint();
          this.serviceRepaints();
        }

        frameTime = System.currentTimeMillis() - frameTime;

        // Pads each tick to 50 ms: a tick that took 20 ms waits 30 ms, while one of 50 ms or more
        // only yields.
        if (frameTime >= 50L) {
          Thread.yield();
        } else synchronized (this) {
          this.wait(50L - frameTime);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  protected final void paint(Graphics graphics) {
    if (paused) {
      graphics.setFont(Fonts.defaultFont);
      // Twenty 16-pixel strips of translucent black cover the 240x320 screen; the two text lines
      // sit just above and below y=160 on a black band as tall as twice the font height plus 40.
      int[] tints = GraphicsUtil.filledIntArray(240, 16, 0x99000000);
      for (int row = 0; row < 20; row++) {
        graphics.drawRGB(tints, 0, 240, 0, row << 4, 240, 16, true);
      }
      graphics.setColor(0x000000);
      graphics.fillRect(0, (320 >> 1) - (Fonts.defaultFont.getHeight() + 20), 240, (Fonts.defaultFont.getHeight() + 20) << 1);
      graphics.setColor(0xFFFFFF);
      graphics.drawString("Tro choi bi gian doan", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
      graphics.drawString("Nhan phim bat ky.", 120, 160, Graphics.TOP | Graphics.HCENTER);
      return;
    }

    currentScene.render(graphics);
  }

  protected final void keyPressed(int keyCode) {
    int flag = FlagSet.flagFor(keyCode);
    FlagSet.activeFlags |= flag;

    int gameAction = getGameAction(keyCode);
    if (gameAction != 0) {
      int actionFlag = FlagSet.flagFor(gameAction);
      FlagSet.activeFlags |= actionFlag;
    }
    // pendingFlags is copied only on press, so a release leaves it holding the last pressed set.
    FlagSet.pendingFlags = FlagSet.activeFlags;
  }

  protected final void keyReleased(int keyCode) {
    int flag = FlagSet.flagFor(keyCode);
    FlagSet.activeFlags &= ~flag;

    int gameAction = getGameAction(keyCode);
    if (gameAction != 0) {
      int actionFlag = FlagSet.flagFor(gameAction);
      FlagSet.activeFlags &= ~actionFlag;
    }
  }

  public final void hideNotify() {
    // Making SplashCanvas current hides this canvas, and while the splash is active that must not
    // pause the game.
    if (!SplashCanvas.active) {
      FlagSet.reset();
      GameState.sound.stop();
      paused = true;
      pauseTicks = 0;
    }
  }

  /**
   * Nothing resumes here; the pause ends only through a key press seen by the loop.
   */
  public final void showNotify() {
  }

  public static boolean isPaused() {
    return paused;
  }
}
