/*
 * Holds one column and row pair that places a board cell on ShuffleGridScreen.
 */
package app.ui;

final class GridCell {

    public int column;
    public int row;
    private ShuffleGridScreen owner;

    public GridCell(ShuffleGridScreen screen, int column, int row) {
        this.owner = screen;
        this.column = column;
        this.row = row;
    }
}
