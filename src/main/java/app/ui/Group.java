package app.ui;

import java.util.Vector;

/**
 * A radio group: the ListItems built on it add themselves to items, and the one at
 * selectedIndex is the choice. actionId is the event id the items report.
 */
public class Group {
    public int actionId;
    public int selectedIndex;
    public Vector items = new Vector();

    public Group(int actionId, int selectedIndex) {
        this.actionId = actionId;
        this.selectedIndex = selectedIndex;
    }

    public Group(int actionId) {
        this(actionId, 0);
    }

    public final int getValue() {
        return selectedIndex;
    }
}
