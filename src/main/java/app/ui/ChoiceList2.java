/*
 * Builds a fixed-layout choice list for the owning screen from a ChoiceList model. It sizes a
 * Slider so that only whole 33-pixel rows fit, and starts a SlideLayout animation with one slot
 * per label, sliding at speed 16 in direction 0. It also splits each label into display cells. The
 * per-row Vectors and the enabled and visible flags are sized to the label count but are left
 * empty or false here.
 */
package app.ui;

import java.util.Vector;

public final class ChoiceList2 extends Widget {
    public ChoiceList model;
    public Slider box;
    public SlideLayout slider;
    public Vector[] rowItems;
    public Scene owner;
    public String[][] cells;
    public boolean[] enabled;
    public boolean[] visible;
    private short width3;
    private int marginX;

    public ChoiceList2(final ChoiceList model, final int marginX, final int top, final int yPos, final ServerSelectScreen owner) {
        this.width3 = 307;
        this.set(1, top + 0);
        this.setSize(87, yPos - 0);
        this.marginX = marginX;
        this.owner = owner;
        this.model = model;
        int listHeight;
        // The row area is yPos minus 20. When the labels overflow it, the height is rounded down
        // to whole rows: yPos 200 gives 180 / 33 = 5 rows, which is 165 pixels. Otherwise every
        // label gets a 33-pixel row.
        if (model.labels.length * 33 > yPos - 0 - 20) {
            listHeight = (yPos - 0 - 20) / 33 * 33;
        } else {
            listHeight = model.labels.length * 33;
        }
        this.box = new Slider((byte) 1, 10, 10, 69, listHeight, 33, model.labels.length);
        this.box.actionMode = -1;
        this.slider = new SlideLayout(0, 16, (byte) 0, model.labels.length);
        this.rowItems = new Vector[model.labels.length];
        this.cells = new String[model.labels.length][];
        this.enabled = new boolean[model.labels.length];
        this.visible = new boolean[model.labels.length];
        for (int i = 0; i < this.rowItems.length; ++i) {
            this.rowItems[i] = new Vector();
            final String[] split;
            // A label of three or more space-separated words with no newline becomes two cells.
            // For example, "Alpha Beta 40 ms" gives "Alpha Beta" and "40 ms", while "Alpha 40 ms"
            // gives "Alpha" and "40 ms".
            if ((split = model.labels[i].trim().split(" ")).length >= 3 && !model.labels[i].contains("\n")) {
                this.cells[i] = new String[2];
                if (split.length >= 4) {
                    this.cells[i][0] = split[0] + " " + split[1];
                    this.cells[i][1] = "";
                    for (int j = 2; j < split.length; ++j) {
                        final String[] cells = this.cells[i];
                        final int column = 1;
                        // Each word is appended with a trailing space, and the trim after the loop
                        // removes the last one.
                        cells[column] = cells[column] + split[j] + " ";
                    }
                    this.cells[i][1] = this.cells[i][1].trim();
                } else {
                    this.cells[i][0] = split[0];
                    this.cells[i][1] = "";
                    for (int k = 1; k < split.length; ++k) {
                        final String[] cells2 = this.cells[i];
                        final int column2 = 1;
                        cells2[column2] = cells2[column2] + split[k] + " ";
                    }
                    this.cells[i][1] = this.cells[i][1].trim();
                }
            } else {
                // Any other label is word-wrapped to width 77 in styleOne, with one cell per
                // wrapped line.
                this.cells[i] = TextRenderer.wrapLines(TextRenderer.styleOne, model.labels[i], 77);
            }
        }
    }
}
