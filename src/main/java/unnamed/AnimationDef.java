/*
 * Parameters read by the Animator(AnimationDef) constructor for ResourceLoader.getFaceSet.
 */
package unnamed;

public final class AnimationDef {
    public int x;
    public int y;
    public int[] frames;
    public int offsetX;
    public int offsetY;
}
