/*
 * Runs a two-mode list screen driven by BaseListScreen.state. States 0 and 1 show an inner tab bar
 * over one of two listing lists, BattleScreen bars or tileTypes, with paging, a radio group and a
 * sell form. State 2 shows a unit tab bar whose grids come from unitsByTab and skillGroups, and
 * any state above 2 only reloads items. Each frame, update advances scrolling and highlights and
 * drawSelf paints the current mode. getShapes then builds UiEvent regions whose id ranges (7000,
 * 8000, 3000, 5000 and 1000-series) applyShape turns into packets, popups or dialogs. updateLayout
 * picks the active list objects that all of these share, and selectedIndex, selectedOption and
 * pendingSlot carry a choice from one click to its confirmation.
 */
package app.ui;

import java.util.Vector;

public final class ShopScreen extends InventoryPanel {

    /**
     * The bag unit picked for selling. Tab 1 draws it inside sellPanel, and the sell click (1010)
     * refuses to send without it. releaseItems writes it back into Player inventory at its own
     * slot and clears it.
     */
    public Item3 selectedUnit;
    /**
     * A row index into items2 in states 0 and 1, set by 7000 and 8000 events, or a cell index into
     * unitsByTab and skillGroups in state 2, set by 5000 events. The value -1 means nothing is
     * chosen. drawItem highlights the entry whose index matches.
     */
    public int selectedIndex = -1;
    /**
     * Zero-based page of the listing list, drawn as page + 1 beside statusText and sent by
     * sendBuyOrder. The first-page button and a group-1000 event reset it to 0; sendShopSelect
     * does not change it.
     */
    public int page;
    /**
     * Records how the last choice was made: 1 for a listing row, 2 for a row icon, 3 for the sell
     * panel.
     */
    public int selectMode;
    private Panel2 tabBar;
    /**
     * Fee table indexed by the sliders[1] selection. It has five entries, so that selection must
     * stay in 0..4. For example, index 2 gives a fee of 30, which is drawn, checked against Player
     * gold before selling and shown in the 1004 popup.
     */
    private int[] priceTable = {10, 20, 30, 60, 100};
    /**
     * sliders[0] is the slot-name dropdown on page 0, and its x and y anchor most other controls.
     * sliders[1] is the fee dropdown on page 1, and its selectedIndex feeds priceTable and the
     * sell packet.
     */
    private DropdownBox[] sliders = new DropdownBox[2];
    /**
     * Quantity typed for a sale. The sell click rejects a value of zero or less and writes the
     * value as a count in the sell packet.
     */
    public ActionItem quantityField;
    /**
     * Skill index inside a tab-2 group, taken from the event payload. It is -1 when no skill is
     * chosen, and both it and selectedIndex must match for a skill icon to be highlighted.
     */
    private int selectedOption = -1;
    /**
     * Radio group built with id 1000 over the seven ListItems. fireEventFrom copies its
     * selectedIndex into BattleScreen offsetX, which sendBuyOrder then sends.
     */
    private Group selectGroup;
    /**
     * Listing held between the remove prompt and its confirmation. The 2010 click passes it back
     * to sendRemoveItem without a prompt.
     */
    private Alert pendingItem;
    /**
     * First-page button (id 1011). The page number is drawn 56 px to its right on tab 0.
     */
    private Button statusText;
    private Button backButton3;

    /**
     * Points at BattleScreen bars or tileTypes, whichever updateLayout picks. Row r of
     * activeLayout and the button at index r both refer to items2[r].
     */
    public Alert[] items2;
    /**
     * Units per state-2 tab. A null entry means the tab has not loaded: refreshTab then marks it
     * in tabEmpty and requests it.
     */
    public Item3[][] unitsByTab;
    /**
     * Tab-2 groups, read by the same cell index as unitsByTab[2] and slotButtons3[2].
     */
    public SkillGroup[] skillGroups;

    /**
     * Button of the unit last bought through the 2000 confirmation. Each state-2 click clears it
     * first.
     */
    public Button focusedSlot;
    /**
     * Grid cell width in pixels, and each column starts at column * slotWidth. Touch mode triples
     * it to 306, which is why touch icon regions sit 241 px left of the button instead of 35.
     */
    public int slotWidth = 102;
    /**
     * Row height for grid tabs other than 2 and 3, which use a fixed 75 px.
     */
    public int slotHeight = 50;
    private int listWidth;
    public int rowSpacing = 75;
    /**
     * Cell index taken from the last 3000 event. Every state-2 click clears it.
     */
    private int pendingOption = -1;
    /**
     * True while a unit tab has no data. update, drawSelf and getShapes then stop early, so only
     * the tab bar stays clickable.
     */
    public boolean[] tabEmpty;
    /**
     * Copy of the 3000 cell index. The reset at the start of each state-2 click leaves it alone,
     * so it still names the unit when the 2000 confirmation arrives.
     */
    private int pendingSlot = -1;
    /**
     * Set by sendBuyOrder and sendConfirm, even if sending then fails. The constructor checks it
     * to avoid sending a second initial request after onTabSelected has already sent one.
     */
    private boolean requested;
    /**
     * X position of the tab-2 caption, set to half the width minus 22.
     */
    private int titleX = 0;
    /**
     * Selected state for the button of the tab-3 unit whose slot equals currentRank. Units at
     * other slots are always forced selected.
     */
    public boolean showSelected = false;
    /**
     * Compared with each tab-3 unit's slot. A lower slot gets the textSi label, a higher slot gets
     * textGG, and only an equal slot follows showSelected.
     */
    public int currentRank;
    /**
     * Start of the tab-3 time window, and -1 means unset. Together with rangeEnd it decides
     * between the window text and textQZ. With both at -1, now() >= -1 holds, so textQZ is drawn.
     */
    public long rangeStart = -1;
    public long rangeEnd = -1;
    /**
     * List layouts for inner tabs 0 and 1. layoutBars and layoutGrid rebuild them, and the active
     * fields below point to whichever pair the selected tab uses.
     */
    private Slider layoutTab0;
    private Slider layoutTab1;
    private Marker[] slotsTab0;
    private Marker[] slotsTab1;
    /**
     * Per-row markers of the active list. getShapes moves each one to its button's screen
     * position, and update reads its pendingIndex to highlight the button.
     */
    private Slider[] activeSlots;
    private Button[] slotButtonsTab0;
    private Button[] slotButtonsTab1;
    private Button[] activeButtons;
    private Slider activeLayout;

    /**
     * A 28 x 28 single-step frame at the sliders[0] position. Tab 1 draws selectedUnit in it, and
     * its handle is region 1002.
     */
    private Slider sellPanel;
    /**
     * Tab bar for state 2. Its tab count sizes unitsByTab, slotButtons3, slotLayouts, slotRows and
     * tabEmpty.
     */
    public Panel2 unitTabBar;
    /**
     * Per-tab grid scrollers, per-cell click areas and per-cell buttons. For a given tab, index i
     * means the same cell in all three.
     */
    public GridSlider[] slotRows;
    public Slider[][] slotLayouts;
    public Button[][] slotButtons3;

    @Override
    public final void bindItems(Item3[] items) {
        for (int index = 0; index < items.length; index++) {
            if ((items[index] != null) && (items[index].isValid())) {
                itemBuffer.add(items[index]);
            }
        }
    }

