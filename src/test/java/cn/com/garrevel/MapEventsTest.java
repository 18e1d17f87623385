/*
 * Runs two events on the start map. The first sets switch 14, plays track 1, moves actor 5, hides
 * actor 6 and writes tile value 1 into the map. The second, after a fade, gives gold, loaves and a
 * prop, adds party member 1 and changes the stage data.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.FadeScreen;
import unnamed.GameScene;
import unnamed.GameState;

@RunWith(InGame.class)
public class MapEventsTest {
  @Test
  public void theConjurerAndTheOldManRunTheirEvents() {
    GameScene map = Game.newGameReady();
    Game.walk(-3, false, 4, true);
    Game.press(-5);
    Game.closeMessage();
    Game.waitForSwitch(14);
    assertEquals(1, GameState.sound.currentTrack);
    assertEquals(14, Game.actor(5).tileX);
    assertFalse(Game.actor(6).hasSprite);
    assertEquals(1, map.mapData[3][10]);
    assertEquals(1, map.mapData[3][11]);
    assertFalse(GameState.scrolling);

    Game.walk(-4, false, 6, true);
    Game.walk(-1, true, 11, true);
    Game.walk(-4, false, 9, true);
    Game.press(-1);
    Game.press(-5);
    // The totals are read before the message is closed, so the gain of 50 gold and 2 loaves is
    // measured from here.
    int gold = GameState.gold;
    int loaves = GameState.goodsCounts[0];
    Game.closeMessage();
    Game.waitForScene(FadeScreen.class);
    Game.closeMessage();
    Game.waitForSwitch(13);
    assertEquals(gold + 50, GameState.gold);
    assertEquals(loaves + 2, GameState.goodsCounts[0]);
    assertEquals(1, GameState.propCounts[0]);
    assertTrue(GameState.inParty[1]);
    assertEquals("Bình", GameState.stages[1].name);
    assertEquals(2, GameState.stages[0].level);
    assertEquals(0, GameState.stages[0].items[0]);
    assertEquals("", Game.gameErrors());
  }
}
