package app.ui;

/**
 * A timed event: its name and the time (milliseconds) at which it ends.
 */
public final class ScheduledEvent {
    public String name;
    public long endTime;
}
