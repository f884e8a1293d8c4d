/*
 * Animates placeholder widgets into place one at a time. The constructor lines the widgets up from
 * the origin according to direction. update then moves only the widget at index, adding speed to
 * travel every frame, until the widget reaches its target. There it snaps the widget to the target
 * and starts the next one. After 100 frames without finishing, every widget is snapped to its
 * final place and running becomes false. itemX and itemY read the current positions.
 */
package app.ui;

import java.util.Vector;

public final class SlideLayout extends ShortPoint {
    /**
     * True while widgets remain to be moved. It starts as count > 0, so an empty layout never
     * runs.
     */
    public boolean running;
    private Vector items;
    /**
     * Added to travel every frame, so movement speeds up: with speed 16, a widget moves 16, 32,
     * then 48 pixels on successive frames.
     */
    private int speed;
    /**
     * Per-frame displacement of the current widget. It is reset to 0 whenever a widget lands.
     */
    private int travel;
    /**
     * Directions 0 and 1 slide widgets horizontally within a column. Directions 2 to 5 slide them
     * horizontally into a row. Directions 7 and 8 slide them vertically within a row.
     */
    private int direction;
    /**
     * The widget currently moving. It equals items.size() once the layout is done.
     */
    private int index;
    private int offset;
    /**
     * Pixel spacing between neighboring widgets.
     */
    private int gap;
    /**
     * Frames since construction. Once it passes 100, update snaps every widget into place.
     */
    private int frames;

    public SlideLayout(int id, int speed, byte direction, int count) {
        this.items = new Vector();
        this.gap = 5;
        for (int idx = 0; idx < count; ++idx) {
            this.items.addElement(new Widget());
        }
        this.set(0, 0);
        this.offset = 0;
        this.direction = direction;
        this.speed = speed;
        this.travel = 0;
        this.index = 0;
        this.running = count > 0;
        this.frames = 0;
        for (int idx2 = 0; idx2 < this.items.size(); ++idx2) {
            final Widget item = (Widget) this.items.elementAt(idx2);
            // Any other direction value leaves the widget unplaced here and unmoved in update.
            switch (this.direction) {
                case 0: {
                    item.set(this.x - this.offset, this.y + idx2 * (item.height + this.gap));
                    continue;
                }
                case 1: {
                    item.set(this.x + this.offset, this.y + idx2 * (item.height + this.gap));
                    continue;
                }
                // Directions 4 and 2 share a start position, as do 5 and 3, even though update
                // pairs 2 with 5 and 3 with 4.
                case 4:
                case 2: {
                    item.set(this.x - this.offset, this.y);
                    continue;
                }
                case 5:
                case 3: {
                    item.set(this.x + this.offset, this.y);
                    continue;
                }
                case 7: {
                    item.set(this.x + idx2 * (item.width + this.gap), this.y - this.offset);
                    continue;
                }
                case 8: {
                    item.set(this.x + idx2 * (item.width + this.gap), this.y + this.offset);
                    continue;
                }
            }
        }
    }

    public final int itemX(final int idx) {
        final Widget item = (Widget) this.items.elementAt(idx);
        return item.x;
    }

    public final int itemY(final int idx) {
        final Widget item = (Widget) this.items.elementAt(idx);
        return item.y;
    }

