/*
 * Plays frame-based animations from the tables of a FrameSet. setFrame selects a sequence and
 * setOffset a step in it; each step names a part and a hold time. advance moves through the steps
 * by tick count, then loops to loopStart or calls onSequenceEnd. paint draws the current part's
 * records as image regions or primitive shapes. Subclasses supply the drawing origin, a flip mode
 * (1 mirrors positions horizontally, 2 vertically) and the end-of-sequence handler. setFrame must
 * be called before advance, paint or the lookups, since it sets frameLength and partIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
    private FrameSet data;
    private int frameIndex;
    private int frameOffset;
    private int frameLength;
    /**
     * Starts at 0, so a sequence loops back to its first step unless this is set negative.
     */
    private int loopStart;
    private int tick;
    private int partIndex;
    /**
     * transform and bounds are buffers reused by getAnchor and getBounds; each call overwrites
     * what it returned before.
     */
    private int[] transform = new int[4];
    private int[] bounds = new int[4];

    public Sprite(FrameSet spriteData) {
        data = spriteData;
    }

    public final void setFrame(int idx) {
        frameIndex = idx;
        int j = frameIndex << 1;
        // frameRanges holds an inclusive first and last step index per sequence: entries 10 and 13
        // give frameLength 4.
        frameLength = (data.frameRanges[j + 1] - data.frameRanges[j]) + 1;
        setOffset(0);
    }

    public final int getFrame() {
        return frameIndex;
    }

    public final int[] getBounds() {
        int j = data.frameRanges[(frameIndex << 1)] + frameOffset;
        // frameTable has four ints per step; the first is the part index and the second the hold
        // time read by advance. frameBounds holds four ints per part.
        partIndex = data.frameTable[j << 2];
        for (int pi = 0; pi < 4; ++pi) {
            bounds[pi] = data.frameBounds[(partIndex << 2) + pi];
        }

        return bounds;
    }

    public final void setOffset(int offset) {
        frameOffset = offset;
        tick = 0;
        int j = data.frameRanges[(frameIndex << 1)] + offset;
        partIndex = data.frameTable[j << 2];
    }

    public final void setLoopStart(int startOffset) {
        loopStart = startOffset;
    }

    public final int countEndMarkers() {
        int count = 0;
        int partLo = data.frameParts[partIndex << 1];
        int partHi = data.frameParts[(partIndex << 1) + 1];
        int ptr = partLo;
        while (ptr < partHi) {
            // Records are four values long; only the fourth, taken as a byte, is compared with
            // 0xF.
            ptr += 3;
            int isEnd = data.partData[ptr++];
            if ((byte) isEnd == 0xF) {
                count++;
            }
        }
        return count;
    }

    public final int[] getAnchor(int index) {
        int seen = -1;
        int partLo = data.frameParts[partIndex << 1];
        int partHi = data.frameParts[(partIndex << 1) + 1];
        int ptr = partLo;
        while (ptr < partHi) {
            int imgIdx = data.partData[ptr++];
            int ax = data.partData[ptr++];
            int ay = data.partData[ptr++];
            int anchorMark = (byte) data.partData[ptr++];
            // index is zero-based over the records marked 0xF, so index 1 returns the second; null
            // when there are fewer.
            if (anchorMark == 0xF && ++seen == index) {
                int ai = imgIdx << 1;
                // Width and height come from partAnchors at the record's first value, and are
                // needed to mirror the position.
                transform[2] = data.partAnchors[ai];
                transform[3] = data.partAnchors[ai + 1];
                byte flip = getFlip();
                if (flip == 1) {
                    ax = -ax - transform[2];
                } else if (flip == 2) {
                    ay = -ay - transform[3];
                }
                transform[0] = ax;
                transform[1] = ay;
                return transform;
            }
        }
        return null;
    }

    public final void advance() {
        int j = data.frameRanges[(frameIndex << 1)] + frameOffset;
        // Timing trace: after setFrame or setOffset tick is 0, so the step is left on the
        // (duration+1)th call. A step entered here already has tick 1 and is left on its
        // duration-th call.
        if (tick < data.frameTable[(j << 2) + 1]) {
            ++tick;
            return;
        }
        if (frameOffset >= frameLength - 1) {
            // With a negative loopStart the offset never changes, so onSequenceEnd runs again on
            // every later call.
            if (loopStart < 0) {
                onSequenceEnd();
                return;
            }
            // One less, because setOffset below adds one and lands on loopStart.
            frameOffset = loopStart - 1;
        }
        setOffset(frameOffset + 1);
        ++tick;
    }

    public final void paint(Graphics g) {
        int ptr = data.frameParts[(partIndex << 1)];
        int end = data.frameParts[(partIndex << 1) + 1];
        while (ptr < end) {
            short imgIdx = data.partData[ptr++];
            int ox = data.partData[ptr++];
            int oy = data.partData[ptr++];
            byte meta = (byte) data.partData[ptr++];
            // even meta: image region (slot in the high bits, flip in the low bits); odd meta: primitive shape
            if ((meta & 1) == 0) {
                // Bits 3-7 pick the image slot, 0 to 31; bits 1-2 are the part's own flip, and bit
                // 0 is zero on this path.
                byte imgSlot = (byte) ((meta & 0xF8) >> 3);
                byte localRot = (byte) (meta & 7);
                byte localFlip = (byte) (localRot >> 1);
                int si = imgIdx << 2;
                short sx = data.sourceRects[si++];
                short sy = data.sourceRects[si++];
                short sw = data.sourceRects[si++];
                short sh = data.sourceRects[si];
                byte parentFlip = getFlip();
                byte combinedFlip;
                // Combine the part's flip with the sprite's: equal flips cancel, two different
                // nonzero flips give 3, otherwise the nonzero one remains; part 1 with sprite 2
                // gives 3.
                if (localFlip == parentFlip) {
                    combinedFlip = 0;
                } else if (localFlip != 0 && parentFlip != 0) {
                    combinedFlip = 3;
                } else {
                    combinedFlip = (byte) (localFlip + parentFlip);
                }
                if (parentFlip == 1) {
                    // Mirror about the origin: ox 4 with width 10 becomes -14, so the region
                    // covers -14..-4 instead of 4..14.
                    ox = -ox - sw;
                } else if (parentFlip == 2) {
                    oy = -oy - sh;
                }
                int drawX = ox + getOriginX();
                int drawY = oy + getOriginY();
                int trans = 0;
                // Maps to MIDP Sprite transforms: 2 is TRANS_MIRROR, 1 is TRANS_MIRROR_ROT180 (a
                // vertical flip) and 3 is TRANS_ROT180 (both); anchor 20 is TOP|LEFT.
                switch (combinedFlip) {
                    case 0: trans = 0; break;
                    case 1: trans = 2; break;
                    case 2: trans = 1; break;
                    case 3: trans = 3; break;
                }
                g.drawRegion((Image) data.images[imgSlot], sx, sy, sw, sh, trans, drawX, drawY, 20);
            } else if (meta == 1 || meta == 3) {
                // arcs holds five ints per record: width, height, start angle, arc angle and
                // color.
                int ai = imgIdx * 5;
                int aw = data.arcs[ai++];
                int ah = data.arcs[ai++];
                int aStart = data.arcs[ai++];
                int aArc = data.arcs[ai++];
                int aCol = data.arcs[ai];
                boolean fill = (meta == 3);
                byte parentFlip = getFlip();
                if (parentFlip == 1) {
                    ox = -ox - aw;
                    // A horizontal mirror reflects angles about 90 degrees, so start 0 arc 90
                    // becomes start 90; the vertical case reflects about 0 degrees, giving 270.
                    aStart = (180 - (aStart + aArc)) % 360;
                } else if (parentFlip == 2) {
                    oy = -oy - ah;
                    aStart = (360 - (aStart + aArc)) % 360;
                }
                int drawX = ox + getOriginX();
                int drawY = oy + getOriginY();
                g.setColor(aCol);
                if (fill) {
                    g.fillArc(drawX, drawY, aw, ah, aStart, aArc);
                } else {
                    g.drawArc(drawX, drawY, aw, ah, aStart, aArc);
                }
            } else if (meta == 5) {
                // lines holds the second endpoint and a color, with both endpoints relative to the
                // origin, so mirroring only negates them with no width term.
                int li = imgIdx * 3;
                int lx2 = data.lines[li++];
                int ly2 = data.lines[li++];
                int lcol = data.lines[li];
                byte parentFlip = getFlip();
                if (parentFlip == 1) {
                    ox = -ox;
                    lx2 = -lx2;
                } else if (parentFlip == 2) {
                    oy = -oy;
                    ly2 = -ly2;
                }
                int x1 = ox + getOriginX();
                int x2 = lx2 + getOriginX();
                int y1 = oy + getOriginY();
                int y2 = ly2 + getOriginY();
                g.setColor(lcol);
                g.drawLine(x1, y1, x2, y2);
            } else if (meta == 7 || meta == 9) {
                // rects holds width, height and color; roundRects puts two arc sizes before the
                // color; odd meta values not handled here draw nothing.
                int ri = imgIdx * 3;
                int rw = data.rects[ri++];
                int rh = data.rects[ri++];
                int rcol = data.rects[ri];
                boolean fill = (meta == 9);
                g.setColor(rcol);
                byte parentFlip = getFlip();
                if (parentFlip == 1) {
                    ox = -ox - rw;
                } else if (parentFlip == 2) {
                    oy = -oy - rh;
                }
                int drawX = ox + getOriginX();
                int drawY = oy + getOriginY();
                if (fill) {
                    g.fillRect(drawX, drawY, rw, rh);
                } else {
                    g.drawRect(drawX, drawY, rw, rh);
                }
            } else if (meta == 0xB || meta == 0xD) {
                int ri = imgIdx * 5;
                int rw = data.roundRects[ri++];
                int rh = data.roundRects[ri++];
                int rArcW = data.roundRects[ri++];
                int rArcH = data.roundRects[ri++];
                int rcol = data.roundRects[ri];
                boolean fill = (meta == 0xD);
                byte parentFlip = getFlip();
                if (parentFlip == 1) {
                    ox = -ox - rw;
                } else if (parentFlip == 2) {
                    oy = -oy - rh;
                }
                int drawX = ox + getOriginX();
                int drawY = oy + getOriginY();
                g.setColor(rcol);
                if (fill) {
                    g.fillRoundRect(drawX, drawY, rw, rh, rArcW, rArcH);
                } else {
                    g.drawRoundRect(drawX, drawY, rw, rh, rArcW, rArcH);
                }
            }
        }
    }

    protected abstract int getOriginX();

    protected abstract int getOriginY();

    protected abstract byte getFlip();

    protected abstract void onSequenceEnd();
}
