package app.ui;

/**
 * The rank screens the session screen's rank packets fill (RankDialog, RankHistoryDialog,
 * RankListScreen, RankPanel): a list of records drawn one row each.
 */
public abstract class RankTable extends Screen2 {

    public RankEntry[] entries = new RankEntry[0];
    private String[] rows = new String[0];

    /**
     * Rebuilds the rows from entries: rank, name and points of each record.
     */
    public final void refresh() {
        String[] built = new String[this.entries.length];
        for (int i = 0; i < this.entries.length; i++) {
            RankEntry entry = this.entries[i];
            built[i] = entry.rank + ". " + entry.name + "  " + MathUtil.formatNumber(entry.points);
        }
        this.rows = built;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        // One 16 px row per record, below the header.
        for (int i = 0; i < this.rows.length; i++) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, this.rows[i], 12, getLayoutType() + 8 + i * 16, 0, -1, -16777216);
        }
    }


    @Override
    public final void update() {
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }
}
