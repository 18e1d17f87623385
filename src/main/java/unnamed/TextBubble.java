/*
 * Shows a dialogue box on a 240 by 320 screen that types text one character at a time into an
 * off-screen buffer image and copies that image into the box on each paint. A constructor reads
 * the static defaults, portrait and speakerLabel to lay out the box, expands the text markup into
 * chars plus colour and delay runs, and prepares the buffer. After that, update advances typing,
 * pages and choice input once per tick, while paint or paintTail draws the current state. Text
 * fills a page of rows, waits for confirm or a countdown, then clears for the next page; close
 * resets the GameState dialogue flags and the shared portrait and label. The four-argument
 * constructor instead makes a speech bubble that update keeps placed over an Actor, drawn with a
 * tail by paintTail.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBubble {
    /**
     * Portrait and label placement: 0 left, 1 centred, 2 right.
     */
    public static byte portraitAlign = 0;
    public static int defaultRows = 2;
    /**
     * Vertical placement of an unboxed box: 0 top, 1 centred, 2 bottom; any other value leaves the
     * content top at 0.
     */
    public static byte defaultAlign = 2;
    public static boolean defaultRoundFrame = true;
    /**
     * When set, the next box uses defaultLeft, defaultTop, defaultWidth and defaultHeight as its
     * content rectangle instead of the computed layout.
     */
    public static boolean defaultBoxed = false;
    public static int defaultLeft = 0;
    public static int defaultTop = 0;
    public static int defaultWidth = 0;
    public static int defaultHeight = 0;
    /**
     * Read by each new box and cleared by close, so they must be set again for every box that
     * should show them.
     */
    public static String speakerLabel;
    public static Image portrait;
    public static int savedRows;
    public static byte savedAlign;
    
    private String text;
    /**
     * Updates to wait per character; 0 and 1 both type one character per update.
     */
    private int charDelay = 0;
    private int textColor;
    private int lineHeight;
    private int charIndex;
    /**
     * Counts updates since the last character advanced.
     */
    private int charTick;
    /**
     * Each row is {start index in chars, value}, in rising start order: a hex colour for
     * colorRuns, a delay for speedRuns.
     */
    private int[][] colorRuns;
    private int[][] speedRuns;
    /**
     * The text after markup expansion; charIndex indexes it.
     */
    private char[] chars;
    /**
     * Holds the typed page at content size and persists across paints, so only one new character
     * needs drawing per advance.
     */
    private Image buffer;
    private Graphics bufferGraphics;
    /**
     * Pen position in pixels inside buffer.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Set when the page is full or the text has ended; typing stops until the page is cleared.
     */
    private boolean finished;
    /**
     * Asks drawFrame to repaint the buffer background before the next character, starting a new
     * page.
     */
    private boolean needsClear;
    /**
     * When set, drawFrame types the rest of the page within one paint.
     */
    private boolean fastForward;
    /**
     * Set once the last character has been advanced past; confirm or the countdown then closes the
     * box.
     */
    private boolean atEnd;
    /**
     * False until the first update; drawFrame neither types nor blits the buffer before then.
     */
    private boolean started;
    private int padding = 8;
    private int align;
    private boolean roundFrame = true;
    private boolean boxed;
    private int rows;
    /**
     * Top-left of the text area on screen; the outer fields add padding on each side and bound the
     * drawn frame.
     */
    private int frameX;
    private int frameY;
    private int contentWidth;
    private int contentHeight;
    private int outerX;
    private int outerY;
    private int outerWidth;
    private int outerHeight;
    private int portraitX;
    private int portraitY;
    /**
     * drawImage anchor bits; 36 is BOTTOM|LEFT, so the portrait stands on the point given.
     */
    private int portraitFlags;
    private int labelX;
    private int labelY;
    private int labelWidth;
    private int labelHeight;
    private int tailX;
    private int tailY;
    /**
     * Row chosen in a list choice, or 0 for the left and 1 for the right option in a two-way
     * choice.
     */
    public int selected;
    public String leftOption;
    public String rightOption;
    private Stats host;
    private Image bubbleImageH;
    private Image bubbleImageV;
    private int charWidth;
    private boolean hasAnchor;
    private Actor anchor;
    /**
     * Transform passed to drawRegion for the tail: 0 as drawn, 1 flipped vertically, 2 mirrored, 3
     * both.
     */
    private byte tailSide;
    /**
     * In autoAdvance mode countdown drops each update; a full page waits until it passes 0 and
     * then restarts it from countdownReset.
     */
    public int countdownReset;
    public int countdown;
    public boolean autoAdvance;
    
    public TextBubble(final String text) {
        this.portraitX = this.outerX;
        this.portraitY = this.outerY;
        this.portraitFlags = 36;
        this.text = text;
        this.lineHeight = Fonts.defaultFont.getHeight();
        this.charWidth = Fonts.defaultFont.charWidth('\u7c73');
        this.bubbleImageH = GraphicsUtil.loadImage("/ui/text_bubble.png");
        this.bubbleImageV = GraphicsUtil.loadImage("/ui/text_bubblev.png");
        this.rows = TextBubble.defaultRows;
        this.align = TextBubble.defaultAlign;
        this.roundFrame = TextBubble.defaultRoundFrame;
        this.boxed = TextBubble.defaultBoxed;
        // With a 44-pixel-wide portrait the text area narrows by 44 and moves right by 44 to make
        // room for it.
        final boolean b = TextBubble.portrait != null && TextBubble.portrait.getWidth() == 44;
        if (this.boxed) {
            this.frameX = TextBubble.defaultLeft;
            this.frameY = TextBubble.defaultTop;
            this.contentWidth = TextBubble.defaultWidth;
            this.contentHeight = TextBubble.defaultHeight;
            // Boxed: the defaults give the content rectangle, and the frame grows by padding on
            // each side.
            this.outerX = this.frameX - this.padding;
            this.outerY = this.frameY - this.padding;
            this.outerWidth = this.contentWidth + (this.padding << 1);
            this.outerHeight = this.contentHeight + (this.padding << 1);
        }
        else {
            // Example with padding 8: without the 44-pixel portrait, contentWidth is 224 at frameX
            // 8; with it, 180 at frameX 52.
            this.contentWidth = 240 - (this.padding << 1) - (b ? 44 : 0);
            this.contentHeight = this.rows * this.lineHeight;
            this.frameX = this.padding + (b ? 44 : 0);
            this.outerX = 0;
            this.outerWidth = 240;
            this.outerHeight = this.contentHeight + (this.padding << 1);
            if (b) {
                // The box must be tall enough for the 44-pixel portrait plus padding, and a label
                // row if there is one; in both branches the text area then becomes outerHeight
                // minus the padding. Example: lineHeight 16, rows 2, no label: outerHeight 48
                // rises to 60 and contentHeight becomes 44.
                final int n = 44 + (this.padding << 1) + ((TextBubble.speakerLabel == null) ? 0 : this.lineHeight);
                if (this.outerHeight <= n) {
                    this.outerHeight = n;
                }
                if (this.outerHeight > n) {
                    this.contentHeight = this.outerHeight - (this.padding << 1);
                }
                else {
                    this.contentHeight = n - (this.padding << 1);
                }
            }
            switch (this.align) {
                case 0: {
                    this.frameY = this.padding;
                    break;
                }
                case 1: {
                    this.frameY = (320 - this.contentHeight) / 2;
                    break;
                }
                case 2: {
                    // Bottom: the text area ends padding above the screen bottom, so the frame's
                    // lower edge lands exactly at 320.
                    this.frameY = 320 - this.contentHeight - this.padding;
                    break;
                }
            }
            this.outerY = this.frameY - this.padding;
        }
        if (TextBubble.portrait != null) {
            // Only a 44-pixel portrait with portraitAlign 0 is anchored top-left inside the
            // padding; every other case uses a bottom anchor, so the portrait rests on the y
            // given.
            this.portraitY = this.outerY + (b ? this.padding : 0);
            switch (TextBubble.portraitAlign) {
                case 0: {
                    this.portraitX = this.outerX + (b ? this.padding : 0);
                    this.portraitFlags = (b ? 20 : 36);
                    break;
                }
                case 1: {
                    this.portraitX = this.outerX + this.outerWidth / 2;
                    this.portraitFlags = 33;
                    break;
                }
                case 2: {
                    this.portraitX = this.outerX + this.outerWidth;
                    this.portraitFlags = 40;
                    break;
                }
            }
        }
        if (TextBubble.speakerLabel != null) {
            this.labelHeight = this.lineHeight + 4;
            this.labelWidth = Fonts.defaultFont.stringWidth(TextBubble.speakerLabel) + 8;
            this.placeLabel();
        }
        // The buffer matches the text area; it gets its background once here and again at each
        // page break.
        this.buffer = Image.createImage(this.contentWidth, this.contentHeight);
        this.bufferGraphics = this.buffer.getGraphics();
        this.bufferGraphics.setFont(Fonts.defaultFont);
        this.drawBackground(this.bufferGraphics);
        this.started = false;
        this.charDelay = DatabaseLoader.index.defaultDelay;
        // 0xEEEEEE, the light grey also used before the first colour run.
        this.textColor = 15658734;
        this.parseText();
        System.gc();
        this.selected = 0;
        // Applies any colour or speed run that starts at index 0 before the first character is
        // drawn.
        this.updateColor();
        this.updateSpeed();
    }

    /**
     * Puts the speaker label on the box's top edge, left, centred or right as the portrait is
     * aligned.
     */
    private void placeLabel() {
        // The label's bottom edge meets the top of the text area.
        this.labelY = this.frameY - this.labelHeight;
        switch (TextBubble.portraitAlign) {
            case 0: {
                this.labelX = this.frameX;
                break;
            }
            case 1: {
                this.labelX = this.frameX + (this.contentWidth - this.labelWidth) / 2;
                break;
            }
            case 2: {
                this.labelX = this.frameX + this.contentWidth - this.labelWidth;
                break;
            }
        }
    }
    
    /**
     * Only this constructor sets host, which list-choice confirmation marks pending.
     */
    public TextBubble(final String s, final Stats host) {
        this(s);
        this.host = host;
    }
    
    public TextBubble(final String text, final byte columns, final byte rows, final Actor anchor) {
        this.portraitX = this.outerX;
        this.portraitY = this.outerY;
        this.portraitFlags = 36;
        this.hasAnchor = true;
        this.text = text;
        this.lineHeight = Fonts.defaultFont.getHeight();
        this.charWidth = Fonts.defaultFont.charWidth('\u658c');
        this.bubbleImageH = GraphicsUtil.loadImage("/ui/text_bubble.png");
        this.bubbleImageV = GraphicsUtil.loadImage("/ui/text_bubblev.png");
        this.rows = rows;
        // Width is whole columns of charWidth, capped at what fits in 240 minus padding. Example:
        // charWidth 16 caps it at 14 columns, so asking for 20 gives 224 pixels.
        final int n = (240 - (this.padding << 1)) / this.charWidth;
        this.contentWidth = (columns < n ? columns : n) * this.charWidth;
        this.contentHeight = this.rows * this.lineHeight;
        this.outerWidth = this.contentWidth + (this.padding << 1);
        this.outerHeight = this.outerWidth + (this.padding << 1);
        // The label is only measured here; update places it each time the box moves.
        if (TextBubble.speakerLabel != null) {
            this.labelHeight = this.lineHeight + 4;
            this.labelWidth = Fonts.defaultFont.stringWidth(TextBubble.speakerLabel) + 8;
        }
        this.buffer = Image.createImage(this.contentWidth, this.contentHeight);
        (this.bufferGraphics = this.buffer.getGraphics()).setFont(Fonts.defaultFont);
        // This bubble always starts black and uses the round frame, since roundFrame keeps its
        // initial true and the defaults are not read.
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
        this.started = false;
        this.charDelay = DatabaseLoader.index.defaultDelay;
        this.textColor = 15658734;
        this.parseText();
        System.gc();
        this.selected = 0;
        this.anchor = anchor;
        // This first update places the box on its anchor and sets started, so typing begins on the
        // next update.
        this.update();
        this.updateColor();
        this.updateSpeed();
        FlagSet.reset();
    }
    
    private void drawBackground(final Graphics graphics) {
        if (this.roundFrame) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.contentWidth, this.contentHeight);
        }
        else {
            // Otherwise a full-screen render of the current scene is drawn, shifted by the frame
            // position, so the buffer holds the patch of scene behind the text area; a new 240 by
            // 320 image is made on each call.
            final Image image = Image.createImage(240, 320);
            SceneScreen.currentScene.render(image.getGraphics());
            graphics.drawImage(image, -this.frameX, -this.frameY, 20);
        }
    }
    
    private void drawFrame(final Graphics graphics) {
        if (this.roundFrame) {
            graphics.setColor(0);
            graphics.fillRect(this.frameX, this.frameY, this.contentWidth, this.contentHeight);
            // The frame comes from a 3 by 3 grid of 8-pixel cells in bubbleImageH: the corners
            // from the grid corners, and the edges tiled from the middle cell of each side.
            graphics.drawRegion(this.bubbleImageH, 0, 0, 8, 8, 0, this.outerX, this.outerY, 20);
            graphics.drawRegion(this.bubbleImageH, 16, 0, 8, 8, 0, this.outerX + this.outerWidth - 8, this.outerY, 20);
            GraphicsUtil.fillTiled(graphics, this.bubbleImageH, 8, 0, 8, 8, 0, this.outerWidth - 16, 8, this.outerX + 8, this.outerY, 20);
            GraphicsUtil.fillTiled(graphics, this.bubbleImageH, 0, 8, 8, 8, 0, 8, this.outerHeight - 16, this.outerX, this.outerY + 8, 20);
            GraphicsUtil.fillTiled(graphics, this.bubbleImageH, 16, 8, 8, 8, 0, 8, this.outerHeight - 16, this.outerX + this.outerWidth - 8, this.outerY + 8, 20);
            GraphicsUtil.fillTiled(graphics, this.bubbleImageH, 8, 16, 8, 8, 0, this.outerWidth - 16, 8, this.outerX + 8, this.outerY + this.outerHeight - 8, 20);
            graphics.drawRegion(this.bubbleImageH, 0, 16, 8, 8, 0, this.outerX, this.outerY + this.outerHeight - 8, 20);
            graphics.drawRegion(this.bubbleImageH, 16, 16, 8, 8, 0, this.outerX + this.outerWidth - 8, this.outerY + this.outerHeight - 8, 20);
        }
        if (this.started) {
            // While GameState.listChoiceOpen or GameState.twoChoiceOpen is set, the rest of the
            // page is drawn at once instead of typed.
            if (GameState.listChoiceOpen || GameState.twoChoiceOpen) {
                this.fastForward = true;
            }
            // A new page clears the buffer before its first character.
            if (this.needsClear) {
                this.drawBackground(this.bufferGraphics);
                this.needsClear = false;
            }
            if (!this.finished) {
                if (!this.fastForward) {
                    // Normal typing draws only the current character; it is drawn again on each
                    // paint until update advances, and newlines are never drawn.
                    if (this.chars[this.charIndex] != '\n') {
                        this.bufferGraphics.setColor(this.textColor);
                        this.bufferGraphics.drawChar(this.chars[this.charIndex], this.cursorX, this.cursorY, 20);
                    }
                }
                else {
                    // Uses the same step order as update's typing (speed, advance on the current
                    // index, then index and colour) until the page fills or the text ends.
                    while (!this.finished && this.fastForward) {
                        if (this.chars[this.charIndex] != '\n') {
                            this.bufferGraphics.setColor(this.textColor);
                            this.bufferGraphics.drawChar(this.chars[this.charIndex], this.cursorX, this.cursorY, 20);
                        }
                        this.updateSpeed();
                        this.advanceChar();
                        ++this.charIndex;
                        this.updateColor();
                    }
                }
            }
            // The buffer is blitted only after started, so before its first update a box shows
            // just its frame.
            graphics.drawImage(this.buffer, this.frameX, this.frameY, 20);
        }
        if (GameState.listChoiceOpen) {
            graphics.setColor(15658734);
            // The highlight follows selected; row 0 sits at the top of the text area.
            graphics.drawRect(this.frameX - 1, this.frameY - 1 + this.selected * this.lineHeight, this.contentWidth, this.lineHeight);
        }
        if (GameState.twoChoiceOpen) {
            graphics.setFont(Fonts.defaultFont);
            graphics.setColor(0);
            // Two-way choice: the left and right options get black plates at the bottom screen
            // corners, with text anchored bottom-left and bottom-right.
            graphics.fillRect(0, 320 - this.lineHeight - 4, Fonts.defaultFont.stringWidth(this.leftOption) + 8, this.lineHeight + 4);
            graphics.fillRect(240 - Fonts.defaultFont.stringWidth(this.rightOption) - 8, 320 - this.lineHeight - 4, Fonts.defaultFont.stringWidth(this.rightOption) + 8, this.lineHeight + 4);
            graphics.setColor(15658734);
            graphics.drawString(this.leftOption, 2, 318, 36);
            graphics.drawString(this.rightOption, 238, 318, 40);
        }
    }
    
    private void close() {
        GameState.menuOpen = false;
        // Raises textPending, clears the static portrait and label so the next box starts without
        // them, and releases this box's buffer and images.
        GameState.textPending = true;
        GameState.listChoiceOpen = false;
        GameState.twoChoiceOpen = false;
        GameState.messageOpen = false;
        TextBubble.portrait = null;
        TextBubble.speakerLabel = null;
        this.buffer = null;
        this.bufferGraphics = null;
        this.bubbleImageH = null;
        this.bubbleImageV = null;
    }
    
    public final synchronized void update() {
        if (this.hasAnchor) {
            // Anchor position in screen pixels.
            int n = this.anchor.pixelX - GameState.level.scrollX;
            int n2 = this.anchor.pixelY - GameState.level.scrollY;
            // By default the box is centred on the anchor, with its text bottom 60 pixels plus
            // padding above it. Example: anchor at (120, 200), contentWidth 160, contentHeight 32,
            // padding 8 gives a frame at (40, 100).
            int frameX = n - this.contentWidth / 2;
            int frameY = n2 - 60 - this.contentHeight - this.padding;
            this.tailSide = 0;
            if (TextBubble.portrait != null) {
                // With a portrait, the portrait stands at the screen bottom on its side and the
                // box sits above it and the tail image; n becomes the portrait's inner edge or
                // centre, which the tail aims at.
                this.portraitY = 320;
                switch (TextBubble.portraitAlign) {
                    case 0: {
                        this.portraitX = 0;
                        this.portraitFlags = 36;
                        n = TextBubble.portrait.getWidth();
                        frameX = n - this.contentWidth / 2 - this.padding;
                        break;
                    }
                    case 1: {
                        this.portraitX = 120;
                        this.portraitFlags = 33;
                        n = this.portraitX;
                        frameX = n - this.contentWidth / 2;
                        break;
                    }
                    case 2: {
                        this.portraitX = 240;
                        this.portraitFlags = 40;
                        n = 240 - TextBubble.portrait.getWidth();
                        frameX = n - this.contentWidth / 2 + this.padding;
                        this.tailSide = 2;
                        break;
                    }
                }
                n2 = 320 - TextBubble.portrait.getHeight() - this.bubbleImageV.getHeight();
                frameY = n2 - this.contentHeight - this.padding;
            }
            this.tailX = n;
            // Clamps the frame inside the screen, leaving padding at the sides and top and room
            // for the tail image below.
            if (frameX < this.padding) {
                frameX = this.padding;
            }
            if (frameX + this.contentWidth + this.padding > 240) {
                frameX = 240 - this.contentWidth - this.padding;
            }
            if (frameY + this.contentHeight + this.padding + this.bubbleImageV.getHeight() > 320) {
                frameY = 320 - this.contentHeight - this.padding - this.bubbleImageV.getHeight();
            }
            if (frameY < this.padding) {
                frameY = this.padding;
            }
            // Without a portrait, if the anchor's y is less than the frame bottom plus padding
            // plus 30, the box moves to the top with the tail above it, flipped vertically.
            // Example: anchor y 60 gives frameY -40, clamped to 8; 60 < 8+32+16+30, so frameY
            // becomes 19 and tailY 0.
            if (TextBubble.portrait == null && n2 < frameY + this.contentHeight + (this.padding << 1) + 30) {
                frameY = 11 + this.padding;
                this.tailY = frameY - 11 - this.padding;
                this.tailSide = 1;
            }
            // The tail stays within the text area's width; when it is pushed to the right end it
            // is mirrored by adding 2 to the transform.
            if (this.tailX < frameX) {
                this.tailX = frameX;
            }
            if (this.tailX > frameX + this.contentWidth - 8) {
                this.tailX = frameX + this.contentWidth - 8;
                this.tailSide += 2;
            }
            // outerHeight is rebuilt here from contentHeight.
            this.frameX = frameX;
            this.frameY = frameY;
            this.outerX = this.frameX - this.padding;
            this.outerY = this.frameY - this.padding;
            this.outerWidth = this.contentWidth + (this.padding << 1);
            this.outerHeight = this.contentHeight + (this.padding << 1);
            // The speaker label follows the box.
            this.placeLabel();
            // A downward tail overlaps the frame's bottom edge by 3 pixels.
            if (this.tailSide == 0 || this.tailSide == 2) {
                this.tailY = this.outerY + this.outerHeight - 3;
            }
        }
        if (this.started) {
            // Two-way choice: typing pauses and only the two option masks are read; each sets
            // selected and closes.
            if (GameState.twoChoiceOpen) {
                if (FlagSet.discardFlag(32768)) {
                    this.selected = 0;
                    this.close();
                    return;
                }
                if (FlagSet.discardFlag(65536)) {
                    this.selected = 1;
                    this.close();
                    return;
                }
                return;
            }
            else if (GameState.listChoiceOpen) {
                // Confirm closes and marks host pending, so host must have come from the
                // two-argument constructor. The update ends there, so selected stays the row
                // confirmed.
                if (FlagSet.discardFlag(49184)) {
                    this.close();
                    this.host.pending = true;
                    return;
                }
                // Row moves clamp at both ends; with 3 rows, selected stays 2 on a further step
                // down.
                if (FlagSet.discardFlag(2304)) {
                    this.selected = ((this.selected + 1 == this.rows) ? (this.rows - 1) : (this.selected + 1));
                    return;
                }
                if (FlagSet.discardFlag(1028)) {
                    this.selected = ((this.selected - 1 < 0) ? 0 : (this.selected - 1));
                    return;
                }
            }
            else {
                // charTick counts updates and a character advances once it reaches charDelay, so
                // delay 3 types one every third update; speed is checked first so that a /T run
                // starting at this character applies to it.
                if (!this.finished) {
                    this.updateSpeed();
                    if (++this.charTick >= this.charDelay) {
                        this.advanceChar();
                        ++this.charIndex;
                        this.charTick = 0;
                    }
                    this.updateColor();
                }
                // Auto mode: at the end the box closes when the countdown runs out; a full page
                // waits out the countdown, then clears and restarts it from countdownReset, so a
                // countdown of n holds for n+1 updates.
                if (this.autoAdvance) {
                    if (this.atEnd) {
                        if (this.countdown-- <= 0) {
                            this.close();
                        }
                    }
                    else if (this.finished && this.countdown-- <= 0) {
                        this.countdown = this.countdownReset;
                        this.finished = false;
                        this.needsClear = true;
                        this.fastForward = false;
                    }
                }
                else if (FlagSet.discardFlag(49184)) {
                    if (this.atEnd) {
                        this.close();
                        return;
                    }
                    if (!this.fastForward && !this.finished) {
                        this.fastForward = true;
                    }
                    if (this.finished) {
                        this.finished = false;
                        this.needsClear = true;
                        this.fastForward = false;
                    }
                }
            }
        }
        else {
            // The first update only starts the box; typing begins on the next.
            this.started = true;
        }
    }
    
    public final void paint(final Graphics graphics) {
        this.drawFrame(graphics);
        // The portrait is drawn after the frame so it overlaps it, and the label last so it stays
        // on top.
        if (TextBubble.portrait != null) {
            graphics.drawImage(TextBubble.portrait, this.portraitX, this.portraitY, this.portraitFlags);
        }
        if (TextBubble.speakerLabel != null) {
            graphics.setFont(Fonts.defaultFont);
            graphics.setColor(0);
            graphics.fillRect(this.labelX, this.labelY, this.labelWidth, this.labelHeight);
            graphics.setColor(16777215);
            graphics.drawRect(this.labelX, this.labelY, this.labelWidth - 1, this.labelHeight - 1);
            graphics.drawString(TextBubble.speakerLabel, this.labelX + 4, this.labelY + 2, 20);
        }
    }
    
    public final void paintTail(final Graphics graphics) {
        this.drawFrame(graphics);
        if (TextBubble.portrait != null) {
            graphics.drawImage(TextBubble.portrait, this.portraitX, this.portraitY, this.portraitFlags);
        }
        // The tail is drawn after the portrait and before the label, with tailSide as its
        // drawRegion transform.
        graphics.drawRegion(this.bubbleImageV, 0, 0, this.bubbleImageV.getWidth(), this.bubbleImageV.getHeight(), this.tailSide, this.tailX, this.tailY, 20);
        if (TextBubble.speakerLabel != null) {
            graphics.setFont(Fonts.defaultFont);
            graphics.setColor(0);
            graphics.fillRect(this.labelX, this.labelY, this.labelWidth, this.labelHeight);
            graphics.setColor(16777215);
            graphics.drawRect(this.labelX, this.labelY, this.labelWidth - 1, this.labelHeight - 1);
            graphics.drawString(TextBubble.speakerLabel, this.labelX + 4, this.labelY + 2, 20);
        }
    }
    
    private void advanceChar() {
        // Moves the pen by the width of the character just drawn; on the last character the text
        // ends before any wrap check, which also keeps the charIndex + 1 look-ahead below in
        // range.
        if (this.charIndex + 1 > 0) {
            this.cursorX += Fonts.defaultFont.charWidth(this.chars[this.charIndex]);
            if (this.charIndex + 1 == this.chars.length) {
                this.atEnd = true;
                this.finished = true;
                return;
            }
        }
        // A newline, or a line with no room for another charWidth, wraps unless the next character
        // is itself a newline, which takes over the break; a run of newlines therefore gives one
        // break.
        if (this.chars[this.charIndex] == '\n' || this.cursorX + this.charWidth > this.contentWidth) {
            if (this.chars[this.charIndex + 1] == '\n') {
                return;
            }
            this.cursorY += this.lineHeight;
            this.cursorX = 0;
            // When the next line would not fit, the page is full: the pen returns to the top and
            // typing stops until the page is cleared.
            if (this.cursorY + this.lineHeight > this.contentHeight) {
                this.cursorY = 0;
                this.finished = true;
            }
        }
    }
    
    // Markup: "/C[..]" sets a hex color, "/T[..]" sets the delay, "/N[..]", "/V[..]" and "/E[..]" insert looked-up text
    private void parseText() {
        String s = "";
        for (int i = 0; i < this.text.length(); ++i) {
            switch (this.text.charAt(i)) {
                // On '/' the next character picks the code; its argument runs from two past the
                // letter, skipping '[', up to the next ']', and i jumps to that ']' so the loop
                // resumes after it. A missing ']' makes indexOf return -1 and substring throw, and
                // an unknown letter drops both characters.
                case 47: {
                    switch (this.text.charAt(++i)) {
                        case 67: {
                            final int indexOf = this.text.indexOf(93, i + 2);
                            final String substring = this.text.substring(i += 2, indexOf);
                            i = indexOf;
                            // Runs record s.length(), a position in the expanded text, so earlier
                            // substitutions shift them. Example: "Hi /C[FF0000]you/T[5]!" gives
                            // chars "Hi you!", colour run {3, 0xFF0000} and speed run {6, 5}.
                            if (this.colorRuns == null) {
                                (this.colorRuns = new int[1][2])[0][0] = s.length();
                                this.colorRuns[0][1] = Integer.parseInt(substring, 16);
                                break;
                            }
                            // Each new run grows the array by one copy, keeping runs in text
                            // order.
                            final int[][] colorRuns = new int[this.colorRuns.length + 1][2];
                            System.arraycopy(this.colorRuns, 0, colorRuns, 0, this.colorRuns.length);
                            colorRuns[this.colorRuns.length][0] = s.length();
                            colorRuns[this.colorRuns.length][1] = Integer.parseInt(substring, 16);
                            this.colorRuns = colorRuns;
                            break;
                        }
                        case 84: {
                            final int indexOf2 = this.text.indexOf(93, i + 2);
                            final String substring2 = this.text.substring(i += 2, indexOf2);
                            i = indexOf2;
                            if (this.speedRuns == null) {
                                (this.speedRuns = new int[1][2])[0][0] = s.length();
                                this.speedRuns[0][1] = Integer.parseInt(substring2);
                                break;
                            }
                            final int[][] speedRuns = new int[this.speedRuns.length + 1][2];
                            System.arraycopy(this.speedRuns, 0, speedRuns, 0, this.speedRuns.length);
                            speedRuns[this.speedRuns.length][0] = s.length();
                            speedRuns[this.speedRuns.length][1] = Integer.parseInt(substring2);
                            this.speedRuns = speedRuns;
                            break;
                        }
                        case 78: {
                            final int indexOf3 = this.text.indexOf(93, i + 2);
                            final String substring3 = this.text.substring(i += 2, indexOf3);
                            i = indexOf3;
                            // N, V and E append roles[k].name, variables[k] or enemies[k].title,
                            // with k the decimal argument.
                            s = new StringBuffer().append(s).append(DatabaseLoader.roles[Integer.parseInt(substring3)].name).toString();
                            break;
                        }
                        case 86: {
                            final int indexOf4 = this.text.indexOf(93, i + 2);
                            final String substring4 = this.text.substring(i += 2, indexOf4);
                            i = indexOf4;
                            s = new StringBuffer().append(s).append(GameState.variables[Integer.parseInt(substring4)]).toString();
                            break;
                        }
                        case 69: {
                            final int indexOf5 = this.text.indexOf(93, i + 2);
                            final String substring5 = this.text.substring(i += 2, indexOf5);
                            i = indexOf5;
                            s = new StringBuffer().append(s).append(DatabaseLoader.enemies[Integer.parseInt(substring5)].title).toString();
                            break;
                        }
                    }
                    break;
                }
                default: {
                    s = new StringBuffer().append(s).append(this.text.charAt(i)).toString();
                    break;
                }
            }
        }
        this.chars = s.toCharArray();
    }
    
    private void updateColor() {
        if (this.colorRuns != null) {
            // Finds the last run starting at or before charIndex: if the first run starting after
            // it is run 0 the default grey applies, otherwise the run before it; past every start
            // the last run applies. Example: runs at 3 and 10 give the default for index 1, the
            // first colour for 5 and the second for 12.
            for (int i = 0; i < this.colorRuns.length; ++i) {
                if (this.charIndex < this.colorRuns[i][0]) {
                    if (i == 0) {
                        this.textColor = 15658734;
                        break;
                    }
                    this.textColor = this.colorRuns[i - 1][1];
                    break;
                }
                else if (this.charIndex >= this.colorRuns[i][0]) {
                    if (i == this.colorRuns.length - 1) {
                        this.textColor = this.colorRuns[i][1];
                        break;
                    }
                }
            }
        }
    }
    
    private void updateSpeed() {
        if (this.speedRuns != null) {
            // Same lookup as updateColor, falling back to the database default delay before the
            // first run.
            for (int i = 0; i < this.speedRuns.length; ++i) {
                if (this.charIndex < this.speedRuns[i][0]) {
                    if (i == 0) {
                        this.charDelay = DatabaseLoader.index.defaultDelay;
                        break;
                    }
                    this.charDelay = this.speedRuns[i - 1][1];
                    break;
                }
                else if (this.charIndex >= this.speedRuns[i][0]) {
                    if (i == this.speedRuns.length - 1) {
                        this.charDelay = this.speedRuns[i][1];
                        break;
                    }
                }
            }
        }
    }
}
