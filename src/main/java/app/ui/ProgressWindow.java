package app.ui;

import java.util.Vector;

/**
 * The trade window with another player, opened by the server with the partner's name. The server
 * fills the partner's offer (stage 1, total gold and items); the gold the player adds goes into
 * amount through a GoldTransferDialog. Once both sides stand at the same stage a short countdown
 * (deadline) runs, and the server's next inventory packet closes the window.
 */
public final class ProgressWindow extends Screen2 {
    public String partner;
    public int stage;
    public int phase;
    public int total;
    public int amount;
    public long deadline;
    public Item3[] items = new Item3[8];
    private final Slider itemRow;

    public ProgressWindow(ScreenManager sceneManager, String partner) {
        this.sceneManager = sceneManager;
        // Layer 1, under the GoldTransferDialog (layer 2) that it opens.
        this.mode = 1;
        this.partner = partner;
        this.paused2 = false;
        this.setSize(280, 150);
        this.itemRow = new Slider((byte) 0, 12, this.getLayoutType() + 30, 256, 32, 32, this.items.length);
        // Id 1001 opens the gold dialog.
        this.addTextNode(12, this.height - 30, "", this, 1001, -8);
    }

    public void drawSelf(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, this.partner, (byte) 2, this.paused2);
        this.drawAt(g, this.x, this.y);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(this.total), 12, this.getLayoutType() + 12, 0, -2560);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(this.amount), this.width - 12, this.height - 20, 1, -1);
        for (int i = 0; i < this.items.length; i++) {
            drawItem(g, this.itemRow.x + i * this.itemRow.step, this.itemRow.y, this.items[i], i == this.itemRow.hoverIndex);
        }
        if (this.deadline > 0L) {
            long left = (this.deadline - MathUtil.now()) / 1000L;
            TextRenderer.drawText(TextRenderer.defaultStyle, g, String.valueOf(left < 0L ? 0L : left), this.width / 2, this.height - 20, 2, -1);
        }
    }

    public void update() {
        this.itemRow.scrollStep();
    }

    public Vector getShapes() {
        Vector shapes = super.getShapes();
        shapes.addElement(this.itemRow.newHandle(1002, this));
        return shapes;
    }

    public void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
        switch (event.id) {
        case 1001:
            this.sceneManager.push(new GoldTransferDialog(this.sceneManager, this));
            break;
        case 1002:
            if (event.source.hoverIndex >= 0 && event.source.hoverIndex < this.items.length) {
                this.selected2 = Widget.addSlot(this, event, this.items[event.source.hoverIndex]);
            }
            break;
        }
    }

    public void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    public void changeState(int state) {
    }
}
