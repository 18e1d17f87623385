/*
 * Hosts the scene object held in the static currentScene and switches between scenes. The
 * two-argument constructor optionally rebuilds the database and, unless it is resuming a save,
 * moves GameState to the database's start scene. init reads the scene file for GameState.sceneId,
 * starts its music and builds the scene object from the type byte. update runs that scene and
 * opens ItemScene or DirectionPad on their flags. When the scene changes sceneId, a fresh
 * SceneScreen behind a LoadingScreen repeats init for the new id, and render fades it in.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import cn.com.garrevel.Core;

public final class SceneScreen implements Scene {
    private int frameCounter;
    private boolean fadeDone;
    private boolean fromSave;
    public static Effect currentScene;

    public SceneScreen(boolean reloadDatabase, boolean fromSave) {
        this.fromSave = fromSave;
        if(reloadDatabase) {
            new DatabaseLoader();
            DatabaseLoader.initGameState();
        }

        if(this.fromSave) {
            ResourceLoader.init();
        } else {
            GameState.loadedScene = -1;
            GameState.sceneId = DatabaseLoader.index.startScene;
            GameState.startX = DatabaseLoader.index.startX;
            GameState.startY = DatabaseLoader.index.startY;
            ResourceLoader.init();
        }

    }

    public SceneScreen() {
        // Used for scene changes: update has already called ResourceLoader.init, and init builds
        // the new scene into currentScene.
        currentScene = null;
        this.fromSave = false;
    }

    public final void render(Graphics graphics) {
        graphics.setFont(Fonts.defaultFont);
        currentScene.render(graphics);
        if(GameState.menuOpen) {
            GameState.dialogBox.paint(graphics);
        }

        if(GameState.messageOpen) {
            GameState.dialogBox.paintTail(graphics);
        }

        if(!this.fadeDone) {
            int[] shade;
            // Frames 0 to 2 are solid black. Frames 3 to 9 draw a black overlay with alpha 255 -
            // ((frameCounter - 2) << 5), e.g. 223 at frame 3 and 31 at frame 9. At 10 the fade
            // ends.
            if(this.frameCounter <= 2) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
            } else {
                // Fade in: the black overlay gets more transparent each frame
                shade = GraphicsUtil.filledIntArray(240, 16, 255 - (this.frameCounter - 2 << 5) << 24);

                for(int row = 0; row < 20; ++row) {
                    graphics.drawRGB(shade, 0, 240, 0, row << 4, 240, 16, true);
                }
            }

            ++this.frameCounter;
            if(this.frameCounter >= 10) {
                this.frameCounter = 0;
                this.fadeDone = true;
            }

            FlagSet.reset();
        }

    }

    public final void update() {
        // Scene logic runs only after the fade or during its black frames 0 to 2, so it pauses
        // while the overlay is partly clear.
        if(this.fadeDone || this.frameCounter <= 2) {
            if(GameState.soundOn) {
                // SoundPlayer.setVolume also calls start on the player while
                // GameState.musicPlaying is set, so this call each tick keeps the music running.
                GameState.sound.setVolume(GameState.sound.volume);
            } else {
                GameState.sound.stop();
            }

            if(GameState.menuOpen || GameState.messageOpen) {
                GameState.dialogBox.update();
            } else {
                if(GameState.turnActive && FlagSet.discardFlag(65536)) {
                    Core.currentScene = new LoadingScreen(new ItemScene(this, GameState.switches[3]));
                }

                if(GameState.turnActive && GameState.switches[114] && FlagSet.discardFlag(8)) {
                    Core.currentScene = new LoadingScreen(new DirectionPad(this));
                }
            }

            currentScene.update();
            // A scene change is detected right after the scene's own update has set a new sceneId.
            if(GameState.loadedScene != GameState.sceneId) {
                ResourceLoader.init();
                Core.currentScene = new LoadingScreen(new SceneScreen());
                this.fadeDone = false;
                FlagSet.reset();
            }
        }

    }

    public final void init() {
        int index;
        if(this.fromSave) {
            index = GameState.pendingSlot;
            if(index > -1) {
                GameState.loadGame(index);
                // Resuming with a pending slot only loads that game; no scene file is read on this
                // path.
                return;
            }
        } else {
            index = GameState.sceneId;

            try {
                // Scene file layout: a skipped UTF string, a music flag, track and volume, then a
                // type byte that picks the scene class.
                DataInputStream stream = new DataInputStream((new Object()).getClass().getResourceAsStream("/" + "screen" + "/" + "s_d_screen" + index));
                stream.readUTF();
                boolean hasMusic = stream.readBoolean();
                int track = stream.readInt();
                int volume = stream.readInt();
                if(hasMusic) {
                    GameState.playSound(track, -1, volume);
                }

                byte sceneType = stream.readByte();
                switch(GameState.sceneType = sceneType) {
                case 0:
                    currentScene = new GameScene(stream);
                    break;
                case 1:
                    currentScene = new Scene2(stream);
                }

                stream.close();
            } catch (Exception e) {
            }

            // loadedScene is set even if reading failed, so update does not start another reload;
            // a type byte other than 0 or 1 leaves currentScene unchanged.
            GameState.loadedScene = GameState.sceneId;
        }

    }
}
