package unnamed;

/**
 * One script command: its code and its operands.
 */
public final class ObjectSlot {
    public int code;
    public Object[] items;
}
