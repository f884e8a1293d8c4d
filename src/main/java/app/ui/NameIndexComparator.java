/*
 * Orders RankedName entries by their label's position in the battle screen's groups list; absent
 * labels get -1 and sort first.
 */
package app.ui;

import java.util.Comparator;

final class NameIndexComparator implements Comparator {
  private SearchListScreen owner;
  
  NameIndexComparator(SearchListScreen owner) {
    this.owner = owner;
  }
  
  @Override
  public final int compare(Object a, Object b) {
    RankedName p1 = (RankedName)a;
    RankedName p2 = (RankedName)b;
    return SearchListScreen.indexOfName(p1.label) - SearchListScreen.indexOfName(p2.label);
  }
}
