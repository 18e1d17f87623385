/*
 * Runs the in-game menu as a Scene: init picks the active character's goods counts and lays out
 * the screen, update turns input bits into moves between three modes, and render draws the result.
 * Mode 0 chooses a page, mode 1 browses a four-by-two item grid and confirms an item for use or
 * for a FadeScreen, mode 2 works the save, sound, help and title options. Item use writes energy,
 * mood and shared switches in GameState, and leaving sets Core.currentScene to the parent or
 * another screen. init must run before render, which dereferences the animators it creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cn.com.garrevel.Core;

public final class ItemScene implements Scene {
      /**
       * Menu sprite sheet; its frames draw the option row, sound icon, grid, selection, prompt and
       * page box.
       */
      private Animator cursor;
      private Animator gauge;
      /**
       * data is the active goods-count array and info the ItemBag built from it, mapping grid
       * slots to item ids.
       */
      private DataEntry entry = new DataEntry();
      /**
       * Grid slot 0 to 7 in mode 1 (row index >> 2, column index & 3), option 0 to 3 in mode 2.
       */
      private int index;
      /**
       * Page tab 0 to 2; confirming in mode 0 copies it into mode.
       */
      private int page;
      private int boxX;
      private int boxY;
      private Scene parent;
      /**
       * Option the cursor last stood on among 0 to 2, restored when moving back from option 3.
       */
      private int lastIndex;
      private int cursorX;
      private int cursorY;
      private int mode;
      /**
       * 0 uses the item, 1 opens a FadeScreen for it.
       */
      private int subIndex;
      /**
       * Set from canUse; only then is the grid drawn and page 1 reachable.
       */
      private boolean embedded;
      private int gridX;
      private int gridY;
      private Image numberImage;
      private boolean confirming;
      /**
       * 0 for the secondary character, 1 otherwise; picks the page-box frames.
       */
      private int tabIndex;

      ItemScene() {}

      public ItemScene(Scene parent, boolean canUse) {
            this.parent = parent;
            this.embedded = canUse;
      }
      
      public final void render(Graphics g) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);

            this.cursor.setPosition(this.cursorX, this.cursorY);
            // Mode 2 only follows page 2, so options 0 to 3 give frames 8 to 11; pages 0 and 1
            // give 6, page 2 gives 7.
            this.cursor.setFrame(6 + (this.page == 2?1:0) + (this.mode == 2?this.index + 1:0));
            this.cursor.render(g); 
            // Frame 13 or 12 shows the sound state; the sprite advances on each render.
            this.cursor.setFrame(GameState.soundOn?13:12);
            this.cursor.sprite.advance();
            this.cursor.render(g);

            if (this.embedded) {
                  Graphics f = g; ItemScene t = this;
                  this.cursor.setPosition(t.gridX, t.gridY);
                  // (page ^ mode) == 1 holds on page 1 before the grid is entered, giving frame 5.
                  t.cursor.setFrame(4 + ((t.page ^ t.mode) == 1?1:0));
                  t.cursor.render(f);
                  f = g; t = this;
                  // Cells are 39 pixels wide and 35 high, starting 21 and 4 pixels into the grid
                  // image; slot 5 is row 1, column 1.
                  int row = (t.index) >> 2;
                  int col = (t.index) & 3;
                  if (t.mode == 1) {
                        t.cursor.setFrame(16);
                        t.cursor.setPosition(t.gridX + 21 + col * 39, t.gridY + 4 + row * 35);
                        t.cursor.render(f);
                  } 
                  f = g; t = this; int[] items = t.entry.info.toArray();
                  int i = 0;
                  for (; i < items.length; i++) {  
                        int ix = t.gridX + 21 + 3 + (i & 3) * 39; 
                        int iy = t.gridY + 4 + 3 + (i >> 2) * 35;
                        Image icon = ResourceLoader.getFrame(4, DatabaseLoader.goods[items[i]].icon); 
                        f.drawImage(icon, ix, iy, 20);
                        int count = t.entry.data[t.entry.info.getItem(i)];
                        // Counts above 1 are drawn BOTTOM|RIGHT (anchor 40) at the icon's lower
                        // right, 24 pixels in.
                        if (count > 1) { GraphicsUtil.drawNumber(f, t.numberImage, count, ix + 24, iy + 24, 40, 0); }              
                  } 
                  if (t.confirming) {
                        t.cursor.setFrame(14 + t.subIndex);
                        // The prompt hangs 30 pixels below the selected cell; frame 14 or 15 marks
                        // the chosen answer.
                        t.cursor.setPosition(t.gridX + 21 + col * 39, t.gridY + 4 + row * 35 + 30);
                        t.cursor.render(f); 
                  } 
            } 
            ItemScene t = this;            
            t.cursor.setPosition(t.boxX, t.boxY);
            // tabIndex << 1 picks the character's pair of frames and the low bit marks page 0,
            // e.g. tabIndex 1 on page 0 gives frame 3.
            t.cursor.setFrame(t.tabIndex << 1 | (t.page == 0?1:0));
            t.cursor.render(g); 
            // The gauge shows the energy of whichever character switches[0] selects, the same slot
            // that addEnergy writes.
            int v = GameState.switches[0]? GameState.variables[16] : GameState.variables[17]; 
            t.gauge.setPosition(t.boxX + 85, t.boxY + 21); 
            t.gauge.setFrame(v > 12000? 0 : (v < 6000? 2 : 1)); 
            t.gauge.sprite.advance(); 
            t.gauge.render(g); 
            g.setColor(0); 
            // Width rounds v / 400 up, so the 20000 cap that addEnergy keeps fills 50 pixels and
            // 401 gives 2.
            g.fillRect(t.boxX + 85 + 17, t.boxY + 21 + 24, (v + 399) / 400, 5);
            if (GameState.menuOpen) { GameState.dialogBox.paint(g); }
            GraphicsUtil.drawSoftKeys(g, "x\u00e1c nh\u1eadn", "tr\u1edf l\u1ea1i"); 
      } 


      public final void update() {
            // While a dialog or message is open it takes all input and the menu stays frozen.
            if (GameState.menuOpen || GameState.messageOpen) { GameState.dialogBox.update(); return; }
            switch (this.mode) {
                  case 0: {  
                        ItemScene t = this;
                        // Bit 65536 acts as back: mode 0 returns to the parent, modes 1 and 2 drop
                        // to mode 0, and the prompt closes.
                        if (FlagSet.discardFlag(65536)) { t.closeMenu(); return; } 
                        if (FlagSet.discardFlag(2048)) { 
                              if (t.embedded) {
                                    // Bits 2048 and 1024 step the page by one when embedded,
                                    // clamped to 0..2; otherwise they jump between 0 and 2,
                                    // skipping the grid page.
                                    t.page = ++t.page > 2? 2 : t.page; 
                              } else {  
                                    t.page = 2; 
                              } 
                        } else { 
                              if (FlagSet.discardFlag(1024)) { 
                                    if (t.embedded) { t.page = --t.page < 0? 0 : t.page; }
                                    else { t.page = 0; }
                              }
                        }  
                        // 57376 is 49184 plus 8192, so either confirm bits or 8192 enter the
                        // chosen page; page 0 just stays in mode 0.
                        if (FlagSet.discardFlag(57376)) { t.mode = t.page; t.index = 0; }
                        break;
                  }
                  case 1: {
                        ItemScene t = this;
                        if (t.confirming) {
                              // 1024 selects answer 0 and 2048 answer 1; if both arrive 2048 wins
                              // since it is read second.
                              t.subIndex = FlagSet.discardFlag(1024)? 0 : t.subIndex;  
                              t.subIndex = FlagSet.discardFlag(2048)? 1 : t.subIndex;
                              t.confirming = !FlagSet.discardFlag(65536); 
                              if (FlagSet.discardFlag(49184)) {
                                    switch (t.subIndex) {   
                                          case 0: {
                                                int massage; 
                                                int index = t.index; ItemScene m = t;
                                                int id = m.entry.info.getItem(index); 
                                                boolean isStack = DatabaseLoader.goods[id].enabled;
                                                switch (massage = DatabaseLoader.goods[id].kind) {  
                                                      // Kind 1 is consumed at once: the item leaves the
                                                      // bag before its effect, and ids other than 5 and 6
                                                      // only show the message.
                                                      case 1: {  
                                                            m.entry.info.removeItem(m.entry.data, index);
                                                            GameState.showMessage(new StringBuffer().append("\u0102n").append(DatabaseLoader.goods[id].label).toString(), 1, 1); 
                                                            MoodEffect mId = GameState.switches[0]? GameState.secondaryMood : GameState.mood;
                                                            switch (id) {   
                                                                  // Id 6 recovers the mood and adds energyGains[5],
                                                                  // the slot after those the random effects use.
                                                                  case 6: mId.recover(); addEnergy(GameState.energyGains[5]); break;
                                                                  case 5: 
                                                                        // picks one of five random effects
                                                                        switch (massage = GraphicsUtil.randomInt(0, 4)) {   
                                                                              case 0: mId.startEnergyEvent(); break;
                                                                              case 1: mId.startDifficultyEvent(); break; 
                                                                              case 2: mId.startStrengthEvent(); break;
                                                                              case 3: mId.startNauseaEvent(); break; 
                                                                              case 4: mId.startDizzyEvent(); break; 
                                                                        } 
                                                                        // massage now holds the random pick, so the energy
                                                                        // reward index follows the effect that was chosen,
                                                                        // in the range 0..4.
                                                                        addEnergy(GameState.energyGains[massage]); break; 
                                                                  
                                                            } 
                                                            break; 
                                                      } 
                                                      // Kind 0 needs a target; without one a message shows
                                                      // and the item stays. Otherwise the id and its
                                                      // enabled flag go into variables[60] and
                                                      // switches[60..61] before the target's stats load,
                                                      // the menu closes, and the item is not removed here.
                                                      case 0: { 
                                                            Actor b; 
                                                            if ((b = GameState.player.getTarget()) == null) { GameState.showMessage("Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng.", 1, 1); break; } 
                                                            GameState.switches[60] = true; 
                                                            GameState.switches[61] = isStack; 
                                                            GameState.variables[60] = id; 
                                                            b.stats.load(b); 
                                                            m.closeMenu(); 
                                                            GameState.showMessage(new StringBuffer().append("\u0110\u00e3 s\u1eed d\u1ee5ng").append(DatabaseLoader.goods[id].label).toString(), 1, 1); 
                                                            break; 
                                                      } 
                                                } 
                                                break;
                                          } 
                                          case 1: { 
                                                FadeScreen fs; 
                                                // Answer 1 leaves the menu for a FadeScreen on the
                                                // selected item id, passing this scene to it.
                                                Core.currentScene = fs = new FadeScreen(t, t.entry.info.getItem(t.index)); 
                                                break; 
                                          } 
                                    } 
                                    t.confirming = false; 
                              } 
                              break;
                        } 
                        if (FlagSet.discardFlag(65536)) {  t.mode = 0; break; } 
                        // 2048 moves from row 0 to row 1 and 1024 back; 8192 moves right up to
                        // column 3.
                        t.index = t.index >> 2 == 0 && FlagSet.discardFlag(2048)? t.index | 4 : t.index;  
                        t.index = t.index >> 2 == 1 && FlagSet.discardFlag(1024)? t.index ^ 4 : t.index;
                        t.index = FlagSet.discardFlag(8192) && (t.index & 3) != 3? ++t.index : t.index;
                        // 4096 moves left, and from column 0 it leaves the grid for mode 0
                        // instead.
                        if (FlagSet.discardFlag(4096)) {  
                              t.mode = (t.index & 3) == 0? 0 : t.mode;
                              t.index = (t.index & 3) != 0? --t.index : t.index;
                        }
                        // The prompt opens only on a filled slot, e.g. with 3 items slots 3 to 7
                        // ignore confirm; the answer resets to 0.
                        t.confirming = FlagSet.discardFlag(49184) && t.index < t.entry.info.size();
                        t.subIndex = 0; 
                        break;
                  }
                  case 2: {
                        ItemScene this2 = this;
                        if (FlagSet.discardFlag(65536)) { this2.mode = 0; break; } 
                        if (FlagSet.discardFlag(49184)) { 
                              // Option 0 saves, 1 toggles sound in place, 2 opens help text, 3
                              // restarts at the title screen through a LoadingScreen.
                              switch (this2.index) {
                                    case 1: GameState.soundOn = !GameState.soundOn; return; 
                                    case 2: { 
                                          TextScreen t; 
                                          Core.currentScene = t = new TextScreen(this2, "/help.txt"); 
                                          return; 
                                    } 
                                    case 3: { 
                                          Core.currentScene = new LoadingScreen(new TitleScreen()); 
                                          return; 
                                    }
                                    case 0: { 
                                          ItemScene p = this2; boolean c;  
                                          // saving is not allowed on these maps
                                          if ((c = GameState.loadedScene == 0 | GameState.loadedScene == 4 | GameState.loadedScene == 6 | GameState.loadedScene == 7 | GameState.loadedScene == 22 | GameState.loadedScene == 30 | GameState.loadedScene == 53 | GameState.loadedScene == 55)) { GameState.showMessage("Hi\u1ec7n t\u1ea1i kh\u00f4ng th\u1ec3 l\u01b0u \u0111\u01b0\u1ee3c.", 1, 1); return; } 
                                          SaveMenuScreen len; 
                                          Core.currentScene = len = new SaveMenuScreen(p, true); 
                                          return; 
                                    }
                              } 
                        } 
                        // From 0, 2048 reaches 3 and 8192 reaches 1; from 1, 2048 reaches 2 and
                        // 4096 reaches 0; from 2, 1024 reaches 1, 2048 reaches 3 and 4096 reaches
                        // 0; 4096 from 0 or 3 returns to mode 0.
                        switch (this2.index) {  
                              case 3: 
                                    // lastIndex is rewritten each frame on options 0 to 2, so 1024
                                    // from 3 returns to 0 or 2, whichever was left last.
                                    this2.index = FlagSet.discardFlag(1024)? this2.lastIndex : this2.index; 
                                    this2.mode = FlagSet.discardFlag(4096)? 0 : this2.mode;
                                    break; 
                              case 2: 
                                    this2.lastIndex = 2;
                                    this2.index = FlagSet.discardFlag(4096)? 0 : this2.index;  
                                    this2.index = FlagSet.discardFlag(2048)? 3 : this2.index; 
                                    this2.index = FlagSet.discardFlag(1024)? 1 : this2.index;
                                    break; 
                              case 1: 
                                    this2.lastIndex = 1;
                                    this2.index = FlagSet.discardFlag(2048)? 2 : this2.index; 
                                    this2.index = FlagSet.discardFlag(4096)? 0 : this2.index;
                                    break; 
                              case 0: 
                                    this2.lastIndex = 0;
                                    this2.index = FlagSet.discardFlag(2048)? 3 : this2.index; 
                                    this2.index = FlagSet.discardFlag(8192)? 1 : this2.index; 
                                    this2.mode = FlagSet.discardFlag(4096)? 0 : this2.mode; 
                                    break; 
                        }
                        break;
                  } 
            }       
      }


      /**
       * Adds to the energy of the active character and caps it at 20000; negative amounts are not
       * clamped at 0.
       */
      private static void addEnergy(int amount) {
            int energy; 
            energy = GameState.switches[0]? GameState.variables[16] : GameState.variables[17];
            energy = energy + amount > 20000? 20000 : energy + amount;
            // Writes back to the same slot it read, so each character's energy stays separate.
            if (GameState.switches[0]) {
                  GameState.variables[16] = energy;
            } else { 
                  GameState.variables[17] = energy;
            } 
      } 

      public final void init() {    
            ItemScene a;  
            (a = this).entry.data = GameState.switches[0]? GameState.secondaryGoodsCounts : GameState.goodsCounts; 
            a.entry.info = new ItemBag();
            a.entry.info.rebuild(a.entry.data);  
            // Animations 41 and 44 give the menu sheet and the energy gauge.
            a.cursor = new Animator(DatabaseLoader.animations[41]);
            a.gauge = new Animator(DatabaseLoader.animations[44]);
            a.tabIndex = GameState.switches[0]? 0 : 1;  
            a = this;
            int x = 34;
            int y = 56;
            // the item grid sits between the box and the cursor row only when embedded
            if (a.embedded) {
                  // Embedded: box at y 56, grid at 133, option row at 208; otherwise box at 94 and
                  // option row at 169.
                  a.boxX = x;
                  a.boxY = y;
                  a.gridX = x;
                  a.gridY = y + 77;
                  a.cursorX = x;
                  a.cursorY = a.gridY + 75;
            } else { 
                  a.boxX = x;
                  a.boxY = y + 38;
                  a.cursorX = x;
                  a.cursorY = a.boxY + 75;
            }
    
            // A failed load leaves numberImage null.
            a.numberImage = GraphicsUtil.loadImage("/ui/num01.png");
      }  
      
      /**
       * Drops the cursor animator, so init must run again before this scene renders.
       */
      private void closeMenu() {
            this.cursor = null;
            Scene parent;
            Core.currentScene = parent = this.parent;
      } 
}
