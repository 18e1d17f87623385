package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.TextScreen;
import unnamed.TitleScreen;

@RunWith(InGame.class)
public class HelpTest {
  /** The top of TextBox's scrollbar, where its thumb sits while the text is scrolled to the top. */
  private static final int THUMB = 0x5AF6F6;

  @Test
  public void helpScrollsAndBackReturnsToTheTitle() {
    TitleScreen title = Game.toTitle();
    Game.press(-2);
    Game.press(-2);
    Game.press(-2);
    Game.press(-5);
    Game.waitForScene(TextScreen.class);
    assertEquals(THUMB, Game.pixel(224, 61));

    for (int i = 0; i < 10; i++) {
      Game.press(56);
    }
    assertNotEquals(THUMB, Game.pixel(224, 61));
    for (int i = 0; i < 10; i++) {
      Game.press(50);
    }
    assertEquals(THUMB, Game.pixel(224, 61));

    Game.press(-7);
    assertEquals(title, Game.waitForScene(TitleScreen.class));
  }
}
