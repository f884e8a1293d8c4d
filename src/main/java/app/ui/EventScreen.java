package app.ui;

/**
 * Event screen the server opens with UI type 85. It stays up until the event's end effect (440)
 * arrives, which calls endEvent.
 */
public final class EventScreen extends Screen2 {

    public EventScreen(BattleScreen sceneManager) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 125);
    }

    /**
     * The event is over, so the screen closes.
     */
    public final void endEvent() {
        close();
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
