package app.ui;

/**
 * A quest or task marker sent by the server: the region it points at (x, y, width, height), the
 * offset of its marker, the slot and kind it belongs to and up to three texts.
 */
public class Label2 {
    public int type;
    public int slot;
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int shift;
    public int kind;
    public String textA;
    public String textB;
    public String textC;

    public Label2(int type) {
        this.type = type;
    }

    /** A marker shows once the server has given it a size. */
    public final boolean isVisible() {
        return width > 0 && height > 0;
    }
}
