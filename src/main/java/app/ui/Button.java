package app.ui;

import java.util.Vector;

/**
 * A push button: a framed text button or, with an empty label, an icon button. iconId picks the
 * look (the icon sprite, or the frame style for text buttons); angle rotates the icon. A release
 * inside the button sends its id to the parent's handleEvent without data, so a Screen2 parent
 * takes it in applyShape and a ScreenManager in fireEventFrom.
 */
public class Button extends ClippedWidget {
    public String label;
    public int id;
    public int iconId;
    public int angle;
    public int value;
    public boolean selected;
    public boolean pressed;
    public boolean highlighted;
    public boolean isTouchable;
    public boolean locked;

    public Button(int x, int y, String label, Scene parent, int id, int iconId) {
        this.parent = parent;
        this.id = id;
        this.iconId = iconId;
        setPosition(x, y);
        setLabel(label);
    }

    /**
     * A text button is the text width plus 20, at least 40 wide and 20 high; an icon button
     * takes the size of its icon in game units, 0 by 0 until the icon's download arrives.
     */
    public final void setLabel(String text) {
        label = text;
        if (label != null && label.length() > 0) {
            setSize(Math.max(40, TextRenderer.getScaledWidth(TextRenderer.defaultStyle, label) + 20), 20);
        } else if (SpriteCache.isSpecialId(iconId)) {
            // drawClient draws a special id as a 20 by 20 square
            setSize(20, 20);
        } else {
            CachedImage icon = SpriteCache.getIcon(iconId);
            setSize(SpriteCache.getSpriteWidth(icon), SpriteCache.getSpriteHeight(icon));
        }
    }

    public final void setRightOffset(int iconId) {
        this.iconId = iconId;
        setLabel(label);
    }

    public final int getIconId() {
        return iconId;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isActive() {
        return pressed;
    }

    @Override
    public void drawSelf(Graphics g) {
        // A hidden button draws nothing; a disabled one is drawn with grey text.
        if (focusable) {
            return;
        }
        int shift = pressed || selected ? 1 : 0;
        if (label != null && label.length() > 0) {
            drawTile(g, 0, 0, width, height, highlighted || selected ? -11 : 61, 22, 23, 1);
            int color = selectable ? -3089954 : (isTouchable ? -2560 : -1);
            TextRenderer.drawText(TextRenderer.defaultStyle, g, label, width / 2 + shift, height / 2 + shift, 2, color, -16777216);
        } else {
            SpriteCache.drawClient(g, iconId, angle, shift, shift, 20);
        }
    }

    /** A list that holds its buttons outside the scene's items ticks them through update. */
    @Override
    public void update() {
        tick();
    }

    /** An icon button still without a size takes its icon's once the download has brought it. */
    @Override
    public void tick() {
        if ((label == null || label.length() == 0) && iconId > 0 && width == 0 && height == 0) {
            setLabel(label);
        }
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        // Hidden, disabled and locked buttons expose no hit area.
        if (!focusable && !selectable && !locked) {
            shapes.addElement(new UiEvent(id, 0, 0, width, height, null, this));
        }
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        if (!focusable && !selectable && !locked) {
            pressed = false;
            parent.handleEvent(event.id, null, this);
        }
    }
}
