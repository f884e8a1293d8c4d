/*
 * Holds one chat line's text, font and color, with a life counter starting at 50.
 */
package app.ui;

public final class ChatLine {
    public String text;
    public TextRenderer font;
    public int color;
    public int life;

    public ChatLine(final String text, final TextRenderer font, final int color) {
        this.font = font;
        this.text = text;
        this.color = color;
        this.life = 50;
    }
}
