package app.ui;

/**
 * Crafting dialog: the preview packet sets the price and the result, the craft result empties the
 * materials and shows the crafted item with the effect; progress[0] counts the effect down.
 */
public final class CraftDialog extends Screen2 {
    public boolean finished;
    public int[] progress = new int[1];
    public WorldObject effect;
    public Item3[] materials = new Item3[4];
    public Item3[] results = new Item3[1];
    public Item3 resultItem;
    public int price;

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, false);
        for (int i = 0; i < this.materials.length; i++) {
            drawItem(g, 14 + i * 40, getLayoutType() + 20, this.materials[i], false);
        }
        drawItem(g, 14, getLayoutType() + 60, this.results[0], this.finished);
        drawMarker(g, 54, getLayoutType() + 68, MathUtil.formatNumber(this.price), (byte) 0);
        if (this.effect != null) {
            this.effect.draw(g);
        }
    }

    @Override
    public final void update() {
        if (this.progress[0] > 0) {
            this.progress[0]--;
        }
        if (this.effect != null) {
            this.effect.advance();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }
}
