package app.ui;

public final class WaveData
{
    public int subEffectId; // Sprite spawned at the target when the action ends
    public int mode; // Spawn mode; 1 centres the end effect, 2 and 3 randomize the sprite effect
    public int mainEffectId; // Effect spawned at the target when the action ends
    /**
     * The first index is the variant chosen by UnitAction (0 or 1). The second index is the step
     * within that variant.
     */
    public WaveEvent[][] events; // Execution steps [variant][seqIndex]
    public short kind;
}
