/*
 * Visits the teacher four times and picks mode 0 to 3 by pressing -2 that many times before
 * confirming. Each lesson opens a TutorialScreen whose bar must end just after its FIRST sequence.
 * Confirm is pressed until the lesson closes, and the test then waits for switch 21 and for actor
 * 4's script to finish.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;
import unnamed.SceneScreen;
import unnamed.TutorialScreen;

@RunWith(InGame.class)
public class TutorialTest {
  /** Animation 84 draws a bar ten pixels wide per sequence, from x 40 at y 160. */
  private static final int BAR = 0xFFD040;
  /** The sequence each mode first shows. */
  private static final int[] FIRST = {0, 12, 10, 14};

  @Test
  public void theTeacherGivesEachOfTheFourLessons() {
    Game.toVillage();
    Game.visit(15, 10);
    for (int mode = 0; mode < 4; mode++) {
      Game.press(-4);
      Game.press(-5);
      Game.waitForMessage();
      Game.frames(2);
      for (int k = 0; k < mode; k++) {
        Game.press(-2);
      }
      Game.press(-5);
      TutorialScreen lesson = (TutorialScreen) Game.waitForScene(TutorialScreen.class);
      // For mode 1, 40 + 10 × (12 + 1) = 170, so x 165 is lit and x 175 is not.
      int end = 40 + 10 * (FIRST[mode] + 1);
      assertEquals(BAR, Game.pixel(end - 5, 160));
      assertNotEquals(BAR, Game.pixel(end + 5, 160));
      for (int presses = 0; Game.scene() == lesson; presses++) {
        // 200 presses is a cap, so a lesson that never closes fails instead of hanging.
        assertTrue("lesson " + mode + " ends", presses < 200);
        Game.press(-5);
      }
      Game.waitForScene(SceneScreen.class);
      Game.waitFor("the teacher's event to end", new Game.Condition() {
        public boolean holds() {
          return GameState.switches[21] && !Game.actor(4).stats.hasCommands();
        }
      });
      // Cleared so the next lesson's wait sees the teacher set it again.
      GameState.switches[21] = false;
    }
  }
}
