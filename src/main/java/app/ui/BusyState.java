package app.ui;

/**
 * Count of requests still waiting for an answer; while it is above 0 the HUD shows the busy text.
 */
public final class BusyState {
    public static int count;
}
