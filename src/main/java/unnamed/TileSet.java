package unnamed;

public final class TileSet {
	/**
	 * The common event's commands, in order.
	 */
	public ObjectSlot[] commands;
}
