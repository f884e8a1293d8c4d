package app.ui;

import java.util.Arrays;
import java.util.Vector;

/**
 * The panel that opens on an item: its icon, name and count, its label and time left, and its
 * buttons. Button 100 closes it (with the ActionPopup laid over it); any other button hands its id
 * and the item to the parent screen.
 */
public final class ItemSlot extends Panel {
    /** The name the server last sent for a renamed item. */
    public static String pendingName = "";
    public Item3 item;
    public Button[] buttons;
    public Slider[] sliders;
    public ActionPopup popup;

    public ItemSlot(int x, int y, Scene parent, Item3 item) {
        this.parent = parent;
        this.item = item;
        setPosition(x, y);
        refresh();
    }

    /**
     * Sizes the panel to the item's current name and rows and rebuilds the buttons: the item's
     * actions in a row along the bottom, which InventoryPanel carries out, then close (100). In an
     * item screen a bag item, or one its bag tab lists (the craft list), can be put into the
     * screen's slots (102) and an item held there taken back out (103); in the plain bag a usable
     * item can be used (104) and a stack split (105).
     */
    public void refresh() {
        int panelWidth = Math.max(157, TextRenderer.getScaledWidth(TextRenderer.styleTwo, getTitle()) + 52);
        int panelHeight = 50 + getRowCount() * 15;
        Vector actions = new Vector();
        if (parent instanceof InventoryPanel) {
            InventoryPanel screen = (InventoryPanel) parent;
            Item3[] bag = Player.getInstance().slotsOf(item.category);
            boolean inBag = item.slot >= 0 && item.slot < bag.length && bag[item.slot] == item || Arrays.asList(screen.items).contains(item);
            if (screen.holds(item)) {
                actions.addElement(new Button(0, 0, CharacterNames.takeOut, parent, 103, 15));
            } else if (inBag && (screen.pendingItems != null || screen.reserveItems != null || screen instanceof ShopScreen || screen instanceof MailComposeScreen)) {
                actions.addElement(new Button(0, 0, CharacterNames.storeInto, parent, 102, 15));
            } else if (inBag) {
                if (item.getTemplate().isUsable()) {
                    actions.addElement(new Button(0, 0, CharacterNames.use, parent, 104, 15));
                }
                if (item.isStackable() && item.getQuantity() > 1) {
                    actions.addElement(new Button(0, 0, CharacterNames.split, parent, 105, 15));
                }
            }
        }
        if (actions.size() > 0) {
            panelHeight += 27;
        }
        setSize(panelWidth, panelHeight);
        // The close button goes last, so that ActionPopup, matching the labels in order, finds an
        // action first.
        actions.addElement(new Button(panelWidth - 17, 3, "", parent, 100, 52));
        buttons = new Button[actions.size()];
        actions.copyInto(buttons);
        for (int i = 0; i < buttons.length - 1; i++) {
            buttons[i].setPosition(8 + i * 50, panelHeight - 27);
            buttons[i].setSize(45, 20);
        }
        sliders = buildRects(buttons);
    }

    private String getTitle() {
        return item.getTemplate().label + " (+" + item.count + ")";
    }

    private int getRowCount() {
        int rows = 0;
        if (!item.isEmpty() && item.name.length() > 0) {
            ++rows;
        }
        if (item.expiry != -1) {
            ++rows;
        }
        return rows;
    }

    @Override
    public void drawSelf(Graphics g) {
        int offX = g.offsetX;
        int offY = g.offsetY;
        drawFrame(g);
        drawContent(g, 8, 10);
        drawIcons(g, getRowCount(), false);
        drawAll(g, buttons, offX, offY);
        drawAt(g, offX, offY);
    }

    /** The item's icon with its name and count beside it, from (x, y). */
    public void drawContent(Graphics g, int x, int y) {
        drawItem(g, x, y, item, false);
        TextRenderer.drawText(TextRenderer.styleTwo, g, getTitle(), x + 36, y + 8, 0, -1, -16777216);
    }

    /** Up to count rows under the name: the item's label, then its time left. */
    public void drawIcons(Graphics g, int count, boolean enchantable) {
        int rowY = 48;
        if (count > 0 && !item.isEmpty() && item.name.length() > 0) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, item.name, 8, rowY, 0, -2560, -16777216);
            rowY += 15;
            --count;
        }
        if (count > 0 && item.expiry != -1) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatTime(item.expiry - MathUtil.now()), 8, rowY, 0, -1, -16777216);
        }
    }

    @Override
    public void update() {
        updateStates(buttons, sliders);
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        for (int i = 0; i < buttons.length; i++) {
            shapes.addElement(sliders[i].newHandle(buttons[i].id, this));
        }
        // Taps on the rest of the panel are swallowed.
        shapes.addElement(new UiEvent(1011, 0, 0, width, height, null, this));
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        switch (event.id) {
            case 1011:
                return;
            case 100:
                parent.removeChild(this);
                parent.removeChild(popup);
                return;
            default:
                parent.handleEvent(event.id, item, this);
        }
    }
}
