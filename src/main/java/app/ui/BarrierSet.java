/*
 * Answers point and segment queries against polygon barriers. An instance checks its own polygon
 * list, while the static helpers scan lists kept on the shared BattleScreen instance. Each query
 * returns the first match in list order. The static helpers first clamp x into 16 to viewWidth-17.
 * They then only accept a polygon whose first point's y is at least the query's starting y.
 */
package app.ui;

import java.util.Vector;

public final class BarrierSet {

    /**
     * Raw Vector of Polygon, kept in constructor order; that order decides which polygon wins when
     * several match.
     */
    public Vector shapes = new Vector();

    public BarrierSet(Polygon[] polygons) {
        for (int i = 0; i < polygons.length; ++i) {
            shapes.add(polygons[i]);
        }
    }

    /**
     * True when any polygon contains the point; an empty set gives false.
     */
    public final boolean collides(int x, int y) {
        for (int i = 0; i < shapes.size(); ++i) {
            if (((Polygon) shapes.get(i)).contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the hit from the first polygon whose findIntersection is non-null, or null when none
     * is.
     */
    public final ShortPoint intersect(ShortPoint from, ShortPoint to) {
        for (int i = 0; i < shapes.size(); ++i) {
            ShortPoint hit;
            if ((hit = ((Polygon) shapes.get(i)).findIntersection(from, to)) != null) {
                return hit;
            }
        }

        return null;
    }

    /**
     * A free point is returned unchanged; otherwise the search widens one pixel at a time.
     */
    public final ShortPoint findFreePoint(int x, int y) {
        if (!collides(x, y)) {
            return ShortPoint.of(x, y);
        }

        // At each distance i it tries +x, +y, -x, -y, then the four diagonals, so straight
        // neighbours win over diagonals at the same distance. Example: (50,50) and (51,50)
        // blocked, (50,51) free returns (50,51).
        for (int i = 1; i < 1000; ++i) {
            if (!collides(x + i, y)) {
                return ShortPoint.of(x + i, y);
            }

            if (!collides(x, y + i)) {
                return ShortPoint.of(x, y + i);
            }

            if (!collides(x - i, y)) {
                return ShortPoint.of(x - i, y);
            }

            if (!collides(x, y - i)) {
                return ShortPoint.of(x, y - i);
            }

            if (!collides(x + i, y + i)) {
                return ShortPoint.of(x + i, y + i);
            }

            if (!collides(x - i, y + i)) {
                return ShortPoint.of(x - i, y + i);
            }

            if (!collides(x + i, y - i)) {
                return ShortPoint.of(x + i, y - i);
            }

            if (!collides(x - i, y - i)) {
                return ShortPoint.of(x - i, y - i);
            }
        }

        // If nothing within 999 pixels is free, the original point comes back even though it
        // collides.
        return ShortPoint.of(x, y);
    }

    /**
     * Probes a vertical segment from (x, y) to (x, barHeight+10) against BattleScreen's effects2
     * polygons with findIntersection.
     */
    public static ShortPoint findSpawnPoint(int x, int y) {
        try {
            // Example with viewWidth 240: x 300 becomes 223 and x 5 becomes 16.
            if (x > BattleScreen.getInstance().viewWidth - 17) {
                x = BattleScreen.getInstance().viewWidth - 17;
            }

            if (x < 16) {
                x = 16;
            }

            ShortPoint start;
            // The end point reuses start's x, so the probe stays vertical.
            short endX = (start = ShortPoint.of(x, y)).x;

            ShortPoint end = ShortPoint.of(endX, BattleScreen.getInstance().barHeight + 10);

            for (byte b = 0; b < BattleScreen.getInstance().effects2.size(); ++b) {
                ShortPoint hit;
                if (((Polygon) BattleScreen.getInstance().effects2.get(b)).points[0].y >= start.y &&
                        (hit = ((Polygon) BattleScreen.getInstance().effects2.get(b)).findIntersection(start, end)) != null) {
                    return hit;
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Probes from 5 above y down to y+barHeight against the first two points of each
     * collisionPairs polygon and returns that polygon's own points array.
     */
    public static ShortPoint[] findSegment(int x, int y) {
        if (x > BattleScreen.getInstance().viewWidth - 17) {
            x = BattleScreen.getInstance().viewWidth - 17;
        }

        if (x < 16) {
            x = 16;
        }

        ShortPoint from = ShortPoint.of(x, y - 5);

        ShortPoint to = ShortPoint.of(x, y + BattleScreen.getInstance().barHeight);
        for (int i = 0; i < BattleScreen.getInstance().collisionPairs.size(); ++i) {
            // A failing entry is skipped and the scan goes on, unlike findSpawnPoint, which gives
            // up.
            try {
                if (((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points[0].y >= from.y && MathUtil.segmentIntersection(((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points[0], ((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points[1], from, to) != null) {
                    return ((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points;
                }
            }
            catch (Exception e) {

            }
        }

        return null;
    }

    /**
     * Same test for an arbitrary segment; only the x values are clamped, and both y values are
     * used as given.
     */
    public static ShortPoint[] findSegmentBetween(int x1, int y1, int x2, int y2) {
        if (x1 > BattleScreen.getInstance().viewWidth - 17) {
            x1 = BattleScreen.getInstance().viewWidth - 17;
        }

        if (x1 < 16) {
            x1 = 16;
        }

        if (x2 > BattleScreen.getInstance().viewWidth - 17) {
            x2 = BattleScreen.getInstance().viewWidth - 17;
        }

        if (x2 < 16) {
            x2 = 16;
        }

        ShortPoint from = ShortPoint.of(x1, y1);

        ShortPoint to = ShortPoint.of(x2, y2);

        for (int i = 0; i < BattleScreen.getInstance().collisionPairs.size(); ++i) {
            try {
                if (((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points[0].y >= from.y && MathUtil.segmentIntersection(((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points[0], ((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points[1], from, to) != null) {
                    return ((Polygon) BattleScreen.getInstance().collisionPairs.get(i)).points;
                }
            }
            catch (Exception e) {
            }
        }

        return null;
    }

}
