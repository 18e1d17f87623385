package unnamed;

/**
 * Role record; its fields are read under other names in CharacterStats.
 */
public final class SpriteData {
    public String name;
    public int id;
    public int width;
    public int height;
    public int depth;
    public int[] points;
    public int[][] grid;
    public int[] costs;
    public boolean[] solid;
    public int[] offsets;
    public int[] speeds;
}
