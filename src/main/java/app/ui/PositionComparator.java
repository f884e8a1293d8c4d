package app.ui;

import java.util.Comparator;

final class PositionComparator implements Comparator {

    public final int compare(Object obj1, Object obj2) {
        Point p1 = (Point)obj1;
        Point p2 = (Point)obj2;
        // Sorts by ascending y, with ties by descending x; e.g. (5,2) comes before (3,2).
        return p1.y == p2.y ? p2.x - p1.x : p1.y - p2.y;
    }
}
