/*
 * Comparator that orders Polygon objects by the x of their first point, smallest first.
 */
package app.ui;

import java.util.Comparator;

final class PolygonLeftOrder implements Comparator
{
    @Override
    public final int compare(Object first, Object second)
    {
        return ((Polygon)first).points[0].x - ((Polygon)second).points[0].x;
    }
}
