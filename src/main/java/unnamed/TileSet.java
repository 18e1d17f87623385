package unnamed;

public final class TileSet {
	/**
	 * Slots are indexed by tile id.
	 */
	public ObjectSlot[] tiles;
}
