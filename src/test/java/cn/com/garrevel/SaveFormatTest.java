/*
 * Checks GameState's save format in two tests that share one running game: a full save and load
 * through slot 2, and the table of save slots. Each test sets values, writes them, overwrites them
 * in memory, reads them back and compares.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Actor;
import unnamed.GameScene;
import unnamed.GameState;
import unnamed.SaveSlot;
import unnamed.SceneScreen;

/** What GameState writes to the record store is what it reads back; the world stands still meanwhile. */
@RunWith(InGame.class)
public class SaveFormatTest {
  @Before
  public void onAPausedMap() {
    // Both tests run in the same game, so only the first builds a new game. The pause keeps the
    // world from moving between save and load.
    if (!(SceneScreen.currentScene instanceof GameScene)) {
      Game.newGameReady();
      GameMIDlet.instance.pauseApp();
      Game.frames(2);
    }
  }

  @Test
  public void aSavedGameReadsBackItsStateAndItsActorsPixelPositions() {
    Actor talker = Game.actor(1);
    // Neither 120 nor 152 is a multiple of 16, so a save that kept only tiles would not bring them
    // back.
    talker.pixelX = talker.targetX = 120;
    talker.pixelY = talker.targetY = 152;
    talker.finished = true;
    GameState.switches[51] = true;
    GameState.variables[51] = 51;
    GameState.secondaryGoodsCounts[2] = 5;
    GameState.gold = 42;
    GameState.inParty[1] = true;
    GameState.player.tileX = 8;
    GameState.player.tileY = 9;
    GameState.player.direction = 3;
    GameState.saveGame(2);

    talker.pixelX = talker.targetX = talker.pixelY = talker.targetY = 0;
    talker.finished = false;
    GameState.switches[51] = false;
    GameState.variables[51] = 0;
    GameState.secondaryGoodsCounts[2] = 0;
    GameState.gold = 0;
    GameState.inParty[1] = false;
    GameState.loadGame(2);

    assertEquals(120, talker.pixelX);
    assertEquals(152, talker.pixelY);
    assertEquals(120, talker.targetX);
    assertTrue(talker.finished);
    assertTrue(GameState.switches[51]);
    assertEquals(51, GameState.variables[51]);
    assertEquals(5, GameState.secondaryGoodsCounts[2]);
    assertEquals(42, GameState.gold);
    assertTrue(GameState.inParty[1]);
    // The player's saved tile and direction come back as the start position, not on the player
    // object.
    assertEquals(8, GameState.startX);
    assertEquals(9, GameState.startY);
    assertEquals(3, GameState.startDirection);
    // loadGame leaves loadedScene at -1, and the line below sets the map's number 23 back for the
    // next test.
    assertEquals(-1, GameState.loadedScene);
    GameState.loadedScene = 23;
  }

  @Test
  public void theSlotTableReadsBackOnlyItsUsedSlots() {
    GameState.saveSlots[1].active = true;
    GameState.saveSlots[1].year = 2026;
    GameState.saveSlots[1].month = 12;
    GameState.saveSlots[1].day = 31;
    GameState.saveSlots[1].hour = 23;
    GameState.saveSlots[1].minute = 59;
    // An inactive slot with a year set shows whether unused slots are written.
    GameState.saveSlots[2].active = false;
    GameState.saveSlots[2].year = 1999;
    GameState.saveSaveSlots();
    GameState.loadSaveSlots();

    SaveSlot slot = GameState.saveSlots[1];
    assertTrue(slot.active);
    assertEquals(2026, slot.year);
    assertEquals(12, slot.month);
    assertEquals(31, slot.day);
    assertEquals(23, slot.hour);
    assertEquals(59, slot.minute);
    assertFalse(GameState.saveSlots[2].active);
    // The inactive slot's year reads back as 0, not 1999.
    assertEquals(0, GameState.saveSlots[2].year);
  }
}
