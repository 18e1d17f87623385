/*
 * Three-slot save or load menu drawn over nextScene. The constructor fixes the mode, prepares a
 * translucent strip and builds the menu Animator from DatabaseLoader.animations[77]. render paints
 * nextScene, then the strip over the whole screen, one frame per slot and the stored timestamp of
 * used slots, then either the dialog box or the soft keys. update lets an open dialog take all
 * input. Otherwise it moves the selection, returns on flag 65536, and on flag 49184 either saves
 * and stamps the selected slot or, for a used slot, reloads the database and the saved game.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cn.com.garrevel.Core;

public final class SaveMenuScreen implements Scene {
    private Scene nextScene;
    private Animator menu;
    private Image cursorImage;
    private boolean saveMode;
    private int selected;
    private int menuX;
    private int menuY;
    private int[] background;

    public SaveMenuScreen(Scene nextScene, boolean saveMode) {
        this.nextScene = nextScene;
        this.saveMode = saveMode;
        this.selected = 0;
        this.menuX = 120;
        this.menuY = 110;
        // A 240x16 block of one ARGB value; 20 rows of 16 pixels cover the 320-pixel height.
        this.background = GraphicsUtil.filledIntArray(240, 16, -1728053248);
        this.menu = new Animator(DatabaseLoader.animations[77]);
        this.cursorImage = GraphicsUtil.loadImage("/ui/num01.png");
    }

    public final void render(Graphics graphics) {
        this.nextScene.render(graphics);
        graphics.setFont(Fonts.defaultFont);

        for(int row = 0; row < 20; ++row) {
            graphics.drawRGB(this.background, 0, 240, 0, row << 4, 240, 16, true);
        }

        for(int slot = 0; slot < 3; ++slot) {
            int rowY = this.menuY + slot * 50;
            // Frame index: slot row, used flag and selection highlight
            int frameIndex = slot << 2 | (GameState.saveSlots[slot].active?1:0) << 1 | (this.selected == slot?1:0);
            this.menu.setPosition(this.menuX, rowY);
            this.menu.setFrameForced(frameIndex);
            this.menu.render(graphics);
            if(GameState.saveSlots[slot].active) {
                GraphicsUtil.drawNumber(graphics, this.cursorImage, GameState.saveSlots[slot].year, this.menuX - 59, rowY + 4, 20, 4);
                GraphicsUtil.drawNumber(graphics, this.cursorImage, GameState.saveSlots[slot].month, this.menuX - 22, rowY + 4, 20, 2);
                GraphicsUtil.drawNumber(graphics, this.cursorImage, GameState.saveSlots[slot].day, this.menuX, rowY + 4, 20, 2);
                GraphicsUtil.drawNumber(graphics, this.cursorImage, GameState.saveSlots[slot].hour, this.menuX + 22, rowY + 4, 20, 2);
                GraphicsUtil.drawNumber(graphics, this.cursorImage, GameState.saveSlots[slot].minute, this.menuX + 42, rowY + 4, 20, 2);
            }
        }

        if(GameState.menuOpen) {
            GameState.dialogBox.paint(graphics);
            // While a dialog is open, it replaces the soft-key labels.
            return;
        }

        GraphicsUtil.drawSoftKeys(graphics, this.saveMode ? "cứu" : "Đọc", "trở lại");
    }

    public final void update() {
        if(GameState.menuOpen) {
            GameState.dialogBox.update();
        } else {
            if(FlagSet.discardFlag(65536)) {
                this.menu = null;
                Core.currentScene = this.nextScene;
            }

            // selected stays in 0..2: flag 2048 moves to the next slot down the screen and flag
            // 1024 to the one above, with rows 50 pixels apart.
            if(this.selected != 2 && FlagSet.discardFlag(2048)) {
                ++this.selected;
            }

            if(this.selected != 0 && FlagSet.discardFlag(1024)) {
                --this.selected;
            }

            if(FlagSet.discardFlag(49184)) {
                int slot;
                if(this.saveMode) {
                    slot = this.selected;
                    // Saves first, then stamps the slot with the current date and time and stores
                    // the slot table through saveSaveSlots.
                    GameState.saveGame(slot);
                    GameState.saveSlots[slot].active = true;
                    // The month is zero-based and gets 1 added; the date and time are those of
                    // UTC+8.
                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                    GameState.saveSlots[slot].year = now.get(Calendar.YEAR);
                    GameState.saveSlots[slot].month = now.get(Calendar.MONTH) + 1;
                    GameState.saveSlots[slot].day = now.get(Calendar.DAY_OF_MONTH);
                    GameState.saveSlots[slot].hour = now.get(Calendar.HOUR_OF_DAY);
                    GameState.saveSlots[slot].minute = now.get(Calendar.MINUTE);
                    GameState.saveSlots[slot].active = true;
                    GameState.saveSaveSlots();
                    GameState.showMessage("Đã lưu thành công!", 1, 1);
                } else {
                    slot = this.selected;
                    // In load mode, empty slots ignore the confirm flag.
                    if(GameState.saveSlots[slot].active) {
                        DatabaseLoader.releaseData();
                        new DatabaseLoader();
                        DatabaseLoader.initGameState();
                        GameState.loadGame(slot);
                        // Clearing pendingSlot keeps SceneScreen.init, which runs loadGame for any
                        // pendingSlot above -1, from loading the game a second time.
                        GameState.pendingSlot = -1;
                        // The new SceneScreen skips the database reload and, being marked as
                        // resuming a save, keeps the loaded sceneId instead of the start scene.
                        Core.currentScene = new LoadingScreen(new SceneScreen(false, true));
                    }
                }
            }
        }

    }

    public final void init() {
    }
}
