/*
 * Runs an item-enhancement window. The player puts a source item in slots10[0] and one or two
 * offer items in offers, and each update in state 0 rebuilds a preview in slots10[1] from a copy
 * of the source. Category 35 and 36 offers fill an open 349 or 350 entry on that copy. Any other
 * offer type must share one id; its weights are summed and tritecalcupgrade raises the matching
 * kind-8 entry level by level. getShapes registers the three cells as ids 1001 to 1003, and
 * applyShape turns clicks on them into popups or a -46 upgrade packet, while items taken from bags
 * go back to their own slot indexes.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

/**
 * Behaviour keys off the static BaseListScreen.state. At 0 the window rebuilds, draws and handles
 * its own cells; at other values update only calls reloadItems and drawSelf draws none of its own
 * content. The guided steps treat state 1 as the step for picking a source and 2 as the step for
 * picking an offer.
 */
public final class TradeWindow3 extends ItemMenu {
    /**
     * Index 0 holds the source item taken from a bag. Index 1 is the preview that update rebuilds
     * from slots10[0]; it never comes from a bag.
     */
    public Item3[] slots10 = new Item3[2];
    /**
     * Up to two offered items. Only offers[0] decides which preview branch runs; in the general
     * branch every non-null offer must share its id.
     */
    public Item3[] offers = new Item3[2];
    /**
     * Index 0 is the source cell, 1 the result cell and 2 the offer grid. getShapes exposes them
     * as shape ids 1001, 1002 and 1003, which applyShape switches on.
     */
    private GridSlider[] buttons = new GridSlider[3];
    private Button closeButton;
    /**
     * Set by applyShape to 1, 2 or 3 for the source, result or offer cell that was clicked last.
     */
    public int mode;
    /**
     * Countdowns that drop by one per update until they reach zero. Each makes text blink while
     * positive: 0 warns that the upgrade cannot be sent, 1 that a source or offer is missing, and
     * 2 shows the success text.
     */
    public int[] cooldowns = new int[3];
    /**
     * Animation drawn over the centre of the source cell; update advances it each frame and drops
     * it once it reports finished.
     */
    public WorldObject hint;
    private DropdownBox session;
    private Vector pendingList;
    /**
     * Result of tritecalcupgrade in the general branch: {slot, start level, end level, cost
     * spent}. It stays set even when update then drops the preview, so drawSelf can still show the
     * next level and its cost.
     */
    private int[] previewStats;
    /**
     * Sum of getWeight over all non-null offers, reset to zero at each state-0 update. drawSelf
     * compares it with the spent cost to flag leftover weight.
     */
    private int totalWeight = 0;
    /**
     * Set to true while the success countdown in cooldowns[2] is running.
     */
    private boolean upgradeShown;

    /**
     * Places the cells relative to getLayoutType(), so they move with the layout offset, and hooks
     * the close button and the offers array into the base class.
     */
    public TradeWindow3(BattleScreen screenBase) {
        super(screenBase, new String[]{CharacterNames.tabTitles[4], CharacterNames.characterTab});
        // Source and result cells share a row 20 pixels below the layout offset, 80 pixels apart.
        // The offer grid sits 40 pixels lower, between them.
        this.buttons[0] = new GridSlider((byte) 1, 94, getLayoutType() + 20, 30, 30, 30, 1, 1);
        this.buttons[1] = new GridSlider((byte) 1, 174, getLayoutType() + 20, 30, 30, 30, 1, 1);
        this.buttons[2] = new GridSlider((byte) 1, 118, getLayoutType() + 60, 64, 32, 32, 1, 2);
        // Positioned from the window size: 70 pixels in from the right edge and 33 up from the
        // bottom.
        this.closeButton = addTextNode(this.width - 70, this.height - 33, CharacterNames.actionLabel, this, 0, -8);
        this.addChildAt(this.closeButton, 0);
        // The base class gets the offers array itself, so anything it stores there is what this
        // window reads as offers.
        this.reserveItems = this.offers;
    }

    @Override
    public final void bindItems(Item3[] items) {
        // This appends without clearing itemBuffer. Null entries and unlisted items are skipped.
        for (int idx = 0; idx < items.length; idx++) {
            if (items[idx] != null) {
                if (items[idx].getEntries() != null) {
                    this.itemBuffer.add(items[idx]);
                }
            }
        }
    }

