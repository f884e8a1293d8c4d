package app.ui;

/**
 * Screen the server opens with UI type 107, after the BaseScreen on top is closed. The rest of the packet has no reader in this client, so it
 * shows a plain panel with the back button.
 */
public final class UserInfoScreen extends PlainScreen {

    public UserInfoScreen(BattleScreen sceneManager, Packet packet) {
        super(sceneManager);
    }
}
