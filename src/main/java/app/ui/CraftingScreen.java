/*
 * Runs the crafting tab. The player drops an item into the first input cell, and each update()
 * rebuilds the preview whenever that input's name differs from the last one used. buildRecipe()
 * copies the input and sorts its entries into refs kept in the preview's name and recipe refs
 * turned into result items for the 16-slot grid, and it sets the gold cost. Picking from the
 * recipe dropdown (id 1004) rebuilds at once. The close button (id 0) asks for confirmation, which
 * comes back as id 2001 and sends a craft packet with the input's category, slot and the chosen
 * recipe index.
 */
package app.ui;

import java.util.Vector;

/**
 * Crafting tab. reserveItems[0] holds the input item, reserveItems[1] a preview copy shaped by the
 * chosen recipe, and outputSlots up to 16 result items in a 4x4 grid.
 */
public final class CraftingScreen extends ItemMenu {
    /**
     * Result grid filled by buildRecipe() in the order the results are built; only the first 16
     * results get a slot, and update() clears it whenever the input cell is empty.
     */
    public Item3[] outputSlots = new Item3[16];
    /**
     * Index 0 is the input cell, 1 the preview cell, and 2 the 4x4 output grid (128 px square, 32
     * px cells); getShapes() gives them the ids 1001, 1002 and 1003.
     */
    private GridSlider[] inputCells = new GridSlider[3];
    private Button closeButton;
    /**
     * While true, update() skips rebuilding and keeps the dropdown unfocusable, drawSelf() shows
     * the locked notice, and attemptCraft() refuses; onTabSelected() clears it together with both
     * reserve items.
     */
    public boolean refreshPending;
    /**
     * Advanced on each update() and drawn centred on the preview cell until it reports finished,
     * then dropped.
     */
    public WorldObject effect;
    /**
     * Gold price of the current recipe, compared with the player's gold both when drawing the
     * price and before crafting; 0 while the input is empty.
     */
    private int cost;
    /**
     * Index 0 turns every entry of recipeItems into a result; index n > 0 picks only recipeItems[n
     * - 1].
     */
    public DropdownBox recipeTabs;
    public Vector recipeItems = new Vector();

    /**
     * cooldowns[0] blinks the price or locked text and cooldowns[1] blinks the hint.
     * attemptCraft() sets them to 50 and update() counts them down to 0. Text shows when the
     * counter is 0 or counter % 12 > 5: at 50 (50 % 12 = 2) it is hidden, at 47 (remainder 11) it
     * shows.
     */
    public int[] cooldowns = new int[2];
    /**
     * Input name the preview was built from; update() compares it with the current input's name to
     * decide whether to rebuild.
     */
    private String lastKey = "";

    public CraftingScreen(BattleScreen screen) {
        super(screen, new String[]{CharacterNames.menuTitles[5], CharacterNames.characterTab});
        reserveItems = new Item3[2];

        // The two single cells share the row at getLayoutType() + 20, and the grid to their right
        // starts at x 162.
        inputCells[0] = new GridSlider((byte) 1, 14, getLayoutType() + 20, 30, 30, 30, 1, 1);
        inputCells[1] = new GridSlider((byte) 1, 104, getLayoutType() + 20, 30, 30, 30, 1, 1);
        inputCells[2] = new GridSlider((byte) 1, 162, getLayoutType() + 20, 128, 128, 32, 4, 4);
        closeButton = addTextNode(width - 70, height - 33, CharacterNames.split, this, 0, -8);
        addChildAt(closeButton, 0);
        // The dropdown gets one placeholder label and reports its choices under id 1004, which
        // fireEventFrom() turns into a rebuild.
        ChoiceList v = new ChoiceList(1004, new String[]{""});
        recipeTabs = addEffect(14, getLayoutType() + 178, 100, v.labels.length, v, this, 1);
        recipeTabs.setFocusable(false);
        recipeTabs.setSelectedIndex(0);
        addChildAt(recipeTabs, 0);
    }


