/*
 * A sequence of ObjectSlot script commands with two run-mode flags.
 */
package unnamed;

public final class PageData {
    public boolean repeat;
    public boolean alwaysRun;
    public ObjectSlot[] items;
}
