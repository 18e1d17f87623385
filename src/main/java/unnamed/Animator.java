/*
 * Wraps a Sprite built from a FrameSet and tracks its frame, position and flip. Each constructor
 * gets the FrameSet from a different source: a resource stream through LevelLoader,
 * ResourceLoader.getAnimSet for an Offset, or getFaceSet for an AnimationDef. It wraps the
 * FrameSet in an AnimationHandle that reads x, y and flip back from this object, and then adopts
 * the sprite's starting frame.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animator {
    public Sprite sprite;
    public int x;
    public int y;
    private int frame;
    /**
     * Set by AnimationHandle.onSequenceEnd; every frame set made here clears it.
     */
    public boolean dirty;
    public byte flip;

    public Animator(String path, Image[] images) {
        try {
            DataInputStream stream = new DataInputStream((new String()).getClass().getResourceAsStream(path));
            FrameSet mapData = LevelLoader.load(stream, images);
            this.sprite = new AnimationHandle(mapData, this);
            int startFrame = this.sprite.getFrame();
            this.frame = startFrame;
            this.sprite.setFrame(startFrame);
            this.dirty = false;
        } catch (Exception e) {
            // Errors are only printed; if one occurs before the handle is built, sprite stays
            // null.
            e.printStackTrace();
        }

    }

    public Animator(Offset offset) {
        try {
            FrameSet mapData = ResourceLoader.getAnimSet(offset.animIndex, offset.setIndex, offset.frameIds);
            this.sprite = new AnimationHandle(mapData, this);
            int startFrame = this.sprite.getFrame();
            this.frame = startFrame;
            this.sprite.setFrame(startFrame);
            this.dirty = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Animator(AnimationDef def) {
        try {
            FrameSet mapData = ResourceLoader.getFaceSet(def.x, def.y, def.frames);
            this.sprite = new AnimationHandle(mapData, this);
            int startFrame = this.sprite.getFrame();
            this.frame = startFrame;
            this.sprite.setFrame(startFrame);
            this.dirty = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the sprite rejects a frame it shows frame 0, but frame keeps the requested value; e.g. a
     * rejected 9 leaves frame at 9, so another setFrame(9) does nothing.
     */
    public final void setFrame(int frame) {
        if(this.frame != frame) {
            try {
                this.sprite.setFrame(frame);
            } catch (Exception e) {
                this.sprite.setFrame(0);
            }

            this.frame = frame;
            this.dirty = false;
        }

    }

    public final void setFrameForced(int frame) {
        try {
            this.sprite.setFrame(frame);
        } catch (Exception e) {
            this.sprite.setFrame(0);
        }

        this.frame = frame;
        this.dirty = false;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void render(Graphics graphics) {
        this.sprite.paint(graphics);
    }
}
