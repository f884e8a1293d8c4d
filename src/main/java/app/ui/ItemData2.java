package app.ui;

/**
 * Plain holder for an item's quantity, cost, level and texts.
 */
public final class ItemData2
{
    public int quantity;
    public int cost;
    public int level;
    /** Title of this item. */
    public String title;
    /** Description of this item. */
    public String description;

    public ItemData2()
    {
    }
}
