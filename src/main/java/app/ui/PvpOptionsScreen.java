package app.ui;

/**
 * Screen the server opens with UI type 64. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class PvpOptionsScreen extends PlainScreen {

    public PvpOptionsScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
