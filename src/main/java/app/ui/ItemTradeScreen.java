/*
 * Runs the trade tab. The player puts a tradeable item into the single sell slot. Each update() in
 * state 0 refills the 25-slot buy grid, either from cachedSlots or from the sell item's own id
 * plus every kind-14 entry matched by label against the item templates. The close button (id 0)
 * asks for confirmation, which returns as id 2001 and sends a trade packet with the sell item's
 * category, slot and the dropdown index. locked shows a notice, and the next tab change clears it
 * along with the sell item.
 */
package app.ui;

import java.util.Vector;

public final class ItemTradeScreen extends ItemMenu {
    /**
     * Holds the one item offered; releaseItems() puts it back into the player's inventory.
     */
    public Item3[] sellSlots = new Item3[1];
    /**
     * The 5x5 result grid, emptied and refilled on every update() in state 0.
     */
    public Item3[] buySlots = new Item3[25];
    /**
     * When set, its entries are copied into buySlots instead of rebuilding from templates, so it
     * can hold at most 25 entries; cleared whenever the sell slot is empty.
     */
    public Item3[] cachedSlots;
    /**
     * Index 0 is the sell cell, index 1 a cell that never gets a touch shape, and index 2 the 5x5
     * grid (160 px, 32 px cells).
     */
    private GridSlider[] gridCells = new GridSlider[3];
    private Button closeButton;
    /**
     * Set to 1 when the sell cell is tapped and 0 when another cell is tapped.
     */
    public int mode3;
    public WorldObject effect;
    /**
     * While true, the buy grid stays empty, the dropdown stays unfocusable and the locked notice
     * blinks; onTabSelected() clears it together with the sell slot.
     */
    public boolean locked;
    /**
     * One-option dropdown reported as id 1000. Its selected index goes into the trade packet, and
     * it is focusable only while an unlocked sell item is present.
     */
    public DropdownBox tabBar2;

    public ItemTradeScreen(BattleScreen screen) {
        super(screen, new String[]{CharacterNames.tradeTab, CharacterNames.characterTab});
        // A bag item put into this screen goes into the sell slot.
        this.pendingItems = this.sellSlots;

        gridCells[0] = new GridSlider((byte) 1, 222, getLayoutType() + 20, 30, 30, 30, 1, 1);
        gridCells[1] = new GridSlider((byte) 1, 242, getLayoutType() + 20, 30, 30, 30, 1, 1);
        gridCells[2] = new GridSlider((byte) 0, 14, getLayoutType() + 20, 160, 160, 32, 5, 5);
        closeButton = addTextNode(width - 70, height - 33, CharacterNames.split, this, 0, -8);
        addChildAt(closeButton, 0);

        ChoiceList v = new ChoiceList(1000, new String[]{CharacterNames.tradeOption});
        tabBar2 = addEffect(13, getLayoutType() + getLayoutX() - 26, 150, v.labels.length, v, this, 1);
        addChildAt(tabBar2, 0);
    }


    @Override
    public final void bindItems(Item3[] itemList) {
        for (int i = 0; i < itemList.length; i++) {
            if (itemList[i] != null && itemList[i].isTradeable()) {
                this.itemBuffer.add(itemList[i]);
            }
        }
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        super.onTabSelected(tabIndex);
        if (locked) {
            locked = false;
            sellSlots[0] = null;
        }
    }


