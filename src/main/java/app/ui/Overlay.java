package app.ui;

/**
 * The title strip of a windowed Screen2: dragging it moves parent, the window it belongs to.
 */
public class Overlay extends Slider {
    public Screen2 parent;

    public Overlay(int width, int height) {
        super((byte) 0, 0, 0, width, height, height, 1);
    }

    public final boolean isDragging() {
        return dragging;
    }

    @Override
    public void dragBy(int dx, int dy) {
        dragging = true;
        parent.set(parent.x + dx, parent.y + dy);
    }
}
