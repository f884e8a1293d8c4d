package app.ui;

import java.util.Vector;

/**
 * Wait overlay. It shows a spinner after 2.5 s and dismisses itself after 15 s.
 */
public final class SplashScreen extends Screen2 {

    private long        startTime;
    private int         frame;
    private int         angle;
    private boolean         reversing;
    private WorldObject           spinner;

    public static Packet pendingScreen;

    public SplashScreen(ScreenManager sceneManager) {

        // Remove the open child screens, if any.
        sceneManager.removeChild(sceneManager.selected2);
        if(sceneManager.current != null) {
            sceneManager.current.removeChild(sceneManager.current.selected2);
        }

        // Set the screen parameters.
        this.mode = 4;
        this.sceneManager = sceneManager;
        enter(200, 20);
        set(this.x, Game2.getInstance().screenHeight - 30);
        removeBackButton();
        this.frame = 0;

        // Nothing is drawn until 2.5 seconds have passed since this time.
        this.startTime = MathUtil.now();

        this.spinner = new WorldObject(19, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2, (int) -1);
    }

    /**
     * For handling pop-up menu events.
     */
    public void fireEventFrom(int flags, Object parent, GameEntity source) {
    }

    /**
     * Not used by this screen.
     */
    public void changeState(int transition) {
    }

    /**
     * For displaying the screen content.
     */
    public void drawSelf(Graphics g) {

        // Display the message along with a spinning icon, once 2.5 seconds
        // has passed.
        if(MathUtil.now() - startTime > 2500) {

            // Alternate the rotation angle in the given range.
            if(!this.reversing) {
                // The angle climbs by 8 from 0 to exactly 360, then drops by 16 to exactly 40. The
                // equality checks rely on these steps landing on those values. Otherwise the angle
                // never turns around.
                this.angle += 8;
                if(this.angle == 360) {
                    this.reversing = true;
                }
            } else {
                this.angle -= 16;
                if(this.angle == 40) {
                    this.reversing = false;
                }
            }

            // Draw the background.
            g.save();
            g.setAlpha(70);
            g.setColor(0);
            g.fillRect(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
            // Blending is switched on only for the spinner and off again straight after it.
            g.smooth = true;

            // Draw the spinner.
            SpriteCache.drawClient(g, 459, this.angle, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2, 3);
            g.smooth = false;

            // Display the message text.
            TextRenderer.drawTextWith(TextRenderer.styleThree, g, CharacterNames.waitMessage, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2, 2, -48128, 1, 2, 1);
            g.alpha = 1.0F;
        }
    }

    /**
     * For accessing the list of drawing objects.
     */
    public Vector getShapes() {
        return new Vector();
    }

    /**
     * For additional update operations.
     */
    public void update() {

        // Dismiss the wait screen, if more than 15 seconds have passed.
        if(MathUtil.now() - startTime > 15 * 1000) {
            // Runs after 15 s even if no reply has arrived.
            this.sceneManager.dismissWaitScreen();
        }
    }
}
