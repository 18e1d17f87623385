/*
 * From the new-game map, opens the item menu with Back, closes it and opens it again, then uses
 * three bag cells. Cell 0 opens a message, after which the same ItemScene returns. The next item
 * is reached with three moves right and is eaten. A later one, two moves left, closes the menu and
 * runs an event on the map that ends with switch 30.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.FadeScreen;
import unnamed.GameState;
import unnamed.ItemScene;
import unnamed.SceneScreen;

@RunWith(InGame.class)
public class ItemMenuTest {
  /** From the tabs: down to the bag, confirm, then right to the given cell. */
  private static void chooseCell(int cell) {
    Game.press(-2);
    Game.press(-5);
    for (int k = 0; k < cell; k++) {
      Game.press(-4);
    }
    Game.press(-5);
  }

  @Test
  public void eatingInspectingAndUsingItemsFromTheMenu() {
    Game.newGameReady();
    Game.walk(-2, true, 13, true);
    Game.walk(-4, false, 11, true);
    Game.press(-1);
    // Facing up from (11, 13), the target tile stays in column 11.
    assertEquals(11, GameState.player.getTarget().tileX);

    Game.press(-7);
    ItemScene menu = (ItemScene) Game.waitForScene(ItemScene.class);
    Game.press(-7);
    Game.waitForScene(SceneScreen.class);
    Game.press(-7);
    menu = (ItemScene) Game.waitForScene(ItemScene.class);
    // With energy at 5000, eating good 6 leaves 14000, so that item adds 9000.
    GameState.variables[17] = 5000;

    chooseCell(0);
    Game.press(-2);
    Game.press(-5);
    Game.waitForScene(FadeScreen.class);
    Game.closeMessage();
    assertEquals(menu, Game.waitForScene(ItemScene.class));

    Game.press(-4);
    Game.press(-4);
    Game.press(-4);
    Game.press(-5);
    Game.press(-5);
    Game.closeMessage();
    assertEquals(0, GameState.goodsCounts[6]);
    assertEquals(14000, GameState.variables[17]);

    Game.press(-3);
    Game.press(-3);
    Game.press(-5);
    Game.press(-5);
    Game.waitForScene(SceneScreen.class);
    // Leaving the menu for the map already sets switch 60 and variable 60; the two messages that
    // follow must close before switch 30 is set.
    assertTrue(GameState.switches[60]);
    assertEquals(1, GameState.variables[60]);
    Game.closeMessage();
    Game.closeMessage();
    Game.waitForSwitch(30);
    assertEquals(0, GameState.goodsCounts[1]);
  }
}
