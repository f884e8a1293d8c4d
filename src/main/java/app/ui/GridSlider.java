/*
 * Extends the slider so that a press and its release resolve to a cell of a grid, not to a single
 * row or column. beginHover records the pressed cell in lastCell. endDrag works out the cell under
 * the release point and keeps the selection only when the two cells match. It then fires the
 * slider's action, with hoverIndex carrying the cell number.
 */
package app.ui;

public final class GridSlider extends Slider
{
    /**
     * Cell number from the last press; it becomes -1 when the release lands on a different cell.
     */
    public int lastCell = -1;
    private int gridOffset;
    public int cellCount;

    public GridSlider(byte orientation, int x, int y, int width, int height, int step, int count, int cellCount)
    {
        super(orientation, x, y, width, height, step, count);
        // This constructor reuses step as the grid offset, while the other constructor takes the
        // offset separately and always builds a vertical slider with count 1.
        this.gridOffset = step;
        this.cellCount = cellCount;
    }
    
    public GridSlider(int x, int y, int width, int height, int step, int gridOffset, int cellCount)
    {
        super((byte)1, x, y, width, height, step, 1);
        this.gridOffset = gridOffset;
        this.cellCount = cellCount;
    }

    @Override
    public final void beginHover(int x, int y)
    {
        this.hoverIndex = -1;
        this.clampIndex();
        this.savedIndex = this.index;

        if (this.orientation == 1 && this.step != 0)
        {
            this.pendingIndex = (this.position + y) / this.step;
            // For a vertical grid, cell = column + row * cells per row, where the row comes from
            // the scrolled y. Example: step 20, width 100, position 40 and a press at (30, 10)
            // give 1 + 2 * 5 = 11.
            this.lastCell = x / this.step + (y + this.position) / this.step * (this.width / this.step);
        }
        else if (this.orientation == 0 && this.step != 0)
        {
            this.pendingIndex = (this.position + x) / this.step;
            // For a horizontal grid, rows run down by y and the column is the scrolled index, so
            // each row holds stepCount cells.
            this.lastCell = y / this.step * this.stepCount + this.pendingIndex;
        }
    }

    @Override
    public final void endDrag(int x, int y)
    {
        this.clampIndex();

        // A release outside the widget's own box cancels both the tap and the pending press.
        if (!MathUtil.inRect(0, 0, this.width, this.height, x, y))
        {
            this.hoverIndex = -1;
            this.pendingIndex = -1;
        }
        else if (this.savedIndex != this.index)
        {
            this.hoverIndex = -1;
        }
        else if (this.orientation == 1 && this.step != 0 && this.pendingIndex < this.stepCount && this.pendingIndex == (this.position + y) / this.step || this.orientation == 0 && this.step != 0 && this.pendingIndex < this.stepCount && this.pendingIndex == (this.position + x) / this.step)
        {
            this.hoverIndex = this.pendingIndex;
        }

        if (this.hoverIndex != -1)
        {
            // A confirmed tap reports the pressed cell number instead of the row or column index.
            this.hoverIndex = this.lastCell;
        }
        int releasedCell = -1;

        if (this.orientation == 1 && this.step != 0)
        {
            releasedCell = x / this.step + (y + this.position) / this.step * (this.width / this.step);
        }
        else if (this.orientation == 0 && this.step != 0)
        {
            releasedCell = y / this.step * this.stepCount + (this.position + x) / this.step;
        }

        // A release over a different cell from the pressed one clears the selection, so fireAction
        // then does nothing.
        if (this.lastCell != releasedCell)
        {
            this.lastCell = -1;
            this.hoverIndex = -1;
        }

        this.fireAction();
    }

    /**
     * Unlike Slider, this applies the upper bound last, so the index ends at maxPos/step - 1 even
     * when that is negative, unless the vertical no-cells case resets it.
     */
    @Override
    public final void clampIndex()
    {
        try
        {
            if (this.index < 0)
            {
                this.index = 0;
            }

            if (this.index > this.maxPos / this.step - 1)
            {
                this.index = this.maxPos / this.step - 1;
            }

            // A vertical grid with no cells pins the index to 0 after the range clamp.
            if (this.orientation == 1 && this.step != 0 && this.cellCount <= 0)
            {
                this.index = 0;
            }
        }
        catch (Exception e)
        {
            MathUtil.logError(e);
        }
    }
}