    /**
     * Only non-null stackable items go into itemBuffer, so other items cannot be picked for
     * crafting.
     */
    @Override
    public final void bindItems(Item3[] itemList) {
        for (int i = 0; i < itemList.length; i++) {
            if (itemList[i] != null && itemList[i].isStackable()) {
                this.itemBuffer.add(itemList[i]);
            }
        }
    }

    @Override
    public final void onTabSelected(int layoutType) {
        super.onTabSelected(layoutType);
        // Clearing both reserve items here makes the next update() see an empty input and wipe the
        // grid and the price.
        if (refreshPending) {
            refreshPending = false;
            for (int i = 0; i < reserveItems.length; i++) {
                reserveItems[i] = null;
            }
        }
    }

    /**
     * Requires reserveItems[0] to be non-null. Refs left in optionalRefs make up the preview's name,
     * and refs in requiredRefs become result items.
     */
    private void buildRecipe() {
        // Cleared first, because a recipe can yield fewer results than the previous one.
        for (int i = 0; i < outputSlots.length; i++) {
            outputSlots[i] = null;
        }

        cost = 0;
        // Stored before any work so update() does not rebuild again until the input's name
        // changes.
        lastKey = reserveItems[0].name;
        // The preview starts as copy() of the input, and its name is replaced below with the kept
        // refs.
        reserveItems[1] = reserveItems[0].copy();
        ItemRef2[] requirements;
        // An input without entries leaves the grid empty, the price at 0 and the preview as the
        // unchanged copy.
        if ((requirements = reserveItems[1].getEntries()) != null) {
            Vector requiredRefs = new Vector();
            Vector optionalRefs = new Vector();

            int i;
            // Tradeable entries are always kept in the preview, whatever recipe is chosen.
            for (i = 0; i < requirements.length; i++) {
                if (requirements[i].isTradeable()) {
                    optionalRefs.add(requirements[i]);
                }
            }

            ItemRef2 dig = null;
            ItemRef2 diamond = null;
            ItemRef2 ruby = null;
            ItemRef2 ref;
            int index;
            // Recipe 0: consumable entries are reset to value 0 and kept, other non-fixed entries
            // are kept, and fixed non-consumable entries are left out unless the loop at the end
            // adds them back.
            if (this.recipeTabs.model.selectedIndex == 0) {
                requiredRefs.addAll(this.recipeItems);

                for (i = 0; i < requirements.length; i++) {
                    if ((ref = requirements[i]).isConsumable()) {
                        ref.setValue(0);
                        optionalRefs.add(ref);
                    } else if (!ref.isFixed()) {
                        optionalRefs.add(ref);
                    }
                }
            } else {
                // Recipe n: fixed entries are counted from 1, and the nth one is left out while
                // the others stay. Leaving it out lowers values[1] of a counter entry by one: id
                // 349 for kind 17, id 350 for an equippable, id 298 for kind 8. The counters are
                // found in the same pass, so one is lowered only if its entry comes at or before
                // the removed entry. With n = 2 and fixed entries A then B, A (count 1) stays and
                // B (count 2) is removed.
                requiredRefs.add((ItemRef2) this.recipeItems.get(this.recipeTabs.model.selectedIndex - 1));
                int slot = 0;

                for (i = 0; i < requirements.length; i++) {
                    ref = requirements[i];
                    if (requirements[i].getDefinition().id == 349) {
                        dig = ref;
                    } else if (requirements[i].getDefinition().id == 350) {
                        diamond = ref;
                    } else if (requirements[i].getDefinition().id == 298) {
                        ruby = ref;
                    }

                    if (ref.isFixed()) {
                        if (++slot != this.recipeTabs.model.selectedIndex) {
                            optionalRefs.add(ref);
                        } else if (ref.getDefinition().kind == 17) {
                            if (dig != null) {
                                dig.setValue(dig.values[1] - 1);
                            }
                        } else if (ref.isEquippable()) {
                            if (diamond != null) {
                                diamond.setValue(diamond.values[1] - 1);
                            }
                        } else if (ref.getDefinition().kind == 8) {
                            if (ruby != null) {
                                ruby.setValue(ruby.values[1] - 1);
                            }
                        }
                    } else if (!optionalRefs.contains(ref)) {
                        optionalRefs.add(ref);
                    }
                }
            }

            // Entries whose values[0] is 370 or whose kind is 18 are kept under every recipe.
            for (i = 0; i < requirements.length; i++) {
                if ((requirements[i].values[0] == 370 || requirements[i].getDefinition().kind == 18) && !optionalRefs.contains(requirements[i])) {
                    optionalRefs.add(requirements[i]);
                }
            }

            Vector resultItems = new Vector();

            // Recipe refs with a negative getLevel() give no result. Kind 17 and equippable refs
            // become Item3(level, true), named with serialize(). Kind 8 refs become Item3(level,
            // total), where total adds levelCosts[0] through levelCosts[values[3]] inclusive; with
            // values[3] = 2 it is levelCosts[0] + levelCosts[1] + levelCosts[2]. Any other kind
            // gives no result.
            for (i = 0; i < requiredRefs.size(); i++) {
                ItemRef2 required;
                if ((index = (required = (ItemRef2) requiredRefs.get(i)).getLevel()) >= 0) {
                    Item3 item;
                    if (required.getDefinition().kind == 17 || required.isEquippable()) {
                        (item = new Item3(index, true)).name = required.serialize();
                        resultItems.add(item);
                    } else if (required.getDefinition().kind == 8) {
                        int points = required.values[3];
                        int total = 0;

                        for (int k = 0; k <= points; k++) {
                            total += Game2.getInstance().levelCosts[k];
                        }

                        resultItems.add(new Item3(index, total));
                    }
                }
            }

            (reserveItems[1]).name = Item3.fromList(optionalRefs);
            int zenyCost = 0;

            // Quantities of category-32 results collect in cost and the rest in zenyCost.
            for (i = 0; i < resultItems.size(); i++) {
                Item3 resultItem = (Item3) resultItems.get(i);
                if (resultItem.getTemplate().category == 32) {
                    cost += resultItem.getQuantity();
                } else {
                    zenyCost += resultItem.getQuantity();
                }

                if (i >= outputSlots.length) {
                    break;
                }

                outputSlots[i] = resultItem;
            }

            // Amounts of layer-32 items count at 1/200
            cost = cost / 200 + zenyCost;
        }
    }


