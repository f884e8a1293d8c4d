package app.ui;

/**
 * Map panel opened for class category 6. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class LobbyScreen extends PlainScreen {

    public LobbyScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
