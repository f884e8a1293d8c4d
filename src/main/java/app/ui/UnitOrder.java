/*
 * Sorts units by their templates' orderKey, then unitType, then group, each ascending, returning
 * the difference of the first key that differs.
 */
package app.ui;

import java.util.Comparator;

// Comparator for Unit2
final class UnitOrder implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2) {
        final Unit2 unit1 = (Unit2)o1;
        final Unit2 unit2 = (Unit2)o2;
        // For example, equal orderKey and unitType with groups 31 and 30 give 1, so the first unit
        // sorts after the second.
        if (unit1.getTemplate().orderKey == unit2.getTemplate().orderKey) {
            if (unit1.getTemplate().unitType == unit2.getTemplate().unitType) {
                return unit1.getTemplate().group - unit2.getTemplate().group;
            }
            return unit1.getTemplate().unitType - unit2.getTemplate().unitType;
        }
        return unit1.getTemplate().orderKey - unit2.getTemplate().orderKey;
    }
}
