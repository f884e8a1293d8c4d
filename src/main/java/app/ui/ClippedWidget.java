package app.ui;

/**
 * A child widget of a Scene: its position is relative to the parent, a focused widget
 * (transparent) receives the keys, and a widget placed in a LayoutGroup (skin) is drawn by it.
 */
public abstract class ClippedWidget extends GameEntity {
    public Scene parent;
    public boolean transparent;
    public boolean focusable;
    public LayoutGroup skin;

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /** Called once per frame before the scene's own tick. */
    public void tick() {
    }

    public int getX() {
        return this.parent == null ? this.x : this.parent.x + this.x;
    }

    public int getY() {
        return this.parent == null ? this.y : this.parent.y + this.y;
    }
}
