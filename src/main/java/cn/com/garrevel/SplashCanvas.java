/*
 * Plays a logo animation on its own canvas and thread, then hands the display to nextCanvas. The
 * constructor marks the splash active, sets the screen size, loads images and slot positions,
 * starts an MP3, makes itself current and starts run. run steps frameIndex through the rows of
 * sequence, repainting and sleeping each row's delay, while paint draws the row at frameIndex.
 * When a soft key clears animating or the rows run out, run waits a second, shows nextCanvas, sets
 * navigated for SplashScene to poll, and drops the images.
 */
package cn.com.garrevel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;
import unnamed.GraphicsUtil;
import unnamed.SoundPlayer;

public final class SplashCanvas extends Canvas implements Runnable {

  //============================================================================[[ fields ]]================================================================

  private int width, height;
  private javax.microedition.midlet.MIDlet midlet;
  private Canvas nextCanvas;

  private static boolean navigated = false;
  private static boolean animating = true;
  private static boolean ended = false;
  /**
   * Cleared as soon as run starts, so only a paint before that shows a plain white screen.
   */
  private static boolean firstFrame = true;
  private static boolean skipAllowed = true;
  private static int screenType = 0;

  private int logo51Y = 0;
  private int logoY = 0;
  private int logo52Y = 0;
  private int longDelay = 1500;
  private int leftSoftKey = -6;
  private int rightSoftKey = -7;

  /**
   * Read by Core.hideNotify, which skips pausing while this is true; it is set before this canvas
   * becomes current and cleared by SplashScene.
   */
  public static boolean active = false;

  private volatile Thread thread;

  private long lastFrameTime = 0;
  private static int frameMillis = 40;

  private Image logo51 = null;
  private Image logo52 = null;

  private int baseY;
  private Image background = null;
  private Image[] logos;
  private static int frameIndex = 0;

  private int[] xPositions = {35, 88, 140};

  /**
   * offsets are y offsets added to baseY; tags choose how a kind-5 slot is drawn, and tags[3], 0,
   * matches no branch, so that slot stays empty.
   */
  private int[] offsets = {30, 14, 5, 1, -3, -2, 2};
  private int[] tags = {18, 15, -2, 0};

  /**
   * Each row holds three (kind, value) pairs for the left, middle and right slots, then the delay
   * in ms at index 6. Kind -1 hides a slot, kind 5 draws a variant picked by value, and any other
   * kind indexes logos drawn centred at y = baseY + value. Row 0, {2,2,0,2,1,2,500}, draws
   * logos[2], logos[0] and logos[1] across the three slots at y 157 on the 240x320 layout for 500
   * ms.
   */
  private int[][] sequence = {
    {
      2, offsets[6], 0, offsets[6], 1, offsets[6], 500
    }, {
    2, offsets[2], 0, offsets[2], 1, offsets[2], frameMillis
  }, {
    2, offsets[1], 0, offsets[1], 1, offsets[1], frameMillis
  }, {
    2, offsets[0], 0, offsets[0], 1, offsets[0], frameMillis, 2}, {
    -1, tags[0], -1, tags[0], -1, tags[0], frameMillis
  }, {
    -1, tags[0], 5, tags[0], -1, tags[0], frameMillis
  }, {
    -1, tags[0], 5, tags[1], -1, tags[0], frameMillis
  }, {
    -1, tags[0], 5, tags[2], -1, tags[0], frameMillis
  }, {
    -1, tags[0], 5, tags[3], -1, tags[0], frameMillis
  }, {
    -1, tags[0], 5, tags[0], -1, tags[0], frameMillis
  }, {
    -1, tags[0], 5, tags[1], 5, tags[0], frameMillis, 1
  }, {
    -1, tags[0], 5, tags[2], 5, tags[1], frameMillis
  }, {
    5, tags[0], 5, tags[3], 5, tags[2], frameMillis
  }, {
    5, tags[1], 5, tags[0], 5, tags[3], frameMillis
  }, {
    5, tags[2], 5, tags[1], 5, tags[0], frameMillis
  }, {
    5, tags[3], 5, tags[2], 5, tags[1], frameMillis
  }, {
    5, tags[0], 5, tags[3], 5, tags[2], frameMillis
  }, {
    5, tags[1], 5, tags[0], 5, tags[3], frameMillis
  }, {
    5, tags[2], 2, offsets[0], 5, tags[0], frameMillis
  }, {
    5, tags[3], 2, offsets[1], 5, tags[1], frameMillis
  }, {
    5, tags[0], 2, offsets[2], 5, tags[2], frameMillis
  }, {
    5, tags[1], 2, offsets[3], 5, tags[3], frameMillis
  }, {
    5, tags[2], 2, offsets[4], 5, tags[0], frameMillis
  }, {
    5, tags[3], 2, offsets[5], 5, tags[1], frameMillis
  }, {
    3, offsets[0], 2, offsets[6], 5, tags[2], frameMillis
  }, {
    3, offsets[1], 2, offsets[6], 5, tags[3], frameMillis
  }, {
    3, offsets[2], 2, offsets[6], 5, tags[0], frameMillis
  }, {
    3, offsets[3], 2, offsets[6], 5, tags[1], frameMillis
  }, {
    3, offsets[4], 2, offsets[6], 5, tags[2], frameMillis
  }, {
    3, offsets[5], 2, offsets[6], 5, tags[3], frameMillis
  }, {
    4, offsets[0], 2, offsets[6], 3, offsets[6], frameMillis
  }, {
    4, offsets[1], 2, offsets[6], 3, offsets[6], frameMillis
  }, {
    4, offsets[2], 2, offsets[6], 3, offsets[6], frameMillis
  }, {
    4, offsets[6], 2, offsets[6], 3, offsets[6], 1000
  }
  };
  /**
   * Used only on screen types 1 and 2, where paint cycles from logos[1] to logos[5].
   */
  private int logoIndex = 1;

