/*
 * Sorts ItemRef2 entries by definition label in descending order, because it compares the second
 * label to the first.
 */
package app.ui;

import java.util.Comparator;

final class NameComparator implements Comparator
{
    @Override
    public final int compare(final Object o, final Object o2) {
        return ((ItemRef2)o2).getDefinition().label.compareTo(((ItemRef2)o).getDefinition().label);
    }
}
