package app.ui;

/**
 * A hit region (x1, y1)-(x2, y2) that a widget lists in getShapes, and the click event handed
 * back to its owner's applyShape when the region is released. source is the Slider the region
 * drags or scrolls (null for a plain button); payload is an optional payload for the handler.
 */
public class UiEvent {
    public int id;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public Slider source;
    public GameEntity owner;
    public Object payload;

    // time of the press that is still held on this region, 0 while none
    public long lastTouch;

    // offset of the drag origin inside the region when it differs from the source's own bounds
    public int grabX;
    public int grabY;

    public UiEvent(int id, int x1, int y1, int x2, int y2, Object source, GameEntity owner) {
        this.id = id;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        // A button handed in (a dialog's back button) makes a plain region.
        this.source = source instanceof Slider ? (Slider) source : null;
        this.owner = owner;
    }

    public UiEvent(int id, int x1, int y1, int x2, int y2, Object source, GameEntity owner, Object payload) {
        this(id, x1, y1, x2, y2, source, owner);
        this.payload = payload;
    }

    public final int getWidth() {
        return x2 - x1;
    }

    public final int getHeight() {
        return y2 - y1;
    }
}
