/*
 * Shared per-type sprite data. Each frames[mode] row holds indexes into animations, alongside box
 * size, offsets, name, description and hp and mp maxima.
 */
package app.ui;

public final class SpriteTemplate
{
    public LaneSet[] animations;
    public short[][] frames;
    private short index;
    public short width, height, spacing, spriteOffsetX, spriteOffsetY, gap;
    public String name;
    public String description;
    public int maxHp, maxMp;
    public SpriteTemplate(int index) {
    	this.index = (short)index;
    }
}
