/*
 * Variable 15 rising over 50 frames with no input shows a parallel page running on its own.
 * Variable 18 counts touches: walking onto the touch tile raises it to 1 and opens a message, and
 * stepping off and back on raises it to 2. The player ends on row 15.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class TriggersTest {
  @Test
  public void aParallelPageRunsOnItsOwnAndATouchPageFiresEachTimeThePlayerStepsOnIt() {
    Game.newGameReady();
    int ticks = GameState.variables[15];
    Game.frames(50);
    assertTrue(GameState.variables[15] > ticks);

    Game.walk(-2, true, 13, true);
    Game.walk(-4, false, 12, true);
    assertEquals(0, GameState.variables[18]);
    Game.walk(-2, true, 16, false);
    Game.closeMessage();
    Game.frames(20);
    assertFalse(GameState.menuOpen);
    assertEquals(1, GameState.variables[18]);

    Game.walk(-1, true, 15, true);
    Game.walk(-2, true, 16, false);
    Game.closeMessage();
    Game.walk(-1, true, 15, true);
    assertEquals(2, GameState.variables[18]);
    assertEquals(15, GameState.player.tileY);
  }
}
