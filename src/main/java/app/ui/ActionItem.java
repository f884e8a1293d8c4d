package app.ui;

import java.util.Vector;

/**
 * A single-line text field. The scene hands keys to the focused field through its KeyState
 * (Scene.dispatchChar); update takes them from there. Type 2 fields take digits only and read as
 * a number between minValue and maxValue. Enter calls activate, which reports id to the parent.
 */
public class ActionItem extends ClippedWidget {
    public String label;
    public int id;
    public int type;
    public int maxLength = 32;
    public int minValue;
    public int maxValue = Integer.MAX_VALUE;
    public int precision;
    public boolean editable = true;
    public boolean active;
    private StringBuffer text = new StringBuffer();

    public ActionItem(int x, int y, int width, String label, Scene parent, int id, int type) {
        this.parent = parent;
        this.label = label;
        this.id = id;
        this.type = type;
        setPosition(x, y);
        setSize(width, 20);
    }

    public ActionItem(int x, int y, int width, String label, Scene parent) {
        this(x, y, width, label, parent, -11, 2);
    }

    public final String getText() {
        return text.toString();
    }

    public final void setText(String value) {
        text.setLength(0);
        insertText(value);
    }

    /** Appends as much of value as maxLength leaves room for. */
    public final void insertText(String value) {
        for (int i = 0; value != null && i < value.length(); i++) {
            appendChar(value.charAt(i));
        }
    }

    public final int length() {
        return text.length();
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /** The number typed, clamped to minValue..maxValue; an empty or unreadable field gives minValue. */
    public final int getValue() {
        int value;
        try {
            value = Integer.parseInt(text.toString());
        } catch (NumberFormatException e) {
            value = minValue;
        }
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public final void setValue(int value) {
        setText(String.valueOf(value));
    }

    public final void setEditing(boolean editing) {
        active = editing;
        transparent = editing;
    }

    public void activate() {
        parent.handleEvent(id, this, this);
    }

    private void typeChar(char c) {
        if (!editable) {
            return;
        }
        appendChar(c);
    }

    private void appendChar(char c) {
        if (text.length() >= maxLength) {
            return;
        }
        if (type == 2 && (c < '0' || c > '9')) {
            return;
        }
        text.append(c);
    }

    @Override
    public void update() {
        int c = meta.getTypedChar();
        if (c == Integer.MIN_VALUE) {
            return;
        }
        meta.reset();
        if (c == '\b') {
            if (editable && text.length() > 0) {
                text.setLength(text.length() - 1);
            }
        } else if (c == '\n' || c == '\r') {
            activate();
        } else if (c >= ' ') {
            typeChar((char) c);
        }
    }

    @Override
    public void drawSelf(Graphics g) {
        if (focusable) {
            return;
        }
        drawTile(g, 0, 0, width, height, 46, 22, 23, 1);
        if (text.length() == 0 && !transparent) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 5, height / 2, 0, -6488, 0);
        } else {
            String shown = text.toString();
            // A blinking caret follows the text while the field has focus.
            if (transparent && (MathUtil.now() / 500) % 2 == 0) {
                shown = shown + "|";
            }
            TextRenderer.drawText(TextRenderer.defaultStyle, g, shown, 5, height / 2, 0, selectable ? -3089954 : -1, -16777216);
        }
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        if (!focusable && !selectable) {
            shapes.addElement(new UiEvent(-1001, 0, 0, width, height, null, this));
        }
        return shapes;
    }

    /** A tap focuses the field. */
    @Override
    public void applyShape(UiEvent event, int x, int y) {
        if (!focusable && !selectable) {
            active = true;
            parent.moveToFront(this);
        }
    }
}
