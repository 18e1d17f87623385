/*
 * Screen contract used for Core.currentScene: draw, per-tick update and setup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Scene {
    void render(Graphics graphics);

    void update();

    void init();
}
