/*
 * Holds a unit type's stats and picks hit values by day or night mode.
 */
package app.ui;

public final class UnitType {
    public short id;
    public String name;
    public String description;
    public boolean unlocked;
    public byte tier;
    public byte level;
    public byte rank;
    public short cost;
    public short speed;
    public int price;
    public short hitValue;
    public short altHitValue;
    /** Icon drawn for units of this type. */
    public int displayIndex;

    public UnitType(int id) {
        this.id = (short)id;
    }

    /**
     * Night gives 0; day gives altHitValue.
     */
    public final short getDamageForMode() {
        return Game2.isNightMode() ? 0 : this.altHitValue;
    }

    /**
     * Night uses altHitValue and day uses hitValue, so altHitValue serves both methods.
     */
    public final short getDefenseForMode() {
        return Game2.isNightMode() ? this.altHitValue : this.hitValue;
    }
}
