package app.ui;

/**
 * An icon control on the session screen: a button whose stick (a Slider the size of the icon)
 * follows a drag, as the on-screen joystick. stick.angle is the direction of the last drag.
 */
public class IconNode extends Button {
    public Stick stick;
    private int iconSize;

    public IconNode(int x, int y, String label, Scene parent, int id, int iconId, int iconSize) {
        super(x, y, label, parent, id, iconId);
        this.iconSize = iconSize;
        stick = new Stick(iconSize);
    }

    /** Centres the stick again and forgets the drag. */
    @Override
    public final void init() {
        stick.reset();
        stick.angle = -1;
    }

    public final void clear() {
        init();
        pressed = false;
    }

    public final void select() {
        selected = true;
    }

    public final int getRight() {
        return x + width;
    }

    @Override
    public final java.util.Vector getShapes() {
        java.util.Vector shapes = new java.util.Vector();
        if (!focusable && !selectable) {
            shapes.addElement(new UiEvent(id, 0, 0, width, height, stick, this));
        }
        return shapes;
    }

    /** The drag handle of the joystick; angle is in degrees, -1 while not dragged. */
    public static final class Stick extends Slider {
        public int angle = -1;

        Stick(int size) {
            super((byte) 0, 0, 0, size, size, size, 1);
        }

        @Override
        public void dragBy(int dx, int dy) {
            super.dragBy(dx, dy);
            angle = (int) Math.toDegrees(Math.atan2(dy, dx));
            if (angle < 0) {
                angle += 360;
            }
        }
    }
}
