/*
 * Shows a ranking table that asks for its data with a -22 packet on construction, and draws rows
 * from entries or infos, which are filled from outside. update advances every slider, works out
 * the remaining countdown, and writes a text for the current rankType into statusLines[0], the
 * array handed to the header's ChoiceList. Clicking a row opens a dialog or a player menu built
 * from its name columns. Command 1002 asks for the data again, and 2005 sends a request packet
 * carrying the chosen list id. getShapes and the click ids depend on sceneManager.mode and the
 * confirming flag.
 */
package app.ui;

import java.util.Vector;

public final class RankingScreen extends BaseListScreen {
    public Panel2 header;
    public Slider list;
    private Vector cache = new Vector();
    private ListRow[] rows;
    private boolean confirming;
    private int selectedRow;
    /**
     * These three sliders take input only when sceneManager.mode is 3. buttons[0] handles row
     * picks (9980), and buttons[2] and buttons[1] are used while confirming.
     */
    private Slider[] buttons = new Slider[3];
    private Item3 selectedItem = null;
    /**
     * countdownSeconds and startTime are public and set from outside. update subtracts the elapsed
     * whole seconds, floored at 0.
     */
    public int countdownSeconds;
    public long startTime;
    private String statusText = "";
    /**
     * rankType chooses both the countdown wording (types 2–6 each have their own, any other type
     * uses the time label) and the table: 2 or below uses entries, anything above uses infos.
     */
    public int rankType;
    /**
     * Both lists start empty. drawSelf indexes them up to list.stepCount, so they need at least
     * that many items.
     */
    public RankEntry[] entries = new RankEntry[0];
    public Vector infos = new Vector();
    private String[] statusLines = new String[]{""};
    private int lastX;

    public RankingScreen(BattleScreen parent) {
        super(parent);
        this.buttons[0] = new Slider((byte)1, 13, this.getLayoutType() + 8, this.width - 8 - 18, 162, 27, 0);
        this.buttons[1] = new Slider((byte)1, 13, this.getLayoutType() + 45, this.width - 8 - 18, 120, 15, 0);
        this.buttons[2] = new Slider((byte)1, 13, this.getLayoutType() + 8, this.width - 8 - 18, 27, 27, 1);
        ChoiceList choices = new ChoiceList(5000);
        // Action types 47 and 48 get the event ranking title; every other type gets the normal
        // one.
        if (BattleScreen.getInstance().actionType2 != 47 && BattleScreen.getInstance().actionType2 != 48) {
            choices.labels = new String[]{CharacterNames.rankingTitle};
        } else {
            choices.labels = new String[]{CharacterNames.eventRankingTitle};
        }

        this.slideIn(315);
        this.setupList(choices, 72, 4);
        this.paused2 = false;
        this.header = new Panel2(new ChoiceList(1001, this.statusLines), this);
        // The list sits 30 pixels below the header's bottom edge, with 18-pixel rows and an
        // initial count of 0. drawSelf draws list.stepCount rows, so the row count comes from this
        // slider.
        this.list = new Slider((byte)1, 4, this.header.getBottom() + 30, this.width - 8, 144, 18, 0);
        super.onTabSelected(0);
        requestRefresh();
    }

    @Override
    public final void onTabSelected(int pageIndex) {
        super.onTabSelected(pageIndex);
    }

