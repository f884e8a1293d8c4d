package app.ui;

/**
 * An object placed on the map by the map file: decoration, backdrop layer or obstacle. typeId
 * picks its SpriteInfo in the session screen's slots2 (size, layer kind, collision shapes, and in
 * range the frame set it animates); homeX and homeY keep the position read from the file, from
 * which the parallax offsets start. x is the horizontal centre and y the bottom edge. A sprite
 * that carries a rider (a companion monster) draws the rider instead.
 */
public final class MapSprite extends Sprite3 {
    public short typeId;
    public short homeX;
    public short homeY;
    public Monster rider;
    public Sprite3 child;
    private int frame;

    public MapSprite(int typeId) {
        this.typeId = (short) typeId;
        this.setSize(this.getInfo().width, this.getInfo().height);
    }

    public final SpriteInfo getInfo() {
        return BattleScreen.getInstance().slots2[this.typeId];
    }

    /** Null when the info names no frame set (range below 0) or the frame table lacks it. */
    private SpriteSet getFrameSet() {
        short index = this.getInfo().range;
        SpriteSet[] sets = Game2.getInstance().frameSets;
        return sets == null || index < 0 || index >= sets.length ? null : sets[index];
    }

    /** Steps the animation one frame, looping. */
    public final void updateState() {
        SpriteSet set = this.getFrameSet();
        if (set != null && ++this.frame >= set.frames.length) {
            this.frame = 0;
        }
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
        return this.y - this.height;
    }

    @Override
    public final int getBottom() {
        return this.y;
    }

    /** Variant 7 is drawn mirrored, as its collision shapes are. */
    @Override
    public final void draw(Graphics g) {
        if (this.rider != null) {
            this.rider.draw(g);
            return;
        }
        SpriteSet set = this.getFrameSet();
        if (set == null || this.frame >= set.frames.length) {
            return;
        }
        FrameData f = set.frames[this.frame];
        boolean mirrored = this.variant == 7;
        SpriteCache.drawChar(g, f.spriteId, MathUtil.applyFlip(mirrored != f.flipped, f.flags), mirrored ? this.x - f.offsetX : this.x + f.offsetX, this.y + f.offsetY, 3);
    }

    @Override
    public final void drawOverlay(Graphics g) {
        if (this.rider != null) {
            this.rider.drawOverlay(g);
        }
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    /** The rider's layer, else the frame set's; 0 for a sprite with nothing to draw. */
    @Override
    public final int getLayer() {
        if (this.rider != null) {
            return this.rider.getLayer();
        }
        SpriteSet set = this.getFrameSet();
        return set == null ? 0 : set.layer;
    }
}
