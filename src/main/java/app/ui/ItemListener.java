/*
 * Receives notice when an ActionItem is added or removed.
 */
package app.ui;

public interface ItemListener {
  void onItemAdded(ActionItem item);

  void onItemRemoved(ActionItem item);
}
