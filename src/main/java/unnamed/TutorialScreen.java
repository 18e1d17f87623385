/*
 * Shows one of four tutorial overlays above the scene it returns to, chosen by mode. Mode 0 steps
 * the base and hand animations through two looping sequences, modes 1 and 2 animate three sprites,
 * and mode 3 slides an arrow image to the top-right corner. Each step waits until pressReady is
 * set, and then a confirm press moves on. The last step calls finish, which makes the wrapped
 * scene current.
 */
package unnamed;

import cn.com.garrevel.Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen implements Scene {
  private Scene next;
  private Animator hand;
  private Animator other;
  private Animator base;
  private int mode;
  private int phase;
  private int counter;
  /**
   * Set when the current step's wait is over; render also shows the press hint while it holds.
   */
  private boolean pressReady;
  private Image hintImage;
  private Image arrowImage;
  private int imageX;
  private int imageY;

  public TutorialScreen(int mode, Scene next) {
    this.next = next;
    this.mode = mode;
    hintImage = GraphicsUtil.loadImage("/ui/canpress.png");
    base = new Animator(DatabaseLoader.animations[84]);
    base.setPosition(120, 160);
    // Which of hand, other and arrowImage exist depends on mode; render skips whichever are null.
    switch (mode) {
      case 0:
        base.setFrame(0);
        hand = new Animator(DatabaseLoader.animations[1]);
        hand.setPosition(120, 160);
        hand.setFrame(0);
        break;
      case 1:
        base.setFrame(12);
        hand = new Animator(DatabaseLoader.animations[1]);
        hand.setPosition(120, 160);
        hand.setFrame(2);
        other = new Animator(DatabaseLoader.animations[12]);
        other.setPosition(120, 140);
        other.setFrame(1);
        break;
      case 2:
        base.setFrame(10);
        hand = new Animator(DatabaseLoader.animations[1]);
        other = new Animator(DatabaseLoader.animations[2]);
        hand.setPosition(120, 160);
        hand.setFrame(0);
        other.setPosition(120, 140);
        other.setFrame(0);
        break;
      case 3:
        base.setFrame(14);
        arrowImage = GraphicsUtil.loadImage("/ui/h03.png");
        imageX = 120;
        imageY = 160;
        break;
    }
    phase = 0;
    pressReady = false;
  }

  public final void render(Graphics g) {
    next.render(g);
    base.render(g);
    if (other != null) {
      other.render(g);
    }

    if (hand != null) {
      hand.render(g);
    }

    if (arrowImage != null) {
      // Anchor 3 is HCENTER | VCENTER, so the image is centred on the point.
      g.drawImage(arrowImage, imageX, imageY, 3);
    }

    if (pressReady) {
      g.drawImage(hintImage, 120, 250, 3);
    }
  }

  public final void update() {
    switch (mode) {
      case 0:
        switch (phase) {
          case 0:
            // Phase 0 waits 16 updates and accepts no input.
            if (++counter > 15) {
              counter = 0;
              ++phase;
              base.setFrame(1);
              hand.setFrame(4);
            }
            break;
          case 1:
            if (FlagSet.discardFlag(49184) && pressReady) {
              ++phase;
              base.setFrame(6);
              hand.setFrame(4);
              pressReady = false;
            } else {
              // Every 16 updates the base cycles 1, 2, 3, 4, 1 and the hand follows at base+3,
              // that is frames 4 to 7.
              if (++counter > 15) {
                counter = 0;
                int frame = base.sprite.getFrame();
                if (frame == 4) {
                  frame = 1;
                } else {
                  frame++;
                }
                base.setFrame(frame);
                hand.setFrame(frame + 3);
              }

              // Becomes ready once frame 4 is first reached and stays set while the loop
              // continues.
              if (base.sprite.getFrame() == 4) {
                pressReady = true;
              }

              hand.sprite.advance();
            }
            break;
          case 2:
            if (FlagSet.discardFlag(49184) && pressReady) {
              finish();
              return;
            } else {
              if (++counter > 15) {
                counter = 0;
                int frame = base.sprite.getFrame();
                // Second loop: the base runs 6 to 9 and the hand follows at base-2, again frames 4
                // to 7.
                if (frame == 9) {
                  frame = 6;
                } else {
                  frame++;
                }
                base.setFrame(frame);
                hand.setFrame(frame - 2);
              }

              if (base.sprite.getFrame() == 9) {
                pressReady = true;
              }

              hand.sprite.advance();
            }
            break;
        }
        break;
      case 1:
        switch (phase) {
          case 0:
            if (FlagSet.discardFlag(49184) && pressReady) {
              ++phase;
              base.setFrame(13);
              pressReady = false;
              // Returning skips the sprite advances on the frame the step changes.
              return;
            } else {
              // A press is accepted only after 31 updates.
              if (++counter > 30) {
                pressReady = true;
                counter = 0;
              }
            }
            break;
          case 1:
            if (FlagSet.discardFlag(49184) && pressReady) {
              finish();
              return;
            } else {
              if (++counter > 30) {
                pressReady = true;
                counter = 0;
              }
            }
            break;
        }
        base.sprite.advance();
        hand.sprite.advance();
        other.sprite.advance();
        break;
      case 2:
        if (FlagSet.discardFlag(49184) && pressReady) {
          finish();
          return;
        } else {
          // Counter values 15 to 18 play a swap. The sprites step toward each other, at 17 the
          // references trade, and at 18 each settles in the other's starting slot. Since counter
          // resets every 31 updates, the swap repeats and the two animations keep trading places.
          if (counter == 15) {
            hand.setPosition(115, 155);
            other.setPosition(125, 145);
          }
          if (counter == 16) {
            hand.setPosition(112, 150);
            other.setPosition(128, 150);
          }
          if (counter == 17) {
            Animator temp = hand;
            hand = other;
            other = temp;
            other.setPosition(115, 145);
            hand.setPosition(125, 155);
          }
          if (counter == 18) {
            other.setPosition(120, 140);
            hand.setPosition(120, 160);
          }

          if (++counter > 30) {
            pressReady = true;
            counter = 0;
          }
        }
        base.sprite.advance();
        hand.sprite.advance();
        other.sprite.advance();
        break;
      case 3:
        switch (phase) {
          case 0:
            // Phase 0 lasts 62 updates. For counter values 31 to 60 the arrow moves 7 right and 8
            // up per update, clamped at (216, 24). From (120, 160), x clamps after 14 moves and y
            // after 17, so both arrive within the 30 moves.
            if (counter > 60) {
              phase = 1;
              counter = 0;
              base.setFrame(11);
              // Returning skips the base advance on the frame the step changes.
              return;
            }
            if (counter > 30) {
              imageX += 7;
              imageX = imageX < 216 ? imageX : 216;
              imageY -= 8;
              imageY = imageY > 24 ? imageY : 24;
            }
            counter++;
            break;
          case 1:
            if (FlagSet.discardFlag(49184) && pressReady) {
              finish();
              return;
            } else {
              if (++counter > 30) {
                pressReady = true;
                counter = 0;
              }
            }
            break;
        }
        // Mode 3 has only the base sprite to advance; the arrow stays at its clamped corner.
        base.sprite.advance();
        break;
    }
  }

  public final void init() {
  }

  /**
   * Drops both images and makes the wrapped scene current; each caller returns right after, so
   * nothing more runs on this screen.
   */
  private void finish() {
    hintImage = null;
    arrowImage = null;
    Core.currentScene = next;
  }
}
