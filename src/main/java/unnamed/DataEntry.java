/*
 * Field-only holder pairing an int array with an ItemBag.
 */
package unnamed;

public final class DataEntry {
    public int[] data;
    public ItemBag info;
}
