/*
 * Plain record of one tile's size, grid column, row and kind.
 */
package app.ui;

public final class TileCell
{
    public short size;
    public short column;
    public short row;
    public byte kind;

    public TileCell()
    {
    }
}
