/*
 * From the title, two presses of -1 wrap from item 1 to 7 and then to 6, whose slot at y 236 (136
 * + 20 × 5) is lit. Confirm shows a black screen, and back returns to the menu with the MIDlet
 * still set. Confirm then -6 quits, after the platform prints its request to open LINK.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class TitleExitTest {
  static final String LINK = "MIDlet requests that the device handle the following URL: http://portal.example/gamecms/go/jpgd";

  @Test
  public void itemSixBackReturnsToTheMenuAndConfirmOpensTheLinkAndQuits() {
    Game.toTitle();
    Game.press(-1);
    Game.press(-1);
    assertEquals(0xFFD040, Game.pixel(60, 236));

    Game.press(-5);
    assertEquals(0x000000, Game.pixel(5, 5));
    Game.press(-7);
    assertEquals(0xFFD040, Game.pixel(60, 236));
    assertNotNull(GameMIDlet.instance);

    Game.press(-5);
    Game.press(-6);
    Game.waitForQuit();
    Game.frames(4);
    assertTrue(Game.printed().indexOf(LINK) >= 0);
  }
}
