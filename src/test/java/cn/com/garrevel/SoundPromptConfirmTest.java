package cn.com.garrevel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameState;

public class SoundPromptConfirmTest {
  @Test
  public void confirmTurnsSoundOnAndOpensTheLogoSplash() {
    Game.boot();
    Game.waitForScene(unnamed.SplashScene.class);
    GameState.soundOn = false;
    Game.press(-6);
    Game.waitForScene(SplashScene.class);
    assertTrue(GameState.soundOn);
  }
}
