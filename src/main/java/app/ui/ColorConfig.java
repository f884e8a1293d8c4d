/*
 * Resolves a named style into colors. It looks up the key textKA + space + trimmed value, ignoring
 * case, in Game2's colorTable. The matching entry's value is a comma- or semicolon-separated list
 * that is parsed in order into outline, color, altColor and shadow. The constructor's defaults
 * remain when no entry matches.
 */
package app.ui;

import java.math.BigInteger;

public final class ColorConfig {
    public String value;
    public int index;
    public int color;
    public int altColor;
    public int shadow;
    public int outline;

    public ColorConfig() {
        this.index = -1;
        this.color = -16711681;
        this.altColor = -1;
        this.shadow = 0;
        this.outline = 0;
    }

    public final void loadStyle() {
        // value must be set before loadStyle is called, because trim is called on it.
        this.value = this.value.trim();
        final String lowerCase = (CharacterNames.textKA + " " + this.value).toLowerCase();
        for (int n = 0; n < Game2.getInstance().colorTable.length; ++n) {
            if (Game2.getInstance().colorTable[n].name.toLowerCase().equals(lowerCase)) {
                final String spec = Game2.getInstance().colorTable[n].value;
                try {
                    final String[] split;
                    // Semicolons are treated as commas. A single field, such as "255", sets only
                    // color.
                    if ((split = spec.replaceAll(";", ",").split(",")).length <= 1) {
                        this.color = Integer.parseInt(split[0]);
                        return;
                    }
                    this.outline = Integer.parseInt(split[0]);
                    if (split.length > 1) {
                        try {
                            // A field that is not decimal is read as hex with an FF alpha prefix,
                            // so "00FF00" becomes 0xFF00FF00.
                            this.color = Integer.parseInt(split[1]);
                        } catch (Exception ex) {
                            this.color = new BigInteger("FF" + split[1], 16).intValue();
                        }
                    }
                    if (split.length > 1) {
                        try {
                            this.altColor = Integer.parseInt(split[2]);
                        } catch (Exception ex2) {
                            this.altColor = new BigInteger("FF" + split[2], 16).intValue();
                        }
                    }
                    // A parse failure or a missing field leaves through the outer catch. The
                    // fields assigned before that point keep their new values.
                    this.shadow = Integer.parseInt(split[3]);
                    return;
                } catch (Exception ex3) {
                    return;
                }
            }
        }
    }
}
