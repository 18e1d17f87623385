/*
 * Keeps a list of the item ids whose count is positive, rebuilt by scanning a counts array owned
 * by the caller from id 0 upward after every change. Until rebuild has run once, every method
 * returns false, -1, null or 0.
 */
package unnamed;

public final class ItemBag {
  private ActorList items;

  /**
   * The list is rebuilt from scratch each time, so it always matches the counts that were passed
   * in.
   */
  public final void rebuild(int[] counts) {
    items = new ActorList();
    int length = counts.length;
    for (int i = 0; i < length; i++) {
      if (counts[i] > 0) {
        items.add(new Integer(i));
      }
    }
  }

  public final boolean addItem(int[] counts, int item) {
    if (items == null) {
      return false;
    } else {
      // Holds at most eight distinct items: with eight listed, a new id is refused, but more of an
      // id already listed is still accepted.
      if (items.size() >= 8 && counts[item] <= 0) {
        // Túi không còn đủ chỗ cho món đồ khác ..
        return false;
      }
    }

    counts[item]++;
    rebuild(counts);
    return true;
  }

  public final boolean removeItem(int[] counts, int position) {
    if (items == null) {
      return false;
    }

    // Positions index the rebuilt list, not the counts array.
    int id = getItem(position);
    if (counts[id] <= 0) {
      return false;
    }

    counts[id]--;
    rebuild(counts);
    return true;
  }

  public final int getItem(int index) {
    if (items == null) {
      return -1;
    } else if (index >= items.size()) {
      return -1;
    }

    return ((Integer) items.get(index)).intValue();
  }

  public final int[] toArray() {
    if (items == null) {
      return null;
    }

    int[] itemList = new int[items.size()];
    items.resetCursor();
    for (int i = 0; i < itemList.length; i++) {
      itemList[i] = ((Integer) items.next()).intValue();
    }

    return itemList;
  }

  public final int size() {
    if (items == null) {
      return 0;
    }

    return items.size();
  }
}
