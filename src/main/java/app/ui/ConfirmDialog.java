package app.ui;

import java.util.Vector;

/**
 * The popup that a tap on a chat line opens above it in the chat screen: one row to view the
 * sender (event 6007) and one for event 6008. A tap on a row hands its event to the parent, with
 * the tapped line (Channels.selection), and the popup closes.
 */
public final class ConfirmDialog extends Panel {
    private static final int[] EVENTS = {6007, 6008};
    private final String[] labels = {CharacterNames.viewInfo, CharacterNames.addFriend};
    private final Slider rows;

    public ConfirmDialog(int x, int y, Scene parent) {
        this.parent = parent;
        setPosition(x, y);
        setSize(110, 10 + EVENTS.length * 18);
        rows = new Slider((byte) 1, 5, 5, width - 10, EVENTS.length * 18, 18, EVENTS.length);
    }

    @Override
    public void drawSelf(Graphics g) {
        int offX = g.offsetX;
        int offY = g.offsetY;
        drawFrame(g);
        drawSprite(g, rows);
        for (int i = 0; i < labels.length; i++) {
            if (rows.hoverIndex == i) {
                SpriteCache.drawBorder(g, -1, i * rows.step, rows.width + 2, rows.step);
            }
            TextRenderer.drawText(TextRenderer.defaultStyle, g, labels[i], 5, 7 + i * rows.step, 0, -6488, -16777216);
        }
        drawEntity(g);
        drawAt(g, offX, offY);
    }

    @Override
    public void update() {
        rows.scrollStep();
    }

    @Override
    public void onHit() {
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        shapes.addElement(rows.newHandle(0, this));
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        int pick = event.source.hoverIndex;
        if (pick >= 0 && pick < EVENTS.length) {
            parent.removeChild(this);
            parent.handleEvent(EVENTS[pick], Channels.selection, this);
        }
    }
}
