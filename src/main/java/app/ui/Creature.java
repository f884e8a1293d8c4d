/*
 * A one-line text field, 20 px tall, edited through the libGDX text input dialog: tapping its
 * shape opens the dialog with the current text, and the entered text arrives in input, which
 * stores it cut to maxLength. While focusable is set it draws nothing and takes no taps; while
 * selectable it draws its text in another colour and also takes no taps. An empty text shows the
 * label instead.
 */
package app.ui;

import java.util.Vector;

/**
 * A text field filled through the platform's text input dialog: a tap opens the dialog with the
 * current text, and the entered text (cut to maxLength) replaces it.
 */
public class Creature extends ClippedWidget implements com.badlogic.gdx.Input.TextInputListener {
    public String label;
    public int type;
    public int maxLength = 32;
    private String text = "";

    public Creature(int x, int y, int width, String label, Screen2 parent, int type) {
        this.parent = parent;
        this.label = label;
        this.type = type;
        setPosition(x, y);
        setSize(width, 20);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        // Keeps at most maxLength characters: with the default 32, a 40-character entry keeps its
        // first 32.
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    public final void input(String value) {
        setText(value);
    }

    @Override
    public final void canceled() {
    }

    @Override
    public void drawSelf(Graphics g) {
        if (focusable) {
            return;
        }
        drawTile(g, 0, 0, width, height, 46, 22, 23, 1);
        if (text.length() == 0) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 5, height / 2, 0, -6488, 0);
        } else {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, text, 5, height / 2, 0, selectable ? -3089954 : -1, -16777216);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        if (!focusable && !selectable) {
            shapes.addElement(new UiEvent(-1001, 0, 0, width, height, null, this));
        }
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        if (!focusable && !selectable) {
            // The dialog answers later through input or canceled; a cancel leaves the text as it
            // was.
            com.badlogic.gdx.Gdx.input.getTextInput(this, label, text, "");
        }
    }
}