    /**
     * Builds the -22 packet with two zero values, using new Packet rather than createTypeC. It is
     * called at construction and on command 1002, and failures are logged.
     */
    private static void requestRefresh() {
        try {
            Packet packet;
            (packet = new Packet((byte)-22)).writeValue(0);
            packet.writeValue(0);
            packet.flushIfConnected();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    @Override
    public final void update() {
        this.header.tick();
        this.list.scrollStep();
        int remaining;
        // Example: with a countdown of 90 and a start 100500 ms ago, the elapsed time truncates to
        // 100 and 90 - 100 = -10, which is clamped to 0.
        if ((remaining = this.countdownSeconds - (int)((MathUtil.now() - this.startTime) / 1000L)) < 0) {
            remaining = 0;
        }

        String text = "";
        if (this.rankType >= 2 && this.rankType <= 6) {
            if (this.rankType == 2) {
                text = MathUtil.format(CharacterNames.rankType2Countdown, MathUtil.formatTime(remaining));
            } else if (this.rankType == 3) {
                text = MathUtil.format(CharacterNames.rankType3Countdown, MathUtil.formatTime(remaining));
            } else if (this.rankType == 4) {
                text = MathUtil.format(CharacterNames.rankType4Countdown, MathUtil.formatTime(remaining));
            } else if (this.rankType == 5) {
                text = MathUtil.format(CharacterNames.rankType5Countdown, MathUtil.formatTime(remaining));
            } else if (this.rankType == 6) {
                text = MathUtil.format(CharacterNames.rankType6Countdown, MathUtil.formatTime(remaining));
            }
        } else {
            // Rank types outside 2–6 show the time label followed by the formatted time.
            text = CharacterNames.timeLabel + MathUtil.formatTime(remaining);
        }

        // Every branch's text is passed through format once more with the same formatted time
        // before it is stored.
        this.statusLines[0] = MathUtil.format(text, MathUtil.formatTime(remaining));

        // Null slots in the buttons array are skipped.
        for(int i = 0; i < this.buttons.length; ++i) {
            if (this.buttons[i] != null) {
                this.buttons[i].scrollStep();
            }
        }

    }

    @Override
    public final void fireEventFrom(int id, Object message, GameEntity sender) {
        // onCommand receives every id first; 1002 and 2005 then get extra handling here.
        this.onCommand(id, message);
        switch(id) {
            case 1002:
                requestRefresh();
                return;
            case 2005:
                try {
                    Packet packet;
                    (packet = Packet.createTypeC((byte)-15)).writeValue(((ChoiceList)message).id);
                    packet.flushIfConnected();
                } catch (Exception e) {
                }
            default:
        }
    }

    @Override
    public final void changeState(int event) {
    }

    @Override
    public final Vector getShapes() {
        Vector buttonList = super.getShapes();
        // Mode 3 takes input through the buttons sliders. Any other mode uses the header's click
        // event and the list handle 1003.
        if (this.sceneManager.mode == 3) {
            // While confirming, buttons[2] gets handle 9981, which clears confirming, and two 1030
            // strips are added: one above buttons[1] and one 20 pixels tall below it.
            if (this.confirming) {
                buttonList.addElement(this.buttons[2].newHandle(9981, this));
                buttonList.addElement(new UiEvent(1030, this.buttons[2].x, this.buttons[2].y - 12, this.buttons[2].x + this.buttons[2].width, this.buttons[1].y, this.buttons[1], this));
                buttonList.addElement(new UiEvent(1030, this.buttons[1].x, this.buttons[1].y + this.buttons[1].height, this.buttons[1].x + this.buttons[1].width, this.buttons[1].y + this.buttons[1].height + 20, this.buttons[1], this));
                buttonList = new Vector();
                ListRow[] rowList = this.rows;
                int row = this.selectedRow;
                throw new NullPointerException();
            }

            buttonList.addElement(this.buttons[0].newHandle(9980, this));
        } else {
            buttonList.addElement(this.header.getClickEvent());
            buttonList.addElement(this.list.newHandle(1003, this));
        }

        return buttonList;
    }

    @Override
    public final void drawSelf(Graphics g) {
        try {
            super.drawSelf(g);
            this.header.draw(g);
            this.drawCached(g, this.list);
            // The column header strip is drawn 24 pixels above the list origin, 21 pixels tall,
            // and inset 8 pixels on each side.
            this.drawTile(g, 8, -24, this.list.width - 16, 21, -11, 22, 23, 1);
            // Rank types of 2 or below use five columns at x 24, 70, 140, 208 and 268.
            if (this.rankType <= 2) {
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.rank, 24, -15, 2, -6488, -10275328);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.codeHeader, 70, -15, 2, -6488, -10275328);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.priceHeader, 140, -15, 2, -6488, -10275328);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.valueHeader, 208, -15, 2, -6488, -10275328);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.pointsLabel, 268, -15, 2, -6488, -10275328);
                this.drawSprite(g, this.list);

