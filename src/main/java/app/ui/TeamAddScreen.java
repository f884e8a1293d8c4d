package app.ui;

/**
 * Screen the server opens with UI type 67. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class TeamAddScreen extends PlainScreen {

    public TeamAddScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
