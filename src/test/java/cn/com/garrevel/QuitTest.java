package cn.com.garrevel;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class QuitTest {
  @Test
  public void theGatekeeperCanEndTheGame() {
    Game.toVillage();
    Game.visit(7, 10);
    Game.press(-4);
    Game.press(-5);
    Game.waitForMessage();
    Game.frames(2);
    Game.press(-2);
    Game.press(-5);
    Game.waitFor("the MIDlet to end", new Game.Condition() {
      public boolean holds() {
        return GameMIDlet.instance == null;
      }
    });
  }
}
