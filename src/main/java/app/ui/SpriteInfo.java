package app.ui;

/**
 * Size, level, damage, range and collision shapes of one map object type, read from the map
 * file (see the map loaders in BattleScreen and Stage2).
 */
public final class SpriteInfo {
    public short width;
    public short height;
    public byte level;
    public short damage;
    public short range;
    public BarrierSet sprite;
}
