package unnamed;

/**
 * Animation record from the database: its cache slot, its sprite set and its frame images.
 */
public final class Offset {
    public int[] frameIds;
    public int animIndex;
    public int setIndex;
}
