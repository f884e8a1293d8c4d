/*
 * Stores a polygon as a ShortPoint array plus origin, weight and depth. It offers a deep copy, a
 * search for where a segment crosses its edges, and an even-odd point containment test. The two
 * shared comparators order polygons by their first point, so any polygon sorted with them needs at
 * least one point.
 */
package app.ui;

public class Polygon {
    public static final PolygonTopOrder TOP_ORDER = new PolygonTopOrder();
    public static final PolygonLeftOrder LEFT_ORDER = new PolygonLeftOrder();
    public ShortPoint[] points;
    public short originX;
    public short originY;
    public short weight;
    public short depth;

    public Polygon(ShortPoint[] points) {
        this.points = points;
    }
    
    public Polygon() {
    }

    /**
     * Deep copy: each point becomes a new ShortPoint, so changing the copy's points leaves this
     * polygon unchanged.
     */
    public final Polygon copy() {
        Polygon result;
        (result = new Polygon()).originX = this.originX;
        result.originY = this.originY;
        result.weight = this.weight;
        result.depth = this.depth;
        result.points = new ShortPoint[this.points.length];

        for (int i = 0; i < this.points.length; ++i) {
            result.points[i] = new ShortPoint();
            result.points[i].set(this.points[i].x, this.points[i].y);
        }

        return result;
    }

    public final ShortPoint findIntersection(ShortPoint first, ShortPoint second) {
        ShortPoint hit = null;

        // Tests only the chain of edges from point 0 to the last point, not the edge from the last
        // point back to the first, and returns the first hit in point order.
        for (int i = 0; i < this.points.length - 1; ++i) {
            if ((hit = MathUtil.segmentIntersection(first, second, this.points[i], this.points[i + 1])) != null) {
                return hit;
            }
        }

        return null;
    }
    
    // even-odd ray casting test
    public final boolean contains(int x, int y)
    {
        int i;
        boolean inside = false;
        for (i = 0; i < points.length; i++)
        {
            // Index 0 pairs with the last point, so the closing edge is tested here.
            if (i == 0)
            {
                // The half-open test (one end uses <=, the other <) counts a vertex shared by two
                // edges once. It also skips horizontal edges, which keeps the divisor below from
                // being zero.
                if (points[points.length - 1].y <= y && y < points[i].y || points[i].y <= y && y < points[points.length - 1].y)
                {
                    // The crossing x is computed with integer division, so it is truncated before
                    // the comparison.
                    if (x < (points[points.length - 1].x - points[i].x) * (y - points[i].y) / (points[points.length - 1].y - points[i].y) + points[i].x)
                    {
                        inside = !inside;
                    }
                }
            }
            else
            {
                if (points[i - 1].y <= y && y < points[i].y || points[i].y <= y && y < points[i - 1].y)
                {
                    if (x < (points[i - 1].x - points[i].x) * (y - points[i].y) / (points[i - 1].y - points[i].y) + points[i].x)
                    {
                        inside = !inside;
                    }
                }
            }
        }

        return inside;
    }

    @Override
    public Object clone()
    {
        // Returns copy(), which always builds a plain Polygon.
        return this.copy();
    }
}
