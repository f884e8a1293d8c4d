/*
 * Tracks a position together with the last BattleScreen action type and phase it saw. moved is set
 * only by snapTo and gates isInGameScreen.
 */
package app.ui;

public final class ScrollTracker {
   private final int barHeight = 35;
   private final int barWidth = 65;
   /**
    * Read once when the tracker is built.
    */
   public final int screenWidth = Game2.getInstance().screenWidth;
   public boolean moved;
   public int x;
   public int y;
   private int lastSum;
   private int lastAg;
   private int lastAh;
   public int mode = 1;
   public boolean locked;
   public int count;
   public float zoom;

   public final boolean isIdle() {
      return this.mode == 1;
   }

   public final boolean isInGameScreen() {
      return this.moved && (Game2.getInstance().currentScreen instanceof BattleScreen || Game2.getInstance().currentScreen instanceof LoadingScreen);
   }

   public final void trackPosition(int newX, int newY) {
      Game2.getInstance();
      // Nothing is recorded while the game is loading.
      if (!Game2.isLoading()) {
         // The action snapshot is refreshed only for action types up to 5 and only when the
         // x-plus-type-plus-phase sum differs. If type and phase are unchanged, it also needs both
         // x and y to have moved.
         if (this.lastSum != newX + BattleScreen.getInstance().actionType + BattleScreen.getInstance().actionPhase && BattleScreen.getInstance().actionType <= 5) {
            if (BattleScreen.getInstance().actionType != this.lastAg || BattleScreen.getInstance().actionPhase != this.lastAh) {
               this.lastSum = newX + BattleScreen.getInstance().actionType + BattleScreen.getInstance().actionPhase;
               this.lastAg = BattleScreen.getInstance().actionType;
               this.lastAh = BattleScreen.getInstance().actionPhase;
            } else if (BattleScreen.getInstance().actionType == this.lastAg && BattleScreen.getInstance().actionPhase == this.lastAh && this.x != newX && this.y != newY) {
               this.lastSum = newX + BattleScreen.getInstance().actionType + BattleScreen.getInstance().actionPhase;
               this.lastAg = BattleScreen.getInstance().actionType;
               this.lastAh = BattleScreen.getInstance().actionPhase;
            }
         }

         // Position is stored whether or not the snapshot changed.
         this.x = newX;
         this.y = newY;
      }
   }

   public final void snapTo(int newX, int newY) {
      this.trackPosition(newX, newY);
      this.moved = true;
   }
}
