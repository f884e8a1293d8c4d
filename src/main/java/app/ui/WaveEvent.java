package app.ui;

/**
 * One step of an action script. X offsets are mirrored when the owner faces 3.
 */
public final class WaveEvent
{
    public short shiftX; // X offset of the spawned object
    public short offsetX; // X offset of the spawned effect
    public short effectId; // Visual effect ID to spawn
    public short frame; // Animation frame of the owner
    public short objectId; // Object ID to spawn
    public short shiftY; // Y offset of the spawned object
    public short offsetY; // Y offset of the spawned effect
}
