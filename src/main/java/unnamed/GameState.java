/*
 * Holds the game's shared state in static fields and stores it through
 * GraphicsUtil.accessRecordStore as DataOutputStream byte records. saveSaveSlots and loadSaveSlots
 * handle one index record with three slot entries. saveGame and loadGame handle one record per
 * slot, holding roles, inventory counts, gold, variables, switches, player position, the current
 * scene's actors and the text bubble row count. Each reader consumes fields in exactly the order
 * its writer emits them, so a change to one side must be mirrored in the other. playSound and
 * showMessage drive the shared SoundPlayer and TextBubble.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameState {

    public static int choice;

    /**
     * Written to every slot record, but loadGame resets it to -1; Level.paint checks it for 6 and
     * 7 to pin the overlay.
     */
    public static int loadedScene;

    public static int sceneId;

    public static int[] variables;

    public static boolean[] switches;

    public static int[] energyGains = {4000, 6000, 8000, -2000, 4000, 9000};

    public static int sceneType;

    public static Level level;

    public static Player2 player;

    public static boolean soundOn;

    public static SoundPlayer sound;

    public static int loopCount;

    public static boolean musicPlaying;

    /**
     * After loadGame, holds one entry per role in DatabaseLoader.roles, with indexes matching
     * inParty.
     */
    public static CharacterStats[] stages;

    public static boolean[] inParty; // whether the role is in the party

    public static int[] goodsCounts;

    public static int[] secondaryGoodsCounts;

    public static MoodEffect mood = new MoodEffect();

    public static MoodEffect secondaryMood = new MoodEffect();

    public static int[] propCounts;

    public static int gold;

    public static ActorList actorsA = new ActorList();

    public static ActorList actorsB = new ActorList();

    /**
     * Copied from the player's tile position and facing when a slot is loaded.
     */
    public static int startX;
    public static int startY;

    public static int startDirection;

    public static boolean musicEnabled;

    public static boolean menuOpen;

    public static boolean textPending;

    public static boolean listChoiceOpen;

    public static boolean twoChoiceOpen;

    public static boolean messageOpen;

    public static TextBubble dialogBox;

    /**
     * Holds three entries after loadSaveSlots, whether or not the index record exists.
     */
    public static SaveSlot[] saveSlots;

    public static int tickCount;

    public static boolean scrolling;

    public static boolean victory;

    public static boolean vibrationEnabled = true;

    /**
     * Pixel offset that centres a map narrower than 240 or shorter than 320; Level.computeViewport
     * sets it, and it is 0 on an axis where the map is larger.
     */
    public static int screenX;
    public static int screenY;

    public static boolean turnActive; // set each turn; cleared while an event or a forced move runs

    public static boolean movementAllowed; // the player may step this turn

    public static int pendingSlot = -1; // save slot to resume, -1 when none


    /**
     * The track and volume are recorded in every case, including -1. When the same track is
     * already playing, only the volume changes, and only while soundOn is set.
     */
    public static void playSound(int track, int loops, int volume) { // if used with -1 , effectively: close stream
        // Stored for every call, including track -1, before any branch runs.
        loopCount = loops;
        if (track == -1) {
            sound.stop();
            sound.close();
        } else if (sound.currentTrack != track) {
            sound.stop();
            sound.close();
            sound.playSound(track, volume);
        } else if (soundOn) {
            // Only this branch sets musicPlaying; the other branches leave it as it was.
            musicPlaying = true;
            sound.setVolume(volume);
        }
        sound.currentTrack = track;
        sound.volume = volume;
    }


    public static void showMessage(String msg, int cols, int align) {
        // Keeps the current static TextBubble defaults so the override below lasts only for this
        // one bubble.
        int standardCols = TextBubble.defaultRows;
        byte standardAlign = TextBubble.defaultAlign;

        TextBubble.defaultRows = cols;
        TextBubble.defaultAlign = (byte) align;
        // Both flags are set before the bubble is built, and dialogBox is replaced, so any earlier
        // bubble is dropped.
        menuOpen = true;
        textPending = true;
        dialogBox = new TextBubble(msg);
        // The defaults are restored right after construction, so the bubbles built later get the
        // previous values again.
        TextBubble.defaultRows = standardCols;
        TextBubble.defaultAlign = standardAlign;
    }


    /**
     * Rebuilds saveSlots from the index record. Each slot takes a boolean, followed by five ints
     * only when it is true. For example, slots that are active, inactive and active read 21, 1 and
     * 21 bytes, 43 in all.
     */
    public static void loadSaveSlots() {
        int i;
        // Slots are created before reading, so with no record all three stay inactive with zero
        // dates.
        saveSlots = new SaveSlot[3];

        for (i = 0; i < 3; i++) {
            saveSlots[i] = new SaveSlot();
        }

        byte[] data = GraphicsUtil.accessRecordStore(true, null, "GB2Record");

        try {
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(bais);

                for (i = 0; i < 3; i++) {
                    saveSlots[i].active = dataIn.readBoolean();
                    if (saveSlots[i].active) {
                        saveSlots[i].year = dataIn.readInt();
                        saveSlots[i].month = dataIn.readInt();
                        saveSlots[i].day = dataIn.readInt();
                        saveSlots[i].hour = dataIn.readInt();
                        saveSlots[i].minute = dataIn.readInt();
                    }
                }
                dataIn.close();
            }
        } catch (IOException ex) {
            // A short or damaged record stops reading here; slots not yet reached stay inactive.
            ex.printStackTrace();
        }
    }


    /**
     * Reads one slot's record and overwrites the shared state in the order saveGame wrote it; a
     * missing record changes nothing.
     */
    public static void loadGame(int slot) {
        int s = 0;
        int i = 0;
        int k;

        byte[] data = GraphicsUtil.accessRecordStore(true, null, "GB2Record" + slot);

        // Any exception while reading is swallowed, so a failed load leaves the fields read so far
        // changed and the rest as they were.
        try {
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(bais);

                // The role count comes from DatabaseLoader.roles, not from the record, so it must
                // equal the count used when the slot was saved or every later read falls out of
                // step.
                stages = new CharacterStats[DatabaseLoader.roles.length];
                inParty = new boolean[DatabaseLoader.roles.length];

                for (s = 0; s < stages.length; s++) {
                    inParty[s] = dataIn.readBoolean();
                    // Each role is rebuilt from scratch, and each of its arrays is sized from the
                    // int that precedes it; for example, a 4 is followed by four flag booleans.
                    stages[s] = new CharacterStats(0);
                    stages[s].name = dataIn.readUTF();
                    stages[s].index = dataIn.readInt();
                    k = dataIn.readInt(); // flags
                    stages[s].flags = new boolean[k];

                    for (i = 0; i < k; i++) {
                        stages[s].flags[i] = dataIn.readBoolean();
                    }

                    k = dataIn.readInt(); // skills
                    stages[s].skills = new ActorList();

                    for (i = 0; i < k; i++) {
                        // Skills are held as boxed Integer values, which saveGame casts back when
                        // writing.
                        stages[s].skills.add(new Integer(dataIn.readInt()));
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
                    stages[s].animationId = dataIn.readInt();
                }
                // After the roles come three length-prefixed int arrays, in the same order
                // saveGame writes them.
                goodsCounts = new int[k = dataIn.readInt()];

                for (i = 0; i < k; i++) {
                    goodsCounts[i] = dataIn.readInt();
                }

                secondaryGoodsCounts = new int[k = dataIn.readInt()];

                for (i = 0; i < k; i++) {
                    secondaryGoodsCounts[i] = dataIn.readInt();
                }

                propCounts = new int[k = dataIn.readInt()];

                for (i = 0; i < k; i++) {
                    propCounts[i] = dataIn.readInt();
                }

                gold = dataIn.readInt();

                // No length prefix here. variables and switches must already exist with the
                // lengths used when saving.
                for (k = 0; k < variables.length; k++) {
                    variables[k] = dataIn.readInt();
                }

                for (k = 0; k < switches.length; k++) {
                    switches[k] = dataIn.readBoolean();
                }

                loadedScene = dataIn.readInt();
                sceneId = dataIn.readInt();
                // Player fields are written into the existing player object, so player must
                // already be set.
                player.direction = dataIn.readInt();
                player.tileX = dataIn.readInt();
                player.tileY = dataIn.readInt();
                player.speed = dataIn.readInt();
                startDirection = player.direction;
                startX = player.tileX;
                startY = player.tileY;
                // The stored mode is read only to advance the stream; loadedScene is then forced
                // to -1.
                loadedScene = -1;

                // Actor entries go into SceneScreen.currentScene, whose actor count must match the
                // scene that was saved.
                for (k = 0; k < SceneScreen.currentScene.actors.length; k++) {
                    SceneScreen.currentScene.actors[k].finished = dataIn.readBoolean();
                    SceneScreen.currentScene.actors[k].pixelX = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].pixelY = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].targetX = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].targetY = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].tileX = dataIn.readInt();
                    SceneScreen.currentScene.actors[k].tileY = dataIn.readInt();
                }

                // The last field in the record.
                TextBubble.defaultRows = dataIn.readInt();
                dataIn.close();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Writes the index record in the layout loadSaveSlots reads; an inactive slot takes a single
     * byte.
     */
    public static void saveSaveSlots() {
        int i = 0;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);
            for (i = 0; i < 3; i++) {
                dataOut.writeBoolean(saveSlots[i].active);
                if (saveSlots[i].active) {
                    dataOut.writeInt(saveSlots[i].year);
                    dataOut.writeInt(saveSlots[i].month);
                    dataOut.writeInt(saveSlots[i].day);
                    dataOut.writeInt(saveSlots[i].hour);
                    dataOut.writeInt(saveSlots[i].minute);
                }
            }
            // DataOutputStream writes straight through to the byte array, so its contents are
            // complete before close.
            GraphicsUtil.accessRecordStore(false, baos.toByteArray(), "GB2Record");
            dataOut.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Serializes the shared state into one slot's record; the order of these writes is the format
     * loadGame depends on.
     */
    public static void saveGame(int slot) {
        int s = 0;
        int i = 0;
        int k = 0;
        // Any exception is swallowed; a failure before accessRecordStore is reached writes
        // nothing.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);

            for (s = 0; s < stages.length; s++) {
                // Each role starts with its party flag, then its name in modified UTF-8.
                dataOut.writeBoolean(inParty[s]);
                dataOut.writeUTF(stages[s].name);
                dataOut.writeInt(stages[s].index);
                // Every array is preceded by its length so loadGame can size it before reading.
                dataOut.writeInt(stages[s].flags.length);
                for (i = 0; i < stages[s].flags.length; i++) {
                    dataOut.writeBoolean(stages[s].flags[i]);
                }
                dataOut.writeInt(stages[s].skills.size());
                for (i = 0; i < stages[s].skills.size(); i++) {
                    dataOut.writeInt(((Integer) stages[s].skills.get(i)).intValue());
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
                dataOut.writeInt(stages[s].animationId);
            }
            dataOut.writeInt(goodsCounts.length);
            for (i = 0; i < goodsCounts.length; i++) {
                dataOut.writeInt(goodsCounts[i]);
            }
            dataOut.writeInt(secondaryGoodsCounts.length);
            for (i = 0; i < secondaryGoodsCounts.length; i++) {
                dataOut.writeInt(secondaryGoodsCounts[i]);
            }
            dataOut.writeInt(propCounts.length);
            for (i = 0; i < propCounts.length; i++) {
                dataOut.writeInt(propCounts[i]);
            }

            dataOut.writeInt(gold);

            for (k = 0; k < variables.length; k++) {
                dataOut.writeInt(variables[k]);
            }

            for (k = 0; k < switches.length; k++) {
                dataOut.writeBoolean(switches[k]);
            }

            dataOut.writeInt(loadedScene);
            dataOut.writeInt(sceneId);
            dataOut.writeInt(player.direction);
            dataOut.writeInt(player.tileX);
            dataOut.writeInt(player.tileY);
            dataOut.writeInt(player.speed);

            // Seven values per actor in the current scene: the finished flag, then pixel, target
            // and tile coordinates.
            for (k = 0; k < SceneScreen.currentScene.actors.length; k++) {
                dataOut.writeBoolean(SceneScreen.currentScene.actors[k].finished);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].pixelX);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].pixelY);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].targetX);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].targetY);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].tileX);
                dataOut.writeInt(SceneScreen.currentScene.actors[k].tileY);
            }

            dataOut.writeInt(TextBubble.defaultRows);

            GraphicsUtil.accessRecordStore(false, baos.toByteArray(), "GB2Record" + slot);
            dataOut.close();
        } catch (Exception ex) {
        }
    }
}
