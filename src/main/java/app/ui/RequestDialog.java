package app.ui;

/**
 * Incoming request from another player, shown to the local player. A hit of type 224 removes it
 * from the top of the stack.
 */
public final class RequestDialog extends Screen2 {
    private String senderName;

    public RequestDialog(ScreenManager sceneManager, int senderId, String senderName, byte kind) {
        this.sceneManager = sceneManager;
        this.senderName = senderName;
        this.paused2 = false;
        enter(220, 125);
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, this.senderName, 12, getLayoutType() + 10, 0, -1, -16777216);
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
