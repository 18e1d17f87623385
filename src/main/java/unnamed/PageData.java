package unnamed;

/**
 * Page state flags plus its item slots.
 */
public final class PageData {
    public boolean unlocked;
    public boolean cleared;
    public ObjectSlot[] items;
}
