package app.ui;

/**
 * Screen the server opens with UI type 81. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class SwanListScreen extends PlainScreen {

    public SwanListScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
