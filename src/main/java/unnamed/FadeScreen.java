/*
 * Dims a wrapped scene under a translucent black wash, draws a UI frame in the centre, shows an
 * item's text as a message, and hands control back to the wrapped scene once that message closes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cn.com.garrevel.Core;

public final class FadeScreen implements Scene {

	private Scene inner;
	private int[] pixels;
	private Image overlayImage;

	public FadeScreen(Scene scene, int id) {
		this.inner = scene;
		this.overlayImage = ResourceLoader.getFrame(6, id);
		// One 240x16 strip of semi-transparent black (alpha 0x99), drawn twenty times to cover the
		// 240x320 screen.
		this.pixels = GraphicsUtil.filledIntArray(240, 16, 0x99000000);

		GameState.showMessage(DatabaseLoader.goods[id].text, 2, 2);
	}
	public final void render(Graphics graphics) {
		graphics.setFont(Fonts.defaultFont);
		inner.render(graphics);

		for (int y = 0; y < 20; y++) {
			graphics.drawRGB(this.pixels, 0, 240, 0, y * 16, 240, 16, true);
		}
		graphics.drawImage(this.overlayImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);

		if (GameState.menuOpen) {
			GameState.dialogBox.paint(graphics);
		}
	}
	public final void update() {
		GameState.dialogBox.update();
		if (!GameState.menuOpen) {
			Core.currentScene = this.inner;
		}
	}
	public final void init() {
	}
}
