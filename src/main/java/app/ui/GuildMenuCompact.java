package app.ui;

/**
 * Guild menu for the compact layout (UI types 56 and 111); it is opened without the packet. Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class GuildMenuCompact extends PlainScreen {

    public GuildMenuCompact(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
