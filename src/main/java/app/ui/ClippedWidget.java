package app.ui;

/**
 * A child widget of a Scene: its position is relative to the parent, a focused widget
 * (transparent) receives the keys, and a widget placed in a LayoutGroup (skin) is drawn by it.
 */
public abstract class ClippedWidget extends GameEntity {
    public Scene parent;
    public boolean transparent;
    public boolean focusable;
    // a disabled widget: drawn greyed, it takes no taps
    public boolean selectable;
    public LayoutGroup skin;

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Places the widget at x, y relative to its parent. */
    public void setPosition(int x, int y) {
        set(x, y);
    }

    /** Called once per frame before the scene's own tick. */
    public void tick() {
    }

    /** Called once per frame after the scene's update. */
    public void onHit() {
    }

    public int getX() {
        return this.parent == null ? this.x : this.parent.x + this.x;
    }

    public int getY() {
        return this.parent == null ? this.y : this.parent.y + this.y;
    }
}
