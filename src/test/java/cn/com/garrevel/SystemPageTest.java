/*
 * Opens the village menu with -7, where the row two down gives a message instead of saving and
 * leaves the same menu open. After -4 each -5 flips soundOn; then -2 and -5 open a text screen
 * that -7 leaves, and -2 and -5 once more reach the title.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;
import unnamed.ItemScene;
import unnamed.TextScreen;
import unnamed.TitleScreen;

@RunWith(InGame.class)
public class SystemPageTest {
  @Test
  public void theVillageRefusesSavingAndTheSystemButtonsWork() {
    Game.toVillage();
    Game.press(-7);
    ItemScene menu = (ItemScene) Game.waitForScene(ItemScene.class);
    Game.press(-2);
    Game.press(-2);
    Game.press(-5);
    Game.press(-5);
    Game.waitForMessage();
    Game.closeMessage();
    assertTrue(Game.scene() == menu);

    Game.press(-4);
    assertTrue(GameState.soundOn);
    Game.press(-5);
    assertFalse(GameState.soundOn);
    Game.press(-5);
    assertTrue(GameState.soundOn);

    Game.press(-2);
    Game.press(-5);
    Game.waitForScene(TextScreen.class);
    Game.press(-7);
    Game.waitForScene(ItemScene.class);

    Game.press(-2);
    Game.press(-5);
    Game.waitForScene(TitleScreen.class);
  }
}
