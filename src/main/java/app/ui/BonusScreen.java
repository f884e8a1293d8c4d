/*
 * Builds a four-tab reward screen whose tables are filled from one server packet. The constructor
 * creates a sub-tab panel and an empty card grid per tab, then loadState reads progress counters,
 * event time windows, a coin count and a list of reward records. It buckets those records by group
 * number into records[tab][subTab], and refreshAvailability marks which tabs hold something
 * claimable. On each update call the active panel, grid and card sliders advance and a prize wheel
 * animates, while drawSelf renders the active sub-tab's footer text and its five-column card grid.
 * getShapes publishes hit regions for fully visible cards, and applyShape turns those clicks into
 * request packets, tooltips or item popups, all indexed through BaseListScreen.state and the
 * active panel's selected sub-tab.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class BonusScreen extends BaseListScreen {

    private final Button messageLabel;
    private final Button backButton;
    /**
     * One scrolling grid per tab and sub-tab, indexed [tab][subTab]; the second dimension is sized
     * from each panel's sub-tab count in the constructor.
     */
    private GridSlider[][] cardGrids;
    /**
     * Per-card sliders indexed [tab][subTab][card]; for tab 3 this row is replaced by one sub-tab
     * of three fixed slots that hold bonusItems.
     */
    private Slider[][][] cardSlots;
    /**
     * Claim buttons per card, positioned relative to their grid cell; the length of each
     * [tab][subTab] array bounds every cell loop in this class.
     */
    private Button[][][] cardButtons;
    private Panel2[] panels;
    /**
     * Filled by loadState; a [tab][subTab] entry becomes an empty array when the packet held no
     * record for the group mapped to it.
     */
    public Record[][][] records;
    /**
     * Pixel size of one card cell: five cells per row make a 250-pixel-wide grid, and the visible
     * grid height is two cells, 152 pixels.
     */
    private int cellWidth = 50;
    private int cellHeight = 76;
    private int offsetX;
    private int offsetY;
    /**
     * Card whose item is drawn highlighted; -1 means none, and every click in applyShape resets it
     * before dispatch.
     */
    private int selectedIndex;
    private int playTimeMs;
    private int stage;
    private int wins;
    private int losses;
    /**
     * One flag per slot button, read from the packet; a true flag switches the matching button to
     * its claimed look in update.
     */
    private boolean[] slotFlags = new boolean[4];
    private int attackStat;
    private int defenseStat;
    private int speedStat;
    private int selectedLevel;
    private int score;
    /**
     * Spins available on the wheel; while above zero the wheel sub-tab stays enabled and a click
     * on the wheel label can start a spin.
     */
    public int coins;
    private int lastCoins;
    /**
     * Checked when the wheel stops: a positive value makes update show the reward for the landed
     * slice and reset it to 0.
     */
    public int pendingBonus;
    private int bonusTotal;
    private Button[] slotButtons = new Button[4];
    /**
     * Event time windows; when both start and end are -1 the window counts as open and its sub-tab
     * is not locked.
     */
    private long startTimeA;
    private long endTimeA;
    private long startTimeB;
    private long endTimeB;
    private long totalPlayTime;
    private boolean hasTicket;
    private boolean spinning;
    /**
     * Eight 45-degree ranges built in the constructor; update stops the wheel once wheelAngle
     * falls inside the range of selectedSlice.
     */
    private final ShortPoint[] wheelSlices;
    /**
     * Degrees in 0..359; update adds wheelSpeed to it on each spinning update call.
     */
    private int wheelAngle = 0;
    /**
     * Degrees per update; lowered by 5 on each deceleration step down to a floor of 5.
     */
    private int wheelSpeed = 50;
    /**
     * This class only resets it to -1; the wheel begins slowing only once it holds a slice index
     * 0..7.
     */
    public int selectedSlice = -1;
    private int frameCounter = 0;
    /**
     * Random 1..30 per spin; raises the lower bound of the stop test so the wheel halts a varying
     * distance inside the slice.
     */
    private int targetOffset = 0;
    private int pendingCount = 0;
    /**
     * Counts deceleration steps taken at the floor speed; above 30 the step runs on every update
     * instead of every fifth.
     */
    private int overtime;
    /**
     * Items drawn in tab 3's fixed slots, one row of four; drawSelf draws as many of them as tab 3
     * has slots.
     */
    private final Item3[][] bonusItems;
    private int selectedBonusIndex = -1;

    /**
     * loadState has to run before the layout loop below, because the third dimension of the card
     * arrays is sized from records[i][tab].length.
     */
    public BonusScreen(BattleScreen screen, Packet packet) {
        super(screen);
        ChoiceList list;
        (list = new ChoiceList(5000)).labels = new String[]{CharacterNames.onlineTabTitle, CharacterNames.eventTabTitle, CharacterNames.growthTabTitle, CharacterNames.giftTabTitle};
        cardGrids = new GridSlider[list.labels.length][];
        cardSlots = new Slider[list.labels.length][][];
        cardButtons = new Button[list.labels.length][][];
        panels = new Panel2[list.labels.length];
        records = new Record[list.labels.length][][];
        this.slideIn(310);
        this.setupList(list, 70, 5);
        String[][] lists = new String[][]{CharacterNames.onlineSubTabs, CharacterNames.eventSubTabs, CharacterNames.growthSubTabs, CharacterNames.giftSubTabs};
        int i;
        // Each panel's sub-tab count sizes the second dimension; the card dimension stays null
        // until loadState has filled records.
        for(i = 0; i < this.cardButtons.length; ++i) {
            ChoiceList list1;
            (list1 = new ChoiceList(1001)).labels = lists[i];
            this.panels[i] = new Panel2(list1, this);
            list1 = new ChoiceList(1001);
            list1.labels = lists[i];
            this.cardGrids[i] = new GridSlider[this.panels[i].getCount()];
            this.cardSlots[i] = new Slider[this.panels[i].getCount()][];
            this.cardButtons[i] = new Button[this.panels[i].getCount()][];
            this.records[i] = new Record[this.panels[i].getCount()][];
        }

        this.loadState(packet);

        for(i = 0; i < this.records.length; ++i) {
            for(int tab = 0; tab < this.records[i].length; ++tab) {
                selectedIndex = -1;
                this.cardButtons[i][tab] = new Button[this.records[i][tab].length];
                this.cardSlots[i][tab] = new Slider[this.records[i][tab].length];
                // Grid is five cells wide and two cell heights tall, scrolls by one cellHeight and
                // has ceilDiv(n, 5) rows; for example 12 records give 3 rows, the last holding 2
                // cards.
                this.cardGrids[i][tab] = new GridSlider((byte)1, 14, this.getLayoutType() + 34, this.cellWidth * 5, this.cellHeight << 1, this.cellHeight, MathUtil.ceilDiv(this.records[i][tab].length, 5), 5);
                this.offsetX = 0;
                this.offsetY = 0;
                // cell walks the grid in reading order; both breaks stop at the last record so a
                // partial final row creates no extra buttons or sliders.
                int cell = 0;

                for(int row = 0; row < this.cardGrids[i][tab].stepCount; ++row) {
                    this.offsetY = row * this.cellHeight;

                    for(int column = 0; column < this.cardGrids[i][tab].cellCount; ++column) {
                        this.offsetX = column * this.cellWidth;
                        // The button sits 6 pixels in from the cell's left edge and 28 above its
                        // bottom edge: row 1, column 2 puts it at (106, 76 + 76 - 28 = 124).
                        this.cardButtons[i][tab][cell] = new Button(this.offsetX + 6, this.offsetY + this.cellHeight - 28, CharacterNames.cardButtonLabel, this, 1100, 7);
                        this.cardButtons[i][tab][cell].setSize(35, 20);
                        this.cardSlots[i][tab][cell] = new Marker(0, 0, this.cardButtons[i][tab][row].width, this.cardButtons[i][tab][row].height, this.cardButtons[i][tab][row].height, this.cardGrids[i][tab]);
                        Slider slider;
                        (slider = this.cardSlots[i][tab][cell]).actionMode = 1;
                        ++cell;
                        if(cell >= this.cardButtons[i][tab].length) {
                            break;
                        }
                    }

                    if(cell >= this.cardButtons[i][tab].length) {
                        break;
                    }
                }
            }
        }

        // Tab 3 gets its own slots regardless of loaded records: one sub-tab with three 30-pixel
        // slots at x 87, 121 and 155, y 195.
        this.cardSlots[3] = new Slider[1][3];

        for(i = 0; i < this.cardSlots[3].length; ++i) {
            for(int slot = 0; slot < this.cardSlots[3][i].length; ++slot) {
                this.cardSlots[3][i][slot] = new Slider((byte)1, 87 + slot * 34, 195, 30, 30, 1, 1);
            }
        }

        // Four items flagged virtual; the fourth is given a count of 300000.
        this.bonusItems = new Item3[1][4];
        this.bonusItems[0][0] = new Item3(164);
        this.bonusItems[0][0].virtual = true;
        this.bonusItems[0][1] = new Item3(428);
        this.bonusItems[0][1].virtual = true;
        this.bonusItems[0][2] = new Item3(159);
        this.bonusItems[0][2].virtual = true;
        this.bonusItems[0][3] = new Item3(163);
        this.bonusItems[0][3].virtual = true;
        this.bonusItems[0][3].setCount(300000);

        // The four slot buttons share one bottom-right position and ids 1200..1203, which
        // applyShape turns back into slot 0..3; each is registered with panel 2 under its own
        // index i.
        for(i = 0; i < this.slotButtons.length; ++i) {
            this.slotButtons[i] = this.addTextNode(this.width - 74, this.height - 35, CharacterNames.slotButtonLabel, this, i + 1200, 7);
            this.slotButtons[i].setSize(60, 22);
            this.addChildAt(this.slotButtons[i], 2);
            this.panels[2].addItem(this.slotButtons[i], i);
        }

        this.wheelSlices = new ShortPoint[8];
        // i is reused as the slice width: 360 / 8 = 45 degrees.
        i = 360 / this.wheelSlices.length;
        int sliceIndex = 0;

        // Slices are built from 360 downward: slice 0 covers 316..360, slice 1 271..315, and so on
        // to slice 7, the only one that keeps its lower edge, covering 0..45, so angle 0 lands in
        // slice 7.
        for(int angle = 360; angle > 0; angle -= i) {
            if(sliceIndex < this.wheelSlices.length - 1) {
                this.wheelSlices[sliceIndex] = ShortPoint.of(angle - i + 1, angle);
            } else {
                this.wheelSlices[sliceIndex] = ShortPoint.of(angle - i, angle);
            }

            ++sliceIndex;
        }

        // Wheel label with id 1205, the spin trigger in applyShape; x is the middle of the active
        // panel minus 26, y halfway down the area below the panel minus 27.
        this.messageLabel = this.addTextNode(this.panels[BaseListScreen.state].x + this.panels[BaseListScreen.state].width / 2 - 26, this.panels[BaseListScreen.state].y + (this.height - this.panels[BaseListScreen.state].y) / 2 - 35 + 8, "", this, 1205, 738);
        this.addChildAt(this.messageLabel, 1);
        this.panels[1].addItem(this.messageLabel, 1);
        // Id 1027 opens the info popup; its focusability follows refreshPurchaseButton, so it only
        // takes focus on the wheel sub-tab.
        this.backButton = new Button(21, this.getLayoutX() - 12, CharacterNames.viewBonus, this, 1027, -17);
        this.backButton.setSize(60, this.backButton.height);
        this.panels[1].addItem(this.backButton, 1);
        this.visible[3] = true;
        // Selecting tab 0 also reapplies its sub-tab and sets the info button's focus rule.
        this.onTabSelected(0);
    }

    /**
     * Reads in fixed wire order: play time, stage, wins, losses, total play time, three stats,
     * score, four slot flags, window B, bonus total, coins, then a count-prefixed record list. Any
     * read failure skips everything after it, leaving fields and buckets as far as they were
     * filled, and refreshAvailability runs either way.
     */
    public final void loadState(Packet p) {
        try {
            // Maps a group id to a Vector of its records in arrival order.
            Hashtable hashtable = new Hashtable();
            playTimeMs = p.readInt();
            stage = p.readByte();
            wins = p.readInt();
            losses = p.readInt();
            totalPlayTime = p.readLong();
            attackStat = p.readShort();
            defenseStat = p.readShort();
            speedStat = p.readShort();
            score = p.readByte();

            for(int slot = 0; slot < slotFlags.length; ++slot) {
                slotFlags[slot] = p.readBoolean();
            }

            startTimeB = p.readLong();
            endTimeB = p.readLong();
            // Sub-tabs 3 and 4 of tab 0 are locked on every load.
            this.panels[0].lockedTabs[3] = true;
            this.panels[0].lockedTabs[4] = true;
            long now = MathUtil.now();
            // Locks event sub-tab 3 when now lies outside [start, end); for example start 100, end
            // 200, now 200 locks it because the end is exclusive. Both bounds at -1 skip the lock.
            if((this.startTimeB > now || now >= this.endTimeB) && (this.startTimeB != -1L || this.endTimeB != -1L)) {
                this.panels[1].lockedTabs[3] = true;
            }

            // Same window test for sub-tab 2, using startTimeA and endTimeA.
            if((this.startTimeA > now || now >= this.endTimeA) && (this.startTimeA != -1L || this.endTimeA != -1L)) {
                this.panels[1].lockedTabs[2] = true;
            }

            bonusTotal = p.readInt();
            // lastCoins and coins take the same value read here.
            lastCoins = coins = p.readShort();
            Record record;
            // Record count; zero or a negative count adds no records, so every bucket below ends
            // up empty.
            short count = p.readShort();

            for(int entry = 0; entry < count; ++entry) {
                (record = new Record()).id = p.readShort();
                record.title = p.input.readString();
                record.group = p.readShort();
                record.item = new Item3();
                record.item.readFrom(p);
                record.status = p.readByte();
                Vector vector;
                // The first record of a group creates its Vector; the put then stores the same
                // Vector again for later records of that group.
                if((vector = (Vector)hashtable.get((int) record.group)) == null) {
                    vector = new Vector();
                }

                vector.add(record);
                hashtable.put((int) record.group, vector);
            }

            // Group-to-slot mapping: tab 0 sub-tabs 0..2 take groups 0, 1, 2; tab 1 sub-tab 0
            // takes 5, sub-tab 2 takes 19, sub-tab 3 takes 21; tab 2 sub-tabs 0..3 take 15, 16,
            // 17, 3. Every other sub-tab, including the wheel at tab 1 sub-tab 1 and all of tab 3,
            // gets an empty array.
            for(int group = 0; group < this.records.length; ++group) {
                for(int tab = 0; tab < this.records[group].length; ++tab) {
                    Vector vector = null;
                    switch(group) {
                    case 0:
                        if(tab == 0) {
                            vector = (Vector)hashtable.get(0);
                        } else if(tab == 1) {
                            vector = (Vector)hashtable.get(1);
                        } else if(tab == 2) {
                            vector = (Vector)hashtable.get(2);
                        }
                        break;
                    case 1:
                        if(tab == 0) {
                            vector = (Vector)hashtable.get(5);
                        } else if(tab == 3) {
                            vector = (Vector)hashtable.get(21);
                        } else if(tab == 2) {
                            vector = (Vector)hashtable.get(19);
                        }
                        break;
                    case 2:
                        if(tab == 0) {
                            vector = (Vector)hashtable.get(15);
                        } else if(tab == 1) {
                            vector = (Vector)hashtable.get(16);
                        } else if(tab == 2) {
                            vector = (Vector)hashtable.get(17);
                        } else if(tab == 3) {
                            vector = (Vector)hashtable.get(3);
                        }
                    }

                    // Keeps every bucket a non-null array so the length loops in layout, drawing
                    // and hit testing need no null checks.
                    if(vector == null) {
                        vector = new Vector();
                    }

                    this.records[group][tab] = new Record[vector.size()];

                    for(int position = 0; position < this.records[group][tab].length; ++position) {
                        this.records[group][tab][position] = (Record)vector.get(position);
                    }
                }
            }

            // Ticks each panel once the lock flags above have been set.
            for(int panel = 0; panel < this.panels.length; ++panel) {
                this.panels[panel].tick();
            }
        } catch (Exception ex) {
        }

        this.refreshAvailability();
    }

    /**
     * A tab is enabled when any of its sub-tabs holds a record whose isAvailable is true; the
     * wheel sub-tab also counts while coins is above zero. Whether anything is available is stored
     * in BattleScreen's started flag.
     */
    public final void refreshAvailability() {
        boolean anyAvailable = false;

        for(int i = 0; i < this.records.length; ++i) {
            // Clearing first means a tab whose records were all claimed turns disabled on the next
            // refresh.
            this.enabled[i] = false;

            for(int tab = 0; tab < this.records[i].length; ++tab) {
                this.panels[i].enabledSlots[tab] = false;
                // The wheel sub-tab has no records, so coins alone decide its state.
                if(i == 1 && tab == 1 && this.coins > 0) {
                    this.panels[i].enabledSlots[tab] = true;
                    this.enabled[i] = true;
                    anyAvailable = true;
                }

                for(int entry = 0; entry < this.records[i][tab].length; ++entry) {
                    if(this.records[i][tab][entry].isAvailable()) {
                        this.panels[i].enabledSlots[tab] = true;
                        this.enabled[i] = true;
                        anyAvailable = true;
                        // One available record is enough to enable the sub-tab, so the scan stops
                        // there.
                        break;
                    }
                }

                this.panels[i].tick();
            }
        }

        BattleScreen.getInstance().started = anyAvailable;
    }

    @Override
    public final void drawSelf(Graphics canvas) {
        super.drawSelf(canvas);
        // Tab 3 skips the panel's draw call but still gets drawAt below.
        if(BaseListScreen.state != 3) {
            this.panels[BaseListScreen.state].draw(canvas);
        }

        this.panels[BaseListScreen.state].drawAt(canvas, this.x, this.y);
        switch(BaseListScreen.state) {
        case 0:
            switch(panels[BaseListScreen.state].getSelectedIndex()) {
            case 0:
                // Milliseconds to whole minutes by integer division: 150000 shows as 2.
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.playTimePrefix + this.playTimeMs / 60000 + " " + CharacterNames.minutesSuffix, 14, this.height - 14, 0, -1, 0);
                break;
            case 1:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.stagePrefix + this.stage + " " + CharacterNames.unitLabels[2], 14, this.height - 22, 0, -1, 0);
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.stageHint, 14, this.height - 14, 0, -1, 0);
                break;
            case 2:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.scorePrefix + this.score, 14, this.height - 22, 0, -1, 0);
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.scoreHint, 14, this.height - 14, 0, -1, 0);
            }
            break;
        case 1:
            switch(this.panels[BaseListScreen.state].getSelectedIndex()) {
            case 0:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.lossesPrefix + MathUtil.formatNumber(this.losses) + " " + CharacterNames.amountSuffix, 14, this.height - 14, 0, -1, 0);
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.winsPrefix + MathUtil.formatNumber(this.wins) + " " + CharacterNames.amountSuffix, 14, this.height - 22, 0, -1, 0);
                break;
            case 1:
                // Smoothing is turned on just for the rotated wheel sprite and off again before
                // the text.
                canvas.smooth = true;
                SpriteCache.drawClient(canvas, 739, this.wheelAngle, this.panels[BaseListScreen.state].x + this.panels[BaseListScreen.state].width / 2, this.panels[BaseListScreen.state].y + (this.height - this.panels[BaseListScreen.state].y) / 2, 3);
                canvas.smooth = false;
                TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.coinsPrefix + this.coins, this.panels[BaseListScreen.state].x + 10, this.height - 24, 0, -7812062, 0);
                TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.accumulateSpin, this.panels[BaseListScreen.state].x + 10, this.height - 12, 0, -1, 0);
                // Returns early, so the wheel sub-tab draws neither the card grid nor the
                // entities.
                return;
            case 2:
                // Looked up by selectedLevel, which has to stay within 0..6; at its default of 0
                // the text shows 10.
                int[] levels = new int[]{10, 20, 50, 100, 200, 500, 1000};
                TextRenderer style = TextRenderer.styleThree;
                StringBuilder stringbuilder = new StringBuilder().append(CharacterNames.lossesPrefix).append(MathUtil.formatNumber(this.losses)).append(" ").append(CharacterNames.amountSuffix).append(MathUtil.format(CharacterNames.levelFormat, MathUtil.formatNumber(levels[this.selectedLevel])));
                TextRenderer.drawText(style, canvas, stringbuilder.append(1).append("\'").toString(), 14, this.height - 14, 0, -1, 0);
                // A negative end time means no window, so the time range line is left out.
                if(this.endTimeA >= 0L) {
                    TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.timeLabel + ": " + MathUtil.toTimeString(this.startTimeA) + " - " + MathUtil.toTimeString(this.endTimeA), 14, this.height - 22, 0, -2560, 0);
                }
                break;
            case 3:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.eventRuleTop, 14, this.height - 29, 0, -1, 0);
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.eventRuleMiddle, 14, this.height - 21, 0, -1, 0);
                TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.eventRuleBottom, 14, this.height - 13, 0, -1, 0);
                if(this.endTimeB >= 0L) {
                    TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.timeLabel + ": " + MathUtil.toTimeString(this.startTimeB) + " - " + MathUtil.toTimeString(this.endTimeB), 14, this.height - 37, 0, -2560, 0);
                }
            }
            break;
        case 2:
            TextRenderer.drawText(TextRenderer.styleThree, canvas, CharacterNames.growthHeader, 14, this.height - 22, 0, -1, 0);
            switch(panels[BaseListScreen.state].getSelectedIndex()) {
            case 0:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, MathUtil.format(CharacterNames.playTimeFormat, this.totalPlayTime / 60000L), 14, this.height - 14, 0, -1, 0);
                break;
            case 1:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, MathUtil.format(CharacterNames.attackFormat, MathUtil.formatNumber(this.attackStat)), 14, this.height - 14, 0, -1, 0);
                break;
            case 2:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, MathUtil.format(CharacterNames.defenseFormat, MathUtil.formatNumber(this.defenseStat)), 14, this.height - 14, 0, -1, 0);
                break;
            case 3:
                TextRenderer.drawText(TextRenderer.styleThree, canvas, MathUtil.format(CharacterNames.speedFormat, MathUtil.formatNumber(this.speedStat)), 14, this.height - 14, 0, -1, 0);
                break;
            }
            break;
        case 3:
            // Tab 3 draws bonusItems at the fixed slot positions, highlighting the one at
            // selectedBonusIndex.
            for(int i = 0; i < this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].length; ++i) {
                this.drawItem(canvas, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].x, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].y, this.bonusItems[this.panels[BaseListScreen.state].getSelectedIndex()][i], this.selectedBonusIndex == i);
            }
        }

        // The card walk repeats the constructor's five-column order, so cell indexes the record,
        // button and slider of the same card.
        this.drawSprite(canvas, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()]);
        this.offsetX = 0;
        this.offsetY = 0;
        int cell = 0;

        for(int row = 0; row < this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].stepCount; ++row) {
            this.offsetY = row * this.cellHeight;

            for(int column = 0; column < this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].cellCount; ++column) {
                this.offsetX = column * this.cellWidth;
                // Only rows the grid reports as visible are drawn, but cell still advances for
                // hidden rows so indices stay aligned.
                if(this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].isIndexVisible(row)) {
                    Record record = this.records[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell];
                    this.drawTile(canvas, this.offsetX, this.offsetY, this.cellWidth - 3, this.cellHeight - 3, -11, 22, 23, 1);
                    TextRenderer.drawText(TextRenderer.styleThree, canvas, record.title, this.offsetX + this.cellWidth / 2, this.offsetY + 9, 2, -1, -10275328);
                    this.drawItem(canvas, this.offsetX + 9, this.offsetY + 16, record.item, this.selectedIndex == cell);
                    // Saves the canvas origin, shifts it onto the button to draw it, then restores
                    // it so the next cell is placed from the same origin.
                    int originX = canvas.offsetX;
                    int originY = canvas.offsetY;
                    this.drawAt(canvas, originX + this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].x, originY + this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].y);
                    // A button is selectable while its record is not available; its look follows
                    // status: 2 shows icon 9 with no label, 1 the receive label, 0 the pending
                    // label.
                    this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].setSelectable(!record.isAvailable());
                    if(record.status == 2) {
                        this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].iconId = 9;
                        this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].label = "";
                    } else if(record.status == 1) {
                        this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].label = CharacterNames.receive;
                    } else if(record.status == 0) {
                        this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].label = CharacterNames.pendingLabel;
                    }

                    this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][cell].drawSelf(canvas);
                    this.drawAt(canvas, originX, originY);
                }

                ++cell;
                if(cell >= this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].length) {
                    break;
                }
            }

            if(cell >= this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].length) {
                break;
            }
        }

        this.drawEntity(canvas);
    }

    /**
     * Reapplies the active panel's selected sub-tab and makes the info button focusable only on
     * tab 1, sub-tab 1, the wheel.
     */
    private void refreshPurchaseButton() {
        this.panels[BaseListScreen.state].selectTab(this.panels[BaseListScreen.state].getSelectedIndex());
        this.backButton.setFocusable(!(BaseListScreen.state != 1 || this.panels[BaseListScreen.state].getSelectedIndex() != 1));
    }

    @Override
    public final void onTabSelected(int i) {
        super.onTabSelected(i);
        this.refreshPurchaseButton();
        this.backButton.setFocusable(!(BaseListScreen.state != 1 || this.panels[BaseListScreen.state].getSelectedIndex() != 1));
    }

    @Override
    public final void update() {
        int i;
        // The panel ticks before the grid scrolls, so the grid is chosen from the sub-tab selected
        // after this tick.
        this.panels[BaseListScreen.state].tick();
        cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].scrollStep();

        for(i = 0; i < cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].length; ++i) {
            cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].update();
            cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].scrollStep();
            // A card button is highlighted only while its slider reports a pending index.
            if(cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].pendingIndex != -1) {
                cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].highlighted = true;
            } else {
                cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][i].highlighted = false;
            }
        }

        // Flags only switch buttons to their claimed look; a false flag leaves the button as it
        // is.
        for(i = 0; i < this.slotFlags.length; ++i) {
            if(this.slotFlags[i]) {
                this.slotButtons[i].label = CharacterNames.slotClaimedLabel;
                this.slotButtons[i].setSelectable(true);
                this.slotButtons[i].iconId = 9;
            }
        }

        Controller controller;
        if(this.spinning) {
            (controller = Controller.getInstance()).tick();
            ++this.frameCounter;
            this.wheelAngle += this.wheelSpeed;
            // Wraps to 0 instead of subtracting 360, so 340 + 50 = 390 becomes 0.
            if(this.wheelAngle >= 360) {
                this.wheelAngle = 0;
            }

            // slow the wheel down once the target slice is known, and stop inside it
            if((this.frameCounter % 5 == 0 || this.overtime > 30) && this.selectedSlice >= 0) {
                this.wheelSpeed -= 5;
                // At the floor speed each step adds to overtime and tests the stop range. With
                // slice 7 (0..45) and targetOffset 10, the wheel halts once wheelAngle is within
                // 10..45; at 5 degrees per update and, after 30 floor steps, a test on every
                // update, it cannot step over that range.
                if(this.wheelSpeed < 5) {
                    this.wheelSpeed = 5;
                    ++this.overtime;
                    ShortPoint slot = this.wheelSlices[this.selectedSlice];
                    if(this.wheelAngle - this.targetOffset >= slot.x && this.wheelAngle <= slot.y) {
                        this.spinning = false;
                        if(this.pendingBonus > 0) {
                            Item3 reward = null;
                            // Each slice has a fixed item and quantity; slices 4 to 7 give rising
                            // quantities of the same item.
                            switch(this.selectedSlice) {
                            case 0:
                                reward = new Item3(23, 30);
                                break;
                            case 1:
                                reward = new Item3(176, 60);
                                break;
                            case 2:
                                reward = new Item3(191, 900000);
                                break;
                            case 3:
                                reward = new Item3(163, 4000000);
                                break;
                            case 4:
                                reward = new Item3(160, 600);
                                break;
                            case 5:
                                reward = new Item3(160, 725);
                                break;
                            case 6:
                                reward = new Item3(160, 850);
                                break;
                            case 7:
                                reward = new Item3(160, 1000);
                            }

                            // Quantity and the item template's label form the message shown on the
                            // current screen; resetting pendingBonus keeps it to one message per
                            // spin.
                            String msg = CharacterNames.rewardPrefix + " " + MathUtil.formatNumber(reward.getQuantity()) + " " + reward.getTemplate().label;
                            Game2.getInstance().currentScreen.notifyMessage(msg, -2560);
                            pendingBonus = 0;
                        }
                    }
                }
            }
        } else {
            // While not spinning the controller is stopped on every update call.
            Controller.getInstance().stop();
        }

        // Whenever BattleScreen reports action type 5 in phase 6, pointAtClose is called on this
        // update.
        if(BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase == 6) {
            this.pointAtClose();
        }

    }

    @Override
    public final void fireEventFrom(int i, Object obj, GameEntity entity) {
    }

    @Override
    public final Vector getShapes() {
        Vector vector = super.getShapes();
        if(BaseListScreen.state == 3) {
            for(byte index = 0; index < cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].length; ++index) {
                vector.addElement(cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].newHandle(1004, this, Integer.valueOf(index)));
            }
        } else {
            if(BaseListScreen.state != 1 || this.panels[BaseListScreen.state].getSelectedIndex() != 1) {
                for(byte index = 0; index < this.records[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].length; ++index) {
                    // Card position on screen: grid origin plus button offset, minus the grid's
                    // scroll position; a button at y 124 with position 76 sits 48 below the grid's
                    // top.
                    int slotX = this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x + this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].x;
                    int slotY = this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y + this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].y - this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].position;
                    // Both the top-left and bottom-right corners must lie inside the grid, so a
                    // card cut off by scrolling gets no regions.
                    if(MathUtil.inRect(this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x + this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].width, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y + this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].height, slotX, slotY) && MathUtil.inRect(this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x + this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].width, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y + this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].height, slotX + this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].width, slotY + this.cardButtons[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].height)) {
                        // The slider is moved onto the card's current position, so the 2000 region
                        // and the slider it carries share coordinates.
                        this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].x = (short)slotX;
                        this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].y = (short)slotY;
                        vector.addElement(new UiEvent(2000, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].x, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].y, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].x + this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].width, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].y + this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index].height, this.cardSlots[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index], this, this.records[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][index]));
                        // A 28-pixel square 3 right of and 32 above the button: with the button at
                        // cell + (6, 48) this lands at cell + (9, 16), where drawSelf draws the
                        // card's item.
                        vector.addElement(new UiEvent(3000, slotX + 3, slotY - 32, slotX + 3 + 28, slotY - 32 + 28, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()], this, Integer.valueOf(index)));
                    }
                }
            }

            vector.addElement(this.panels[BaseListScreen.state].getClickEvent());
            vector.addElement(new UiEvent(1002, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].x + this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].width, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].y + this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()].height, this.cardGrids[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()], this));
        }

        return vector;
    }

    @Override
    public final void changeState(int index) {
    }

    @Override
    public final void applyShape(UiEvent event, int pointerX, int pointerY) {
        super.applyShape(event, pointerX, pointerY);
        ActionPopup popup = null;
        // Every click clears the card highlight; case 3000 sets it again.
        this.selectedIndex = -1;
        switch(event.id) {
        case 1000:
            try {
                Packet.createTypeC((byte)22).flushIfConnected();
            } catch (Exception ex) {
                MathUtil.logError(ex);
            }
            break;
        case 1001:
            // A negative hoverIndex means no sub-tab is under the pointer, so nothing changes.
            if(event.source.hoverIndex >= 0) {
                this.panels[BaseListScreen.state].selectTab(event.source.hoverIndex);
                this.refreshPurchaseButton();
            }
            break;
        case 1200:
        case 1201:
        case 1202:
        case 1203:
            // Ids 1200..1203 map to slots 0..3, and the slot is written into the request; send
            // failures are ignored.
            int slot = event.id - 1200;

            try {
                Packet request;
                (request = Packet.createTypeC((byte)-63)).writeValue(slot);
                request.flushIfConnected();
            } catch (Exception ex) {
            }
            break;
        case 1204:
            this.selected2 = this.createTooltip(CharacterNames.ruleHelpText, this, this.panels[BaseListScreen.state].width + 45, this.height - 124, 200);
            break;
        case 1205:

            try {
                // A new spin starts only when idle with coins above zero, at random speed 35..50
                // and offset 1..30 with the slice cleared. The request packet still goes out when
                // idle with zero coins, and clicks during a spin do nothing.
                this.lastCoins = this.coins;
                if(!this.spinning) {
                    if(this.coins > 0) {
                        this.spinning = true;
                        this.overtime = 0;
                        this.wheelAngle = 0;
                        this.wheelSpeed = MathUtil.randomRange(35, 50);
                        this.targetOffset = MathUtil.randomRange(1, 30);
                        this.selectedSlice = -1;
                    }

                    Packet.createTypeC((byte)-60).flushIfConnected();
                }
            } catch (Exception ex) {
            }
            break;
        case 1206:
            this.close();
            break;
        case 1207:
            this.selected2 = this.createTooltip(CharacterNames.detailHelpText, this, this.panels[BaseListScreen.state].width + 45, this.height - 160, 220);
            break;
        case 2000:
            // A claim request carrying the record id is sent only for available records; the menu
            // callback runs either way.
            Record record = (Record)event.payload;

            try {
                if(record.isAvailable()) {
                    Packet packet;
                    (packet = Packet.createTypeC((byte)-70)).writeShort(record.id);
                    packet.flushIfConnected();
                }
            } catch (Exception ex) {
            }

            Controller.getInstance().onMenuSelected();
            break;
        case 3000:
            // Remembers the card for highlighting and opens a popup for that card's item.
            this.selectedIndex = (Integer)event.payload;
            ActionPopup itemPopup = addSlot(this, event, this.records[BaseListScreen.state][this.panels[BaseListScreen.state].getSelectedIndex()][this.selectedIndex].item);
            this.selected2 = itemPopup;
            break;
        case 1004:
            this.selectedBonusIndex = (Integer)event.payload;
            Item3 item;
            if((item = this.bonusItems[this.panels[BaseListScreen.state].getSelectedIndex()][this.selectedBonusIndex]) != null) {
                if(!(event.source instanceof GridSlider)) {
                    popup = Widget.addRow(this, event.x2 + 2, event.y1, 32, item);
                } else {
                    GridSlider grid;
                    // Grid source: hoverIndex becomes column and row, minus the scroll index;
                    // cellCount 5, hoverIndex 7, index 1 gives column 2, row 0, and orientation 0
                    // swaps the roles. The popup is placed one step right of that cell.
                    if((grid = (GridSlider)event.source).hoverIndex >= 0 && grid.hoverIndex < grid.stepCount * grid.cellCount) {
                        grid.clampIndex();
                        int column = grid.hoverIndex % grid.cellCount;
                        int row = grid.hoverIndex / grid.cellCount - (grid.index >= 0? grid.index : 0);
                        if(grid.orientation == 0) {
                            column = grid.hoverIndex % grid.stepCount - (grid.index >= 0? grid.index : 0);
                            row = grid.hoverIndex / grid.stepCount;
                        }

                        popup = Widget.addRow(this, column * grid.step + grid.step + grid.x, row * grid.step + grid.y, grid.step, item);
                    }
                }
            }

            // popup stays null when the item is missing or the hover index is out of range, which
            // clears any open popup.
            this.selected2 = popup;
            Controller.getInstance().onMenuSelected();
            break;
        case 1027:
            Controller.getInstance().onMenuSelected();
            this.selected2 = this.createPopup(CharacterNames.viewBonusInfo, this, this.backButton.x + 10, this.backButton.y, 160);
        }

    }

    @Override
    public final void onExit() {
        super.onExit();
        this.spinning = false;
        Controller.getInstance().stop();
    }
}
