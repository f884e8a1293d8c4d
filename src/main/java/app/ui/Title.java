package app.ui;

/**
 * A map's title entry, one per map id in Game2's titles table.
 */
public final class Title {
    public String name = "";
}
