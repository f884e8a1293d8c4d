package app.ui;

import java.util.Vector;

/**
 * The timed events the HUD counts down to.
 */
public final class EventSchedule {
    public static Vector events = new Vector();

    /** The first event that has not ended yet, or null. */
    public static ScheduledEvent current() {
        for (int i = 0; i < events.size(); i++) {
            ScheduledEvent event = (ScheduledEvent)events.elementAt(i);
            if (event.endTime > MathUtil.now()) {
                return event;
            }
        }
        return null;
    }
}
