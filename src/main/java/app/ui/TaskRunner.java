/*
 * Refreshes the TextRenderer styles and then applies the stored enabled flag to the game, in that
 * order.
 */
package app.ui;

final class TaskRunner implements Runnable {
   private boolean enabled;
   private Game2 game;

   TaskRunner(Game2 game, boolean enabled) {
      this.game = game;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      TextRenderer.refreshStyles();
      this.game.applyEnabled(this.enabled);
   }
}
