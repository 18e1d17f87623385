/*
 * Drives one map actor: whether it exists under the current switches and variables, and a short
 * route script that turns it, makes it wait and steps it one tile at a time. It also moves the
 * actor smoothly toward a target tile centre and draws it, with an optional mirrored effect, a
 * player marker, clipping and level repaints. A script only issues a step while the actor stands
 * still. moveTowardTarget then closes the gap by speed pixels per call and keeps tileX and tileY
 * in line with the pixel centre. An interrupted actor runs a temporary route from update; when
 * that route ends, it restores the saved script and clears its parent's waitingForRoute.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor extends ItemData
{
	/**
	 * With checkTileA set, the actor is present only while switch tileA is on. checkTileB requires
	 * switch tileB to be off, and checkTileC requires variable tileC to be at least tileThreshold.
	 */
	public boolean checkTileA;
	public boolean checkTileB;
	public boolean checkTileC;
	public boolean checkFlagD;
	public boolean checkFlagE;
	public int tileA;
	public int tileB;
	public int tileC;
	public int tileThreshold;
	public boolean hasSprite;
	public int spriteIndex;
	public boolean hasMoveRoute;
	/**
	 * The route being run; scriptPc is the index of its next command, advanced by runScript and
	 * reset or restored when the route ends.
	 */
	public PageData script = new PageData();
	int scriptPc;
	/**
	 * Script and index to resume once an interrupted route finishes; savedScript is set to null
	 * after the restore.
	 */
	public PageData savedScript;
	int savedScriptPc;
	public boolean interrupted;
	public boolean walkAnimation;
	public boolean stepAnimation;
	public boolean directionFix;
	public boolean through;
	public boolean alwaysOnTop;
	public boolean touchFired;
	/**
	 * Current pixel position of the actor's centre. targetX and targetY are where it is heading,
	 * and the actor counts as moving whenever the two points differ.
	 */
	public int pixelX;
	public int pixelY;
	public int targetX;
	public int targetY;
	/**
	 * Pixels moved along each axis on every moveTowardTarget call.
	 */
	public int speed;
	/**
	 * Animation row, 0 or 1, combined with direction as frame << 2 | direction, so frame 1 facing
	 * 3 selects animator frame 7.
	 */
	int frame;
	/**
	 * Remaining ticks of a wait command; waiting stops runScript from reloading the length on each
	 * call.
	 */
	int waitTicks;
	private boolean waiting;
	Animator animator;
	public boolean hasDialog;
	public Animator overlay;
	public int overlayOffsetX;
	public int overlayOffsetY;
	public boolean finished;
	ItemData parent;
	private MapSprite effect;
	private Avatar marker;
	private boolean clipToFirstBox;

	/**
	 * Must run after tileX, tileY, hasSprite and spriteIndex are set, since it positions the actor
	 * and builds the sprite from them.
	 */
	public void init()
	{
		speed = DatabaseLoader.index.speed;
		scriptPc = 0;
		// Centring on the tile also sets the target to that point, so a new actor starts idle.
		setPosition(tileX, tileY);
		if (hasSprite)
		{
			animator = new Animator(DatabaseLoader.animations[spriteIndex]);
			// Animator positions are in screen space, so the level scroll is subtracted.
			animator.setPosition(pixelX - GameState.level.scrollX, pixelY - GameState.level.scrollY);
			if (spriteIndex == 19)
			{
				effect = new MapSprite(pixelX, pixelY);
			}
			if (spriteIndex == 15 || spriteIndex == 16)
			{
				marker = new Avatar(pixelX, pixelY);
			}
			if (spriteIndex >= 20 && spriteIndex <= 23)
			{
				clipToFirstBox = true;
			}
		}
		stats = new Stats();
	}

	public void setPosition(int tileX, int tileY)
	{
		this.tileX = tileX;
		this.tileY = tileY;
		// Centre of the tile: with a tile width of 16, tile 3 gives 3 * 16 + 8 = 56.
		pixelX = tileX * Level.tileWidth + (Level.tileWidth >> 1);
		pixelY = tileY * Level.tileHeight + (Level.tileHeight >> 1);
		targetX = pixelX;
		targetY = pixelY;
	}

	public final boolean isPresent()
	{
		// A finished actor is absent whatever the conditions below say.
		if (finished)
		{
			return false;
		}
		if (checkTileA && !GameState.switches[tileA])
		{
			return false;
		}
		if (checkTileB && GameState.switches[tileB])
		{
			return false;
		}
		if (checkTileC && GameState.variables[tileC] < tileThreshold)
		{
			return false;
		}
		return true;
	}

	/**
	 * True while dialog state or a pending route holds this actor, or while the player overlaps
	 * it. alwaysRun routes skip only the overlap test, and the player never blocks itself.
	 */
	public final boolean isBlockedByOthers()
	{
		if (GameState.menuOpen && GameState.textPending
				|| GameState.messageOpen
				|| waitingForRoute)
		{
			return true;
		}
		if (script.alwaysRun)
		{
			return false;
		}
		if (GameState.player.collidesWith(this) && this != GameState.player)
		{
			return true;
		}
		return false;
	}

	/**
	 * Runs commands from scriptPc until one needs time to finish. A step, a wait or a turn returns
	 * at once, while face, speed and unknown codes keep running in the same call. Nothing runs
	 * while a step is in progress, so each step starts from a standing position.
	 */
	public final void runScript()
	{
		if (isMoving())
		{
			return;
		}
		while (scriptPc < script.items.length)
		{
			ObjectSlot slot;
			// movement commands
			if ((slot = script.items[scriptPc]).code >= 70 && slot.code <= 77)
			{
				switch (slot.code)
				{
				case 71:
					moveDown(true);
					break;
				case 72:
					moveLeft(true);
					break;
				case 73:
					moveUp(true);
					break;
				case 74:
					moveRight(true);
					break;
				case 75:
					turnRandomly();
					stepForward();
					break;
				case 76:
					stepForward();
					break;
				case 77:
					// step in the opposite direction without turning; canStep tests the tile that
					// direction faces, so the facing is reversed for the step and restored after it
					int facing = direction;
					direction ^= 2;
					switch (facing)
					{
					case 0:
						moveUp(false);
						break;
					case 1:
						moveRight(false);
						break;
					case 2:
						moveDown(false);
						break;
					case 3:
						moveLeft(false);
						break;
					default:
						break;
					}
					direction = facing;
					break;
				default:
					break;
				}
				// If the step did not start because the tile ahead is blocked, the rest of the
				// route is abandoned unless alwaysRun is set. Code 70 also ends the route this
				// way, since it moves nothing.
				if (script.alwaysRun || isMoving())
				{
					scriptPc++;
					return;
				}
				scriptPc = script.items.length;
				return;
			}
			// wait and turn commands
			if (slot.code >= 78 && slot.code <= 83)
			{
				switch (slot.code)
				{
				case 78:
					// The wait length is read only once; later calls just count down. A wait of 2
					// returns on two calls (2 to 1, then 1 to 0) and moves on during the third.
					if (!waiting)
					{
						waitTicks = (Integer) slot.items[0];
						waiting = true;
					}
					break;
				case 79:
					direction = 0;
					break;
				case 80:
					direction = 1;
					break;
				case 81:
					direction = 2;
					break;
				case 82:
					direction = 3;
					break;
				case 83:
					turnRandomly();
					break;
				default:
					break;
				}
				// Turn commands arrive here with waitTicks at 0, so each one advances at once, one
				// per call.
				if (waitTicks > 0)
				{
					waitTicks--;
					return;
				}
				waiting = false;
				scriptPc++;
				return;
			}
			switch (slot.code)
			{
			case 84:
				faceTarget();
				break;
			case 85:
			{
				// Faces away from the player: a player to the right (dx < 0) gives direction 1,
				// left. When both axes are equal, the vertical axis wins.
				int dx = pixelX - GameState.player.pixelX;
				int dy = pixelY - GameState.player.pixelY;
				if (dx == 0 && dy == 0)
				{
					break;
				}
				if (Math.abs(dx) > Math.abs(dy))
				{
					direction = dx < 0 ? 1 : 3;
					break;
				}
				direction = dy < 0 ? 2 : 0;
				break;
			}
			case 86:
				speed = (Integer) slot.items[0];
				break;
			case 87:

				((Integer) slot.items[0]).intValue();
				break;
			default:
				break;
			}
			scriptPc++;
		}
		// A repeating route restarts on the next call. Otherwise an interrupted route hands
		// control back to the saved script and its parent.
		if (scriptPc >= script.items.length)
		{
			if (script.repeat)
			{
				scriptPc = 0;
				return;
			}
			if (interrupted)
			{
				interrupted = false;
				script = savedScript;
				scriptPc = savedScriptPc;
				savedScript = null;
				parent.waitingForRoute = false;
			}
			return;
		}
	}

	public final boolean isMoving()
	{
		if (pixelX == targetX && pixelY == targetY)
		{
			return false;
		}
		return true;
	}

	/**
	 * alwaysRun routes pass through walls and actors. Otherwise the tile ahead in the current
	 * facing (0 down, 1 left, 2 up, 3 right) must lie on the map, have a zero mapData cell and
	 * hold no actor, judged by each actor's tileX and tileY.
	 */
	public final boolean canStep()
	{
		if (script.alwaysRun)
		{
			return true;
		}
		int dx = direction == 3 ? 1 : direction == 1 ? -1 : 0;
		int dy = direction == 0 ? 1 : direction == 2 ? -1 : 0;
		int nextX = tileX + dx;
		int nextY = tileY + dy;
		if (!isInBounds(nextX, nextY))
		{
			return false;
		}
		GameScene scene;
		if ((scene = ((GameScene) SceneScreen.currentScene)).mapData[nextY][nextX] != 0)
		{
			return false;
		}
		for (int k = 0, kl = scene.actors.length; k < kl; k++)
		{
			if (scene.actors[k].tileX == nextX && scene.actors[k].tileY == nextY)
			{
				return false;
			}
		}
		return true;
	}

	public static boolean isInBounds(int x, int y)
	{
		if (x >= 0 && x < GameState.level.mapCols && y >= 0
				&& y < GameState.level.mapRows)
		{
			return true;
		}
		return false;
	}

	public final void moveTowardTarget()
	{
		// While held, the actor stays on its standing frame; an interrupted route is never held.
		if (isBlockedByOthers() && !interrupted)
		{
			frame = 0;
			return;
		}
		int tx = targetX;
		int ty = targetY;
		// Each axis moves by speed but stops exactly at the target: from 56 toward 72 at speed 3
		// it goes 59, 62, ... 71, then 72.
		if (ty > pixelY)
		{
			pixelY = pixelY + speed <= ty ? pixelY + speed : ty;
		}
		if (ty < pixelY)
		{
			pixelY = pixelY - speed >= ty ? pixelY - speed : ty;
		}
		if (tx > pixelX)
		{
			pixelX = pixelX + speed <= tx ? pixelX + speed : tx;
		}
		if (tx < pixelX)
		{
			pixelX = pixelX - speed >= tx ? pixelX - speed : tx;
		}
		// The tile follows the pixel centre, so it changes as soon as the centre crosses a tile
		// edge, before the step ends. This lets canStep see actors that are mid-step.
		tileX = pixelX / Level.tileWidth;
		tileY = pixelY / Level.tileHeight;
		if (walkAnimation)
		{
			frame = 1;
			return;
		}
		frame = 0;
	}

	public final void updateFrame()
	{
		if (stepAnimation)
		{
			frame = 1;
			return;
		}
		frame = 0;
	}

	/**
	 * Each move method can turn first, then extends the target by one tile if canStep allows.
	 * canStep tests the current facing, so with f false the caller must already face the way of
	 * the move. runScript only calls these while standing, so the target equals the position when
	 * they add to it.
	 */
	public void moveDown(boolean f)
	{
		if (f)
		{
			direction = 0;
		}
		if (canStep())
		{
			targetY += Level.tileHeight;
		}
	}

	public void moveLeft(boolean f)
	{
		if (f)
		{
			direction = 1;
		}
		if (canStep())
		{
			targetX -= Level.tileWidth;
		}
	}

	public void moveUp(boolean f)
	{
		if (f)
		{
			direction = 2;
		}
		if (canStep())
		{
			targetY -= Level.tileHeight;
		}
	}

	public void moveRight(boolean f)
	{
		if (f)
		{
			direction = 3;
		}
		if (canStep())
		{
			targetX += Level.tileWidth;
		}
	}

	private void stepForward()
	{
		switch (direction)
		{
		case 0:
			moveDown(false);
			return;
		case 1:
			moveLeft(false);
			return;
		case 2:
			moveUp(false);
			return;
		case 3:
			moveRight(false);
			return;
		default:
			return;
		}
	}

	private void turnRandomly()
	{
		direction = GraphicsUtil.randomInt(0, 3);
	}

	/**
	 * Turns toward the player along the axis with the larger distance; dx > 0 means the player is
	 * to the left, which gives 1. Equal distances choose the vertical axis, and a player on the
	 * same point leaves the facing unchanged.
	 */
	public final void faceTarget()
	{
		int dx = pixelX - GameState.player.pixelX;
		int dy = pixelY - GameState.player.pixelY;
		if (dx == 0 && dy == 0)
		{
			return;
		}
		if (Math.abs(dx) > Math.abs(dy))
		{
			if (dx > 0)
			{
				direction = 1;
				return;
			}
			direction = 3;
			return;
		}
		if (dy > 0)
		{
			direction = 2;
			return;
		}
		direction = 0;
	}

	public void checkProximity()
	{
		Actor self = this;
		int dx = Math.abs(self.pixelX - GameState.player.pixelX);
		int dy = Math.abs(self.pixelY - GameState.player.pixelY);
		// Near means within 1.5 tile widths of the player: with a width of 16, the squared
		// distance must be below 24 * 24 = 576.
		boolean near = dx * dx + dy * dy < (Level.tileWidth + Level.tileWidth / 2) * (Level.tileWidth + Level.tileWidth / 2);
		if (near)
		{
			GameState.player.touching.add(this);
		}
		// The stats commands below run whether or not the player is near.
		if (stats == null)
		{
			return;
		}
		if (!stats.hasCommands())
		{
			return;
		}
		if (trigger != 4)
		{
			GameState.turnActive = false;
		}
		stats.run();
	}

	/**
	 * Draws in layers: the effect and the marker first, then the actor's own sprite, then level
	 * repaints where a block rect stands in front of it, and the overlay last.
	 */
	public final void draw(Graphics graphics)
	{
		if (hasSprite)
		{
			if (animator != null)
			{
				animator.setFrame(frame << 2 | direction);
				animator.setPosition(GameState.screenX + pixelX - GameState.level.scrollX,
						GameState.screenY + pixelY - GameState.level.scrollY);
				Animator animator = this.animator;
				animator.sprite.advance();
				MapSprite effectCopy;
				if (effect != null)
				{
					// While the effect lies above the player, it mirrors the player about the
					// effect's y. An effect at 100 and a player at 130 put the reflection at 70,
					// with directions 0 and 2 swapped and 1 and 3 kept.
					if ((effectCopy = effect).y < GameState.player.pixelY)
					{
						effectCopy.targetX = GameState.player.pixelX;
						effectCopy.targetY = effectCopy.y + effectCopy.y
								- GameState.player.pixelY;
						effectCopy.frame = GameState.player.frame;
						effectCopy.direction = GameState.player.direction % 2 == 0 ? GameState.player.direction == 0 ? 2
								: 0
								: GameState.player.direction;
						effectCopy.animator.setFrame(effectCopy.frame << 2
								| effectCopy.direction);
						effectCopy.animator.setPosition(GameState.screenX
								+ effectCopy.targetX - GameState.level.scrollX,
								GameState.screenY + effectCopy.targetY
										- GameState.level.scrollY);
						Animator effectAnimator = effectCopy.animator;
						effectAnimator.sprite.advance();
					}
					// draw the effect clipped to its own area
					int clipX = graphics.getClipX();
					int clipY = graphics.getClipY();
					int clipWidth = graphics.getClipWidth();
					int clipHeight = graphics.getClipHeight();
					graphics.setClip(GameState.screenX + effect.x - 18
									- GameState.level.scrollX,
							GameState.screenY + effect.y - 55
									- GameState.level.scrollY, effect.width,
							effect.height);
					effect.animator.render(graphics);
					graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				}
				if (marker != null)
				{
					Avatar avatarCopy;
					(avatarCopy = marker).pixelX = GameState.player.pixelX;
					avatarCopy.pixelY = GameState.player.pixelY;
					avatarCopy.state = GameState.player.frame;
					avatarCopy.direction = GameState.player.direction;
					// The marker's animator is rebuilt only when the first stage's animation id
					// changes.
					if (avatarCopy.imageIndex != GameState.stages[0].animationId)
					{
						avatarCopy.imageIndex = GameState.stages[0].animationId;
						avatarCopy.sprite = new Animator(
								DatabaseLoader.animations[avatarCopy.imageIndex]);
						avatarCopy.sprite.flip = 2;
					}
					avatarCopy.sprite.setFrame(avatarCopy.state << 2
							| avatarCopy.direction);
					avatarCopy.sprite.setPosition(GameState.screenX
							+ avatarCopy.pixelX - GameState.level.scrollX,
							GameState.screenY + avatarCopy.pixelY
									- GameState.level.scrollY);
					avatarCopy.sprite.sprite.advance();
					// draw the marker only inside this actor's sprite boxes
					int boxCount;
					if ((boxCount = animator.sprite.countEndMarkers()) != 0)
					{
						int clipX = graphics.getClipX();
						int clipY = graphics.getClipY();
						int clipWidth = graphics.getClipWidth();
						int clipHeight = graphics.getClipHeight();
						// One render per box; each box is relative to the actor animator's screen
						// position.
						for (int k = 0; k < boxCount; k++)
						{
							int[] box = animator.sprite.getAnchor(k);
							graphics.setClip(box[0] + animator.x,
									box[1] + animator.y, box[2], box[3]);
							marker.sprite.render(graphics);
						}
						graphics.setClip(clipX, clipY, clipWidth, clipHeight);
					}
				}
				if (clipToFirstBox)
				{
					int[] box;
					// only the area of the first box is drawn
					box = animator.sprite.getAnchor(0);
					int clipX = graphics.getClipX();
					int clipY = graphics.getClipY();
					int clipWidth = graphics.getClipWidth();
					int clipHeight = graphics.getClipHeight();
					graphics.setClip(box[0] + GameState.screenX + pixelX
							- GameState.level.scrollX,
							box[1] + GameState.screenY + pixelY
									- GameState.level.scrollY, box[2], box[3]);
					animator.render(graphics);
					graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				}
				else
				{
					animator.render(graphics);
				}
				if (GameState.level.blockRects != null)
				{
					// redraw the level over the part of the sprite that lies behind a block
					int[] box;
					int[] mydata;
					for (int k = 0; k < GameState.level.blockRects.length; k++)
					{
						box = animator.sprite.getBounds();
						short[] object = GameState.level.blockRects[k];
						// A block rect covers the sprite when the actor's centre is more than half
						// a tile above the rect's bottom and the sprite bounds overlap it. The
						// rect holds left, top, right and bottom.
						if (pixelY < object[3] - Level.tileHeight / 2
								&& pixelX + box[0] <= object[2]
								&& pixelX + box[0] + box[2] >= object[0]
								&& pixelY + box[1] <= object[3]
								&& pixelY + box[1] + box[3] >= object[1])
						{
							(mydata = new int[4])[0] = pixelX + box[0] > object[0] ? pixelX
									+ box[0]
									: (int) object[0];
							mydata[1] = pixelY + box[1] > object[1] ? pixelY
									+ box[1]
									: (int) object[1];
							mydata[2] = pixelX + box[0] + box[2] < object[2] ? pixelX
									+ box[0] + box[2]
									: (int) object[2];
							mydata[3] = pixelY + box[1] + box[3] < object[3] ? pixelY
									+ box[1] + box[3]
									: (int) object[3];
							int clipX = graphics.getClipX();
							int clipY = graphics.getClipY();
							int clipWidth = graphics.getClipWidth();
							int clipHeight = graphics.getClipHeight();
							graphics.setClip(mydata[0] + GameState.screenX
									- GameState.level.scrollX, mydata[1]
									+ GameState.screenY - GameState.level.scrollY,
									mydata[2] - mydata[0], mydata[3]
											- mydata[1]);
							GameState.level.paint(graphics);
							graphics.setClip(clipX, clipY, clipWidth, clipHeight);
						}
					}
				}
			}
		}
		if (overlay != null)
		{
			Actor self = this;
			if (overlay != null)
			{
				overlay.setPosition(GameState.screenX + self.pixelX - GameState.level.scrollX
								+ self.overlayOffsetX,
						GameState.screenY + self.pixelY - GameState.level.scrollY
								+ self.overlayOffsetY);
				Animator overlayAnim = self.overlay;
				overlayAnim.sprite.advance();
				// A dirty overlay is dropped before rendering and is not drawn again.
				if (self.overlay.dirty)
				{
					self.overlay = null;
				}
			}
			if (overlay != null)
			{
				overlay.render(graphics);
			}
		}
	}

	/**
	 * Only present actors are queued; alwaysOnTop actors are always queued, and other actors only when
	 * on screen.
	 */
	public final void queueForRender()
	{
		if (!isPresent())
		{
			return;
		}
		if (hasSprite)
		{
			if (alwaysOnTop)
			{
				GameState.actorsB.add(this);
				return;
			}
			// visible on the 240x320 screen
			boolean visible;
			// An edge touching the screen counts as visible; screenX and screenY are not part of
			// this test.
			if (hasSprite && animator != null)
			{
				int[] box = animator.sprite.getBounds();
				visible = pixelX + box[0] - GameState.level.scrollX <= 240
						&& pixelX + box[0] + box[2] - GameState.level.scrollX >= 0
						&& pixelY + box[1] - GameState.level.scrollY <= 320
						&& pixelY + box[1] + box[3] - GameState.level.scrollY >= 0;
			}
			else
			{
				visible = false;
			}
			if (visible)
			{
				GameState.actorsA.add(this);
			}
		}
	}

	public final void update()
	{
		// Interrupted actors run their script from here and block input unless the parent's trigger
		// is 4.
		if (interrupted)
		{
			if (parent.trigger != 4)
			{
				GameState.turnActive = false;
			}
			runScript();
		}
		// A step in progress advances; otherwise the idle frame follows stepAnimation.
		if (isMoving())
		{
			moveTowardTarget();
			return;
		}
		updateFrame();
	}
}
