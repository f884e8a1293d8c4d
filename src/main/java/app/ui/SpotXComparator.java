/*
 * Orders MapPoint objects by ascending x through subtraction.
 */
package app.ui;

import java.util.Comparator;

final class SpotXComparator implements Comparator {

   @Override
   public final int compare(Object a, Object b) {
      return ((MapPoint)a).x - ((MapPoint)b).x;
   }
}
