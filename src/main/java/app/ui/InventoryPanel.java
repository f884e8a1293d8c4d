/*
 * Shows a choice list whose entries end with the bag label, except in touch mode. While
 * BaseListScreen.state equals childCount(), it also paints the player's inventory as a scrolling
 * grid with three currency boxes beneath it. The constructor sends a size report, then builds the
 * list, buttons and sliders. refresh reloads items and sizes the grid from them, and update calls
 * refresh again whenever the inventory length no longer fits the grid. Clicks come back through
 * applyShape from the handles getShapes hands out, and popup actions return through fireEventFrom
 * to applyItemAction. That method moves items between the player's slot arrays and the slots this
 * screen holds; holds reports on those slots and releaseItems empties them back.
 */
package app.ui;

import java.util.Vector;

/**
 * Subclasses change behaviour by type: ShopScreen and MailComposeScreen get their own single item
 * slot in applyItemAction and holds, ItemUpgradePanel and ItemCombinePanel also return
 * reserveItems' first entry on release, and DefaultInventoryPanel switches to touch mode.
 */
public class InventoryPanel extends BaseListScreen {
    /**
     * Items painted in the grid. After reloadItems it is the player's inventory array itself when
     * bindItems sets itemsLoaded, so grid cells and inventory slots share indexes; otherwise it is
     * a new array of the inventory's length filled in order from itemBuffer.
     */
    public Item3[] items;

    /**
     * Currency boxes: index 0 shows gold, 1 gems and 2 coins in drawSelf, and each gets handle id
     * 5003 plus its index in getShapes. The constructor lays them out in a row, or in a column in
     * compact mode.
     */
    private Slider[] slotButtons = new Slider[3];

    /**
     * One grid, replaced by layoutGrid on each refresh; drawSelf uses its step as the cell size in
     * pixels, stepCount as the number of rows and cellCount as the cells per row.
     */
    private GridSlider[] gridViews = new GridSlider[1];

    /**
     * 0 after a click on the inventory grid (5001), 1 after a click on the craft list (5002);
     * getMode exposes it.
     */
    private int mode;

    /**
     * Labelled CharacterNames.sort and raising event 0, which applyShape turns into request 0; its
     * y also places panelFrame and the used-slots text.
     */
    public Button backButton;

    /**
     * Labelled CharacterNames.textMm and raising event 5000, which applyShape turns into
     * sendSelect(97). Its height is copied from backButton, so backButton must exist first.
     */
    public Button upgradeButton;

    /**
     * Text line placed 3 pixels below backButton's top; made focusable in compact mode.
     */
    public CheckBox panelFrame;

    /**
     * Second holding area for items moved in by action 102. A null array means this screen has
     * none, and putInto, takeFrom, holds and releaseItems all skip it.
     */
    public Item3[] reserveItems;

    /**
     * First holding area for items moved in by action 102, tried before reserveItems when
     * unlockLevel is below 10; releaseItems returns every entry to the player.
     */
    public Item3[] pendingItems;

    /**
     * Last clicked holding slot: 1 to 9 point at pendingItems[unlockLevel - 1], 10 and up at
     * reserveItems[unlockLevel - 10].
     */
    public int unlockLevel;

    private String[] menuItems;

    /**
     * Scratch list that reloadItems clears first; it is only read when bindItems leaves
     * itemsLoaded false.
     */
    public Vector itemBuffer = new Vector();

    /**
     * Set by bindItems when it takes the inventory array as items; reloadItems resets it before
     * binding.
     */
    public boolean itemsLoaded;

