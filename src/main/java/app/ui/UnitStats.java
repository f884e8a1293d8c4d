package app.ui;

/**
 * A player's stat block as the server sends it (readTargetBox), kept in Player.stats.
 */
public final class UnitStats {
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int speed;
    public int luck;
    public int level;
    public int rank;
}
