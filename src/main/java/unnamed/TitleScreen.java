/*
 * Runs the title sequence: a short fade from black, a press-any-key prompt, then a seven-item menu
 * and the exit screens, all drawn over a still background and an animated backdrop. The byte state
 * picks the screen: 0 is the menu, 1 opens the link and quits, 2 asks before moving to 3, and 3
 * either opens the link or quits. The fade advances in render, and update ignores input until
 * introDone is set. init must run before either method, because it loads every image and sprite
 * they use.
 */
package unnamed;

import cn.com.garrevel.Core;
import cn.com.garrevel.GameMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen implements Scene {
  private Image background;
  private Animator backgroundSprite;
  private Animator menuSprite;
  /**
   * Menu cursor, kept between 1 and 7 after init.
   */
  private byte selectedItem;
  /**
   * 0 when sound is on and 1 when it is off; it picks which block of menu sprite frames is shown.
   */
  private byte soundIndex;
  /**
   * Counts render calls: it runs from 0 to 9 during the fade, then drives the blinking prompt.
   */
  private int frameCounter;

  private Image logo;
  // Các trạng thái của scene
  private byte state;

  /**
   * Set by render after ten fade frames; until then update only syncs the sound.
   */
  private boolean introDone;

  public final void render(Graphics g) {
    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    backgroundSprite.render(g);

    switch (state) {
      case 0:
        if (started) {
          menuSprite.render(g);
        } else {
          // The prompt blinks, shown for 10 of every 20 renders: counter values 0 to 9 draw it and
          // 10 to 19 do not.
          if (introDone && frameCounter++ % 20 < 10) {
            GraphicsUtil.drawOutlinedText(g, "Nhấn bất kỳ phím nào", 120, 280,
                Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0xCC0000);
          }
        }

        g.drawImage(logo, 120, 65, Graphics.VCENTER | Graphics.HCENTER);
        break;
      case 1:
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        g.drawString("Thoát khỏi trò chơi?", 120, 126, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Và cho phép kết nối mạng.", 120, 150, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Của", 2, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("Đã hủy", 238, 318, Graphics.RIGHT | Graphics.BOTTOM);
        break;
      case 2:
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        g.drawString("Thoát khỏi trò chơi?", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("Của", 2, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("Đã hủy", 238, 318, Graphics.RIGHT | Graphics.BOTTOM);
        break;
      case 3:
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(lastImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        g.setColor(0xFFFFFF);
        g.drawString("Những trò chơi thú vị hơn", 120, 126, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Tất cả đều có trên kênh game", 120, 150, Graphics.TOP | Graphics.HCENTER);
        g.drawString("wap.games.example", 120, 174, Graphics.TOP | Graphics.HCENTER);
        g.drawString("truy cập", 2, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("dừng lại", 238, 318, Graphics.RIGHT | Graphics.BOTTOM);
        break;
    }

    if (!introDone) {
      if (frameCounter <= 2) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
      } else {
        // The alpha drops by 32 each frame over black: frame 3 gives 223 and frame 9 gives 31. The
        // shift moves it into the top byte of an ARGB pixel.
        int r = 255 - ((frameCounter - 2) << 5);
        r = r << 24;
        int[] rgb = GraphicsUtil.filledIntArray(240, 16, r);

        // Twenty strips of 16 rows reuse one 240x16 buffer to cover the 320-pixel height.
        for (int i = 0; i < 20; i++) {
          g.drawRGB(rgb, 0, 240, 0, i * 16, 240, 16, true);
        }
      }

      frameCounter++;
      // After ten renders the fade ends and the counter restarts at 0 for the blink.
      if (frameCounter >= 10) {
        frameCounter = 0;
        introDone = true;
      }

      // Input that arrives during the fade is dropped, so it cannot start the menu early.
      FlagSet.reset();
    }
  }

  private Image lastImage;

  /**
   * False until the first input after the fade; until then state 0 shows the prompt instead of the
   * menu.
   */
  private boolean started;

  public final void update() {
    // This runs every frame, before the introDone check, so the sound player follows the sound
    // flag even during the fade.
    if (GameState.soundOn && !Core.isPaused()) {
      GameState.sound.setVolume(GameState.sound.volume);
    } else {
      GameState.sound.stop();
    }

    if (!introDone) {
      return;
    }

    switch (state) {
      case 0:
        if (started) {
          if (FlagSet.discardFlag(1024)) {
            // Wraps in both directions: moving back from 1 lands on 7, and moving forward from 7
            // lands on 1.
            selectedItem = (byte) (--selectedItem < 1 ? 7 : selectedItem);
          } else if (FlagSet.discardFlag(2048)) {
            selectedItem = (byte) (++selectedItem > 7 ? 1 : selectedItem);
          }

          // Because of the short-circuit, when flag 4096 is consumed, 8192 is not checked that
          // frame.
          if (selectedItem == 3 && (FlagSet.discardFlag(4096) ||
              FlagSet.discardFlag(8192))) {
            GameState.soundOn = !GameState.soundOn;
          }

          if (FlagSet.discardFlag(49184)) {
            switch (selectedItem) {
              case 1: // Bắt đầu
                // A new game reloads the data and resets the game state before the start position
                // is read from DatabaseLoader.index.
                DatabaseLoader.releaseData();
                new DatabaseLoader();
                DatabaseLoader.initGameState();
                GameState.sceneId = 23;
                GameState.startX = DatabaseLoader.index.startX;
                GameState.startY = DatabaseLoader.index.startY;
                GameState.startDirection = 0;
                GameState.loadedScene = -1;
                GameState.variables[16] = 20000;
                GameState.variables[17] = 20000;
                Core.currentScene = new LoadingScreen(new SceneScreen(false, true));
                // Returning skips the menu sprite updates below, since this screen is no longer
                // current. Help and About break instead, so the sprites still advance on that
                // frame.
                return;
              case 2: // Chơi tiếp
                Core.currentScene = new SaveMenuScreen(this, false);
                return;
              case 3: // Cài đặt âm thanh
                break;
              case 4: // Trợ giúp
                Core.currentScene = new TextScreen(this, "/help.txt");
                break;
              case 5: // Giới thiệu
                Core.currentScene = new TextScreen(this, "/about.txt");
                break;
              case 6:
                state = 1;
                break;
              case 7:
                state = 2;
                break;
            }
          }
        } else {
          // Any pending flag, or checkFlags over the whole 240x320 screen, counts as the first
          // press. reset then clears it, so the same press does not also act on the menu.
          if (FlagSet.hasFlags() || FlagSet.checkFlags(0, 0, 240, 320)) {
            started = true;
            FlagSet.reset();
          }
        }
        soundIndex = (byte) (GameState.soundOn ? 0 : 1);
        // Frames 1 to 7 are used with sound on and 10 to 16 with it off; for example, item 3 with
        // sound off shows frame 12.
        menuSprite.setFrame(selectedItem + soundIndex * 9);
        menuSprite.sprite.advance();
        backgroundSprite.sprite.advance();
        break;
      case 1:
        if (FlagSet.discardFlag(49184)) {
          try {
            GameMIDlet.instance.platformRequest(gameUrl);
          } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
          } finally {
            // quitApp runs in finally, so the game exits even when the platform rejects the
            // request.
            GameMIDlet.quitApp();
          }
        } else if (FlagSet.discardFlag(65536)) {
          // Đã hủy
          state = 0;
        }
        break;
      case 2:
        if (FlagSet.discardFlag(49184)) {
          // Của ..
          state = 3;
        } else if (FlagSet.discardFlag(65536)) {
          // Đã hủy ..
          state = 0;
        }
        break;
      case 3:
        if (FlagSet.discardFlag(49184)) {
          try {
            GameMIDlet.instance.platformRequest(gameUrl);
          } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
          } finally {
            GameMIDlet.quitApp();
          }
        } else if (FlagSet.discardFlag(65536)) {
          // Back on the link page quits without opening the link.
          GameMIDlet.quitApp();
        }
        break;
    }
  }

  /**
   * Address passed to platformRequest from states 1 and 3.
   */
  private String gameUrl = "http://portal.example/gamecms/go/jpgd";

  public final void init() {
    background = ResourceLoader.getFrame(1, 2);
    backgroundSprite = new Animator(DatabaseLoader.animations[39]);

    Image[] images = new Image[4];
    for (int i = 0; i < 4; i++) {
      images[i] = GraphicsUtil.loadImage("/menu/menu" + i + ".png");
    }

    menuSprite = new Animator("/menu/menu.anu", images);
    menuSprite.setPosition(120, 200);
    selectedItem = 1;
    soundIndex = (byte) (GameState.soundOn ? 1 : 0);

    GameState.playSound(6, -1, 75);

    // Recomputed after playSound with the same mapping update uses, overriding the value set
    // above.
    soundIndex = (byte) (GameState.soundOn ? 0 : 1);

    logo = GraphicsUtil.loadImage("/ui/title.png");
    lastImage = GraphicsUtil.loadImage("/last.png");
    state = 0;
  }
}
