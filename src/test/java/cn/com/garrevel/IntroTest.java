/*
 * Talks to the actor at row 15, column 4 and checks the IntroScreen's bar. After the first step it
 * covers x 45 but not x 55. One confirm after eighteen frames extends it to x 55. Confirm then
 * steps through to the end and back to the map.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.IntroScreen;
import unnamed.SceneScreen;

@RunWith(InGame.class)
public class IntroTest {
  /** Animation 85 draws a bar that grows ten pixels a step, from x 40 at y 160. */
  private static final int BAR = 0xFFD040;

  @Test
  public void theSageShowsTheIntroductionStepByStep() {
    Game.toVillage();
    Game.visit(15, 4);
    Game.press(-5);
    Game.closeMessage();
    IntroScreen intro = (IntroScreen) Game.waitForScene(IntroScreen.class);
    assertEquals(BAR, Game.pixel(45, 160));
    assertNotEquals(BAR, Game.pixel(55, 160));
    Game.frames(18);
    Game.press(-5);
    assertEquals(BAR, Game.pixel(55, 160));

    // The assertion ends the loop after 200 presses instead of letting it wait forever.
    for (int presses = 0; Game.scene() == intro; presses++) {
      assertTrue("the introduction ends", presses < 200);
      Game.press(-5);
    }
    Game.waitForScene(SceneScreen.class);
    Game.closeMessage();
  }
}
