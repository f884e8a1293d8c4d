/*
 * Holds an item id, slot and count, each -1 until set, plus an equipped flag.
 */
package app.ui;

public final class ItemRef {
   public int itemId = -1;
   public int slot = -1;
   public int count = -1;
   public boolean equipped;
}
