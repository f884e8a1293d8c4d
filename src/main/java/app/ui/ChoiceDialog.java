package app.ui;

/**
 * Dialog that shows the session screen's mode byte; the mode packet refreshes it.
 */
public final class ChoiceDialog extends Screen2 {
    private int mode;

    public final void refresh() {
        this.mode = BattleScreen.getInstance().cooldown;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "" + this.mode, (byte) 2, false);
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
