/*
 * Plays a sixteen-step animation from animation 85 on top of the scene it later hands control to,
 * drawing that scene first and the sprite over it. Steps 3, 6, 9 and 12 move on by themselves;
 * every other step waits for the confirm flag once ready is set, and a confirm on step 15 makes
 * the wrapped scene current.
 */
package unnamed;

import cn.com.garrevel.Core;

import javax.microedition.lcdui.Graphics;

public final class IntroScreen implements Scene {
  private Scene next;
  private Animator sprite;
  /**
   * Step and frame rise together, so the sprite frame always equals the step.
   */
  private int step;
  private int timer;
  private boolean ready;
  private int frame;

  public IntroScreen(Scene next) {
    this.next = next;
    sprite = new Animator(DatabaseLoader.animations[85]);
    sprite.setPosition(120, 160);
    sprite.setFrame(0);
    frame = 0;
    sprite.sprite.setFrame(frame);
    step = 0;
    timer = 0;
  }

  public final void render(Graphics g) {
    next.render(g);
    sprite.render(g);
  }

  public final void update() {
    // A confirm counts only after the step has set ready; each advance clears ready and the timer
    // so the next step starts its own wait.
    if (FlagSet.discardFlag(49184) && ready) {
      if (step == 15) {
        Core.currentScene = next;
      } else {
        sprite.sprite.setFrame(++frame);
        sprite.sprite.advance();
        step++;
        timer = 0;
        ready = false;
      }
    } else {
      switch (step) {
        case 0:
        case 1:
        case 2:
        case 7:
        case 8:
        case 13:
        case 14:
        case 15:
          sprite.setPosition(120, 160);
          // Ready after 16 updates: the timer reaches 16 on the sixteenth call.
          ready = ++timer > 15;
          break;
        case 4:
        case 5:
          sprite.setPosition(240, 320);
          ready = ++timer > 15;
          break;
        case 10:
        case 11:
          sprite.setPosition(0, 0);
          ready = ++timer > 15;
          break;
        default:
          // Các bước còn lại tự chuyển sau 10 khung hình
          if (++timer == 10) {
            sprite.sprite.setFrame(++frame);
            sprite.sprite.advance();
            sprite.setPosition(240, 320);
            step++;
            timer = 0;
            ready = false;
          }
          break;
      }
    }
  }

  public final void init() {
  }
}
