/*
 * Field-only holder of an index array plus boolean and byte arrays.
 */
package unnamed;

public final class FlagTable {
    public int[] indices;
    boolean[] flags;
    byte[] bytes;
}
