package unnamed;

/**
 * Pixel buffer with a drawing offset.
 */
public final class Offset {
    public int[] pixels;
    public int offsetX;
    public int offsetY;
}
