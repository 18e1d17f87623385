/*
 * Talks to the woman from a new game. Pressing -1 faces her and -5 opens her message, and switch
 * 10 and variable 10 change only after that message closes. The second choice sets variable 11 to
 * 2, and the left soft key (-6) sets switch 11 but not 12. A last timed message must then close on
 * its own, with no game errors logged.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class TalkTest {
  @Test
  public void talkingToTheWomanRunsHerEventAndTakesTheChosenBranches() {
    Game.newGameReady();
    Game.press(-1);
    // The press turns the player to direction 2 without leaving row 12.
    assertEquals(2, GameState.player.direction);
    assertEquals(12, GameState.player.tileY);
    Game.press(-5);
    Game.waitForMessage();
    assertFalse(GameState.switches[10]);
    Game.closeMessage();

    Game.waitForMessage();
    assertTrue(GameState.switches[10]);
    assertEquals(5, GameState.variables[10]);
    Game.press(-2);
    Game.press(-5);

    Game.waitForMessage();
    assertEquals(2, GameState.variables[11]);
    assertEquals("Đồng ý", GameState.dialogBox.leftOption);
    Game.press(-6);
    Game.waitForSwitch(11);
    assertFalse(GameState.switches[12]);

    Game.waitForMessage();
    assertTrue(GameState.messageOpen);
    Game.closeMessage();
    Game.waitForMessage();
    Game.waitFor("the timed message to close by itself", new Game.Condition() {
      public boolean holds() {
        return !GameState.menuOpen;
      }
    });
    assertEquals("", Game.gameErrors());
  }
}
