/*
 * A label with a priority and a highlight flag, sorted by ORDER.
 */
package app.ui;

public final class RankedName {
    public static final RankedNameComparator ORDER = new RankedNameComparator();
    public byte priority;
    public String label;
    public boolean highlighted;
}
