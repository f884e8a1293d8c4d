package app.ui;

/**
 * A screen the server opens by UI type with nothing it can read beyond the session screen: a
 * plain panel with the back button. The screens of that kind extend it under their own names.
 */
public abstract class PlainScreen extends Screen2 {

    protected PlainScreen(BattleScreen sceneManager) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 125);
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