    /**
     * Builds the list request (opcode 101) with three body fields: the sliders[0] dropdown index,
     * BattleScreen offsetX and page as a short. A failure is logged and never thrown to the
     * caller.
     */
    public final void sendBuyOrder() {
        try {
            // Set before building the packet, so a failed send still counts as requested.
            requested = true;
            Packet requestPacket;
            (requestPacket = new Packet((byte) 101)).writeValue(sliders[0].model.selectedIndex);
            requestPacket.writeValue(BattleScreen.getInstance().offsetX);
            requestPacket.writeShort(page);
            requestPacket.flushIfConnected();
        } catch (Exception requestError) {
            MathUtil.logError(requestError);
        }
    }

    /**
     * Sends the same opcode-101 request for a given page. Its second field is read straight from
     * selectGroup.selectedIndex rather than offsetX, and it leaves page and requested unchanged.
     */
    private void sendShopSelect(int index) {
        try {
            Packet requestPacket;
            (requestPacket = new Packet((byte) 101)).writeValue(sliders[0].model.selectedIndex);
            requestPacket.writeValue(selectGroup.selectedIndex);
            requestPacket.writeShort(index);
            requestPacket.flushIfConnected();
        } catch (Exception requestError) {
            MathUtil.logError(requestError);
        }
    }

    /**
     * Sends an opcode-100 packet with an empty body, the request used for state 1. It sets
     * requested like sendBuyOrder.
     */
    public final void sendConfirm() {
        try {
            requested = true;
            new Packet((byte) 100).flushIfConnected();
        } catch (Exception requestError) {
            MathUtil.logError(requestError);
        }
    }

    /**
     * Rebuilds the tab-0 list with one row per BattleScreen bars entry. Each row gets a 26 x 20
     * button at x 158, y 4 + i * step and a marker of the same size tied to the layout. The arrays
     * are sized from bars at call time, so the method must run again when bars changes to keep
     * buttons, markers and items2 rows aligned. It ends in updateLayout so the active fields pick
     * up the new objects.
     */
    public final void layoutBars() {
        layoutTab0 = new Slider((byte) 1, 120, 60, width - 132, 150, 30, BattleScreen.getInstance().bars.length);
        slotButtonsTab0 = new Button[BattleScreen.getInstance().bars.length];
        slotsTab0 = new Marker[BattleScreen.getInstance().bars.length];
        for (int i = 0; i < BattleScreen.getInstance().bars.length; i++) {
            // For example, with a step of 30, row 2's button sits at y 64. getShapes reverses this
            // offset to place the row's icon region.
            slotButtonsTab0[i] = new Button(158, 4 + (i * layoutTab0.step), "", this, 1000, -5);
            slotButtonsTab0[i].setSize(26, 20);
            slotsTab0[i] = new Marker(0, 0, slotButtonsTab0[i].width, slotButtonsTab0[i].height, slotButtonsTab0[i].height, layoutTab0);
        }

        updateLayout();
    }

    /**
     * Does the same as layoutBars for tab 1, sized from BattleScreen tileTypes, then calls
     * updateLayout.
     */
    public final void layoutGrid() {
        layoutTab1 = new Slider((byte) 1, 120, 60, width - 132, 150, 30, BattleScreen.getInstance().tileTypes.length);
        slotButtonsTab1 = new Button[BattleScreen.getInstance().tileTypes.length];
        slotsTab1 = new Marker[BattleScreen.getInstance().tileTypes.length];
        for (int i = 0; i < BattleScreen.getInstance().tileTypes.length; i++) {
            slotButtonsTab1[i] = new Button(158, 4 + (i * layoutTab1.step), "", this, 1000, -5);
            slotButtonsTab1[i].setSize(26, 20);
            slotsTab1[i] = new Marker(0, 0, slotButtonsTab1[i].width, slotButtonsTab1[i].height, slotButtonsTab1[i].height, layoutTab1);
        }

        updateLayout();
    }

