package app.ui;

/**
 * The ground shadow of a map object, put in the draw list beside its owner each frame. It draws the
 * client sprite drawId centred on its point and sorts on the owner's layer, so by y it lands under
 * the body (a still monster's shadow is placed one pixel higher for that reason).
 */
public final class ShadowEntry extends Sprite3 {
    public int drawId;
    public Sprite3 owner;

    public ShadowEntry(int drawId, int x, int y, Sprite3 owner) {
        this.drawId = drawId;
        this.owner = owner;
        this.set(x, y);
    }

    @Override
    public final int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public final int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public final int getTop() {
        return this.y - this.height / 2;
    }

    @Override
    public final int getBottom() {
        return this.y + this.height / 2;
    }

    @Override
    public final void draw(Graphics g) {
        SpriteCache.drawClient(g, this.drawId, 0, this.x, this.y, 3);
    }

    @Override
    public final void drawOverlay(Graphics g) {
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final int getLayer() {
        return this.owner.getLayer();
    }
}
