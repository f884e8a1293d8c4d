package app.ui;

import java.util.Comparator;

/**
 * Orders Polygon objects by ascending depth, by subtracting their depth fields.
 */
final class DepthComparator2 implements Comparator {
    @Override
    public final int compare(final Object o, final Object o2) {
        return ((Polygon) o).depth - ((Polygon) o2).depth;
    }
}
