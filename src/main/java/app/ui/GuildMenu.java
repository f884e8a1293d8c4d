package app.ui;

import java.util.Vector;

/**
 * Guild menu for UI types 56 and 111. The packet lists the groups: a count byte, then for each a
 * name, a description and an image id (-1 for none). State 1 lists the names; state 2, which the
 * server sets with UI type 113, shows the wrapped description of groupId under its image.
 */
public final class GuildMenu extends Screen2 {
    /** descriptions[0] holds the group names, descriptions[1] their descriptions. */
    public static String[][] descriptions = new String[2][0];
    public CachedImage[] images;
    /** sliders[1][0] scrolls the name list, sliders[2][1] the description. */
    public Slider[][] sliders = new Slider[3][2];
    public Vector lines = new Vector();
    public int groupId;
    public boolean needsRedraw;
    private int state = 1;

    public GuildMenu(BattleScreen sceneManager, Packet packet) {
        this.sceneManager = sceneManager;
        enter(260, 230);
        try {
            int count = packet.readByte();
            descriptions = new String[2][count];
            this.images = new CachedImage[count];
            for (int i = 0; i < count; i++) {
                descriptions[0][i] = packet.readString();
                descriptions[1][i] = packet.readString();
                short imageId = packet.readShort();
                if (imageId >= 0) {
                    this.images[i] = SpriteCache.getCharIcon(imageId);
                }
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
        this.sliders[1][0] = new Slider((byte) 1, 13, getLayoutType() + 17, this.width - 4 - 4 - 18, 150, 15, descriptions[0].length);
    }

    public final void setState(int state) {
        this.state = state;
        this.needsRedraw = true;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, this.state == 2 ? descriptions[0][this.groupId] : "", (byte) 2, false);
        Slider rows = this.sliders[this.state][this.state - 1];
        if (this.state == 2 && this.images[this.groupId] != null) {
            CachedImage image = this.images[this.groupId];
            ImageRenderer.draw(g, image, 0, 0, image.width, image.height, 0, this.width / 2, getLayoutType() + 4, image.width, image.height, 17, true);
        }
        if (rows == null) {
            return;
        }
        int count = this.state == 2 ? this.lines.size() : descriptions[0].length;
        for (int i = 0; i < count; i++) {
            if (rows.isIndexVisible(i)) {
                String text = this.state == 2 ? (String) this.lines.elementAt(i) : descriptions[0][i];
                TextRenderer.drawText(TextRenderer.defaultStyle, g, text, rows.x, rows.y + i * rows.step - rows.position, 0, -1, -16777216);
            }
        }
        this.needsRedraw = false;
    }

    @Override
    public final void update() {
        Slider rows = this.sliders[this.state][this.state - 1];
        if (rows != null) {
            rows.scrollStep();
        }
    }

    @Override
    public final Vector getShapes() {
        Vector shapes = super.getShapes();
        Slider rows = this.sliders[this.state][this.state - 1];
        if (rows != null) {
            shapes.addElement(rows.newHandle(1000, this));
        }
        return shapes;
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
        setState(state);
    }
}
