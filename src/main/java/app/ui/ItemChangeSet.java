package app.ui;

import java.util.Vector;

/**
 * Groups six Vector fields. Only queue is created here; the other five start null.
 */
public final class ItemChangeSet {
    public Vector removed;
    public Vector added;
    public Vector queue = new Vector();
    public Vector deferred;
    public Vector buffer;
    public Vector activeList;
}
