/*
 * Measures the text once to set the label's width, draws it unless focusable is set, and only when
 * a tooltip exists registers a tap region whose handler opens the tooltip Menu.
 */
package app.ui;

import java.util.Vector;

/**
 * A line of text; a tap on it shows its tooltip text as a Menu below it.
 */
public class Label extends ClippedWidget {
    public String text;
    public String tooltip;

    public Label(Scene parent, String text, String tooltip) {
        this.parent = parent;
        this.text = text;
        this.tooltip = tooltip;
        // Fixed height of 16; drawSelf draws the text at y 8, its vertical middle.
        setSize(TextRenderer.getScaledWidth(TextRenderer.defaultStyle, text), 16);
    }

    @Override
    public void drawSelf(Graphics g) {
        if (!focusable) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, text, 0, 8, 0, -1, -16777216);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        // With no tooltip the list stays empty and the label takes no taps.
        if (tooltip != null) {
            shapes.addElement(new UiEvent(-1, 0, 0, width, height, null, this));
        }
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        // The Menu's top-left sits at the label's left edge, just under its bottom.
        parent.addChild(new Menu(this.x, this.y + height, parent, tooltip));
    }
}
