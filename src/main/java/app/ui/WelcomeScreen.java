package app.ui;

/**
 * Screen the server opens with UI type 90. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class WelcomeScreen extends PlainScreen {

    public WelcomeScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
