/*
 * Speech bubble sprite that shows a text table entry near an anchor point. setBubble stores a box
 * padded by 5 pixels, loads the text and splits any text longer than 11 characters into lines.
 * setBounds stores an unpadded box and anchors the bubble at the box centre without loading text.
 * draw picks a layout by kind, may snap y to a block found under the anchor, and tints alternate
 * frames while blinkTimer counts down. The getters report a fixed box around the anchor and a
 * layer chosen by height.
 */
package app.ui;

/**
 * Bubble whose x and y anchor it at its bottom centre.
 */
public final class SpeechBubble extends Sprite3
{
    public short kind;
    public short textId;
    private short startX;
    private short startY;
    public short right;
    public short bottom;
    /**
     * draw reads these lines for every kind except 48 and 50, so setBubble must have run before
     * such a draw.
     */
    private String[] lines = null;
    public int pointerX;
    public int pointerY;
    /**
     * Frames left to blink; each draw lowers it by one until it reaches 0.
     */
    public int blinkTimer;
    public int textHeight;

    public SpeechBubble()
    {
        this.pointerX = 0;
        this.pointerY = 0;
        this.setPosition(0, 0);
    }

    public final void setBubble(short kind, short textId, short startX, short startY, short right, short bottom, short pointerX, short pointerY)
    {
        this.kind = kind;
        this.textId = textId;
        // The stored box is widened by 5 pixels on each side, while the position uses the unpadded
        // values. Example: startX 100, right 200 puts x at 150.
        this.startX = (short)(startX - 5);
        this.startY = (short)(startY - 5);
        this.right = (short)(right + 5);
        this.bottom = (short)(bottom + 5);
        this.setPosition(startX + (right - startX) / 2, bottom);

        String text;
        // Text of up to 11 characters stays on one line; longer text goes through
        // TextRenderer.splitLines.
        if ((text = Game2.getInstance().textTable[(int)textId].text).length() <= 11)
        {
            this.lines = new String[] {text};
        }
        else
        {
            this.lines = TextRenderer.splitLines(text);
        }

        this.pointerX = pointerX;
        this.pointerY = pointerY;
    }

    public final void setBounds(short kind, short textId, short startX, short startY, short right, short bottom)
    {
        this.kind = kind;
        this.textId = textId;
        this.startX = startX;
        this.startY = startY;
        this.right = right;
        this.bottom = bottom;
        // Leaves the lines and pointer values as they were.
        this.setPosition(startX + (right - startX) / 2, startY + (bottom - startY) / 2);
    }

    @Override
    public final void draw(Graphics gfx)
    {
        ShortPoint point;

        // When a block is found under the anchor, y snaps to that block's y, except for kind 58
        // bubbles above y 80.
        if ((point = Player.findBlockAt(this.x, this.y)) != null && (this.kind != 58 || this.y >= 80))
        {
            this.y = point.y;
        }

        // Text starts 3 pixels left of the anchor unless the layout below moves it.
        int x = this.x - 3;

        if (this.blinkTimer > 0)
        {
            // Only even counts tint, so the bubble flickers while the timer runs down.
            if (this.blinkTimer % 2 == 0)
            {
                gfx.setColorScale(1.2F, 0.5F);
            }

            --this.blinkTimer;
        }
      
        // Kinds 48 and 50 draw nothing here.
        if (this.kind != 48 && this.kind != 50)
        {
            // Kind 56 joins all the lines with spaces and draws them on one strip above and to the
            // left of the anchor.
            if (this.kind == 56)
            {
                int left = this.x - 30;
                int top = this.y - 78;
                String joined = "";

                for (int i = 0; i < this.lines.length; ++i)
                {
                    joined = joined + this.lines[i];

                    if (i < this.lines.length - 1)
                    {
                        joined = joined + " ";
                    }
                }

                ImageRenderer.draw(gfx, -5, 0, left - 45, top, 85, 20);
                TextRenderer.drawText(TextRenderer.defaultStyle, gfx, joined, left, top + 10, 2, -6488, -11184811);
            }
            else if (this.kind != 58 || this.y >= 80)
            {
                // Anchors left of x 300 draw the bubble with a different sprite argument and shift
                // the text 7 pixels right of the default.
                if (this.x < 300)
                {
                    x = this.x + 4;
                    SpriteCache.drawClient(gfx, 29, -360, this.x + 5, this.y, 33);
                }
                else
                {
                    SpriteCache.drawClient(gfx, 29, 0, this.x, this.y, 33);
                }

                // Two-line text sits 48 and 38 pixels above the anchor, and only the first two
                // lines are drawn; a single line sits between them, 43 pixels above.
                if (this.lines.length > 1)
                {
                    TextRenderer.drawStyledAlt(TextRenderer.defaultStyle, gfx, this.lines[0], x + 2, this.y - 48, 2, -6488, -11184811);
                    TextRenderer.drawStyledAlt(TextRenderer.defaultStyle, gfx, this.lines[1], x + 2, this.y - 38, 2, -6488, -11184811);
                }
                else
                {
                    TextRenderer.drawStyledAlt(TextRenderer.defaultStyle, gfx, this.lines[0], x + 2, this.y - 43, 2, -6488, -11184811);
                }
            }
            else
            {
                // Kind 58 above y 80: the joined text is drawn at a fixed y on a fixed panel, and
                // only its x follows the anchor.
                int left = this.x - 5;
                String joined = "";

                for (int i = 0; i < this.lines.length; ++i)
                {
                    joined = joined + this.lines[i];

                    if (i < this.lines.length - 1)
                    {
                        joined = joined + " ";
                    }
                }

                ImageRenderer.draw(gfx, -5, 0, 248, 0, 90, 30);
                TextRenderer.drawText(TextRenderer.defaultStyle, gfx, joined, left + 5, 12, 2, -6488, -11184811);
            }

            gfx.restore();
        }
    }

    @Override
    public final void drawOverlay(Graphics gfx)
    {
    }

    @Override
    public final int getLayer()
    {
        // Bubbles anchored above y 100 use layer 3, and all others use layer 4.
        return this.y < 100 ? 3 : 4;
    }

    /**
     * The bounds are fixed offsets from the anchor and ignore the stored box.
     */
    @Override
    public final int getLeft()
    {
        return this.x - 28;
    }

    @Override
    public final int getRight()
    {
        return this.x + 32;
    }

    /**
     * Top and bottom lie 54 and 31 pixels above the anchor.
     */
    @Override
    public final int getTop()
    {
        return this.y - 54;
    }

    @Override
    public final int getBottom()
    {
        return this.y - 31;
    }
    
    @Override
    public final String getTitle() { return null; }
    @Override
    public final String getSubtitle() { return null; }
}
