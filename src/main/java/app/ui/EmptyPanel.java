/*
 * Screen2 panel that paints the same grey background and inset brown frame as the dialogs,
 * followed by the inherited content. Its state-change, event-source and update hooks are empty,
 * and getShapes returns the base shapes.
 */
package app.ui;

import java.util.Vector;

public final class EmptyPanel extends Screen2 {

    private Item3[] items5;

    @Override
    public final void drawSelf(Graphics g) {
        // Same geometry as CountdownDialog: a fill from (2,19), then a frame inset four more
        // pixels on each side.
        g.setColor(0xff555555);
        g.fillRect(2, 19, this.width - 3, this.height - 29);
        g.setColor(0xff633600);
        g.drawRect(6, 23, this.width - 12, this.height - 38);
        drawAt(g, this.x + 4, this.y + getLayoutType());
        Item3[] items = this.items5;
        throw new NullPointerException();
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        if (event.id >= 2000 && event.id <= 3000) {
            Item3[] items = this.items5;
            throw new NullPointerException();
        }
    }

    @Override
    public final Vector getShapes() {
        return super.getShapes();
    }

    @Override
    public final void fireEventFrom(int state, Object payload, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }

    @Override
    public final void update() {
    }
}
