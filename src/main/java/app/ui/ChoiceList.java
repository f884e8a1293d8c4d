package app.ui;

/**
 * The data of a list, menu or tab bar: the labels shown, the ids and icons of the entries, the
 * chosen index (-1 while none is chosen) and the id reported to the owner. A popup menu carries
 * the row it was opened for as its id and the name it was opened on as its text.
 */
public class ChoiceList {
    public short id;
    public String[] labels;
    public short[] ids;
    public short[] iconIds;
    public String text;
    public int selectedIndex = -1;

    public ChoiceList(int id) {
        this.id = (short) id;
    }

    public ChoiceList(int id, String[] labels) {
        this(id);
        this.labels = labels;
    }

    public ChoiceList(int id, short[] ids, String[] labels) {
        this(id, labels);
        this.ids = ids;
    }

    public ChoiceList(int id, short[] ids, String[] labels, String text) {
        this(id, ids, labels);
        this.text = text;
    }
}
