/*
 * Talks to the actor at row 7, column 4 of the village and follows what comes next: scene 70, then
 * scene 71, each closed with confirm. The player ends back on map 30 at tile (4, 7), facing
 * direction 1.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;
import unnamed.Scene2;
import unnamed.SceneScreen;

@RunWith(InGame.class)
public class CutsceneTest {
  /**
   * The scene number changes before the Scene2 and its screen are in place, so all three
   * conditions are needed. The twelve frames let the scene draw before a pixel is read.
   */
  private static void waitForCutscene(final int scene) {
    Game.waitFor("cut-scene " + scene, new Game.Condition() {
      public boolean holds() {
        return GameState.loadedScene == scene && SceneScreen.currentScene instanceof Scene2
            && Game.scene() instanceof SceneScreen;
      }
    });
    Game.frames(12);
  }

  @Test
  public void theStoryIsAnAnimationThenAPictureThenBackToTheVillage() {
    Game.toVillage();
    Game.visit(7, 4);
    Game.press(-5);
    Game.closeMessage();

    waitForCutscene(70);
    assertEquals(0x808080, Game.pixel(120, 160));
    Game.closeMessage();
    waitForCutscene(71);
    assertEquals(0x202020, Game.pixel(5, 5));
    Game.closeMessage();

    Game.waitForMap(30);
    assertEquals(4, GameState.player.tileX);
    assertEquals(7, GameState.player.tileY);
    assertEquals(1, GameState.player.direction);
  }
}
