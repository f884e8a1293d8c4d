package app.ui;

/**
 * Holds an item's numeric stats, frame tables, parts, price and reward arrays, texts and icon. The
 * constructor sets only the private kind, narrowed to a short.
 */
public final class ItemData3 {
    public short level;
    public short attack;
    public short rarity;
    public short count;
    public short element;
    public short progressTimerId;
    public short duration;
    public short seventhValue;
    public short[][] frames;
    public LaneSet[] parts;
    public int[] prices;
    public int[] rewards;
    public String name;
    public String description;
    public FrameData icon;
    public byte tier;
    public byte secondFlag;
    public byte thirdFlag;
    private short kind;

    public ItemData3(final int kind) {
        this.kind = (short) kind;
    }
}
