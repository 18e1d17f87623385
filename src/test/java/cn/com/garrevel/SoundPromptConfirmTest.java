/*
 * Starts the game at the screen waited for as unnamed.SplashScene, turns sound off, and checks
 * that confirm (-6) turns it on before the SplashScene of this package opens.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.GameState;

@RunWith(InGame.class)
public class SoundPromptConfirmTest {
  @Test
  public void confirmTurnsSoundOnAndOpensTheLogoSplash() {
    Game.start();
    Game.waitForScene(unnamed.SplashScene.class);
    GameState.soundOn = false;
    Game.press(-6);
    Game.waitForScene(SplashScene.class);
    assertTrue(GameState.soundOn);
  }
}