    /**
     * True only for a DefaultInventoryPanel while the game runs in compact mode. Most of the
     * layout and painting below is skipped in that case.
     */
    private boolean isTouchMode() {
        if (this instanceof DefaultInventoryPanel && Game2.isCompact()) {
            return true;
        }
        return false;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Builds the screen in two guarded stages, a size report and then the list and controls, so a
     * failure in the first does not stop the second.
     */
    public InventoryPanel(ScreenManager screenManager, String[] strArr) {
        super(screenManager);
        this.menuItems = strArr;
        // i is the running total and i2 the inventory index; each non-null item adds 1 plus its
        // name length, so items named "Axe" and "Sword" give 4 + 6 = 10.
        int i = 0;
        int i2 = 0;
        try {
            // Report the combined name length of inventory, equipment and storage items.
            for (; i2 < Player.getInstance().inventory.length; i2++) {
                if (Player.getInstance().inventory[i2] != null) {
                    i++;
                    i += Player.getInstance().inventory[i2].name.length();
                }
            }
            for (int i3 = 0; i3 < Player.getInstance().equipment.length; i3++) {
                if (Player.getInstance().equipment[i3] != null) {
                    i++;
                    i += Player.getInstance().equipment[i3].name.length();
                }
            }
            for (int i4 = 0; i4 < Player.getInstance().storage.length; i4++) {
                if (Player.getInstance().storage[i4] != null) {
                    i++;
                    i += Player.getInstance().storage[i4].name.length();
                }
            }
            // The total goes out as a short in a packet of type -56.
            Packet packet = new Packet((byte) -56);
            packet.writeShort(i);
            packet.flushIfConnected();
        } catch (Exception unused) {
        }
        try {
            // Start from the live inventory; refresh below may replace it.
            this.items = Player.getInstance().inventory;
            this.paused2 = false;
            slideIn(299);
            ChoiceList choices = new ChoiceList(-1000);
            // No labels gives a list with only the bag entry, and touch mode uses the given labels
            // as they are. Otherwise the bag entry is appended, so {"A", "B"} becomes {"A", "B",
            // bag}.
            if (strArr == null) {
                choices.labels = new String[]{CharacterNames.bag};
            } else if (isTouchMode()) {
                choices.labels = strArr;
            } else {
                choices.labels = new String[(strArr.length + 1)];
                for (int i5 = 0; i5 < strArr.length; i5++) {
                    choices.labels[i5] = strArr[i5];
                }
                choices.labels[strArr.length] = CharacterNames.bag;
            }
            // Lists of up to three entries pass 92 to setupList and longer lists pass 66.
            if (choices.labels.length <= 3) {
                setupList(choices, 92, choices.labels.length);
            } else {
                setupList(choices, 66, choices.labels.length);
            }
            // Touch mode creates no buttons or grid here; drawSelf and getShapes skip those parts
            // in that mode.
            if (!isTouchMode()) {
                if (this.backButton == null) {
                    // Placed 52 pixels from the right and 28 from the bottom, then set to 45 wide
                    // and added as the last child.
                    this.backButton = addTextNode(this.width - 52, this.height - 28, CharacterNames.sort, this, 0, -8);
                    this.backButton.setSize(45, this.backButton.height);
                    addChildAt(this.backButton, childCount());
                }
                if (this.panelFrame == null) {
                    // Positioned from backButton.y, so it has to come after backButton is set.
                    this.panelFrame = addText(85, this.backButton.y + 3, CharacterNames.textSj, 1093);
                    addChildAt(this.panelFrame, childCount());
                }
                if (this.upgradeButton == null) {
                    // Sits 48 pixels left of backButton (width - 100 against width - 52), leaving
                    // a 3-pixel gap between the two 45-wide buttons.
                    this.upgradeButton = addTextNode(this.width - 100, this.height - 28, CharacterNames.textMm, this, 5000, -28);
                    this.upgradeButton.setSize(45, this.backButton.height);
                    addChildAt(this.upgradeButton, childCount());
                }
                // Loads items and builds the grid before anything reads gridViews[0].
                refresh();
                // Three 93-wide slots in one row at x 7, 103 and 199, each 96 apart with a 3-pixel
                // gap. Slot 0 (gold) sits in the middle and slot 1 (gems) on the left.
                this.slotButtons[0] = new Slider((byte) 0, 103, getLayoutType() + 3, 93, 18, 93, 1);
                this.slotButtons[1] = new Slider((byte) 0, 7, getLayoutType() + 3, 93, 18, 93, 1);
                this.slotButtons[2] = new Slider((byte) 0, 199, getLayoutType() + 3, 93, 18, 93, 1);
                // ShopScreen and TradeWindow keep their own list selection; other screens select
                // the entry the new list starts with.
                if (!(this instanceof ShopScreen) && !(this instanceof TradeWindow)) {
                    setSelectedIndex(choices.selectedIndex);
                }
            }
            // Compact mode stacks the sliders in a column at x 12, 78 wide, with tops at layout
            // offset 8, 34 and 60: each is 18 high with 8 pixels between.
            if (Game2.isCompact()) {
                this.upgradeButton.setFocusable(true);
                this.backButton.setFocusable(true);
                this.panelFrame.focusable = true;
                this.slotButtons[0] = new Slider((byte) 0, 12, getLayoutType() + 8, 78, 18, 78, 1);
                this.slotButtons[1] = new Slider((byte) 0, 12, getLayoutType() + 8 + 8 + 18, 78, 18, 78, 1);
                this.slotButtons[2] = new Slider((byte) 0, 12, getLayoutType() + 8 + 8 + 18 + 8 + 18, 78, 18, 78, 1);
            }
        } catch (Exception unused2) {
        }
    }

    /**
     * Reloads first because layoutGrid derives the row count from items.length.
     */
    public final void refresh() {
        reloadItems();
        layoutGrid();
    }

    /**
     * Rebinds items from the player's arrays. In this class bindItems always takes the branch that
     * sets itemsLoaded for the inventory, so the copy from itemBuffer runs only if bindItems
     * leaves the flag false.
     */
    public final void reloadItems() {
        this.itemBuffer.clear();
        this.itemsLoaded = false;
        bindItems(Player.getInstance().inventory);
        if (!this.itemsLoaded) {
            this.items = new Item3[Player.getInstance().inventory.length];
            for (int i = 0; i < this.itemBuffer.size(); i++) {
                this.items[i] = (Item3) this.itemBuffer.get(i);
            }
        }
        // bindItems in this class acts only on the inventory array itself; these calls pass the
        // player's other slot arrays.
        bindItems(Player.getInstance().equipment);
        bindItems(Player.getInstance().storage);
        bindItems(Player.getInstance().altSlotItems);
    }

    /**
     * Array equals compares references, so only the very inventory array is taken as items; any
     * other array, even with equal contents, is ignored.
     */
    public void bindItems(Item3[] itemArr) {
        if (itemArr.equals(Player.getInstance().inventory)) {
            this.items = itemArr;
            this.itemsLoaded = true;
        }
    }

    /**
     * Rows are items.length divided by the cells per row, rounded up, and the layout differs
     * between normal and compact mode.
     */
    private void layoutGrid() {
        if (!Game2.isCompact()) {
            // Normal mode: 9 cells of 32 per row at x 7 in a 288x160 view (9 x 32 = 288, five rows
            // visible), so 40 slots give 5 rows.
            this.gridViews[0] = new GridSlider((byte) 1, 7, getLayoutType() + 24, 288, 160, 32, MathUtil.ceilDiv(this.items.length, 9), 9);
            return;
        }
        // Compact mode: 6 cells per row in a 192x192 view at x 97, so 40 slots give 7 rows.
        this.gridViews[0] = new GridSlider((byte) 1, 97, getLayoutType() + 8, 192, 192, 32, MathUtil.ceilDiv(this.items.length, 6), 6);
    }

    /**
     * Lets the parent handle the shape first, then acts on these ids only while
     * BaseListScreen.state equals childCount(), the same test that decides whether the grid is
     * painted.
     */
    @Override
    public void applyShape(UiEvent event, int i, int i2) {
        super.applyShape(event, i, i2);
        if (BaseListScreen.state == childCount()) {
            switch (event.id) {
                case 0:
                    BattleScreen.getInstance();
                    BattleScreen.sendRequest(0);
                    return;
                case 5000:
                    BattleScreen.getInstance();
                    BattleScreen.sendSelect(97);
                    return;
                // 5001 comes from the grid handle. The bounds check keeps the selected2 to an existing
                // item.
                case 5001:
                    this.mode = 0;
                    // selectSlot clears the grid's hover and marks the clicked cell, so the
                    // highlight follows the click even when the cell is empty.
                    selectSlot(event.source, event.source.hoverIndex);
                    if (event.source.hoverIndex >= 0 && this.items.length > event.source.hoverIndex) {
                        // The slot built for that cell's item is kept in selected2 until
                        // fireEventFrom clears it after an action.
                        this.selected2 = addSlotFromCell(event, (Screen2) this, this.items[event.source.hoverIndex]);
                        return;
                    }
                    return;
                // Mode 1 reads from the craft list (shopItems) instead of the inventory.
                case 5002:
                    this.mode = 1;
                    selectSlot(event.source, event.source.hoverIndex);
                    if (event.source.hoverIndex >= 0) {
                        this.selected2 = addSlotFromCell(event, (Screen2) this, Player.getInstance().shopItems[event.source.hoverIndex]);
                        return;
                    }
                    return;
                // 5003 to 5005 are the three slot handles from getShapes (5003 + slot index).
                case 5003:
                    // Unlike the other slot handles, 5003 opens its popup only when the slider
                    // reports a cell (hoverIndex 0 or more).
                    selectSlot(event.source, event.source.hoverIndex);
                    if (event.source.hoverIndex >= 0) {
                        // The popup starts 30 pixels right of the slider and is then set to 60
                        // wide; 5004 to 5006 do the same with other texts.
                        this.selected2 = createPopup(CharacterNames.textListSZ[0], this, event.source.x + 30, event.source.y, 30);
                        this.selected2.width = 60;
                    }
                    return;
                case 5004:
                    selectSlot(event.source, event.source.hoverIndex);
                    // The label gets the "c#yellow" prefix; 5006 does the same with the next label
                    // of that list.
                    this.selected2 = createPopup(new StringBuilder("c#yellow").append(CharacterNames.textListTf[0]).toString(), this, event.source.x + 30, event.source.y, 30);
                    this.selected2.width = 60;
                    return;
                case 5005:
                    selectSlot(event.source, event.source.hoverIndex);
                    this.selected2 = createPopup(CharacterNames.textListSZ[1], this, event.source.x + 30, event.source.y, 30);
                    this.selected2.width = 60;
                    return;
                case 5006:
                    selectSlot(event.source, event.source.hoverIndex);
                    this.selected2 = createPopup(new StringBuilder("c#yellow").append(CharacterNames.textListTf[1]).toString(), this, event.source.x + 30, event.source.y, 30);
                    this.selected2.width = 60;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Two kinds of events arrive: ids of 30000 and up are entries of the menu from showItemMenu,
     * and lower ids with an Item3 from an ItemSlot are item panel actions. Exceptions are logged,
     * not thrown.
     */
    @Override
    public void fireEventFrom(int i, Object obj, GameEntity entity) {
        Packet packet;
        try {
            if (i >= 30000) {
                // The menu's id is the item's slot, as set by showItemMenu, and i - 30000 is the
                // entry's position, so 30002 is the third entry.
                ChoiceList choices = (ChoiceList) obj;
                short s = choices.id;
                int i2 = i - 30000;
                // Packet -25 carries the slot as a short, then the entry index and the list's
                // selectedIndex.
                packet = new Packet((byte) -25);
                packet.writeShort(s);
                packet.writeValue(i2);
                packet.writeValue(choices.selectedIndex);
                packet.flushIfConnected();
                // When the chosen item has expired, the selection and any active trade
                // are cleared.
                if (Player.getInstance().inventory[choices.id] != null && Player.getInstance().inventory[choices.id].isExpired()) {
                    Player.getInstance().clearSelection();
                    BattleScreen.getInstance().activeTrade = null;
                }
            } else if (obj instanceof Item3 && entity instanceof ItemSlot) {
                // The item's popup is removed and selected2 cleared before the action runs, so no
                // popup stays open while items move.
                removeChild(((ItemSlot) entity).popup);
                this.selected2 = null;
                applyItemAction(i, (Item3) obj);
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Carries out an action of the item panel (ItemSlot). 102 moves a bag item into this screen:
     * the shop's sell slot, the mail's item slot, else the free entry of pendingItems picked by the
     * last slot click (unlockLevel 1 for the first), else the first free one, else of reserveItems
     * (a click from 10 up picks reserveItems' entry 10 below it).
     * 103 puts an item held here back into its bag slot. 104 uses the item, asking how many first for a
     * stack; 105 asks how many to split off a stack.
     */
    private void applyItemAction(int action, Item3 item) {
        // Actions other than 102 to 105 do nothing.
        switch (action) {
            case 102:
                if (this instanceof ShopScreen) {
                    // An item already in the sell slot goes back to the bag first.
                    if (((ShopScreen) this).selectedUnit != null) {
                        applyItemAction(103, ((ShopScreen) this).selectedUnit);
                    }
                    ((ShopScreen) this).selectedUnit = item;
                } else if (this instanceof MailComposeScreen) {
                    // The mail's one item slot: an item already there goes back to the bag first.
                    releaseItems();
                    ((MailComposeScreen) this).replyTarget = item;
                } else if (!(this.unlockLevel < 10 && putInto(this.pendingItems, item, this.unlockLevel - 1)) && !putInto(this.reserveItems, item, this.unlockLevel - 10)) {
                    return;
                }
                // Reached only after the item is placed; the bag entry at item.slot is cleared so
                // the item is in one place.
                getItemsFor(item)[item.slot] = null;
                return;
            case 103:
                // Shop and mail slots are cleared only if they hold this very item.
                if (this instanceof ShopScreen && ((ShopScreen) this).selectedUnit == item) {
                    ((ShopScreen) this).selectedUnit = null;
                }
                if (this instanceof MailComposeScreen && ((MailComposeScreen) this).replyTarget == item) {
                    ((MailComposeScreen) this).replyTarget = null;
                }
                // Both holding arrays are searched, so the item is removed wherever it sits.
                takeFrom(this.pendingItems, item);
                takeFrom(this.reserveItems, item);
                // The item goes back to the array for its category at its own slot index,
                // overwriting whatever is there.
                Player.getInstance().slotsOf(item.category)[item.slot] = item;
                return;
            case 104:
                // A quantity of exactly 1 or less skips the dialog.
                if (item.getQuantity() > 1) {
                    BattleScreen.getInstance().push(new TradeDialog(BattleScreen.getInstance(), item));
                } else {
                    BattleScreen.getInstance().sendRequest(item);
                }
                return;
            case 105:
                BattleScreen.getInstance().push(new QuantityDialog(BattleScreen.getInstance(), item));
                return;
        }
    }

    /**
     * Puts item at index if that entry exists and is empty, otherwise in the first empty entry.
     * The loop only runs while index is unusable and stops once it moves index to an empty entry.
     * Example: with [A, null, null], index 2 uses 2, while index 0 skips A and uses 1. A null or
     * full array returns false and leaves the item unplaced.
     */
    private static boolean putInto(Item3[] slots, Item3 item, int index) {
        if (slots == null) {
            return false;
        }
        for (int i = 0; i < slots.length && (index < 0 || index >= slots.length || slots[index] != null); i++) {
            if (slots[i] == null) {
                index = i;
            }
        }
        if (index < 0 || index >= slots.length || slots[index] != null) {
            return false;
        }
        slots[index] = item;
        return true;
    }

    /**
     * Clears every entry that is this exact item by reference; a null array does nothing.
     */
    private static void takeFrom(Item3[] slots, Item3 item) {
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] == item) {
                slots[i] = null;
            }
        }
    }

    /** True when the item is held in this screen's slots rather than in the bag. */
    public final boolean holds(Item3 item) {
        // Each check ORs into held, so a match in any of the four places gives true; null arrays
        // are skipped.
        boolean held = this instanceof ShopScreen && ((ShopScreen) this).selectedUnit == item;
        held |= this instanceof MailComposeScreen && ((MailComposeScreen) this).replyTarget == item;
        for (int i = 0; this.pendingItems != null && i < this.pendingItems.length; i++) {
            held |= this.pendingItems[i] == item;
        }
        for (int i = 0; this.reserveItems != null && i < this.reserveItems.length; i++) {
            held |= this.reserveItems[i] == item;
        }
        return held;
    }

    @Override
    public void changeState(int i) {
    }

    /**
     * In compact mode outside touch mode, a framed panel titled with CharacterNames.bagItem is
     * drawn before the parent. The grid, counter and currency boxes are drawn only while
     * BaseListScreen.state equals childCount() and not in touch mode.
     */
    @Override
    public void drawSelf(Graphics graphics) {
        if (Game2.isCompact() && !isTouchMode()) {
            drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.bagItem, (byte) 2, this.paused2);
        }
        super.drawSelf(graphics);
        if (BaseListScreen.state == childCount() && !isTouchMode()) {
            // The current translation is saved here and restored at the end, since the drawing
            // below moves it several times.
            int dx2 = graphics.offsetX;
            int dy2 = graphics.offsetY;
            drawSprite(graphics, this.gridViews[0]);
            // vector5 gets the items shown from items, vector6 the inventory's non-null items,
            // vector7 a null for each empty inventory cell, and vector8 the running visuals to
            // draw on top.
            Vector vector5 = new Vector();
            Vector vector6 = new Vector();
            Vector vector7 = new Vector();
            Vector vector8 = new Vector();
            for (int i13 = 0; i13 < this.gridViews[0].stepCount; i13++) {
                // Cell index is row * cellCount + column and stops at items.length, so a short
                // last row stays partly empty: 40 items with 9 per row put 4 in the fifth row.
                for (int i14 = 0; i14 < this.gridViews[0].cellCount && (this.gridViews[0].cellCount * i13) + i14 < this.items.length; i14++) {
                    int i15 = (this.gridViews[0].cellCount * i13) + i14;
                    Item3 item = this.items[i15];
                    if (item != null) {
                        vector5.add(item);
                    }
                    Item3 inventoryItem = Player.getInstance().inventory[i15];
                    if (inventoryItem != null) {
                        vector6.add(inventoryItem);
                    } else {
                        vector7.add(inventoryItem);
                    }
                    // Only rows the grid reports as visible are drawn, but items are collected for
                    // every row.
                    if (this.gridViews[0].isIndexVisible(i13)) {
                        if (!(item == null || item.visual == null)) {
                            // A finished visual is dropped from the item; a running one advances
                            // one step and moves to the cell's position.
                            if (item.visual.isFinished()) {
                                item.visual = null;
                            } else {
                                item.visual.advance();
                                item.visual.setPosition(this.gridViews[0].step * i14, this.gridViews[0].step * i13);
                                vector8.add(item.visual);
                            }
                        }
                        drawItem(graphics, this.gridViews[0].step * i14, this.gridViews[0].step * i13, item, i15 == this.gridViews[0].hoverIndex);
                        // Cells at or past the player's maxSlots get an extra 27x27 image one
                        // pixel inside the cell.
                        if (i15 >= Player.getInstance().maxSlots) {
                            ImageRenderer.draw(graphics, -23, 0, (this.gridViews[0].step * i14) + 1, (this.gridViews[0].step * i13) + 1, 27, 27);
                        }
                    }
                }
            }
            // When the counts differ, the nulls for empty inventory cells join vector6. removeAll
            // then strips everything equal to an item already shown, leaving inventory items
            // missing from items and possibly nulls.
            if (vector6.size() != vector5.size()) {
                vector6.addAll(vector7);
            }
            vector6.removeAll(vector5);
            // Second pass: empty cells of items take the leftovers in order, each drawn with the
            // 27x27 overlay. Example: if items holds A and B and the inventory A and C, C fills
            // items' first empty cell. When items is the inventory array itself, nothing is left
            // over.
            for (int i16 = 0; i16 < this.gridViews[0].stepCount; i16++) {
                for (int i17 = 0; i17 < this.gridViews[0].cellCount && (this.gridViews[0].cellCount * i16) + i17 < this.items.length; i17++) {
                    int i18 = (this.gridViews[0].cellCount * i16) + i17;
                    if (this.items[i18] == null && vector6.size() > 0) {
                        Item3 spareItem = (Item3) vector6.remove(0);
                        // A leftover is taken even when its row is hidden, so later cells do not
                        // receive it.
                        if (this.gridViews[0].isIndexVisible(i16)) {
                            if (!(spareItem == null || spareItem.visual == null)) {
                                if (spareItem.visual.isFinished()) {
                                    spareItem.visual = null;
                                } else {
                                    spareItem.visual.advance();
                                    spareItem.visual.setPosition(this.gridViews[0].step * i17, this.gridViews[0].step * i16);
                                    vector8.add(spareItem.visual);
                                }
                            }
                            drawItem(graphics, this.gridViews[0].step * i17, this.gridViews[0].step * i16, spareItem, i18 == this.gridViews[0].hoverIndex);
                            ImageRenderer.draw(graphics, -23, 0, (this.gridViews[0].step * i17) + 1, (this.gridViews[0].step * i16) + 1, 27, 27);
                        }
                    }
                }
            }
            // Visuals are drawn after every cell so they sit above the items, offset by 14 pixels.
            for (int i19 = 0; i19 < vector8.size(); i19++) {
                ((WorldObject) vector8.get(i19)).drawFrame(graphics, 14, 14);
            }
            drawEntity(graphics);
            this.gridViews[0].paintWithFrame(graphics, (Screen2) this);
            // The origin moves 4 pixels in from the panel's left, at the layout offset, for the
            // counter and boxes below.
            drawAt(graphics, this.x + 4, this.y + getLayoutType());
            graphics.setColor(5014425);
            // Counts filled inventory slots for the used/max text: 12 filled with maxSlots 30
            // shows 12/30. It is drawn 19 pixels above backButton, and not in compact mode.
            int i20 = 0;
            for (int i21 = 0; i21 < Player.getInstance().inventory.length; i21++) {
                if (Player.getInstance().inventory[i21] != null) {
                    i20++;
                }
            }
            if (!Game2.isCompact()) {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.usedSlots + " " + i20 + "/" + Player.getInstance().maxSlots, 3, this.backButton.y - 19, 0, -1, -16777216);
            }
            // Each box: the origin moves to the slider, a tinted frame of the slider's size is
            // drawn and the tint restored, then a marker and the formatted amount 30 pixels in.
            for (int i22 = 0; i22 < this.slotButtons.length; i22++) {
                drawAt(graphics, this.x + this.slotButtons[i22].x, this.y + this.slotButtons[i22].y);
                graphics.setTint(-2965602);
                drawFrame(graphics, 0, 0, this.slotButtons[i22].width, this.slotButtons[i22].height, 61, 55, 56);
                graphics.restore();
                switch (i22) {
                    case 0:
                        drawMarker(graphics, 0, 10, "", (byte) 0);
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.formatNumber(Player.getInstance().gold), 30, 9, 20, -3089954, -16777216);
                        break;
                    case 1:
                        drawMarker(graphics, 0, 8, "", (byte) 2);
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.formatNumber(Player.getInstance().gems), 30, 9, 20, -2560, -16777216);
                        break;
                    case 2:
                        drawMarker(graphics, 0, 10, "", (byte) 1);
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.formatNumber(Player.getInstance().coins), 30, 9, 20, -3089954, -16777216);
                        break;
                    case 3:
                        drawMarker(graphics, 0, 8, "", (byte) 3);
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.formatNumber(Player.getInstance().crystals), 30, 9, 20, -2560, -16777216);
                        break;
                    default:
                        break;
                }
            }
            // Restores the translation saved at the start.
            drawAt(graphics, dx2, dy2);
        }
    }

    /**
     * The grid is rebuilt whenever its row count no longer fits the inventory length.
     */
    @Override
    public void update() {
        super.update();
        // Compares against the inventory length, not items, so a grown or shrunk inventory
        // rebuilds the grid: going from 36 to 45 slots with 9 per row moves from 4 to 5 rows.
        if (this.gridViews[0].stepCount != MathUtil.ceilDiv(Player.getInstance().inventory.length, this.gridViews[0].cellCount)) {
            refresh();
        }
        // Grids scroll only while their part is on show.
        if (BaseListScreen.state == childCount()) {
            for (int i = 0; i < this.gridViews.length; i++) {
                this.gridViews[i].scrollStep();
            }
        }
    }

    /**
     * Starts from the parent's shapes and drops the first when there are no children. While the
     * grid part shows, it adds the grid handle (5001) and one handle per currency box, 5003 to
     * 5005, which applyShape reads by id.
     */
    @Override
    public Vector getShapes() {
        Vector buttons = super.getShapes();
        if (childCount() <= 0) {
            buttons.removeElementAt(0);
        }
        if (BaseListScreen.state == childCount() && !isTouchMode()) {
            buttons.addElement(this.gridViews[0].newHandle(5001, this));
            for (int i = 0; i < this.slotButtons.length; i++) {
                buttons.addElement(this.slotButtons[i].newHandle(i + 5003, this));
            }
        }
        return buttons;
    }

    /**
     * Clears the hover of every grid, then sets it on the given slider, so no grid keeps an old
     * highlight.
     */
    private void selectSlot(Slider slider, int i) {
        for (int i2 = 0; i2 < this.gridViews.length; i2++) {
            this.gridViews[i2].hoverIndex = -1;
        }
        slider.hoverIndex = i;
    }

    /**
     * Highlights inventory cell i; -1 clears it.
     */
    public final void setSelectedSlot(int i) {
        selectSlot(this.gridViews[0], i);
    }

    /**
     * Opens a menu for item with entries from str split on ";" and ids from 30000 up, so
     * fireEventFrom can tell them apart: "Use;Drop" gives ids 30000 and 30001. The list's own id
     * is item.slot.
     */
    public final void showItemMenu(Item3 item, String str) {
        ChoiceList choices = new ChoiceList(item.slot);
        String[] splitBy = MathUtil.split(str, ";");
        choices.labels = new String[splitBy.length];
        choices.ids = new short[splitBy.length];
        for (int i = 0; i < splitBy.length; i++) {
            choices.labels[i] = splitBy[i];
            choices.ids[i] = (short) (i + 30000);
        }
        this.gridViews[0].hoverIndex = item.slot;
        // The menu only opens for a slot inside the grid's cells.
        if (this.gridViews[0].hoverIndex >= 0 && this.gridViews[0].hoverIndex < this.gridViews[0].stepCount * this.gridViews[0].cellCount) {
            this.gridViews[0].clampIndex();
            // Column and visible row for row-by-row grids, with the row counted from the first
            // visible one (index when not negative): slot 20 with 9 per row and index 1 gives
            // column 2, row 1.
            int i2 = this.gridViews[0].hoverIndex % this.gridViews[0].cellCount;
            int i3 = (this.gridViews[0].hoverIndex / this.gridViews[0].cellCount) - (this.gridViews[0].index >= 0 ? this.gridViews[0].index : 0);
            // Orientation 0 swaps the roles and takes column-major positions from stepCount.
            if (this.gridViews[0].orientation == 0) {
                i2 = (this.gridViews[0].hoverIndex % this.gridViews[0].stepCount) - (this.gridViews[0].index >= 0 ? this.gridViews[0].index : 0);
                i3 = this.gridViews[0].hoverIndex / this.gridViews[0].stepCount;
            }
            // The menu opens one cell to the right of the item: with step 32, column 2 and grid x
            // 7 it starts at x 103.
            this.selected2 = createPanel(this, (this.gridViews[0].step * i2) + this.gridViews[0].step + this.gridViews[0].x, (this.gridViews[0].step * i3) + this.gridViews[0].y, choices);
        }
    }

    /**
     * Array that action 102 clears the moved item from; here it is always the inventory, whatever
     * the item.
     */
    public Item3[] getItemsFor(Item3 item) {
        return Player.getInstance().inventory;
    }

    /**
     * After the parent, every pendingItems entry goes back to its category array at its slot and
     * is cleared. Only ItemUpgradePanel and ItemCombinePanel also return reserveItems' first
     * entry; the other entries of reserveItems stay.
     */
    @Override
    public void releaseItems() {
        super.releaseItems();
        if (this.pendingItems != null) {
            for (int i = 0; i < this.pendingItems.length; i++) {
                if (this.pendingItems[i] != null) {
                    Player.getInstance().slotsOf(this.pendingItems[i].category)[this.pendingItems[i].slot] = this.pendingItems[i];
                    this.pendingItems[i] = null;
                }
            }
        }
        if (this.reserveItems != null && this.reserveItems[0] != null && ((this instanceof ItemUpgradePanel) || (this instanceof ItemCombinePanel))) {
            Player.getInstance().slotsOf(this.reserveItems[0].category)[this.reserveItems[0].slot] = this.reserveItems[0];
            this.reserveItems[0] = null;
        }
    }
}
