/*
 * Holds -2 from the new-game start until the player stops at 5,13, then holds -3 until column 2,
 * checking the tile, pixel and camera positions along the way.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class WalkTest {
  @Test
  public void walkingMovesThePlayerAndTheCameraUntilAWallStopsIt() {
    Game.newGameReady();
    // The start is row 12, whose centre is 12 × 16 + 8 = 200, and the camera keeps it 160 pixels
    // below its top.
    assertEquals(200 - 160, GameState.level.scrollY);

    // A condition that never holds leaves the stop to the hold itself, which here ends on row 13.
    Game.hold(-2, new Game.Condition() {
      public boolean holds() {
        return false;
      }
    });
    assertEquals(5, GameState.player.tileX);
    assertEquals(13, GameState.player.tileY);
    assertEquals(13 * 16 + 8, GameState.player.pixelY);
    // 216 - 160 gives a scroll of 56, the same 160-pixel offset as at the start.
    assertEquals(13 * 16 + 8 - 160, GameState.level.scrollY);

    Game.hold(-3, new Game.Condition() {
      public boolean holds() {
        return GameState.player.tileX == 2;
      }
    });
    assertEquals(2, GameState.player.tileX);
    assertEquals(13, GameState.player.tileY);
  }
}
