/*
 * Talks to the trader at row 11, column 4 of the village and swaps goods on its SelectionScreen.
 * The first character gives good 0 and gets good 1, and the second does the reverse. It then opens
 * a message from the screen and leaves it with Back, which sets switch 22.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.FadeScreen;
import unnamed.GameState;
import unnamed.SceneScreen;
import unnamed.SelectionScreen;

@RunWith(InGame.class)
public class ExchangeTest {
  @Test
  public void theTraderLetsTheTwoCharactersSwapGoods() {
    Game.toVillage();
    Game.visit(11, 4);
    Game.press(-5);
    Game.closeMessage();
    SelectionScreen exchange = (SelectionScreen) Game.waitForScene(SelectionScreen.class);
    assertEquals(1, GameState.goodsCounts[0]);
    assertEquals(1, GameState.secondaryGoodsCounts[1]);

    Game.press(-5);
    Game.press(-5);
    Game.press(-4);
    Game.press(-5);
    assertEquals(0, GameState.goodsCounts[0]);
    assertEquals(2, GameState.goodsCounts[1]);
    assertEquals(0, GameState.secondaryGoodsCounts[1]);
    assertEquals(2, GameState.secondaryGoodsCounts[0]);

    Game.press(-5);
    Game.press(-2);
    Game.press(-5);
    Game.waitForScene(FadeScreen.class);
    Game.closeMessage();
    // The same screen object comes back after the message, so the screen is resumed rather than
    // built again.
    assertEquals(exchange, Game.waitForScene(SelectionScreen.class));
    Game.press(-7);
    Game.waitForScene(SceneScreen.class);
    Game.waitForSwitch(22);
  }
}
