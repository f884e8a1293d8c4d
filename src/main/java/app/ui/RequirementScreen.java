package app.ui;

/**
 * Screen the server opens with UI type 74. The rest of the packet has no reader in this client, so it
 * shows a plain panel with the back button.
 */
public final class RequirementScreen extends PlainScreen {

    public RequirementScreen(BattleScreen sceneManager, Packet packet) {
        super(sceneManager);
    }
}
