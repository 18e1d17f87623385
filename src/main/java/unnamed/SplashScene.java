/*
 * Shows the game logo centred and a button image at the bottom, then waits for input: the 49184
 * bits start with sound on and 65536 with sound off, both moving to a LoadingScreen for the
 * cn.com.garrevel SplashScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cn.com.garrevel.Core;

public final class SplashScene implements Scene {
      private Image logoImage;
      private Image buttonImage;

      public SplashScene() {
            this.logoImage = GraphicsUtil.loadImage("/logo/gameLogo.png"); 
            this.buttonImage = GraphicsUtil.loadImage("/logo/button.png");
      } 

      public final void render(Graphics g) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            // Anchor 3 (HCENTER|VCENTER) centres the logo on the 240 by 320 screen; 33
            // (HCENTER|BOTTOM) sets the button on the bottom edge.
            g.drawImage(this.logoImage, 120, 160, 3);
            g.drawImage(this.buttonImage, 120, 320, 33);
      }
      
      public final void update() {  
            if (FlagSet.discardFlag(49184)) {
                  GameState.soundOn = true;
                  Core.currentScene = new LoadingScreen(new cn.com.garrevel.SplashScene()); 
            } else if (FlagSet.discardFlag(65536)) { 
                  GameState.soundOn = false;
                  Core.currentScene = new LoadingScreen(new cn.com.garrevel.SplashScene());
            } 
      } 
      
      public final void init() {} 
}
