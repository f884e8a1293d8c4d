package app.ui;

import java.util.Comparator;

/**
 * Item3.VALUE_ORDER: higher template power sorts first; ties put special items first, then lower
 * slot. Powers are shorts, so the subtraction cannot overflow.
 */
final class DepthComparator implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      Item3 m1 = (Item3) a;
      Item3 m2 = (Item3) b;
      if (m2.getTemplate().power == m1.getTemplate().power) {
         if (m2.special == m1.special) {
            return m1.slot - m2.slot;
         } else {
            return m1.special ? -1 : 1;
         }
      } else {
         return m2.getTemplate().power - m1.getTemplate().power;
      }
   }
}
