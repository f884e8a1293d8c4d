package app.ui;

/**
 * Help screen opened from the option menu (id 802). Its opener hands it nothing but the session screen, so it
 * shows a plain panel with the back button.
 */
public final class HelpDialog extends PlainScreen {

    public HelpDialog(BattleScreen sceneManager) {
        super(sceneManager);
    }
}
