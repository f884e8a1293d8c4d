package app.ui;

/**
 * Rank panel whose entries a rank list packet replaces while it is current.
 */
public final class RankPanel extends RankTable {
}
