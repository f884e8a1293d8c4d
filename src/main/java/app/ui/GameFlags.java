package app.ui;

/**
 * Game-wide switches of the session screen. Flags 5 and 15 block walking up to creatures.
 */
public final class GameFlags {
    public static boolean[] flags = new boolean[16];
    public static boolean paused;
}
