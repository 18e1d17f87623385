/*
 * Checks that key 3 opens the area map only after the villager at row 6 of the middle column has
 * given it, that the map draws set colours at known points, and that up shifts what it draws.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.DirectionPad;
import unnamed.SceneScreen;

@RunWith(InGame.class)
public class MapScreenTest {
  @Test
  public void keyThreeShowsTheAreaMapOnceTheVillagerGaveIt() {
    Game.toVillage();
    Game.visit(6, 7);
    Game.press(51);
    Game.frames(10);
    assertTrue(Game.scene() instanceof SceneScreen);

    Game.press(-5);
    Game.closeMessage();
    Game.waitForSwitch(114);
    Game.press(51);
    Game.waitForScene(DirectionPad.class);
    assertEquals(0x323232, Game.pixel(25, 65));
    assertEquals(0xFF0000, Game.pixel(123, 119));
    assertEquals(0x0000FF, Game.pixel(92, 114));

    // After up, both grey points read 0x3C3C3C and the blue mark moves from (92, 114) to (109,
    // 144).
    Game.press(-1);
    assertEquals(0x3C3C3C, Game.pixel(25, 65));
    assertEquals(0x3C3C3C, Game.pixel(123, 119));
    assertEquals(0x0000FF, Game.pixel(88 + 21, 83 + 61));

    Game.press(-7);
    Game.waitForScene(SceneScreen.class);
  }
}
