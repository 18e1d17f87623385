/*
 * Boots the game from scratch and follows it from the splash, through the start scene, to the
 * title. It checks that the loaded scene is the index's start scene and that the title menu draws
 * its first slot only after the key that opens it. menuPixel paints the title off screen, so the
 * check sees what render draws.
 */
package cn.com.garrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.DatabaseLoader;
import unnamed.GameState;
import unnamed.Scene2;
import unnamed.SceneScreen;
import unnamed.TitleScreen;

@RunWith(InGame.class)
public class BootTest {
  /** Inside the title menu's first slot, which /menu/menu.anu fills while item 1 is selected. */
  private static int menuPixel(TitleScreen title) {
    Image image = Image.createImage(240, 320);
    title.render(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, 60, 136, 1, 1);
    // The mask drops the alpha byte, so the result compares with plain 0xRRGGBB constants.
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void theSplashLeadsThroughTheStartSceneToTheTitleMenu() {
    Game.start();
    Game.waitForScene(unnamed.SplashScene.class);
    Game.press(-6);
    // This is the SplashScene class of this package, not the unnamed one waited for above.
    Game.waitForScene(SplashScene.class);
    TitleScreen title = (TitleScreen) Game.waitForScene(TitleScreen.class);
    assertNotNull(DatabaseLoader.index);
    assertEquals(DatabaseLoader.index.startScene, GameState.loadedScene);
    assertEquals(Scene2.class, SceneScreen.currentScene.getClass());
    assertEquals("", Game.gameErrors());

    Game.frames(12);
    assertNotEquals(0xFFD040, menuPixel(title));
    Game.press(53);
    assertEquals(0xFFD040, menuPixel(title));
  }
}