    @Override
    public final void update() {
        super.update();
        // The input and recipe logic runs only in state 0; the effect and cooldown timers below
        // tick in every state.
        if (this.state == 0) {
            if (!this.refreshPending) {
                if (this.reserveItems[0] != null) {
                    // Rebuilds only when no preview exists yet or the input has changed, not on
                    // every frame.
                    if (this.reserveItems[1] == null || !this.lastKey.equals(this.reserveItems[0].name)) {
                        this.buildRecipe();
                    }
                } else {
                    for (int i = 0; i < this.outputSlots.length; i++) {
                        this.outputSlots[i] = null;
                    }

                    // An empty input also resets the price, so attemptCraft() checks the empty
                    // input against a price of 0.
                    this.cost = 0;
                    this.reserveItems[1] = null;
                    this.recipeTabs.setFocusable(false);
                }
            } else {
                this.recipeTabs.setFocusable(false);
            }

            // Each slider's scroll animation takes one step per update.
            for (int i = 0; i < this.inputCells.length; i++) {
                this.inputCells[i].scrollStep();
            }
        }
        if (this.effect != null) {
            this.effect.advance();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }

        // Counters stop at 0, which drawSelf() treats as "always visible".
        for (int i = 0; i < this.cooldowns.length; i++) {
            if (this.cooldowns[i] > 0) {
                this.cooldowns[i]--;
            }
        }
    }

