package app.ui;

/**
 * A name or text that floats above a sprite: update moves it to the sprite's position and ages
 * it; once its time is up it reports itself expired.
 */
public class FloatingLabel {
    public String text;
    public int x;
    public int y;
    private long shownAt = MathUtil.now();

    // how long a label stays, in milliseconds
    private static final long LIFETIME = 3000;

    public FloatingLabel(String text) {
        this.text = text;
    }

    /** Moves the label above x, y and returns true once it has expired. */
    public final boolean update(int x, int y) {
        this.x = x;
        this.y = y;
        return MathUtil.now() - shownAt > LIFETIME;
    }

    public final void draw(Graphics g) {
        TextRenderer.drawText(TextRenderer.defaultStyle, g, text, x, y, 2, -1, -16777216);
    }
}
