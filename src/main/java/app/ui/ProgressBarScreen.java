package app.ui;

import java.util.Vector;

/**
 * A bar that fills over total milliseconds. A click anywhere sends packet 7.
 */
public final class ProgressBarScreen extends Screen2 {

    private String  caption;
    private int     elapsed;
    private int     total;
    private int     value;
    private long    startTime;
    private Scene parentScreen;

    public ProgressBarScreen(BattleScreen sceneManager, int total, String caption, int value) {

        // Cache the value and time duration.
        this.sceneManager = sceneManager;
        this.caption = caption;
        this.value = value;
        this.parentScreen = this.sceneManager.current;

        // Set the screen position.
        setSize(160, 14);
        set(Game2.getInstance().screenWidth / 2 - 75, Game2.getInstance().screenHeight - 30);
        this.paused2 = false;

        // Capture the initial data like these:
        // - Maximum duration of the progess bar (in milliseconds).
        // - Current time of the request sending.
        this.total = total;
        this.startTime = MathUtil.now();
    }

    /**
     * For handling pop-up menu events.
     */
    public void fireEventFrom(int itemId, Object parent, GameEntity source) {
    }

    /**
     * For handling shortcut keys.
     */
    public void changeState(int keyCode) {
    }

    /**
     * For displaying the progress bar.
     */
    public void drawSelf(Graphics g) {
        drawAt(g, x, y);

        // Calculate each value for the bar panel.
        int n6 = (elapsed * 100) / total;

        // Reformat the submitted values into pixel volumes.
        int n0 = width - 2;
        int n1 = height - 2;
        // Fill width in pixels: 50% of a 158 px interior gives 79.
        int n3 = ((n6 * n0) / 100);

        // Display the onscreen indicator contents.
        g.setColor(0xFF000000);
        g.fillRect(1, 1, n0 + 2, n1 + 2);
        g.setTint(0xFF00FFFF);
        drawTile(g, 0, 0, n0 + 4, n1 + 4, -3, 3, 4, 1);
        g.restore();
        ImageRenderer.draw(g, 93, 0, 2, 2, n3, n1);
        TextRenderer.drawText(TextRenderer.styleThree, g, caption + ": " + n6 + "%", width /2, height / 2, 2, -6488, -10275328);
    }

    /**
     * For updating the screen content.
     */
    public void update() {
        // Clamped so the bar and the percent stop at 100.
        this.elapsed = (int)(MathUtil.now() - startTime);
        if(this.elapsed > total) {
            this.elapsed = total;
        }
    }

    /**
     * Returns the hit areas of this screen.
     */
    public Vector getShapes() {
        Vector controls = new Vector();

        // Cover the whole screen with one hit area.
        controls.add(new UiEvent(1000, -x, -y, Game2.getInstance().screenWidth - x, Game2.getInstance().screenHeight- y, null, this));
        return controls;
    }

    /**
     * For processing input events.
     */
    public void applyShape(UiEvent control, int x, int y) {
        super.applyShape(control, x, y);
        try {
            Achievements.getInstance().setEnabled(false);
            Packet n = new Packet((byte)7);
            n.flushIfConnected();
        } catch(Exception ex) {
        }
    }
}
