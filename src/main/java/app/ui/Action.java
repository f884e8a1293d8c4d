package app.ui;

/**
 * An action waiting for the player to be in the right form (BattleScreen.performAction): the form
 * it needs and its kind. Kind 42 is a form change itself, which is how performAction re-queues an
 * action that must pass through form 87 first.
 */
public final class Action {
    public int form;
    public int kind;

    public final boolean switchesForm() {
        return this.kind == 42;
    }
}
