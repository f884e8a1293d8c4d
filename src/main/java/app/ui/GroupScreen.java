package app.ui;

/**
 * Map panel opened for class categories 10 and 16. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class GroupScreen extends PlainScreen {

    public GroupScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
