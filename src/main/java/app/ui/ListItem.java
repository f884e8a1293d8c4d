/*
 * Radio-style labelled item in a Group. On construction it appends itself to group.items and
 * starts selected if its index equals group.selectedIndex. Tapping it through the single shape
 * from getShapes, which carries group.actionId, clears selected3 on every item, records this
 * item's index and marks it, then notifies the parent and the Controller.
 */
package app.ui;

import java.util.Vector;

public final class ListItem extends ClippedWidget {
    private String label;
    public boolean selected3;
    private Group group;
    private short iconId = 10;
    private boolean highlighted;

    public ListItem(int x, int y, String text, Scene parent, Group group) {
        label = text;
        this.parent = parent;
        this.group = group;
        // Before the append, items.size() equals this item's future index; with selectedIndex 2
        // the third item added starts selected.
        if (group.items.size() == group.selectedIndex) {
            selected3 = true;
        }
        group.items.addElement(this);
        setPosition(x, y);
        // The 18 extra pixels leave room for the icon drawn left of the label; the height is fixed
        // at 16.
        setSize(18 + TextRenderer.getScaledWidth(
                TextRenderer.defaultStyle, text), 16);
    }

    @Override
    public final void setFocusable(boolean focus) {
        focusable = focus;
    }

    /**
     * The size is recomputed so the tap area follows the new text width.
     */
    public final void setLabel(String text) {
        label = text;
        setSize(18 + TextRenderer.getScaledWidth(
                TextRenderer.defaultStyle, label), 16);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void drawSelf(Graphics g) {
        // Focusable items draw nothing at all.
        if (!focusable) {
            short iconId = this.iconId;
            if (!selectable && hasShapes()) {
                g.save();
            }
            SpriteCache.drawClient(g, iconId, 0, 0, 0, 20);
            g.restore();
            outer:
            {
                if (!selectable && !focusable) {
                    boolean highlighted = this.highlighted;
                    if (hasShapes()) {
                        // In this state the label is drawn one pixel right and down of the usual
                        // (20, 7) position.
                        TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 21, 8, 0, -1, -16777216);
                        break outer;
                    }
                }
                if (selectable) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 20, 7, 0, -3089954, -16777216);
                } else {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 20, 7, 0, -1, -16777216);
                }
            }
            if (selected3) {
                // The selection mark, icon 11, is drawn at (4, 4) over the base icon.
                SpriteCache.drawClient(g, 11, 0, 4, 4, 20);
            }
        }
    }

    @Override
    public final void applyShape(UiEvent event, int mode, int value) {
        // Same condition as getShapes, which yields no shape for selectable or focusable items.
        if (!selectable && !focusable) {
            // Deselect every item of the group and remember this one's index
            int idx = 0;
            while (idx < group.items.size()) {
                ListItem item;
                (item = (ListItem) group.items.elementAt(idx)).selected3 = false;
                if (item.equals(this)) {
                    group.selectedIndex = idx;
                }
                ++idx;
            }
            selected3 = true;
            // The parent is notified only after selectedIndex and the flags are updated, so it
            // sees the new choice.
            parent.handleEvent(event.id, group, this);
            Controller.getInstance().onMenuSelected();
        }
    }

    @Override
    public final Vector getShapes() {
        Vector v = new Vector();
        if (!selectable && !focusable) {
            v.addElement(new UiEvent(group.actionId, 0, 0, width, height, null, this));
        }
        return v;
    }
}
