package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.LineReader;
import unnamed.TextScreen;
import unnamed.TitleScreen;

@RunWith(InGame.class)
public class HelpTest {
  /** The top of TextBox's scrollbar, where its thumb sits while the text is scrolled to the top. */
  private static final int THUMB = 0x5AF6F6;

  @Test
  public void helpScrollsAndBackReturnsToTheTitle() {
    TitleScreen title = Game.toTitle();
    // Three presses down from the first item select help.
    Game.press(-2);
    Game.press(-2);
    Game.press(-2);
    Game.press(-5);
    Game.waitForScene(TextScreen.class);
    // The thumb starts at the top.
    assertEquals(THUMB, Game.pixel(224, 61));

    for (int i = 0; i < 10; i++) {
      // Key 56 ('8') scrolls down; ten presses move the thumb off the top. Key 50 ('2') brings it
      // back.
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

  /** The help text ends with a line break: after its count and its lines, the reader is at the end. */
  @Test
  public void theReaderEndsAfterTheLastLine() throws IOException {
    LineReader reader = new LineReader("/help.txt");
    // The first line gives the count of lines that follow.
    for (int lines = Integer.parseInt(reader.readLine()); lines > 0; lines--) {
      reader.readLine();
    }
    try {
      // Past the last line the reader must throw EOFException rather than return a line.
      fail("read past the end: " + reader.readLine());
    } catch (EOFException expected) {
    }
  }
}
