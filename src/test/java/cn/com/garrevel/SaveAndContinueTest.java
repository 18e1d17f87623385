/*
 * Saves a game in slot 0 through the item menu's save screen, then restarts the game in the same
 * emulator and continues the save from the title. restart quits the MIDlet and runs Continue in a
 * new class loader. So every GameState value Continue checks was read back from the record store,
 * not left in memory.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameScene;
import unnamed.GameState;
import unnamed.ItemScene;
import unnamed.SaveMenuScreen;
import unnamed.SceneScreen;

@RunWith(InGame.class)
public class SaveAndContinueTest {
  @Test
  public void aSavedGameContinuesInANewStartOfTheGame() throws Throwable {
    Game.newGameReady();
    Game.walk(-2, true, 13, true);
    Game.walk(-4, false, 6, true);
    // Marker values for Continue to find after the restart.
    GameState.switches[50] = true;
    GameState.variables[50] = 77;
    GameState.goodsCounts[0] = 3;
    GameState.gold = 321;

    Game.press(-7);
    Game.waitForScene(ItemScene.class);
    Game.press(-2);
    Game.press(-2);
    Game.press(-5);
    Game.press(-5);
    Game.waitForScene(SaveMenuScreen.class);
    Game.press(-5);
    Game.closeMessage();
    // The slot's time is checked against GMT plus eight hours. Calendar months start at 0, hence
    // the plus one below.
    Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    now.setTime(new Date(System.currentTimeMillis() + 8 * 60 * 60 * 1000L));
    assertTrue(GameState.saveSlots[0].active);
    assertEquals(now.get(Calendar.YEAR), GameState.saveSlots[0].year);
    assertEquals(now.get(Calendar.MONTH) + 1, GameState.saveSlots[0].month);
    assertEquals(now.get(Calendar.HOUR_OF_DAY), GameState.saveSlots[0].hour);
    assertEquals(0x303030, Game.pixel(22, 106));
    assertEquals(0xFFFFFF, Game.pixel(63, 115));

    Game.restart(Continue.class);
  }

  /** Runs in the new start of the game. */
  public static class Continue implements Runnable {
    public void run() {
      Game.toTitle();
      Game.press(-2);
      Game.press(-5);
      Game.waitForScene(SaveMenuScreen.class);
      Game.press(-2);
      Game.press(-5);
      Game.frames(10);
      // This test saved only slot 0, so choosing the slot below it leaves the menu open.
      assertTrue(Game.scene() instanceof SaveMenuScreen);

      Game.press(-1);
      Game.press(-5);
      Game.waitFor("the saved map", new Game.Condition() {
        public boolean holds() {
          return GameState.loadedScene == 23 && SceneScreen.currentScene instanceof GameScene
              && Game.scene() instanceof SceneScreen;
        }
      });
      // Tile (6, 13) is where the two walks left the player, and direction 3 is the one the last
      // walk, to the right, left them facing.
      assertEquals(6, GameState.player.tileX);
      assertEquals(13, GameState.player.tileY);
      assertEquals(3, GameState.player.direction);
      assertTrue(GameState.switches[50]);
      assertTrue(GameState.switches[115]);
      assertEquals(77, GameState.variables[50]);
      assertEquals(3, GameState.goodsCounts[0]);
      assertEquals(321, GameState.gold);
    }
  }
}
