/*
 * Loads images named "100" to "124" into MainGame.cache at keys 0 to 24, skipping null results;
 * the first exception ends the whole loop.
 */
package app.ui;

final class PreloadTask implements Runnable {
   @Override
   public final void run() {
      for(int i = 100; i < 125; ++i) {
         try {
            CachedImage image;
            if((image = ImageRenderer.loadImage(String.valueOf(i))) != null) {
               MainGame.cache.put(i - 100, image);
            }
         } catch (Exception e) {
            return;
         }
      }

   }
}
