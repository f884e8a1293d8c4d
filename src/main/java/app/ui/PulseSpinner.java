/*
 * Singleton WorldObject that draws a spinning, pulsing indicator. showAt places it and sets
 * repeats to 3; each advance turns the spin image 15 degrees and moves its scale 0.03 toward 0.7
 * or 1.0, using up one repeat at each bound. draw fetches two client icons every call and skips
 * the frame when either is unavailable.
 */
package app.ui;

public final class PulseSpinner extends WorldObject {

    private final float minScale = 0.7F;
    private final float maxScale = 1.0F;
    private float scale = 0.7F;
    private int angle2;
    private boolean shrinking = false;
    private CachedImage baseImage;
    private CachedImage spinImage;

    private static PulseSpinner instance;

    private PulseSpinner() {
        super(0, 0, 0);
    }

    public static PulseSpinner getInstance() {
        if (instance == null) {
            instance = new PulseSpinner();
        }
        return instance;
    }

    public final PulseSpinner showAt(int x, int y) {
        set(x, y);
        // advance takes one repeat each time the scale reaches a bound and reverses.
        repeats = 3;
        return instance;
    }

    @Override
    public final void draw(Graphics g) {
        if (!isFinished()) {
            spinImage = SpriteCache.getClientIcon(856);
            baseImage = SpriteCache.getClientIcon(855);
            if (spinImage == null || baseImage == null) {
                return;
            }
            // With a nonzero angle, draw also resets angle2 and calls advance itself before
            // painting.
            if (angle != 0) {
                g.rotate(angle);
                angle2 = 0;
                advance();
            }
            // The base image is drawn 6 by 6 times the game scale, at x and y less 3.
            g.drawImage(baseImage, 0, 0, baseImage.width, baseImage.height, 0, x - 3, y - 3, 6 * Game2.getInstance().scale, 6 * Game2.getInstance().scale, 0);
            g.smooth = true;
            // The offset 28 * scale is half the 56 * scale size, which centres the image on x,
            // y. At scale 0.7 that is a 39-pixel image offset by 19.
            g.drawImage(spinImage, 0, 0, spinImage.width, spinImage.height, angle2, x - (int) (28 * scale), y - (int) (28 * scale), (int) (56 * scale * Game2.getInstance().scale), (int) (56 * scale * Game2.getInstance().scale), 0.0f, 0.0f, 0);
            g.smooth = false;
            if (angle != 0) {
                g.restore();
            }
        }
    }

    @Override
    public final void advance() {
        if (!isFinished()) {
            angle2 += 15;
            // The angle steps 345, 360, then 375 is reset to 0, so 360 and 0 are both drawn.
            if (angle2 > 360) {
                angle2 = 0;
            }
            // Flip the pulse direction at either scale bound
            if (shrinking && scale <= minScale || !shrinking && scale >= maxScale) {
                repeats--;
                shrinking = !shrinking;
            }
            if (!shrinking) {
                scale += 0.03D;
            } else {
                scale -= 0.03D;
            }
        }
    }
}
