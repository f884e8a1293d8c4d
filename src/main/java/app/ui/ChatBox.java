package app.ui;

import java.util.Vector;

/**
 * The chat box over the lower part of the session screen: a Channels panel that lists the kind
 * of messages that filter picks (0 every kind that channelSlots leaves on). It shows while open,
 * which follows GameConfig flag 13, and is framed while active.
 */
public final class ChatBox extends Channels {
    /** The type of the quest marker last placed, 5 when none. */
    public static int mode = 5;
    public static int filter;
    public static CachedImage footerImage;
    private boolean open = true;
    private boolean active;

    public ChatBox(int width, int y, BattleScreen parent) {
        super(0, y, width, Game2.getInstance().screenHeight / 2 - 30, parent, (byte) filter, 1100, 12);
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
        return open ? super.getShapes() : new Vector();
    }
}
