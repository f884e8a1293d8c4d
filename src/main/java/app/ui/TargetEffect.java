package app.ui;

/**
 * A timed effect the server puts on a player (readTargetGroupEntry). The player keeps it in
 * timedEffects and finds it again by typeHash, so each type is held once.
 */
public final class TargetEffect {
    public Player owner;
    public int typeHash;
    /**
     * The six values sent with the effect, in packet order.
     */
    public int[] values;

    public TargetEffect(Player owner, int valueA, int valueB, int valueC, int valueD, int typeHash, int valueE, int valueF) {
        this.owner = owner;
        this.typeHash = typeHash;
        this.values = new int[]{valueA, valueB, valueC, valueD, valueE, valueF};
    }
}
