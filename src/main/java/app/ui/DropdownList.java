/*
 * Lays out a scrolling choice list and swaps each row's attached widgets into the owning scene.
 * The constructor sizes a Slider to whole 31-pixel rows, starts a SlideLayout with one slot per
 * label, and splits labels into display cells. step then drives both animations each frame.
 * Callers attach widgets to rows with addItem or addItems. selectIndex puts only the chosen row's
 * widgets into owner.items, and clearItems takes every row's widgets out again.
 */
package app.ui;

import java.util.Vector;

public final class DropdownList extends Widget {
    public ChoiceList model;
    public Slider box;
    public SlideLayout slider;
    public boolean active;
    private Vector[] rowItems;
    public Scene owner;
    public String[][] cells;
    public boolean[] enabled;
    public boolean[] visible;
    private int marginX;

    public DropdownList(final ChoiceList model, final int marginX, final int top, final int yPos, final BaseListScreen owner) {
        this.set(1, top + 0);
        this.setSize(87, yPos - 0);
        this.marginX = marginX;
        this.owner = owner;
        this.model = model;
        int listHeight;
        // The available height is yPos minus 20. When the rows overflow it, the height is rounded
        // down to whole rows: yPos 200 gives 180 / 31 = 5 rows, which is 155 pixels.
        if (model.labels.length * 31 > yPos - 0 - 20) {
            listHeight = (yPos - 0 - 20) / 31 * 31;
        } else {
            listHeight = model.labels.length * 31;
        }
        // The Slider is placed at the owner's width minus 4, with one 31-pixel step per label.
        this.box = new Slider((byte) 1, (owner.width - 4), 10, 47, listHeight, 31, model.labels.length);
        this.box.actionMode = -1;
        this.slider = new SlideLayout(0, 16, (byte) 0, model.labels.length);
        this.rowItems = new Vector[model.labels.length];
        this.cells = new String[model.labels.length][];
        this.enabled = new boolean[model.labels.length];
        this.visible = new boolean[model.labels.length];
        for (int i = 0; i < this.rowItems.length; ++i) {
            this.rowItems[i] = new Vector();
            final String[] split;
            // A label of three or more words with no newline gives two cells. With four or more
            // words the first two form the first cell, otherwise the first word alone does. The
            // remaining words are joined into the second cell.
            if ((split = model.labels[i].trim().split(" ")).length >= 3 && !model.labels[i].contains("\n")) {
                this.cells[i] = new String[2];
                if (split.length >= 4) {
                    this.cells[i][0] = split[0] + " " + split[1];
                    this.cells[i][1] = "";
                    for (int j = 2; j < split.length; ++j) {
                        final String[] cells = this.cells[i];
                        final int column = 1;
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
                // Any other label, including one with a newline, is wrapped to width 77 with one
                // cell per line.
                this.cells[i] = TextRenderer.wrapLines(TextRenderer.styleOne, model.labels[i], 77);
            }
        }
    }

    public final void step() {
        this.box.scrollStep();
        this.slider.update();
    }

    public final void selectIndex(final int selected) {
        // Acts only when the row's visible flag is false. This method never changes the visible
        // array.
        if (!this.visible[selected]) {
            this.model.selectedIndex = selected;
            // Removing every row's widgets first clears out earlier selections, so after the next
            // loop owner.items holds only the newly selected row's widgets.
            for (int i = 0; i < this.rowItems.length; ++i) {
                for (int j = 0; j < this.rowItems[i].size(); ++j) {
                    this.owner.items.removeElement(this.rowItems[i].elementAt(j));
                }
            }
            for (int j = 0; j < this.rowItems[this.model.selectedIndex].size(); ++j) {
                this.owner.items.addElement(this.rowItems[this.model.selectedIndex].elementAt(j));
            }
            // Drops the first Panel found in owner.items, if there is one. The break stops after a
            // single removal, so the index shift caused by remove never affects the loop.
            for (int k = 0; k < this.owner.items.size(); ++k) {
                if (this.owner.items.get(k) instanceof Panel) {
                    this.owner.items.remove(k);
                    break;
                }
            }
        }
    }

    /**
     * n must be a valid row index. The widget is only recorded here and reaches owner.items on the
     * next selectIndex for that row.
     */
    public final void addItem(final ClippedWidget clippedWidget, final int n) {
        this.rowItems[n].addElement(clippedWidget);
    }

    public final void addItems(final Vector vector, final int n) {
        for (int i = 0; i < vector.size(); ++i) {
            this.rowItems[n].addElement((ClippedWidget) vector.elementAt(i));
        }
    }

    /**
     * The widgets stay recorded in rowItems, so a later selectIndex can add them back.
     */
    public final void clearItems() {
        for (int i = 0; i < this.rowItems.length; ++i) {
            for (int j = 0; j < this.rowItems[i].size(); ++j) {
                this.owner.items.removeElement(this.rowItems[i].elementAt(j));
            }
        }
    }
}
