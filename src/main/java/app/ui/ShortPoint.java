/*
 * Holds x and y as shorts, truncating ints on set, and exposes shared draw-order comparators.
 * parse reads an "x_y" string such as "5_7", and copy and clone return a new point.
 */
package app.ui;

/**
 * Compact 2D coordinate pair using shorts.
 */
public class ShortPoint {
  public short x;
  public short y;
  public static final DrawOrderComparator drawOrder;
  public static final DrawOrderComparatorReversed reverseDrawOrder;

  static {
    new PositionComparator();
    drawOrder = new DrawOrderComparator();
    reverseDrawOrder = new DrawOrderComparatorReversed();
  }

  public static ShortPoint of(int x, int y) {
    ShortPoint coord = new ShortPoint();
    coord.set(x, y);
    return coord;
  }

  public final void set(int x, int y) {
    // Values outside −32768..32767 wrap around; for example, 40000 becomes −25536.
    this.x = (short)x;
    this.y = (short)y;
  }

  public static ShortPoint parse(String s) {
    String[] parts = s.split("_");
    ShortPoint coord = new ShortPoint();
    coord.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    return coord;
  }

  public ShortPoint copy() {
    return ShortPoint.of((short)this.x, (short)this.y);
  }

  @Override
  public Object clone() {
    return this.copy();
  }
}
