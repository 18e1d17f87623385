/*
 * Static helpers for the scenes: tiled and outlined drawing, digit-strip numbers, image loading,
 * bounded random numbers and single-record saves. The drawing helpers restore the clip or colour
 * they change, so callers keep their own Graphics state.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GraphicsUtil {
  private static Random random = new Random();
  
  /**
   * Covers the dw by dh area at (dx, dy) with the 8x8 cell at (sx, sy); tile counts round up and
   * the clip trims the last tile, e.g. dw 20 gives 3 tiles, the third cut to 4 pixels.
   */
  public static void fillTiled(Graphics g, Image src, int sx, int sy, int sw, int sh, int tile, int dw, int dh, int dx, int dy, int dval) {
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    
    int rows = dw / 8 + ((dw % 8 == 0) ? 0 : 1);
    int cols = dh / 8 + ((dh % 8 == 0) ? 0 : 1);
    
    g.setClip(dx, dy, dw, dh);
    for (int r = 0; r < cols; r++) {
      for (int p = 0; p < rows; p++)
        g.drawRegion(src, sx, sy, 8, 8, 0, dx + p * 8, dy + r * 8, 20); 
    } 
    g.setClip(cx, cy, cw, ch);
  }

  /**
   * Returns a new 3840-element array filled with value.
   */
  public static int[] filledIntArray(int sx, int sy, int value) {
      int[] q; 
      int i = (q = new int[3840]).length;
      while (i > 0) { q[--i] = value; }
      return q;
  } 
  
  /**
   * Eight shadow copies at each one-pixel offset, then the text in color on top, give a one-pixel
   * outline.
   */
  public static void drawOutlinedText(Graphics d, String text, int x, int y, int type, int color, int shadow) { 
    int save = d.getColor();
    d.setColor(shadow);
    d.drawString(text, x + 1, y, type);
    d.drawString(text, x - 1, y, type);
    d.drawString(text, x, y + 1, type);
    d.drawString(text, x, y - 1, type);
    d.drawString(text, x + 1, y + 1, type);
    d.drawString(text, x - 1, y - 1, type);
    d.drawString(text, x - 1, y + 1, type);
    d.drawString(text, x + 1, y - 1, type);
    d.setColor(color);
    d.drawString(text, x, y, type);
    d.setColor(save);
} 
  
  public static void drawSoftKeys(Graphics g, String leftKey, String rightKey) {
    // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) put black, white-outlined labels in the
    // bottom corners.
    drawOutlinedText(g, leftKey, 2, 318, 36, 0, 16777215);
    drawOutlinedText(g, rightKey, 238, 318, 40, 0, 16777215);
  } 
  
  public static void drawNumber(Graphics g, Image img, int n, int x, int y, int anchor, int trailingZeros) { 
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();   
    int clipH = g.getClipHeight();
    String numStr = String.valueOf(n);
    // Minimum digit count, padded with leading zeros: n 7 with trailingZeros 3 draws 007.
    int totalZeros = (numStr.length() > trailingZeros) ? numStr.length() : trailingZeros;

    int digitWidth = img.getWidth() / 10;
    int digitHeight = img.getHeight();
    int totalWidth = digitWidth * totalZeros;
    int totalHeight = digitHeight;
    
    // Masks 0xD and 0x32 isolate the horizontal and vertical anchor bits; LEFT and TOP leave the
    // point unchanged.
    if ((anchor & 0xD) == 1) {
      x -= totalWidth / 2;
    } else if ((anchor & 0xD) == 8) {
      x -= totalWidth;
    } 
    
    if ((anchor & 0x32) == 2) {
      y -= totalHeight / 2;  
    } else if ((anchor & 0x32) == 32) {
      y -= totalHeight;
    } 
     
    for (int i = 0; i < totalZeros; i++) {
      int digitValue;
      if (numStr.length() < totalZeros) {
        if (i < totalZeros - numStr.length()) {
          digitValue = 0;
        } else {
          digitValue = numStr.charAt(i - (totalZeros - numStr.length())) - 48;
        } 
      } else {
        digitValue = numStr.charAt(i) - 48;
      } 
      // the image holds digits 0-9 side by side; clip to one cell and shift to the digit
      g.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
      // Slot 1 showing 7 draws the strip 6 cells to the left, so cell 7 lands in slot 1.
      g.drawImage(img, x + (i - digitValue) * digitWidth, y, 20);
    } 
    g.setClip(clipX, clipY, clipW, clipH);
  } 
  
  /**
   * Returns null instead of throwing when the image cannot be created.
   */
  public static final Image loadImage(String path) {
    Image img;
    try {
      img = Image.createImage(path);
    } catch (Exception e) { img = null; } 
    return img;
  } 
  
  public static int randomInt(int minVal, int maxVal) {
    // The shifts clear the sign bit so the modulo is non-negative; randomInt(0, 4) gives 0 to 4
    // inclusive.
    return ((random.nextInt() << 1) >>> 1) % (maxVal - minVal + 1) + minVal;
  }
  
  /**
   * Load returns record 1 or null; save returns null. Store errors are swallowed.
   */
  public static final byte[] accessRecordStore(boolean isLoad, byte[] data, String name) {
    RecordStore store = null;
    byte[] out = null;
    if (data == null && !isLoad) return null;
    if (!isLoad) 
      try {
        // The delete leaves an empty store, so saving adds data as record 1; setRecord runs only
        // if the delete failed.
        RecordStore.deleteRecordStore(name);
      } catch (Exception ignored) {}
    try {
      store = RecordStore.openRecordStore(name, true);
      if (store.getNumRecords() == 0) {
        if (!isLoad) store.addRecord(data, 0, data.length); 
      } else if (isLoad) {
        out = store.getRecord(1);
      } else { store.setRecord(1, data, 0, data.length); }
    } catch (Exception ignored) {
    } finally {
      // The store it opened is closed whether the add, read or set worked or failed.
      if (store != null) try {
        store.closeRecordStore();
      } catch (Exception ignored) {}
    }
    return out;
  } 
}
