package app.ui;

public final class ItemData3 {
    public short eighthValue;
    public short firstValue;
    public short secondValue;
    public short thirdValue;
    public short fourthValue;
    public short fifthValue;
    public short sixthValue;
    public short seventhValue;
    public short[][] shortTable;
    public SpriteSet[] spriteSets;
    public int[] firstList;
    public int[] secondList;
    public String firstText;
    public String secondText;
    public Object hitbox;
    public byte firstFlag;
    public byte secondFlag;
    public byte thirdFlag;
    private short kind;

    public ItemData3(final int kind) {
        // kind is narrowed to a short, so 70000 is stored as 4464.
        this.kind = (short) kind;
    }
}
