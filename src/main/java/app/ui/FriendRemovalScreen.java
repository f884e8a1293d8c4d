package app.ui;

/**
 * Screen the server opens with UI type 66. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class FriendRemovalScreen extends PlainScreen {

    public FriendRemovalScreen(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
