package app.ui;

import java.util.Vector;

/**
 * Stores a priority, a label and a Vector of entries, each kept exactly as passed in.
 */
public final class MenuEntry2 {
    public int priority;
    public String label;
    public Vector entries;

    public MenuEntry2(final int priority, final String label, final Vector entries) {
        this.priority = priority;
        this.label = label;
        this.entries = entries;
    }
}