    public final void update() {
        if (!this.running) {
            return;
        }
        // Example with speed 16: travel becomes 16, then 32, then 48. A widget 100 pixels away has
        // moved 96 after three frames. On the fourth frame it passes the target and is clamped to
        // it.
        this.travel += this.speed;
        ++this.frames;
        if (this.frames > 100) {
            // Took too long: snap every item into place and stop.
            for (int idx = 0; idx < this.items.size(); ++idx) {
                final Widget item = (Widget) this.items.elementAt(idx);
                // Directions 7 and 8 keep their spread-out x. Every other direction starts at the
                // origin x, and directions 2 to 5 then chain each widget from the one before it.
                if (this.direction != 7 && this.direction != 8) {
                    item.x = this.x;
                }
                if (idx > 0 && (this.direction == 2 || this.direction == 5)) {
                    final Widget prevItem = (Widget) this.items.elementAt(idx - 1);
                    item.x = (short) (prevItem.x - prevItem.width - this.gap);
                } else if (idx > 0 && (this.direction == 3 || this.direction == 4)) {
                    final Widget prevItem = (Widget) this.items.elementAt(idx - 1);
                    item.x = (short) (prevItem.x + prevItem.width + this.gap);
                }
                // Every direction except 0 and 1 lines the widgets up on the origin y. Directions
                // 0 and 1 keep their stacked y.
                if (this.direction != 0 && this.direction != 1) {
                    item.y = this.y;
                }
            }
            this.travel = 0;
            this.index = this.items.size();
            this.running = false;
            return;
        }
        // While running, index must name an existing item. With zero items, the layout never starts
        // running.
        switch (this.direction) {
            case 1: {
                final Widget item = (Widget) this.items.elementAt(this.index);
                final ShortPoint shortPoint = item;
                shortPoint.x -= this.travel;
                // Landing clamps the widget to its target, so an overshoot is never drawn. The
                // next widget starts moving on the next frame.
                if (item.x <= this.x) {
                    item.x = this.x;
                    this.travel = 0;
                    ++this.index;
                    if (this.index >= this.items.size()) {
                        this.running = false;
                    }
                    return;
                }
                break;
            }
            case 0: {
                final Widget item = (Widget) this.items.elementAt(this.index);
                final ShortPoint shortPoint2 = item;
                shortPoint2.x += this.travel;
                if (item.x >= this.x) {
                    item.x = this.x;
                    this.travel = 0;
                    ++this.index;
                    if (this.index >= this.items.size()) {
                        this.running = false;
                    }
                    return;
                }
                break;
            }
            case 5:
            case 2: {
                final Widget item = (Widget) this.items.elementAt(this.index);
                int startX = this.x;
                if (this.index > 0) {
                    final Widget prevItem = (Widget) this.items.elementAt(this.index - 1);
                    // The target is left of the previous widget by that widget's width plus the
                    // gap: previous x 100, width 40 and gap 5 give 55.
                    startX = prevItem.x - prevItem.width - this.gap;
                }
                // The compound assignment narrows the int sum back into the short x.
                item.x += this.travel;
                if (item.x >= startX) {
                    item.x = (short) startX;
                    this.travel = 0;
                    ++this.index;
                    if (this.index >= this.items.size()) {
                        this.running = false;
                    }
                    return;
                }
                break;
            }
            case 4:
            case 3: {
                final Widget item = (Widget) this.items.elementAt(this.index);
                int startX = this.x;
                if (this.index > 0) {
                    final Widget prevItem = (Widget) this.items.elementAt(this.index - 1);
                    // The target is right of the previous widget: previous x 100, width 40 and gap
                    // 5 give 145.
                    startX = prevItem.x + prevItem.width + this.gap;
                }
                item.x -= this.travel;
                if (item.x <= startX) {
                    item.x = (short) startX;
                    this.travel = 0;
                    ++this.index;
                    if (this.index >= this.items.size()) {
                        this.running = false;
                    }
                    return;
                }
                break;
            }
            case 7: {
                final Widget item = (Widget) this.items.elementAt(this.index);
                final ShortPoint shortPoint3 = item;
                shortPoint3.y += this.travel;
                if (item.y >= this.y) {
                    item.y = this.y;
                    this.travel = 0;
                    ++this.index;
                    if (this.index >= this.items.size()) {
                        this.running = false;
                    }
                    return;
                }
                break;
            }
            case 8: {
                final Widget item = (Widget) this.items.elementAt(this.index);
                final ShortPoint shortPoint4 = item;
                shortPoint4.y -= this.travel;
                if (item.y <= this.y) {
                    item.y = this.y;
                    this.travel = 0;
                    ++this.index;
                    if (this.index >= this.items.size()) {
                        this.running = false;
                    }
                    return;
                }
                break;
            }
        }
    }
}
