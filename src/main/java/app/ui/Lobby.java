package app.ui;

import java.util.Vector;

/**
 * Shop lobby for UI type 54: a balance line, then a three-column grid of the items that the next
 * item list (type 41) brings. Each item has a buy button that opens a BuyDialog on this lobby;
 * items priced in cost C are paid from balance.
 */
public final class Lobby extends Screen2 {
    public int balance;
    public Item3[] items;
    public GridSlider grid;
    /** The balance line; the grid starts below it. */
    public Widget header = new Widget();
    public int cellWidth = 90;
    public int cellHeight = 44;
    public Button[] buttons = new Button[0];
    public Slider[] markers = new Slider[0];
    /** The hour and minute that SettingsScreen, opened over this lobby, starts on. */
    public int levelIndex;
    public int stepIndex;

    public Lobby(BattleScreen sceneManager, Packet packet) {
        this.sceneManager = sceneManager;
        // Layer 1, under the BuyDialog (layer 2) that a buy button opens.
        this.mode = 1;
        enter(this.cellWidth * 3 + 24, 230);
        this.header.set(12, getLayoutType());
        this.header.setSize(this.cellWidth * 3, 17);
        update(packet);
    }

    /** Reads the balance the packet carries; the item list comes separately. */
    public final void update(Packet packet) {
        try {
            this.balance = packet.readInt();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, false);
        drawMarker(g, this.header.x, this.header.y + 8, MathUtil.formatNumber(this.balance), (byte) 0);
        if (this.grid == null) {
            return;
        }
        int originX = g.offsetX;
        int originY = g.offsetY;
        for (int i = 0; i < this.items.length; i++) {
            int cellX = this.grid.x + i % 3 * this.cellWidth;
            int cellY = this.grid.y + i / 3 * this.cellHeight - this.grid.position;
            if (this.grid.isIndexVisible(i / 3)) {
                drawItem(g, cellX + 3, cellY + 7, this.items[i], this.grid.hoverIndex == i / 3);
                drawAt(g, originX + this.grid.x + this.buttons[i].x, originY + this.grid.y + this.buttons[i].y - this.grid.position);
                this.buttons[i].drawSelf(g);
                drawAt(g, originX, originY);
            }
        }
    }

    @Override
    public final void update() {
        if (this.grid != null) {
            this.grid.scrollStep();
        }
    }

    @Override
    public final Vector getShapes() {
        Vector shapes = super.getShapes();
        if (this.grid == null) {
            return shapes;
        }
        for (int i = 0; i < this.buttons.length; i++) {
            int buttonX = this.grid.x + this.buttons[i].x;
            int buttonY = this.grid.y + this.buttons[i].y - this.grid.position;
            // Only buttons that lie wholly inside the grid get a click target.
            if (buttonY >= this.grid.y && buttonY + this.buttons[i].height <= this.grid.y + this.grid.height) {
                this.markers[i].set(buttonX, buttonY);
                shapes.addElement(new UiEvent(3000 + i, buttonX, buttonY, buttonX + this.buttons[i].width, buttonY + this.buttons[i].height, this.markers[i], this));
            }
        }
        shapes.addElement(this.grid.newHandle(1000, this));
        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        if (event.id >= 3000 && this.items != null && event.id < 3000 + this.items.length) {
            this.sceneManager.push(new BuyDialog(this.sceneManager, this.items[event.id - 3000], this));
        }
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }
}
