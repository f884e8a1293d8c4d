package app.ui;

/**
 * Screen the server opens with UI type 94. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class PvpRefusalScreen extends PlainScreen {

    public PvpRefusalScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
