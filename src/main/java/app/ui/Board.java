package app.ui;

import java.util.Vector;

/**
 * The hero board of a player: tab 0 lists the player's skills (units) with the selected one's
 * level and requirements, tab 1 the details and tab 2 the stats. The session screen fills stats,
 * the unit slots, tabLines, scrollers and the row buttons from the server's packets. A swipe on
 * the panel (swipeDirection, set by the session screen) turns the tab.
 */
public final class Board extends Screen2 {
    public Player player;
    /** The skills shown on tab 0, in Unit2.ORDER; cursor is the selected one. */
    public Unit2[] slots = new Unit2[0];
    public int cursor;
    public Unit2 selection;
    /** The requirement row marked inside the selected skill. */
    public int focus;
    /** The skill slot the server reports as the player's active one, -1 for none. */
    public int slot = -1;
    /** The four units of the detail packet. */
    public Unit2[] units = new Unit2[4];
    public int[] stats = new int[25];
    public int param;
    public boolean loaded;
    public int selectedTab;
    public String[][] tabLines = new String[3][0];
    public Slider[][] scrollers = new Slider[1][3];
    public Button[] statButtons = new Button[8];
    public Slider[] statSliders = new Slider[8];
    public Button[] detailButtons = new Button[2];
    public Slider[] detailSliders = new Slider[2];
    public int statusValue;
    public int statusLimit;
    public int iconFrom;
    public int iconTo;
    public int iconCurrent;
    public int bonusValue;
    public int bonusLimit;
    /** The text area of the tabs. */
    public Widget frame = new Widget();
    /** The area at the bottom that takes the swipes. */
    public Widget panel = new Widget();
    public boolean active;
    public int dragStart;
    public byte swipeDirection;
    public CheckBox headerRow;
    /** Buttons for the own board only; the session screen hides them on another player's. */
    public Button tierField;
    public Button lockField;
    public Button rankField;
    /** Set by rankField: skills not learned yet are left out of tab 0. */
    private boolean hideUnlearned;
    private Button[] tabButtons = new Button[3];

    public Board(ScreenManager sceneManager, Player player, Unit2[] units) {
        this(sceneManager, player, units, 0);
    }

    public Board(ScreenManager sceneManager, Player player, Unit2[] units, int tab) {
        this.sceneManager = sceneManager;
        // Layer 1, under the ItemSwapScreen (layer 2) that it opens.
        this.mode = 1;
        this.player = player;
        enter(300, 230);
        this.frame.set(4, getLayoutType());
        this.frame.setSize(this.width - 8, this.height - getLayoutType() - 30);
        this.panel.setSize(300, 120);
        for (int i = 0; i < this.tabButtons.length; i++) {
            this.tabButtons[i] = addTextNode(8 + i * 70, getLayoutType() + 4, CharacterNames.textListTp[i], this, 1001 + i, 15);
        }
        this.headerRow = addWidget(8, this.height - 24, this.player.name, this, 1004);
        this.tierField = addTextNode(this.width - 150, this.height - 26, CharacterNames.hotkeys, this, 1005, 15);
        this.lockField = addTextNode(this.width - 100, this.height - 26, CharacterNames.viewInfo, this, 1006, 15);
        this.rankField = addTextNode(this.width - 50, this.height - 26, CharacterNames.hide, this, 1007, 15);
        setUnits(units);
        showTab(tab);
    }

    /** Takes a new skill list and keeps the selection on the same index where it still exists. */
    public final void setUnits(Unit2[] units) {
        this.slots = units == null ? new Unit2[0] : units;
        select(this.cursor < this.slots.length ? this.cursor : 0);
    }

    public final void select(int index) {
        this.cursor = index;
        this.selection = index < this.slots.length ? this.slots[index] : null;
        this.focus = 0;
        refresh();
    }

