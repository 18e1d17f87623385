/*
 * Checks that a new game puts the player at tile (5, 12) with variables 16 and 17 at 20000, and
 * that closing the welcome sets switch 115.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class NewGameTest {
  @Test
  public void aNewGameStartsOnMapTwentyThreeAtTheStartTile() {
    Game.newGame();
    assertEquals(5, GameState.player.tileX);
    assertEquals(12, GameState.player.tileY);
    assertEquals(20000, GameState.variables[16]);
    assertEquals(20000, GameState.variables[17]);
    Game.closeMessage();
    Game.waitForSwitch(115);
  }
}
