/*
 * Runnable that downloads one map file from the game's map URL, stores its bytes locally unless
 * the arr_savemap flag is set, records their length under an arr_check_ key, marks the map updated
 * and the entry cached, then reports success or failure to the owning LoadingScreen. Any exception
 * is logged and swaps in a fresh LoadingScreen as the game's loader.
 */
package app.ui;

final class MapFetchTask implements Runnable {
   private LoadingScreen owner;
   private ResourceEntry entry;

   MapFetchTask(LoadingScreen owner, ResourceEntry entry) {
      this.owner = owner;
      this.entry = entry;
   }

   @Override
   public final void run() {
      try {
         byte[] data;
         if ((data = ArchiveLoader.download(Game2.getInstance().mapUrl + this.entry.fileName)) == null) {
            LoadingScreen.onFailed(this.owner);
         } else {
            if (!ArchiveLoader.loadFlag("arr_savemap")) {
               ArchiveLoader.writeRecord(this.entry.url, data);
            }

            // The stored value is the download size: a 20480-byte map for entry id 7 is saved as
            // arr_check_7 = 20480.
            ArchiveLoader.putInt("arr_check_" + this.entry.id, data.length);
            Game2.getInstance().setMapUpdated(true);
            this.entry.cached = true;
            LoadingScreen.onComplete(this.owner);
         }
      } catch (Exception e) {
         MathUtil.logError(e);
         Game2.getInstance().loader = new LoadingScreen();
      }
   }
}
