/*
 * Sorts RankedName objects by priority descending, then highlighted before not, then label
 * descending.
 */
package app.ui;

import java.util.Comparator;

final class RankedNameComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        RankedName rankedName = (RankedName) obj;
        RankedName rankedName2 = (RankedName) obj2;
        if (rankedName2.priority != rankedName.priority) {
            // Byte values cannot overflow this int difference; priority 3 against 1 yields 2,
            // which places the priority-3 entry first.
            return rankedName2.priority - rankedName.priority;
        }
        if (rankedName2.highlighted != rankedName.highlighted) {
            if (rankedName2.highlighted) {
                return 1;
            }
            return -1;
        }
        return rankedName2.label.compareTo(rankedName.label);
    }
}
