/*
 * Field-only holder: a title, two byte arrays, and arrays of coordinates, sizes and flags.
 */
package unnamed;

public final class LevelData {
    byte[] keyData;
    byte[] valueData;
    public String title;
    public int[] xs;
    public int[] ys;
    public boolean[] visible;
    public int[] widths;
    public boolean[] enabled;
    public int[] heights;
}
