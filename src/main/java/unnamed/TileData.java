/*
 * Holds per-tile data with no logic: ids, walkability flags and byte kinds.
 */
package unnamed;

public final class TileData {
	int[] ids;
	boolean[] walkable;
	byte[] kinds;
	
}
