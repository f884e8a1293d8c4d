/*
 * Polygon with an added closed flag; all of its geometry comes from Polygon.
 */
package app.ui;

public final class MarkedPolygon extends Polygon
{
    public boolean closed;

    public MarkedPolygon()
    {
    }
}
