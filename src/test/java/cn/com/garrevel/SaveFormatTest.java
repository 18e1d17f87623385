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
    if (!(SceneScreen.currentScene instanceof GameScene)) {
      Game.newGameReady();
      GameMIDlet.instance.pauseApp();
      Game.frames(2);
    }
  }

  @Test
  public void aSavedGameReadsBackItsStateAndItsActorsPixelPositions() {
    Actor talker = Game.actor(1);
    talker.pixelX = talker.targetX = 120;
    talker.pixelY = talker.targetY = 152;
    talker.flagP = true;
    GameState.switches[51] = true;
    GameState.levelScores[51] = 51;
    GameState.weaponIds[2] = 5;
    GameState.bonusCount = 42;
    GameState.stageUnlocked[1] = true;
    GameState.player.tileX = 8;
    GameState.player.tileY = 9;
    GameState.player.duration = 3;
    GameState.saveGame(2);

    talker.pixelX = talker.targetX = talker.pixelY = talker.targetY = 0;
    talker.flagP = false;
    GameState.switches[51] = false;
    GameState.levelScores[51] = 0;
    GameState.weaponIds[2] = 0;
    GameState.bonusCount = 0;
    GameState.stageUnlocked[1] = false;
    GameState.loadGame(2);

    assertEquals(120, talker.pixelX);
    assertEquals(152, talker.pixelY);
    assertEquals(120, talker.targetX);
    assertTrue(talker.flagP);
    assertTrue(GameState.switches[51]);
    assertEquals(51, GameState.levelScores[51]);
    assertEquals(5, GameState.weaponIds[2]);
    assertEquals(42, GameState.bonusCount);
    assertTrue(GameState.stageUnlocked[1]);
    assertEquals(8, GameState.savedX);
    assertEquals(9, GameState.savedY);
    assertEquals(3, GameState.savedTime);
    assertEquals(-1, GameState.gameMode);
    GameState.gameMode = 23;
  }

  @Test
  public void theSlotTableReadsBackOnlyItsUsedSlots() {
    GameState.saveSlots[1].active = true;
    GameState.saveSlots[1].score = 2026;
    GameState.saveSlots[1].stage = 12;
    GameState.saveSlots[1].lives = 31;
    GameState.saveSlots[1].coins = 23;
    GameState.saveSlots[1].bestTime = 59;
    GameState.saveSlots[2].active = false;
    GameState.saveSlots[2].score = 1999;
    GameState.saveSaveSlots();
    GameState.loadSaveSlots();

    SaveSlot slot = GameState.saveSlots[1];
    assertTrue(slot.active);
    assertEquals(2026, slot.score);
    assertEquals(12, slot.stage);
    assertEquals(31, slot.lives);
    assertEquals(23, slot.coins);
    assertEquals(59, slot.bestTime);
    assertFalse(GameState.saveSlots[2].active);
    assertEquals(0, GameState.saveSlots[2].score);
  }
}
