/*
 * Stage scene read from a stream: a display type and id, then effect slots with their event
 * parameters, which feed a Stats runner that update drives each tick. Rendering shows a flash or
 * shake while their timers are non-negative, otherwise a centred animation or background on black.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scene2 extends Effect {

	private byte sceneType;
	private int sceneId;
	private Image staticImage;
	public Animator animation;

	private StageData sceneData;

	public Scene2(DataInputStream stream) {
		try {
			sceneType = stream.readByte();
			sceneId = stream.readInt();

			try {
				sceneData = new StageData();
				int effectCount = stream.readInt();
				sceneData.effects = new ObjectSlot[effectCount];
				for (int index = 0; index < effectCount; index++) {
					int eventCount = stream.readInt();
					sceneData.effects[index] = new ObjectSlot();
					// The count read before each slot becomes both its code and the number passed
					// to readEventParams.
					sceneData.effects[index].code = eventCount;
					sceneData.effects[index].items = DatabaseLoader.readEventParams(stream, eventCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			sceneData.stats = new Stats();
			sceneData.stats.load(sceneData);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Type 0 plays the database animation with that id, type 1 shows background frame id; a
		// negative id draws nothing.
		switch (sceneType) {
		case 0:
			if (sceneId >= 0) {
				animation = new Animator(DatabaseLoader.animations[sceneId]);
			}
			break;
		case 1:
			if (sceneId >= 0) {
				staticImage = ResourceLoader.getFrame(1, sceneId);
			}
			break;
		default:
			break;
		}

		// Each construction replaces the global player with a new Player2.
		GameState.player = new Player2();
	}
	public final void update() {
 		this.sceneData.stats.run();
	}

	public final void render(Graphics graphics) {
		if (flashActive) {
			drawFlash(graphics);
			if (timer >= 0) {
				return;
			}
		}
		if (shakeActive) {
			drawShake(graphics);
			if (shakeTime >= 0) {
				return;
			}
		}

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 240, 320);

		switch (sceneType) {
		case 0:
			if (animation != null) {
				animation.setPosition(120, 160);
				animation.sprite.advance();
				animation.render(graphics);
			}
			break;
		case 1:
			if (staticImage != null) {
				graphics.drawImage(staticImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		default:
			break;
		}
	}
}
