package app.ui;

/**
 * The world map, opened from the minimap corner of the session screen (9002) and from the menu
 * (801). It shows the current map's small picture, mapsmall/&lt;map id&gt;.png, which MapTileTask
 * fetches and caches, beside the list of locations the server sends (mapInfoPacket) with their
 * values; the location the player is at, currentIndex, is drawn highlighted.
 */
public final class MapView extends Screen2 {
    private static final int ROW_HEIGHT = 14;
    private static CachedImage image;
    public int currentIndex = -1;
    public Location[] locations = new Location[0];
    private int firstRow;

    public MapView(ScreenManager manager) {
        this.sceneManager = manager;
        this.enter(Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
        // The picture of the previous map is dropped until this map's one arrives.
        image = null;
        new Thread(new MapTileTask(this, "mapsmall_" + BattleScreen.getInstance().actionType2)).start();
    }

    public static void setImage(CachedImage picture) {
        image = picture;
    }

    /**
     * Scrolls the list so that the current location is shown, as near the middle as the list
     * allows.
     */
    public final void refresh() {
        int rows = this.visibleRows();
        this.firstRow = this.currentIndex - rows / 2;
        if (this.firstRow > this.locations.length - rows) {
            this.firstRow = this.locations.length - rows;
        }
        if (this.firstRow < 0) {
            this.firstRow = 0;
        }
    }

    private int visibleRows() {
        return (this.height - 40) / ROW_HEIGHT;
    }

    @Override
    public final void drawSelf(Graphics g) {
        g.setColor(0xff000000);
        g.fillRect(0, 0, this.width, this.height);
        int listX = 10;
        if (image != null) {
            g.drawImage(image, 10, 30);
            listX = 20 + image.width;
        }
        int end = Math.min(this.locations.length, this.firstRow + this.visibleRows());
        for (int i = this.firstRow; i < end; i++) {
            int color = i == this.currentIndex ? -2560 : -1;
            int rowY = 30 + (i - this.firstRow) * ROW_HEIGHT;
            TextRenderer.drawText(TextRenderer.defaultStyle, g, String.valueOf(i + 1), listX, rowY, 0, color, 0xff000000);
            TextRenderer.drawText(TextRenderer.defaultStyle, g, String.valueOf(this.locations[i].value), this.width - 10, rowY, 1, color, 0xff000000);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void fireEventFrom(int eventType, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int stateType) {
    }
}