    @Override
    public final void drawSelf(Graphics g1) {
        // A bare panel is drawn when the screen has no children; otherwise the base class draws
        // them.
        if (this.childCount() <= 0) {
            this.drawPanel(g1, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte) 2, this.paused2);
        } else {
            super.drawSelf(g1);
        }

        // Outside state 0 nothing of the crafting layout is drawn; the item list is reloaded
        // instead.
        if (BaseListScreen.state == 0) {
            if (this.cooldowns[1] == 0 || this.cooldowns[1] % 12 > 5) {
                TextRenderer.drawText(TextRenderer.defaultStyle, g1, CharacterNames.craftHint, 14, this.getLayoutType() + 11, 0,
                        0xff5ab9b4, 0xff000000);
            }

            this.drawItemWithText(g1, this.inputCells[0].x, this.inputCells[0].y, this.reserveItems[0], this.inputCells[0].hoverIndex >= 0,
                    CharacterNames.meetsLevel);
            this.drawItemWithText(g1, this.inputCells[1].x, this.inputCells[1].y, this.reserveItems[1], this.inputCells[1].hoverIndex >= 0,
                    CharacterNames.resultLabel);

            // tick / 3 % 3 cycles through 0, 1, 2, so the sprite's x steps 65, 64, 63 and repeats
            // every 9 ticks.
            SpriteCache.drawClient(g1, 95, 0, 65 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);

            // The locked notice takes the place of the price, and the price is drawn only while an
            // input is present.
            if (this.refreshPending) {
                if (this.cooldowns[0] == 0 || this.cooldowns[0] % 12 > 5) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g1, CharacterNames.lockedNotice, this.recipeTabs.x,
                            this.getLayoutType() + 70, 0, 0xfffff600, 0xff000000);
                }
            } else if (this.reserveItems[0] != null && (this.cooldowns[0] == 0 || this.cooldowns[0] % 12 > 5)) {
                // The price is orange when the player can afford it and red when not.
                if (Player.getInstance().gold >= this.cost) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g1, MathUtil.format(CharacterNames.costFormat,
                            MathUtil.formatNumber(this.cost)), this.recipeTabs.x, this.getLayoutType() + 70, 0, 0xffff8700,
                            0xff000000);
                } else {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g1, MathUtil.format(CharacterNames.costFormat,
                            MathUtil.formatNumber(this.cost)), this.recipeTabs.x, this.getLayoutType() + 70, 0, 0xffff0000,
                            0xff000000);
                }
            }

            this.drawSprite(g1, this.inputCells[2]);

            // Row i, column j reads outputSlots[i * cellCount + j], so slots fill row by row from
            // the top left.
            for (int i = 0; i < this.inputCells[2].stepCount; i++) {
                for (int j = 0; j < this.inputCells[2].cellCount; j++) {
                    this.drawItemPlainWithText(g1, j * this.inputCells[2].step, i * this.inputCells[2].step,
                            this.outputSlots[i * this.inputCells[2].cellCount + j],
                            i * this.inputCells[2].stepCount + j == this.inputCells[2].hoverIndex, "");
                }
            }

            this.drawEntity(g1);

            if (this.effect != null) {
                // Centred on the preview cell: its top-left corner plus half a cell step.
                this.effect.drawFrame(g1, this.inputCells[1].x + this.inputCells[1].step / 2,
                        this.inputCells[1].y + this.inputCells[1].step / 2);
            }
        } else {
            this.reloadItems();
        }
    }

    @Override
    public final Vector getShapes() {
        Vector shapes;
        // Outside state 0 the sliders get no touch shapes, so their ids 1001 to 1003 cannot fire.
        if (BaseListScreen.state != 0) {
            return shapes = super.getShapes();
        }

        shapes = super.getShapes();

        for (int i = 0; i < this.inputCells.length; i++) {
            // Ids follow the slider index: 1001 input, 1002 preview, 1003 output grid.
            shapes.addElement(this.inputCells[i].newHandle(i + 1001, this));
        }

        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int action, int type) {
        // A close-button event (id 0) while the state equals childCount() hands the held items
        // back before the base handler runs.
        if (BaseListScreen.state == childCount() && event.id == 0) {
            super.releaseItems();
        }
        super.applyShape(event, action, type);

        if (BaseListScreen.state == 0) {
            switch (event.id) {
                // The input cell uses unlockLevel 1 and the other cells 10, and each tap moves the
                // hover marker to the tapped cell. With no input present, the tab is reset through
                // onTabSelected(2) and the player is told no craft item is set.
                case 1001:
                    unlockLevel = 1;
                    this.selectSlot(event.source, event.source.hoverIndex);
                    this.selected2 = addSlotFromCell(event, (Screen2) this, reserveItems[0]);
                    if (reserveItems[0] == null) {
                        onTabSelected(2);
                        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noCraftItem, -1);
                        return;
                    }
                    break;
                case 1002:
                    unlockLevel = 10;
                    this.selectSlot(event.source, event.source.hoverIndex);
                    this.selected2 = addSlotFromCell(event, (Screen2) this, reserveItems[1]);
                    return;
                case 1003:
                    // Any exception from reading the grid cell is swallowed, so the tap does
                    // nothing.
                    try {
                        unlockLevel = 10;
                        this.selectSlot(event.source, event.source.hoverIndex);
                        this.selected2 = addSlotFromCell(event, (Screen2) this, outputSlots[event.source.hoverIndex]);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // The close button (id 0) asks for confirmation. The confirmation returns as id
                // 2001 and sends the packet.
                case 0:
                case 2001:
                    attemptCraft(event.id == 0);
                default:
                    break;
            }
        }
    }

    @Override
    public final void fireEventFrom(int index, Object context, GameEntity caller) {
        super.fireEventFrom(index, context, caller);

        // Choosing a recipe rebuilds at once, even while the input name is unchanged.
        if (index == 1004) {
            buildRecipe();
        }
    }

    /**
     * Clears the hover marker on all three sliders before setting it on the tapped one, so only
     * one cell looks selected.
     */
    private void selectSlot(Slider slot, int index) {
        for (int i = 0; i < inputCells.length; i++) {
            inputCells[i].hoverIndex = -1;
        }
        slot.hoverIndex = index;
    }

    @Override
    public final void releaseItems() {
        super.releaseItems();
    }

    /**
     * The checks run in order: a pending refresh or too little gold blinks the price, and a
     * missing input blinks the hint. With showConfirm, a dialog holding the lower-cased recipe
     * name and the price is shown, and its button returns as event 2001. Otherwise packet -47
     * carries the input's category, its slot as a short, and the recipe index. Exceptions are only
     * logged.
     */
    private void attemptCraft(boolean showConfirm) {
        try {
            if (refreshPending || Player.getInstance().gold < cost) {
                cooldowns[0] = 50;
                return;
            } else if (reserveItems[0] == null) {
                cooldowns[1] = 50;
                return;
            } else if (reserveItems[0] == null) {
                Game2.getInstance().currentScreen.notifyMessage(CharacterNames.craftHint, 0xffff0000);
                return;
            }

            if (showConfirm) {
                String message = MathUtil.format(CharacterNames.craftConfirmFormat, recipeTabs.getSelectedText().toLowerCase());
                message += MathUtil.format(CharacterNames.craftCostFormat, MathUtil.formatNumber(cost));
                (Game2.getInstance()).currentScreen.addButton(message, 2001, this);
                return;
            }

            Packet craftPacket;
            (craftPacket = new Packet((byte) -47)).writeValue(reserveItems[0].category);
            craftPacket.writeShort(reserveItems[0].slot);
            craftPacket.writeValue(recipeTabs.model.selectedIndex);
            craftPacket.flushIfConnected();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }
}
