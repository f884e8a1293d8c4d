package app.ui;

final class ModeSwitchTask implements Runnable {
   private BattleScreen owner;

   ModeSwitchTask(BattleScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // The painter key is 101 on desktop and 100 otherwise.
      BattleScreen.setPainter(ScaledSpritePainter.forKey(String.valueOf(Game2.isDesktop() ? 101 : 100)));
   }
}
