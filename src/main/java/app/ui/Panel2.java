package app.ui;

import java.util.Vector;

/**
 * A row of tabs over a page. The owner draws it, offers getClickEvent among its hit regions and,
 * when that region is released on a tab (event.source.hoverIndex), calls selectTab. Widgets added
 * to a tab are shown while that tab is chosen and hidden otherwise. A locked tab cannot be chosen;
 * a tab whose enabledSlots entry is set carries a marker. extent, when set, is the height of the
 * page frame drawn under the tabs. A sticky tab row does not scroll.
 */
public class Panel2 extends Widget {
    public ChoiceList data;
    public Scene parent;
    public Slider slider;
    public boolean[] lockedTabs;
    public boolean[] enabledSlots;
    public boolean sticky;
    public int extent;
    private Vector[] tabItems;
    private int selectedIndex;

    public Panel2(ChoiceList data, Scene parent) {
        this(data, 8, 35, parent.width - 16, 24, parent);
    }

    public Panel2(ChoiceList data, int x, int y, int width, int height, Scene parent) {
        this.data = data;
        this.parent = parent;
        set(x, y);
        setSize(width, height);
        int count = getCount();
        lockedTabs = new boolean[count];
        enabledSlots = new boolean[count];
        tabItems = new Vector[count];
        for (int i = 0; i < count; i++) {
            tabItems[i] = new Vector();
        }
        slider = new Slider((byte) 0, x, y, width, height, count > 0 ? width / count : width, count);
    }

    public final int getCount() {
        return data.labels == null ? 0 : data.labels.length;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /** The bottom edge of the tab row, in the owner's coordinates. */
    public final int getBottom() {
        return y + height;
    }

    public final void setPosition(int x, int y) {
        set(x, y);
        slider.set(x, y);
    }

    /** Chooses a tab and shows only its widgets; a locked or unknown tab is ignored. */
    public final void selectTab(int index) {
        if (index < 0 || index >= getCount() || lockedTabs[index]) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < tabItems.length; i++) {
            if (i != index) {
                for (int j = 0; j < tabItems[i].size(); j++) {
                    ((ClippedWidget) tabItems[i].elementAt(j)).setFocusable(true);
                }
            }
        }
        for (int j = 0; j < tabItems[index].size(); j++) {
            ((ClippedWidget) tabItems[index].elementAt(j)).setFocusable(false);
        }
    }

    /** Puts the widget on the owner and shows it only on the given tab. */
    public final void addItem(ClippedWidget widget, int tab) {
        parent.addChild(widget);
        tabItems[tab].addElement(widget);
        widget.setFocusable(!tabItems[selectedIndex].contains(widget));
    }

    /** Puts the widget on every tab. */
    public final void addItem(ClippedWidget widget) {
        for (int i = 0; i < tabItems.length; i++) {
            addItem(widget, i);
        }
    }

    public final UiEvent getClickEvent() {
        return slider.newHandle(data.id, parent);
    }

    /** Moves the tab row one animation step; a sticky row is held at its start. */
    public final void tick() {
        if (sticky) {
            slider.index = 0;
        }
        slider.scrollStep();
    }

    /** Drops a press that has not been released. */
    public final void reset() {
        slider.reset();
    }

    public void draw(Graphics g) {
        int count = getCount();
        if (extent > 0) {
            drawTile(g, x, y + height - 2, width, extent, 61, 22, 23, 1);
        }
        if (count == 0) {
            return;
        }
        int step = slider.step;
        int offX = g.offsetX;
        int offY = g.offsetY;
        g.translate(-slider.position, 0);
        for (int i = 0; i < count; i++) {
            int tabX = x + i * step;
            boolean chosen = i == selectedIndex;
            drawTile(g, tabX, chosen ? y : y + 2, step - 2, chosen ? height : height - 2, chosen ? -11 : 61, 22, 23, 1);
            int shift = i == slider.pendingIndex ? 1 : 0;
            int color = lockedTabs[i] ? -3089954 : (chosen ? -2560 : -1);
            TextRenderer.drawText(TextRenderer.defaultStyle, g, data.labels[i], tabX + step / 2 + shift, y + height / 2 + shift, 2, color, -16777216);
            if (enabledSlots[i]) {
                g.setColor(-65536);
                g.fillRect(tabX + step - 10, y + 3, 5, 5);
            }
        }
        drawAt(g, offX, offY);
    }
}
