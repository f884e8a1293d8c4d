/*
 * Draws one LevelEntry in a panel titled with its name, showing its width, its height with a
 * suffix, and its star count on three left-aligned rows; it handles no input, state changes or
 * per-frame updates.
 */
package app.ui;

/**
 * Dialog for one row of the guild list: its name, level, price and stars.
 */
public final class PurchaseDialog extends Screen2 {
    private LevelEntry entry;

    public PurchaseDialog(ScreenManager sceneManager, LevelEntry entry) {
        this.sceneManager = sceneManager;
        this.entry = entry;
        this.paused2 = false;
        enter(220, 125);
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, this.entry.name, (byte) 2, this.paused2);
        // Rows start 10 pixels below the layout offset and sit 16 pixels apart, at top, top + 16
        // and top + 32.
        int top = getLayoutType() + 10;
        TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(this.entry.width), 12, top, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(this.entry.height) + CharacterNames.ballzSuffix, 12, top + 16, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, String.valueOf(this.entry.stars), 12, top + 32, 0, -1, -16777216);
    }

    /**
     * Left empty because the dialog holds no state that changes over time.
     */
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
