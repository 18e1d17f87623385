package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared font for text drawing.
 */
public final class Fonts {
    public static Font defaultFont = Font.getFont(0, 0, 8);
}
