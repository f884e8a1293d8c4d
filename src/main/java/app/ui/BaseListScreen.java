package app.ui;

import java.util.Vector;

/**
 * A full-height screen whose pages are chosen by a row of tabs in its title bar. Each class in a
 * chain of subclasses fills its own tab: the last tab (childCount()) belongs to the first
 * subclass, tab 0 to the most derived one. Widgets given to a tab with addChildAt are shown only
 * while that tab is chosen.
 */
public abstract class BaseListScreen extends Screen2 {
    /** The tab chosen in the open tabbed screen; only one is open at a time. */
    public static int state;
    public Panel2 tabBar;
    /** Tabs that carry a marker, such as something to collect. */
    public boolean[] enabled = new boolean[0];
    /** Tabs that cannot be chosen. */
    public boolean[] visible = new boolean[0];
    /** Set once the screen has been drawn, cleared when it closes. */
    public boolean shown;
    /** The screen's own buttons; [0] is the back button, which subclasses put on every tab. */
    public Button[] baseButtons;

    public BaseListScreen(ScreenManager manager) {
        this.sceneManager = manager;
        // Layer 1, as the first commit's list screens (ItemListScreen) take: the dialogs (layer 2)
        // and windows (3) that a tab opens show above it.
        this.mode = 1;
    }

    /**
     * Puts the tabs of list in the title bar, each tabWidth wide. At most shownTabs of them are in
     * view at once; the row scrolls for the rest. The first tab is chosen.
     */
    public final void setupList(ChoiceList list, int tabWidth, int shownTabs) {
        int count = list.labels.length;
        int rowWidth = Math.min(tabWidth * Math.min(count, shownTabs), this.width - 40);
        this.tabBar = new Panel2(list, 8, 3, rowWidth, 24, this);
        this.tabBar.slider.resize(tabWidth, count);
        this.enabled = this.tabBar.enabledSlots;
        this.visible = this.tabBar.lockedTabs;
        this.baseButtons = new Button[] {this.backButton};
        state = 0;
    }

    /** Index of the last tab; 0 when there is only one. */
    public final int childCount() {
        return this.tabBar == null ? 0 : this.tabBar.getCount() - 1;
    }

    /** Shows the widget only while the given tab is chosen. */
    public final void addChildAt(ClippedWidget widget, int tab) {
        this.tabBar.addItem(widget, tab);
    }

    /** Chooses a tab without the subclasses' reaction to it. A locked tab is ignored. */
    public final void setSelectedIndex(int tab) {
        this.tabBar.selectTab(tab);
        state = this.tabBar.getSelectedIndex();
    }

    /** Chooses a tab; subclasses extend this to react to the change. */
    public void onTabSelected(int tab) {
        if (this.tabBar == null) {
            state = tab;
        } else {
            this.setSelectedIndex(tab);
        }
    }

    /** Gives back whatever the screen holds for the player; extended by the item screens. */
    public void releaseItems() {
    }

    public void drawSelf(Graphics g) {
        this.shown = true;
        this.drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        this.drawAt(g, this.x, this.y);
        if (this.tabBar != null) {
            this.tabBar.draw(g);
        }
    }

    public void update() {
        if (this.tabBar != null) {
            this.tabBar.tick();
        }
    }

    /** The tab row comes first, so a subclass with a single tab can drop it. */
    public Vector getShapes() {
        Vector shapes = super.getShapes();
        if (this.tabBar != null) {
            shapes.insertElementAt(this.tabBar.getClickEvent(), 0);
        }
        return shapes;
    }

    public void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        if (this.tabBar != null && event.id == this.tabBar.data.id && event.source.hoverIndex >= 0) {
            this.onTabSelected(event.source.hoverIndex);
        }
    }

    public void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    public void onExit() {
        this.shown = false;
        this.releaseItems();
    }

    /**
     * During a guided step that this screen has no part in, or once its part is done, points the
     * guide arrow at the close button in the top right corner.
     */
    public final void pointAtClose() {
        Game2.getInstance().tooltip.setPosition(this.x + this.width - 5, this.y);
        Game2.getInstance().tooltip.visible = true;
    }
}
