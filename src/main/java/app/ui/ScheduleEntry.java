/*
 * Holds one schedule entry's display fields and converts two of them: the semicolon-separated
 * requirements string into ItemRef2 references, and the duration from seconds into a formatted
 * time string.
 */
package app.ui;

public final class ScheduleEntry
{
    public int durationSeconds;
    public String description;
    public String requirements; // Requirement string -> ItemRef2[]
    public int rewardCount;
    public int index;
    public int rank;
    public int count;
    public String title;

    // Parse requirements into typed references
    public final ItemRef2[] parseRequirements() {
        // Exit if empty
        if (this.requirements == null || this.requirements.length() <= 0) {
            return null;
        }

        String[] parts = MathUtil.split(this.requirements, ";");
        ItemRef2[] refs = new ItemRef2[parts.length];
        for (int i = 0; i < parts.length; i++) {
            refs[i] = new ItemRef2(parts[i]);
        }

        return refs;
    }

    // format duration (seconds converted to milliseconds)
    public final String formatDuration() {
        // Multiplying by 1000L does the math in long, so large second counts cannot overflow int;
        // for example, 90 becomes 90000.
        return MathUtil.formatTime(this.durationSeconds * 1000L);
    }
}
