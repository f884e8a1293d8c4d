package app.ui;

/**
 * A row of RankingScreen's list.
 */
public class ListRow {
}