    /**
     * Builds both modes in a fixed order. bars and tileTypes are emptied before layoutBars and
     * layoutGrid, so both lists start with zero rows. tabBar must exist before any addToPage call,
     * and sliders[0] must exist before every control placed relative to it. The per-tab arrays
     * must be sized before onTabSelected, because refreshTab indexes them.
     */
    public ShopScreen(BattleScreen screen) {
        super(screen, CharacterNames.textListTl);
        slideIn(323);
        // Clears the shared listing arrays so no stale rows from an earlier screen are shown
        // before a response fills them.
        BattleScreen.getInstance().bars = new Alert[0];
        BattleScreen.getInstance().tileTypes = new Alert[0];
        tabBar = new Panel2(new ChoiceList(1001, new String[]{"", ""}), this);
        // Marks the inner tab bar sticky; the unit tab bar is marked sticky only in touch mode.
        tabBar.sticky = true;
        sliders[0] = new DropdownBox(18, 60, 85, 7, new ChoiceList(1000,
                Game2.getInstance().slotNames[Game2.getInstance().selectedSlot]), this, 0, true);
        addToPage(sliders[0], 0);
        // The seven radio items below sit 19 px apart, starting 38 px under the dropdown. The
        // group starts at the stored offsetX so the last choice is kept.
        selectGroup = new Group(1000, BattleScreen.getInstance().offsetX);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 38, CharacterNames.textGH, this, selectGroup), 0);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 57, CharacterNames.textGI, this, selectGroup), 0);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 76, CharacterNames.textGJ, this, selectGroup), 0);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 95, CharacterNames.textGK, this, selectGroup), 0);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 114, CharacterNames.textGL, this, selectGroup), 0);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 133, CharacterNames.textLx, this, selectGroup), 0);
        addToPage(new ListItem(sliders[0].x, sliders[0].y + 152, CharacterNames.textNc, this, selectGroup), 0);
        // The four paging buttons and their ids: 1012 goes to the previous page, 1011 to the
        // first, 1013 to the next and 1014 to the last.
        Button previousButton = new Button(186, getLayoutX() + 10, "", this,
                1012, 286);
        previousButton.angle = -360;
        addToPage(previousButton, 0);
        statusText = new Button(161, getLayoutX() + 10, "", this, 1011,
                287);
        statusText.angle = -360;
        addToPage(statusText, 0);
        Button nextButton = new Button(233, getLayoutX() + 10, "", this, 1013,
                286);
        addToPage(nextButton, 0);
        Button lastButton = new Button(258, getLayoutX() + 10, "", this,
                1014, 287);
        addToPage(lastButton, 0);
        layoutBars();
        // The sell controls below all go on page 1 and reuse the sliders[0] coordinates, because
        // addToPage hides whichever page is not selected.
        sellPanel = new Slider((byte) 0, sliders[0].x, sliders[0].y, 28, 28, 28, 1);
        Button sellButton;
        (sellButton = new Button(sliders[0].x + 35, sliders[0].y
                + 5, CharacterNames.sell, this, 1010, 15)).setSize(45, sellButton.height);
        addToPage(sellButton, 1);
        quantityField = new ActionItem(sliders[0].x, sliders[0].y + 45, 80, "", this);
        addToPage(quantityField, 1);
        ChoiceList priceModel;
        (priceModel = new ChoiceList(200)).labels = CharacterNames.textListSM;
        priceModel.selectedIndex = 0;
        sliders[1] = new DropdownBox(sliders[0].x, sliders[0].y
                + 105, 80, 5, priceModel, this, 1, true);
        addToPage(sliders[1], 1);
        layoutGrid();
        // baseButtons[0] is added to the tab bar on no page index, unlike the page controls.
        tabBar.addItem(baseButtons[0]);
        if (Game2.isTouchMode()) {
            slotWidth *= 3;
        }

        listWidth = 106;
        unitTabBar = new Panel2(new ChoiceList(1001, CharacterNames.textListTk), this);
        if (Game2.isTouchMode()) {
            unitTabBar.sticky = true;
        }

        // Each per-tab array holds one entry per unit tab, and all start empty or false.
        unitsByTab = new Item3[unitTabBar.getCount()][];
        slotButtons3 = new Button[unitTabBar.getCount()][];
        slotLayouts = new Slider[unitTabBar.getCount()][];
        slotRows = new GridSlider[unitTabBar.getCount()];
        tabEmpty = new boolean[unitTabBar.getCount()];
        // Back button with id 999, which applyShape turns into a platform ping in state 2.
        backButton3 = addTextNode(width - 54, height - 25, "", this, 999, 671);
        addChildAt(this.backButton3, 2);
        // Restores the state last recorded in BattleScreen scrollStep. This may already send the
        // list request and set requested.
        this.onTabSelected(BattleScreen.getInstance().scrollStep);
        // Sends the first request only if onTabSelected did not send one, using opcode 101 for
        // state 0 and opcode 100 for state 1.
        if (!this.requested) {
            if (BaseListScreen.state == 0) {
                this.sendBuyOrder();
            } else if (BaseListScreen.state == 1) {
                this.sendConfirm();
            }
        }

        titleX = this.width / 2 - 22;
        if (Game2.isDemo()) {
            // flagArray and visible are the same array, so both writes set flags on it.
            boolean[] flagArray = this.visible;
            this.visible[1] = true;
            flagArray[0] = true;
        }
    }

    /**
     * The inner tabs are pages 0 and 1: a control goes on the page too, so the item-list and bag
     * pages, whose controls share these places, hide it. onTabSelected reselects the inner tab.
     */
    private void addToPage(ClippedWidget widget, int tab) {
        tabBar.addItem(widget, tab);
        addChildAt(widget, tab);
    }

    @Override
    public final void update() {
        // Per-frame logic for the current mode. States 0 and 1 tick the inner tabs and scroll the
        // active list, while state 2 ticks the unit tabs and scrolls the current grid. Any state
        // above 2 calls reloadItems instead. An exception is logged and the frame carries on.
        try {
            super.update();
            if (BaseListScreen.state < 2) {
                tabBar.tick();
                // Each row steps its button and marker along with the list scroll, so the
                // highlight follows the marker's pendingIndex.
                activeLayout.scrollStep();
                for (int i = 0; i < activeButtons.length; i++) {
                    activeButtons[i].update();
                    activeSlots[i].scrollStep();
                    // A listing button is highlighted only while its slot holds a pending index.
                    if (activeSlots[i].pendingIndex != -1) {
                        activeButtons[i].highlighted = true;
                    } else {
                        activeButtons[i].highlighted = false;
                    }
                }
            } else if (BaseListScreen.state == 2) {
                unitTabBar.tick();
                // Returning here also skips the pointAtClose check at the end for as long as the
                // tab is empty.
                if (tabEmpty[unitTabBar.getSelectedIndex()]) {
                    return;
                }
                // A grid or button array can be null for a tab, and each access is guarded so that
                // case is skipped.
                if (slotRows[unitTabBar.getSelectedIndex()] != null) {
                    slotRows[unitTabBar.getSelectedIndex()].scrollStep();
                }
                if (slotButtons3[unitTabBar.getSelectedIndex()] != null) {
                    for (int i = 0; i < slotButtons3[unitTabBar.getSelectedIndex()].length; i++) {
                        // Individual cells can be null, and those are skipped.
                        if (slotButtons3[unitTabBar.getSelectedIndex()][i] != null) {
                            slotButtons3[unitTabBar.getSelectedIndex()][i].update();
                            slotLayouts[unitTabBar.getSelectedIndex()][i].scrollStep();
                            // Same rule as the listing buttons: highlighted only while the slot holds
                            // a pending index.
                            if (slotLayouts[unitTabBar.getSelectedIndex()][i].pendingIndex != -1) {
                                slotButtons3[unitTabBar.getSelectedIndex()][i].highlighted = true;
                            } else {
                                slotButtons3[unitTabBar.getSelectedIndex()][i].highlighted = false;
                            }
                        }
                    }
                }
            } else {
                // Every state above 2, and only those, reloads items here.
                reloadItems();
            }
            // When BattleScreen reports action type 5 in phase 0, the close control is pointed at
            // each frame.
            if (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase == 0) {
                pointAtClose();
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        // Paints the current mode. States 0 and 1 draw the active list and then the controls of
        // the selected inner tab, while state 2 draws the selected unit tab's grid. The state-2
        // drawing runs in its own try whose exceptions are dropped, so one bad cell ends that
        // frame's grid silently.
        try {
            super.drawSelf(graphics);
            if (BaseListScreen.state < 2) {
                tabBar.draw(graphics);
                if (tabBar.getSelectedIndex() == 0) {
                    // The page is stored from zero, so page 0 shows as 1.
                    TextRenderer.drawText(TextRenderer.defaultStyle, graphics, String.valueOf(page + 1), statusText.x + 56, statusText.y + 5, 2, -1, -16777216);
                }
                drawTile(graphics, sliders[0].x - 6, sliders[0].y - 24, 94, getLayoutX() - 14, -11, 22, 23, 1);
                // Listing panel of the active tab
                try {
                    // The list's cached background and column header are drawn before the rows.
                    // The header's first label depends on the inner tab.
                    drawCached(graphics, activeLayout);
                    graphics.setColor(7049372);
                    drawTile(graphics, 0, -24, activeLayout.width, 21, -11, 22, 23, 1);
                    if (tabBar.getSelectedIndex() == 0) {
                        TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.textGR, 5, -14, 0, -6488, -10275328);
                    } else {
                        TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.textGS, 5, -14, 0, -6488, -10275328);
                    }
                    TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.textGT, 107, -14, 0, -6488, -10275328);
                    TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.textGU, 161, -14, 0, -6488, -10275328);
                    drawSprite(graphics, activeLayout);
                    // Only rows that isIndexVisible reports are painted. Each row's y is row *
                    // step, the same offset used for its button.
                    for (int row = 0; row < activeLayout.stepCount; row++) {
                        if (activeLayout.isIndexVisible(row)) {
                            drawTile(graphics, 36, row * activeLayout.step, activeLayout.width - 38, activeLayout.step - 1, 46, 22, 23, 1);
                            drawItem(graphics, 5, row * activeLayout.step, items2[row].source, selectedIndex == row);
                            TextRenderer.drawText(TextRenderer.styleTwo, graphics, items2[row].text, 38, 8 + row * activeLayout.step, 0, -1, -16777216);
                            // For a stack, the total price posX is shown next to an integer unit
                            // price. For example, posX 250 with quantity 3 shows 250 and 83/1,
                            // because 250 / 3 truncates to 83.
                            if (items2[row].source.getQuantity() > 1) {
                                int unitPrice = items2[row].posX / items2[row].source.getQuantity();
                                String priceText = CharacterNames.textIl + " " + MathUtil.formatNumber(items2[row].posX);
                                int priceWidth = TextRenderer.getTextWidth(TextRenderer.styleThree, priceText);
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, priceText, 38, 23 + row * activeLayout.step, 0, -3089954, -16777216);
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.formatNumber(unitPrice) + "/1", priceWidth + 56, 23 + row * activeLayout.step, 0, -3089954, -16777216);
                                graphics.setTint(-3089954);
                                // The tinted icon sits between the total text and the unit-price
                                // text, at priceWidth + 41, with the unit price at priceWidth +
                                // 56.
                                SpriteCache.drawClient(graphics, 98, 90, priceWidth + 41, 23 + row * activeLayout.step, 6);
                                graphics.restore();
                            } else {
                                TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textIl + " " + MathUtil.formatNumber(items2[row].posX), 38, 23 + row * activeLayout.step, 0, -3089954,
                                        -16777216);
                            }
                            int secondsLeft;
                            // expiresAt is compared in seconds against now() divided by 1000. At
                            // 60 seconds or more the remaining time is formatted, for example 3600
                            // passed to formatTime. Below 60, including a listing that has already
                            // expired, the fixed textListTm pair is shown.
                            if ((secondsLeft = (int) (items2[row].expiresAt - MathUtil.now() / 1000L)) >= 60) {
                                TextRenderer.drawText(TextRenderer.styleFour, graphics, CharacterNames.textBd + " " + MathUtil.formatTime(secondsLeft), 127, 9 + row * activeLayout.step, 2, -6488, -10275328);
                            } else {
                                TextRenderer.drawText(TextRenderer.styleFour, graphics, CharacterNames.textListTm[0] + " " + CharacterNames.textListTm[1], 127, 9 + row * activeLayout.step, 2, -6488, -10275328);
                            }
                            // The graphics origin is saved, moved to the row button for its own
                            // drawing, then put back so later rows use the list origin.
                            int originX = graphics.offsetX;
                            int originY = graphics.offsetY;
                            drawAt(graphics, originX + activeButtons[row].x, originY + activeButtons[row].y);
                            activeButtons[row].drawSelf(graphics);
                            drawAt(graphics, originX, originY);
                        }
                    }
                    drawEntity(graphics);
                    activeLayout.paintWithFrame(graphics, this);
                } catch (Exception e) {
                    MathUtil.logError(e);
                }
                // Resets drawing to the screen origin before the tab-specific controls.
                drawAt(graphics, x, y);
                switch (tabBar.getSelectedIndex()) {
                    case 0:
                        // Tab 0 labels the radio group 40 px above the dropdown and the dropdown
                        // itself.
                        drawAt(graphics, this.x + 4, this.y + this.getLayoutType());
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textGM, this.sliders[0].x, this.sliders[0].y - 40, 0, -6488, -10275328);
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textGN, this.sliders[0].x, this.sliders[0].y, 0, -6488, -10275328);
                        return;
                    case 1:
                        // Tab 1 draws the held unit, the sell labels, the current fee from
                        // priceTable and a fixed 1% rate text.
                        drawItemPlain(graphics, sellPanel.x, sellPanel.y, selectedUnit, false);
                        drawAt(graphics, x + 4, y + getLayoutType());
                        int textY = sellPanel.y + 5;
                        int textX = sellPanel.x - 2;
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textFv, textX, textY - 45, 0, -6488, -10275328);
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textGO, textX, textY + 5, 0, -6488, -10275328);
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textGP, textX, textY + 60, 0, -6488, -10275328);
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textGQ, textX, textY + 100, 0, -6488, -10275328);
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, MathUtil.formatNumber(priceTable[sliders[1].model.selectedIndex]), textX + 20, textY + 100, 0, -3089954, -16777216);
                        drawMarker(graphics, textX + 20, 166, MathUtil.formatNumber(priceTable[sliders[1].model.selectedIndex]), (byte) 0);
                        TextRenderer.drawText(TextRenderer.styleTwo, graphics, "1%", textX + 20, textY + 117, 0, -3089954, -16777216);
                        drawMarker(graphics, textX + 20, textY + 117, "1%", (byte) 0);
                        sellPanel.paintWithFrame(graphics, this);
                        return;
                    default:
                        return;
                }
            }
            // Only state 2 continues from here, so states above 2 draw nothing more.
            if (BaseListScreen.state != 2) {
                return;
            }
            unitTabBar.draw(graphics);
            // The back button is hidden on every frame and shown only when tab 3 has loaded
            // with no units.
            backButton3.setFocusable(true);
            // An empty tab shows just the tab bar.
            if (tabEmpty[unitTabBar.getSelectedIndex()]) {
                return;
            }
            try {
                // Tab 3 with a loaded but empty unit list shows textLd and turns the back button
                // on, while it stays off in every other case.
                if (unitTabBar.getSelectedIndex() == 3) {
                    if (unitsByTab[unitTabBar.getSelectedIndex()].length == 0) {
                        backButton3.setFocusable(false);
                        TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.textLd, width / 2, height / 2 + 10, 2, -2560, 2, 1);
                        return;
                    }
                    // The window text is drawn only while now() lies in [rangeStart, rangeEnd).
                    // Otherwise textQZ is shown. Inside the window a side set to -1 is left out of
                    // the text.
                    if (MathUtil.now() < rangeStart || MathUtil.now() >= rangeEnd) {
                        TextRenderer.drawText(graphics, CharacterNames.textQZ, width / 2 - 22, height - 16, 2, -2560);
                    } else {
                        String startText = "";
                        String endText = "";
                        if (rangeStart >= 0) {
                            startText = CharacterNames.textKZ + MathUtil.toTimeString(rangeStart);
                        }
                        if (rangeEnd >= 0) {
                            endText = CharacterNames.textLa + MathUtil.toTimeString(rangeEnd);
                        }
                        String rangeText;
                        if (rangeStart >= 0 && rangeEnd >= 0) {
                            rangeText = startText + " - " + endText;
                        } else {
                            rangeText = startText + endText;
                        }

                        TextRenderer.drawText(graphics, rangeText, width / 2 - 22, height - 16, 2, -2560);
                    }
                    // Cells are walked in row-major order. index counts every cell, visible or
                    // not, so it stays equal to row * cellCount + column. Both breaks stop at the
                    // last button, so a short final row does not read past the units. For example,
                    // with cellCount 3 and 7 units, row 2 draws index 6 and stops.
                    drawSprite(graphics, slotRows[unitTabBar.getSelectedIndex()]);
                    int index = 0;
                    for (int row = 0; row < slotRows[unitTabBar.getSelectedIndex()].stepCount; row++) {
                        int rowY = row * 75;
                        for (int column = 0; column < slotRows[unitTabBar.getSelectedIndex()].cellCount; column++) {
                            int columnX = column * slotWidth;
                            if (slotRows[unitTabBar.getSelectedIndex()].isIndexVisible(row)) {
                                Item3 unit = unitsByTab[unitTabBar.getSelectedIndex()][index];
                                drawTile(graphics, columnX, rowY, slotWidth - 3, 72, -11, 22, 23, 1);
                                // The unit's slot is shown one-based, so slot 0 prints as 1.
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.textSh + (unit.slot + 1), columnX + 5, rowY + 8, 0, -6488, -10275328);
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.textListTi[0] + MathUtil.formatNumber(unit.basePrice), columnX + 38, rowY + 19, 0, -1, -10275328);
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.textListTi[1] + MathUtil.formatNumber(unit.getPrice()), columnX + 38, rowY + 28, 0, -1, -10275328);
                                // Stock 0 prints the sold-out text in red, a positive stock prints
                                // the count, and a negative stock prints nothing.
                                if (unit.stock == 0) {
                                    TextRenderer.drawText(TextRenderer.styleTwo, graphics, CharacterNames.textListTi[3], columnX + 38, rowY + 39, 0, -65536, -11184811);
                                } else if (unit.stock > 0) {
                                    TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.format(CharacterNames.textListTi[2], unit.stock + ""), columnX + 38, rowY + 37, 0, -16711681, -10275328);
                                }
                                drawItem(graphics, columnX + 5, rowY + 15, unit, selectedIndex == index);
                                SpriteCache.drawClient(graphics, 757, 0, columnX + 7, rowY + 45, 20);
                                // The discount is 100 minus the price as a whole percent of
                                // basePrice. For example, base 200 and price 150 give 15000 / 200
                                // = 75, shown as -25%.
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, new StringBuilder("-").append(100 - ((unit.getPrice() * 100) / unit.basePrice)).append("%").toString(), columnX + 18, rowY + 57, 2, -1, -10275328);
                                int originX = graphics.offsetX;
                                int originY = graphics.offsetY;
                                drawAt(graphics, originX + slotButtons3[unitTabBar.getSelectedIndex()][index].x, originY + slotButtons3[unitTabBar.getSelectedIndex()][index].y);
                                // Sets the button's selected state and label from the unit's slot
                                // relative to currentRank. getShapes reads this state when it
                                // builds the buy region.
                                if (unit.slot == currentRank) {
                                    slotButtons3[unitTabBar.getSelectedIndex()][index].setSelected(showSelected);
                                } else {
                                    slotButtons3[unitTabBar.getSelectedIndex()][index].setSelected(true);
                                    if (unit.slot < currentRank) {
                                        slotButtons3[unitTabBar.getSelectedIndex()][index].label = CharacterNames.textSi;
                                    } else {
                                        slotButtons3[unitTabBar.getSelectedIndex()][index].label = CharacterNames.textGG;
                                    }
                                }

                                // A sold-out unit's button is disabled and not drawn. getButtons
                                // skips disabled buttons, so no buy region exists for it.
                                if (unit.stock == 0) {
                                    slotButtons3[unitTabBar.getSelectedIndex()][index].selectable = true;
                                } else {
                                    slotButtons3[unitTabBar.getSelectedIndex()][index].drawSelf(graphics);
                                }

                                drawAt(graphics, originX, originY);
                            }
                            index++;
                            if (index >= slotButtons3[unitTabBar.getSelectedIndex()].length) {
                                break;
                            }
                        }
                        if (index >= slotButtons3[unitTabBar.getSelectedIndex()].length) {
                            break;
                        }
                    }
                    drawEntity(graphics);
                    slotRows[unitTabBar.getSelectedIndex()].paintWithFrame(graphics, this);
                    return;
                }
                // Tab 2 uses the same row-major walk with fixed 75 px rows. Each cell shows a
                // group name, its skill icons and the price of the unit at the same index.
                if (unitTabBar.getSelectedIndex() == 2) {
                    TextRenderer.drawText(graphics, CharacterNames.textRw, titleX, height - 16, 2, -2560);
                    drawSprite(graphics, slotRows[unitTabBar.getSelectedIndex()]);
                    int index = 0;
                    for (int row = 0; row < slotRows[unitTabBar.getSelectedIndex()].stepCount; row++) {
                        int rowY = row * 75;
                        for (int column = 0; column < slotRows[unitTabBar.getSelectedIndex()].cellCount; column++) {
                            int columnX = column * slotWidth;
                            if (slotRows[unitTabBar.getSelectedIndex()].isIndexVisible(row)) {
                                drawTile(graphics, columnX, rowY, slotWidth - 3, 72, -11, 22, 23, 1);
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, skillGroups[index].name, columnX + 5, rowY + 9, 0, -6488, -10275328);
                                // Skill icons are 31 px apart starting at x + 4. getShapes places
                                // the skill regions at these same positions relative to the
                                // button.
                                for (int skill = 0; skill < skillGroups[index].skills.length; skill++) {
                                    drawItem(graphics, columnX + 4 + skill * 31, rowY + 16, skillGroups[index].skills[skill], (selectedIndex == index && selectedOption == skill));
                                }
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.textNL, columnX + 5, rowY + 53, 0, -1, -11184811);
                                TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.formatNumber(unitsByTab[unitTabBar.getSelectedIndex()][index].getPrice()) + CharacterNames.zeniSuffix, columnX + 7, rowY + 63, 0, -1,
                                        -11184811);
                                int originX = graphics.offsetX;
                                int originY = graphics.offsetY;
                                drawAt(graphics, originX + slotButtons3[unitTabBar.getSelectedIndex()][index].x, originY + slotButtons3[unitTabBar.getSelectedIndex()][index].y);
                                slotButtons3[unitTabBar.getSelectedIndex()][index].drawSelf(graphics);
                                drawAt(graphics, originX, originY);
                            }
                            index++;
                            if (index >= slotButtons3[unitTabBar.getSelectedIndex()].length) {
                                break;
                            }
                        }
                        if (index >= slotButtons3[unitTabBar.getSelectedIndex()].length) {
                            break;
                        }
                    }
                    drawEntity(graphics);
                    slotRows[unitTabBar.getSelectedIndex()].paintWithFrame(graphics, this);
                    return;
                }
                // Any other tab draws a plain grid with slotHeight rows and 47 px tiles, guarded
                // against a missing grid.
                if (slotRows[unitTabBar.getSelectedIndex()] != null) {
                    drawSprite(graphics, slotRows[unitTabBar.getSelectedIndex()]);
                    int index = 0;
                    for (int row = 0; row < slotRows[unitTabBar.getSelectedIndex()].stepCount; row++) {
                        int rowY = row * slotHeight;
                        for (int column = 0; column < slotRows[unitTabBar.getSelectedIndex()].cellCount; column++) {
                            int columnX = column * slotWidth;
                            if (slotRows[unitTabBar.getSelectedIndex()].isIndexVisible(row)) {
                                drawTile(graphics, columnX, rowY, slotWidth - 3, 47, -11, 22, 23, 1);
                                drawItem(graphics, columnX + 5, rowY + 5, unitsByTab[unitTabBar.getSelectedIndex()][index], selectedIndex == index);
                                int originX = graphics.offsetX;
                                int originY = graphics.offsetY;
                                // Without touch mode the name goes under the icon and the price is
                                // drawn 6 px above the button, after moving to it. In touch mode,
                                // with tripled cells, both go right of the icon at x + 39.
                                if (!Game2.isTouchMode()) {
                                    TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.truncate(unitsByTab[unitTabBar.getSelectedIndex()][index].getTemplate().label, 30), columnX + 5, rowY + 39, 0, -6488, -10275328);
                                    drawAt(graphics, originX + slotButtons3[unitTabBar.getSelectedIndex()][index].x, originY + slotButtons3[unitTabBar.getSelectedIndex()][index].y);
                                    TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.textIl + " " + MathUtil.formatNumber(unitsByTab[unitTabBar.getSelectedIndex()][index].getPrice()), 0, -6, 0, -1, -11184811);
                                } else {
                                    TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.truncate(unitsByTab[unitTabBar.getSelectedIndex()][index].getTemplate().label, 30), columnX + 39, rowY + 9, 0, -6488, -10275328);
                                    TextRenderer.drawText(TextRenderer.styleThree, graphics, CharacterNames.textIl + " " + MathUtil.formatNumber(unitsByTab[unitTabBar.getSelectedIndex()][index].getPrice()), columnX + 39, rowY + 21, 0, -1, -11184811);
                                    drawAt(graphics, originX + slotButtons3[unitTabBar.getSelectedIndex()][index].x, originY + slotButtons3[unitTabBar.getSelectedIndex()][index].y);
                                }
                                slotButtons3[unitTabBar.getSelectedIndex()][index].drawSelf(graphics);
                                drawAt(graphics, originX, originY);
                            }
                            index++;
                            if (index >= slotButtons3[unitTabBar.getSelectedIndex()].length) {
                                break;
                            }
                        }
                        if (index >= slotButtons3[unitTabBar.getSelectedIndex()].length) {
                            break;
                        }
                    }
                    drawEntity(graphics);
                    slotRows[unitTabBar.getSelectedIndex()].paintWithFrame(graphics, this);
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    @Override
    public final Vector getShapes() {
        // Builds the click regions on top of the superclass's regions. A button region is added
        // only while the button lies wholly inside its list or grid viewport. Region ids carry the
        // row or cell index: 7000 and 8000 plus the row in states 0 and 1, 3000 and 5000 plus the
        // cell in state 2. applyShape subtracts the base again to recover the index.
        Vector scrollable;
        scrollable = super.getShapes();
        if (BaseListScreen.state < 2) {
            // Listing rows: 7000+ selects a listing, 8000+ opens the item selected2.
            for (int i = 0; i < activeButtons.length; ++i) {
                int buttonX = activeLayout.x + activeButtons[i].x;
                // Subtracting position turns the button's list offset into a screen position under
                // the current scroll.
                int buttonY = activeLayout.y + activeButtons[i].y - activeLayout.position;
                // Both the top-left and bottom-right corners must be inside the list, so a row cut
                // off by scrolling gets no region at all.
                if (MathUtil.inRect(activeLayout.x, activeLayout.y, activeLayout.x + activeLayout.width, activeLayout.y + activeLayout.height, buttonX, buttonY) && MathUtil.inRect(activeLayout.x, activeLayout.y, activeLayout.x + activeLayout.width, activeLayout.y + activeLayout.height, buttonX + activeButtons[i].width, buttonY + activeButtons[i].height)) {
                    // Moves the marker onto the button, so the 7000 region and the marker share
                    // one rectangle.
                    activeSlots[i].x = (short) buttonX;
                    activeSlots[i].y = (short) buttonY;
                    scrollable.addElement(new UiEvent(i + 7000, activeSlots[i].x, activeSlots[i].y, activeSlots[i].x + activeSlots[i].width, activeSlots[i].y + activeSlots[i].height, activeSlots[i], this));
                    // The selected2 region covers the row's item icon. The button sits at x 158 and y
                    // 4 + row * step, so x - 153 = 5 and y - 4 = row * step, the exact spot where
                    // paint draws the icon, 28 px square.
                    scrollable.addElement(new UiEvent(i + 8000, buttonX - 153, buttonY - 4, buttonX - 153 + 28, buttonY - 4 + 28, activeLayout, this));
                }
            }
            // The tab bar region and the list scroll handle (1003) are always present in these
            // states.
            scrollable.addElement(tabBar.getClickEvent());
            scrollable.addElement(activeLayout.newHandle(1003, this));
            switch (tabBar.getSelectedIndex()) {
                case 1:
                    scrollable.addElement(sellPanel.newHandle(1002, this));
                    // A 60 x 27 hotspot 128 px under the dropdown, which opens the fee popup
                    // (1004) on tab 1.
                    scrollable.addElement(new UiEvent(1004, sliders[0].x, sliders[0].y + 128, sliders[0].x + 60, sliders[0].y + 128 + 27, null, this));
                    break;
                default:
                    break;
            }
        } else if (BaseListScreen.state == 2) {
            // An empty tab exposes only the tab bar, so no cell can be clicked until data arrives.
            if (tabEmpty[unitTabBar.getSelectedIndex()]) {
                scrollable.addElement(unitTabBar.getClickEvent());
                return scrollable;
            }
            try {
                // groupIndex grows once per button, so it always equals i and picks the skill
                // group for the cell.
                int groupIndex = 0;
                if (slotButtons3[unitTabBar.getSelectedIndex()] != null) {
                    for (int i = 0; i < slotButtons3[unitTabBar.getSelectedIndex()].length; ++i) {
                        int buttonX = slotRows[unitTabBar.getSelectedIndex()].x + slotButtons3[unitTabBar.getSelectedIndex()][i].x;
                        int buttonY = slotRows[unitTabBar.getSelectedIndex()].y + slotButtons3[unitTabBar.getSelectedIndex()][i].y - slotRows[unitTabBar.getSelectedIndex()].position;
                        if (MathUtil.inRect(slotRows[unitTabBar.getSelectedIndex()].x, slotRows[unitTabBar.getSelectedIndex()].y, slotRows[unitTabBar.getSelectedIndex()].x + slotRows[unitTabBar.getSelectedIndex()].width, slotRows[unitTabBar.getSelectedIndex()].y + slotRows[unitTabBar.getSelectedIndex()].height, buttonX, buttonY) && MathUtil.inRect(slotRows[unitTabBar.getSelectedIndex()].x, slotRows[unitTabBar.getSelectedIndex()].y, slotRows[unitTabBar.getSelectedIndex()].x + slotRows[unitTabBar.getSelectedIndex()].width, slotRows[unitTabBar.getSelectedIndex()].y + slotRows[unitTabBar.getSelectedIndex()].height, buttonX + slotButtons3[unitTabBar.getSelectedIndex()][i].width, buttonY + slotButtons3[unitTabBar.getSelectedIndex()][i].height)) {

                            // The row's area takes the button's place and size: an icon button
                            // grows when its icon arrives.
                            slotLayouts[unitTabBar.getSelectedIndex()][i].x = (short) buttonX;
                            slotLayouts[unitTabBar.getSelectedIndex()][i].y = (short) buttonY;
                            slotLayouts[unitTabBar.getSelectedIndex()][i].setSize(slotButtons3[unitTabBar.getSelectedIndex()][i].width, slotButtons3[unitTabBar.getSelectedIndex()][i].height);
                            // The buy region (3000) is added only when the button is neither
                            // focusable nor selectable. drawSelf makes a sold-out tab-3 button
                            // selectable, which removes its region.
                            if (!slotButtons3[unitTabBar.getSelectedIndex()][i].focusable) {
                                if (!slotButtons3[unitTabBar.getSelectedIndex()][i].selectable) {
                                    scrollable.addElement(new UiEvent(i + 3000, slotLayouts[unitTabBar.getSelectedIndex()][i].x, slotLayouts[unitTabBar.getSelectedIndex()][i].y,
                                            slotLayouts[unitTabBar.getSelectedIndex()][i].x + slotLayouts[unitTabBar.getSelectedIndex()][i].width,
                                            slotLayouts[unitTabBar.getSelectedIndex()][i].y + slotLayouts[unitTabBar.getSelectedIndex()][i].height, slotLayouts[unitTabBar.getSelectedIndex()][i], this));
                                }
                            }

                            if (unitTabBar.getSelectedIndex() == 2) {
                                // One selected2 region per skill, carrying the skill index
                                if (skillGroups[groupIndex] != null) {
                                    for (int skill = 0; skill < skillGroups[groupIndex].skills.length; ++skill) {
                                        // Each 28 px skill icon region starts 48 px left of and 30
                                        // px above the button, stepping 31 px per skill. The skill
                                        // index travels as the event payload.
                                        scrollable.addElement(new UiEvent(i + 5000, buttonX - 48 + skill * 31, buttonY - 30,
                                                buttonX - 48 + skill * 31 + 28, buttonY - 30 + 28, slotRows[unitTabBar.getSelectedIndex()], this,
                                                Integer.valueOf(skill)));
                                    }
                                }
                            } else {
                                // The tab 3 cell layout differs from the plain grid, so its selected2
                                // region is shifted by 2 right and 23 up before the common
                                // offsets.
                                if (unitTabBar.getSelectedIndex() == 3) {
                                    buttonX += 2;
                                    buttonY -= 23;
                                }
                                // Touch mode uses an offset of 241 instead of 35, because tripled
                                // cells move the button farther from the icon.
                                if (Game2.isTouchMode()) {
                                    scrollable.addElement(new UiEvent(i + 5000, buttonX - 241, buttonY - 9, buttonX - 241 + 28, buttonY - 9 + 28,
                                            slotRows[unitTabBar.getSelectedIndex()], this));
                                } else {
                                    scrollable.addElement(new UiEvent(i + 5000, buttonX - 35, buttonY - 9, buttonX - 35 + 28, buttonY - 9 + 28,
                                            slotRows[unitTabBar.getSelectedIndex()], this));
                                }
                            }
                        }
                        ++groupIndex;
                    }
                }
                scrollable.addElement(unitTabBar.getClickEvent());
                if (slotRows[unitTabBar.getSelectedIndex()] != null) {
                    // Region 1002 covers the whole grid and is added after the cell regions.
                    scrollable.addElement(new UiEvent(1002, slotRows[unitTabBar.getSelectedIndex()].x, slotRows[unitTabBar.getSelectedIndex()].y, slotRows[unitTabBar.getSelectedIndex()].x + slotRows[unitTabBar.getSelectedIndex()].width,
                            slotRows[unitTabBar.getSelectedIndex()].y + slotRows[unitTabBar.getSelectedIndex()].height, slotRows[unitTabBar.getSelectedIndex()], this));
                }
            } catch (Exception ignored) {
            }
        }

        // Returns all regions built above.
        return scrollable;
    }

    @Override
    public final void applyShape(UiEvent clickEvent, int pointerX, int pointerY) {
        // When an id-0 event arrives while state equals childCount(), the held unit is put back
        // before the superclass handles the event.
        if (BaseListScreen.state == childCount() && clickEvent.id == 0) {
            releaseItems();
        }

        super.applyShape(clickEvent, pointerX, pointerY);
        // Nothing below runs unless this screen is the current scene, so a dialog pushed on top
        // keeps these clicks from acting here.
        if (sceneManager.current.equals(this)) {
            int previousPage;
            if (BaseListScreen.state < 2) {
                // The 2000 confirmation must be handled before selectedIndex is cleared on the
                // next line, because it buys the row chosen by the earlier 7000 click.
                if (clickEvent.id == 2000) {
                    requestBuyItem(false, items2[selectedIndex]);
                }
                selectedIndex = -1;
                // A listing row click selects the row and asks for confirmation through
                // requestBuyItem, which also checks gold first.
                if (clickEvent.id >= 7000 && clickEvent.id < 8000) {
                    selectMode = 1;
                    selectedIndex = clickEvent.id - 7000;
                    requestBuyItem(true, items2[selectedIndex]);
                    return;
                } else if (clickEvent.id >= 8000 && clickEvent.id < 9000) {
                    selectMode = 2;
                    selectedIndex = clickEvent.id - 8000;
                    // This anchors the selected2 beside the row. 158 - 161 + 30 puts it 27 px right of
                    // the list's left edge, at the row's top on screen with the scroll offset
                    // removed.
                    pointerX = activeLayout.x + activeButtons[selectedIndex].x - 161 + 30;
                    pointerY = activeLayout.y + activeButtons[selectedIndex].y - activeLayout.position - 4;
                    selected2 = addSlot(this, clickEvent, items2[selectedIndex].source);
                    return;
                }
                switch (clickEvent.id) {
                    // Switching inner tabs selects the tab and repoints the active list.
                    // updateLayout then syncs the state if it differs.
                    case 1001:
                        if (clickEvent.source.hoverIndex >= 0) {
                            tabBar.selectTab(clickEvent.source.hoverIndex);
                            updateLayout();
                            return;
                        }

                        break;
                    // Clicking the empty sell panel with no unit held calls
                    // onTabSelected(childCount()) and shows textBc. With a unit held it opens the
                    // selected2 field for that unit.
                    case 1002:
                        selectMode = 3;
                        if (selectedUnit == null) {
                            onTabSelected(childCount());
                            Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textBc, -1);
                            return;
                        }

                        selected2 = addSlot(this, clickEvent, selectedUnit);
                        return;
                    case 1004:
                        selected2 = createPopup(MathUtil.format(CharacterNames.textLu, MathUtil.formatNumber(priceTable[sliders[1].model.selectedIndex])), this, pointerX + 10, pointerY, 10);
                        return;
                    // The sell request goes through three checks in order: a unit must be held,
                    // the quantity must be positive, and gold must cover the fee. For example,
                    // with fee index 3, gold below 60 shows textGW with 60 and sends nothing.
                    case 1010:
                        try {
                            if (selectedUnit == null) {
                                onTabSelected(1);
                                Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textBc, -1);
                                return;
                            } else if (quantityField.getValue() <= 0) {
                                Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textGV, -65536);
                                return;
                            }
                            int priceValue = priceTable[sliders[1].model.selectedIndex];
                            if (Player.getInstance().gold < priceValue) {
                                Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.textGW, MathUtil.formatNumber(priceValue)), -65536);
                                return;
                            }

                            // Body order: bag slot, fee index, quantity.
                            Packet requestPacket;
                            (requestPacket = new Packet((byte) 99)).writeShort(selectedUnit.slot);
                            requestPacket.writeValue(sliders[1].model.selectedIndex);
                            requestPacket.writeCount(quantityField.getValue());
                            requestPacket.flushIfConnected();
                            return;
                        } catch (Exception requestError) {
                            MathUtil.logError(requestError);
                            return;
                        }
                    // The first-page button resets page locally and then requests page 0.
                    case 1011:
                        page = 0;
                        sendShopSelect(0);
                        return;
                    case 1012:
                        // Previous clamps at zero, so from page 0 it requests page 0 again. Next
                        // sends page + 1 with no upper bound here.
                        previousPage = page - 1;
                        if (previousPage < 0) {
                            previousPage = 0;
                        }
                        sendShopSelect(previousPage);
                        return;
                    case 1013:
                        sendShopSelect(page + 1);
                        return;
                    case 1014:
                        // Sends the largest value a short can hold as the page number of the
                        // last-page request.
                        sendShopSelect(32767);
                        return;
                    case 2010:
                        // Confirms the removal prompt for the listing stored in pendingItem.
                        sendRemoveItem(false, pendingItem);
                        return;
                }
            } else if (BaseListScreen.state == 2 && clickEvent.id < 10000) {
                // Every state-2 click below 10000 clears the selections. pendingSlot is kept for
                // the 2000 confirmation.
                focusedSlot = null;
                selectedOption = -1;
                pendingOption = -1;
                selectedIndex = -1;
                if (!tabEmpty[unitTabBar.getSelectedIndex()]) {
                    // The 5000 range must be tested before the 3000 range, since every selected2 id is
                    // also at least 3000.
                    if (clickEvent.id >= 5000) {
                        selectedIndex = clickEvent.id - 5000;
                        if (unitTabBar.getSelectedIndex() == 2) {
                            try {
                                // value is the skill index put in by getButtons. A missing or
                                // non-Integer value is swallowed by the catch and leaves no selected2.
                                selectedOption = ((Integer) clickEvent.payload).intValue();
                                if (selectedOption >= 0) {
                                    selected2 = addSlot(this, clickEvent, skillGroups[selectedIndex].skills[selectedOption]);
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            try {
                                if (selectedIndex >= 0) {
                                    selected2 = addSlot(this, clickEvent, unitsByTab[unitTabBar.getSelectedIndex()][selectedIndex]);
                                }
                            } catch (Exception ignored2) {
                            }
                        }
                    } else if (clickEvent.id >= 3000) {
                        // A buy click routes by tab. Tab 2 asks for confirmation with id 2000,
                        // while tabs 3 and others open a SellDialog with codes 40 and 6.
                        pendingSlot = pendingOption = clickEvent.id - 3000;

                        Controller.getInstance().onMenuSelected();
                        if (unitTabBar.getSelectedIndex() == 2) {
                            Game2.getInstance().currentScreen.addButton(MathUtil.format(CharacterNames.textQJ.replace("@", unitsByTab[unitTabBar.getSelectedIndex()][pendingOption].getTemplate().label), MathUtil.formatNumber(unitsByTab[unitTabBar.getSelectedIndex()][pendingOption].getPrice()) + CharacterNames.zeniSuffix), 2000, this);
                        } else if (unitTabBar.getSelectedIndex() == 3) {
                            sceneManager.push(new SellDialog(sceneManager, unitsByTab[unitTabBar.getSelectedIndex()][pendingOption], (byte) 40));
                        } else {
                            sceneManager.push(new SellDialog(sceneManager, unitsByTab[unitTabBar.getSelectedIndex()][pendingOption], (byte) 6));
                        }
                    }
                }
                // The range branches above do not return, so these exact ids are still matched
                // afterwards. Ids 998, 1000 and 1005 do nothing.
                switch (clickEvent.id) {
                    case 998:
                        return;
                    case 999:
                        BattleScreen.getInstance();
                        BattleScreen.sendPlatformPing();
                        return;
                    case 1000:
                        return;
                    case 1001:
                        // Selecting a unit tab also runs refreshTab, which requests the tab's data
                        // if it is still null.
                        if (clickEvent.source.hoverIndex >= 0) {
                            unitTabBar.selectTab(clickEvent.source.hoverIndex);
                            refreshTab();
                            return;
                        }

                        break;
                    case 1005:
                        return;
                    case 2000:
                        try {
                            Packet requestPacket;
                            (requestPacket = new Packet((byte) 121)).writeShort(unitsByTab[unitTabBar.getSelectedIndex()][pendingSlot].id);
                            requestPacket.writeShort(1);
                            requestPacket.flushIfConnected();
                            focusedSlot = slotButtons3[unitTabBar.getSelectedIndex()][pendingSlot];
                            return;
                        } catch (Exception ignored4) {
                            return;
                        }
                }
            }
        }
    }

    @Override
    public final void fireEventFrom(int groupId, Object selectedValue, GameEntity sourceGroup) {
        super.fireEventFrom(groupId, selectedValue, sourceGroup);
        switch (groupId) {
            case 1000:
                page = 0;
                BattleScreen.getInstance().offsetX = selectGroup.selectedIndex;
                sendBuyOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTabSelected(int state) {
        if ((tabBar != null) && (BaseListScreen.state != state)) {
            if (state == 0) {
                sendBuyOrder();
            } else if (state == 1) {
                sendConfirm();
            }
        }

        super.onTabSelected(state);
        BattleScreen.getInstance().scrollStep = state;
        if (tabBar != null) {
            if (BaseListScreen.state < 2) {
                tabBar.selectTab(state);
                updateLayout();
            }
        }

        if (BaseListScreen.state == 2) {
            refreshTab();
        }
    }

    /**
     * Clears every selection, including pendingSlot, and reselects the current unit tab. If that
     * tab has no data yet, it marks it empty and requests it with a code per tab: 6, 7, 39 or 40
     * for tabs 0 to 3. A tab whose data exists is left as it is.
     */
    public final void refreshTab() {
        selectedOption = -1;
        pendingOption = -1;
        selectedIndex = -1;
        pendingSlot = -1;
        unitTabBar.selectTab(unitTabBar.getSelectedIndex());
        if (unitsByTab[unitTabBar.getSelectedIndex()] == null) {
            tabEmpty[unitTabBar.getSelectedIndex()] = true;
            switch (unitTabBar.getSelectedIndex()) {
                case 0:
                    BattleScreen.getInstance();
                    BattleScreen.sendSelect(6);
                    return;
                case 1:
                    BattleScreen.getInstance();
                    BattleScreen.sendSelect(7);
                    return;
                case 2:
                    BattleScreen.getInstance();
                    BattleScreen.sendSelect(39);
                    return;
                case 3:
                    BattleScreen.getInstance();
                    BattleScreen.sendSelect(40);
                    return;
            }
        }
    }

    /**
     * Points items2 and the active list, markers and buttons at the pair for inner tab 0 or 1, and
     * any other tab keeps the previous pair. In states 0 and 1, a tab that differs from the state
     * is passed to onTabSelected so the two stay in step.
     */
    private void updateLayout() {
        if (tabBar != null) {
            switch (tabBar.getSelectedIndex()) {
                case 0:
                    items2 = BattleScreen.getInstance().bars;
                    activeLayout = layoutTab0;
                    activeSlots = slotsTab0;
                    activeButtons = slotButtonsTab0;
                    break;
                case 1:
                    items2 = BattleScreen.getInstance().tileTypes;
                    activeLayout = layoutTab1;
                    activeSlots = slotsTab1;
                    activeButtons = slotButtonsTab1;
                    break;
            }

            if (BaseListScreen.state < 2) {
                if (tabBar.getSelectedIndex() != BaseListScreen.state) {
                    onTabSelected(tabBar.getSelectedIndex());
                }
            }
        }
    }

    /**
     * With showPrompt set, the method only stores the listing and shows a confirmation with id
     * 2010. The 2010 click then calls back with showPrompt false and sends opcode -19 with the
     * listing's posY as a long.
     */
    public final void sendRemoveItem(boolean showPrompt, Alert item) {
        try {
            pendingItem = item;
            if (showPrompt) {
                Game2.getInstance().currentScreen.addButton(CharacterNames.textGX, 2010, this);
                return;
            }

            Packet requestPacket;
            (requestPacket = new Packet((byte) -19)).writeLong(item.posY);
            requestPacket.flushIfConnected();
        } catch (Exception requestError) {
            MathUtil.logError(requestError);
        }
    }

    /**
     * Gold is checked against the listing's posX before the prompt and again on the confirmed
     * call, so a purchase is blocked if gold dropped in between. The prompt uses id 2000, and the
     * confirmed call sends opcode 98 with posY as a long.
     */
    public final void requestBuyItem(boolean showPrompt, Alert item) {
        try {
            if (Player.getInstance().gold < item.posX) {
                Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textGY, -65536);
                return;
            }

            if (showPrompt) {
                Game2.getInstance().currentScreen.addButton(CharacterNames.textGZ + item.source.getTemplate().label + CharacterNames.textHa + MathUtil.formatNumber(item.posX) + CharacterNames.textHb, 2000, this);
                return;
            }

            Packet requestPacket;
            (requestPacket = new Packet((byte) 98)).writeLong(item.posY);
            requestPacket.flushIfConnected();
        } catch (Exception requestError) {
            MathUtil.logError(requestError);
        }
    }

    /**
     * Needs selectedIndex within items2. At -1 the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Alert getSelectedItem() {
        return this.items2[this.selectedIndex];
    }

    @Override
    public final void releaseItems() {
        // The superclass releases its own items before the held unit is returned.
        super.releaseItems();
        if (this.selectedUnit != null) {
            // Puts the held unit back into the map's items at its own slot, then drops it here.
            // State 3 falls back to 2.
            Player.getInstance().inventory[this.selectedUnit.slot] = this.selectedUnit;
            this.selectedUnit = null;
        }
        if (BattleScreen.getInstance().scrollStep == 3) {
            BattleScreen.getInstance().scrollStep = 2;
        }
    }

    /**
     * Returns true only while unit tab 2, the skill-group grid, is selected.
     */
    public final boolean isUnitTab() {
        if (this.unitTabBar.getSelectedIndex() == 2) {
            return true;
        }
        return false;
    }
}
