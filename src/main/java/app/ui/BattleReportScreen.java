package app.ui;

import java.util.Vector;

/**
 * Shows a report list read from a packet, with a countdown built from the packet's time limit.
 */
public final class BattleReportScreen extends Screen2 {

    private Panel2     header;
    private Slider listView;
    private Vector      entries = new Vector();
    private long        startTime;
    private int         timeLimit;
    private String      title = "";
    private int touchX;

    /**
     * Reads the report from the packet.
     */
    public BattleReportScreen(BattleScreen sceneManager, Packet n) {
        // The read order must match the packet layout: int limit, title string, byte count, then
        // two strings and a byte per entry. An exception stops reading and keeps whatever was read so
        // far.
        try {
            this.sceneManager = sceneManager;
            enter(316, 213);
            this.paused2 = false;
            this.startTime = MathUtil.now();

            // Read the time limit.
            this.timeLimit = n.readInt();

            // Read the title string.
            this.title = n.input.readString();

            // Read the individual entry data.
            int n2 = n.readByte();
            // A count of zero leaves the list empty.
            for(int i = 0; i < n2; i++) {

                ItemData2 ci = new ItemData2();

                // Read the first name.
                ci.title = n.input.readString();

                // Read the second name.
                ci.description = n.input.readString();

                // Read the result flag.
                ci.quantity = n.readByte();
                this.entries.add(ci);
            }

        } catch(Exception ex) {
        }
        // Create the header, also for a short packet, from what was read.
        this.header = new Panel2(new ChoiceList(1001, new String[] { this.title }), this);

        // Create a scrollable list of items from the list of report data entries.
        this.listView = new Slider( (byte) 1, 4, this.header.getBottom() + 28, this.width - 8, 108, 18, this.entries.size());
        this.header.selectTab(0);
    }

    /**
     * For handling pop-up menu events.
     */
    public void fireEventFrom(int itemId, Object parent, GameEntity source) {
        // Ids 2002 to 2005 come from the pop-up built in onClick. The parent's index is the row
        // that was touched.
        switch(itemId) {
            case 1002: return;
            case 2002: {
                    ChoiceList t = (ChoiceList)parent;
                    try {
                        // An index past the list end throws and is swallowed, so nothing happens.
                        ItemData2 ci = (ItemData2)this.entries.get(t.id);
                        String s = "";
                        // touchX picks the column: 70 to 150 uses the first name, 180 to 260 the
                        // second. onClick only opens the menu inside these ranges.
                        if((this.touchX >= 70) && (this.touchX <= 150)) {
                            s = ci.title;
                        } else if((this.touchX >= 180) && (this.touchX <= 260)) {
                            s = ci.description;
                        }
                        BattleScreen.getInstance().startWhisperChat(s);
                    } catch(Exception ex) {
                    }
                }
                return;
            case 2004: {
                    ChoiceList t = (ChoiceList)parent;
                    try {
                        ItemData2 ci = (ItemData2)this.entries.get(t.id);
                        String s = "";
                        if((this.touchX >= 70) && (this.touchX <= 150)) {
                            s = ci.title;
                        } else if((this.touchX >= 180) && (this.touchX <= 260)) {
                            s = ci.description;
                        }
                        // Channels.activeChannel must be set before the StartMenu is built and shown.
                        Channels.activeChannel = s;
                        StartMenu screen = new StartMenu(BattleScreen.getInstance(), 5);
                        BattleScreen.getInstance().switchView(s, screen);
                    } catch(Exception ex) {
                    }
                }
                return;
            case 2003: {
                    ChoiceList t = (ChoiceList)parent;
                    try {
                        ItemData2 ci = (ItemData2)this.entries.get(t.id);
                        String s = "";
                        if((this.touchX >= 70) && (this.touchX <= 150)) {
                            s = ci.title;
                        } else if((this.touchX >= 180) && (this.touchX <= 260)) {
                            s = ci.description;
                        }
                        BattleScreen.getInstance().sendChat(s);
                    } catch(Exception ex) {
                    }
                }
                return;

                // Request for the selected entry
                case 2005:
                {
                    int i = ((ChoiceList)parent).id;
                    try {

                        // Don't send anything if the selected entry is the
                        // same as what is already selected.
                        if(i == BattleScreen.getInstance().originX) {
                            return;

                            // Send the request.
                        } else {
                            BattleScreen.getInstance();
                            // busy is set before the request goes out.
                            BattleScreen.busy = true;
                            Packet n = new Packet((byte)-7);
                            n.writeValue(i);
                            n.flushIfConnected();
                        }
                    } catch(Exception ex) {
                        MathUtil.logError(ex);
                    }
                }
                return;
        }
    }

