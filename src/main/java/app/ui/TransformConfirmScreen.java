package app.ui;

/**
 * Screen the server opens with UI type 83. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class TransformConfirmScreen extends PlainScreen {

    public TransformConfirmScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
