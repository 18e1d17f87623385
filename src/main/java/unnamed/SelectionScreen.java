/*
 * Drives the exchange screen in two phases. In phase 0, cursorA moves over the top grid and
 * confirm opens a prompt. In phase 1, cursorB moves over the bottom grid and confirm performs the
 * exchange. init must run before render or update, because it builds both ItemBags from the count
 * arrays and loads the sprite and digit image. Both grids use the cell index row*4+col with rows 0
 * and 1. Input arrives as FlagSet masks: 0x10000 backs out and 0xC020 confirms.
 */
package unnamed;

import cn.com.garrevel.Core;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two 4×2 grids of items; the top grid belongs to the side chosen by switches[0]. Picking a cell
 * in the top grid and then one in the bottom grid exchanges those two items.
 */
public final class SelectionScreen implements Scene {

  private StatRange board = new StatRange();
  private Scene parent;
  private Animator sprite;
  /**
   * True when cursorA sits on an occupied top cell, that is cursorA < board.start.size().
   */
  private boolean selectingRow;
  /**
   * Same test for cursorB against board.end.
   */
  private boolean cursorInSecond;
  private Image gridImage;
  private int phase;
  private int cursorA;
  private int cursorB;
  /**
   * Prompt choice on an occupied cell: 0 starts the exchange, 1 opens a FadeScreen for that item.
   */
  private int subIndex;
  private boolean confirmPending;

  public SelectionScreen(Scene parent) {
    this.parent = parent;
    FlagSet.reset();
  }

  @Override
  public final void render(Graphics gr) {
    gr.setColor(0x000000);
    gr.fillRect(0, 0, 240, 320);

    sprite.setPosition(5, 5);
    sprite.setFrame(GameState.switches[0] ? 0 : 1);
    sprite.render(gr);

    sprite.setPosition(5, 240);
    sprite.setFrame(GameState.switches[0] ? 1 : 0);
    sprite.render(gr);

    int dx = cursorA & 3;
    int dy = cursorA >> 2;
    sprite.setFrame(2);
    // Cell to pixels: cursorA 6 is column 2, row 1, giving x 2*39+66=144 and y 35+11=46; items are
    // drawn 3 pixels further in.
    sprite.setPosition(dx * 39 + 66, dy * 35 + 11);
    sprite.render(gr);

    int tx;
    int ty;

    if (phase == 1) {
      tx = cursorB & 3;
      ty = cursorB >> 2;
      sprite.setPosition(tx * 39 + 66, ty * 35 + 246);
      sprite.render(gr);
    }

    gr.setColor(0xFF0000);
    int[] firstItems = board.start.toArray();
    int idx = 0;

    while (idx < firstItems.length) {
      tx = 69 + (idx & 3) * 39;
      ty = 14 + (idx >> 2) * 35;
      gr.drawImage(ResourceLoader.getFrame(4, DatabaseLoader.goods[firstItems[idx]].icon), tx, ty, 20);

      // The count array is chosen by switches[0] in the same way as in init, so each grid shows the
      // counts of its own side.
      int quantity = GameState.switches[0] ? GameState.secondaryGoodsCounts[firstItems[idx]] : GameState.goodsCounts[firstItems[idx]];

      if (quantity > 1) {
        GraphicsUtil.drawNumber(gr, gridImage, quantity, tx + 24, ty + 24, 40, 0);
      }

      ++idx;
    }

    int[] secondItems = board.end.toArray();
    idx = 0;

    while (idx < secondItems.length) {
      tx = 69 + (idx & 3) * 39;
      ty = 249 + (idx >> 2) * 35;
      gr.drawImage(ResourceLoader.getFrame(4, DatabaseLoader.goods[secondItems[idx]].icon), tx, ty, 20);

      int quantity = GameState.switches[0] ? GameState.goodsCounts[secondItems[idx]] : GameState.secondaryGoodsCounts[secondItems[idx]];

      if (quantity > 1) {
        GraphicsUtil.drawNumber(gr, gridImage, quantity, tx + 24, ty + 24, 40, 0);
      }

      ++idx;
    }

    if (confirmPending) {
      // Frames 3 and 4 show the two prompt choices for an occupied cell, frame 5 the prompt for an
      // empty one; the prompt is drawn 30 pixels below the cursor.
      sprite.setFrame(selectingRow ? 3 + subIndex : 5);
      sprite.setPosition(dx * 39 + 66, dy * 35 + 11 + 30);
      sprite.render(gr);
    }
  }

