/*
 * A named entry with a pinned flag; ORDER sorts a list of them.
 */
package app.ui;

public final class PinnedEntry {
    public static final PinnedEntryComparator ORDER = new PinnedEntryComparator();
    public String name;
    public boolean pinned;
}
