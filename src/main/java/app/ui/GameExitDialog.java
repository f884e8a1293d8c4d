package app.ui;

/**
 * Exit request from the login menu. It acts as soon as it is built: MainGame.quitGame exits, or
 * asks first while a session is running.
 */
public final class GameExitDialog {
    public GameExitDialog(MainGame game) {
        MainGame.quitGame();
    }
}
