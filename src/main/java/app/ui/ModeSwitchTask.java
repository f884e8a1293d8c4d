package app.ui;

final class ModeSwitchTask implements Runnable {
   private GameScreen3 owner;

   ModeSwitchTask(GameScreen3 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // The painter key is 101 on desktop and 100 otherwise.
      GameScreen3.setPainter(ScaledSpritePainter.forKey(String.valueOf(Game2.isDesktop() ? 101 : 100)));
   }
}
