package app.ui;

/**
 * One entry of a popup menu or list: the action id it fires and the text it shows.
 */
public class ListEntry {
    public int id;
    public String label;

    public ListEntry(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
