/*
 * Builds a sprite for an avatar at the given pixel point. It uses stage 0's animation, and only
 * when the player already has an animator and that animation id is non-negative.
 */
package unnamed;

public final class Avatar {
	Animator sprite;
	int state;
	int direction;
	public int pixelX, pixelY;
	int imageIndex;

	public Avatar(int x, int y) {
		pixelX = x;
		pixelY = y;

		// party leader exists and the first avatar has a graphic
		if (GameState.player.animator != null && GameState.stages[0].animationId >= 0) {
			imageIndex = GameState.stages[0].animationId;
			sprite = new Animator(DatabaseLoader.animations[imageIndex]);
			sprite.flip = 2;
			// State and direction are still zero here, so this selects frame index 0.
			sprite.setFrame(state << 2 | direction);
			sprite.setPosition(pixelX, pixelY);
		}
	}
}
