package app.ui;

/**
 * Base of everything placed on the map. x and y (from ShortPoint) anchor it; each subclass says
 * where its box lies around that anchor, how it draws and on which layer.
 */
public abstract class Sprite3 extends ShortPoint {
    /** Nearest to the local player first (see DistanceComparator). */
    public static final DistanceComparator distanceComparator = new DistanceComparator();
    public int width;
    public int height;
    /** The server's id for this object. */
    public int id;
    /** Current action, e.g. Monster: 2 wander, 3 attack, 4 dying. */
    public int action;
    public short variant;
    public int faction;
    /** A suspended object draws only its overlay, in the first pass. */
    public boolean suspended;

    public abstract int getLeft();

    public abstract int getRight();

    public abstract int getTop();

    public abstract int getBottom();

    public abstract void draw(Graphics g);

    /** Name, cursor or bars drawn above every body; drawn in a second pass. */
    public abstract void drawOverlay(Graphics g);

    public abstract String getTitle();

    public abstract String getSubtitle();

    /** Draw layer; a higher layer is drawn first (see DrawOrderComparator). */
    public abstract int getLayer();

    public void setPosition(int x, int y) {
        this.set(x, y);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getCenterX() {
        return (this.getLeft() + this.getRight()) / 2;
    }

    public final int getCenterY() {
        return (this.getTop() + this.getBottom()) / 2;
    }

    /** Called when the object leaves the map; subclasses release what they hold. */
    public void release() {
    }

    /** Drops the temporary suspended flag; UnitAction calls it on the target it has hit. */
    public void clearTransient() {
        this.suspended = false;
    }

    public boolean isDead() {
        return false;
    }

    public boolean isFrozen() {
        return false;
    }

    /** A locked object takes no shortcut actions (Player overrides this). */
    public boolean isLocked() {
        return false;
    }

    public ShortPoint snapshot() {
        return ShortPoint.of(this.x, this.y);
    }
}
