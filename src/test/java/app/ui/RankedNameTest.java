/*
 * Checks RankedName.ORDER on five entries. Higher priority comes first; within a priority,
 * highlighted entries lead, then labels sort descending.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class RankedNameTest {

    private static RankedName entry(int priority, String label, boolean highlighted) {
        RankedName name = new RankedName();
        name.priority = (byte) priority;
        name.label = label;
        name.highlighted = highlighted;
        return name;
    }

    @Test
    void sortsByPriorityThenHighlightThenLabelDescending() {
        RankedName[] names = {entry(1, "b", false), entry(1, "a", true), entry(3, "a", false),
                entry(1, "c", false), entry(-2, "z", true)};
        Arrays.sort(names, RankedName.ORDER);
        StringBuilder order = new StringBuilder();
        for (RankedName name : names) {
            order.append(name.priority).append(name.label).append(' ');
        }
        // Priority 1 holds a (highlighted), b and c, giving a, then c before b; -2z is last
        // despite its highlight.
        assertEquals("3a 1a 1c 1b -2z ", order.toString());
    }
}
