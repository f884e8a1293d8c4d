package app.ui;

/**
 * Screen the server opens with UI type 95. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class OfflineBufferScreen extends PlainScreen {

    public OfflineBufferScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
