/*
 * Covers the postman in the village. Talking to him opens ResultScreen, and leaving it on the
 * confirm path (-6, then key 53) or with back (-7) returns to the map with switch 24 set and
 * switch 23 still false. A hand-built command 46, whose two bodies at 1 to 2 and 3 to 4 follow a
 * condition's layout, then goes through the same screen and keys and must run the first body only.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;
import unnamed.ObjectSlot;
import unnamed.ResultScreen;
import unnamed.SceneScreen;
import unnamed.StageData;
import unnamed.Stats;

@RunWith(InGame.class)
public class SendTest {
  private static void talkToThePostman() {
    Game.press(-4);
    Game.press(-5);
    Game.closeMessage();
    Game.waitForScene(ResultScreen.class);
  }

  @Test
  public void theShippedLetterIsNotSentAndOnlyASuccessCodeTakesTheSentBranch() {
    Game.toVillage();
    Game.visit(11, 10);
    talkToThePostman();
    Game.press(-6);
    Game.frames(4);
    Game.press(53);
    Game.waitForScene(SceneScreen.class);
    Game.closeMessage();
    Game.waitForSwitch(24);
    assertFalse(GameState.switches[23]);

    // Cleared so the wait below sees the second talk set it again.
    GameState.switches[24] = false;
    talkToThePostman();
    Game.press(-7);
    Game.waitForScene(SceneScreen.class);
    Game.closeMessage();
    Game.waitForSwitch(24);
    assertFalse(GameState.switches[23]);

    StageData own = new StageData();
    own.effects = new ObjectSlot[] {
        ScriptRulesTest.cmd(46, ScriptRulesTest.i(0), "Thư", "", "", ScriptRulesTest.i(1), ScriptRulesTest.i(2),
            ScriptRulesTest.i(3), ScriptRulesTest.i(4)),
        ScriptRulesTest.cmd(16, ScriptRulesTest.i(25), Boolean.TRUE), ScriptRulesTest.cmd(100),
        ScriptRulesTest.cmd(16, ScriptRulesTest.i(26), Boolean.TRUE), ScriptRulesTest.cmd(100)};
    own.stats = new Stats();
    own.stats.load(own);
    own.stats.run();
    Game.waitForScene(ResultScreen.class);
    Game.press(-6);
    Game.frames(4);
    Game.press(53);
    Game.waitForScene(SceneScreen.class);
    // No frames pass between these calls, and 20 is a cap so a stuck script ends the loop.
    for (int calls = 0; own.stats.hasCommands() && calls < 20; calls++) {
      own.stats.run();
    }
    assertTrue(GameState.switches[25]);
    assertFalse(GameState.switches[26]);
  }
}
