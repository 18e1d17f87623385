/*
 * Holds item effect values plus owned and seen flags, with no behaviour.
 */
package unnamed;

public final class Inventory {
      public int[] effects;
      public boolean[] owned;
      public boolean[] seen;
}
