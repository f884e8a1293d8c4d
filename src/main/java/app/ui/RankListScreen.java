package app.ui;

/**
 * Paged rank list whose entries and hasMore flag the rank list packets replace while it is
 * current.
 */
public final class RankListScreen extends RankTable {

    public boolean hasMore;
}
