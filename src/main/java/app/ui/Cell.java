/*
 * Holds a grid position, column x and row y, for one board cell.
 */
package app.ui;

final class Cell {

    public int x;
    private TradeWindow owner;

    public Cell(TradeWindow owner, int i, int j) {
        this.owner = owner;
        x = i;
        this.y = j;
    }

    public int y;
}
