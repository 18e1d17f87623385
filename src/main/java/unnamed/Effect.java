package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for scenes, with full-screen flash and vertical shake helpers.
 */
public abstract class Effect {
    public boolean flashActive;
    public int color;
    public int timer;
    public boolean shakeActive;
    public int shakeAmplitude;
    public int shakeTime;
    public Actor[] actors;
    protected int baseX;
    protected int baseY;

    public abstract void update();

    public abstract void render(Graphics graphics);

    public final void drawFlash(Graphics graphics) {
        graphics.setColor(this.color);
        graphics.fillRect(0, 0, 240, 320);
        // The timer is tested before it is decremented, so the flash draws once more after
        // reaching 0.
        if(this.timer-- < 0) {
            this.flashActive = false;
        }

    }

    public final void drawShake(Graphics graphics) {
        int offset = GraphicsUtil.randomInt(-this.shakeAmplitude, this.shakeAmplitude);
        // The offset replaces the last frame's one instead of adding to it, and the origin comes
        // back when the shake ends.
        graphics.translate(0, offset - graphics.getTranslateY());
        if(this.shakeTime-- <= 0) {
            this.shakeActive = false;
            graphics.translate(0, -graphics.getTranslateY());
        }

    }
}
