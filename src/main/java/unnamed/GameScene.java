/*
 * Builds one map scene from a stream, then runs its turns and draws it with a light mask and
 * status panels. The constructor reads a map index, the map's cell bytes and a list of actor
 * records, then creates the player, points the camera at it and loads the interface images. Each
 * update runs the actors' trigger checks in priority order, moves scripted actors, moves the
 * camera and ticks the shared counters. Render draws the level, the fills around it, the actors
 * held in the two GameState lists, then overlays. Those lists are replaced by update, so update
 * runs before render. All shared state lives in GameState: level, player, variables, switches and
 * scene ids.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends Effect {
    /**
     * Half of the 240 by 320 screen, 120 and 160; subtracting these from a centre point gives the
     * top-left scroll position.
     */
    private int viewWidth = 240 >> 1;
    private int viewHeight = 320 >> 1;
    /**
     * Largest allowed scroll, the map's pixel size minus the screen size. It goes negative on a
     * map smaller than the screen; for example, a map 200 pixels wide gives minus 40, and the
     * clamp in updateCamera then pins the scroll at 0.
     */
    private int maxCameraX;
    private int maxCameraY;
    /**
     * Pixels per update that the free camera moves toward a point given to setView; it stays 1
     * until setView changes it.
     */
    private int scrollStep = 1;
    private Actor focus;
    /**
     * True while a free-camera move is under way; while it is false, the next updateCamera takes a
     * new target and start point.
     */
    private boolean moved;
    private int stepSize;
    /**
     * Centre point the free camera heads for, copied from baseX and baseY when a move starts;
     * cameraX and cameraY hold the current centre.
     */
    private int targetX;
    private int targetY;
    private int cameraX;
    private int cameraY;
    private int maskWidth;
    private int maskHeight;
    private Image maskImage;
    private Image iconNormal;
    private Image iconHurt;
    private Image iconAlt;
    private Image barBack;
    private Image barFrame;
    private Image panelImage;
    private Image panelAltImage;
    private Image healthBarImage;
    /**
     * Counts 0 to 20 and wraps, once per render while the panels are shown; the low-energy text is
     * drawn only while it is below 10.
     */
    private int blinkTimer;
    private Image ringImage;
    private Image tileImage;
    /**
     * One byte per map cell, indexed by row then column, in the order the stream gives them.
     */
    public byte[][] mapData;
    /**
     * Created only when sceneId is 22 at construction; it draws the three-part counter.
     */
    private Animator counterView;

    /**
     * Reads in this order: map index, rows times columns cell bytes, actor count, then one record
     * per actor. Both catch blocks fall through to the setup after them, so the player, camera and
     * images are still set up after a read error.
     */
    public GameScene(DataInputStream in) {
        try {
            // The index selects an entry of DatabaseLoader.mapCells; the Level built from it sets
            // how many cell bytes follow.
            int mapIndex = in.readInt();
            GameState.level = new Level(DatabaseLoader.mapCells[mapIndex]);
            int width = GameState.level.mapCols;
            int height = GameState.level.mapRows;
            this.mapData = new byte[height][width];

            // Rows are the outer loop; with 3 columns and 2 rows, 6 bytes are read and the first 3
            // fill row 0.
            for (int row = 0; row < height; ++row) {
                for (int z = 0; z < width; ++z) {
                    this.mapData[row][z] = in.readByte();
                }
            }

            try {
                int actorCount = in.readInt();
                // Actor slots match record order; each entry is created before its fields are
                // read.
                this.actors = new Actor[actorCount];

                for (int z = 0; z < actorCount; ++z) {
                    this.actors[z] = new Actor();

                    int scriptCount;

                    // Fixed fields come first, then optional groups: a boolean flag, followed by
                    // its ints only when the flag is true.
                    this.actors[z].id = in.readInt();
                    this.actors[z].tileX = in.readInt();
                    this.actors[z].tileY = in.readInt();
                    this.actors[z].checkTileA = in.readBoolean();
                    if (this.actors[z].checkTileA) {
                        this.actors[z].tileA = in.readInt();
                    }

                    this.actors[z].checkTileB = in.readBoolean();
                    if (this.actors[z].checkTileB) {
                        this.actors[z].tileB = in.readInt();
                    }

                    this.actors[z].checkTileC = in.readBoolean();
                    if (this.actors[z].checkTileC) {
                        this.actors[z].tileC = in.readInt();
                        this.actors[z].tileThreshold = in.readInt();
                    }

                    this.actors[z].checkFlagD = in.readBoolean();
                    // For groups D and E only the flag is kept; the int is read so that later
                    // fields start in the right place, and its value is dropped.
                    if (this.actors[z].checkFlagD) {
                        in.readInt();
                    }

                    this.actors[z].checkFlagE = in.readBoolean();
                    if (this.actors[z].checkFlagE) {
                        in.readInt();
                    }

                    this.actors[z].hasSprite = in.readBoolean();
                    if (this.actors[z].hasSprite) {
                        this.actors[z].spriteIndex = in.readInt();
                    }

                    scriptCount = in.readInt();
                    // A script is kept only for more than one entry; with a count of 0 or 1 no
                    // script entries, repeat or alwaysRun flags are read, so the record continues
                    // straight at trigger.
                    this.actors[z].hasMoveRoute = scriptCount > 1;
                    if (this.actors[z].hasMoveRoute) {
                        this.actors[z].script.items = new ObjectSlot[scriptCount];

                        for (int scriptIdx = 0; scriptIdx < scriptCount; ++scriptIdx) {
                            // The int read here becomes the entry's code and also selects, in
                            // readEventParams, how many operands follow, the same as in the effect
                            // loop below.
                            int dataLen = in.readInt();
                            this.actors[z].script.items[scriptIdx] = new ObjectSlot();
                            this.actors[z].script.items[scriptIdx].code = dataLen;
                            this.actors[z].script.items[scriptIdx].items = DatabaseLoader.readEventParams(in, dataLen);
                        }

                        // These two flags follow the entries and are present only when a script
                        // was read.
                        this.actors[z].script.repeat = in.readBoolean();
                        this.actors[z].script.alwaysRun = in.readBoolean();
                    }

                    // Trigger type, five behaviour booleans and the effect count follow every
                    // record, whatever the optional groups held.
                    this.actors[z].trigger = in.readInt();
                    this.actors[z].stepAnimation = in.readBoolean();
                    this.actors[z].walkAnimation = in.readBoolean();
                    this.actors[z].through = in.readBoolean();
                    this.actors[z].directionFix = in.readBoolean();
                    this.actors[z].alwaysOnTop = in.readBoolean();
                    int effectCount = in.readInt();
                    // A count of 0 gives an empty effects array, not null.
                    this.actors[z].effects = new ObjectSlot[effectCount];

                    for (int i1 = 0; i1 < effectCount; ++i1) {
                        int eventType = in.readInt();
                        this.actors[z].effects[i1] = new ObjectSlot();
                        this.actors[z].effects[i1].code = eventType;
                        // Command codes 2 and 4 mark the actor with hasDialog; readEventParams
                        // reads the operands that the code calls for.
                        if (eventType == 2 || eventType == 4) {
                            this.actors[z].hasDialog = true;
                        }

                        this.actors[z].effects[i1].items = DatabaseLoader.readEventParams(in, eventType);
                    }

                    // init runs only after the whole record has been read, and isPresent is
                    // checked after it.
                    this.actors[z].init();
                    if (this.actors[z].isPresent()) {
                        ItemData item;
                        // Trigger 3 and 4 actors get their stats applied once at load; update
                        // re-applies them whenever they are not active.
                        switch (this.actors[z].trigger) {
                            case 3:
                                item = this.actors[z];
                                item.stats.load(item);
                                break;
                            case 4:
                                item = this.actors[z];
                                item.stats.load(item);
                        }
                    }
                }
            } catch (IOException ignored) {
                // stop reading actors where the data ends
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new player is made for every scene, after the actors.
        GameState.player = new Player2();
        GameState.player.init();
        // Needs the level built above; a map 480 pixels wide gives a largest scrollX of 240.
        this.maxCameraX = GameState.level.mapCols * Level.tileWidth - 240;
        this.maxCameraY = GameState.level.mapRows * Level.tileHeight - 320;
        // The player is made the focus and the camera is placed at once, so the first frame is
        // already centred on the player.
        this.setFocus(GameState.player);
        this.updateCamera();
        this.maskImage = GraphicsUtil.loadImage("/ui/mask.png");
        this.maskWidth = this.maskImage.getWidth();
        this.maskHeight = this.maskImage.getHeight();
        this.iconNormal = GraphicsUtil.loadImage("/ui/h01.png");
        this.iconHurt = GraphicsUtil.loadImage("/ui/h02.png");
        this.iconAlt = GraphicsUtil.loadImage("/ui/h03.png");
        this.barBack = GraphicsUtil.loadImage("/ui/b00.png");
        this.barFrame = GraphicsUtil.loadImage("/ui/b03.png");
        this.panelImage = GraphicsUtil.loadImage("/ui/k00.png");
        this.panelAltImage = GraphicsUtil.loadImage("/ui/k01.png");
        this.healthBarImage = GraphicsUtil.loadImage("/ui/khp.png");
        this.blinkTimer = 0;
        // Scenes 55, 6, 7 and 8 get a tile strip and a ring overlay: scene 7 takes frames 7 and 8
        // of set 1, the others take frames 5 and 6. Render draws them when loadedScene matches.
        if (GameState.sceneId == 55 || GameState.sceneId == 6 || GameState.sceneId == 7 || GameState.sceneId == 8) {
            this.tileImage = GameState.sceneId == 7 ? ResourceLoader.getFrame(1, 7) : ResourceLoader.getFrame(1, 5);
            this.ringImage = GameState.sceneId == 7 ? ResourceLoader.getFrame(1, 8) : ResourceLoader.getFrame(1, 6);
        }

        if (GameState.sceneId == 22) {
            this.counterView = new Animator(DatabaseLoader.animations[38]);
        }

    }

    public final void setFocus(Actor actor) {
        this.focus = actor;
    }

    /**
     * Clearing the focus puts updateCamera into free mode; the point given becomes the centre to
     * scroll to, at speed pixels per update.
     */
    public final void setView(int worldX, int worldY, int speed) {
        this.focus = null;
        this.baseX = worldX;
        this.baseY = worldY;
        this.scrollStep = speed;
    }

    // Without a focus the camera steps toward the set view; otherwise it follows the focused actor.
    private void updateCamera() {
        if (this.focus == null) {
            // Happens on the first call after setView, or after a move has stopped. The current
            // centre is rebuilt from the scroll, for example scrollX 40 gives cameraX 160.
            if (!this.moved) {
                this.stepSize = this.scrollStep;
                this.targetX = this.baseX;
                this.targetY = this.baseY;
                this.cameraX = GameState.level.scrollX + this.viewWidth;
                this.cameraY = GameState.level.scrollY + this.viewHeight;
                this.moved = true;
            }

            // Each axis moves at most stepSize and snaps to the target without overshoot: cameraY
            // 100, target 103 and step 5 gives 105, which is not below 103, so cameraY becomes
            // 103.
            if (this.targetY > this.cameraY) {
                this.cameraY = this.cameraY + this.stepSize < this.targetY ? this.cameraY + this.stepSize : this.targetY;
            }

            if (this.targetY < this.cameraY) {
                this.cameraY = this.cameraY - this.stepSize > this.targetY ? this.cameraY - this.stepSize : this.targetY;
            }

            if (this.targetX > this.cameraX) {
                this.cameraX = this.cameraX + this.stepSize < this.targetX ? this.cameraX + this.stepSize : this.targetX;
            }

            if (this.targetX < this.cameraX) {
                this.cameraX = this.cameraX - this.stepSize > this.targetX ? this.cameraX - this.stepSize : this.targetX;
            }

            // Scrolling stays true while an axis has not reached its target and that axis's scroll
            // is strictly inside its range. At an edge the clamped scroll cannot move, so
            // scrolling ends even though the centre still differs. Because moved copies this flag,
            // a move that has finished or is blocked takes a new target on the next call.
            GameState.scrolling = this.cameraX != this.targetX && isWithin(GameState.level.scrollX, 0, this.maxCameraX)
                    || this.cameraY != this.targetY && isWithin(GameState.level.scrollY, 0, this.maxCameraY);
            this.moved = GameState.scrolling;
            // Math.max is applied after Math.min, so a negative maxCameraX still gives a scroll of
            // 0.
            GameState.level.scrollX = Math.max(0, Math.min(this.cameraX - this.viewWidth, this.maxCameraX));
            GameState.level.scrollY = Math.max(0, Math.min(this.cameraY - this.viewHeight, this.maxCameraY));
        } else {
            // Follow mode centres on the focus actor with the same clamp; a focus at pixelX 100
            // gives minus 20, clamped to 0.
            GameState.level.scrollX = Math.max(0, Math.min(this.focus.pixelX - this.viewWidth, this.maxCameraX));
            GameState.level.scrollY = Math.max(0, Math.min(this.focus.pixelY - this.viewHeight, this.maxCameraY));
        }

        // Called in both modes, after the new scroll is set.
        GameState.level.updateScroll();
    }

    /**
     * True only when value is strictly between 0 and max; a value equal to 0 or to max gives
     * false.
     */
    private static boolean isWithin(int value, int min, int max) {
        boolean within;
        if (value > 0 && value < max) {
            within = true;
        } else {
            within = false;
        }

        return within;
    }

    /**
     * One game turn. Trigger 3 actors act first; only when none is present do trigger 4, then 0
     * to 2, then the player get their proximity checks.
     */
    public final void update() {
        // Set by any present trigger-3 actor; it skips the trigger-4, trigger 0 to 2 and player
        // proximity checks for this turn.
        boolean consumed = false;

        int i;
        for (i = 0; i < this.actors.length; ++i) {
            if (this.actors[i].isPresent()) {
                switch (this.actors[i].trigger) {
                    case 3:
                        // When stats.hasCommands() is false, the actor's stats are loaded again
                        // before its check.
                        if (!this.actors[i].stats.hasCommands()) {
                            this.actors[i].stats.load(this.actors[i]);
                        }

                        this.actors[i].checkProximity();
                        consumed = true;
                }
            }
        }

        // Set before the actor updates and read again when the turn ends, where it decides whether
        // the moods and counters tick.
        GameState.turnActive = true;

        for (i = 0; i < this.actors.length; ++i) {
            if (this.actors[i].isPresent()) {
                this.actors[i].update();
            }
        }

        // Runs every turn, whether or not a trigger-3 actor was present.
        GameState.player.runForcedMove();
        if (!consumed) {
            for (i = 0; i < this.actors.length; ++i) {
                if (this.actors[i].isPresent()) {
                    switch (this.actors[i].trigger) {
                        case 4:
                            if (!this.actors[i].stats.hasCommands()) {
                                this.actors[i].stats.load(this.actors[i]);
                            }

                            this.actors[i].checkProximity();
                        default:
                            break;
                    }
                }
            }

            for (i = 0; i < this.actors.length; ++i) {
                if (this.actors[i].isPresent()) {
                    switch (this.actors[i].trigger) {
                        default:
                            break;
                        case 0:
                        case 1:
                        case 2:
                            this.actors[i].checkProximity();
                    }
                }
            }

            GameState.player.checkProximity();
        }

        // New lists each turn, so render draws only what this turn queued.
        GameState.actorsA = new ActorList();
        GameState.actorsB = new ActorList();

        for (i = 0; i < this.actors.length; ++i) {
            // Called for every actor, before the presence check that guards the script step.
            this.actors[i].queueForRender();
            if (this.actors[i].isPresent()) {
                Actor actor = this.actors[i];
                // The script runs when the actor has a move route and either alwaysRun is set, the
                // player does not collide with it, or it is the player. An actor that is not
                // moving advances its frame; a moving one steps toward its target.
                if (actor.hasMoveRoute && (actor.script.alwaysRun || !GameState.player.collidesWith(actor) || actor == GameState.player)) {
                    actor.runScript();
                    if (!actor.isMoving()) {
                        actor.updateFrame();
                    } else {
                        actor.moveTowardTarget();
                    }
                }
            }
        }

        // The player is queued after every actor.
        GameState.player.queueForRender();
        this.updateCamera();
        // Variable 16 is checked first, so when both are at 0 or below the scene becomes 62, not
        // 63.
        if (GameState.variables[16] <= 0) {
            GameState.sceneId = 62;
        } else if (GameState.variables[17] <= 0) {
            GameState.sceneId = 63;
        }

        // Both moods tick and both counters drop by one only when the menu is closed, the camera
        // is not scrolling, switch 115 is on and turnActive is still true.
        if (!GameState.menuOpen && !GameState.scrolling && GameState.switches[115]) {
            if (GameState.turnActive) {
                GameState.mood.tick();
                GameState.secondaryMood.tick();
                GameState.variables[16]--;
                GameState.variables[17]--;
            }

        }
    }

    public final void render(Graphics g) {
        // While the flash is active and timer is 0 or more, only the flash is drawn this frame; a
        // negative timer lets the rest draw over it.
        if (this.flashActive) {
            this.drawFlash(g);
            if (this.timer >= 0) {
                return;
            }
        }
        if (this.shakeActive) {
            drawShake(g);
        }
        GameState.level.paint(g);

        // Screen edges of the map: level and levelY are its left and top edges, and levelWidth and
        // levelHeight its right and bottom edges. The four fills black out everything outside it;
        // a 200-pixel-wide map at screenX 0 with no scroll gets a 40-pixel fill from x 200.
        int level = GameState.screenX - GameState.level.scrollX;
        int levelWidth = level + GameState.level.mapCols * Level.tileWidth;
        int levelY = GameState.screenY - GameState.level.scrollY;
        int levelHeight = levelY + GameState.level.mapRows * Level.tileHeight;
        g.setColor(0);
        g.fillRect(0, 0, level, 320);
        g.fillRect(levelWidth, 0, 240 - levelWidth, 320);
        g.fillRect(0, 0, 240, levelY);
        g.fillRect(0, levelHeight, 240, 320 - levelHeight);
        if (GameState.loadedScene == 55 || GameState.loadedScene == 6 || GameState.loadedScene == 7 || GameState.loadedScene == 8) {
            int tileW = this.tileImage.getWidth();
            // Three tile copies whose positions shift by whole multiples of three tile widths as
            // the map scrolls; with tileW 80 and level minus 100 they land at 140, minus 20 and
            // 60.
            int tilePosA = level - (level - (tileW << 1)) / (tileW * 3) * tileW * 3;
            int tilePosB = level + tileW - (level - tileW) / (tileW * 3) * tileW * 3;
            int tilePosC = level + tileW + tileW - level / (tileW * 3) * tileW * 3;
            g.drawImage(this.tileImage, tilePosA, levelY, 20);
            g.drawImage(this.tileImage, tilePosB, levelY, 20);
            g.drawImage(this.tileImage, tilePosC, levelY, 20);
        }

        int index;
        Actor cAnimProps;
        // All of actorsA is drawn before actorsB, so B's actors appear on top.
        GameState.actorsA.resetCursor();
        for (index = 0; index < GameState.actorsA.size(); ++index) {
            cAnimProps = (Actor) GameState.actorsA.next();
            cAnimProps.draw(g);
        }

        GameState.actorsB.resetCursor();
        for (index = 0; index < GameState.actorsB.size(); ++index) {
            cAnimProps = (Actor) GameState.actorsB.next();
            cAnimProps.draw(g);
        }

        if (GameState.loadedScene == 55 || GameState.loadedScene == 6 || GameState.loadedScene == 7 || GameState.loadedScene == 8) {
            // The ring moves at twice the map's scroll, with two copies 360 pixels apart; level
            // minus 200 gives ringX minus 400 and positions 320 and minus 40.
            int ringX = level << 1;
            int arcPosA = ringX - ((ringX - 360) / 720 * 360 << 1);
            int arcPosB = ringX + 360 - (ringX / 720 * 360 << 1);
            g.drawImage(this.ringImage, arcPosA, levelY, 20);
            g.drawImage(this.ringImage, arcPosB, levelY, 20);
        }

        if (GameState.loadedScene == 22) {
            int counter = GameState.variables[22];
            // variables[22] counts in twentieths: 460 gives tens 2, units 3 and fraction 0, so the
            // third digit frame shows 20 - 0.
            int tens = counter / 200;
            int units = counter / 20 - tens * 10;
            int fractional = counter % 20;
            this.counterView.setFrame(tens);
            this.counterView.setPosition(16, 208);
            this.counterView.render(g);
            this.counterView.setFrame(units);
            this.counterView.setPosition(78, 208);
            this.counterView.render(g);
            // A counter of 0 or below shows frame 11 in the third place in place of the offset
            // frame 10.
            if (counter > 0) {
                this.counterView.setFrame(10);
                this.counterView.sprite.setOffset(20 - fractional);
            } else {
                this.counterView.setFrame(11);
            }

            this.counterView.setPosition(140, 208);
            this.counterView.render(g);
        }

        // light mask around the player (and around the first actor when switch 1 is on); the rest is blacked out
        if (GameState.switches[4]) {
            // The mask is centred on the player's screen position.
            int maskLeft = GameState.player.pixelX - this.maskWidth / 2 - GameState.level.scrollX;
            int maskTop = GameState.player.pixelY - this.maskHeight / 2 - GameState.level.scrollY;
            if (GameState.switches[1]) {
                int maskRight = maskLeft + this.maskWidth;
                int maskBottom = maskTop + this.maskHeight;
                int actorLeft = this.actors[0].pixelX - this.maskWidth / 2 - GameState.level.scrollX;
                int actorTop = this.actors[0].pixelY - this.maskHeight / 2 - GameState.level.scrollY;
                int actorRight = actorLeft + this.maskWidth;
                int actorBottom = actorTop + this.maskHeight;
                // Rectangles stored as left, top, right and bottom, turned into width and height
                // when filled. Regions 0 to 3 black out the area around the box that holds both
                // masks, and regions 4 to 13 the corners between them. For either relative
                // placement some entries have reversed edges, which give a width or height of zero
                // or less, and MIDP fillRect draws nothing for those.
                int[][] fillRegions = new int[14][4];
                fillRegions[0][0] = 0;
                fillRegions[0][1] = 0;
                fillRegions[0][2] = 240;
                fillRegions[0][3] = maskTop < actorTop ? maskTop : actorTop;
                fillRegions[1][0] = 0;
                fillRegions[1][1] = fillRegions[0][3];
                fillRegions[1][2] = maskLeft < actorLeft ? maskLeft : actorLeft;
                fillRegions[1][3] = maskBottom > actorBottom ? maskBottom : actorBottom;
                fillRegions[2][0] = maskRight > actorRight ? maskRight : actorRight;
                fillRegions[2][1] = fillRegions[0][3];
                fillRegions[2][2] = fillRegions[0][2];
                fillRegions[2][3] = fillRegions[1][3];
                fillRegions[3][0] = 0;
                fillRegions[3][1] = fillRegions[1][3];
                fillRegions[3][2] = fillRegions[0][2];
                fillRegions[3][3] = 320;
                fillRegions[4][0] = maskLeft;
                fillRegions[4][1] = maskBottom;
                fillRegions[4][2] = actorLeft;
                fillRegions[4][3] = actorBottom;
                fillRegions[5][0] = maskRight;
                fillRegions[5][1] = maskTop;
                fillRegions[5][2] = actorRight;
                fillRegions[5][3] = actorTop;
                fillRegions[6][0] = actorLeft;
                fillRegions[6][1] = maskTop;
                fillRegions[6][2] = maskLeft;
                fillRegions[6][3] = actorTop;
                fillRegions[7][0] = actorRight;
                fillRegions[7][1] = maskBottom;
                fillRegions[7][2] = maskRight;
                fillRegions[7][3] = actorBottom;
                fillRegions[8][0] = actorLeft;
                fillRegions[8][1] = actorBottom;
                fillRegions[8][2] = maskLeft;
                fillRegions[8][3] = maskBottom;
                fillRegions[9][0] = actorRight;
                fillRegions[9][1] = actorTop;
                fillRegions[9][2] = maskRight;
                fillRegions[9][3] = maskTop;
                fillRegions[10][0] = maskLeft;
                fillRegions[10][1] = actorTop;
                fillRegions[10][2] = actorLeft;
                fillRegions[10][3] = maskTop;
                fillRegions[11][0] = maskRight;
                fillRegions[11][1] = actorBottom;
                fillRegions[11][2] = actorRight;
                fillRegions[11][3] = maskBottom;
                fillRegions[12][0] = maskLeft < actorLeft ? maskLeft : actorLeft;
                fillRegions[12][1] = maskTop < actorTop ? maskBottom : actorBottom;
                fillRegions[12][2] = maskLeft < actorLeft ? actorRight : maskRight;
                fillRegions[12][3] = maskTop < actorTop ? actorTop : maskTop;
                fillRegions[13][0] = maskRight < actorRight ? maskRight : actorRight;
                fillRegions[13][1] = maskTop < actorTop ? maskTop : actorTop;
                fillRegions[13][2] = maskLeft < actorLeft ? actorLeft : maskLeft;
                fillRegions[13][3] = maskTop < actorTop ? actorBottom : maskBottom;
                // Strict comparisons: masks that only touch edges take the else branch and are
                // drawn whole.
                if (actorLeft < maskRight && maskLeft < actorRight && actorTop < maskBottom && maskTop < actorBottom) {
                    int overlapLeft = maskLeft > actorLeft ? maskLeft : actorLeft;
                    int overlapTop = maskTop > actorTop ? maskTop : actorTop;
                    int overlapRight = maskRight < actorRight ? maskRight : actorRight;
                    int overlapBottom = maskBottom < actorBottom ? maskBottom : actorBottom;
                    // The overlap is read out of the mask image twice, once at each mask's own
                    // offset. The two ARGB samples are combined with a bitwise AND and drawn with
                    // alpha processing.
                    int[] pixelsA = new int[(overlapRight - overlapLeft) * (overlapBottom - overlapTop)];
                    int[] pixelsB = new int[(overlapRight - overlapLeft) * (overlapBottom - overlapTop)];
                    // When the player's mask lies right of the actor's, the overlap starts at its
                    // own left edge, offset 0; otherwise the offset is overlapLeft minus maskLeft.
                    // The top offset works the same way.
                    this.maskImage.getRGB(pixelsA, 0, overlapRight - overlapLeft, maskLeft > actorLeft ? 0 : overlapLeft - maskLeft,
                            maskTop > actorTop ? 0 : overlapTop - maskTop, overlapRight - overlapLeft, overlapBottom - overlapTop);
                    this.maskImage.getRGB(pixelsB, 0, overlapRight - overlapLeft, maskLeft > actorLeft ? overlapLeft - actorLeft : 0,
                            maskTop > actorTop ? overlapTop - actorTop : 0, overlapRight - overlapLeft, overlapBottom - overlapTop);

                    for (int p = 0; p < pixelsA.length; ++p) {
                        pixelsA[p] &= pixelsB[p];
                    }

                    g.drawRGB(pixelsA, 0, overlapRight - overlapLeft, overlapLeft, overlapTop, overlapRight - overlapLeft,
                            overlapBottom - overlapTop, true);

                    // order the two masks from left to right
                    int firstLeft = maskLeft;
                    int firstTop = maskTop;
                    int firstRight = maskRight;
                    int firstBottom = maskBottom;
                    int secondLeft = actorLeft;
                    int secondTop = actorTop;
                    int secondRight = actorRight;
                    int secondBottom = actorBottom;
                    if (maskLeft > actorLeft) {
                        firstLeft = actorLeft;
                        firstTop = actorTop;
                        firstRight = actorRight;
                        firstBottom = actorBottom;
                        secondLeft = maskLeft;
                        secondTop = maskTop;
                        secondRight = maskRight;
                        secondBottom = maskBottom;
                    }

                    // Draws the mask parts left and right of the overlap, using the left-to-right
                    // order above; skipped when both masks share a left edge.
                    if (maskLeft != actorLeft) {
                        g.drawRegion(this.maskImage, 0, 0, secondLeft - firstLeft, firstBottom - firstTop, 0, firstLeft, firstTop, 20);
                        g.drawRegion(this.maskImage, firstRight - secondLeft, 0, secondRight - firstRight, secondBottom - secondTop, 0,
                                firstRight, secondTop, 20);
                    }

                    // Draws the mask parts above and below the overlap, depending on which mask's
                    // top is higher; when both tops are equal, nothing more is drawn.
                    if (firstTop < secondTop) {
                        g.drawRegion(this.maskImage, secondLeft - firstLeft, 0, firstRight - secondLeft, secondTop - firstTop, 0,
                                secondLeft, firstTop, 20);
                        g.drawRegion(this.maskImage, 0, firstBottom - secondTop, firstRight - secondLeft, secondBottom - firstBottom, 0,
                                secondLeft, firstBottom, 20);
                    } else if (firstTop > secondTop) {
                        g.drawRegion(this.maskImage, 0, 0, firstRight - secondLeft, firstTop - secondTop, 0, secondLeft, secondTop, 20);
                        g.drawRegion(this.maskImage, secondLeft - firstLeft, secondBottom - firstTop, firstRight - secondLeft,
                                firstBottom - secondBottom, 0, secondLeft, secondBottom, 20);
                    }
                } else {
                    g.drawImage(this.maskImage, maskLeft, maskTop, 20);
                    g.drawImage(this.maskImage, actorLeft, actorTop, 20);
                }

                // The Graphics colour is saved and put back after the black fills.
                int color = g.getColor();
                g.setColor(0);

                for (int r = 0; r < fillRegions.length; ++r) {
                    g.fillRect(fillRegions[r][0], fillRegions[r][1], fillRegions[r][2] - fillRegions[r][0],
                            fillRegions[r][3] - fillRegions[r][1]);
                }

                g.setColor(color);
            } else {
                // One mask: four black rectangles around it. A 100 by 100 mask at 70, 110 gives
                // fills of 0,0 70x210, 70,0 170x110, 0,210 170x110 and 170,110 70x210. Anchor 20
                // is TOP and LEFT.
                g.drawImage(this.maskImage, maskLeft, maskTop, 20);
                int color = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, maskLeft, maskTop + this.maskHeight);
                g.fillRect(maskLeft, 0, 240 - maskLeft, maskTop);
                g.fillRect(0, maskTop + this.maskHeight, maskLeft + this.maskWidth, 320 - maskTop - this.maskHeight);
                g.fillRect(maskLeft + this.maskWidth, maskTop, 240 - maskLeft - this.maskWidth, 320 - maskTop);
                g.setColor(color);
            }
        }

        if (GameState.switches[27]) {
            // Each bar's width in pixels is its variable divided by 200, drawn over a 100-pixel
            // back area; a value of 10000 gives 50 pixels.
            int energyA = GameState.variables[16] / 200;
            int energyB = GameState.variables[17] / 200;
            // Pre-increment then wrap: 20 becomes 21, which is over 20, so the timer resets to 0.
            this.blinkTimer = ++this.blinkTimer > 20 ? 0 : this.blinkTimer;
            // Switch 2 adds the top-left panel. Switch 0 swaps what the two panels show: when it
            // is on, the top shows iconNormal with variable 17 and the bottom shows iconHurt with
            // variable 16; when it is off, the pairing is reversed.
            if (GameState.switches[2]) {
                g.drawImage(this.panelImage, 0, 0, 20);
                g.drawImage(GameState.switches[0] ? this.iconNormal : this.iconHurt, 7, 7, 20);
                g.drawImage(this.barBack, 45, 45, 3);
                g.setColor(3355443);
                g.fillRect(47, 8, 100, 8);
                g.drawRegion(this.healthBarImage, 0, 0, GameState.switches[0] ? energyB : energyA, 8, 0, 47, 8, 20);
                // The text blinks when the panel's bar is under 30 pixels, meaning its variable is
                // below 6000.
                if ((GameState.switches[0] ? energyB : energyA) < 30 && this.blinkTimer < 10) {
                    g.setColor(16711680);
                    g.drawString("Tôi kiệt sức rồi!", 50, 20, 20);
                }
            }

            // Anchor 40 is BOTTOM and RIGHT, so the panel sits in the screen's lower-right corner.
            g.drawImage(this.panelAltImage, 240, 320, 40);
            g.drawImage(GameState.switches[0] ? this.iconHurt : this.iconNormal, 233, 313, 40);
            g.setColor(3355443);
            g.fillRect(92, 304, 100, 8);
            g.drawRegion(this.healthBarImage, 0, 0, GameState.switches[0] ? energyA : energyB, 8, 0, 92, 304, 20);
            if ((GameState.switches[0] ? energyA : energyB) < 30 && this.blinkTimer < 10) {
                g.setColor(16711680);
                g.drawString("Tôi kiệt sức rồi!", 190, 300, 40);
            }

            // Switch 114 adds the top-right icon and bar frame over the panels.
            if (GameState.switches[114]) {
                g.drawImage(this.iconAlt, 235, 5, 24);
                g.drawImage(this.barFrame, 195, 45, 3);
            }
        }

    }
}
