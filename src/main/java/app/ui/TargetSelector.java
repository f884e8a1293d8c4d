package app.ui;

/**
 * A popup bound to one monster. When it is the scene's selected popup, the server's set-action
 * packet (handleSetAction) fills in the amount and slot and attaches the monster.
 */
public abstract class TargetSelector extends Panel {
    public int amount;
    public short slotIndex;
    public Monster target;

    public final void attach(Monster monster) {
        this.target = monster;
    }
}
