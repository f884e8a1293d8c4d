package app.ui;

/**
 * Screen the server opens with UI type 53. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class ConfirmScreen extends PlainScreen {

    public ConfirmScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
