package app.ui;

/**
 * The press area of one row (or cell) inside a scrolling list. It is a one-item Slider the size of
 * the row, so a press sets pendingIndex and a tap fires like any slider; a drag that starts on the
 * row is handed on to the list's own slider, so the list still scrolls, and once the list has
 * moved the press no longer counts as a tap on the row.
 */
public final class Marker extends Slider {
    private Slider parent;

    public Marker(int x, int y, int width, int height, int step, Slider parent) {
        super((byte) 1, x, y, width, height, step, 1);
        this.parent = parent;
    }

    @Override
    public final void beginHover(int x, int y) {
        super.beginHover(x, y);
        // The press point is passed on in the list's coordinates.
        this.parent.beginHover(x + this.x - this.parent.x, y + this.y - this.parent.y);
    }

    @Override
    public final void dragBy(int dx, int dy) {
        this.parent.dragBy(dx, dy);
        if (this.parent.index != this.parent.savedIndex) {
            this.pendingIndex = -1;
        }
    }

    @Override
    public final void endDrag(int x, int y) {
        this.parent.dragging = false;
        this.parent.clampIndex();
        if (this.parent.consumeChange()) {
            this.pendingIndex = -1;
            this.hoverIndex = -1;
            return;
        }
        super.endDrag(x, y);
    }
}
