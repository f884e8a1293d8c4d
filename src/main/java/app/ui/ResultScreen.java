package app.ui;

/**
 * Panel opened for class category 18. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class ResultScreen extends PlainScreen {

    public ResultScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
