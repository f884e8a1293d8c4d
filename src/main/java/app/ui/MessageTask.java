package app.ui;

/**
 * Shows a message another player sent, off the packet thread.
 */
final class MessageTask implements Runnable {
    private BattleScreen screen;
    private String text;

    MessageTask(BattleScreen screen, String text) {
        this.screen = screen;
        this.text = text;
    }

    @Override
    public final void run() {
        BattleScreen.showMessage(this.text);
    }
}