                // Row i is drawn at y = 8 + i*step; with a step of 18, row 2 lands at 44. The rank
                // shown is i + 1.
                for(int i = 0; i < this.list.stepCount; ++i) {
                    if (this.list.isIndexVisible(i)) {
                        RankEntry entry = this.entries[i];
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, (new StringBuilder()).append(i + 1).toString(), 22, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.name, 70, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.formatPrice(), 140, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(entry.points), 208, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.note, 268, 8 + i * this.list.step, 2, -3604601, -16777216);
                    }
                }

                this.drawEntity(g);
                this.list.paintWithFrame(g, this);
            } else {
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.valueHeader, 40, -15, 2, -10831436, -16777216);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.winLabel, 100, -15, 2, -10831436, -16777216);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.winLabel, this.width - 100, -15, 2, -10831436, -16777216);
                TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.valueHeader, this.width - 40, -15, 2, -10831436, -16777216);
                this.drawSprite(g, this.list);

                for(int i = 0; i < this.list.stepCount; ++i) {
                    if (this.list.isIndexVisible(i)) {
                        // infos elements are cast to ItemData2. cost goes in the first column,
                        // title at 100, description at width - 100, and level at width - 40.
                        ItemData2 info = (ItemData2)this.infos.get(i);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, (new StringBuilder()).append(info.cost).toString(), 40, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, (new StringBuilder()).append(info.level).toString(), this.width - 40, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, info.title, 100, 8 + i * this.list.step, 2, -3604601, -16777216);
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, info.description, this.width - 100, 8 + i * this.list.step, 2, -3604601, -16777216);
                        // A quantity of 1 shows the left-win text and 2 the right-win text; any
                        // other value shows "VS" in the centre.
                        if (info.quantity == 1) {
                            TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.leftWinText, this.width / 2, 8 + i * this.list.step, 2, -6488, -16777216);
                        } else if (info.quantity == 2) {
                            TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.rightWinText, this.width / 2, 8 + i * this.list.step, 2, -6488, -16777216);
                        } else {
                            TextRenderer.drawText(TextRenderer.defaultStyle, g, "VS", this.width / 2, 8 + i * this.list.step, 2, -6488, -16777216);
                        }
                    }
                }

                this.drawEntity(g);
                this.list.paintWithFrame(g, this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        // selectedItem is cleared on every shape, and only case 6000 sets it again.
        this.selectedItem = null;
        switch(event.id) {
            case 1001:
                return;
            case 1003:
                if (event.source.hoverIndex >= 0) {
                    // For rank types of 2 or below, a row click opens a dialog with the entry's
                    // name and row index.
                    if (this.rankType <= 2) {
                        this.startDialog(this.entries[event.source.hoverIndex].name, event.source.hoverIndex, x, y);
                        return;
                    }

                    int row = event.source.hoverIndex;
                    this.lastX = x;
                    // the two name columns open the player menu
                    if (x >= 70 && x <= 150 || x >= 180 && x <= 260) {
                        ItemData2 info = (ItemData2)this.infos.get(row);
                        String name = "";
                        if (x >= 70 && x <= 150) {
                            name = info.title;
                        } else if (x >= 180 && x <= 260) {
                            name = info.description;
                        }

                        Vector menu = new Vector();
                        // Add-friend is offered only when the name is not already a contact.
                        if (!BattleScreen.getInstance().hasContact(name)) {
                            menu.addElement(new ListEntry(4001, CharacterNames.addFriend));
                        }

                        menu.addElement(new ListEntry(4002, CharacterNames.sendMail));
                        menu.addElement(new ListEntry(4003, CharacterNames.privateChat));
                        menu.addElement(new ListEntry(4004, CharacterNames.viewInfo2));
                        // Class 19 gets no request entry, both here and for clicks outside the
                        // name columns.
                        if (BattleScreen.getInstance().getClassInfo().classId != 19) {
                            menu.addElement(new ListEntry(2005, CharacterNames.requestText));
                        }

                        this.startMenu(menu, name, row, x, y);
                        return;
                    }

                    // A click outside the name columns opens a menu with only the request entry
                    // and an empty name.
                    if (BattleScreen.getInstance().getClassInfo().classId != 19) {
                        Vector menu;
                        (menu = new Vector()).addElement(new ListEntry(2005, CharacterNames.requestText));
                        this.startMenu(menu, "", row, x, y);
                    }
                    return;
                }
                return;
            case 6000:
                this.selectedItem = (Item3)event.payload;
                this.selected2 = addSlot(this, event, this.selectedItem);
                return;
            case 9980:
                if (event.source.hoverIndex >= 0) {
                    this.selectedRow = event.source.hoverIndex;
                    ListRow[] rowList = this.rows;
                    int row = this.selectedRow;
                    throw new NullPointerException();
                }

                return;
            case 9981:
                // Leaving the confirming state makes getShapes offer buttons[0] again.
                this.confirming = false;
                return;
            default:
                return;
        }
    }
}
