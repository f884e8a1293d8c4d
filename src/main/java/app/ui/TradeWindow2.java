/*
 * Serves as an ItemMenu tab that combines two bag items. The first picked item lands in
 * leftItems[0] and the second in rightItems[0]. In phase 0, update rebuilds a preview item in
 * leftItems[1] every frame when both items share a template slot. The side selector chooses which
 * item is the base. Confirming checks the preview and stat 829 against requiredGold, then opens a
 * prompt whose event 2001 sends a type C -25 packet with both items' category and slot. The
 * cooldowns blink warning lines. onExit puts both items back into their own bag slots.
 */
package app.ui;

import java.util.Vector;

public final class TradeWindow2
        extends ItemMenu {
    /**
     * leftItems[0] is the first item and leftItems[1] is the preview built by buildTrade.
     * rightItems holds the one other item.
     */
    public Item3[] leftItems;
    public Item3[] rightItems;

    private GridSlider[] slotButtons2;
    private Button confirmButton;
    /**
     * round is shown one-based in drawSelf. phase 0 means editing, and any higher phase changes
     * the confirm label and text. onTabSelected resets phase to 0.
     */
    public int round;
    public int phase;
    /**
     * pickSlot records which of the three slots (1 to 3) was last clicked.
     */
    public int pickSlot;
    /**
     * cooldowns[0] blinks the cost line and cooldowns[1] blinks the prompt. confirmTrade sets them
     * to 50, and update counts them down to 0.
     */
    public int[] cooldowns;
    public WorldObject effect;

    private ListItem[] readyButtons;
    private Group sideSelector;
    /**
     * requiredGold is compared with stat 829 and shown in the cost text. reward is only displayed.
     */
    private int requiredGold;
    private int reward;

    public TradeWindow2(BattleScreen screen) {
        super(screen, new String[]{CharacterNames.textOB, CharacterNames.characterTab});
        this.slotButtons2 = new GridSlider[3];
        this.leftItems = new Item3[2];
        this.rightItems = new Item3[1];
        // reserveItems refers to the same array as rightItems, so the base class and this class
        // share rightItems[0].
        this.reserveItems = this.rightItems;
        this.cooldowns = new int[2];
        this.readyButtons = new ListItem[2];
        this.requiredGold = 150;
        this.reward = 20;
        // Three slots sit at x 64, 134 and 204: the left item, the preview and the right item.
        // Their handles get ids 1001 to 1003.
        this.slotButtons2[0] = new GridSlider((byte) 1, 64, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
        this.slotButtons2[1] = new GridSlider((byte) 1, 134, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
        this.slotButtons2[2] = new GridSlider((byte) 1, 204, this.getLayoutType() + 20, 32, 32, 32, 1, 1);
        this.confirmButton = addTextNode(width - 70, height - 33, CharacterNames.textOB, this, 0, -8);
        addChildAt(this.confirmButton, 0);
        // Group 200 starts at 0. Value 0 makes leftItems[0] the base, and any other value makes
        // rightItems[0] the base, in both buildTrade and the packet order.
        this.sideSelector = new Group(200, 0);
        this.readyButtons[0] = addMarker(104, this.getLayoutType() + 70, CharacterNames.textOH, this, this.sideSelector);
        this.readyButtons[1] = addMarker(104, this.getLayoutType() + 90, CharacterNames.textOI, this, this.sideSelector);
        addChildAt(this.readyButtons[0], 0);
        addChildAt(this.readyButtons[1], 0);
    }

    @Override
    public final void bindItems(Item3[] candidates) {
        // Null entries are skipped. An item is listed only if it is unlocked and tradeable, has
        // count 14 or more, and has a non-empty name. For example, count 13 is left out.
        for (int i = 0; i < candidates.length; ++i) {
            Item3 item;
            if (candidates[i] != null && !(item = candidates[i]).locked && !item.locked && item.isTradeable()
                    && item.count >= 14 && item.name.length() > 0) {
                this.itemBuffer.add(candidates[i]);
            }
        }
    }

    /**
     * Puts each right-hand item back into its own bag at its own slot and empties the
     * right-hand slot.
     */
    private void returnRightItems() {
        for (int i = 0; i < this.rightItems.length; ++i) {
            if (this.rightItems[i] == null) continue;
            int slot = this.rightItems[i].slot;
            Player.getInstance().slotsOf(this.rightItems[i].category)[slot] = this.rightItems[i];
            this.rightItems[i] = null;
        }
    }

    /**
     * Entries are matched on values[0]. The first match gets addValue(r.values[1]), and r itself
     * is not added. For example, with (370,3) in the vector and r as (370,2), the existing entry
     * receives addValue(2). With no match, r is appended.
     */
    private static void mergeItem(Vector vector, ItemRef2 r) {
        for (int i = 0; i < vector.size(); ++i) {
            if (((ItemRef2) vector.get(i)).values[0] != r.values[0]) continue;
            ((ItemRef2) vector.get(i)).addValue(r.values[1]);
            return;
        }
        vector.add(r);
    }

    // Builds the preview item: refs of kind 18 from both items are merged,
    // kind 17 refs of the other item are mapped to the matching kind 18 definition.
    private void buildTrade(Item3 ownItem, Item3 otherItem) {
        this.leftItems[1] = ownItem.copy();
        Vector kept = new Vector<>();
        ItemRef2 goldRef = null;
        Vector goldRefs = new Vector<>();
        ItemRef2[] refs = this.leftItems[1].getEntries();
        for (int i = 0; i < refs.length; ++i) {
            // A 370 entry on the own item becomes goldRef and is given one more than its second
            // value. For example, 4 leads to setValue(5).
            if (refs[i].values[0] == 370) {
                ItemRef2 goldEntry = refs[i]; byte b = 1; goldRef = goldEntry;
                goldEntry.setValue(goldEntry.values[b] + 1);
            }
            // Kind 18 entries are split into goldRefs to be merged. Every other entry is kept
            // unchanged in kept.
            if (refs[i].getDefinition().kind == 18) {
                goldRefs.add(refs[i]);
                continue;
            }
            kept.add(refs[i]);
        }
        // When the own item has no kind 18 entry, a new "370,1,-1" entry serves as both goldRef
        // and the only member of goldRefs.
        if (goldRefs.size() == 0) {
            goldRef = new ItemRef2("370,1,-1");
            goldRefs.add(goldRef);
        }
        refs = otherItem.getEntries();
        Vector definitions = new Vector<>();
        // Every kind 18 definition is gathered so that kind 17 entries below can be matched to one
        // by label.
        for (int i = 0; i < Game2.getInstance().itemDefs.length; ++i) {
            if (Game2.getInstance().itemDefs[i].kind != 18) continue;
            definitions.add(Game2.getInstance().itemDefs[i]);
        }
        for (int i = 0; i < refs.length; ++i) {
            // The other item's 370 value is added to goldRef: 5 plus 3 gives setValue(8). If the
            // own item had kind 18 entries but no 370, goldRef is null, and the entry goes through
            // the kind checks instead.
            if (refs[i].values[0] == 370 && goldRef != null) {
                goldRef.setValue(goldRef.values[1] + refs[i].values[1]);
                continue;
            }
            // A kind 17 entry becomes a new "id,value,-1" entry for the first kind 18 definition
            // with the same label, merged by id. With no label match, the entry is dropped.
            if (refs[i].getDefinition().kind == 17) {
                for (int i1 = 0; i1 < definitions.size(); ++i1) {
                    if (!((ItemData) definitions.get(i1)).label.equals(refs[i].getDefinition().label))
                        continue;
                    mergeItem(goldRefs, new ItemRef2(((ItemData) definitions.get(i1)).id + "," + refs[i].values[1] + ",-1"));
                    break;
                }
                continue;
            }
            // Entries of any other kind from the other item are dropped. Only kind 18 entries are
            // merged.
            if (refs[i].getDefinition().kind != 18) continue;
            mergeItem(goldRefs, refs[i]);
        }
        // The merged kind 18 group follows the kept entries, and Item3.fromList of the whole list
        // becomes the preview's name.
        kept.addAll(goldRefs);
        this.leftItems[1].name = Item3.fromList(kept);
    }

    @Override
    public final void update() {
        super.update();
        // A bag item goes to the left slot while it is empty, then to the right; never to the preview.
        this.pendingItems = this.leftItems[0] == null ? this.leftItems : null;
        // State 0 is this combine tab. Any other state only reloads the item list.
        if (BaseListScreen.state == 0) {
            // The preview is cleared and rebuilt each frame in phase 0, so it always follows the
            // current items and side choice.
            if (this.phase == 0) {
                this.leftItems[1] = null;
                // When either item is missing, or their template slots differ, selected3 is set on
                // both markers and no preview is built. That leaves leftItems[1] null, which
                // confirmTrade rejects.
                if (this.leftItems[0] == null || this.rightItems[0] == null || this.leftItems[0].getTemplate().slot != this.rightItems[0].getTemplate().slot) {
                    for (int i = 0; i < this.readyButtons.length; ++i) {
                        ListItem ag1;
                        (ag1 = this.readyButtons[i]).selected3 = true;
                    }
                } else {
                    for (int i = 0; i < this.readyButtons.length; ++i) {
                        ListItem ag1;
                        (ag1 = this.readyButtons[i]).selected3 = false;
                    }
                    if (this.sideSelector.getValue() == 0) {
                        this.buildTrade(this.leftItems[0], this.rightItems[0]);
                    } else {
                        this.buildTrade(this.rightItems[0], this.leftItems[0]);
                    }
                }
            }
            String text = CharacterNames.textOB;
            this.confirmButton.label = text;
            // In phase 1 or higher, the confirm label becomes textOP and both markers get
            // selected3, whatever the items are.
            if (this.phase > 0) {
                String text2 = CharacterNames.textOP;
                this.confirmButton.label = text2;
                for (int i = 0; i < this.readyButtons.length; ++i) {
                    ListItem ag1;
                    (ag1 = this.readyButtons[i]).selected3 = true;
                }
            }
            for (int i = 0; i < this.slotButtons2.length; ++i) {
                this.slotButtons2[i].scrollStep();
            }
        } else {
            this.reloadItems();
        }
        // The effect advances once per frame and is dropped when finished. drawSelf centers it on
        // the preview slot.
        if (this.effect != null) {
            this.effect.advance();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
        for (int i = 0; i < this.cooldowns.length; ++i) {
            if (this.cooldowns[i] <= 0) continue;
            --this.cooldowns[i];
        }
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        if (this.childCount() <= 0) {
            this.drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte) 2, this.paused2);
        } else {
            super.drawSelf(graphics);
        }
        if (BaseListScreen.state == 0) {
            // A zero cooldown always shows the text. While counting down, the text shows only when
            // the value mod 12 is above 5. For example, 47 gives 11 and shows, while 50 gives 2
            // and hides, so it blinks six frames on and six off.
            if (this.cooldowns[1] == 0 || this.cooldowns[1] % 12 > 5) {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.textOF, this.width / 2, this.getLayoutType() + 11, 2, -10831436, -16777216);
            }
            this.drawItemWithText(graphics, this.slotButtons2[0].x, this.slotButtons2[0].y, this.leftItems[0], this.slotButtons2[0].hoverIndex >= 0, CharacterNames.equipment);
            this.drawItemWithText(graphics, this.slotButtons2[1].x, this.slotButtons2[1].y, this.leftItems[1], this.slotButtons2[1].hoverIndex >= 0, CharacterNames.preview);
            this.drawItemPlainWithText(graphics, this.slotButtons2[2].x, this.slotButtons2[2].y, this.rightItems[0], this.slotButtons2[2].hoverIndex >= 0, CharacterNames.equipment);
            TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.qh, this.slotButtons2[0].x + 15, this.slotButtons2[0].y + 37, 2, -1, -16777216);
            TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.qi, this.slotButtons2[2].x + 15, this.slotButtons2[2].y + 37, 2, -1, -16777216);
            if (this.effect != null) {
                this.effect.drawFrame(graphics, this.slotButtons2[1].x + this.slotButtons2[1].step / 2, this.slotButtons2[1].y + this.slotButtons2[1].step / 2);
            }
            // The two arrows use the same tick / 3 % 3 offset in opposite directions, so they move
            // toward and away from the preview slot.
            SpriteCache.drawClient(graphics, 95, 0, 103 + Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
            SpriteCache.drawClient(graphics, 95, -360, 174 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
            int i = this.getLayoutType() + 98;
            if (this.cooldowns[0] == 0 || this.cooldowns[0] % 12 > 5) {
                String text = MathUtil.format(CharacterNames.textKd, MathUtil.formatNumber(this.requiredGold));
                // Stat 829 is the amount checked against requiredGold. The line turns red (-65536)
                // only when a preview exists and the stat is short.
                int gold = Player.getInstance().getStat(829);
                if (this.phase > 0) {
                    if (this.phase == 1) {
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.textON, this.width / 2, i, 2, -2560, -16777216);
                    } else {
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.textOO, this.width / 2, i, 2, -1, -16777216);
                    }
                } else if (this.leftItems[1] != null) {
                    if (gold < this.requiredGold) {
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, text + MathUtil.format(CharacterNames.textJp, MathUtil.formatNumber(gold)), this.readyButtons[0].x - 30, this.readyButtons[1].y + 26, 0, -65536, -16777216);
                    } else {
                        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, text + MathUtil.format(CharacterNames.textJp, MathUtil.formatNumber(gold)), this.readyButtons[0].x - 30, this.readyButtons[1].y + 26, 0, -6488, -16777216);
                    }
                } else {
                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, text + MathUtil.format(CharacterNames.textJp, MathUtil.formatNumber(gold)), this.readyButtons[0].x - 30, this.readyButtons[1].y + 26, 0, -6488, -16777216);
                }
            }
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.textOJ, MathUtil.formatNumber(this.reward)), this.readyButtons[0].x - 30, this.readyButtons[1].y + 40, 0, -6488, -16777216);
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.textOK, this.readyButtons[0].x - 30, this.readyButtons[1].y + 54, 0, -6488, -16777216);
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.qg, this.readyButtons[0].x - 30, this.readyButtons[1].y + 68, 0, -6488, -16777216);
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.textOL, this.readyButtons[0].x - 30, this.readyButtons[1].y + 82, 0, -6488, -16777216);
            // round is stored zero-based and shown plus one.
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.rU, (long) (this.round + 1)), this.readyButtons[0].x - 30, this.readyButtons[1].y + 96, 0, -6488, -16777216);
        }
    }

    @Override
    public final Vector getShapes() {
        Vector vector;
        if (BaseListScreen.state == 0) {
            vector = super.getShapes();
            for (int i = 0; i < this.slotButtons2.length; ++i) {
                // Handle ids are the slot index plus 1001, so 1001 to 1003 reach applyShape.
                vector.addElement(this.slotButtons2[i].newHandle(i + 1001, (GameEntity) this));
            }
        } else {
            vector = super.getShapes();
        }
        return vector;
    }

    @Override
    public final void onTabSelected(int state) {
        super.onTabSelected(state);
        this.phase = 0;
    }

    @Override
    public final void applyShape(UiEvent r, int x, int y) {
        // A click with id 0 while state equals the child count runs onExit first, returning the
        // items, before the base class handles it.
        if (BaseListScreen.state == this.childCount() && r.id == 0) {
            this.onExit();
        }
        super.applyShape(r, x, y);
        // Slot clicks and confirm are handled only on the combine tab.
        if (BaseListScreen.state != 0) {
            return;
        }
        switch (r.id) {
            default: {
                return;
            }
            // Clicking the left slot highlights only that slot. If it is empty, the view switches
            // to tab 2 with a notice so an item can be picked.
            case 1001: {
                this.pickSlot = 1;
                this.selectSlot(r.source, r.source.hoverIndex);
                this.selected2 = this.addSlotFromCell(r, (Screen2) this, this.leftItems[0]);
                if (this.leftItems[0] == null) {
                    this.onTabSelected(2);
                    Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textOG, -1);
                    return;
                }
                return;
            }
            case 1002: {
                this.pickSlot = 2;
                this.selectSlot(r.source, r.source.hoverIndex);
                this.selected2 = this.addSlotFromCell(r, (Screen2) this, this.leftItems[1]);
                return;
            }
            case 1003: {
                try {
                    this.pickSlot = 3;
                    this.selectSlot(r.source, r.source.hoverIndex);
                    // hoverIndex indexes rightItems, which has one entry. Any other index throws,
                    // and the catch returns.
                    if (this.rightItems[r.source.hoverIndex] != null) {
                        this.selected2 = this.addSlotFromCell(r, (Screen2) this, this.rightItems[r.source.hoverIndex]);
                        return;
                    }
                    this.onTabSelected(2);
                    Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textOG, -1);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // Id 0 is the confirm button, and it opens the prompt rather than sending.
            case 0: {
                this.confirmTrade(true);
                return;
            }
            // Event 2001 comes from the confirmation prompt. It falls out of the switch to
            // confirmTrade(false), which sends.
            case 2001: {
            }

        }
        this.confirmTrade(false);
    }

    /**
     * Every slider's hoverIndex is cleared so only the clicked slot is highlighted.
     */
    private void selectSlot(Slider slider, int index) {
        for (int i = 0; i < this.slotButtons2.length; ++i) {
            this.slotButtons2[i].hoverIndex = -1;
        }
        slider.hoverIndex = index;
    }

    @Override
    public final void onExit() {
        super.onExit();
        // The left item and the right items go back to their own bags and slots.
        if (this.leftItems[0] != null) {
            // The left item goes back to its own category and slot. Clearing the field afterward
            // means a second onExit does not return it twice.
            Player.getInstance().slotsOf(this.leftItems[0].category)[this.leftItems[0].slot] = this.leftItems[0];
            this.leftItems[0] = null;
        }
        this.returnRightItems();
    }

    // With confirmed == true a confirmation dialog is shown; its event 2001 calls back with confirmed == false,
    // which sends the request.
    private void confirmTrade(boolean confirmed) {
        try {
            Packet packet;
            Item3 source;
            // Confirm in a later phase only returns to phase 0 and sends nothing.
            if (this.phase > 0) {
                this.phase = 0;
                return;
            }
            // With no preview, the prompt blinks. With stat 829 short, the cost line blinks. For
            // example, 120 against 150 sets cooldowns[0] to 50.
            if (this.leftItems[1] == null) {
                this.cooldowns[1] = 50;
                return;
            }
            if (Player.getInstance().getStat(829) < this.requiredGold) {
                this.cooldowns[0] = 50;
                return;
            }
            if (!confirmed) {
                packet = Packet.createTypeC((byte) -25);
                // The base item's category and slot go first, matching the base chosen by the side
                // selector in buildTrade.
                if (this.sideSelector.getValue() == 0) {
                    packet.writeValue(this.leftItems[0].category);
                    packet.writeShort(this.leftItems[0].slot);
                    packet.writeValue(this.rightItems[0].category);
                    packet.writeShort(this.rightItems[0].slot);
                } else {
                    packet.writeValue(this.rightItems[0].category);
                    packet.writeShort(this.rightItems[0].slot);
                    packet.writeValue(this.leftItems[0].category);
                    packet.writeShort(this.leftItems[0].slot);
                }
                packet.flushIfConnected();
                return;
            }
            // The entries scanned are those of the item that is not the base.
            if (this.sideSelector.getValue() == 0) {
                source = this.rightItems[0];
            } else {
                source = this.leftItems[0];
            }
            ItemRef2[] refs = source.getEntries();
            for (int i = 0; i < refs.length; ++i) {
                if ((refs[i].values[0] != 298 && refs[i].values[0] != 350) || refs[i].values[1] <= 0)
                    continue;
                Game2.getInstance().currentScreen.addButton(MathUtil.format(CharacterNames.textOM, MathUtil.formatNumber(this.requiredGold)), 2001, this);
                return;
            }
            Game2.getInstance().currentScreen.addButton(MathUtil.format(CharacterNames.textOM, MathUtil.formatNumber(this.requiredGold)), 2001, this);
        } catch (Exception e) {
            // Any exception in this method is logged and the trade stays as it is.
            MathUtil.logError(e);
        }
    }
}
