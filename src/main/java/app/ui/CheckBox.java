package app.ui;

import java.util.Vector;

/**
 * A check box with a text to its right. A tap toggles checked and reports id, with the box as
 * data, to the parent, whose fireEventFrom reads checked.
 */
public class CheckBox extends ClippedWidget {
    public String label;
    public int id;
    public boolean checked;
    // set while the box's row is pressed: the text is drawn one pixel down and right
    public boolean highlighted;

    public CheckBox(int x, int y, String label, Scene parent, int id) {
        this.parent = parent;
        this.label = label;
        this.id = id;
        setPosition(x, y);
        // The box is 16 wide; the text starts 20 in.
        setSize(20 + TextRenderer.getScaledWidth(TextRenderer.defaultStyle, label), 16);
    }

    @Override
    public void drawSelf(Graphics g) {
        if (focusable) {
            return;
        }
        SpriteCache.drawClient(g, 10, 0, 0, 0, 20);
        if (checked) {
            SpriteCache.drawClient(g, 11, 0, 4, 4, 20);
        }
        int shift = highlighted ? 1 : 0;
        TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 20 + shift, 7 + shift, 0, selectable ? -3089954 : -1, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        if (!focusable && !selectable) {
            shapes.addElement(new UiEvent(id, 0, 0, width, height, null, this));
        }
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        if (!focusable && !selectable) {
            checked = !checked;
            parent.handleEvent(event.id, this, this);
        }
    }
}
