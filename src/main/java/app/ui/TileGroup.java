/*
 * Holds an array of TileCell objects and a separate count field.
 */
package app.ui;

public final class TileGroup
{
    public int count;
    public TileCell[] tiles;

    public TileGroup()
    {
    }
}
