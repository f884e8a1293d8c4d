package app.ui;

/**
 * Incoming request from another player, shown to the local player. A hit of type 224 removes it
 * from the top of the stack. Agree (2998) and cancel (2999) close it and go to the session
 * screen, which sends the answer.
 */
public final class RequestDialog extends Screen2 {
    private String senderName;

    public RequestDialog(ScreenManager sceneManager, int senderId, String senderName, byte kind) {
        this.sceneManager = sceneManager;
        this.senderName = senderName;
        this.paused2 = false;
        enter(220, 125);
        this.addTextNode(26, this.height - 35, CharacterNames.agree, this, 2998, -8);
        this.addTextNode(this.width - 86, this.height - 35, CharacterNames.cancel, this, 2999, -8);
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        if (event.id == 2998 || event.id == 2999) {
            close();
            BattleScreen.getInstance().applyShape(event, x, y);
        }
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