  public SplashCanvas(MIDlet midlet, Canvas nextCanvas, int type) {
    int[] stepOffsets = {16, 12, 2, -8, -12};
    setFullScreenMode(true);

    active = true;
    // Type 4 selects the 240x320 size below and the matching positions in loadImages.
    screenType = 4;
    this.midlet = midlet;
    this.nextCanvas = nextCanvas;
    getWidth();
    getHeight();
    if (screenType == 1) {
      width = 128;
      height = 128;
    } else if (screenType == 2) {
      width = 128;
      height = 160;
    } else if (screenType == 3) {
      width = 176;
      height = 208;
    } else if (screenType == 4) {
      width = 240;
      height = 320;
    } else if (screenType == 5) {
      width = 208;
      height = 208;
    } else if (screenType == 6) {
      width = 176;
      height = 220;
    }

    loadImages();

    if (GameState.sound == null) {
      GameState.sound = new SoundPlayer();
    }
    GameState.sound.stop();
    GameState.sound.close();
    GameState.sound.playMp3("/logo/sound1.mp3", 60);

    Display.getDisplay(this.midlet).setCurrent(this);
    thread = new Thread(this);
    thread.start();
  }

  public final void keyPressed(int keyCode) {
    // Only the first soft-key press is handled; it ends the logo animation.
    if (skipAllowed) {
      if (keyCode == leftSoftKey) {
        // run's loop sees this after its current sleep and falls into the finally block that shows
        // nextCanvas.
        animating = false;
        skipAllowed = false;
        return;
      }
      if (keyCode == rightSoftKey) {
        animating = false;
        skipAllowed = false;
        return;
      }
    }
  }

  public final void keyReleased(int keyCode) {
  }

  public final void paint(Graphics graphics) {
    graphics.setClip(0, 0, width, height);
    graphics.setColor(0x0);
    graphics.fillRect(0, 0, width, height);
    if (firstFrame) {
      graphics.setColor(0xffffff);
      graphics.fillRect(0, 0, width, height);
      return;
    }
    if (animating) {
      if ((screenType == 1) || (screenType == 2)) {
        // On small screens one centred logo is shown per frame, then the animation ends after
        // logos[5].
        graphics.drawImage(logos[logoIndex], (width - logos[logoIndex].getWidth()) / 2, (height - logos[logoIndex].getHeight()) / 2, 0);
        if ((++logoIndex) > 5) {
          animating = false;
          ended = true;
          repaint();
          serviceRepaints();
          return;
        }
      } else if ((screenType == 3) || (screenType == 4) || (screenType == 5) || (screenType == 6)) {
        graphics.setClip(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.drawImage(background, (width - background.getWidth()) / 2, (height - background.getHeight()) / 2, 0);
        for (int i = 0; i < 3; i += 1) {
          if (sequence[frameIndex][i << 1] != -1) {
            int x = xPositions[i];
            // Kinds 3 and 4 pin the image to the left or right slot wherever they appear; row
            // {4,30,2,2,3,2,...} draws logos[4] at the right slot and logos[3] at the left.
            if (sequence[frameIndex][i << 1] == 3) {
              x = xPositions[0];
            } else if (sequence[frameIndex][i << 1] == 4) {
              x = xPositions[2];
            }
            if (sequence[frameIndex][i << 1] == 5) {
              int[] xShift = {
                0, -1, -1
              };
              // Value 18 draws logo51 top-centred at logo51Y, 15 draws logos[5] centred at logoY,
              // and -2 draws logo52 top-centred at logo52Y; slots 1 and 2 shift these one pixel
              // left.
              if (sequence[frameIndex][(i << 1) + 1] == tags[0]) {
                graphics.drawImage(logo51, x + xShift[i], logo51Y, 17);
              } else if (sequence[frameIndex][(i << 1) + 1] == tags[1]) {
                graphics.drawImage(logos[sequence[frameIndex][(i << 1)]], x, logoY, 3);
              } else if (sequence[frameIndex][(i << 1) + 1] == tags[2]) {
                graphics.drawImage(logo52, x + xShift[i], logo52Y, 17);
              }
            } else {
              graphics.drawImage(logos[sequence[frameIndex][(i << 1)]], x, sequence[frameIndex][(i << 1) + 1] + baseY, 3);
            }
          }
        }
      }
    } else {
      if (ended) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
      }
    }
  }