  @Override
  public final void update() {
    switch (phase) {
      case 1:
        // Back cancels the exchange and falls through to phase 0 with nothing changed.
        if (!FlagSet.discardFlag(0x00010000)) {
          if (cursorB >> 2 == 0 && FlagSet.discardFlag(0x00000800)) {
            // Directions follow the drawn layout: 0x800 moves to row 1, 0x400 to row 0, 0x2000
            // right and 0x1000 left, never past the grid edge.
            cursorB |= 4;
          }

          if (cursorB >> 2 == 1 && FlagSet.discardFlag(0x00000400)) {
            cursorB ^= 4;
          }

          if (FlagSet.discardFlag(0x00002000) && (cursorB & 3) != 3) {
            ++cursorB;
          }

          if (FlagSet.discardFlag(0x00001000) && (cursorB & 3) != 0) {
            --cursorB;
          }

          cursorInSecond = cursorB < board.end.size();

          // stay in the swap phase until confirm or back is pressed
          if (!FlagSet.discardFlag(0x0000C020)) {
            break;
          }

          // The exchange runs if either cell holds an item; with only one filled, that item alone
          // moves across to the other grid.
          if (selectingRow | cursorInSecond) {
            int ia = cursorA;
            int ib = cursorB;
            // Both items are read before any bag changes, and each bag is passed the same count
            // array it was rebuilt from in init.
            int itemA = board.start.getItem(ia);
            int itemB = board.end.getItem(ib);

            if (selectingRow) {
              board.start.removeItem(GameState.switches[0] ? GameState.secondaryGoodsCounts : GameState.goodsCounts, ia);
            }

            if (cursorInSecond) {
              board.end.removeItem(GameState.switches[0] ? GameState.goodsCounts : GameState.secondaryGoodsCounts, ib);
            }

            if (cursorInSecond) {
              board.start.addItem(GameState.switches[0] ? GameState.secondaryGoodsCounts : GameState.goodsCounts, itemB);
            }

            if (selectingRow) {
              board.end.addItem(GameState.switches[0] ? GameState.goodsCounts : GameState.secondaryGoodsCounts, itemA);
            }
          }
        }

        // Reached after back or after a confirmed exchange.
        phase = 0;
        break;

      case 0:
        if (confirmPending) {
          // Back closes the prompt but does not leave the screen in this update.
          confirmPending = !FlagSet.discardFlag(0x00010000);

          if (selectingRow) {
            // 0x400 and 0x800 pick choice 0 or 1, the same keys that move between rows.
            if (FlagSet.discardFlag(0x00000400)) {
              subIndex = 0;
            }

            if (FlagSet.discardFlag(0x00000800)) {
              subIndex = 1;
            }

            if (FlagSet.discardFlag(0x0000C020)) {
              switch (subIndex) {
                case 0:
                  phase = 1;
                  break;

                case 1:
                  Core.currentScene = new FadeScreen(this, board.start.getItem(cursorA));
                  break;
              }

              confirmPending = false;
            }
          } else {
            if (FlagSet.discardFlag(0x0000C020)) {
              phase = 1;
            }

            // On an empty cell, pressing confirm starts phase 1 and back closes the prompt;
            // otherwise the prompt stays open.
            confirmPending = confirmPending && phase == 0;
          }
        } else if (FlagSet.discardFlag(0x00010000)) {
          // Back with no prompt open leaves the screen and clears GameState.turnActive; init
          // builds sprite again.
          sprite = null;
          GameState.turnActive = false;
          Core.currentScene = parent;
        } else {
          if (cursorA >> 2 == 0 && FlagSet.discardFlag(0x00000800)) {
            cursorA |= 4;
          }

          if (cursorA >> 2 == 1 && FlagSet.discardFlag(0x00000400)) {
            cursorA ^= 4;
          }

          if (FlagSet.discardFlag(0x00002000) && (cursorA & 3) != 3) {
            ++cursorA;
          }

          if (FlagSet.discardFlag(0x00001000) && (cursorA & 3) != 0) {
            --cursorA;
          }

          // selectingRow and subIndex are refreshed on every cursor update, so the prompt opens
          // with choice 0 for the cell now under the cursor.
          confirmPending = FlagSet.discardFlag(0x0000C020);
          selectingRow = cursorA < board.start.size();
          subIndex = 0;
        }
        break;
    }
  }

  @Override
  public final void init() {
    board.start = new ItemBag();
    board.end = new ItemBag();
    // switches[0] picks which count array feeds the top grid; render and update make the same
    // choice for each side.
    board.start.rebuild(GameState.switches[0] ? GameState.secondaryGoodsCounts : GameState.goodsCounts);
    board.end.rebuild(GameState.switches[0] ? GameState.goodsCounts : GameState.secondaryGoodsCounts);
    sprite = new Animator(DatabaseLoader.animations[45]);
    gridImage = GraphicsUtil.loadImage("/ui/num01.png");
  }
}
