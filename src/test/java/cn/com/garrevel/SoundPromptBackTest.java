/*
 * Starts the game at the screen waited for as unnamed.SplashScene, turns sound on, and checks that
 * back (-7) turns it off before the SplashScene of this package opens.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class SoundPromptBackTest {
  @Test
  public void backTurnsSoundOffAndOpensTheLogoSplash() {
    Game.start();
    Game.waitForScene(unnamed.SplashScene.class);
    GameState.soundOn = true;
    Game.press(-7);
    Game.waitForScene(SplashScene.class);
    assertFalse(GameState.soundOn);
  }
}
