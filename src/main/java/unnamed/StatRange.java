/*
 * Field-only pair of ItemBag references, start and end.
 */
package unnamed;

public final class StatRange {
    public ItemBag start;
    public ItemBag end;
}
