package unnamed;

/**
 * One sprite set as LevelLoader reads it: its images and the tables that Sprite plays from.
 */
public final class FrameSet {
    /**
     * Every table is public and filled from outside; FrameSet itself keeps no rule about their
     * sizes.
     */
    public Object[] images;
    public short[] frameRanges;
    public short[] frameTable;
    public short[] frameParts;
    public short[] partData;
    public short[] sourceRects;
    public short[] frameBounds;
    public short[] partAnchors;
    public int[] arcs;
    public int[] lines;
    public int[] rects;
    public int[] roundRects;
}
