package app.ui;

import java.util.Vector;

/**
 * A small popup that shows a text in a frame next to the point it was opened for. A tap on it
 * goes to the scene (ScreenManager routes it there), which closes it.
 */
public class Menu extends Panel {
    public String text;
    private String[] lines;

    public Menu(int x, int y, Scene parent, String text) {
        this.parent = parent;
        this.text = text;
        setPosition(x, y);
        // Lines wrap at 150 pixels; the frame adds 6 on each side.
        Object[] wrapped = TextRenderer.wrapLines(TextRenderer.defaultStyle, text, 150);
        lines = new String[wrapped.length];
        int w = 0;
        for (int i = 0; i < wrapped.length; i++) {
            lines[i] = wrapped[i].toString();
            w = Math.max(w, TextRenderer.getScaledWidth(TextRenderer.defaultStyle, lines[i]));
        }
        setSize(w + 12, lines.length * 16 + 8);
    }

    @Override
    public void drawSelf(Graphics g) {
        SpriteCache.drawPanel(g, 0, 0, width, height);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, lines[i], 6, 12 + i * 16, 0, -1, -16777216);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        shapes.addElement(new UiEvent(-1, 0, 0, width, height, null, this));
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        parent.removeChild(this);
    }
}
