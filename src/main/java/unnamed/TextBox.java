/*
 * Word-wraps text into lines that fit a pixel width and shows them in a 200 by 200 pixel box at
 * 20,60, with a scroll bar when they overflow. The text's first line gives the number of lines
 * that follow; parseText wraps each of them with the default font. update moves the scroll offset
 * by 5 pixels for each flag it takes, and paint draws from that offset.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBox {

    private int boxWidth = 200; // how wide is the scrollable text area

    private int boxHeight = 200; // visible height of the text area

    private int lineHeight = Fonts.defaultFont.getHeight();

    private int visibleLines = (boxHeight / lineHeight) + 2; // 1 for whole, +1 for fractional line

    /**
     * Pixels scrolled from the top, kept between 0 and the content height minus boxHeight.
     */
    private int scrollOffset;

    private String[] lines;

    private LineReader reader;

    private Vector wrappedLines; // extra buffer for word wrapping


    public TextBox(int x, int y, String s) {
        reader = new LineReader(s);
        parseText();
    }


    private void parseText() {
        int i = 0;
        wrappedLines = new Vector();

        try {
            // The first line must be a decimal count; a non-numeric one throws
            // NumberFormatException, which is not caught here.
            int nlines = Integer.parseInt(reader.readLine());
            while (nlines > 0) {
                wrapLine(reader.readLine());
                nlines--;
            }
            reader.close();

            lines = new String[wrappedLines.size()];

            for (i = 0; i < lines.length; i++) {
                lines[i] = (String) wrappedLines.elementAt(i);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    private void wrapLine(String input) {
        char[] chars = new char[input.length()];
        int start = 0;
        int length = 0;
        String line;

        System.out.println(input);
        input.getChars(0, chars.length, chars, 0);

        for (int i = 0; i < chars.length; i++) {
            length++;

            // When the piece reaches boxWidth, its last character moves to the next line. If 30
            // characters measure 195 pixels and 31 measure 203, a 30-character line is emitted and
            // the scan restarts at character 30.
            if (Fonts.defaultFont.charsWidth(chars, start, length) >= boxWidth) {
                line = new String(chars, start, length - 1);
                start += length - 1; // -1 so that the offending character is used in the next scan.
                length = 0;
                wrappedLines.addElement(line);
                i--; // get the offending character.
            } else if ((start + length < chars.length) && chars[start + length] == '\n') {
                line = new String(chars, start, length);
                if (start + length == chars.length) break;
                // The next piece starts after the newline, which is skipped.
                start += length + 1;
                length = 0;
                wrappedLines.addElement(line);
                // Steps past the index of the skipped newline.
                i++;
            }
        }

        // The remainder is always added, even when it is empty.
        line = new String(chars, start, length);
        wrappedLines.addElement(line);
    }


    public final void paint(Graphics g, int stringX, int stringY) {
        if (lines.length * lineHeight - boxHeight > 0) {
            g.setColor(0x3366);
            g.fillRect(20 + boxWidth + 4, 60, 2, boxHeight);
            g.setColor(0x5AF6F6);
            // The thumb height is boxHeight squared over the content height, and its travel is
            // proportional to the scroll. For example, 20 lines of 20 pixels give a 100-pixel
            // thumb, and scrollOffset 100 puts it 50 pixels down.
            g.fillRect(20 + boxWidth + 3, 60 + (scrollOffset * (boxHeight - (boxHeight * boxHeight / (lines.length * lineHeight))) / (lines.length * lineHeight - boxHeight)), 4, boxHeight * boxHeight / (lines.length * lineHeight));
        }
        g.setColor(0xFFFFFF);
        g.setClip(20, 60, boxWidth, boxHeight);
        int row = scrollOffset / lineHeight;

        for (int i = 0; i < visibleLines; i++) {
            if ((i + row) < lines.length)
                g.drawString(lines[i + row], 20, 60 - (scrollOffset - (row) * lineHeight) + (i * lineHeight), 20);
        }

        // Resets the clip to the full 240 by 320 area for later drawing.
        g.setClip(0, 0, 240, 320);
    }


    public final void update() {
        if (FlagSet.takeFlag(1028)) {
            scrollOffset -= 5;
            if (scrollOffset <= 0) {
                scrollOffset = 0;
            }
        }

        if (FlagSet.takeFlag(2304)) {
            scrollOffset += 5;
            // When all the text fits in the box, the offset stays 0.
            if (lines.length * lineHeight - boxHeight > 0) {
                if (scrollOffset > lines.length * lineHeight - boxHeight) {
                    scrollOffset = lines.length * lineHeight - boxHeight;
                }
            } else {
                scrollOffset = 0;
            }
        }
    }
}
