/*
 * Talks to the man at column 6 of the start map. His event sets variables 12, 13 and 14 before its
 * message. After the message variable 14 is still 1, so the common event did not run again. Once
 * his commands run out, the player walks away with no game errors printed.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class LoopEventTest {
  @Test
  public void theManRunsHisConditionLoopAndCommonEventOnceAndTheEventEnds() {
    Game.newGameReady();
    Game.walk(-4, false, 6, true);
    Game.press(-5);
    Game.waitForMessage();
    assertEquals(200, GameState.variables[12]);
    assertEquals(1, GameState.variables[13]);
    assertEquals(1, GameState.variables[14]);
    Game.closeMessage();
    Game.waitFor("the man's event to end", new Game.Condition() {
      public boolean holds() {
        return !Game.actor(2).stats.hasCommands();
      }
    });
    assertEquals(1, GameState.variables[14]);
    assertFalse(GameState.menuOpen);

    Game.walk(-2, true, 13, true);
    assertEquals(13, GameState.player.tileY);
    assertEquals("", Game.gameErrors());
  }
}
