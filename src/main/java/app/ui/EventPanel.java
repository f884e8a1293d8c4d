package app.ui;

/**
 * Default map panel, opened for the classes that have no panel of their own and from the message
 * popup (event type 3). eventType is shared by all panels; state is this panel's own.
 */
public final class EventPanel extends Screen2 {
    public static int eventType;
    public int state;

    public EventPanel(BattleScreen sceneManager) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 125);
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Lays the panel out again for the state just set.
     */
    public final void open() {
        enter(this.width, this.height);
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
