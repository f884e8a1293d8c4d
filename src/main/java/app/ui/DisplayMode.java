package app.ui;

import com.badlogic.gdx.Gdx;

/**
 * Switches the window between full screen and the saved window size.
 */
public final class DisplayMode {
    public static void toggleFullscreen() {
        if (Gdx.graphics.isFullscreen()) {
            short[] size = MathUtil.getWindowSize();
            Gdx.graphics.setWindowedMode(size[0], size[1]);
        } else {
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
        }
    }
}
