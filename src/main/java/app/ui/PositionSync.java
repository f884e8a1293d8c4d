/*
 * Sends the player's position to the Channel, using one-axis delta messages or full-position
 * messages. The secure variants are used when the player's mode is 2 or 7. lastX and lastY hold
 * the last position sent, and every delta is measured from them.
 */
package app.ui;

public final class PositionSync {
   public static short lastX;
   public static short lastY;

   public static void sendPosition() {
      try {
         // y is clamped to at least 30 before any delta is taken.
         if(Player.getInstance().y < 30) {
            Player.getInstance().y = (short)30;
         }

         // Sending happens only when the screen is not busy and the player has no target.
         if(!BattleScreen.busy && Player.getInstance().target == null) {
            ReservedSlot reserved = Player.getInstance().reserved;
            // No send happens after a win, or within 500 ms of the last battle tick.
            if(!BattleScreen.getInstance().won && MathUtil.now() - BattleScreen.lastTickTime >= 500L) {
               int deltaX = Player.getInstance().x - lastX;
               int deltaY = Player.getInstance().y - lastY;
               // single-axis moves that fit in a byte are sent as deltas, anything else as a full position
               if((deltaX == 0 || deltaY == 0) && deltaX <= 127 && deltaX >= -128 && deltaY <= 127 && deltaY >= -128) {
                  if(deltaX != 0) {
                     lastX = Player.getInstance().x;
                     lastY = Player.getInstance().y;
                     if(Player.getInstance().mode != 2 && Player.getInstance().mode != 7) {
                        Channel.getInstance().sendMoveX(deltaX);
                     } else {
                        Channel.getInstance().sendMoveXSecure(deltaX);
                     }
                  } else if(deltaY != 0) {
                     lastX = Player.getInstance().x;
                     lastY = Player.getInstance().y;
                     if(Player.getInstance().mode == 2 || Player.getInstance().mode == 7) {
                        Channel.getInstance().sendMoveYSecure(deltaY);
                     } else {
                        Channel.getInstance().sendMoveY(deltaY);
                     }
                  }
               } else {
                  lastX = Player.getInstance().x;
                  lastY = Player.getInstance().y;
                  if(Player.getInstance().mode != 2 && Player.getInstance().mode != 7) {
                     Channel.getInstance().sendPosition(lastX, lastY);
                  } else {
                     Channel.getInstance().sendPositionSecure(lastX, lastY);
                  }
               }
            }
         } else {
            // The last position tracks the player even while sends are skipped, so the next delta
            // starts from here.
            lastX = Player.getInstance().x;
            lastY = Player.getInstance().y;
         }
      } catch (Exception e) {
         // Errors are logged and the call returns normally.
         MathUtil.logError(e);
      }
   }
}
