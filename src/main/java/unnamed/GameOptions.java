package unnamed;

/**
 * Map record from the database: the tile map and tile sheet, or the size alone, and an overlay.
 */
public final class GameOptions {
	public boolean hasMap;
	public boolean hasOverlay;
	public int mapIndex;
	public int tileSheetId;
	public int overlayId;
	public int tileWidth;
	public int tileHeight;
	public int cols;
	public int rows;
}
