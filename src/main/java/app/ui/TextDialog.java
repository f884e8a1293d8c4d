package app.ui;

import java.util.Vector;

/**
 * An 88 px square picker of the emoticons in Symbol.table, opened above the chat button. A tap on
 * an icon hands its code (a String) to the parent under eventId, and the picker closes.
 */
public final class TextDialog extends Panel {
    private final int eventId;
    private final Symbol[] symbols;
    private final GridSlider grid;

    public TextDialog(int x, int y, int eventId, Scene parent) {
        this.parent = parent;
        this.eventId = eventId;
        setPosition(x, y);
        setSize(88, 88);
        Vector icons = new Vector();
        for (int i = 0; i < Symbol.table.length; i++) {
            if (Symbol.table[i].iconId > 0) {
                icons.addElement(Symbol.table[i]);
            }
        }
        symbols = new Symbol[icons.size()];
        icons.copyInto(symbols);
        // Four 20 px cells a row inside a 4 px border.
        grid = new GridSlider((byte) 1, 4, 4, 80, 80, 20, MathUtil.ceilDiv(symbols.length, 4), 4);
    }

    @Override
    public void drawSelf(Graphics g) {
        int offX = g.offsetX;
        int offY = g.offsetY;
        drawFrame(g);
        drawSprite(g, grid);
        for (int i = 0; i < symbols.length; i++) {
            int cellX = i % grid.cellCount * grid.step;
            int cellY = i / grid.cellCount * grid.step;
            if (i == grid.lastCell) {
                SpriteCache.drawBorder(g, cellX, cellY, grid.step, grid.step);
            }
            SpriteCache.drawClient(g, symbols[i].iconId, 0, cellX + grid.step / 2, cellY + grid.step / 2, 3);
        }
        drawEntity(g);
        drawAt(g, offX, offY);
    }

    @Override
    public void update() {
        grid.scrollStep();
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        shapes.addElement(grid.newHandle(eventId, this));
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        int pick = event.source.hoverIndex;
        if (pick >= 0 && pick < symbols.length) {
            parent.removeChild(this);
            parent.handleEvent(eventId, symbols[pick].code, this);
        }
    }
}
