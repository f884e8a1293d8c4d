package app.ui;

/**
 * Screen the server opens with UI type 89. The rest of the packet has no reader in this client, so it
 * shows a plain panel with the back button.
 */
public final class PromotionScreen extends PlainScreen {

    public PromotionScreen(BattleScreen sceneManager, Packet packet) {
        super(sceneManager);
    }
}
