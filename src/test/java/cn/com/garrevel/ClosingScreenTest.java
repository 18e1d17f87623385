/*
 * From the title menu, checks that Back from the item in the slot at y 256 returns to the menu,
 * and that the closing screen ends the MIDlet without printing TitleExitTest's link.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class ClosingScreenTest {
  @Test
  public void itemSevenBackReturnsToTheMenuAndTheClosingScreenQuits() {
    Game.toTitle();
    // Up from the first item moves the highlight to the slot at y 256.
    Game.press(-1);
    assertEquals(0xFFD040, Game.pixel(60, 256));

    Game.press(-5);
    assertEquals(0x000000, Game.pixel(120, 160));
    Game.press(-7);
    assertEquals(0xFFD040, Game.pixel(60, 256));

    Game.press(-5);
    Game.press(-6);
    assertEquals(0x404040, Game.pixel(61, 146));
    assertNotNull(GameMIDlet.instance);
    Game.press(-7);
    Game.waitForQuit();
    assertTrue(Game.printed().indexOf(TitleExitTest.LINK) < 0);
  }
}
