/*
 * A Scene whose update creates a SplashCanvas on first use, with Core as the canvas to return to,
 * then checks isNavigated on each tick. Once the splash has handed over, it drops the splash,
 * clears SplashCanvas.active so Core may pause again, and makes a LoadingScreen the current scene.
 * render only clears a 240x320 area to black.
 */
package cn.com.garrevel;

import javax.microedition.lcdui.Graphics;

import unnamed.LoadingScreen;
import unnamed.Scene;
import unnamed.SceneScreen;

public final class SplashScene implements Scene {

  //======================================================================================[[ fields ]]======================================================================================

  private SplashCanvas splash;

  //======================================================================================[[ methods ]]=====================================================================================

  public final void init() {
  }

  public final void update() {
    if (splash == null) {
      splash = new SplashCanvas(GameMIDlet.instance, GameMIDlet.canvas, 4);
    }

    if (SplashCanvas.isNavigated()) {
      splash = null;
      SplashCanvas.active = false;
      Core.currentScene = new LoadingScreen(new SceneScreen(true, false));
    }
  }

  public final void render(Graphics g) {
    g.setColor(0x0);
    g.fillRect(0, 0, 240, 320);
  }
}
