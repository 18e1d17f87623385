package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameScene;
import unnamed.GameState;
import unnamed.SceneScreen;

@RunWith(InGame.class)
public class TransferTest {
  /** Walks until the player stands on the centre of a tile (or its tile, when centred is false). */
  static void walk(int key, final boolean vertical, final int tile, final boolean centred) {
    Game.hold(key, new Game.Condition() {
      public boolean holds() {
        return centred ? (vertical ? GameState.player.pixelY : GameState.player.pixelX) == tile * 16 + 8
            : (vertical ? GameState.player.tileY : GameState.player.tileX) == tile;
      }
    });
  }

  static void waitForMap(final int scene) {
    Game.waitFor("map " + scene, new Game.Condition() {
      public boolean holds() {
        return GameState.gameMode == scene && SceneScreen.currentScene instanceof GameScene
            && GameState.player != null && GameState.level.mapCols == (scene == 23 ? 20 : 15);
      }
    });
    Game.frames(12);
  }

  @Test
  public void theDoorLeadsToTheNextVillageAndItsDoorLeadsBack() {
    Game.newGameReady();
    walk(-2, true, 13, true);
    walk(-4, false, 18, true);
    walk(-1, true, 12, false);
    waitForMap(24);
    assertEquals(7, GameState.player.tileX);
    assertEquals(17, GameState.player.tileY);
    assertEquals(2, GameState.player.duration);

    walk(-2, true, 18, false);
    waitForMap(23);
    assertEquals(17, GameState.player.tileX);
    assertEquals(12, GameState.player.tileY);
    assertEquals(1, GameState.player.duration);
  }
}
