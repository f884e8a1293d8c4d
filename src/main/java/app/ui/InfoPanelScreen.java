package app.ui;

/**
 * Screen the server opens with UI type 75. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class InfoPanelScreen extends PlainScreen {

    public InfoPanelScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
