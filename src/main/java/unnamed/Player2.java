/*
 * Drives the player-controlled actor on a tile grid. checkProximity takes at most one direction
 * flag from FlagSet per call and moves the sprite in pixels through tryStep's wall and corner
 * checks. It then tests each actor in the touching list for overlap, pushing the player off solid
 * ones and loading event commands according to their trigger. Directions are 0 down, 1 left, 2 up
 * and 3 right throughout, and tileX and tileY are recomputed from the pixel centre after each
 * move. runForcedMove runs scripted movement and clears GameState.turnActive, which gates the
 * key-driven part of checkProximity.
 */
package unnamed;

public final class Player2 extends Actor {
	public ActorList touching = new ActorList();
	private Actor target;

	public final Actor getTarget() {
		return target;
	}

	public final void init() {
		hasSprite = true;
		speed = DatabaseLoader.index.speed;
		setPosition(GameState.startX, GameState.startY);
		direction = GameState.startDirection;

		if (animator == null) {
			// Falls back to stage 0 when no party slot is set; otherwise the first party member's
			// stage supplies the sprite.
			int a = 0;
			for (int i = 0; i < GameState.inParty.length; i++) {
				if (GameState.inParty[i]) {
					a = i;
					break;
				}
			}
			if (GameState.stages[a].animationId >= 0) {
				animator = new Animator(DatabaseLoader.animations[GameState.stages[a].animationId]);
				// Packs frame and direction into one index, frame*4 + direction, so frame 1 facing
				// left (1) gives 5.
				animator.setFrame(frame << 2 | direction);
				animator.setPosition(pixelX, pixelY);
			}
		} else {
			animator.setPosition(pixelX, pixelY);
		}
		walkAnimation = true;
	}

