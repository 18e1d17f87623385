/*
 * Keeps objects in a circular doubly linked list around a sentinel node whose value is null, so
 * the first element is sentinel.next and the last is sentinel.prev. Items are appended with add or
 * placed in pixelY order with insertSorted, which casts every stored value to Actor. A separate
 * cursor walks the ring through resetCursor and then repeated next calls. On reaching the
 * sentinel, next returns null, and the walk then wraps to the first element again.
 */
package unnamed;

public final class ActorList {
    private ListNode sentinel;
    private int count;
    private ListNode cursor;
    
    public ActorList() {
        super();
        this.sentinel = new ListNode(null, null, null);
        this.count = 0;
        // The cursor starts on a detached node, so resetCursor must run before next is used.
        this.cursor = new ListNode(null, null, null);
        this.sentinel.prev = this.sentinel;
        this.sentinel.next = this.sentinel;
    }
    
    public final int size() {
        return this.count;
    }
    
    public final void add(final Object object) {
        final ListNode sentinel = this.sentinel;
        // ListNode takes value, next, prev; linking the node between the old tail and the sentinel
        // appends it at the end.
        final ListNode next = new ListNode(object, sentinel, sentinel.prev);
        next.prev.next = next;
        next.next.prev = next;
        ++this.count;
    }
    
    /**
     * Only the first match is unlinked; null is matched by identity, anything else by o.equals.
     */
    public final boolean remove(final Object o) {
        if (o == null) {
            for (ListNode next = this.sentinel.next; next != this.sentinel; next = next.next) {
                if (next.value == null) {
                    this.unlink(next);
                    return true;
                }
            }
        }
        else {
            for (ListNode next2 = this.sentinel.next; next2 != this.sentinel; next2 = next2.next) {
                if (o.equals(next2.value)) {
                    this.unlink(next2);
                    return true;
                }
            }
        }
        return false;
    }
    
    public final Object get(final int n) {
        if (n < 0 || n >= this.count) {
            throw new IndexOutOfBoundsException(new StringBuffer("Index: ").append(n).append(", Size: ").append(this.count).toString());
        }
        ListNode next = this.sentinel;
        // Walks from whichever end is nearer: with count 5, index 3 takes two prev steps back from
        // the sentinel instead of four next steps.
        if (n < this.count >> 1) {
            for (int i = 0; i <= n; ++i) {
                next = next.next;
            }
        }
        else {
            for (int j = this.count; j > n; --j) {
                next = next.prev;
            }
        }
        return next.value;
    }
    
    private void unlink(final ListNode listNode) {
        listNode.prev.next = listNode.next;
        listNode.next.prev = listNode.prev;
        --this.count;
    }
    
    public final Object[] toArray() {
        final Object[] array = new Object[this.count];
        int n = 0;
        // Null values are skipped, so when the list holds nulls the array still has count slots,
        // with the nulls left at its end.
        for (ListNode next = this.sentinel.next; next != this.sentinel; next = next.next) {
            if (next.value != null) {
                array[n++] = next.value;
            }
        }
        return array;
    }
    
    public final Object next() {
        final Object value = this.cursor.value;
        this.cursor = this.cursor.next;
        return value;
    }
    
    public final void resetCursor() {
        this.cursor = this.sentinel.next;
    }
    
    // Inserts before the first actor lying lower on screen, keeping the list ordered by pixelY
    public final void insertSorted(final Object o) {
        // The node starts as a tail append, which stands if no actor is lower; ties on pixelY go
        // after the existing ones because the test is strict.
        final ListNode listNode = new ListNode(o, this.sentinel, this.sentinel.prev);
        for (ListNode next = this.sentinel.next; next != this.sentinel; next = next.next) {
            if (((Actor)listNode.value).pixelY < ((Actor)next.value).pixelY) {
                listNode.prev = next.prev;
                listNode.next = next;
                break;
            }
        }
        listNode.prev.next = listNode;
        listNode.next.prev = listNode;
        ++this.count;
    }
}
