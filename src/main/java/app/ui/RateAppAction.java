package app.ui;

/**
 * Told by the launcher whether a screenshot was saved; the current screen shows the outcome.
 */
public final class RateAppAction {
    private MainGame engine;

    public RateAppAction(MainGame engine) {
        this.engine = engine;
    }

    public final void onSuccess() {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.done, -1);
    }

    public final void onFailure() {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.errorMessage, -65536);
    }
}
