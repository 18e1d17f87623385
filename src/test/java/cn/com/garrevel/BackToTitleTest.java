package cn.com.garrevel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class BackToTitleTest {
  /** From a new game to the village, where the gatekeeper offers the title, quitting or staying. */
  static void askTheGatekeeper() {
    Game.toVillage();
    Game.visit(7, 10);
    // Right, then confirm, talks to the gatekeeper, whose answer opens the three-way choice.
    Game.press(-4);
    Game.press(-5);
    Game.waitForMessage();
    Game.frames(2);
  }

  @Test
  public void theGatekeeperCanSendThePlayerBackToTheTitleWhereANewGameStartsAnew() {
    askTheGatekeeper();
    // Confirm takes the first option, the title.
    Game.press(-5);
    Game.titleMenu();
    Game.chooseNewGame();
    // A new game starts on tile (5, 12) facing 0, as after a boot: nothing of the game just left
    // carries over.
    assertEquals(5, GameState.player.tileX);
    assertEquals(12, GameState.player.tileY);
    assertEquals(0, GameState.player.direction);
  }
}
