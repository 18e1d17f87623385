package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameState {

    public static int choice;

    public static int gameMode;

    public static int sceneId;

    public static int[] levelScores;

    public static boolean[] switches;

    public static int[] goldRewards = {4000, 6000, 8000, -2000, 4000, 9000};

    public static int turnCounter;

    public static Level level;

    public static Player2 player;

    public static boolean soundOn;

    public static SoundPlayer screen;

    public static int loopCount;

    public static boolean musicPlaying;

    public static CharacterStats[] stages;

    public static boolean[] stageUnlocked; // whether the stage is available yet

    public static int[] itemPrices;

    public static int[] weaponIds;

    public static MoodEffect pageMenu = new MoodEffect();

    public static MoodEffect subMenu = new MoodEffect();

    public static int[] shopItems;

    public static int bonusCount;

    public static ActorList actorsA = new ActorList();

    public static ActorList actorsB = new ActorList();

    public static int savedX;
    public static int savedY;

    public static int savedTime;

    public static boolean musicEnabled;

    public static boolean loadPending;

    public static boolean textPending;

    public static boolean fadeOut;

    public static boolean flashing;

    public static boolean cheatMode;

    public static TextBubble dialogBox;

    public static SaveSlot[] saveSlots;

    public static int tickCount;

    public static boolean gameOver;

    public static boolean victory;

    public static boolean vibrationEnabled = true;

    public static int screenX;
    public static int screenY;

    public static boolean turnActive; // set each turn; cleared while an event or a forced move runs

    public static boolean movementAllowed; // the player may step this turn

    public static int pendingSlot = -1; // save slot to resume, -1 when none


    /**
     * The track and volume are recorded in every case, including -1. When the same track is
     * already playing, only the volume changes, and only while soundOn is set.
     */
    public static void setScreen(int track, int param, int status) { // if used with -1 , effectively: close stream
        loopCount = param;
        if (track == -1) {
            screen.stop();
            screen.close();
        } else if (screen.currentTrack != track) {
            screen.stop();
            screen.close();
            screen.playSound(track, status);
        } else if (soundOn) {
            musicPlaying = true;
            screen.setVolume(status);
        }
        screen.currentTrack = track;
        screen.volume = status;
    }


    /**
     * TextBubble reads its static defaults during construction, so they are swapped in just for
     * that call and restored afterwards.
     */
    public static void showMessage(String msg, int cols, int align) {
        int standardCols = TextBubble.defaultRows;
        byte standardAlign = TextBubble.defaultAlign;

        TextBubble.defaultRows = cols;
        TextBubble.defaultAlign = (byte) align;
        loadPending = true;
        textPending = true;
        dialogBox = new TextBubble(msg);
        TextBubble.defaultRows = standardCols;
        TextBubble.defaultAlign = standardAlign;
    }


    /**
     * Always creates three slots, so callers get non-null entries even when no record exists.
     * Inactive slots keep zero fields.
     */
    public static void loadSaveSlots() {
        int i;
        saveSlots = new SaveSlot[3];

        for (i = 0; i < 3; i++) {
            saveSlots[i] = new SaveSlot();
        }

        byte[] data = GraphicsUtil.accessRecordStore(true, null, "GB2Record");

        try {
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(bais);

                // Layout is one boolean per slot, followed by five ints only when active. It must
                // match saveSaveSlots.
                for (i = 0; i < 3; i++) {
                    saveSlots[i].active = dataIn.readBoolean();
                    if (saveSlots[i].active) {
                        saveSlots[i].score = dataIn.readInt();
                        saveSlots[i].stage = dataIn.readInt();
                        saveSlots[i].lives = dataIn.readInt();
                        saveSlots[i].coins = dataIn.readInt();
                        saveSlots[i].bestTime = dataIn.readInt();
                    }
                }
                dataIn.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads the layout written by saveGame. Any exception is swallowed, leaving state as far as it
     * was read.
     */
    public static void loadGame(int slot) {
        int s = 0;
        int i = 0;
        int k;

        byte[] data = GraphicsUtil.accessRecordStore(true, null, "GB2Record" + slot);

        try {
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(bais);

                // Sized from DatabaseLoader.roles, not from the record, so the record must hold
                // that many stages.
                stages = new CharacterStats[DatabaseLoader.roles.length];
                stageUnlocked = new boolean[DatabaseLoader.roles.length];

                for (s = 0; s < stages.length; s++) {
                    stageUnlocked[s] = dataIn.readBoolean();
                    stages[s] = new CharacterStats(0);
                    stages[s].name = dataIn.readUTF();
                    stages[s].index = dataIn.readInt();
                    k = dataIn.readInt(); // visited
                    stages[s].visited = new boolean[k];

                    for (i = 0; i < k; i++) {
                        stages[s].visited[i] = dataIn.readBoolean();
                    }

                    k = dataIn.readInt(); // inventory
                    stages[s].inventory = new ActorList();

                    for (i = 0; i < k; i++) {
                        // Inventory entries are Integer objects; saveGame casts them back.
                        stages[s].inventory.add(new Integer(dataIn.readInt()));
                    }

                    stages[s].experience = dataIn.readInt();
                    stages[s].level = dataIn.readInt();

                    k = dataIn.readInt(); // stats
                    stages[s].stats = new int[k];

                    for (i = 0; i < k; i++) {
                        stages[s].stats[i] = dataIn.readInt();
                    }

                    k = dataIn.readInt(); // bonuses
                    stages[s].bonuses = new int[k];

                    for (i = 0; i < k; i++) {
                        stages[s].bonuses[i] = dataIn.readInt();
                    }

                    k = dataIn.readInt(); // items
                    stages[s].items = new int[k];

                    for (i = 0; i < k; i++) {
                        stages[s].items[i] = dataIn.readInt();
                    }

                    stages[s].maxHp = dataIn.readInt();
                    stages[s].maxMp = dataIn.readInt();
                }
                itemPrices = new int[k = dataIn.readInt()];

                for (i = 0; i < k; i++) {
                    itemPrices[i] = dataIn.readInt();
                }

                weaponIds = new int[k = dataIn.readInt()];

                for (i = 0; i < k; i++) {
                    weaponIds[i] = dataIn.readInt();
                }

                shopItems = new int[k = dataIn.readInt()];

                for (i = 0; i < k; i++) {
                    shopItems[i] = dataIn.readInt();
                }

                bonusCount = dataIn.readInt();

                // No length prefix here. levelScores and switches must already exist with the
                // lengths used when saving.
                for (k = 0; k < levelScores.length; k++) {
                    levelScores[k] = dataIn.readInt();
                }

                for (k = 0; k < switches.length; k++) {
                    switches[k] = dataIn.readBoolean();
                }

                gameMode = dataIn.readInt();
                sceneId = dataIn.readInt();
                player.duration = dataIn.readInt();
                player.tileX = dataIn.readInt();
                player.tileY = dataIn.readInt();
                player.speed = dataIn.readInt();
                savedTime = player.duration;
                savedX = player.tileX;
                savedY = player.tileY;
                // The stored mode is read only to advance the stream; gameMode is then forced to
                // -1.
                gameMode = -1;

                // Expects the current scene to have as many actors as when the record was written.
                for (k = 0; k < SceneScreen.currentScene.actors.length; k++) {
                    SceneScreen.currentScene.actors[k].flagP = dataIn.readBoolean();
                    SceneScreen.currentScene.actors[k].pixelX = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].pixelY = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].targetX = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].targetY = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].tileX = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].tileY = dataIn.readInt();
                }

                TextBubble.defaultRows = dataIn.readInt();
                dataIn.close();
            }
        } catch (Exception ex) {
        }
    }


    public static void saveSaveSlots() {
        int i = 0;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);
            for (i = 0; i < 3; i++) {
                dataOut.writeBoolean(saveSlots[i].active);
                if (saveSlots[i].active) {
                    dataOut.writeInt(saveSlots[i].score);
                    dataOut.writeInt(saveSlots[i].stage);
                    dataOut.writeInt(saveSlots[i].lives);
                    dataOut.writeInt(saveSlots[i].coins);
                    dataOut.writeInt(saveSlots[i].bestTime);
                }
            }
            // DataOutputStream writes straight into baos, so toByteArray already holds everything
            // before close.
            GraphicsUtil.accessRecordStore(false, baos.toByteArray(), "GB2Record");
            dataOut.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Each value's position must match its read in loadGame, since no field is tagged. Any
     * exception is swallowed.
     */
    public static void saveGame(int slot) {
        int s = 0;
        int i = 0;
        int k = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);

            for (s = 0; s < stages.length; s++) {
                dataOut.writeBoolean(stageUnlocked[s]);
                dataOut.writeUTF(stages[s].name);
                dataOut.writeInt(stages[s].index);
                dataOut.writeInt(stages[s].visited.length);
                for (i = 0; i < stages[s].visited.length; i++) {
                    dataOut.writeBoolean(stages[s].visited[i]);
                }
                dataOut.writeInt(stages[s].inventory.size());
                for (i = 0; i < stages[s].inventory.size(); i++) {
                    dataOut.writeInt(((Integer) stages[s].inventory.get(i)).intValue());
                }
                dataOut.writeInt(stages[s].experience);
                dataOut.writeInt(stages[s].level);
                dataOut.writeInt(stages[s].stats.length);
                for (i = 0; i < stages[s].stats.length; i++) {
                    dataOut.writeInt(stages[s].stats[i]);
                }
                dataOut.writeInt(stages[s].bonuses.length);
                for (i = 0; i < stages[s].bonuses.length; i++) {
                    dataOut.writeInt(stages[s].bonuses[i]);
                }
                dataOut.writeInt(stages[s].items.length);
                for (i = 0; i < stages[s].items.length; i++) {
                    dataOut.writeInt(stages[s].items[i]);
                }
                dataOut.writeInt(stages[s].maxHp);
                dataOut.writeInt(stages[s].maxMp);
            }
            // These lists carry a length prefix, so loadGame can size its arrays from the record.
            dataOut.writeInt(itemPrices.length);
            for (i = 0; i < itemPrices.length; i++) {
                dataOut.writeInt(itemPrices[i]);
            }
            dataOut.writeInt(weaponIds.length);
            for (i = 0; i < weaponIds.length; i++) {
                dataOut.writeInt(weaponIds[i]);
            }
            dataOut.writeInt(shopItems.length);
            for (i = 0; i < shopItems.length; i++) {
                dataOut.writeInt(shopItems[i]);
            }

            dataOut.writeInt(bonusCount);

            for (k = 0; k < levelScores.length; k++) {
                dataOut.writeInt(levelScores[k]);
            }

            for (k = 0; k < switches.length; k++) {
                dataOut.writeBoolean(switches[k]);
            }

            dataOut.writeInt(gameMode);
            dataOut.writeInt(sceneId);
            dataOut.writeInt(player.duration);
            dataOut.writeInt(player.tileX);
            dataOut.writeInt(player.tileY);
            dataOut.writeInt(player.speed);

            for (k = 0; k < SceneScreen.currentScene.actors.length; k++) {
                dataOut.writeBoolean(SceneScreen.currentScene.actors[k].flagP);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].pixelX);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].pixelY);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].targetX);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].targetY);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].tileX);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].tileY);
            }

            dataOut.writeInt(TextBubble.defaultRows);

            // Stored only after all writes succeed, so a failure part-way leaves the previous
            // record untouched.
            GraphicsUtil.accessRecordStore(false, baos.toByteArray(), "GB2Record" + slot);
            dataOut.close();
        } catch (Exception ex) {
        }
    }
}
