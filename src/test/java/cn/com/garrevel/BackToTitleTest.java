package cn.com.garrevel;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.TitleScreen;

@RunWith(InGame.class)
public class BackToTitleTest {
  @Test
  public void theGatekeeperCanSendThePlayerBackToTheTitle() {
    Game.toVillage();
    Game.visit(7, 10);
    Game.press(-4);
    Game.press(-5);
    Game.waitForMessage();
    Game.frames(2);
    Game.press(-5);
    Game.waitForScene(TitleScreen.class);
  }
}
