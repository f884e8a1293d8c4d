package app.ui;

import java.util.Vector;

/**
 * One stage of the quest chain: its steps (Location) in order, the texts shown before and after
 * them, and the level it needs.
 */
public final class Section {
    public int id;
    public Vector entries = new Vector();
    public String header = "";
    public String footer = "";
    public int requiredLevel;
}
