/*
 * Popup that describes one StatusEffect and scrolls its text in a Slider. The constructor stamps
 * the creation time and calls rebuild. rebuild turns the title, the optional duration labels, the
 * description and each child effect's text into wrapped ListEntry rows. Each row is tagged with a
 * kind: 0 for the title, 1 for plain text, 2 for total duration and 3 for time remaining. drawSelf
 * renders rows by kind and works out times live. update removes the panel from its parent 5
 * seconds after the last touch.
 */
package app.ui;

import java.util.Vector;

public final class InfoPanel extends Panel {
    private ListEntry[] lines;
    private StatusEffect entry;
    /**
     * Time of creation or of the last touch on the list; update removes the panel 5000 ms after
     * it.
     */
    private long createdAt;
    private Slider list;
    // effect types shown without the duration lines
    private static Vector ignoredTypes = new Vector();


    static {
        ignoredTypes.add(Integer.valueOf(37));
        ignoredTypes.add(Integer.valueOf(67));
        ignoredTypes.add(Integer.valueOf(68));
        ignoredTypes.add(Integer.valueOf(69));
        ignoredTypes.add(Integer.valueOf(70));
        ignoredTypes.add(Integer.valueOf(71));
        ignoredTypes.add(Integer.valueOf(72));
    }

    public InfoPanel(int x, int y, BattleScreen s, StatusEffect e) {
        this.parent = s;
        this.entry = e;
        this.setPosition(x, y);
        this.createdAt = MathUtil.now();
        this.rebuild();
    }

    private void rebuild() {
        Vector tempLines = new Vector();
        // The title is always element 0 of tempLines, so the wrap loop below recognises it by
        // index.
        String str = "c#yellow" + this.entry.getDef().name;
        if (this.entry.hidden) {
            str = str + CharacterNames.effectSuffix;
        }

        tempLines.addElement(str);
        // This condition is repeated in the wrap loop, where it makes elements 1 and 2 the
        // duration rows; the two checks must stay in step.
        if (!ignoredTypes.contains(this.entry.type) && this.entry.duration >= 0) {
            // Only the labels are stored; drawSelf appends the times on every draw.
            tempLines.addElement("c#white" + CharacterNames.durationLabels[0]);
            tempLines.addElement("c#white" + CharacterNames.durationLabels[1]);
        }

        if (this.entry.getDef().description.length() > 0) {
            tempLines.addElement("c#white" + this.entry.getText());
        }

        for(int i = 0; i < this.entry.children.size(); ++i) {
            tempLines.addElement("c#white" + ((StatusEffect)this.entry.children.get(i)).getText());
        }

        // Width is set before wrapping because lines wrap at this.width - 20, that is 130 pixels.
        this.setSize(150, 62);
        Vector vec = new Vector();

        Vector splitted;
        int kind;
        int j;
        for(int i = 0; i < tempLines.size(); ++i) {
            String st = String.valueOf(tempLines.elementAt(i));
            // Every wrapped piece of the title uses styleOne and kind 0.
            if (i == 0) {
                splitted = TextRenderer.wrapText(TextRenderer.styleOne, st, this.width - 20);

                for(j = 0; j < splitted.size(); ++j) {
                    vec.add(new ListEntry(0, (String)splitted.elementAt(j)));
                }
            } else {
                // 2: total duration line, 3: remaining time line
                kind = 1;
                if (!ignoredTypes.contains(this.entry.type) && this.entry.duration >= 0) {
                    if (i == 1) {
                        kind = 2;
                    } else if (i == 2) {
                        kind = 3;
                        // For effect type 118 the remaining-time row is left out entirely.
                        if (this.entry.type == 118) {
                            continue;
                        }
                    }
                }

                splitted = TextRenderer.wrapText(TextRenderer.styleTwo, st, this.width - 20);

                for(j = 0; j < splitted.size(); ++j) {
                    vec.add(new ListEntry(kind, (String)splitted.elementAt(j)));
                }
            }
        }

        this.lines = new ListEntry[vec.size()];

        for(int i = 0; i < vec.size(); ++i) {
            this.lines[i] = (ListEntry)vec.elementAt(i);
        }

        // Fewer than 4 rows shrink the panel to height 49, before the Slider is built so it picks
        // up the final height.
        if (this.lines.length < 4) {
            this.setSize(150, 49);
        }

        // Rows are drawn at 5 + i * list.step; the slider area is height - 10, 52 pixels at height
        // 62 or 39 at height 49.
        this.list = new Slider((byte) 1, 0, 5, this.width, this.height - 10, 13, this.lines.length);
        // With an empty name a packet carrying the effect type is sent; any exception while
        // sending is dropped so the panel still builds.
        if (this.entry.getDef().name.length() == 0) {
            try {
                Packet p;
                (p = new Packet((byte)-67)).writeShort(this.entry.type);
                p.flushIfConnected();
            } catch (Exception ex) {
            }
        }

    }

    public final void drawSelf(Graphics g) {
        this.drawFrameAlt(g);
        this.drawSprite(g, this.list);

        for(int i = 0; i < this.lines.length; ++i) {
            if (this.lines[i].id == 0) {
                // Row y is 5 + i * step, matching the slider's y offset of 5.
                TextRenderer.drawText(TextRenderer.styleOne, g, this.lines[i].label, 6, 5 + i * this.list.step, 0, -1, -16777216);
            } else if (this.lines[i].id == 2) {
                // Total duration is in milliseconds and shown in seconds: 90000 ms gives
                // formatTime(90).
                TextRenderer.drawText(TextRenderer.styleTwo, g, this.lines[i].label + " " + MathUtil.formatTime(this.entry.duration / 1000), 6, 5 + i * this.list.step, 0, -1, -16777216);
            } else if (this.lines[i].id == 3) {
                // Remaining time is duration minus time since startTime: duration 60000 with 15000
                // ms elapsed gives formatTime(45).
                TextRenderer.drawText(TextRenderer.styleTwo, g, this.lines[i].label + " " + MathUtil.formatTime((this.entry.duration - (int)(MathUtil.now() - this.entry.startTime)) / 1000), 6, 5 + i * this.list.step, 0, -1, -16777216);
            } else if (this.entry.type == 113) {
                TextRenderer.drawText(TextRenderer.styleTwo, g, this.entry.getText(), 6, 5 + i * this.list.step, 0, -1, -16777216);
            } else {
                TextRenderer.drawText(TextRenderer.styleTwo, g, this.lines[i].label, 6, 5 + i * this.list.step, 0, -1, -16777216);
            }
        }

        this.drawEntity(g);
    }

    public final void update() {
        this.list.scrollStep();
        // Removes itself once 5000 ms have passed since createdAt; applyShape resets that time.
        if (MathUtil.now() - this.createdAt >= 5000L) {
            this.parent.removeChild(this);
        }

    }

    /**
     * A single shape, id 1001, covers the slider bounds and carries the slider and this panel.
     */
    public final Vector getShapes() {
        Vector vec;
        (vec = new Vector()).addElement(new UiEvent(1001, this.list.x, this.list.y, this.list.x + this.list.width, this.list.y + this.list.height, this.list, this));
        return vec;
    }

    /**
     * Any event on the list shape restarts the 5-second timer.
     */
    public final void applyShape(UiEvent e, int relX, int relY) {
        this.createdAt = MathUtil.now();
    }

    /**
     * Writes into the definition returned by getDef and rebuilds; once the name is non-empty,
     * rebuild no longer sends the packet.
     */
    public final void setNames(String name, String desc) {
        this.entry.getDef().name = name;
        this.entry.getDef().description = desc;
        this.rebuild();
    }
}
