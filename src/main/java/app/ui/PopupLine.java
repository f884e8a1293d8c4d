package app.ui;

/**
 * Queued entry for TextPopup that holds text, font, color and a display time in ticks. The time
 * starts at Integer.MAX_VALUE.
 */
public final class PopupLine {
    private TextPopup owner;
    public String text;
    public TextRenderer font;
    public int color;
    public int time;

    public PopupLine(final TextPopup owner, final String text, final TextRenderer font, final int color) {
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.color = color;
        this.time = Integer.MAX_VALUE;
    }
}
