package app.ui;

import java.util.Comparator;

/**
 * Faster unit types sort first; ties put highlighted items first, then lower order. Speeds are
 * shorts, so the subtraction cannot overflow.
 */
final class DepthComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      Item3 m1 = (Item3) a;
      Item3 m2 = (Item3) b;
      Item3 m1r = m1;
      if (m2.getUnitType().speed == m1r.getUnitType().speed) {
         if (m2.highlighted == m1r.highlighted) {
            return m1r.order - m2.order;
         } else {
            return m1r.highlighted ? -1 : 1;
         }
      } else {
         return m2.getUnitType().speed - m1r.getUnitType().speed;
      }
   }
}
