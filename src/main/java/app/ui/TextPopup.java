/*
 * Shows queued PopupLine texts one at a time in one shared box, centered horizontally with its top
 * at mid-screen. tick drives the display. When nothing is shown, it takes the first queued line
 * and calls show to measure and place it. On each call it advances the elapsed count and the
 * scroll, and removes the line once elapsed reaches the line's time. paint draws the current line
 * over a background image inside a clip. Setting reset empties everything on the next tick.
 */
package app.ui;

import java.util.Vector;

public final class TextPopup extends Widget {
    private static TextPopup instance;
    public Vector entries;
    /**
     * Checked at the start of tick. When it is true, the queue and the current line are dropped
     * and the flag is cleared.
     */
    public boolean reset;
    private PopupLine current;
    private String[] lines;
    private int elapsed;
    /**
     * Vertical scroll in pixels. show always makes exactly one line, and with one line the clamp
     * in tick holds this at 0.
     */
    private int scrollY;

    public TextPopup() {
        this.entries = new Vector();
        this.reset = false;
    }

    public static TextPopup getInstance() {
        if (TextPopup.instance == null) {
            TextPopup.instance = new TextPopup();
        }
        return TextPopup.instance;
    }

    public final void clear() {
        this.current = null;
        this.entries.clear();
    }

    public final void paint(final Graphics graphics) {
        final int savedX = graphics.offsetX;
        final int savedY = graphics.offsetY;
        this.drawAt(graphics, this.x, this.y);
        if (this.current != null) {
            // Background image 18 extends 80 pixels past each side and 6 pixels past the height.
            ImageRenderer.draw(graphics, 18, 0, -80, -2, this.width + 160, this.height + 6);
            graphics.setClip(-50, 0, this.width + 100, this.height + 10);
            for (int i = 0; i < this.lines.length; ++i) {
                // Each line sits one line height plus 2 further down than the previous one,
                // centered in its slot. Example: line height 20, first line, scrollY 0 gives 0 +
                // 10 - 0 + 2 = 12.
                int height = i * (TextRenderer.getLineHeight(this.current.font) + 2) + TextRenderer.getLineHeight(this.current.font) / 2 - this.scrollY + 2;
                // Lines lying more than 20 pixels outside the box are skipped.
                if (-20 <= height && height <= 20 + this.height) {
                    TextRenderer.drawText(this.current.font, graphics, this.lines[i], this.width / 2, height, 2, this.current.color, 3, 1);
                }
            }
            this.drawAt(graphics, 0, 0);
            // The clip is reset to the full screen so that later drawing is not cut off.
            graphics.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
        }
        this.drawAt(graphics, savedX, savedY);
    }

    public final void show() {
        this.scrollY = 0;
        this.elapsed = 0;
        this.current = (PopupLine) this.entries.firstElement();
        this.width = (short) TextRenderer.getScaledWidth(this.current.font, this.current.text);
        // The width follows the text but is capped at screenWidth minus 140.
        if (this.width > Game2.getInstance().screenWidth - 140) {
            this.width = (short) (Game2.getInstance().screenWidth - 140);
        }
        this.lines = new String[] { this.current.text };
        this.height = (short) TextRenderer.getLineHeight(this.current.font);
        this.height += 3;
        this.set(Game2.getInstance().screenWidth / 2 - this.width / 2, Game2.getInstance().screenHeight / 2);
    }

    public final void tick() {
        try {
            if (this.reset) {
                this.reset = false;
                this.entries.clear();
                this.current = null;
                return;
            }
            if (this.current == null && this.entries.size() > 0) {
                this.show();
            }
            if (this.current != null) {
                ++this.elapsed;
                // A time smaller than lines.length gives a zero divisor. The resulting
                // ArithmeticException ends the tick inside the empty catch.
                if (this.elapsed % (this.current.time / this.lines.length) == 0) {
                    ++this.scrollY;
                } else if (this.scrollY % (TextRenderer.getLineHeight(this.current.font) + 2) != 0) {
                    ++this.scrollY;
                }
                if (this.scrollY >= (this.lines.length - 1) * (TextRenderer.getLineHeight(this.current.font) + 2)) {
                    this.scrollY = (this.lines.length - 1) * (TextRenderer.getLineHeight(this.current.font) + 2);
                }
                // The check is for equality, so a line leaves the queue exactly on the tick its
                // time is reached.
                if (this.elapsed == this.current.time) {
                    this.current = null;
                    this.entries.removeElementAt(0);
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Replaces every non-overlapping occurrence from left to right: ("a-b-c", "-", "+") gives
     * "a+b+c". target must be non-empty. An empty target is found at index 0 every time, so s
     * never gets shorter.
     */
    public static String replaceText(String s, final String target, final String replacement) {
        final StringBuffer sb = new StringBuffer();
        int index;
        while ((index = s.indexOf(target)) != -1) {
            sb.append(s.substring(0, index) + replacement);
            s = s.substring(index + target.length());
        }
        sb.append(s);
        return sb.toString();
    }
}