    /**
     * For handling shortcut keys.
     */
    public void changeState(int keyCode) {
    }

    /**
     * For processing input events.
     */
    public void applyShape(UiEvent control, int x, int y) {
        super.applyShape(control, x, y);
        switch(control.id) {
        case 1001:
            return;
        case 1003: {
                // A click on no row opens no menu.
                if(control.source.hoverIndex < 0) {
                    return;
                }
                int index = control.source.hoverIndex;
                // Kept so onEvent knows which name column was touched.
                this.touchX = x;
                if(!((x >= 70) && (x <= 150)) && !((x >= 180) && (x <= 260))) {
                    return;
                }
                Vector list;
                (list = new Vector()).addElement(new ListEntry(2002, CharacterNames.whisperOption));
                list.addElement(new ListEntry(2003, CharacterNames.chatOption));
                list.addElement(new ListEntry(2004, CharacterNames.channelOption));

                list.addElement(new ListEntry(2005, CharacterNames.requestOption));
                if(list.size() > 0) {
                    String[] titles = new String[list.size()];
                    // titles and ids stay paired by position, so menu item i reports the id of
                    // entry i.
                    short[] ids = new short[list.size()];
                    for(int i = 0; i < list.size(); i++) {
                        ListEntry dz = (ListEntry)list.elementAt(i);
                        titles[i] = dz.label;
                        ids[i] = (short)dz.id;
                    }
                    // The menu opens 25 px right of the touch, carrying the row index for onEvent.
                    this.selected2 = createPanel(this, x + 25, y, new ChoiceList(index, ids, titles));
                }
            }
            return;
        }
    }

    /**
     * Returns the hit areas of this screen.
     */
    public Vector getShapes() {
        Vector controls = super.getShapes();
        controls.addElement(this.header.getClickEvent());
        controls.addElement(this.listView.newHandle(1003, this));
        return controls;
    }

    /**
     * For displaying the screen content.
     */
    public void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.leaderboard, (byte) 2, this.paused2);

        // Draw the header string.
        this.header.draw(g);

        // Draw the scrollable list of result content.
        drawCached(g, this.listView);

        // Write the title of each column.
        drawFrame(g, 8, -24, this.listView.width - 16, 21, -11, 55, 56);
        // The header x positions 40, 110 and 210 match the row text columns. The result marker
        // sits at 160.
        TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.rankHeader, 40, -15, 2, -10831436, 0xFF000000);
        TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.nameHeader, 110, -15, 2, -10831436, 0xFF000000);
        TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.nameHeader, 210, -15, 2, -10831436, 0xFF000000);

        drawSprite(g, this.listView);

        // Draw the page content.
        for(int i = 0; i < this.listView.stepCount; i++) {
            if(!this.listView.isIndexVisible(i)) {
                continue;
            }
            ItemData2 ci = (ItemData2) this.entries.get(i);

            // Draw the field backdrop.
            if(i == this.listView.hoverIndex) {
                SpriteCache.drawBorder(g, 3, i *this.listView.step, this.listView.width - 6,this.listView.step);
            }

            // Draw the member data.
            TextRenderer.drawText(TextRenderer.defaultStyle, g, "" + (i + 1), 40, 8 + i *this.listView.step, 2, -3604601, 0xFF000000);
            TextRenderer.drawText(TextRenderer.defaultStyle, g, ci.title, 110, 8 + i *this.listView.step, 2, -3604601, 0xFF000000);
            TextRenderer.drawText(TextRenderer.defaultStyle, g, ci.description, 210, 8 + i *this.listView.step, 2, -3604601, 0xFF000000);

            // Write the result marker.
            if(ci.quantity == 1) {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.leftWinLabel, 160, 8 + i *this.listView.step, 2, -3604601, 0xFF000000);
            } else if(ci.quantity == 2) {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.rightWinLabel, 160, 8 + i *this.listView.step, 2, -3604601, 0xFF000000);
            } else {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, "VS", 160, 8 + i *this.listView.step, 2, -3604601, 0xFF000000);
            }
        }
        drawEntity(g);

        // Display the remaining time.
        long n = MathUtil.now();
        // Whole seconds left. For example, a limit of 60 with 12.5 s elapsed gives 48. The value
        // goes negative once the limit passes.
        int n2 = this.timeLimit - (int)((n - this.startTime) / 1000L);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.timerPrefix + this.title +CharacterNames.timerSeparator + MathUtil.formatTime(n2), this.width / 2, this.height - 18, 2, 0xFFFFFFFF, 0xFF000000);
    }

    /**
     * For updating the screen content.
     */
    public void update() {
        this.header.tick();
        this.listView.scrollStep();
    }
}
