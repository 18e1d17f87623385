/*
 * Holds one map's tile grid and draws it as a pre-rendered image that scrolls over the 240 by 320
 * area. When a map exists, loading reads dimensions, tile indices and block rectangles from a map
 * resource; otherwise only the dimensions are taken from the options. computeViewport then sizes
 * the buffer and centres small maps, and renderBuffer fills it. Callers set scrollX and scrollY,
 * call updateScroll to redraw the buffer after scrolling crosses a tile boundary, and then paint.
 * tileWidth and tileHeight are static, so the most recently loaded Level sets them for every
 * instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level {

    public int scrollX;
    public int scrollY;
    public int mapCols;
    public int mapRows;
    public static int tileWidth; // size of each tile
    public static int tileHeight; // size of each tile
    private short[][] tiles;
    /**
     * Four shorts per entry, as read from the resource; this class only loads them.
     */
    short[][] blockRects;

    private boolean hasMap;
    private boolean hasOverlay;

    private Image overlayImage;
    private Image mapImage;
    private int viewCols;
    private int viewRows; // count of tiles to draw.

    /**
     * Map tile coordinates of the buffer's top-left cell. paint offsets the buffer by them, and
     * updateScroll brings them back to scroll divided by tile size.
     */
    private int bufferCol;
    private int bufferRow;
    private Image tileSheet; // holds tiles.

    private Image spareBuffer; // secondary image buffer. used when the map is larger than the screen

    private boolean needsDoubleBuffer; // is 2nd image required.

    public Level(GameOptions cell) {
        loadMap(cell);
    }


    private void loadMap(GameOptions cell) {
        hasMap = cell.hasMap;
        hasOverlay = cell.hasOverlay;
        if (cell.hasMap) {
            tileSheet = ResourceLoader.getFrame(5, cell.tileSheetId); // tile sheet
            // Resource layout: columns, rows, tile width and tile height as ints, then rows times
            // columns shorts in row order, then a count and four shorts per block rectangle.
            ByteArrayInputStream bais = new ByteArrayInputStream(ResourceLoader.readResource("/media/m_d_map", cell.mapIndex));
            DataInputStream dataIn = new DataInputStream(bais);
            try {
                mapCols = dataIn.readInt(); // map width and height in tiles
                mapRows = dataIn.readInt();
                tileWidth = dataIn.readInt();
                tileHeight = dataIn.readInt();
                // Indexed as [row][column]; a value of 0 or less marks an empty cell.
                tiles = new short[mapRows][mapCols];
                for (int y = 0; y < mapRows; y++) {
                    for (int x = 0; x < mapCols; x++) { // general: read the whole 2d map.
                        tiles[y][x] = dataIn.readShort();
                    }
                }
                int nslots = dataIn.readInt();
                blockRects = new short[nslots][4];
                for (int b = 0; b < nslots; b++) {
                    System.out.print("map_bound[" + b + "]:");
                    for (int m = 0; m < 4; m++) {
                        blockRects[b][m] = dataIn.readShort();
                    }
                }

                dataIn.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Must run after the dimensions are known and before renderBuffer, which sizes its
            // images from viewCols and viewRows.
            computeViewport(); // decides whether a spareBuffer is needed.

            renderBuffer(); // pre-render the visible tiles.
        } else {
            mapCols = cell.cols;
            mapRows = cell.rows;
            tileWidth = cell.tileWidth;
            tileHeight = cell.tileHeight;

            computeViewport();
            // Forced false so that updateScroll never touches tiles or buffers, none of which
            // exist in this branch.
            needsDoubleBuffer = false;
        }

        if (cell.hasOverlay) {
            overlayImage = ResourceLoader.getFrame(1, cell.overlayId);
        }
    }


    private void renderBuffer() { // draw tiles from the tileSheet into the mapImage, which holds viewCols*viewRows tiles.
        mapImage = Image.createImage(viewCols * tileWidth, viewRows * tileHeight);
        if (needsDoubleBuffer) {
            spareBuffer = Image.createImage(viewCols * tileWidth, viewRows * tileHeight);
        }

        Graphics g = mapImage.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, mapImage.getWidth(), mapImage.getHeight());

        // Starts at map cell 0,0, because bufferCol and bufferRow are still 0 here.
        for (int y = 0; y < viewRows; y++) {
            for (int x = 0; x < viewCols; x++) {
                if (tiles[y][x] > 0) { // if a map layer has a tile
                    g.setClip(tileWidth * x, tileHeight * y, tileWidth, tileHeight);
                    // The tile sheet is a vertical strip, and tile v sits v-1 cells down. Shifting
                    // the sheet up by v-1 cells under a one-cell clip shows just that tile: for
                    // v=3, y=2 and 16-pixel tiles, the sheet top lands at 0 and the clip 32..48
                    // shows the third tile. Anchor 20 is TOP|LEFT.
                    g.drawImage(tileSheet, tileWidth * x, tileHeight * (y + 1 - tiles[y][x]), 20);
                }
            }
        }
    }


    //**	measure the map and screen metrics, adjust the display accordingly.
    private void computeViewport() {
        // A map no wider than 240 is centred: 10 columns of 16 pixels give 160, so screenX = 40.
        if (mapCols * tileWidth <= 240) {
            GameState.screenX = (240 - mapCols * tileWidth) / 2;
            viewCols = mapCols;
        } else {
            GameState.screenX = 0;
            // A wider map gets one or two columns beyond the whole tiles that fit. For example, 20
            // columns of 16 pixels exceed 240 by 80, more than one tile, so viewCols = 15 + 2 =
            // 17.
            if (mapCols * tileWidth - 240 <= tileWidth) {
                viewCols = (240 / tileWidth) + 1;
            } else {
                viewCols = (240 / tileWidth) + 2;
            }
            needsDoubleBuffer = true;
        }

        // The same rules apply vertically, against 320.
        if (mapRows * tileHeight <= 320) {
            GameState.screenY = (320 - mapRows * tileHeight) >> 1;
            viewRows = mapRows;
        } else {
            GameState.screenY = 0;
            if (mapRows * tileHeight - 320 <= tileHeight) {
                viewRows = (320 / tileHeight) + 1;
            } else {
                viewRows = (320 / tileHeight) + 2;
            }
            needsDoubleBuffer = true;
        }
    }


    //**	display a map.
    public final void paint(Graphics g) {
        if (hasOverlay) {
            // For loadedScene 6 or 7 the overlay stays at the centring offset; otherwise it moves
            // with the scroll.
            if (GameState.loadedScene == 6) {
                g.drawImage(overlayImage, GameState.screenX, GameState.screenY, 20);
            }
            else if (GameState.loadedScene == 7) {
                g.drawImage(overlayImage, GameState.screenX, GameState.screenY, 20);
            }
            else g.drawImage(overlayImage, GameState.screenX - scrollX, GameState.screenY - scrollY, 20);
        }

        if (hasMap) {
            // The buffer's origin is its tile offset minus the scroll: scrollX 40, bufferCol 2 and
            // 16-pixel tiles put it at screenX - 8.
            g.drawImage(mapImage, GameState.screenX - scrollX + bufferCol * tileWidth, GameState.screenY - scrollY + bufferRow * tileHeight, 20);
        }
    }




    /**
     * The spare buffer's graphics, with the buffer filled black, so cells holding tile 0 are left
     * black as in renderBuffer.
     */
    private Graphics clearedSpareBuffer() {
        Graphics g = spareBuffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, spareBuffer.getWidth(), spareBuffer.getHeight());
        return g;
    }

    public final void updateScroll() { // shifts the tile buffer when the scroll crosses a tile boundary
        if (needsDoubleBuffer) {
            // Scrolled right past a tile boundary: the old buffer is copied shifted left by the
            // columns gained, and only the newly exposed columns are drawn at its right edge. With
            // bufferCol 2, scrollX/tileWidth 3 and viewCols 17, only map column 19 is drawn, at
            // buffer x (19-3)*tileWidth.
            if (scrollX / tileWidth > bufferCol) {
                Graphics g = clearedSpareBuffer();
                g.drawImage(mapImage, (bufferCol - (scrollX / tileWidth)) * tileWidth, 0, 20);
                for (int y = bufferRow; y < bufferRow + viewRows; y++)
                    for (int x = scrollX / tileWidth + (viewCols - ((scrollX / tileWidth) - bufferCol)); x < scrollX / tileWidth + (viewCols - ((scrollX / tileWidth) - bufferCol)) + (scrollX / tileWidth - bufferCol); x++) {
                        // Cells outside the map are skipped and stay black.
                        if (y >= 0 && y < mapRows && x >= 0 && x < mapCols && tiles[y][x] > 0) {
                            g.setClip(tileWidth * (x - (scrollX / tileWidth)), tileHeight * (y - bufferRow), tileWidth, tileHeight);
                            g.drawImage(tileSheet, tileWidth * (x - (scrollX / tileWidth)), tileHeight * (y - bufferRow + 1 - tiles[y][x]), 20);
                        }
                    }
                // Swapping keeps the old image as the next spare, so no images are allocated while
                // scrolling.
                Image temp = mapImage;
                mapImage = spareBuffer;
                spareBuffer = temp;
                bufferCol = (scrollX / tileWidth);
            }
            // Not an else: after the first branch bufferCol already equals the new column, so at
            // most one horizontal branch redraws. Here the exposed columns run from the new first
            // column up to the old bufferCol.
            if (scrollX / tileWidth < bufferCol) {
                Graphics g = clearedSpareBuffer();
                g.drawImage(mapImage, (bufferCol - (scrollX / tileWidth)) * tileWidth, 0, 20);
                for (int y = bufferRow; y < bufferRow + viewRows; y++)
                    for (int x = scrollX / tileWidth; x < scrollX / tileWidth + (bufferCol - (scrollX / tileWidth)); x++) {
                        if (y >= 0 && y < mapRows && x >= 0 && x < mapCols && tiles[y][x] > 0) {
                            g.setClip(tileWidth * (x - (scrollX / tileWidth)), tileHeight * (y - bufferRow), tileWidth, tileHeight);
                            g.drawImage(tileSheet, tileWidth * (x - (scrollX / tileWidth)), tileHeight * (y - bufferRow + 1 - tiles[y][x]), 20);
                        }
                    }
                Image temp = mapImage;
                mapImage = spareBuffer;
                spareBuffer = temp;
                bufferCol = (scrollX / tileWidth);
            }
            // Vertical shifts run after horizontal ones and use the updated bufferCol, so a
            // diagonal scroll is handled as two shifts.
            if (scrollY / tileHeight > bufferRow) {
                Graphics g = clearedSpareBuffer();
                g.drawImage(mapImage, 0, (bufferRow - (scrollY / tileHeight)) * tileHeight, 20);
                for (int y = scrollY / tileHeight + (viewRows - ((scrollY / tileHeight) - bufferRow)); y < scrollY / tileHeight + (viewRows - ((scrollY / tileHeight) - bufferRow)) + (scrollY / tileHeight - bufferRow); y++)
                    for (int x = bufferCol; x < bufferCol + viewCols; x++) {
                        if (y >= 0 && y < mapRows && x >= 0 && x < mapCols && tiles[y][x] > 0) {
                            g.setClip(tileWidth * (x - bufferCol), tileHeight * (y - (scrollY / tileHeight)), tileWidth, tileHeight);
                            g.drawImage(tileSheet, tileWidth * (x - bufferCol), tileHeight * (y - (scrollY / tileHeight) + 1 - tiles[y][x]), 20);
                        }
                    }

                Image temp = mapImage;
                mapImage = spareBuffer;
                spareBuffer = temp;
                bufferRow = (scrollY / tileHeight);
            } else if (scrollY / tileHeight < bufferRow) {
                Graphics g = clearedSpareBuffer();
                g.drawImage(mapImage, 0, (bufferRow - (scrollY / tileHeight)) * tileHeight, 20);
                // Scrolled up: the rows from the new first row up to the old bufferRow are drawn
                // at the top.
                for (int y = scrollY / tileHeight; y < scrollY / tileHeight + (bufferRow - (scrollY / tileHeight)); y++)
                    for (int x = bufferCol; x < bufferCol + viewCols; x++) {
                        if (y >= 0 && y < mapRows && x >= 0 && x < mapCols && tiles[y][x] > 0) {
                            g.setClip(tileWidth * (x - bufferCol), tileHeight * (y - (scrollY / tileHeight)), tileWidth, tileHeight);
                            g.drawImage(tileSheet, tileWidth * (x - bufferCol), tileHeight * (y - (scrollY / tileHeight) + 1 - tiles[y][x]), 20);
                        }
                    }

                Image temp = mapImage;
                mapImage = spareBuffer;
                spareBuffer = temp;
                bufferRow = (scrollY / tileHeight);
            }
        }
    }
}
