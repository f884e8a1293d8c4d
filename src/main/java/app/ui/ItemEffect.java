/*
 * Item effect record with public fields. Construction sets only the id.
 */
package app.ui;

public final class ItemEffect
{
    public short id;
    public short value;
    public short extra;
    public byte kind;
    public boolean stackable;
    public short duration;

    public ItemEffect(final short id) {
        this.id = id;
    }
}
