package cn.com.garrevel;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.TitleScreen;

@RunWith(InGame.class)
public class BackToTitleTest {
  /** From a new game to the village, where the gatekeeper offers the title, quitting or staying. */
  static void askTheGatekeeper() {
    Game.toVillage();
    Game.visit(7, 10);
    Game.press(-4);
    Game.press(-5);
    Game.waitForMessage();
    Game.frames(2);
  }

  @Test
  public void theGatekeeperCanSendThePlayerBackToTheTitle() {
    askTheGatekeeper();
    Game.press(-5);
    Game.waitForScene(TitleScreen.class);
  }
}
