/*
 * Orders ShortPoints by ascending y, and on equal y by descending x.
 */
package app.ui;

import java.util.Comparator;

final class PositionComparator implements Comparator {

    public final int compare(Object obj1, Object obj2) {
        ShortPoint p1 = (ShortPoint)obj1;
        ShortPoint p2 = (ShortPoint)obj2;
        return p1.y == p2.y ? p2.x - p1.x : p1.y - p2.y;
    }
}
