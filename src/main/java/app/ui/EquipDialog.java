package app.ui;

/**
 * Equipment dialog of the local player: it lists the player's buffs and plays the upgrade effect
 * over the equipment or accessory slot.
 */
public final class EquipDialog extends Screen2 {
    public WorldObject effect;
    private Object[] items = new Object[0];

    /** Takes the player's buff list again after its size changed. */
    public final void refreshItems() {
        this.items = Player.getInstance().buffs;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, false);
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