    @Override
    public final void update() {
        super.update();
        if (BaseListScreen.state == 0) {
            // Disabled first each tick and enabled again below only when an unlocked sell item is
            // present.
            tabBar2.setFocusable(false);

            for (int i = 0; i < buySlots.length; i++) {
                buySlots[i] = null;
            }
            if (!locked) {
                if (sellSlots[0] == null) {
                    cachedSlots = null;
                } else {
                    tabBar2.setFocusable(true);
                    if (cachedSlots != null) {
                        for (int i = 0; i < cachedSlots.length; i++) {
                            this.buySlots[i] = cachedSlots[i];
                        }
                    } else {
                        ItemRef2[] ref;
                        // Slot 0 always shows a fresh Item3 of the sell item's id. Each kind-14
                        // entry then goes into the first empty slot as the first template whose
                        // trimmed, lower-cased label equals the entry's. If no template matches,
                        // that slot stays empty, and entries beyond 25 filled slots are dropped.
                        buySlots[0] = new Item3(sellSlots[0].id);
                        if ((ref = sellSlots[0].getEntries()) != null) {
                            for (int i = 0; i < ref.length; i++) {
                                if (ref[i].getDefinition().kind == 14) {
                                    for (int j = 0; j < buySlots.length; j++) {
                                        if (buySlots[j] == null) {
                                            for (int k = 0; k < Game2.getInstance().itemTemplates.length; k++) {
                                                if (Game2.getInstance().itemTemplates[k].label.trim().toLowerCase().equals(ref[i].getDefinition().label.trim().toLowerCase())) {
                                                    (buySlots[j] = new Item3(Game2.getInstance().itemTemplates[k].typeId)).prepare();
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < this.gridCells.length; i++) {
                this.gridCells[i].scrollStep();
            }
        } else {
            // Outside state 0 only the item list is reloaded; the effect still advances below.
            reloadItems();
        }
        if (this.effect != null) {
            this.effect.advance();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
    }

    @Override
    public final void drawSelf(Graphics g) {
        if (childCount() <= 0) {
            drawPanel(g, x, y, width, height, CharacterNames.bag, (byte) 2, paused2);
        } else {
            super.drawSelf(g);
        }

        if (BaseListScreen.state == 0) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.tradeHint, 14, getLayoutType() + 11, 0, 0xff5ab9b4, 0xff000000);
            // tick / 3 % 3 cycles through 0, 1, 2, moving the sprite up to 2 px left of
            // gridCells[0].x - 40.
            SpriteCache.drawClient(g, 95, -360, gridCells[0].x - 40 - Game2.getInstance().tick / 3 % 3, getLayoutType() + 25, 20);
            if (locked) {
                // tick % 20 > 12 shows the notice for 7 of every 20 ticks.
                if (Game2.getInstance().tick % 20 > 12) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.lockedNotice, 179, getLayoutType() + 108, 0, 0xfffff600, 0xff000000);
                }
            } else {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.tradeInfo, 172, getLayoutType() + 68, 0, 0xffffffff, 0xff000000);
                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.tradeInfoDetail, 172, getLayoutType() + 82, 0, 0xffffffff, 0xff000000);
                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.tradeInfoWarning, 172, getLayoutType() + 96, 0, 0xfffff600, 0xff000000);
            }

            drawItemWithText(g, gridCells[0].x, gridCells[0].y, sellSlots[0], gridCells[0].hoverIndex >= 0, CharacterNames.costume);
            drawSprite(g, gridCells[2]);

            for (int i = 0; i < gridCells[2].stepCount; i++) {
                for (int j = 0; j < gridCells[2].cellCount; j++) {
                    // Each filled buy slot is prepared again before it is drawn, row by row at
                    // index i * cellCount + j.
                    if (buySlots[i * gridCells[2].cellCount + j] != null) {
                        buySlots[i * gridCells[2].cellCount + j].prepare();
                    }
                    drawItemPlainWithText(g, j * gridCells[2].step, i * gridCells[2].step, buySlots[i * gridCells[2].cellCount + j], i * gridCells[2].stepCount + j == gridCells[2].hoverIndex, "");
                }
            }
            drawEntity(g);
            if (effect != null) {
                effect.drawFrame(g, gridCells[0].x + gridCells[0].step / 2, gridCells[0].y + gridCells[0].step / 2);
            }
        }
    }


    @Override
    public final Vector getShapes() {
        Vector shapes;
        if (BaseListScreen.state != 0) {
            return shapes = super.getShapes();
        }

        shapes = super.getShapes();

        for (int i = 0; i < gridCells.length; i++) {
            // Skipping index 1 leaves that cell untouchable, so only ids 1001 and 1003 come from
            // the cells.
            if (i != 1) {
                shapes.addElement(gridCells[i].newHandle(i + 1001, this));
            }
        }

        return shapes;
    }


    @Override
    public final void applyShape(UiEvent event, int i, int i1) {
        // Id 0 comes from closeButton. When the phase equals childCount(), the items are returned
        // before the base handler runs.
        if (BaseListScreen.state == childCount() && event.id == 0) {
            releaseItems();
        }
        super.applyShape(event, i, i1);

        if (BaseListScreen.state == 0) {
            switch (event.id) {
                default:
                    return;
                // The close button starts the confirm step; the confirmation returns as 2001,
                // which falls out of the switch into sendTrade(false).
                case 0:
                    sendTrade(true);
                    return;
                case 1001:
                    // A tap on the empty sell cell resets the tab through onTabSelected(2) and
                    // tells the player no trade item is set.
                    if (sellSlots[0] == null) {
                        onTabSelected(2);
                        (Game2.getInstance()).currentScreen.notifyMessage(CharacterNames.noTradeItem, -1);
                        return;
                    }
                    mode3 = 1;
                    selectSlot(event.source, event.source.hoverIndex);
                    selected2 = addSlotFromCell(event, (Screen2) this, sellSlots[0]);
                    return;
                case 1002:
                    mode3 = 0;
                    selectSlot(event.source, event.source.hoverIndex);
                    selected2 = addSlotFromCell(event, (Screen2) this, sellSlots[1]);
                    return;
                case 1003:
                    try {
                        mode3 = 0;
                        selectSlot(event.source, event.source.hoverIndex);
                        // (hoverIndex / 4) * 4 + hoverIndex % 4 equals hoverIndex, so the tapped
                        // grid index is used as it is; any exception here is swallowed.
                        int x = event.source.hoverIndex / 4;
                        int y = event.source.hoverIndex % 4;
                        selected2 = addSlotFromCell(event, this, buySlots[(x << 2) + y]);
                    } catch (Exception exception) {
                        return;
                    }
                    return;
                case 2001:
                    break;
            }
            sendTrade(false);
        }
    }

    /**
     * Clears the hover marker on every cell before marking the tapped one, so only one cell looks
     * selected.
     */
    private void selectSlot(Slider slot, int index) {
        for (int i = 0; i < gridCells.length; i++) {
            gridCells[i].hoverIndex = -1;
        }
        slot.hoverIndex = index;
    }

    /**
     * After the base release, the sell item goes back into the player's slot array for its
     * category at its stored slot, but only when that slot is 0 or more, and the sell slot is then
     * emptied.
     */
    @Override
    public final void releaseItems() {
        super.releaseItems();

        for (int i = 0; i < sellSlots.length; i++) {
            if (sellSlots[i] != null && sellSlots[i].slot >= 0) {
                (Player.getInstance().slotsOf(sellSlots[i].category))[sellSlots[i].slot] = sellSlots[i];
                sellSlots[i] = null;
            }
        }
    }

    private void sendTrade(boolean action) {
        try {
            // Nothing is sent unless the sell item exists with a quantity above 0; otherwise the hint
            // shows in red.
            if (this.sellSlots[0] != null && this.sellSlots[0].quantity > 0) {
                // true shows a confirm dialog that returns as event 2001; false sends packet -51
                // with the item's category, its slot as a short, and the dropdown index.
                if (action) {
                    (Game2.getInstance()).currentScreen.addButton(CharacterNames.tradeConfirm, 2001, this);
                } else {
                    Packet s;
                    (s = new Packet((byte) -51)).writeValue(this.sellSlots[0].category);
                    s.writeShort(this.sellSlots[0].slot);
                    s.writeValue(this.tabBar2.model.selectedIndex);
                    s.flushIfConnected();
                }
                return;
            }

            (Game2.getInstance()).currentScreen.notifyMessage(CharacterNames.tradeHint, 0xffff0000);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }
}
