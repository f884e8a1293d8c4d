package app.ui;

/**
 * One step of a quest stage (Section.entries): what kind of step it is, whom or what it targets,
 * where, and the text spoken for it.
 */
public final class Location {
    public int id;
    public int type;
    public int targetId;
    public int state;
    /** The form the player must be in for this step. */
    public int form;
    public int blockId;
    public String text = "";
    public short value;
    /** Where the player stands for this step. */
    public int x;
    public int y;
}
