/*
 * Groups the lanes of one set in an array.
 */
package app.ui;

public final class LaneSet {
    public Lane[] lanes;
}
