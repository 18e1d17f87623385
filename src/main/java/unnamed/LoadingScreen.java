/*
 * Runs another scene's init on a background thread behind a fade and waiting text, then hands the
 * screen over. For the first eight updates, render darkens the screen; at the eighth, a thread
 * runs callback.init. Once run clears running, update sets the callback as Core.currentScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import cn.com.garrevel.Core;

public final class LoadingScreen implements Scene, Runnable {
	private Scene callback;
	private Thread thread = null;
	/**
	 * Volatile because it is cleared by the loader thread and read by update on the caller's
	 * thread.
	 */
	private volatile boolean running;
	private int progress = 0;
	
	public LoadingScreen(final Scene callback) {
		this.callback = callback;
		this.running = true;
		this.progress = 0;
	}
	
	public final void init() {}
	
	public final void run() {
		thread = null;
		callback.init();
		running = false;
	}

	public final void render(final Graphics g) {
		if (progress < 8) {
			// darken the screen step by step with translucent black strips
			final int[] _temp = GraphicsUtil.filledIntArray(240, 16, (progress << 5) << 24);
			for (int i = 0; i < 20; i++) {
				g.drawRGB(_temp, 0, 240, 0, i << 4, 240, 16, true);
			}
		} else {
			g.setFont(Fonts.defaultFont);
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			if (progress > 38) {
				g.setGrayScale(0xFF);
				// The text changes every two frames: the shorter string for remainders 0 and 1,
				// the longer for 2 and 3.
				switch (progress % 4) {
					case 0: g.drawString("Vui l\u00f2ng ch\u1edd.", 0, 320, Graphics.LEFT | Graphics.BOTTOM); break;
					case 1: g.drawString("Vui l\u00f2ng ch\u1edd.", 0, 320, Graphics.LEFT | Graphics.BOTTOM); break;
					case 2: g.drawString("Vui l\u00f2ng ch\u1edd...", 0, 320, Graphics.LEFT | Graphics.BOTTOM); break;
					case 3: g.drawString("Vui l\u00f2ng ch\u1edd...", 0, 320, Graphics.LEFT | Graphics.BOTTOM); break;
				}
			}
		}
	}

	public final void update() {
		// Pre-increment makes the thread start only once, on the update where progress reaches 8.
		if (++progress == 8) {
			(thread = new Thread(this)).start();
		}
		if (!running) {
			Core.currentScene = callback;
			thread = null;
		}
	}
}
