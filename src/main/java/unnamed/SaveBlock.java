/*
 * Record with two byte arrays and an ActorList field, with no behaviour of its own.
 */
package unnamed;

public final class SaveBlock {
    byte[] keyBytes;
    public ActorList reader;
    byte[] dataBytes;
}
