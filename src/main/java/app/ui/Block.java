/*
 * Models an invisible map obstacle whose box is centered on x and y: the edge getters derive its
 * bounds from half the width and height. draw, drawOverlay and the title getters do nothing or
 * return null, and it reports layer 2.
 */
package app.ui;

public final class Block extends Sprite3 {
    public boolean solid = true;

    public Block(int i, int i2) {
        set(i, i2);
    }

    public Block(int i, int i2, boolean z) {
        set(i, i2);
        this.solid = z;
    }

    @Override // app.ui.MapObject
    public final int getLeft() {
        // Halving uses integer division, so width 5 gives left x-2 and right x+2, a span of 4.
        return this.x - (this.width / 2);
    }

    @Override // app.ui.MapObject
    public final int getRight() {
        return this.x + (this.width / 2);
    }

    @Override // app.ui.MapObject
    public final int getTop() {
        return this.y - (this.height / 2);
    }

    @Override // app.ui.MapObject
    public final int getBottom() {
        return this.y + (this.height / 2);
    }

    @Override // app.ui.MapObject
    public final void draw(Graphics graphics) {
    }

    @Override // app.ui.MapObject
    public final String getTitle() {
        return null;
    }

    @Override // app.ui.MapObject
    public final String getSubtitle() {
        return null;
    }

    @Override // app.ui.MapObject
    public final void drawOverlay(Graphics graphics) {
    }

    @Override // app.ui.MapObject
    public final int getLayer() {
        return 2;
    }
}
