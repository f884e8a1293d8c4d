/*
 * Holds a named menu entry's width and height and whether it is selected.
 */
package app.ui;

public final class MenuEntry {
    public String name;
    public int width;
    public int height;
    public boolean selected;
    
    public MenuEntry(String text, int w, int h) {
        this.name = text;
        this.width = w;
        this.height = h;
    }
}
