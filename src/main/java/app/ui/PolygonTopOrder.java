/*
 * Comparator that orders Polygon objects by the y of their first point, smallest first.
 */
package app.ui;

import java.util.Comparator;

final class PolygonTopOrder implements Comparator
{
    @Override
    public final int compare(Object first, Object second)
    {
        return ((Polygon)first).points[0].y - ((Polygon)second).points[0].y;
    }
}
