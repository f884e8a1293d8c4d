package app.ui;

import java.util.Comparator;

/**
 * Orders ListEntry objects by label, using String.compareTo, which is case-sensitive.
 */
final class NameComparator2 implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        return ((ListEntry) o).label.compareTo(((ListEntry) o2).label);
    }
}
