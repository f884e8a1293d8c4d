package app.ui;

/**
 * Dialog showing an on/off state that the server's toggle result sets.
 */
public final class ToggleDialog extends Screen2 {
    public boolean enabled;

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        // A 10 px box, filled while the toggle is on.
        g.setColor(-1);
        g.drawRect(12, getLayoutType() + 12, 10, 10);
        if (this.enabled) {
            g.fillRect(14, getLayoutType() + 14, 7, 7);
        }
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
