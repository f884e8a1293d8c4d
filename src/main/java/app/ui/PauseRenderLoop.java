package app.ui;

/**
 * Rendering loop that runs in a separate thread
 * while the screen is paused.
 */
final class PauseRenderLoop implements Runnable {
  /**
   * Runs frames with render off for as long as the screen stays paused. Each pass sleeps through
   * renderFrame pacing, and any exception ends the thread.
   */
  private GameScreen2 screen;

  PauseRenderLoop(GameScreen2 owner) {
    screen = owner;
  }

  @Override
  public final void run() {
    try {
      while(GameScreen2.isPaused(screen)) {
        GameScreen2.renderPaused(screen);
      }
    } catch (Exception error) {
      MathUtil.logError(error);
      return;
    }
  }
}
