/*
 * Checks that variables[17] falls while frames pass on the map. It also checks that variables[16],
 * lowered to 20, reaches zero and brings up scene 62, whose message leads back to the title.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;
import unnamed.Scene2;
import unnamed.SceneScreen;
import unnamed.TitleScreen;

@RunWith(InGame.class)
public class EnergyTest {
  @Test
  public void everyTurnTakesEnergyAndAtZeroTheGameEnds() {
    Game.newGameReady();
    int before = GameState.variables[17];
    Game.frames(10);
    assertTrue(GameState.variables[17] < before);

    GameState.variables[16] = 20;
    Game.waitFor("the exhaustion scene", new Game.Condition() {
      public boolean holds() {
        return GameState.loadedScene == 62 && SceneScreen.currentScene instanceof Scene2;
      }
    });
    // By the time scene 62 shows, the value has reached zero or below.
    assertTrue(GameState.variables[16] <= 0);
    Game.closeMessage();
    Game.waitForScene(TitleScreen.class);
  }
}