    public final void activate(int row) {
        this.focus = row;
        refresh();
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    /** Rebuilds tab 0 from the skills and the stats the server sent last. */
    public final void refresh() {
        Vector lines = new Vector();
        lines.addElement(CharacterNames.textListTp[3] + " " + this.player.name);
        for (int i = 0; i < this.stats.length && i < CharacterNames.textListSR.length; i++) {
            lines.addElement(CharacterNames.textListSR[i] + ": " + this.stats[i]);
        }
        if (this.selection != null) {
            lines.addElement(this.selection.level > 0 ? CharacterNames.learnedLevel + this.selection.level : CharacterNames.notLearned);
            ItemRef2[] refs = this.selection.parseRequirements();
            for (int i = 0; refs != null && i < refs.length; i++) {
                lines.addElement((i == this.focus ? "> " : "") + refs[i].getDefinition().label);
            }
        }
        this.tabLines[0] = new String[lines.size()];
        lines.copyInto(this.tabLines[0]);
        this.scrollers[0][0] = new Slider((byte) 1, this.frame.x + 5, getLayoutType() + 70, this.width - 8 - 12, (this.height - 106) / 15 * 15, 15, this.tabLines[0].length);
    }

    /** Rebuilds the board after the player's data changed. */
    public final void refreshPanels() {
        setUnits(this.slots);
        showTab(this.selectedTab);
    }

    public final void showTab(int tab) {
        this.selectedTab = tab;
        for (int i = 0; i < this.tabButtons.length; i++) {
            this.tabButtons[i].setSelected(i == tab);
        }
    }

    /** The skills tab 0 shows, in slot order. */
    private Vector visibleSkills() {
        Vector shown = new Vector();
        for (int i = 0; i < this.slots.length; i++) {
            if (!this.hideUnlearned || this.slots[i].level > 0) {
                shown.addElement(new Integer(i));
            }
        }
        return shown;
    }

    private Button[] rowButtons() {
        return this.selectedTab == 2 ? this.statButtons : this.selectedTab == 1 ? this.detailButtons : new Button[0];
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.characterTab, (byte) 2, false);
        int originX = g.offsetX;
        int originY = g.offsetY;
        if (this.selectedTab == 0) {
            Vector shown = visibleSkills();
            for (int i = 0; i < shown.size(); i++) {
                int index = ((Integer) shown.elementAt(i)).intValue();
                int cellX = 8 + i % 9 * 32;
                int cellY = getLayoutType() + 30 + i / 9 * 32;
                drawItemSlot(g, cellX, cellY, null, index == this.cursor, index == this.slot ? 1 : 0);
                this.slots[index].drawIcon(g, this.player, cellX + 2, cellY + 2);
            }
        }
        Slider rows = this.scrollers[0][this.selectedTab];
        String[] lines = this.tabLines[this.selectedTab];
        if (rows != null && lines != null) {
            for (int i = 0; i < lines.length; i++) {
                if (rows.isIndexVisible(i)) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, lines[i], rows.x + 2, rows.y + i * rows.step - rows.position, 0, -1, -16777216);
                }
            }
            Button[] buttons = rowButtons();
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null && rows.isPositionVisible(buttons[i].y)) {
                    drawAt(g, originX + buttons[i].x, originY + rows.y + buttons[i].y - rows.position);
                    buttons[i].drawSelf(g);
                }
            }
            drawAt(g, originX, originY);
        }
    }

    @Override
    public final void update() {
        if (this.swipeDirection != 0) {
            // 2 is a rightward swipe: back one tab; 3 is leftward: on one tab.
            showTab((this.selectedTab + (this.swipeDirection == 2 ? 2 : 1)) % 3);
            this.swipeDirection = 0;
            this.dragStart = 0;
        }
        if (this.scrollers[0][this.selectedTab] != null) {
            this.scrollers[0][this.selectedTab].scrollStep();
        }
        this.panel.set(this.width / 2 - this.panel.width / 2, 170 - this.panel.height);
    }

    @Override
    public final Vector getShapes() {
        Vector shapes = super.getShapes();
        if (this.selectedTab == 0) {
            Vector shown = visibleSkills();
            for (int i = 0; i < shown.size(); i++) {
                int cellX = 8 + i % 9 * 32;
                int cellY = getLayoutType() + 30 + i / 9 * 32;
                shapes.addElement(new UiEvent(2000 + ((Integer) shown.elementAt(i)).intValue(), cellX, cellY, cellX + 28, cellY + 28, null, this));
            }
        }
        if (this.scrollers[0][this.selectedTab] != null) {
            shapes.addElement(this.scrollers[0][this.selectedTab].newHandle(1010, this));
        }
        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        if (event.id >= 2000 && event.id < 2000 + this.slots.length) {
            select(event.id - 2000);
            return;
        }
        switch (event.id) {
            case 1001:
            case 1002:
            case 1003:
                showTab(event.id - 1001);
                break;
            case 1005:
                if (this.selection != null) {
                    this.sceneManager.push(new ItemSwapScreen(this.sceneManager, this, this.player, this.selection));
                }
                break;
            case 1006:
                if (this.selection != null) {
                    Widget.createScroll(this.selection, this, 0, 0, this.player);
                }
                break;
            case 1007:
                this.hideUnlearned = !this.hideUnlearned;
                break;
            default:
                break;
        }
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
        applyShape(new UiEvent(eventId, 0, 0, 0, 0, null, source), 0, 0);
    }

    @Override
    public final void changeState(int state) {
    }
}
