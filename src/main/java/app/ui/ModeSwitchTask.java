package app.ui;

final class ModeSwitchTask implements Runnable {
   private BattleScreen owner;

   ModeSwitchTask(BattleScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // The overlay image is 101 on desktop and 100 otherwise.
      BattleScreen.setActiveCallback(ImageRenderer.loadImage(String.valueOf(Game2.isDesktop() ? 101 : 100)));
   }
}
