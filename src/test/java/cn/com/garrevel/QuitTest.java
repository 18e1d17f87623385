/*
 * Down then confirm at the gatekeeper's offer ends the MIDlet, where BackToTitleTest's choice
 * returns to the title.
 */
package cn.com.garrevel;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InGame.class)
public class QuitTest {
  @Test
  public void theGatekeeperCanEndTheGame() {
    BackToTitleTest.askTheGatekeeper();
    Game.press(-2);
    Game.press(-5);
    Game.waitForQuit();
  }
}
