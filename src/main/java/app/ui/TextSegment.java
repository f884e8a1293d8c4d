package app.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * One run of a rich text line: either text in one colour or an inline icon. The width is in
 * scaled pixels, the unit TextRenderer2 lays segments out in.
 */
public final class TextSegment {
    public float width;
    public int icon;
    public String text;
    public int color;

    public TextSegment(byte styleIndex, BitmapFont font, String text, int color) {
        this.text = text;
        this.color = color;
        this.width = new GlyphLayout(font, text).width;
    }

    public TextSegment(int iconId, int width) {
        this.icon = iconId;
        this.width = width * Game2.getInstance().scale;
    }
}
