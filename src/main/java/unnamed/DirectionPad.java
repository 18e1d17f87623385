/*
 * Full-screen scene that shows one of four body frames (ResourceLoader.getFrame(6, 12 to 15)) and
 * up to two markers placed from the key values in GameState.variables[4] and [0]. init maps each
 * value to a row of offsets with keyToDirection, picks the starting step with directionToSlot,
 * centers the body image and loads the marker images. update moves step within 0..3 on flags 1024
 * and 2048, swaps the body frame and recomputes marker visibility through updateArrows. Flag 65536
 * hands control back to nextScene. init must run before render, which needs the images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cn.com.garrevel.Core;

public final class DirectionPad implements Scene {
    private Scene nextScene;
    /**
     * Rows are {x, y} relative to the body image's top-left corner, indexed by keyToDirection's
     * result; for key 56, rows 3 to 6 are chosen by step.
     */
    private int[][] offsets = new int[][]{{77, 114}, {104, 60}, {48, 71}, {71, 53}, {88, 83}, {64, 80}, {38, 102}, {35, 71}, {39, 52}, {65, 51}, {94, 51}, {110, 81}, {111, 105}, {107, 128}, {129, 85}, {130, 106}, {32, 70}, {56, 73}, {81, 69}, {105, 66}, {87, 97}, {109, 99}, {131, 95}, {80, 78}};
    private int step;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private int dir1;
    private int dir2;
    private Image bodyImage;
    private Image arrowImage;
    private Image arrowImage2;
    private int originX;
    private int originY;
    private boolean showLeft;
    private boolean showRight;
    /**
     * Counts 0 to 21 while both markers show, and decides which of them is drawn on top.
     */
    private int pulse;

    public DirectionPad(Scene nextScene) {
        this.nextScene = nextScene;
    }

    public final void render(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Anchor 20 is TOP|LEFT. Markers use 3, HCENTER|VCENTER, so each is centered on its point,
        // shifted one pixel up-left or down-right so the two never sit on exactly one spot.
        graphics.drawImage(this.bodyImage, this.originX, this.originY, 20);
        if(this.showRight && this.showLeft) {
            // Alternate which marker is drawn on top
            if(this.pulse > 10) {
                // Above 10, arrowImage is drawn last and so is on top; at 10 or less, arrowImage2
                // is.
                graphics.drawImage(this.arrowImage2, this.x1 + this.originX - 1, this.y1 + this.originY - 1, 3);
                graphics.drawImage(this.arrowImage, this.x2 + this.originX + 1, this.y2 + this.originY + 1, 3);
            } else {
                graphics.drawImage(this.arrowImage, this.x2 + this.originX + 1, this.y2 + this.originY + 1, 3);
                graphics.drawImage(this.arrowImage2, this.x1 + this.originX - 1, this.y1 + this.originY - 1, 3);
            }
        } else {
            if(this.showRight) {
                graphics.drawImage(this.arrowImage, this.x2 + this.originX + 1, this.y2 + this.originY + 1, 3);
            }

            if(this.showLeft) {
                graphics.drawImage(this.arrowImage2, this.x1 + this.originX - 1, this.y1 + this.originY - 1, 3);
            }
        }

    }

    public final void update() {
        // Images are dropped before control is handed back, and no step change is handled on this
        // tick.
        if(FlagSet.discardFlag(65536)) {
            this.bodyImage = null;
            this.arrowImage = null;
            this.arrowImage2 = null;
            Core.currentScene = this.nextScene;
        } else {
            int previousStep = this.step;
            if(FlagSet.discardFlag(1024)) {
                // step is clamped to 0..3, so extra presses at either end only rerun updateArrows.
                if(this.step < 3) {
                    ++this.step;
                }

                this.updateArrows();
            } else if(FlagSet.discardFlag(2048)) {
                if(this.step > 0) {
                    --this.step;
                }

                this.updateArrows();
            }

            // Loads a new body frame only when step actually moved; clearing the field first drops
            // the old image's reference.
            if(previousStep != this.step) {
                this.bodyImage = null;
                this.bodyImage = ResourceLoader.getFrame(6, 12 + this.step);
            }

            if(this.showRight && this.showLeft) {
                // pulse++ yields the old value: from 20 it becomes 21, and from 21 it resets to 0,
                // so it cycles through 0..21.
                this.pulse = this.pulse++ > 20?0:this.pulse;
            }
        }

    }

    /**
     * Maps a raw key value to a row of offsets; e.g. 42 gives 23, 56 gives 3, and any unlisted
     * value gives -1.
     */
    private static int keyToDirection(int key) {
        int initial = 0;
        int direction;
        switch(key) {
        case 5:
            direction = 0;
            break;
        case 21:
            direction = 21;
            break;
        case 33:
            direction = 1;
            break;
        case 34:
            direction = 2;
            break;
        case 35:
            direction = 10;
            break;
        case 36:
            direction = 5;
            break;
        case 39:
            direction = 18;
            break;
        case 40:
            direction = 17;
            break;
        case 41:
            direction = 6;
            break;
        case 42:
            direction = 23;
            break;
        case 43:
            direction = 13;
            break;
        case 45:
            direction = 9;
            break;
        case 46:
            direction = 19;
            break;
        case 47:
            direction = 7;
            break;
        case 48:
            direction = 15;
            break;
        case 49:
            direction = 8;
            break;
        case 50:
            direction = 12;
            break;
        case 51:
            direction = 14;
            break;
        case 52:
            direction = 22;
            break;
        case 56:
            direction = 3;
            break;
        case 57:
            direction = 11;
            break;
        case 59:
            direction = 20;
            break;
        case 61:
            direction = 16;
            break;
        default:
            direction = -1;
        }

        return direction;
    }

    /**
     * Groups rows into steps: 0 to 3 give 0, 16 to 22 give 2, 23 gives 3, and everything else,
     * including -1, gives 1.
     */
    private static int directionToSlot(int direction) {
        int initial = 0;
        int slot;
        switch(direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            slot = 0;
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        default:
            slot = 1;
            break;
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
            slot = 2;
            break;
        case 23:
            slot = 3;
        }

        return slot;
    }

    /**
     * Key 56 is shown only on steps 0 and 1, and its point follows the step through offsets[3 +
     * step]; e.g. step 1 puts it at (88, 83). Other keys keep the point set by init and show only
     * on their own step.
     */
    private void updateArrows() {
        if(this.dir1 == 56) {
            this.showLeft = this.step == 0 | this.step == 1;
            this.x1 = this.offsets[3 + this.step][0];
            this.y1 = this.offsets[3 + this.step][1];
        } else {
            this.showLeft = directionToSlot(keyToDirection(this.dir1)) == this.step;
        }

        if(this.dir2 == 56) {
            this.showRight = this.step == 0 | this.step == 1;
            this.x2 = this.offsets[3 + this.step][0];
            this.y2 = this.offsets[3 + this.step][1];
        } else {
            this.showRight = directionToSlot(keyToDirection(this.dir2)) == this.step;
        }

    }

    public final void init() {
        this.dir2 = GameState.variables[0];
        this.dir1 = GameState.variables[4];
        // switches[0] chooses whether dir2 or dir1 decides the starting step; key 56 starts at
        // step 0 either way.
        if(GameState.switches[0]) {
            if(this.dir2 == 56) {
                this.step = directionToSlot(0);
            } else {
                this.step = directionToSlot(keyToDirection(this.dir2));
            }
        } else if(this.dir1 == 56) {
            this.step = directionToSlot(1);
        } else {
            this.step = directionToSlot(keyToDirection(this.dir1));
        }

        this.x2 = this.offsets[keyToDirection(this.dir2)][0];
        this.y2 = this.offsets[keyToDirection(this.dir2)][1];
        this.x1 = this.offsets[keyToDirection(this.dir1)][0];
        this.y1 = this.offsets[keyToDirection(this.dir1)][1];
        this.bodyImage = ResourceLoader.getFrame(6, 12 + this.step);
        // Subtraction binds tighter than >>, so this is (240 - width) / 2; a 200-pixel-wide image
        // gets originX 20.
        this.originX = 240 - this.bodyImage.getWidth() >> 1;
        this.originY = 320 - this.bodyImage.getHeight() >> 1;
        this.arrowImage2 = ResourceLoader.getFrame(6, 16);
        this.arrowImage = ResourceLoader.getFrame(6, 17);
        this.updateArrows();
    }
}
