/*
 * Entry MIDlet that builds the single Core canvas and exposes itself and the canvas through static
 * fields for other code. startApp shows the canvas and starts its loop, and pauseApp puts the game
 * into its paused state through Core.hideNotify.
 */
package cn.com.garrevel;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
  public static GameMIDlet instance;
  public static Core canvas;

  //=========================================================================[[ fields ]]===================================================================
  private Display display;

  //=========================================================================[[ methods ]]==================================================================
  public GameMIDlet() {
    instance = this;

    canvas = new Core();
    display = Display.getDisplay(this);
  }

  public void startApp() {
    display.setCurrent(canvas);
    // Each startApp starts a new loop thread; Core's run lets the previous one exit.
    canvas.startThread();
  }

  public void pauseApp() {
    canvas.hideNotify();
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void quitApp() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }
}
