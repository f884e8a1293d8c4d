package app.ui;

/**
 * A cast the server has buffered for a player (BattleScreen.addPendingCast): the caster stays
 * stunned until the remaining updates have run out, then the entry is done.
 */
public final class PendingCast {
    public int kind;
    public Player caster;
    public int remaining;
    public boolean done;

    public PendingCast(int kind, Player caster, int remaining) {
        this.kind = kind;
        this.caster = caster;
        this.remaining = remaining;
    }

    public final void update() {
        this.caster.stunned = true;
        if (--this.remaining <= 0) {
            this.done = true;
        }
    }
}