	/**
	 * Returns false when movement is disabled, when the next tile is outside the map, or when its
	 * mapData cell is non-zero. Otherwise it returns true, possibly after nudging the cross-axis
	 * pixel to clear a corner. The next tile comes from tileX and tileY, which are refreshed only
	 * at the end of checkProximity's move block.
	 */
	private boolean tryStep(int direction) {
		int newTileX = tileX + (direction == 3 ? 1 : (direction == 1 ? -1 : 0));
		int newTileY = tileY + (direction == 0 ? 1 : (direction == 2 ? -1 : 0));

		if (!GameState.movementAllowed)
			return false;

		if (!isInBounds(newTileX, newTileY))
			return false;
		// The cast requires the current scene to be a GameScene; mapData is indexed [row][column].
		GameScene scn = (GameScene) SceneScreen.currentScene;
		if (scn.mapData[newTileY][newTileX] != 0)
			return false;

		// slide around a wall corner that blocks half of the sprite
		if (direction == 0 || direction == 2) {
			// Finds the column under the sprite's left edge in the target row. With 16-pixel tiles
			// and pixelX 20 that is column 0, and if that cell is solid, pixelX jumps to 24, the
			// centre of column 1.
			int newTileX2 = (pixelX - Level.tileWidth / 2) / Level.tileWidth;

			if (isInBounds(newTileX2, newTileY) && scn.mapData[newTileY][newTileX2] != 0) {
				pixelX = ((newTileX2 + 1) * Level.tileWidth) + Level.tileWidth / 2;
				// Returning true lets the caller still advance along the main axis in the same
				// call.
				return true;
			}
			newTileX2 = (pixelX + Level.tileWidth / 2) / Level.tileWidth;

			if (isInBounds(newTileX2, newTileY) && scn.mapData[newTileY][newTileX2] != 0) {
				pixelX = (newTileX2 * Level.tileWidth) - Level.tileWidth / 2;
				return true;
			}
		}
		if (direction == 1 || direction == 3) {
			int newTileY2 = (pixelY - Level.tileHeight / 2) / Level.tileHeight;

			if (isInBounds(newTileX, newTileY2) && scn.mapData[newTileY2][newTileX] != 0) {
				pixelY = ((newTileY2 + 1) * Level.tileHeight) + Level.tileHeight / 2;
				return true;
			}
			newTileY2 = (pixelY + Level.tileHeight / 2) / Level.tileHeight;
			if (isInBounds(newTileX, newTileY2) && scn.mapData[newTileY2][newTileX] != 0) {
				pixelY = (newTileY2 * Level.tileHeight) - Level.tileHeight / 2;
				return true;
			}
		}
		return true;
	}

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
	}

	/**
	 * Eases pixelX toward the centre of the current column by at most speed, never overshooting.
	 * With 16-pixel tiles, tileX 1, pixelX 20 and speed 3, this gives 23, then 24.
	 */
	private void snapHorizontal() {
		int a;
		if ((a = tileX * Level.tileWidth + (Level.tileWidth >> 1)) > pixelX) {
			pixelX = pixelX + speed < a ? pixelX + speed : a;
		}
		if (a < pixelX) {
			pixelX = pixelX - speed > a ? pixelX - speed : a;
		}
	}

	/**
	 * Does the same easing as snapHorizontal on the y axis, toward the centre of the current row.
	 */
	private void snapVertical() {
		int b;
		if ((b = tileY * Level.tileHeight + (Level.tileHeight >> 1)) > pixelY) {
			pixelY = pixelY + speed < b ? pixelY + speed : b;
		}
		if (b < pixelY) {
			pixelY = pixelY - speed > b ? pixelY - speed : b;
		}
	}

	/**
	 * Advances by amount when tryStep allows it, and otherwise eases y toward the current row's
	 * centre. frame becomes 1 even when the step is blocked.
	 */
	private void moveDown(int amount) {
		direction = 0;

		// trying to move down or snap to the tile guide (vertically scanning for walls)
		if (tryStep(0)) {
			pixelY += amount;
		} else
			snapVertical();
		frame = 1;
	}

	private void moveLeft(int amount) {
		direction = 1;

		// trying to move left or snap to the tile guide (horizontally scanning for walls)
		if (tryStep(1)) {
			pixelX -= amount;
		} else
			snapHorizontal();
		frame = 1;
	}

	private void moveUp(int amount) {
		direction = 2;

		// trying to move up or snap to the tile guide (vertically scanning for walls)
		if (tryStep(2)) {
			pixelY -= amount;
		} else
			snapVertical();
		frame = 1;
	}

	private void moveRight(int amount) {
		direction = 3;

		// trying to move right or snap to the tile guide (horizontally scanning for walls)
		if (tryStep(3)) {
			pixelX += amount;
		} else {
			snapHorizontal();
		}
		frame = 1;
	}

	/**
	 * Picks variables[16] or [17] by switches[0], the same switch that selects between the two
	 * moods in checkProximity.
	 */
	private static void decrementCounter() {
		if (GameState.switches[0])
			GameState.variables[16]--;
		else
			GameState.variables[17]--;
	}

	/**
	 * Does nothing unless interrupted. Clearing turnActive at the end disables the key-driven
	 * movement in checkProximity until turnActive is set again.
	 */
	public final void runForcedMove() {
		if (interrupted) {
			runScript();
			if (isMoving()) {
				moveTowardTarget();
				frame = 1;
			} else {
				updateFrame();
			}
			GameState.turnActive = false;
		}
	}

	public final void checkProximity() {
		int amount;

		if (GameState.turnActive && !isBlockedByOthers() && !GameState.messageOpen && parent != this) {
			MoodEffect mood = null;
			if (GameState.switches[0])
				mood = GameState.secondaryMood;
			else
				mood = GameState.mood;
			// The step size includes the mood's delta, while the snap methods still use plain
			// speed.
			amount = speed + mood.getStatusDelta();
			frame = 0;
			// The else-if chain handles one direction per call in the order down, up, left, right,
			// and later flags are not taken. A dizzy mood swaps each direction for its opposite.
			if (FlagSet.takeFlag(2048 + 256)) {
				if (mood.isDizzy())
					moveUp(amount);
				else
					moveDown(amount);
				decrementCounter();
			} else if (FlagSet.takeFlag(1024 + 4)) {
				if (mood.isDizzy())
					moveDown(amount);
				else
					moveUp(amount);
				decrementCounter();
			} else if (FlagSet.takeFlag(4096 + 16)) {
				if (mood.isDizzy())
					moveRight(amount);
				else
					moveLeft(amount);
				decrementCounter();
			} else if (FlagSet.takeFlag(8192 + 64)) {
				if (mood.isDizzy())
					moveLeft(amount);
				else
					moveRight(amount);
				decrementCounter();
			}
			// Integer division gives the tile holding the sprite's centre; pixelX 40 with 16-pixel
			// tiles is column 2.
			tileX = pixelX / Level.tileWidth;
			tileY = pixelY / Level.tileHeight;
		}

		// Reset before the scan; hitting a solid actor below sets it false, so the next tryStep
		// refuses to move.
		GameState.movementAllowed = true;
		touching.resetCursor();
		// Rebuilt on every call from the scanned actors, and stays null if none qualifies.
		target = null;

		for (int n = touching.size(), i = 0; i < n; i++) {
			Actor touched = (Actor) touching.next();

			// checking if the sprite actually overlaps the current actor
			boolean hitbox = false;
			// Builds tile-sized boxes centred on each position. The strict comparisons mean boxes
			// that only share an edge, such as centres 24 and 40 with 16-pixel tiles, do not
			// overlap.
			int ox = Level.tileWidth / 2;
			int oy = Level.tileHeight / 2;
			{
				int x1 = pixelX - ox;
				int y1 = pixelY - oy;
				int x2 = x1 + Level.tileWidth;
				int y2 = y1 + Level.tileHeight;

				int ox1 = touched.pixelX - ox;
				int oy1 = touched.pixelY - oy;
				int ox2 = ox1 + Level.tileWidth;
				int oy2 = oy1 + Level.tileHeight;
				if (x1 < ox2 && y1 < oy2 && x2 > ox1 && y2 > oy1)
					hitbox = true;
			}

			// checking if the hitbox of our actor collided with the current one
			if (hitbox) {
				boolean shov = false;
				// Unless this actor's script always runs, a solid contact places the player
				// exactly one tile back from the touched actor, on the side given by the player's
				// facing.
				if (touched.hasSprite && !touched.through && !script.alwaysRun) {
					if (direction == 2)
						pixelY = touched.pixelY + Level.tileHeight;
					if (direction == 0)
						pixelY = touched.pixelY - Level.tileHeight;
					if (direction == 1)
						pixelX = touched.pixelX + Level.tileWidth;
					if (direction == 3)
						pixelX = touched.pixelX - Level.tileWidth;
					GameState.movementAllowed = false;
					// Only triggers 1 and 2 fire on a bump. Commands load only when none are
					// pending, and the actor turns only when it has a sprite and dialog and its
					// direction is not fixed.
					if (touched.effects.length > 1) {
						by: switch (touched.trigger) {
						case 1:
						case 2:
							shov = true;
							break by;
						default:
							break by;
						}
						if (shov) {
							if (!touched.stats.hasCommands()) {
								touched.stats.load(touched);
							}
							if (touched.hasSprite && !touched.directionFix && touched.hasDialog) {
								touched.faceTarget();
							}
						}
					}
				} else {
					// A passable overlap counts only when both actors share a tile. Trigger 0
					// needs flag 49184 discarded and keeps the first such actor as target; trigger
					// 1 fires once until touchFired is cleared; trigger 2 fires whenever no
					// commands are pending. Being off the tile, or an actor with at most one
					// effect, clears touchFired.
					if (tileX == touched.tileX && tileY == touched.tileY && touched.effects.length > 1) {
						// stepped on actor, not hitbox
						boolean activate = false;

						switch (touched.trigger) {
						case 0:
							if (target == null)
								target = touched;
							activate = FlagSet.discardFlag(49184);
							break;
						case 1:
							if (!touched.touchFired)
								activate = true;
							break;
						case 2:
							activate = true;
							break;
						}

						if (activate && !touched.stats.hasCommands()) {
							touched.stats.load(touched);
							touched.touchFired = true;
						}
					} else
						touched.touchFired = false;
				}
			} else {
				// trying to perform an action on the tile in front of the player
				int ox1 = tileX;
				int oy1 = tileY;

				// Steps one tile along the facing: left and right shift the column, down and up
				// shift the row.
				if (direction == 1)
					--ox1;
				else if (direction == 3)
					++ox1;
				if (direction == 0)
					++oy1;
				else if (direction == 2)
					--oy1;
				// Only trigger-0 actors react here. The last one found in front overwrites target,
				// unlike the stepped-on case, which keeps the first.
				if (ox1 == touched.tileX && oy1 == touched.tileY && touched.effects.length > 1) {
					boolean option = false;
					if (touched.trigger == 0) {
						target = touched;
						option = FlagSet.discardFlag(49184);
					}
					if (option) {
						if (!touched.stats.hasCommands()) {
							touched.stats.load(touched);
						}
						if (touched.hasSprite && !touched.directionFix && touched.hasDialog) {
							touched.faceTarget();
						}
					}
				}
			}
		}
		// Replacing the list means the next scan sees only actors added to the new one.
		touching = new ActorList();
		// An open menu or message forces the idle frame even when a move happened this call.
		if (GameState.menuOpen || GameState.messageOpen)
			frame = 0;
	}

	/**
	 * Turns only when asked, and sets a pixel target one tile below only if canStep allows. The
	 * other three boolean overloads do the same for their directions.
	 */
	public final void moveDown(boolean turn) {
		if (turn) {
			direction = 0;
		}
		if (canStep()) {
			targetY = pixelY + Level.tileHeight;
		}
	}

	public final void moveLeft(boolean turn) {
		if (turn) {
			direction = 1;
		}

		if (canStep()) {
			targetX = pixelX - Level.tileWidth;
		}
	}

	public final void moveUp(boolean turn) {
		if (turn) {
			direction = 2;
		}
		if (canStep()) {
			targetY = pixelY - Level.tileHeight;
		}
	}

	public final void moveRight(boolean turn) {
		if (turn) {
			direction = 3;
		}
		if (canStep()) {
			targetX = pixelX + Level.tileWidth;
		}
	}

	/**
	 * Returns false for passable actors and for boxes that are apart. In this first test, the
	 * inclusive bounds count shared edges as touching.
	 */
	public final boolean collidesWith(Actor other) {
		if (other.through)
			return false;

		int ox = Level.tileWidth / 2;
		int oy = Level.tileHeight / 2;

		int x1 = pixelX - ox;
		int y1 = pixelY - oy;
		int x2 = pixelX + ox;
		int y2 = pixelY + oy;

		int ox1 = other.pixelX - ox;
		int oy1 = other.pixelY - oy;
		int ox2 = other.pixelX + ox;
		int oy2 = other.pixelY + oy;

		if (x1 > ox2 || y1 > oy2 || x2 < ox1 || y2 < oy1)
			return false;

		// checking if our actor collided with the current actor's tile area (depending on its
		// direction)
		if (other.direction == 0) {
			// Take 16-pixel tiles, this actor at (24,24) and the other at (24,40). Facing up, the
			// other's top edge is at y 32, which equals y2 and counts as a hit. Facing down, its
			// bottom edge is at 48, which is no hit.
			if (ox1 >= x1 && ox1 < x2 && oy2 >= y1 && oy2 <= y2)
				return true;
			if (ox2 > x1 && ox2 <= x2 && oy2 >= y1 && oy2 <= y2)
				return true;
		}
		if (other.direction == 1) {
			if (ox1 >= x1 && ox1 <= x2 && oy1 >= y1 && oy1 < y2)
				return true;
			if (ox1 >= x1 && ox1 <= x2 && oy2 > y1 && oy2 <= y2)
				return true;
		}
		if (other.direction == 3) {
			if (ox2 >= x1 && ox2 <= x2 && oy1 >= y1 && oy1 < y2)
				return true;
			if (ox2 >= x1 && ox2 <= x2 && oy2 > y1 && oy2 <= y2)
				return true;
		}
		if (other.direction == 2) {
			if (ox1 >= x1 && ox1 < x2 && oy1 >= y1 && oy1 <= y2)
				return true;
			if (ox2 > x1 && ox2 <= x2 && oy1 >= y1 && oy1 <= y2)
				return true;
		}

		return false;
	}
}