  private synchronized void stopThread() {
    if (thread != null) {
      thread = null;
    }
  }

  public final void run() {
    try {
      if (firstFrame) {
        firstFrame = false;
      }
      while (animating) {
        // Sound is set up once, on the first row: volume 100 when sound is on, otherwise stopped.
        if (frameIndex == 0) {
          if (GameState.soundOn) {
            GameState.loopCount = 1;
            GameState.musicPlaying = true;
            GameState.sound.setVolume(100);
          } else {
            GameState.sound.stop();
          }
        }

        repaint();
        serviceRepaints();

        if ((screenType == 1) || (screenType == 2)) {
          Thread.sleep(longDelay);
        } else {
          Thread.sleep(sequence[frameIndex][6]);
        }
        frameIndex += 1;
        long elapsed = 0;
        // Tops up the gap since the previous frame to frameMillis; the first pass skips this
        // because lastFrameTime is still 0.
        if (lastFrameTime != 0 && (elapsed = (System.currentTimeMillis() - lastFrameTime)) < frameMillis) {
          Thread.sleep(frameMillis - elapsed);
        }
        lastFrameTime = System.currentTimeMillis();
        System.out.println("index=" + frameIndex);

        /* Check to see if the animation has been completed */
        if (frameIndex >= sequence.length) {
          animating = false;
          ended = true;
          repaint();
          serviceRepaints();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // The finally block runs after a skip, the last row or an exception, so the hand-over
      // happens in each case whenever nextCanvas is set.
      stopThread();
      if (nextCanvas != null) {
        try {
          Thread.sleep(1000);
        } catch (Exception e) {
        }
        Display.getDisplay(midlet).setCurrent(nextCanvas);
        // navigated is set only after the switch is requested, so SplashScene leaves the splash
        // once nextCanvas has been made current.
        navigated = true;
        releaseImages();
      }
    }
  }

  public static boolean isNavigated() {
    return navigated;
  }

  private void loadImages() {
    try {
      logos = new Image[6];
      for (int i = 0; i < 6; i++) {
        logos[i] = GraphicsUtil.loadImage("/logo/logo" + i + ".png");
      }
      logo51 = GraphicsUtil.loadImage("/logo/logo51.png");
      logo52 = GraphicsUtil.loadImage("/logo/logo52.png");
      background = GraphicsUtil.loadImage("/logo/bg.png");
      // Types 1 and 2 keep the default positions; the others set y bases and slot x values, for
      // example type 4 puts the slots at 68, 120 and 171 with baseY 155.
      if ((screenType == 1) || (screenType == 2)) {
        return;
      }
      if (screenType == 3) {
        this.logo51Y = 73;
        this.logoY = 100;
        this.logo52Y = 72;
        this.baseY = 100;
        xPositions[0] = 35;
        xPositions[1] = 88;
        xPositions[2] = 140;
      } else if (screenType == 4) {
        this.logo51Y = 128;
        this.logoY = 155;
        this.logo52Y = 127;
        this.baseY = 155;
        xPositions[0] = 68;
        xPositions[1] = 120;
        xPositions[2] = 171;
      } else if (screenType == 5) {
        this.logo51Y = 73;
        this.logoY = 100;
        this.logo52Y = 72;
        this.baseY = 100;
        xPositions[0] = 50;
        xPositions[1] = 102;
        xPositions[2] = 153;
      } else if (screenType == 6) {
        this.logo51Y = 73;
        this.logoY = 100;
        this.logo52Y = 72;
        this.baseY = 100;
        xPositions[0] = 35;
        xPositions[1] = 88;
        xPositions[2] = 140;
      }
    } catch (Exception e) {
      System.out.println("there is a error when init");
    }
  }

  private void releaseImages() {
    // Drops the image references once the next canvas is shown so their memory can be reclaimed.
    this.background = null;
    this.logos = null;
    this.logo51 = null;
    this.logo52 = null;
  }
}
