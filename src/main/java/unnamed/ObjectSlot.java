package unnamed;

/**
 * Count plus an array of objects; the fields are only declared here.
 */
public final class ObjectSlot {
    public int count;
    public Object[] items;
}
