package app.ui;

import java.util.Vector;

/**
 * One speaker's turn in a TextDialog2: who speaks (the player's icon, drawn by the player, or a
 * creature's LaneSet), the side the speaker stands on (align 0 left, 1 right, 2 centred without a
 * speaker), the name shown on the title tab, and the text wrapped into lines.
 */
public final class DialogEntry {
    /**
     * The dialog panel is at most 400 px wide; the speaker column takes 60 px and the far margin
     * 40, which leaves 300 for the text.
     */
    private static final int TEXT_WIDTH = 300;
    public Object icon;
    public LaneSet laneSet;
    public byte align;
    public String title;
    public Vector lines;

    /**
     * A line of the player's, drawn with the player's icon on the given side.
     */
    public DialogEntry(Object icon, String text, byte align, String title) {
        this.icon = icon;
        this.align = align;
        this.title = title;
        this.lines = TextRenderer.wrapText(TextRenderer.defaultStyle, text, TEXT_WIDTH);
    }

    /**
     * A creature's line, drawn with its LaneSet on the left.
     */
    public DialogEntry(LaneSet laneSet, String text, String title) {
        this.laneSet = laneSet;
        this.align = 0;
        this.title = title;
        this.lines = TextRenderer.wrapText(TextRenderer.defaultStyle, text, TEXT_WIDTH);
    }
}
