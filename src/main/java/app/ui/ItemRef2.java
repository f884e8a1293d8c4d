/*
 * Holds one item entry parsed from comma-separated integers and turns it into display text,
 * category codes and yes/no checks. values[0] indexes Game2's item definitions, values[1] is the
 * main amount, values[2] is an optional extra value that getExtra reports as -1 when it is absent,
 * and values[3] is an optional level. The text methods fetch the definition's label from the Game2
 * singleton and fill it through MathUtil.format, picking a case by definition id or kind.
 * serialize writes values back in the same comma form that the constructor reads.
 */
package app.ui;

public final class ItemRef2 {

    public static final NameComparator COMPARATOR = new NameComparator();
    /**
     * Public and mutable, and its length is fixed by the constructor; setValue and addValue need
     * at least two parts and setExtra needs at least three, or they throw
     * ArrayIndexOutOfBoundsException.
     */
    public int[] values;

    public ItemRef2(String spec) {
        String[] parts = MathUtil.split(spec, ",");
        this.values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Integer.parseInt throws NumberFormatException for any part that is not a plain
            // integer, so a bad spec fails construction instead of leaving a partly filled array.
            this.values[i] = Integer.parseInt(parts[i]);
        }
    }

    public final ItemData getDefinition() {
        // values[0] is used directly as an array index, so an id outside the definition table
        // throws; every checker below calls this again rather than caching the result.
        return Game2.getInstance().itemDefinitions[this.values[0]];
    }

    public final String[] getAmountTexts() {
        String s2;

        // Seven definition ids carry amounts in tenths; every other item returns null, which
        // describe and getDescription read as "use plain formatting".
        if ((getDefinition().id != 344) && (getDefinition().id != 369) && (getDefinition().id != 375) && (getDefinition().id != 267) && (getDefinition().id != 343) && (getDefinition().id != 368) && (getDefinition().id != 412)) {
            return null;
        } else {
            // Amounts are stored in tenths; whole numbers are shown without a fraction.
            s2 = values[1] / 10.0F + "";
            // Example: values[1] = 25 gives "2.5", while 30 first gives "3.0" and is then replaced
            // by the integer division "3".
            if ((values[1] % 10 == 0)) {
                s2 = values[1] / 10 + "";
            }

            // The extra value goes through the same conversion; when there is no extra value
            // getExtra is -1, which yields "-0.1" because -1 % 10 is not zero.
            String s3 = getExtra() / 10.0F + "";
            if (((getExtra()
                    % 10) == 0)) {
                s3 = (getExtra()
                        / 10) + "";
            }
            // Index 0 holds the main amount text and index 1 the extra amount text.
            String[] s = new String[2];
            s[0] = s2;
            s[1] = s3;

            return s;
        }
    }

    /**
     * Checks run in order and the first match wins: item 310 takes an attribute name, kind 54 a
     * formatted number, kind 52 an attribute chosen by slot and rarity, item 98 hundredths, then
     * tenths from getAmountTexts, and otherwise the raw amount.
     */
    public final String describe(int slot) {
        String result = "";

        if (values[0] == 310) {
            result = MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    Game2.getInstance().attributes[values[1]].name);

            return result;
        }
        if (getDefinition().kind == 54) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    MathUtil.formatNumber(values[1]));
        }
        if (getDefinition().kind == 52) {
            result = MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    values[1] + "");

            // Each '@' in the filled label is replaced by the name of the first attribute whose
            // slot equals the argument and whose rarity equals the definition's; if none matches,
            // this branch returns null, which no other branch does.
            for (int i = 0; i < Game2.getInstance().attributes.length; i++) {
                if ((Game2.getInstance().attributes[i].slot == slot) && (Game2.getInstance().attributes[i].rarity == getDefinition().rarity)) {
                    return result.replaceAll("@", Game2.getInstance().attributes[i].name);
                }
            }
            return null;
        }

        if (getDefinition().id == 98) {
            // Float division keeps the fraction, so 250 shows "2.5" and 200 shows "2.0".
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    values[1] / 100.0F + "");
        }

        String[] amounts = getAmountTexts();

        if (amounts != null) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label, amounts[0]);
        }
        return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                values[1] + "");
    }

    public final String getTitle() {
        // A values[1] of -1 means no attribute; any other value must be a valid attributes index,
        // and the level comes from getExtra.
        if (values[1] == -1) {
            return CharacterNames.noAttributeTitle;
        } else if (getExtra() == -1) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    Game2.getInstance().attributes[values[1]].name + CharacterNames.noLevelSuffix);
        } else {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    Game2.getInstance().attributes[values[1]].name + CharacterNames.levelSeparator + getExtra());
        }
    }

    public final String getDescription() {
        // Cases are tried in order. The final empty string is reached only when no id or kind case
        // applies and both values[1] and the extra value are negative.
        String[] amounts = getAmountTexts();

        if (amounts != null) {
            // Only item 412 shows a tenths range, for example values[1] = 25 and extra = 40 give
            // "(2.5-4)"; the other amount items, or equal bounds, show only the first amount.
            if (((values[1] >= 0) && (getExtra() >= 0) && (values[1] != getExtra()) && (values[0] == 412))) {
                return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                        new StringBuilder().append("(").append(amounts[0]).append("-").append(amounts[1]).append(")").toString());
            }
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label, amounts[0]);
        }
        if (values[0] == 481) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    Game2.getInstance().lookupText(values[1]));
        }
        if (values[0] == 464) {
            int difference = 50;

            if (getExtra() == 469) {
                difference = 600;
            }
            // Example: values[1] = 150 with the default 50 gives (150 + 50) / (50 << 2) = 200 /
            // 200 = 1, so the label is filled first with 1 and then with 2; with extra 469 the
            // divisor becomes 600 << 2 = 2400.
            int averagePosition = (values[1] + difference) / (difference << 2);
            return MathUtil.format(MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label, averagePosition), averagePosition + 1);
        }
        if ((values[0] >= 465) && (values[0] <= 468)) {
            // The definition indexed by the extra value is filled with the formatted amount, and
            // that text fills this item's label, so the extra value must be a valid definition
            // index here.
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    MathUtil.format(Game2.getInstance().itemDefinitions[getExtra()].label,
                    MathUtil.formatNumber(values[1])));
        }
        if ((values[0] == 436) && (values[1] > 0)) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    Game2.getInstance().nameEntries[values[1]].name.replaceAll(CharacterNames.tagPattern,
                    "").trim());
        }
        if ((values[0] == 427) && (values[1] > 0)) {
            // Item 427 ignores its label and uses the name untrimmed, after a prefix and a space.
            return new StringBuilder().append(CharacterNames.namePrefix).append(" ").append(Game2.getInstance().nameEntries[values[1]].name).toString();
        }
        if (getDefinition().kind == 55) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    Game2.getInstance().attributes[values[1]].name);
        }
        // Example: values[1] = 3 and extra = 7 give "(3-7)"; equal values fall through to the
        // single amount.
        if (((values[1] >= 0) && (getExtra() >= 0) && (values[1] != getExtra()))) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    new StringBuilder().append("(").append(values[1]).append("-").append(getExtra()).append(")").toString());
        }
        if (values[1] >= 0) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    values[1] + "");
        }
        if (getExtra() >= 0) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                    getExtra() + "");
        }
        return "";
    }

    public final String getTextWithValue() {
        // Item 349 fills its label with an empty string; every other item fills in the amount and
        // then replaces each '@' with the extra value, which is -1 when absent.
        if (values[0] == 349) {
            return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label, "");
        }
        return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label,
                MathUtil.formatNumber(values[1])).replaceAll("@",
                MathUtil.formatNumber(getExtra()));
    }

    public final String getLevelText(int growthRate) {
        // Example: growthRate 25, values[3] 7 and values[1] 4 give a bonus of 32 / 10 = 3 and a
        // sum of 7; with extra 10 the text shows 7, and with extra 6 the sum is over the cap, so 6
        // is shown.
        int delta = 0;

        if (values.length > 3) {
            growthRate += values[3];
        }
        delta += (growthRate / 10);

        // The shown value is capped at the extra value.
        if ((getExtra() >= 0) && ((values[1] + delta) > getExtra())) {
            delta = getExtra();
        } else {
            delta += values[1];
        }
        return MathUtil.format(Game2.getInstance().itemDefinitions[values[0]].label, delta
                + "").replaceAll("@", getExtra() + "");
    }

    public final int setValue(int i) {
        // Returns the assigned value, as the assignment expression does; addValue likewise returns
        // the new total.
        return this.values[1] = i;
    }

    public final int addValue(int v) {
        return values[1] += v;
    }

    public final int setExtra(int v) {
        return this.values[2] = v;
    }

    public final int getExtra() {
        // A two-part entry reports -1, which cannot be told apart from a stored extra of -1.
        if (values.length < 3) {
            return -1;
        }
        return this.values[2];
    }

    public final String serialize() {
        String result = "";
        // Commas go only between values, so {5, 0, -1} becomes "5,0,-1".
        for (int i = 0; i < values.length; i++) {
            result = new StringBuilder().append(result).append(values[i]).toString();
            if (i < this.values.length - 1) {
                result = new StringBuilder().append(result).append(",").toString();
            }
        }
        return result;
    }

    public final boolean meetsLevel(boolean modified) {
        try {
            // Needs 17 when modified is true and 16 otherwise; an entry without a fourth value
            // throws inside the try and yields false.
            return values[3] >= (modified ? 17 : 16);
        } catch (Exception e) {
        }
        return false;
    }

    public static int mapSlotToIcon(int slot) {
        // Slots 406 to 413 map one to one onto 199 to 206 (slot minus 207); any other slot gives
        // -1.
        switch (slot) {
            case 406:
                return 199;
            case 407:
                return 200;
            case 408:
                return 201;
            case 409:
                return 202;
            case 410:
                return 203;
            case 411:
                return 204;
            case 412:
                return 205;
            case 413:
                return 206;
        }
        return -1;
    }

    public final int getCategoryCode() {
        // The definition kind is checked first; only when none of these eight kinds matches do ids
        // 199 to 206 map back to 406 to 413, the inverse of mapSlotToIcon.
        switch (getDefinition().kind) {
            case 3:
                return 793;
            case 19:
                return 792;
            case 17:
                return 791;
            case 11:
                return 794;
            case 4:
                return 795;
            case 12:
                return 796;
            case 5:
                return 797;
            case 6:
                return 798;
        }
        switch (this.values[0]) {
            case 199:
                return 406;
            case 200:
                return 407;
            case 201:
                return 408;
            case 202:
                return 409;
            case 203:
                return 410;
            case 204:
                return 411;
            case 205:
                return 412;
            case 206:
                return 413;
        }
        return -1;
    }

    public final int getLevel() {
        try {
            // A missing level reads as 0, whereas a missing extra reads as -1 in getExtra.
            return values[3];
        } catch (Exception e) {
        }
        return 0;
    }

    public static ItemRef2 fromSlot(int slot) {
        // Builds a four-part entry with amount 0, extra -1 and level 0; for a slot outside 406 to
        // 413 the id is -1, which is not a valid definition index.
        return new ItemRef2(mapSlotToIcon(slot) + ",0,-1,0");
    }

    public final boolean isEquippable() {
        // Eleven kinds count here, including kind 7, which isRing also reports.
        return (getDefinition().kind == 19)
                || (getDefinition().kind == 3)
                || (getDefinition().kind == 11)
                || (getDefinition().kind == 4)
                || (getDefinition().kind == 12)
                || (getDefinition().kind == 5)
                || (getDefinition().kind == 6)
                || (getDefinition().kind == 7)
                || (getDefinition().kind == 10)
                || (getDefinition().kind == 20)
                || (getDefinition().kind == 21);
    }

    public final boolean isConsumable() {
        return (getDefinition().id == 349)
                || (getDefinition().id == 350)
                || (getDefinition().id == 298);
    }

    public final boolean isGem() {
        return getDefinition().kind == 8;
    }

    /** An entry set into the item: a kind-17 entry, a gem (isEquippable) or a kind-8 slot. */
    public final boolean isFixed() {
        return (getDefinition().kind == 17) || isEquippable() || isGem();
    }

    public final boolean isTradeable() {
        // Kind 7 is included through isRing.
        return (getDefinition().kind == 2) || (getDefinition().kind == 50) || (isRing());
    }

    public final boolean isRing() {
        return getDefinition().kind == 7;
    }

}
