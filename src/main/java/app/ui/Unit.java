package app.ui;

public final class Unit
{
    public String label;
    public short typeId;
    public short power;
    public byte category;
    public byte tier;
    /** Equipment or accessory slot it goes in. */
    public short slot;
    public short requiredLevel;
    public boolean stackable;
    /** Auto pickup takes loot of this template (with no expiry and a name that is not ignored). */
    public boolean autoLoot;
    /** A special item: the item shortcut prefers it over the fallback items (Item3.isSpecial). */
    public boolean special;
    /** Client icon id. */
    public short icon;
    /** Items combine only with items of the same group. */
    public short groupId;

    public Unit(int typeId)
    {
        // Values outside the short range wrap when narrowed.
        this.typeId = (short)typeId;
    }

    /**
     * True only for the listed categories; 0 to 3, 11, 18, 22 and any other value give false.
     */
    public final boolean isUsable()
    {
        try
        {
            if (this.category == 4 || this.category == 14 || this.category == 15 || this.category == 5 || this.category == 7 || this.category == 8 || this.category == 6 || this.category == 9 || this.category == 10 || this.category == 12 || this.category == 13 || this.category == 16 || this.category == 17 || this.category == 19 || this.category == 20 || this.category == 21 || this.category == 23 || this.category == 24)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }

        return false;
    }
}
