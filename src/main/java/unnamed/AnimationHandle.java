/*
 * A Sprite whose flip and origin are read live from its owning Animator, so Animator.setPosition
 * moves it; a finished sequence marks that Animator dirty.
 */
package unnamed;

public final class AnimationHandle extends Sprite {
    private Animator animator;

    public AnimationHandle(FrameSet mapData, Animator animator) {
        super(mapData);
        this.animator = animator;
    }

    public final void onSequenceEnd() {
        this.animator.dirty = true;
    }

    public final byte getFlip() {
        return this.animator.flip;
    }

    public final int getOriginX() {
        return this.animator.x;
    }

    public final int getOriginY() {
        return this.animator.y;
    }
}
