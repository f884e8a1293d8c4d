/*
 * Orders PinnedEntry objects with pinned ones first and, within each group, names in descending
 * order.
 */
package app.ui;

import java.util.Comparator;

final class PinnedEntryComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        PinnedEntry pinnedEntry = (PinnedEntry) obj;
        PinnedEntry pinnedEntry2 = (PinnedEntry) obj2;
        if (pinnedEntry2.pinned == pinnedEntry.pinned) {
            // Reversed operands, so "b" sorts before "a".
            return pinnedEntry2.name.compareTo(pinnedEntry.name);
        }
        if (pinnedEntry2.pinned) {
            return 1;
        }
        return -1;
    }
}
