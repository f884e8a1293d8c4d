package app.ui;

/**
 * The item panels that the session screen's result packets update (PanelA-D, SelectPanel): each
 * packet empties slots, shows the result in inputs and plays effect; nothing opens them yet.
 */
public abstract class ItemResultPanel extends Screen2 {
    public WorldObject effect;
    public int amount;
    public boolean flag;
    public Item3[] slots = new Item3[16];
    public Item3[] inputs = new Item3[2];

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        for (int i = 0; i < this.inputs.length; i++) {
            drawItem(g, 14 + i * 40, getLayoutType() + 20, this.inputs[i], false);
        }
        if (this.effect != null) {
            this.effect.draw(g);
        }
    }

    @Override
    public final void update() {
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
