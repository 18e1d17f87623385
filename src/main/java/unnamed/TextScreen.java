/*
 * Shows text as a modal overlay. render draws the parent scene, darkens it, then paints a 200×200
 * TextBox at (20, 60). update feeds the TextBox and returns to the parent on back or confirm.
 */
package unnamed;

import cn.com.garrevel.Core;
import javax.microedition.lcdui.Graphics;

public final class TextScreen implements Scene {

  private Scene parent;
  private TextBox textBox;
  private int[] overlay;

  public TextScreen(Scene parent, String text) {
    textBox = new TextBox(200, 200, text);
    this.parent = parent;
    overlay = GraphicsUtil.filledIntArray(240, 16, 0x99000000);
  }

  public final void render(Graphics g) {
    parent.render(g);
    g.setFont(Fonts.defaultFont);
    // Twenty 16-row strips of one 240×16 buffer cover all 320 rows.
    for (int i = 0; i < 20; ++i) {
      g.drawRGB(overlay, 0, 240, 0, i * 16, 240, 16, true);
    }
    textBox.paint(g, 20, 60);
    GraphicsUtil.drawSoftKeys(g, "", "trở lại");
  }

  public final void update() {
    textBox.update();
    if (FlagSet.takeFlag(0x00010000) || FlagSet.takeFlag(0x0000C020)) {
      Core.currentScene = parent;
    }
  }

  public final void init() {
  }
}
