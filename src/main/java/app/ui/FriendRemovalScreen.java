package app.ui;

/**
 * Screen the server opens with UI type 66. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class FriendRemovalScreen extends Screen2 {

    public FriendRemovalScreen(BattleScreen sceneManager) {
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
