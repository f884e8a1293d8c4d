package app.ui;

/**
 * Screen the server opens with UI type 65. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class ReserveTeamScreen extends PlainScreen {

    public ReserveTeamScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
