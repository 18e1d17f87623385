/*
 * Pauses the MIDlet on the map and checks the results. The music stops, the left edge turns black
 * and variable 17 holds. A right key press resumes without moving the player from column 5, after
 * which variable 17 falls again.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class PauseTest {
  @Test
  public void pausingTheMidletDimsTheMapUntilAKey() throws Exception {
    Game.newGameReady();
    assertTrue(TitleMenuTest.musicState() == javax.microedition.media.Player.STARTED);

    GameMIDlet.instance.pauseApp();
    assertTrue(Core.isPaused());
    Game.frames(2);
    assertTrue(TitleMenuTest.musicState() != javax.microedition.media.Player.STARTED);
    int energy = GameState.variables[17];
    assertEquals(0x000000, Game.pixel(2, 160));

    Game.frames(12);
    assertTrue(Core.isPaused());
    // Twelve frames with no change show that the loop does not spend energy while paused.
    assertEquals(energy, GameState.variables[17]);
    Game.press(-4);
    assertFalse(Core.isPaused());
    assertEquals(5, GameState.player.tileX);
    Game.frames(4);
    assertTrue(GameState.variables[17] < energy);
  }
}