    /**
     * Each offer goes back into its own bag at its own slotIndex, and its offer slot is emptied.
     * Empty offers are skipped.
     */
    private void returnItemsToCache() {
        // Walks both offer slots. Each call finds only the offers still present.
        int idx = 0;
        while (idx < this.offers.length) {
            if (this.offers[idx] != null) {
                int slotIdx = this.offers[idx].slot;
                // slot is the index the item had in its bag. The item is written back there and
                // replaces whatever that bag slot holds now.
                Player.getInstance().slotsOf(this.offers[idx].category)[slotIdx] = this.offers[idx];
                // Clearing the slot stops one item from being returned twice, for example by both
                // the 2002 action and releaseItems.
                this.offers[idx] = null;
            }
            idx++;
        }
    }

    @Override
    public final void update() {
        // The base class updates first; everything below runs after it each frame.
        super.update();
        // A bag item goes to the source while it is empty, then to the offers; never to the result.
        this.pendingItems = this.slots10[0] == null ? this.slots10 : null;
        // Only state 0 rebuilds the preview.
        if (BaseListScreen.state == 0) {
            // The preview, its stats and the weight are cleared first, so the result cell stays
            // empty whenever the source or the first offer is missing.
            this.slots10[1] = null;
            this.previewStats = null;
            this.totalWeight = 0;
            if (this.slots10[0] != null && this.offers[0] != null) {
                // Category 35 offers fill open 349 entries. The copy's count is set to 0 while it
                // is built and is restored only when at least one entry matched.
                if (this.offers[0].getTemplate().category == 35) {
                    this.slots10[1] = this.slots10[0].copy();
                    byte savedCount = this.slots10[1].count;
                    this.slots10[1].setCount(0);
                    ItemRef2[] entryList = this.slots10[1].getEntries();
                    if (entryList != null && this.offers[0].name.length() > 0) {
                        Vector rebuilt = new Vector();
                        boolean matched = false;
                        int idx = 0;
                        while (idx < entryList.length) {
                            ItemRef2 currentEntry = entryList[idx];
                            rebuilt.add(currentEntry);
                            // An entry is open while values[1] is below getExtra(). Every open 349
                            // entry gets values[1] raised by one, with the offer's first entry
                            // placed right after it. For example, values[1] of 1 with getExtra()
                            // of 3 becomes 2, and the offer entry follows it in rebuilt.
                            if ((currentEntry.values[0] == 349) && (currentEntry.values[1] < currentEntry.getExtra())) {
                                currentEntry.setValue(currentEntry.values[1] + 1);
                                rebuilt.add(this.offers[0].getEntries()[0]);
                                matched = true;
                            }
                            idx++;
                        }
                        if (matched) {
                            // Writing name is what stores the changed entry list on the preview
                            // copy.
                            this.slots10[1].name = Item3.fromList(rebuilt);
                            this.slots10[1].setCount(savedCount);
                        } else {
                            this.slots10[1] = null;
                        }
                    } else {
                        this.slots10[1] = null;
                    }
                } else if (this.offers[0].getTemplate().category == 36) {
                    this.slots10[1] = this.slots10[0].copy();
                    ItemRef2[] entryList = this.slots10[1].getEntries();
                    if (entryList != null && this.offers[0].name.length() > 0) {
                        Vector otherEntries = new Vector();
                        Vector matches = new Vector();
                        int matchIdx = -1;
                        int idx = 0;
                        while (idx < entryList.length) {
                            ItemRef2 currentEntry = entryList[idx];
                            if (currentEntry.isEquippable()) {
                                // An equippable entry of the same kind as the offer's first entry
                                // rejects the whole offer. matchIdx is forced to -1 and the scan
                                // stops, so no later 350 entry can set it again.
                                if (currentEntry.getDefinition().kind == this.offers[0].getEntries()[0].getDefinition().kind) {
                                    matchIdx = -1;
                                    break;
                                }
                                matches.add(currentEntry);
                            } else {
                                otherEntries.add(currentEntry);
                            }
                            // When several open 350 entries exist, the last one wins.
                            if ((currentEntry.values[0] == 350) && (currentEntry.values[1] < currentEntry.getExtra())) {
                                matchIdx = idx;
                            }
                            idx++;
                        }
                        if (matchIdx < 0) {
                            this.slots10[1] = null;
                        } else {
                            // The chosen entry's values[1] goes up by one, e.g. 0 of 2 becomes 1.
                            entryList[matchIdx].setValue(entryList[matchIdx].values[1] + 1);
                            matches.add(this.offers[0].getEntries()[0]);
                            Collections.sort(matches, ItemRef2.COMPARATOR);
                            idx = 0;
                            while (idx < matches.size()) {
                                // Inserting each match at the same index, right after the matched
                                // entry in otherEntries, leaves them in reverse of the sorted order.
                                otherEntries.insertElementAt((ItemRef2) matches.get(idx), otherEntries.indexOf(entryList[matchIdx]) + 1);
                                idx++;
                            }
                            this.slots10[1].name = Item3.fromList(otherEntries);
                        }
                    } else {
                        this.slots10[1] = null;
                    }
                } else {
                    // valid collects rejections but is checked only at the end, after previewStats
                    // is computed, so the stats stay available to drawSelf even when the preview
                    // is dropped.
                    boolean valid = true;
                    int categoryMask = -1;
                    int idx = 0;
                    // All non-null offers must be one item type (the gem's id), and their weights are
                    // summed as the amount to spend. offers[0] is non-null here, so categoryMask is
                    // always set.
                    while (idx < this.offers.length) {
                        if (this.offers[idx] != null) {
                            if (categoryMask == -1) {
                                // The first offer's id becomes categoryMask, which then serves as
                                // the slot for mapSlotToIcon, fromSlot and tritecalcupgrade.
                                categoryMask = this.offers[idx].id;
                            } else if (categoryMask != this.offers[idx].id) {
                                valid = false;
                                break;
                            }
                            this.totalWeight = this.totalWeight + this.offers[idx].getWeight();
                        }
                        idx++;
                    }
                    this.slots10[1] = this.slots10[0].copy();
                    ItemRef2[] entryList = this.slots10[1].getEntries();
                    ItemRef2 category8Entry = null;
                    // refLevel is the values[0] a kind-8 entry must carry to be the one this offer
                    // raises.
                    int refLevel = ItemRef2.mapSlotToIcon(categoryMask);
                    Vector category8Entries = new Vector();
                    if (entryList != null) {
                        idx = 0;
                        while (idx < entryList.length) {
                            // Every kind-8 entry is collected. The one whose values[0] equals
                            // refLevel is the entry to upgrade; if several match, the last one
                            // wins.
                            if (entryList[idx].getDefinition().kind == 8) {
                                category8Entries.add(entryList[idx]);
                                if (entryList[idx].values[0] == refLevel) {
                                    category8Entry = entryList[idx];
                                }
                            }
                            idx++;
                        }
                    }
                    // If a matching kind-8 entry exists, the offer raises it unless meetsLevel
                    // reports it blocked. Otherwise a new kind-8 entry is added, provided the 298
                    // entry leaves room.
                    if (category8Entry != null) {
                        boolean armorTier = false;
                        // armorTier is set only for templates needing level 50 or more whose
                        // entries include 159, 163, 164 or 165. The first such entry ends the
                        // scan, and the flag goes to meetsLevel.
                        if (this.slots10[1].getTemplate().requiredLevel >= 50) {
                            ItemRef2[] subEntries = this.slots10[1].getEntries();
                            if (subEntries != null) {
                                idx = 0;
                                for (; idx < subEntries.length; ++idx) {
                                    if ((subEntries[idx].values[0] == 159) || (subEntries[idx].values[0] == 163) || (subEntries[idx].values[0] == 164 || subEntries[idx].values[0] == 165)) {
                                        armorTier = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (category8Entry.meetsLevel(armorTier)) {
                            valid = false;
                        }
                    } else {
                        // The 298 entry's getExtra() caps the number of kind-8 entries. If the
                        // item has no 298 entry, maxCount stays 0 and the size check below always
                        // rejects.
                        int maxCount = 0;
                        ItemRef2 countEntry = null;
                        idx = 0;
                        entryList = this.slots10[1].getEntries();
                        Vector sortedEntries = new Vector();
                        if (entryList != null) {
                            while (idx < entryList.length) {
                                sortedEntries.add(entryList[idx]);
                                if (entryList[idx].values[0] == 298) {
                                    countEntry = entryList[idx];
                                    maxCount = entryList[idx].getExtra();
                                }
                                idx++;
                            }
                        }
                        // Example: getExtra() of 3 with two kind-8 entries allows a third; with
                        // three it rejects.
                        if (category8Entries.size() >= maxCount) {
                            valid = false;
                        } else if (categoryMask >= 0) {
                            // The new entry goes right after the 298 entry. The 298 entry's value
                            // is then set to the new kind-8 count, e.g. two existing entries plus
                            // the new one gives 3.
                            sortedEntries.insertElementAt(ItemRef2.fromSlot(categoryMask), sortedEntries.indexOf(countEntry) + 1);
                            int cat8Count = 0;
                            int listIdx = 0;
                            while (listIdx < sortedEntries.size()) {
                                if (((ItemRef2) sortedEntries.get(listIdx)).getDefinition().kind == 8) {
                                    cat8Count++;
                                }
                                listIdx++;
                            }
                            countEntry.setValue(cat8Count);
                            this.slots10[1].name = Item3.fromList(sortedEntries);
                        }
                    }
                    // With zero total weight there is nothing to spend, so no stats are made and
                    // the preview is dropped below.
                    if (this.totalWeight > 0) {
                        this.previewStats = tritecalcupgrade(this.slots10[1], this.totalWeight, categoryMask);
                    } else {
                        this.previewStats = null;
                    }
                    // The preview is kept only when validation passed and at least one level was
                    // bought, meaning the end level differs from the start.
                    if (!valid || this.previewStats == null || this.previewStats[1] == this.previewStats[2]) {
                        this.slots10[1] = null;
                    }
                }
            }

            int idx = 0;
            while (idx < this.buttons.length) {
                this.buttons[idx].reset();
                idx++;
            }
        } else {
            // Outside state 0 the preview is left as it was.
            this.reloadItems();
        }

        if (this.hint != null) {
            this.hint.advance();
            if (this.hint.isFinished()) {
                this.hint = null;
            }
        }

        // A value of 50 lasts 50 updates before reaching zero.
        for (int idx = 0; idx < this.cooldowns.length; idx++) {
            if (this.cooldowns[idx] > 0) {
                (this.cooldowns[idx])--;
            }
        }

        // Guided steps run only when the game is not busy and the action type is 5. Phases 11 and
        // 12 point the tooltip at the next control, and phase 13 points at close.
        Game2.getInstance();
        if ((!Game2.isLoading()) && (BattleScreen.getInstance().actionType == 5)) {
            if (BattleScreen.getInstance().actionPhase == 11) {
                // If the source item already has a positive values[1] on its 349 entry, this step
                // is done and the tooltip points at close.
                if (this.slots10[0] != null) {
                    // Reads values[1] of the first 349 entry only.
                    int requiredCount = 0;
                    ItemRef2[] entries = this.slots10[0].getEntries();
                    if (entries != null) {
                        for (int idx = 0; idx < entries.length; idx++) {
                            if (entries[idx].values[0] == 349) {
                                requiredCount = entries[idx].values[1];
                                break;
                            }
                        }
                    }
                    if (requiredCount > 0) {
                        // Returning here skips the rest of this frame's tooltip placement; the
                        // preview and countdown work above is already done.
                        pointAtClose();
                        return;
                    }
                }

                // The tooltip walks the steps in order. First it points at the source cell while
                // not in state 1, then into the bag list (a tab at 90,47 or the first item at
                // 65,80, by selected tab), then the offer cell, then an offer item in the bag.
                // After that it points at a fixed point at 80,14 while state is not 0, and finally
                // beside the close button.
                if (this.slots10[0] == null) {
                    if (BaseListScreen.state != 1) {
                        Game2.getInstance().tooltip.setPosition(this.x + 145, this.y + 14);
                        Game2.getInstance().tooltip.visible = true;
                    } else if (this.selected2 == null) {
                        if (this.tabs.getSelectedIndex() != 0) {
                            Game2.getInstance().tooltip.setPosition(this.x + 90, this.y + 47);
                            Game2.getInstance().tooltip.visible = true;
                        } else {
                            Game2.getInstance().tooltip.setPosition(this.x + 65, this.y + 80);
                            Game2.getInstance().tooltip.visible = true;
                        }
                    }
                } else if (this.offers[0] == null) {
                    if (BaseListScreen.state != 2) {
                        Game2.getInstance().tooltip.setPosition(this.x + 240, this.y + 14);
                        Game2.getInstance().tooltip.visible = true;
                    } else if (this.selected2 == null) {
                        int[] itemPosition = null;
                        if (this.items.length != 0) {
                            for (int idx = 0; idx < this.items.length; idx++) {
                                if (this.items[idx] != null && this.items[idx].getTemplate().category == 35) {
                                    // Bag items sit 9 per row in 32-pixel cells. Index 11 gives
                                    // (64, 32), so the tooltip lands at x+84, y+97.
                                    itemPosition = new int[]{(idx % 9) << 5, (idx / 9) << 5};
                                    break;
                                }
                            }
                        }
                        if (itemPosition != null) {
                            Game2.getInstance().tooltip.setPosition(this.x + itemPosition[0] + 20, this.y + 50 + itemPosition[1] + 15);
                            Game2.getInstance().tooltip.visible = true;
                        }
                    }
                } else if (BaseListScreen.state != 0) {
                    Game2.getInstance().tooltip.setPosition(this.x + 80, this.y + 14);
                    Game2.getInstance().tooltip.visible = true;
                } else if (this.selected2 == null) {
                    // getCounter() is added to the x offset, so the tooltip shifts with that
                    // counter beside the close button.
                    Game2.getInstance().tooltip.setPosition(this.x + this.closeButton.x + 25 + MainGame.getInstance().getCounter(), this.y + this.closeButton.y + 14);
                    Game2.getInstance().tooltip.visible = true;
                }
            } else if (BattleScreen.getInstance().actionPhase == 12) {
                if (this.slots10[0] != null) {
                    int requiredCount = 0;
                    ItemRef2[] entries = this.slots10[0].getEntries();
                    if (entries != null) {
                        for (int idx = 0; idx < entries.length; idx++) {
                            if (entries[idx].values[0] == 350) {
                                requiredCount = entries[idx].values[1];
                                break;
                            }
                        }
                    }
                    if (requiredCount > 0) {
                        pointAtClose();
                        return;
                    }
                }

                if (this.slots10[0] == null) {
                    if (BaseListScreen.state != 1) {
                        Game2.getInstance().tooltip.setPosition(this.x + 145, this.y + 14);
                        Game2.getInstance().tooltip.visible = true;
                    } else if (this.selected2 == null) {
                        if (this.tabs.getSelectedIndex() != 0) {
                            Game2.getInstance().tooltip.setPosition(this.x + 90, this.y + 47);
                            Game2.getInstance().tooltip.visible = true;
                        } else {
                            Game2.getInstance().tooltip.setPosition(this.x + 65, this.y + 80);
                            Game2.getInstance().tooltip.visible = true;
                        }
                    }
                } else if (this.offers[0] == null) {
                    if (BaseListScreen.state != 2) {
                        Game2.getInstance().tooltip.setPosition(this.x + 240, this.y + 14);
                        Game2.getInstance().tooltip.visible = true;
                    } else if (this.selected2 == null) {
                        int[] itemPosition = null;
                        if (this.items.length != 0) {
                            for (int idx = 0; idx < this.items.length; idx++) {
                                if (this.items[idx] != null && this.items[idx].getTemplate().category == 36) {
                                    itemPosition = new int[]{(idx % 9) << 5, (idx / 9) << 5};
                                    break;
                                }
                            }
                        }
                        if (itemPosition != null) {
                            Game2.getInstance().tooltip.setPosition(this.x + itemPosition[0] + 20, this.y + 50 + itemPosition[1] + 15);
                            Game2.getInstance().tooltip.visible = true;
                        }
                    }
                } else if (BaseListScreen.state != 0) {
                    Game2.getInstance().tooltip.setPosition(this.x + 80, this.y + 14);
                    Game2.getInstance().tooltip.visible = true;
                } else if (this.selected2 == null) {
                    Game2.getInstance().tooltip.setPosition(this.x + this.closeButton.x + 25 + MainGame.getInstance().getCounter(), this.y + this.closeButton.y + 14);
                    Game2.getInstance().tooltip.visible = true;
                }
            } else if (BattleScreen.getInstance().actionPhase == 13) {
                pointAtClose();
            }
        }
    }

    // Raises the matching entry level by level while the offered weight covers each step's cost
    private int[] tritecalcupgrade(Item3 item, int weight, int slot) {
        // Returns {slot, starting level, highest level reached, total cost spent}. Returns null
        // when the item has no entries, or when no category-8 entry has a values[0] that matches
        // the slot. Entries are changed in place and written back to item.name. The only caller
        // here passes the preview item slots10[1].
        ItemRef2[] refs = item.getEntries();
        if (refs == null) {
            return null;
        }
        int refLevel = ItemRef2.mapSlotToIcon(slot);
        int[] result = null;
        // Tradeable items may go one level further: the cap is 17 instead of 16.
        boolean tradeable = item.isTradeable();
        for (int idx = 0; idx < refs.length; idx++) {
            // Every matching entry is processed; if several match, result describes the last one.
            if ((refs[idx].getDefinition().kind == 8) && (refs[idx].values[0] == refLevel)) {
                int currentLevel = refs[idx].getLevel();
                result = new int[4];
                result[0] = slot;
                result[1] = currentLevel;
                result[2] = currentLevel;
                int[] levelProps = refs[idx].getDefinition().getValues();
                // Levels are tried in order from currentLevel+1 up to the number of level values.
                // A level that costs more than the weight left is skipped, not bought, and costs
                // needs an index for every level tried.
                int targetLevel = currentLevel + 1;
                while (targetLevel <= levelProps.length) {
                    int maxLevel = 16;
                    if (tradeable) {
                        maxLevel = 17;
                    }
                    // Example with currentLevel 3, levelProps of length 5, weight 300,
                    // costs[4]=100 and costs[5]=250: level 4 is bought and weight falls to 200,
                    // then level 5 is skipped. The result is {slot, 3, 4, 100}.
                    if (weight >= Game2.getInstance().costs[targetLevel] && targetLevel <= maxLevel) {
                        result[1] = currentLevel;
                        result[2] = targetLevel;
                        result[3] = result[3] + Game2.getInstance().costs[targetLevel];
                        weight = weight - Game2.getInstance().costs[targetLevel];
                        // levelProps[targetLevel - 1] is the amount that level adds, and values[3]
                        // records the level now reached.
                        refs[idx].addValue(levelProps[targetLevel - 1]);
                        refs[idx].values[3] = targetLevel;
                    }
                    ++targetLevel;
                }
            }
        }
        // Written back whenever the item had entries, even when nothing matched.
        item.name = Item3.fromArray(refs);
        return result;
    }

    @Override
    public final void drawSelf(Graphics g) {
        // With no children the window draws its own titled panel; otherwise the base class draws
        // it.
        if (childCount() <= 0) {
            drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.panelTitle, (byte) 2, paused2);
        } else {
            super.drawSelf(g);
        }

        if (BaseListScreen.state == 0) {
            // While cooldowns[1] is 0 the instruction stays shown. While it runs, the text shows
            // only when the count mod 12 is 6 to 11, so it blinks in 12-update cycles.
            if ((this.cooldowns[1] == 0) || (this.cooldowns[1] % 12) > 5) {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.instructionText, this.width / 2, this.getLayoutType() + 11, 2, -10831436, -16777216);
            }

            drawItemWithText(g, this.buttons[0].x, this.buttons[0].y, this.slots10[0], this.buttons[0].hoverIndex >= 0, CharacterNames.sourceSlotLabel);
            drawItemWithText(g, this.buttons[1].x, this.buttons[1].y, this.slots10[1], this.buttons[1].hoverIndex >= 0, CharacterNames.resultSlotLabel);
            // The arrow's x steps through 142, 141 and 140, changing every three ticks.
            SpriteCache.drawClient(g, 95, 0, 142 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);

            // Info lines start 98 pixels below the layout offset, and each further line moves down
            // 14.
            int textY = this.getLayoutType() + 98;
            if (this.cooldowns[2] > 0) {
                this.upgradeShown = true;
                if ((this.cooldowns[2] % 12) > 5) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.successText, 92, textY, 0, -2560, -16777216);
                }
            } else if ((this.slots10[0] != null) && (this.offers[0] != null) && ((this.cooldowns[0] == 0) || (this.cooldowns[0] % 12) > 5)) {
                if (this.offers[0].getTemplate().category != 35) {
                    if (this.offers[0].getTemplate().category == 36) {
                        // amount is getExtra() of the first 350 entry. If that is 0 or there is no
                        // such entry, the no-socket text is shown instead.
                        int amount = 0;
                        ItemRef2[] refs = this.slots10[0].getEntries();
                        if (refs != null) {
                            for (int idx = 0; idx < refs.length; idx++) {
                                if (refs[idx].values[0] == 350) {
                                    amount = refs[idx].getExtra();
                                    break;
                                }
                            }
                        }
                        if (amount > 0) {
                            TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + MathUtil.format(CharacterNames.socketCountFormat, amount + ""), 92, textY, 0, -6488, -16777216);
                        } else {
                            TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.noSocketText, 92, textY, 0, -6488, -16777216);
                        }
                    } else if (this.offers[0].getTemplate().category == 32) {
                        if (this.previewStats != null) {
                            int amount = this.slots10[0].getQuantity();
                            if (amount > 0) {
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + MathUtil.format(CharacterNames.remainingFormat, amount + ""), 92, textY, 0, -6488, -16777216);
                            } else {
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.noRemainingText, 92, textY, 0, -6488, -16777216);
                            }

                            // previewStats[1] is the starting level. At the cap (16, or 17 for
                            // tradeable items) only the max-level line is shown. When start and
                            // end are equal, the next level and its cost are shown in a different color.
                            if (this.previewStats[1] >= (this.slots10[0].isTradeable() ? 17 : 16)) {
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + Game2.getInstance().itemDefs[this.previewStats[0]].name + " " + CharacterNames.maxLevelText, 92, textY, 0, -2560, -16777216);
                            } else if (this.previewStats[1] == this.previewStats[2]) {
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.actionLabel + " " + Game2.getInstance().itemDefs[this.previewStats[0]].name, 92, textY, 0, -65536, -16777216);
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.levelPrefix + this.previewStats[1] + CharacterNames.levelSeparator + (this.previewStats[1] + 1), 92, textY, 0, -65536, -16777216);
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.costPrefix + " " + MathUtil.formatNumber(Game2.getInstance().costs[this.previewStats[1] + 1]) + " " + CharacterNames.costSuffix, 92, textY, 0, -65536, -16777216);
                            } else {
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.actionLabel + " " + Game2.getInstance().itemDefs[this.previewStats[0]].name, 92, textY, 0, -1, -16777216);
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.levelPrefix + this.previewStats[1] + CharacterNames.levelSeparator + this.previewStats[2], 92, textY, 0, -1, -16777216);
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.costPrefix + " " + MathUtil.formatNumber(this.previewStats[3]) + " " + CharacterNames.costSuffix, 92, textY, 0, -1, -16777216);
                                // Weight left over beyond the cost spent adds a surplus line, e.g.
                                // totalWeight 300 with 100 spent.
                                if (this.totalWeight > this.previewStats[3]) {
                                    textY += 14;
                                    TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.surplusText, 92, textY, 0, -30976, -16777216);
                                }
                            }

                            // A reached level of 17 or more adds the cap line, whatever the item's
                            // own cap.
                            if (this.previewStats[2] >= 17) {
                                textY += 14;
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + CharacterNames.capReachedText, 92, textY, 0, -2560, -16777216);
                            }
                        } else {
                            // Without stats, for example with zero total weight, only the quantity
                            // is shown as amount/amount.
                            int amount = this.slots10[0].getQuantity();
                            if (amount > 0) {
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.format(CharacterNames.remainingRatioFormat, amount + "/" + amount), 92, textY, 0, -6488, -16777216);
                            } else {
                                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.noRemainingText, 92, textY, 0, -6488, -16777216);
                            }
                        }
                    }
                } else {
                    // For category 35 offers, amount is getExtra() of the first 349 entry.
                    int amount = 0;
                    ItemRef2[] refs = this.slots10[0].getEntries();
                    if (refs != null) {
                        for (int idx = 0; idx < refs.length; idx++) {
                            if (refs[idx].values[0] == 349) {
                                amount = refs[idx].getExtra();
                                break;
                            }
                        }
                    }
                    if (amount > 0) {
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, "- " + MathUtil.format(CharacterNames.slotCountFormat, amount + ""), 92, textY, 0, -6488, -16777216);
                    } else {
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.noSlotText, 92, textY, 0, -6488, -16777216);
                    }
                }
            }

            drawSprite(g, this.buttons[2]);
            int idx = 0;
            // The offer grid has one row, so cell col maps to offers[col]; offers needs at least
            // cellCount entries.
            for (int row = 0; row <= 0; row++) {
                for (int col = 0; col < this.buttons[2].cellCount; col++) {
                    // Each cell is drawn at col*step from the grid origin and is highlighted when
                    // its index matches the grid's hoverIndex.
                    drawItemPlainWithText(g, col * this.buttons[2].step, row * this.buttons[2].step, this.offers[row * this.buttons[2].cellCount + col], idx == this.buttons[2].hoverIndex, CharacterNames.offerSlotLabel);
                    idx++;
                }
            }

            drawEntity(g);
            if (this.hint != null) {
                // Centred on the source cell, half a step in from its top-left corner.
                this.hint.drawFrame(g, this.buttons[0].x + this.buttons[0].step / 2, this.buttons[0].y + this.buttons[0].step / 2);
            }
        }
    }

    @Override
    public final Vector getShapes() {
        Vector result = super.getShapes();
        // Cell shapes exist only in state 0, so the 1001 to 1003 cases in applyShape can arise
        // only while the window shows its cells.
        if (BaseListScreen.state == 0) {
            int idx = 0;
            while (idx < this.buttons.length) {
                // Ids are 1001 plus the cell index, matching the case labels in applyShape.
                result.addElement(this.buttons[idx].newHandle(idx + 1001, this));
                idx++;
            }
        }
        return result;
    }

    @Override
    public final void onTabSelected(int tabIdx) {
        // Adds nothing to the base behaviour.
        super.onTabSelected(tabIdx);
    }

    /**
     * Clears the hover on all three grids, then sets it on the clicked grid only, so at most one
     * cell is highlighted across the window.
     */
    private void selectSlot(Slider grid, int idx) {
        int i = 0;
        while (i < this.buttons.length) {
            this.buttons[i].hoverIndex = -1;
            i++;
        }
        grid.hoverIndex = idx;
    }

    @Override
    public final void applyShape(UiEvent event, int mouseX, int mouseY) {
        // Items are released when event type 0 arrives while mode equals childCount(), before
        // the base class sees the event.
        if ((BaseListScreen.state == this.childCount()) && (event.id == 0)) {
            releaseItems();
        }
        // The base class handles the event before the cell cases below.
        super.applyShape(event, mouseX, mouseY);

        if (BaseListScreen.state == 0) {
            switch (event.id) {
                // Clicking the source cell stores what addSlotFromCell returns in selected2. With
                // no source item, the window also switches to tab 2 and shows a message.
                case 1001:
                    this.mode = 1;
                    selectSlot(event.source, event.source.hoverIndex);
                    this.selected2 = addSlotFromCell(event, (Screen2) this, this.slots10[0]);
                    if (this.slots10[0] == null) {
                        super.onTabSelected(2);

                        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noItemMessage, -1);
                    }

                    return;
                case 1002:
                    this.mode = 2;
                    selectSlot(event.source, event.source.hoverIndex);
                    this.selected2 = addSlotFromCell(event, (Screen2) this, this.slots10[1]);
                    return;
                case 1003:
                    // hoverIndex indexes offers directly. Any exception, such as an index past the
                    // end of offers, is swallowed and leaves selected2 unchanged.
                    try {
                        this.mode = 3;
                        selectSlot(event.source, event.source.hoverIndex);
                        if (this.offers[event.source.hoverIndex] != null) {
                            this.selected2 = addSlotFromCell(event, (Screen2) this, this.offers[event.source.hoverIndex]);
                        } else {
                            // An empty offer cell shows a popup 32 pixels to the right of the grid
                            // instead.
                            this.selected2 = createPopup(CharacterNames.emptySlotHint, this, event.source.x + 32, event.source.y, 100);
                        }
                    } catch (Exception ignored) {
                    }

                    return;
                case 2001:
                    try {
                        // Sends a bare type -69 packet; a failure to build or send it is ignored.
                        Packet packet = Packet.createTypeC((byte) -69);

                        packet.flushIfConnected();
                    } catch (Exception ignored) {
                    }
                    return;
                case 2002:
                    // Puts the offers back into their bags; the source item stays in its slot.
                    returnItemsToCache();
                    if (this.pendingList != null && this.session != null) {
                        this.pendingList.get(this.session.model.selectedIndex);
                    }
                    return;
                default:
                    // Event 0 with both a source and an offer is the confirm action. Event 0 in
                    // any other case starts the missing-item blink.
                    if ((event.id == 0) && (this.slots10[0] != null) && (this.offers[0] != null)) {
                        try {
                            int maxUpgrade = 16;
                            if (this.slots10[0].isTradeable()) {
                                maxUpgrade = 17;
                            }

                            // The request goes out when a preview exists and, if stats exist, the
                            // start level is below the cap and at least one level was bought. For
                            // category 35 and 36 offers previewStats stays null, so a non-null
                            // preview alone is enough.
                            if ((this.slots10[1] != null) && ((this.previewStats == null) || (this.previewStats[1] < maxUpgrade) && (this.previewStats[1] != this.previewStats[2]))) {
                                // Carries the source's bag category and slot, then the first
                                // offer's slot and, if present, the second offer's slot.
                                Packet packet = new Packet((byte) -46);
                                packet.writeValue(this.slots10[0].category);
                                packet.writeShort(this.slots10[0].slot);
                                packet.writeShort(this.offers[0].slot);
                                if (this.offers[1] != null) {
                                    packet.writeShort(this.offers[1].slot);
                                }

                                packet.flushIfConnected();
                            } else {
                                // Otherwise cooldowns[0] runs for 50 updates, blinking the preview
                                // text as a warning.
                                this.cooldowns[0] = 50;
                            }
                        } catch (Exception ex) {
                            MathUtil.logError(ex);
                        }
                    } else if (event.id == 0) {
                        // cooldowns[1] makes the instruction text blink for 50 updates.
                        this.cooldowns[1] = 50;
                    }
            }
        }
    }

    @Override
    public final void releaseItems() {
        super.releaseItems();
        // The source goes back to its own bag slot before the offers are returned. slots10[1] is
        // not returned, because update builds it from slots10[0].
        if (this.slots10[0] != null) {
            Player.getInstance().slotsOf(this.slots10[0].category)[this.slots10[0].slot] = this.slots10[0];
            this.slots10[0] = null;
        }

        this.returnItemsToCache();
    }
}
