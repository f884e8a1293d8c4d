package app.ui;

/**
 * A text tooltip: a Menu opened with its text starting rightTextOffset to the right of x.
 */
public class Tooltip extends Menu {
    public Tooltip(int x, int y, int rightTextOffset, Scene parent, String text) {
        super(x + rightTextOffset, y, parent, text);
    }
}
