/*
 * Abstract base for framed panels, with static helpers that pair an array of Buttons with Sliders
 * at the same indices. buildRects makes one single-step Slider per non-null button. updateStates
 * advances each slider and highlights its button while the slider has a pending index. drawAll
 * draws each button at its offset. The two frame methods tile the whole panel with different tile
 * settings.
 */
package app.ui;

public abstract class Panel extends ClippedWidget {

    public static Slider[] buildRects(Button[] items) {
        Slider[] rects = new Slider[items.length];

        for (int i = 0; i < rects.length; ++i) {
            if (items[i] != null) {
                rects[i] = new Slider((byte) 1, items[i].x, items[i].y, items[i].width, items[i].height, items[i].height, 1);
            }
        }

        return rects;
    }

    public final void drawAll(Graphics g, Button[] items, int relX, int relY) {
        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                this.drawAt(g, relX, relY);
                g.translate(items[i].x, items[i].y);
                items[i].drawSelf(g);
            }
        }
    }

    public static void updateStates(Button[] items, Slider[] slider) {
        // Loops over slider.length and reads slider[i] wherever items[i] is non-null, so both
        // arrays must line up as buildRects makes them.
        for (int i = 0; i < slider.length; ++i) {
            if (items[i] != null) {
                slider[i].scrollStep();

                if (slider[i].pendingIndex != -1) {
                    items[i].highlighted = true;
                } else {
                    items[i].highlighted = false;
                }
            }
        }
    }

    public final void drawFrame(Graphics g) {
        this.drawTile(g, 0, 0, this.width, this.height, 61, 22, 23, 1);
    }

    public final void drawFrameAlt(Graphics g) {
        this.drawTile(g, 0, 0, this.width, this.height, -11, 22, 23, 1);
    }
}
