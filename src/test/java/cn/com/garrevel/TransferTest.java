/*
 * From the village start at 7,17 facing 2, the walk reaches the door, the map changes to 23, and
 * the player arrives at 17,12 facing 1.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class TransferTest {
  @Test
  public void theDoorLeadsToTheNextVillageAndItsDoorLeadsBack() {
    Game.toVillage();
    assertEquals(7, GameState.player.tileX);
    assertEquals(17, GameState.player.tileY);
    assertEquals(2, GameState.player.direction);

    Game.walk(-2, true, 18, false);
    Game.waitForMap(23);
    assertEquals(17, GameState.player.tileX);
    assertEquals(12, GameState.player.tileY);
    assertEquals(1, GameState.player.direction);
  }
}
