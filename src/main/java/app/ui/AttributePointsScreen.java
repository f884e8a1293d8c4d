package app.ui;

/**
 * Attribute-point screen for UI type 72. A second packet of the same type updates the open screen
 * in place instead of pushing another one.
 */
public final class AttributePointsScreen extends Screen2 {
    private Packet data;

    public AttributePointsScreen(BattleScreen sceneManager, Packet packet) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 125);
        update(packet);
    }

    /**
     * Keeps the latest packet for this screen.
     */
    public final void update(Packet packet) {
        this.data = packet;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }
}
