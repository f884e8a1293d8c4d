/*
 * Shows a three-tab social panel: tab 0 lists BattleScreen.contactList entries, tab 1 its pending
 * entries, and tab 2 the local player followed by BattleScreen's buttons. Each of the first two
 * tabs can be narrowed by a toggle, stored per player id, to highlighted or pinned entries. Each
 * rebuild sorts the list and gives every row a checkbox and a Marker hit area. getShapes hands out
 * hit areas for visible checkboxes, the tab strip and the list. applyShape switches tabs, ticks
 * boxes, sends per-row packets or opens a row menu whose choices return through fireEventFrom.
 * currentList follows the selected tab, and most of the panel acts only while BaseListScreen.state
 * is 0.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

public final class SocialScreen extends MainMenu {
    private String[] tabLabels = CharacterNames.socialTabLabels;
    private Panel2 tabs;
    private Slider[] listViews;
    private Slider[][] itemViews;
    private Vector currentList;
    private boolean useDefaultBackground = true;
    private Vector friends = new Vector();
    private Vector enemies = new Vector();
    private Vector players = new Vector();
    private CheckBox friendToggle;
    private CheckBox enemyToggle;
    private static int selectedTab;
    private CheckBox[][] itemButtons;
    private int rowHeight;

    public SocialScreen(BattleScreen sceneManager) {
        super(sceneManager, 4, new String[]{CharacterNames.relation});
        this.sceneManager = sceneManager;
        paused2 = false;
        enter(300, 220);
        // The tab strip sits 6 below the layout top and is 20 narrower than the window; 1001 is
        // the event id on which applyShape switches tabs.
        this.tabs = new Panel2(new ChoiceList(1001, this.tabLabels), 10, getLayoutType() + 6, this.width - 8 - 12, 33, this);
        this.tabs.extent = getLayoutX() - 12;
        this.friendToggle = addText(34, getLayoutType() + getLayoutX() - 20, CharacterNames.addButtonText, 100);
        Button removeSelectedButton;
        (removeSelectedButton = addTextNode(this.width - 68, getLayoutType() + getLayoutX() - 23, CharacterNames.removeButtonText, this, 1004, 7)).setSize(60, 20);
        // The remove-selected button (event 1004) is registered with tabs 0 and 1, whose rows have
        // checkboxes. The remove-blocked button (event 1005) is registered only with tab 0, the
        // tab whose friends list it scans.
        this.tabs.addItem(removeSelectedButton, 0);
        this.tabs.addItem(removeSelectedButton, 1);
        Button removeBlockedButton;
        (removeBlockedButton = addTextNode(this.width - 132, getLayoutType() + getLayoutX() - 23, CharacterNames.removeBlockedButtonText, this, 1005, 7)).setSize(60, 20);
        this.tabs.addItem(removeBlockedButton, 0);
        // The saved state is read before applySlot runs, because applySlot filters on it and
        // writes it back under the same key.
        this.friendToggle.checked = ArchiveLoader.loadFlag("friend" + Player.getInstance().playerId);
        this.tabs.addItem(this.friendToggle, 0);
        this.enemyToggle = addText(9, getLayoutType() + getLayoutX() - 20, CharacterNames.addButtonText, 100);
        // This key must match the one saveSlotStates writes, spelling included, or the saved
        // filter is never read back.
        this.enemyToggle.checked = ArchiveLoader.loadFlag("enermy" + Player.getInstance().playerId);
        this.tabs.addItem(this.enemyToggle, 1);
        Button iconButton;
        // Event 1002 from this button is accepted by applyShape without any action.
        this.tabs.addItem(iconButton = addTextNode(9, getLayoutType() + getLayoutX() - 22, "", this, 1002, 65), 0);
        // The inner tabs sit on page 0: their controls are that page's too, so the message page,
        // whose controls share these places, hides them. onTabSelected reselects the inner tab there.
        addChildAt(removeSelectedButton, 0);
        addChildAt(removeBlockedButton, 0);
        addChildAt(this.friendToggle, 0);
        addChildAt(this.enemyToggle, 0);
        addChildAt(iconButton, 0);
        // Per-row arrays exist for the two checkbox tabs only; listViews has a third slot for the
        // players tab.
        this.itemButtons = new CheckBox[2][];
        this.itemViews = new Slider[2][];
        this.listViews = new Slider[3];
        // Both lists are built here so listViews[0] and listViews[1] exist before update and
        // drawSelf index them.
        this.applySlot();
        this.saveSlotStates();
        // players is filled only here, so row 0 is always the local player.
        this.players.clear();
        this.players.add(Player.getInstance());
        this.players.addAll(BattleScreen.getInstance().buttons);
        // Player rows are 42 pixels apart in a 126-pixel view, three at a time.
        this.listViews[2] = new Slider((byte)1, 8, getLayoutType() + 30, this.width - 8 - 8, 126, 42, this.players.size());
        this.tabs.addItem(this.baseButtons[0]);
        // currentList stays null until this call reaches updateCurrentList, which happens only
        // while BaseListScreen.state is 0; drawSelf reads it only in that state too.
        this.onTabSelected(0);
    }

    /**
     * Rebuilds tab 0. It copies contactList, keeping only highlighted entries while the friend
     * toggle is on, saves the toggle, sorts with RankedName.ORDER and replaces the list view and
     * per-row controls.
     */
    private void applySlot() {
        // Clearing the same Vector rather than replacing it keeps currentList valid when it
        // already points at friends.
        this.friends.clear();
        if (this.friendToggle.checked) {
            for(int i = 0; i < BattleScreen.getInstance().contactList.size(); ++i) {
                RankedName entry;
                if ((entry = (RankedName)BattleScreen.getInstance().contactList.elementAt(i)).highlighted) {
                    this.friends.add(entry);
                }
            }
        } else {
            this.friends.addAll(BattleScreen.getInstance().contactList);
        }

        ArchiveLoader.saveFlag("friend" + Player.getInstance().playerId, this.friendToggle.checked);
        Collections.sort(this.friends, RankedName.ORDER);
        this.rowHeight = 21;
        // Six rows of 21 pixels give a 126-pixel view.
        this.listViews[0] = new Slider((byte)1, 8, this.getLayoutType() + 30, this.width - 8 - 8, this.rowHeight * 6, this.rowHeight, this.friends.size());
        // One checkbox is created per filtered entry. Row i sits at y =
        // 2 + i * step of the list view.
        this.itemButtons[0] = new CheckBox[this.friends.size()];
        this.itemViews[0] = new Slider[this.friends.size()];

        // New checkbox objects replace the old arrays, so ticks made before a filter change are
        // dropped.
        for(int i = 0; i < this.friends.size(); ++i) {
            // With a step of 21, row 3's checkbox lands at y = 2 + 63 = 65 in list coordinates;
            // getShapes converts that to screen space.
            this.itemButtons[0][i] = new CheckBox(2, 2 + i * this.listViews[0].step, "", this, 0);
            // Each Marker takes its checkbox's size and is tied to listViews[0]; getShapes moves
            // it to the row's screen position before handing out its hit area.
            this.itemViews[0][i] = new Marker(0, 0, this.itemButtons[0][i].width, this.itemButtons[0][i].height, this.itemButtons[0][i].height, this.listViews[0]);
        }

    }

    /**
     * Does the same rebuild as applySlot for tab 1 over BattleScreen.pending. It keeps only pinned
     * entries while the enemy toggle is on and sorts with PinnedEntry.ORDER.
     */
    private void saveSlotStates() {
        this.enemies.clear();
        if (this.enemyToggle.checked) {
            for(int i = 0; i < BattleScreen.getInstance().pending.size(); ++i) {
                PinnedEntry pinned;
                if ((pinned = (PinnedEntry)BattleScreen.getInstance().pending.elementAt(i)).pinned) {
                    this.enemies.add(pinned);
                }
            }
        } else {
            this.enemies.addAll(BattleScreen.getInstance().pending);
        }

        ArchiveLoader.saveFlag("enermy" + Player.getInstance().playerId, this.enemyToggle.checked);
        Collections.sort(this.enemies, PinnedEntry.ORDER);
        this.rowHeight = 21;
        this.listViews[1] = new Slider((byte)1, 8, this.getLayoutType() + 30, this.width - 8 - 8, this.rowHeight * 6, this.rowHeight, this.enemies.size());
        // One checkbox is created per filtered entry.
        this.itemButtons[1] = new CheckBox[this.enemies.size()];
        this.itemViews[1] = new Slider[this.enemies.size()];

        // Row positions use the new listViews[1].step, so the view must be created before this
        // loop.
        for(int i = 0; i < this.enemies.size(); ++i) {
            this.itemButtons[1][i] = new CheckBox(2, 2 + i * this.listViews[1].step, "", this, 0);
            this.itemViews[1][i] = new Marker(0, 0, this.itemButtons[1][i].width, this.itemButtons[1][i].height, this.itemButtons[1][i].height, this.listViews[1]);
        }

    }

    @Override
    public final void onExit() {
        super.onExit();
    }

    /**
     * The superclass sees every event. onCommand and the cases below run only while
     * BaseListScreen.state is 0.
     */
    @Override
    public final void fireEventFrom(int index, Object data, GameEntity callback) {
        super.fireEventFrom(index, data, callback);
        if (BaseListScreen.state != 0) {
            return;
        }
        onCommand(index, data);
        switch (index) {
            // Rebuilds both filtered lists and stores both toggle flags; 100 is also the value
            // passed when both toggles are created.
            case 100:
                this.applySlot();
                this.saveSlotStates();
                return;
            // Accepts the chosen friend request, as the friends screen does.
            case 2000:
                BattleScreen.sendFriendRequest(this.getPlayerName(((ChoiceList)data).id));
                return;
            case 2001:
                // getPlayerName treats model.id as a row index into currentList; a bad index is
                // logged there and yields an empty name.
                ChoiceList model = (ChoiceList)data;

                try {
                    // Sends the same per-tab packets as playMusicForSlot, for one row; nothing is
                    // sent on the players tab.
                    if (this.tabs.getSelectedIndex() == 0) {
                        Packet packet;
                        (packet = new Packet((byte)76)).writeString(this.getPlayerName(model.id));
                        packet.flushIfConnected();
                    } else if (this.tabs.getSelectedIndex() == 1) {
                        Packet packet;
                        (packet = new Packet((byte)-18)).writeString(this.getPlayerName(model.id));
                        packet.flushIfConnected();
                    }
                } catch (Exception e) {
                    MathUtil.logError(e);
                    return;
                }
            // A 2001 choice that did not fail falls through to here and returns.
            case 2002:
            case 2003:
            case 2004:
            case 2006:
            default:
                return;
            case 2005:
                model = (ChoiceList)data;

                try {
                    BattleScreen.getInstance();
                    // Sends a notice naming the chosen row's player; a failure is logged and ends
                    // the switch.
                    BattleScreen.sendNotice(this.getPlayerName(model.id));
                    break;
                } catch (Exception e) {
                    MathUtil.logError(e);
                    break;
                }
            case 2007:
                break;
            case 2008:
                model = (ChoiceList)data;
                BattleScreen.getInstance();
                this.getPlayerName(model.id);
        }

    }

    @Override
    public final void changeState(int index) {
    }

    /**
     * Draws the frame, then, only while BaseListScreen.state is 0, the tab strip, the visible rows
     * of the selected list, the controls and a row count.
     */
    @Override
    public final void drawSelf(Graphics graphics) {
        if (this.useDefaultBackground) {
            super.drawSelf(graphics);
        } else {
            drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.relation, (byte)2, this.paused2);
        }

        if (BaseListScreen.state != 0) {
            return;
        }

        try {
            this.tabs.draw(graphics);
            // drawAt moves the drawing origin to the list area, 22 below the layout top, so the
            // row code below works in list coordinates.
            this.drawAt(graphics, this.x + 4, this.y + this.getLayoutType() + 22);
            this.drawSprite(graphics, this.listViews[this.tabs.getSelectedIndex()]);

            // Every step is walked but only those the view reports visible are drawn. A row's top
            // is i * step, so row 4 of a 21-pixel list starts at 84.
            for(int i = 0; i < this.listViews[this.tabs.getSelectedIndex()].stepCount; ++i) {
                if (this.listViews[this.tabs.getSelectedIndex()].isIndexVisible(i)) {
                    // The players tab skips this border because its rows draw their own highlight.
                    if (i == this.listViews[this.tabs.getSelectedIndex()].hoverIndex && this.tabs.getSelectedIndex() != 2) {
                        SpriteCache.drawBorder(graphics, 0, i * this.listViews[this.tabs.getSelectedIndex()].step, this.listViews[this.tabs.getSelectedIndex()].width, this.listViews[this.tabs.getSelectedIndex()].step - 1);
                    }

                    switch (this.tabs.getSelectedIndex()) {
                        case 0: {
                            RankedName entry = (RankedName)this.currentList.elementAt(i);

                            try {
                                // A highlighted entry takes the first icon whatever its priority;
                                // otherwise priority 1 picks the second and anything else the
                                // third.
                                if (entry.highlighted) {
                                    SpriteCache.drawClient(graphics, 302, 0, 22, 6 + i * this.listViews[this.tabs.getSelectedIndex()].step, 20);
                                } else if (entry.priority == 1) {
                                    SpriteCache.drawClient(graphics, 304, 0, 22, 6 + i * this.listViews[this.tabs.getSelectedIndex()].step, 20);
                                } else {
                                    SpriteCache.drawClient(graphics, 303, 0, 22, 6 + i * this.listViews[this.tabs.getSelectedIndex()].step, 20);
                                }

                                // The pressed row's text moves one pixel right and one up, from
                                // (34, 11) to (35, 10) within the row.
                                if (i == this.listViews[this.tabs.getSelectedIndex()].pendingIndex) {
                                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, entry.label + (entry.priority == 2 ? CharacterNames.blockedSuffix : ""), 35, 10 + i * this.listViews[this.tabs.getSelectedIndex()].step, 0, -3089954, -16777216);
                                } else {
                                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, entry.label + (entry.priority == 2 ? CharacterNames.blockedSuffix : ""), 34, 11 + i * this.listViews[this.tabs.getSelectedIndex()].step, 0, -3089954, -16777216);
                                }

                                // The origin is saved, shifted by the checkbox's offset for its
                                // drawSelf, then restored, so the next row still draws relative to
                                // the list.
                                int baseX = graphics.offsetX;
                                int baseY = graphics.offsetY;
                                this.drawAt(graphics, baseX + this.itemButtons[this.tabs.getSelectedIndex()][i].x, baseY + this.itemButtons[this.tabs.getSelectedIndex()][i].y);
                                this.itemButtons[this.tabs.getSelectedIndex()][i].drawSelf(graphics);
                                this.drawAt(graphics, baseX, baseY);
                            } catch (Exception e) {
                                // A failure in one friend row is logged and drawing goes on with
                                // the next row.
                                MathUtil.logError(e);
                            }
                            break;
                        }
                        case 1: {
                            PinnedEntry pinned;
                            // Pinned entries get a different icon. Text placement matches tab 0,
                            // but without the blocked suffix or the per-row catch.
                            if ((pinned = (PinnedEntry)this.currentList.elementAt(i)).pinned) {
                                SpriteCache.drawClient(graphics, 302, 0, 22, 6 + i * this.listViews[this.tabs.getSelectedIndex()].step, 20);
                            } else {
                                SpriteCache.drawClient(graphics, 304, 0, 22, 6 + i * this.listViews[this.tabs.getSelectedIndex()].step, 20);
                            }

                            if (i == this.listViews[this.tabs.getSelectedIndex()].pendingIndex) {
                                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, pinned.name, 35, 10 + i * this.listViews[this.tabs.getSelectedIndex()].step, 0, -1, -16777216);
                            } else {
                                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, pinned.name, 34, 11 + i * this.listViews[this.tabs.getSelectedIndex()].step, 0, -1, -16777216);
                            }

                            int baseX = graphics.offsetX;
                            int baseY = graphics.offsetY;
                            this.drawAt(graphics, baseX + this.itemButtons[this.tabs.getSelectedIndex()][i].x, baseY + this.itemButtons[this.tabs.getSelectedIndex()][i].y);
                            this.itemButtons[this.tabs.getSelectedIndex()][i].drawSelf(graphics);
                            this.drawAt(graphics, baseX, baseY);
                            break;
                        }
                        case 2: {
                            Player player = (Player)this.currentList.elementAt(i);
                            boolean selected = i == this.listViews[this.tabs.getSelectedIndex()].hoverIndex;
                            // Each player row is a 40-pixel tile in a 42-pixel step; a hovered row
                            // also gets an inset border 38 high.
                            drawTile(graphics, 0, i * this.listViews[this.tabs.getSelectedIndex()].step, this.listViews[this.tabs.getSelectedIndex()].width, 40, 46, 22, 23, 1);
                            if (selected) {
                                SpriteCache.drawBorder(graphics, 1, i * this.listViews[this.tabs.getSelectedIndex()].step + 1, this.listViews[this.tabs.getSelectedIndex()].width - 2, 38);
                            }

                            ImageRenderer.draw(graphics, player.getPortraitId(), 0, 10, i * this.listViews[this.tabs.getSelectedIndex()].step + 5, 83);
                            int color = i == this.listViews[this.tabs.getSelectedIndex()].hoverIndex ? -2560 : -1;
                            int textX = 46;
                            // Three text lines start 10 below the row top, 10 apart: row 1 with
                            // step 42 puts them at 52, 62 and 72.
                            int textY = i * this.listViews[this.tabs.getSelectedIndex()].step + 10;
                            // other players' rows shift by one pixel while pressed
                            if (i == this.listViews[this.tabs.getSelectedIndex()].pendingIndex && !player.name.equals(Player.getInstance().name)) {
                                ++textX;
                                ++textY;
                            }

                            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.playerInfoLabels[3] + " " + player.name, textX, textY, 0, color);
                            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.playerInfoLabels[5] + " " + player.getLevel(), textX, textY + 10, 0, color);
                            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.playerInfoLabels[4] + " " + player.getStatus(), textX, textY + 20, 0, color);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // rows after a failing one are skipped for this frame
        }

        // After the rows, the origin returns to the layout top for the count labels.
        this.drawEntity(graphics);
        this.drawAt(graphics, this.x + 4, this.y + this.getLayoutType());
        switch (this.tabs.getSelectedIndex()) {
            case 0:
                // Tabs 0 and 1 show the filtered list's size and draw their list frame; tab 2
                // shows the player count without one.
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.listCountLabel + this.currentList.size(), 112, this.getLayoutX() - 13, 0, -1);
                this.listViews[this.tabs.getSelectedIndex()].paintWithFrame(graphics, (Screen2)this);
                break;
            case 1:
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.listCountLabel + this.currentList.size(), 97, this.getLayoutX() - 13, 0, -1);
                this.listViews[this.tabs.getSelectedIndex()].paintWithFrame(graphics, (Screen2)this);
                break;
            case 2:
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.friendCountLabel + this.players.size(), 10, this.getLayoutX() - 10, 0, -1);
        }

    }

    /**
     * The tab strip and all three list views are ticked each frame, not only the selected one, and
     * only while BaseListScreen.state is 0.
     */
    @Override
    public final void update() {
        super.update();
        if (BaseListScreen.state == 0) {
            this.tabs.tick();

            for(int i = 0; i < this.listViews.length; ++i) {
                this.listViews[i].scrollStep();
            }

        }
    }

    /**
     * Builds this frame's hit areas: handles 8000 + row for checkboxes, then the tab strip's event
     * and the list handle 1003.
     */
    @Override
    public final Vector getShapes() {
        Vector vector = super.getShapes();
        if (!this.useDefaultBackground) {
            vector.removeElementAt(0);
        }

        if (BaseListScreen.state == 0) {
            // Only tabs 0 and 1 have checkbox rows, so the players tab adds no row handles.
            if (this.tabs.getSelectedIndex() < 2) {
                for(int i = 0; i < this.itemViews[this.tabs.getSelectedIndex()].length; ++i) {
                    int absX = this.listViews[this.tabs.getSelectedIndex()].x + this.itemButtons[this.tabs.getSelectedIndex()][i].x;
                    // Scrolling is taken off: with the list at y 60, row 2 of a 21-pixel list
                    // (checkbox y 44) and position 21, the box sits at 60 + 44 - 21 = 83.
                    int absY = this.listViews[this.tabs.getSelectedIndex()].y + this.itemButtons[this.tabs.getSelectedIndex()][i].y - this.listViews[this.tabs.getSelectedIndex()].position;
                    // only rows whose checkbox lies fully inside the list area get a handle
                    if (MathUtil.inRect(this.listViews[this.tabs.getSelectedIndex()].x, this.listViews[this.tabs.getSelectedIndex()].y, this.listViews[this.tabs.getSelectedIndex()].x + this.listViews[this.tabs.getSelectedIndex()].width, this.listViews[this.tabs.getSelectedIndex()].y + this.listViews[this.tabs.getSelectedIndex()].height, absX, absY) && MathUtil.inRect(this.listViews[this.tabs.getSelectedIndex()].x, this.listViews[this.tabs.getSelectedIndex()].y, this.listViews[this.tabs.getSelectedIndex()].x + this.listViews[this.tabs.getSelectedIndex()].width, this.listViews[this.tabs.getSelectedIndex()].y + this.listViews[this.tabs.getSelectedIndex()].height, absX + this.itemButtons[this.tabs.getSelectedIndex()][i].width, absY + this.itemButtons[this.tabs.getSelectedIndex()][i].height)) {
                        // The Marker is moved to that screen spot before newHandle, so its hit
                        // area follows scrolling.
                        this.itemViews[this.tabs.getSelectedIndex()][i].x = (short)absX;
                        this.itemViews[this.tabs.getSelectedIndex()][i].y = (short)absY;
                        vector.addElement(this.itemViews[this.tabs.getSelectedIndex()][i].newHandle(i + 8000, this));
                    }
                }
            }

            vector.addElement(this.tabs.getClickEvent());
            vector.addElement(this.listViews[this.tabs.getSelectedIndex()].newHandle(1003, this));
        }

        return vector;
    }

    /**
     * The superclass sees every event first. Checkbox ids are handled whatever
     * BaseListScreen.state is, the rest only when it is 0.
     */
    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        if (event.id >= 8000 && event.id < 9000) {
            // Row handles carry 8000 + row, so this range maps rows 0 to 999 back to their
            // checkbox on the selected tab.
            int index = event.id - 8000;
            this.itemButtons[this.tabs.getSelectedIndex()][index].checked = !this.itemButtons[this.tabs.getSelectedIndex()][index].checked;
        } else if (BaseListScreen.state == 0) {
            switch (event.id) {
                case 1001:
                    if (event.source.hoverIndex >= 0) {
                        // selectedTab is static, so onTabSelected restores this choice in any
                        // later SocialScreen too.
                        selectedTab = event.source.hoverIndex;
                        this.tabs.selectTab(event.source.hoverIndex);
                        // currentList has to follow the new tab before the next draw, because
                        // drawSelf casts its entries to that tab's type.
                        this.updateCurrentList();
                    }
                    break;
                case 1002:
                    break;
                case 1003:
                    if (event.source.hoverIndex >= 0) {
                        int index = event.source.hoverIndex;
                        Vector menu = new Vector();
                        String label = "";
                        if (this.tabs.getSelectedIndex() == 0) {
                            RankedName p;
                            // On tab 0 the entry is read from friends, which is currentList there.
                            // Priority 2 entries get options 2000 and 2001; lower priorities get a
                            // single 2001 option with another label.
                            if ((p = (RankedName)this.friends.elementAt(index)).priority == 2) {
                                menu.addElement(new ListEntry(2000, CharacterNames.menuItemFirst));
                                menu.addElement(new ListEntry(2001, CharacterNames.menuItemSecond));
                            }

                            if (p.priority < 2) {
                                menu.addElement(new ListEntry(2001, CharacterNames.menuItemThird));
                            }

                            // With chatFilter absent or empty the form-party entry is offered.
                            // With a non-empty one, an invite is offered only if it is restricted
                            // and lacks this name.
                            if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
                                if (BattleScreen.getInstance().chatFilter.isRestricted() && !BattleScreen.getInstance().chatFilter.contains(p.label)) {
                                    menu.addElement(new ListEntry(2005, CharacterNames.inviteToGroup));
                                }
                            } else {
                                menu.addElement(new ListEntry(2005, CharacterNames.formParty2));
                            }

                            // The menu title comes back from addMenuItems, which is given the
                            // row's name.
                            label = this.addMenuItems(menu, p.label);
                        } else if (this.tabs.getSelectedIndex() == 1) {
                            PinnedEntry pinned = (PinnedEntry)this.currentList.elementAt(index);
                            menu.addElement(new ListEntry(2001, CharacterNames.menuItemEnemy));
                            if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
                                if (BattleScreen.getInstance().chatFilter.isRestricted() && !BattleScreen.getInstance().chatFilter.contains(pinned.name)) {
                                    menu.addElement(new ListEntry(2005, CharacterNames.inviteToGroup));
                                }
                            } else {
                                menu.addElement(new ListEntry(2005, CharacterNames.formParty));
                            }

                            label = this.addMenuItems(menu, pinned.name);
                        } else if (this.tabs.getSelectedIndex() == 2) {
                            Player player;
                            // The local player's own row gets no entries and an empty title, but
                            // startMenu is still called.
                            if (!(player = (Player)this.currentList.elementAt(index)).equals(Player.getInstance())) {
                                if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
                                    if (BattleScreen.getInstance().chatFilter.isRestricted() && !BattleScreen.getInstance().chatFilter.contains(player.name)) {
                                        menu.addElement(new ListEntry(2005, CharacterNames.inviteToGroup));
                                    }
                                } else {
                                    menu.addElement(new ListEntry(2005, CharacterNames.formParty));
                                }

                                label = this.addMenuItems(menu, player.name);
                            }
                        }

                        this.startMenu(menu, label, index, x, y);
                    }
                    break;
                case 1004: {
                    int count = 0;

                    // Each ticked row on the selected tab sends its tab's packet through
                    // playMusicForSlot; when none is ticked a notice is shown instead.
                    for(int i = 0; i < this.itemButtons[this.tabs.getSelectedIndex()].length; ++i) {
                        if (this.itemButtons[this.tabs.getSelectedIndex()][i].checked) {
                            this.playMusicForSlot(i);
                            ++count;
                        }
                    }

                    if (count == 0) {
                        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noSelectionNotice, -65536);
                    }
                    break;
                }
                case 1005: {
                    int count = 0;

                    // This button is registered with tab 0 only, where currentList is friends, so
                    // index i names the same entry inside playMusicForSlot. The count of sent rows
                    // is reported even when it is zero.
                    for(int i = 0; i < this.friends.size(); ++i) {
                        if (((RankedName)this.friends.get(i)).priority == 2) {
                            this.playMusicForSlot(i);
                            ++count;
                        }
                    }

                    Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.removedCountFormat, String.valueOf(count)), -1);
                }
            }

        }
    }

    /**
     * tabs is null until the constructor builds it, so earlier calls do only the superclass part.
     * Later calls reapply the stored selectedTab and update currentList.
     */
    @Override
    public final void onTabSelected(int index) {
        super.onTabSelected(index);
        if (this.tabs != null && BaseListScreen.state == 0) {
            this.tabs.selectTab(selectedTab);
            this.updateCurrentList();
        }
    }

    /**
     * Points currentList at the selected tab's Vector; any other index leaves it unchanged.
     */
    private void updateCurrentList() {
        if (this.tabs != null) {
            switch (this.tabs.getSelectedIndex()) {
                case 0:
                    this.currentList = this.friends;
                    break;
                case 1:
                    this.currentList = this.enemies;
                    break;
                case 2:
                    this.currentList = this.players;
            }
        }

    }

    /**
     * Sends one packet carrying the row's name, with a message type chosen by the tab. The players
     * tab sends nothing, and any failure is only logged.
     */
    private void playMusicForSlot(int index) {

        try {
            if (this.tabs.getSelectedIndex() == 0) {
                Packet packet;
                (packet = new Packet((byte)76)).writeString(this.getPlayerName(index));
                packet.flushIfConnected();
            } else if (this.tabs.getSelectedIndex() == 1) {
                Packet packet;
                (packet = new Packet((byte)-18)).writeString(this.getPlayerName(index));
                packet.flushIfConnected();
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Looks up a row's name by index in the selected tab's list, reading players directly on tab
     * 2. An index outside the list makes elementAt throw, which is logged and turned into an empty
     * string.
     */
    private String getPlayerName(int index) {
        try {
            if (this.tabs.getSelectedIndex() == 0) {
                return ((RankedName)this.currentList.elementAt(index)).label;
            } else if (this.tabs.getSelectedIndex() == 1) {
                return ((PinnedEntry)this.currentList.elementAt(index)).name;
            } else {
                return this.tabs.getSelectedIndex() != 2 ? "" : ((Player)this.players.elementAt(index)).name;
            }
        } catch (Exception e) {
            MathUtil.logError(e);
            return "";
        }
    }
}
