/*
 * Measures, wraps and draws text for thirteen fixed style instances, each of which maps through
 * its styleIndex to a TextRenderer2 layout that does the measuring, wrapping and plain drawing. A
 * static block creates the instances and layouts. refreshStyles must run before styleIndex points
 * at a matching layout; until then, or when a reset fails, calls fall back to layouts[0].
 * drawAligned and several drawText overloads feed drawTextCore, which animates highlighted
 * characters from the game tick via computeOffset. Widths are divided by Game2's scale, and
 * clearAll empties the caches of every style.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public final class TextRenderer {
    /**
     * Stays -1 until refreshStyles succeeds for this style; while it is out of range,
     * currentLayout uses layouts[0].
     */
    public byte styleIndex = -1;

    public static TextRenderer styleThree;
    public static TextRenderer styleFour;
    public static TextRenderer defaultStyle;
    public static TextRenderer styleOne;
    public static TextRenderer styleTwo;
    public static TextRenderer[] extraStyles = new TextRenderer[8];
    /**
     * layouts[i] is built with index i, so style i and layout i share a slot.
     */
    public static TextRenderer2[] layouts = new TextRenderer2[13];

    /**
     * Holds the same instances as the named fields and extraStyles, kept by index for
     * refreshStyles and clearAll.
     */
    private static TextRenderer[] allStyles = new TextRenderer[13];

    /**
     * Index table shared with DataReader.readString and DataWriter.writeString. A stored byte is a
     * position in this string, so reordering or inserting characters changes what saved data
     * decodes to.
     */
    public static String charset =
        " 0123456789+-*='\"\\/_?.,\u02cb\u02ca~\u02c0:;|<>[]{}!@#$%^&()" +
        "a\u00e1\u00e0\u1ea3\u00e3\u1ea1" +
        "\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead" +
        "\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7" +
        "bcd\u0111e\u00e9\u00e8\u1ebb\u1ebd\u1eb9" +
        "\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7" +
        "fghi\u00ed\u00ec\u1ec9\u0129\u1ecb" +
        "jklmno\u00f3\u00f2\u1ecf\u00f5\u1ecd" +
        "\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9" +
        "\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3" +
        "pqrstu\u00fa\u00f9\u1ee7\u0169\u1ee5" +
        "\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1" +
        "vxy\u00fd\u1ef3\u1ef7\u1ef9\u1ef5" +
        "zw" +
        "A\u00c1\u00c0\u1ea2\u00c3\u1ea0" +
        "\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac" +
        "\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6" +
        "BCD\u0110E\u00c9\u00c8\u1eba\u1ebc\u1eb8" +
        "\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6" +
        "FGHI\u00cd\u00cc\u1ec8\u0128\u1eca" +
        "JKLMNO\u00d3\u00d2\u1ece\u00d5\u1ecc" +
        "\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8" +
        "\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2" +
        "PQRSTU\u00da\u00d9\u1ee6\u0168\u1ee4" +
        "\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0" +
        "VXY\u00dd\u1ef2\u1ef6\u1ef8\u1ef4" +
        "ZW";

    public Hashtable cache = new Hashtable();
    /**
     * Keys are styleIndex + "#" + text and values are TextCacheEntry widths recorded by
     * drawTextCore. The map is emptied once it holds more than 500 entries.
     */
    private static Hashtable sharedCache = new Hashtable();

    static {
        // Indices 0–4 fill the named fields and 5–12 fill extraStyles[0..7], so extraStyles and
        // layouts must keep sizes that match allStyles' 13 slots.
        for (int i = 0; i < allStyles.length; i++) {
            allStyles[i] = new TextRenderer();
            switch (i) {
                case 0: defaultStyle = allStyles[i]; break;
                case 1: styleOne = allStyles[i]; break;
                case 2: styleTwo = allStyles[i]; break;
                case 3: styleThree = allStyles[i]; break;
                case 4: styleFour = allStyles[i]; break;
                case 5: case 6: case 7: case 8:
                case 9: case 10: case 11: case 12:
                    extraStyles[i - 5] = allStyles[i]; break;
                default:
                    break;
            }
            layouts[i] = new TextRenderer2(i);
        }
    }

    private TextRenderer() { }

    private TextRenderer2 currentLayout() {
        // Out-of-range indices, including the initial -1, fall back to layouts[0], which exists
        // because the array has 13 slots.
        if (this.styleIndex < 0 || this.styleIndex >= layouts.length) {
            if (layouts.length > 0) {
                return layouts[0];
            }
            return layouts[this.styleIndex];
        }
        return layouts[this.styleIndex];
    }

    public static void refreshStyles() {
        try {
            // A true reset gives style i index i; a false one sets -1 so that style uses
            // layouts[0]. An exception stops the loop silently and leaves later styles unchanged.
            for (byte i = 0; i < layouts.length; i++) {
                if (layouts[i].reset()) {
                    allStyles[i].styleIndex = i;
                } else {
                    allStyles[i].styleIndex = -1;
                }
            }
        } catch (Exception ex) { }
    }

    public static int getLineHeight(TextRenderer style) {
        // The layout's glyph height is divided by scale, so 24 at scale 2 gives 12.
        return style.currentLayout().glyphHeight / Game2.getInstance().scale;
    }

    public static int getTextWidth(TextRenderer style, String text) {
        TextRenderer2 layout = style.currentLayout();
        int width = 0;
        // glyphCache holds pre-scale widths keyed by the text itself, so the division by scale
        // happens on every call.
        if (layout.glyphCache.get(text) != null) {
            width = ((Integer) layout.glyphCache.get(text)).intValue();
        } else {
            int measured = Graphics.measureText(layout.fontStyle, text);
            width = measured;
            if (text.length() > 1) {
                // For text longer than one character, the layout spacing is subtracted once. For
                // example, a measured 50 with spacing 2 caches 48, which returns 24 at scale 2.
                width -= layout.spacing;
            }
            // The cache is wiped when it exceeds cacheLimit, before the new entry goes in. Zero
            // widths are not cached, so that text is measured again on the next call.
            if (layout.glyphCache.size() > layout.cacheLimit) {
                layout.glyphCache.clear();
            }
            if (measured > 0) {
                layout.glyphCache.put(text, width);
            }
        }
        width /= Game2.getInstance().scale;
        return width;
    }

    public static int getScaledWidth(TextRenderer style, String text) {
        // Uses the layout's own measure rather than glyphCache, then divides by scale;
        // getUnscaledWidth computes the same value.
        int w = style.currentLayout().measure(text);
        w /= Game2.getInstance().scale;
        return w;
    }

    public static int getUnscaledWidth(TextRenderer style, String text) {
        int w = style.currentLayout().measure(text);
        w /= Game2.getInstance().scale;
        return w;
    }

    /**
     * Returns 0 for an empty array.
     */
    public static int getMaxWidth(TextRenderer style, String[] lines) {
        int max = 0;
        for (int i = 0; i < lines.length; i++) {
            int w = getUnscaledWidth(style, lines[i]);
            if (w > max) max = w;
        }
        return max;
    }

    public static Vector wrapText(TextRenderer style, String text, int maxWidth) {
        return style.currentLayout().wrap(text, maxWidth);
    }

    public static String[] wrapLines(TextRenderer style, String text, int maxWidth) {
        Vector vec = style.currentLayout().wrap(text, maxWidth);
        String[] result = new String[vec.size()];
        // copyInto throws ArrayStoreException if the vector holds anything other than Strings.
        vec.copyInto(result);
        return result;
    }

    public static String[] wrapToLines(TextRenderer style, String text) {
        // Wraps at a fixed width of 60, which is passed to the layout without scaling.
        Vector vec = style.currentLayout().wrap(text, 60);
        String[] result = new String[vec.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (String) vec.get(i);
        }
        return result;
    }

    public static void drawText(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int color, int flags) {
        // ensureReady always returns false, so the draw goes ahead after it tries
        // Graphics.loadResources. The flags argument is ignored.
        if (!ensureReady()) {
            BitmapFont font = Graphics.getFont(style.styleIndex);
            style.currentLayout().drawPlain(font, color, canvas, text, x, y, align);
        }
    }

    public static void drawText(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int color) {
        if (!ensureReady()) {
            BitmapFont font = Graphics.getFont(style.styleIndex);
            style.currentLayout().drawPlain(font, color, canvas, text, x, y, align);
        }
    }

    /**
     * Despite the name, this takes the same path as drawText: plain drawing through the layout.
     */
    public static void drawStyledAlt(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int color, int flags) {
        if (!ensureReady()) {
            BitmapFont font = Graphics.getFont(style.styleIndex);
            style.currentLayout().drawPlain(font, color, canvas, text, x, y, align);
        }
    }

    public static void drawText(BitmapFont font, Graphics canvas,
            String text, int x, int y, int align, int color, int flags) {
        if (!ensureReady()) {
            // A caller-supplied font is always drawn through layouts[0].
            layouts[0].drawPlain(font, color, canvas, text, x, y, align);
        }
    }

    public static void drawAligned(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align,
            int offsetX, int effect) {
        if (ensureReady()) return;

        // effect picks the direction, the move type and how many characters are highlighted. Even
        // cases from 2 to 12 use direction 0 and odd cases from 3 to 13 use direction 1. Any other
        // value passes through as the direction, with one character and move type 0.
        int charsToMove = 1;
        int moveType = 0;
        int dir = effect;

        switch (effect) {
            case 2: dir = 0; moveType = 10; break;
            case 3: dir = 1; moveType = 10; break;
            case 4: dir = 0; moveType = 1; break;
            case 5: dir = 1; moveType = 1; break;
            case 6: dir = 0; moveType = 2; break;
            case 7: dir = 1; moveType = 2; break;
            case 8: dir = 0; charsToMove = 2; break;
            case 9: dir = 1; charsToMove = 2; break;
            case 10: dir = 0; charsToMove = 3; break;
            case 11: dir = 1; charsToMove = 3; break;
            case 12: dir = 0; moveType = 1; charsToMove = 2; break;
            case 13: dir = 1; moveType = 1; charsToMove = 2; break;
            case 98:
                // Case 98 blinks instead, and align and offsetX become drawBlinking's two
                // alternating color arguments.
                drawBlinking(style, canvas, text, x, y, align, offsetX);
                return;
        }

        // spacing becomes computeOffset's tick interval, so longer text steps its highlight more
        // often. Direction 1 uses 3 for 12 characters and 2 for 16.
        int spacing = 4;
        if (dir == 1) {
            if (text.length() > 15) spacing = 2;
            else if (text.length() > 10) spacing = 3;
        } else {
            if (text.length() > 18) spacing = 2;
            else if (text.length() > 12) spacing = 3;
        }

        // The arguments shift position here: 2 lands in drawTextCore's align, align in its
        // offsetX, spacing in dir, dir in currentDir and offsetX in lineSpacing.
        drawTextCore(style, canvas, text, x, y, 2, align,
                spacing, moveType, dir, charsToMove, offsetX);
    }

    public static void drawText(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int offsetX,
            int dir, int moveType) {
        if (!ensureReady()) {
            // Arguments pass through in order, with currentDir 0, one highlighted character and
            // lineSpacing 0, so this caller's dir becomes the tick interval.
            drawTextCore(style, canvas, text, x, y, align, offsetX,
                    dir, moveType, 0, 1, 0);
        }
    }

    public static void drawTextWith(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int offsetX,
            int charsMove, int dir, int moveType) {
        // Fixes the tick interval at 2, passes this caller's dir as currentDir and sets
        // lineSpacing to 0.
        drawTextCore(style, canvas, text, x, y, align, offsetX,
                2, moveType, dir, charsMove, 0);
    }

    private static void drawTextCore(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int offsetX,
            int dir, int moveType, int currentDir,
            int charsToMove, int lineSpacing) {
        if (ensureReady()) return;

        // index is the tick-driven position of the highlight. computeOffset treats dir as the tick
        // interval and currentDir as its mode.
        int index = computeOffset(text, dir, currentDir);

        BitmapFont font = Graphics.getFont(style.styleIndex);

        // currentDir 0 highlights index and the characters before it; any other value highlights
        // index and the characters after it. For example, index 5 with two characters gives 5,4 or
        // 5,6. Positions outside the text match no character.
        Vector skipIndices = new Vector();
        for (int i = 0; i < charsToMove; i++) {
            if (currentDir == 0) {
                skipIndices.add(Integer.valueOf(index - i));
            } else {
                skipIndices.add(Integer.valueOf(index + i));
            }
        }

        int xPos = x;
        String cacheKey = style.styleIndex + "#" + text;
        TextCacheEntry cached = (TextCacheEntry) sharedCache.get(cacheKey);

        // Centering uses the width summed by an earlier draw of the same style and text when one
        // is cached, and otherwise measures the whole string.
        if (align == 2) {
            if (cached == null) {
                xPos -= getScaledWidth(style, text) / 2;
            } else {
                xPos -= cached.width / 2;
            }
        }

        int len = 0;
        // Highlighted characters are drawn moveType pixels off the baseline. Move type 10 instead
        // uses an offset of -1 and shrinks the font.
        int offset = moveType;
        boolean flipped = false;

        // An offsetX from -180 to 180, other than 0 and -1, rotates the canvas for the whole
        // string, and the restore after the loop undoes it. Otherwise offsetX is passed as
        // drawString's seventh argument, with 0 sent as -1.
        if (offsetX >= -180 && offsetX <= 180 && offsetX != 0 && offsetX != -1) {
            canvas.rotate((float) offsetX);
            flipped = true;
        }

        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);

            if (skipIndices.indexOf(Integer.valueOf(i)) < 0) {
                if (flipped || offsetX == 0) {
                    canvas.drawString(style.styleIndex, font, ch, xPos + len, y, 0, -1, 0.0F);
                } else {
                    canvas.drawString(style.styleIndex, font, ch, xPos + len, y, 0, offsetX, 0.0F);
                }
            } else {
                if (moveType == 10) {
                    offset = -1;
                    // The shrink factor is 0.33 per scale step; scales outside 1–4 leave the
                    // font's current scale in place.
                    switch (Game2.getInstance().scale) {
                        case 1: font.getData().setScale(0.33F, 0.33F); break;
                        case 2: font.getData().setScale(0.66F, 0.66F); break;
                        case 3: font.getData().setScale(0.99F, 0.99F); break;
                        case 4: font.getData().setScale(1.32F, 1.32F); break;
                    }
                }

                // Under rotation, a lineSpacing that is also a valid angle adds a further rotate
                // before this character is drawn. Otherwise the rotation is restored, the
                // character is drawn unrotated, and offsetX is applied again.
                if (flipped) {
                    if (lineSpacing >= -180 && lineSpacing <= 180 && lineSpacing != 0 && lineSpacing != -1) {
                        canvas.rotate((float) lineSpacing);
                        canvas.drawString(style.styleIndex, font, ch, xPos + len, y + offset, 0, -1, 0.0F);
                    } else {
                        canvas.restore();
                        if (lineSpacing == 0) {
                            canvas.drawString(style.styleIndex, font, ch, xPos + len, y + offset, 0, -1, 0.0F);
                        } else {
                            canvas.drawString(style.styleIndex, font, ch, xPos + len, y + offset, 0, lineSpacing, 0.0F);
                        }
                        canvas.rotate((float) offsetX);
                    }
                } else {
                    if (lineSpacing == 0) {
                        canvas.drawString(style.styleIndex, font, ch, xPos + len, y + offset, 0, -1, 0.0F);
                    } else {
                        canvas.drawString(style.styleIndex, font, ch, xPos + len, y + offset, 0, lineSpacing, 0.0F);
                    }
                }

                // After a shrunken character, the font is fetched again from Graphics.getFont
                // before the next character.
                if (moveType == 10) {
                    font = Graphics.getFont(style.styleIndex);
                }
            }

            // len sums the per-character scaled widths, plus one pixel per character for style 0,
            // and becomes the width that is stored.
            len += getScaledWidth(style, ch);
            if (style.styleIndex == 0) {
                len++;
            }
        }

        if (flipped) {
            canvas.restore();
        }

        // An existing entry keeps its first width; len is recorded only for new keys.
        if (cached == null) {
            cached = new TextCacheEntry(style.styleIndex, cacheKey, len);
        }
        if (sharedCache.size() > 500) {
            sharedCache.clear();
        }
        sharedCache.put(cached.key, cached);
    }

    public static void drawPlain(TextRenderer style, Graphics canvas,
            String text, int x, int y, int color) {
        // -1 and color become the two alternating blink colors.
        drawBlinking(style, canvas, text, x, y, -1, color);
    }

    public static void drawText(Graphics canvas, String text,
            int x, int y, int align, int color) {
        if (!ensureReady()) {
            // Draws with font 0 straight onto the canvas, bypassing any layout.
            canvas.drawString(0, Graphics.getFont(0), text, x, y, align, color, 0.0F);
        }
    }

    public static int drawMeasured(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int color, int flags) {
        if (ensureReady()) return 0;
        BitmapFont font = Graphics.getFont(style.styleIndex);
        // Returns drawRich's result, or 0 when ensureReady reports true.
        return style.currentLayout().drawRich(style, font, color, canvas, text, x, y, align);
    }

    public static int drawMeasuredAlt(TextRenderer style, Graphics canvas,
            String text, int x, int y, int align, int color, int flags) {
        if (ensureReady()) return 0;
        // Uses Graphics.fontOfSize(75) in place of the style's font.
        BitmapFont font = Graphics.fontOfSize(75);
        return style.currentLayout().drawRich(style, font, color, canvas, text, x, y, align);
    }

    private static void drawBlinking(TextRenderer style, Graphics canvas,
            String text, int x, int y, int color1, int color2) {
        if (ensureReady()) return;

        // The color switches every 10 ticks: ticks 0–9 of each 20 use color2 and ticks 10–19 use
        // color1. abs maps negative remainders, so -5 becomes 5 and picks color2. drawPlain always
        // gets align 2.
        if (MathUtil.abs(Game2.getInstance().tick % 20) >= 10) {
            style.currentLayout().drawPlain(Graphics.getFont(style.styleIndex), color1, canvas, text, x, y, 2);
        } else {
            style.currentLayout().drawPlain(Graphics.getFont(style.styleIndex), color2, canvas, text, x, y, 2);
        }
    }

    private static int computeOffset(String text, int interval, int mode) {
        int len = text.length();
        // Modes 10 and 1 count one extra position, so the highlight can sit just past the last
        // character.
        if (mode == 10 || mode == 1) {
            len++;
        }

        // An interval of 0, and an empty text's length, are treated as 1 to avoid dividing by zero.
        if (interval == 0) {
            interval = 1;
        }
        if (len == 0) {
            len = 1;
        }
        int offset = (Game2.getInstance().tick / interval) % len;

        switch (mode) {
            case 99:
            case 1:
                // Modes 1 and 99 bounce, with the position running from 0 to len-1 and back. For
                // "abc" with interval 4 and mode 1, len is 4 and tick 20 gives step 5; 5 % 8 = 5
                // and 5 % 4 = 1, and because 5 ≥ 4 the result is 4-1-1 = 2. Mode 0 wraps instead,
                // giving 5 % 3 = 2.
                offset = (Game2.getInstance().tick / interval) % (len << 1) % len;
                if ((Game2.getInstance().tick / interval) % (len << 1) >= len) {
                    offset = len - 1 - offset;
                }
                break;
        }
        return offset;
    }

    public static String[] splitLines(String text) {
        Vector words = new Vector();
        // Each space cuts off the trimmed text before it as a word. Resetting i to 0 means the
        // loop's increment steps past the leading space of the remaining text.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                words.addElement(text.substring(0, i).trim());
                text = text.substring(i);
                i = 0;
            }
        }
        words.addElement(text.trim());

        // Words go to the first line until it holds half the word count, rounded down, and the
        // rest go to the second. "ab cd ef" gives "ab" and "cd ef " with a trailing space. With
        // one word the half is 0, so the first line keeps its trailing space and the second stays
        // null.
        String[] result = new String[2];
        int wordsPerLine = 0;
        int line = 0;
        for (int i = 0; i < words.size(); i++) {
            if (result[line] == null) {
                result[line] = "";
            }
            result[line] += words.elementAt(i).toString() + " ";
            wordsPerLine++;
            if (wordsPerLine == words.size() / 2) {
                result[line] = result[line].trim();
                wordsPerLine = 0;
                line++;
                if (line >= 2) {
                    line = 1;
                    result[1] = result[1] + " ";
                }
            }
        }
        return result;
    }

    private static boolean ensureReady() {
        try {
            // Load failures are swallowed and the result is false in every case, so callers never
            // skip drawing because of this check.
            Graphics.loadResources();
        } catch (Exception ex) { }
        return false;
    }

    public static void clearAll() {
        sharedCache.clear();
        // Each style's cached images are released before its layout caches are cleared. A failure
        // for one style stops the clearing of that style but moves on to the next.
        for (int i = 0; i < allStyles.length; i++) {
            try {
                allStyles[i].cache.clear();
                TextRenderer2 layout = allStyles[i].currentLayout();
                try {
                    for (String key : (Set<String>) layout.layoutCache.keySet()) {
                        ((CachedImage) layout.layoutCache.get(key)).release();
                    }
                    layout.layoutCache.clear();
                    layout.widthCache.clear();
                    layout.glyphCache.clear();
                } catch (Exception ex) { }
            } catch (Exception ex) { }
        }
    }
}
