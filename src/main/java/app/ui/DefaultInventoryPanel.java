/*
 * Inventory panel built from a battle screen with no menu labels, so its list holds only the bag
 * entry.
 */
package app.ui;

public final class DefaultInventoryPanel extends InventoryPanel {
    public DefaultInventoryPanel(BattleScreen screen) {
        super(screen, null);
    }
}
