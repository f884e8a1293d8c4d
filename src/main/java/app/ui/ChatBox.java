package app.ui;

import java.util.Vector;

/**
 * The chat box over the lower part of the session screen: a Channels panel, half the screen wide,
 * that lists the chat tab filter picks (0 every kind that channelSlots leaves on). It shows while
 * open, which follows GameConfig flag 13, and is framed while active. Its header row holds the
 * three filter tabs (3001-3003, while open) and at its right end the open/close toggle (2100).
 */
public final class ChatBox extends Channels {
    /** The type of the quest marker last placed, 5 when none. */
    public static int mode = 5;
    public static int filter;
    public static CachedImage footerImage;
    private boolean open = true;
    private boolean active;

    public ChatBox(int x, int y, BattleScreen parent) {
        super(x, y, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2 - 30, parent, (byte) filter, 1100, 12);
    }

    /** Lists the messages again, e.g. after the filter changed. */
    public final void refresh() {
        tab = (byte) filter;
        reset();
    }

    /** Scrolls back to a first row kept from an earlier box. */
    public final void restore(int firstRow) {
        scrollBox.setIndex(firstRow);
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    public final void setFlag(boolean open) {
        this.open = open;
    }

    public final void toggle() {
        open = !open;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public final void drawSelf(Graphics g) {
        if (open) {
            super.drawSelf(g);
            if (active) {
                g.setColor(-2560);
                g.drawRect(0, 0, width - 1, height - 1);
            }
        }
    }

    @Override
    public final Vector getShapes() {
        Vector shapes = open ? super.getShapes() : new Vector();
        for (int i = 0; open && i < 3; i++) {
            shapes.addElement(new UiEvent(3001 + i, 100 + i * 30, -14, 128 + i * 30, 0, null, this));
        }
        shapes.addElement(new UiEvent(2100, width - 14, -14, width, 0, null, this));
        return shapes;
    }

    /** The toggle goes to the session screen's hotspots, a tab to its commands. */
    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        if (event.id == 2100) {
            parent.applyShape(event, x, y);
        } else if (event.id > 3000) {
            parent.handleEvent(event.id, null, this);
        } else {
            super.applyShape(event, x, y);
        }
    }
}
