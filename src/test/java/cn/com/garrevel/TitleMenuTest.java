/*
 * Checks the title menu. It wraps from item 1 up to 7 and back, and item 3 toggles sound: -4 turns
 * it off, greys the slot and stops the title music on track 6; -3 turns it back on and restarts
 * the music.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;
import unnamed.SoundPlayer;

@RunWith(InGame.class)
public class TitleMenuTest {
  /** /menu/menu.anu fills the slot of the selected item, yellow with sound on, grey with it off. */
  private static int slot(int item) {
    // Item 1 is at y 136 and each later item is 20 lower, so item 3 is at 176.
    return Game.pixel(60, 136 + 20 * (item - 1));
  }

  static int musicState() throws Exception {
    // Reads SoundPlayer's private player field by reflection to get the Player's state.
    Field field = SoundPlayer.class.getDeclaredField("player");
    field.setAccessible(true);
    return ((Player) field.get(GameState.sound)).getState();
  }

  @Test
  public void theMenuWrapsAndItemThreeTogglesTheSoundAndTheTitleMusic() throws Exception {
    Game.toTitle();
    assertEquals(0xFFD040, slot(1));
    assertEquals(6, GameState.sound.currentTrack);
    assertEquals(Player.STARTED, musicState());

    Game.press(-1);
    assertEquals(0xFFD040, slot(7));
    Game.press(-2);
    assertEquals(0xFFD040, slot(1));
    Game.press(-2);
    Game.press(-2);
    assertEquals(0xFFD040, slot(3));

    Game.press(-4);
    assertFalse(GameState.soundOn);
    // Two frames let the menu redraw before the slot's pixel is read.
    Game.frames(2);
    assertEquals(0x808080, slot(3));
    assertTrue(musicState() != Player.STARTED);

    Game.press(-3);
    assertTrue(GameState.soundOn);
    Game.frames(2);
    assertEquals(0xFFD040, slot(3));
    assertEquals(Player.STARTED, musicState());
  }
}
