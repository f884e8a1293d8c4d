package app.ui;

import java.util.Vector;

/**
 * The thin bar drawn along the top of the chat box, spanning the screen width at y.
 */
public class ItemBar extends ClippedWidget {
    public ItemBar(int width, int y, Scene parent) {
        this.parent = parent;
        setPosition(0, y - 4);
        setSize(width, 4);
    }

    @Override
    public void drawSelf(Graphics g) {
        if (!focusable) {
            drawTile(g, 0, 0, width, height, 61, 22, 23, 1);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getShapes() {
        return null;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
    }
}
