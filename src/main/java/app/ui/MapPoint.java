/*
 * Named map point with position, slot and size. The four-argument constructor defaults slot to -1
 * and size to 32. A shared comparator orders points by x.
 */
package app.ui;

public final class MapPoint {
    public int id;
    public int x;
    public int y;
    public String name;
    public int slot;
    public int size;
    public String[] lines;
    public static SpotXComparator xComparator = new SpotXComparator();

    public MapPoint() {
    }

    public MapPoint(int id, String name, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.name = name;
        this.slot = -1;
        this.size = 32;
    }

    public final boolean isHovered() {
    	return MathUtil.isInRange(this.x, this.y);
    }
}
