/*
 * Runnable that downloads one resource file, loads it as game data or as a pack, refreshes text
 * styles for font files, stores its size under an arr_check_ key, marks the entry cached and
 * reports to the owning LoadingScreen. A missing download reports failure; any exception is logged
 * and replaces the game's loader with a new LoadingScreen.
 */
package app.ui;

final class ResourceFetchTask implements Runnable {
   private LoadingScreen owner;
   private ResourceEntry entry;

   ResourceFetchTask(LoadingScreen owner, ResourceEntry entry) {
      this.owner = owner;
      this.entry = entry;
   }

   @Override
   public final void run() {
      try {
         // The URL is host, then directory, then getVersion(fileName) + 1, a slash and the file
         // name; if getVersion returns 3 for a.pak, the tail is "4/a.pak".
         StringBuilder path = new StringBuilder().append(Game2.getInstance().resourceHost).append(Game2.getInstance().resourceDir);
         Game2.getInstance();
         byte[] data;
         // resources live in a folder named after the next version number
         if ((data = ArchiveLoader.download(path.append(Game2.getVersion(this.entry.fileName) + 1).append("/").append(this.entry.fileName).toString())) == null) {
            LoadingScreen.onFailed(this.owner);
         } else {
            if (this.entry.isGameData()) {
               GameData.read(data);
            } else {
               ArchiveLoader.loadPack(data);
            }
            // Any file name containing "font" triggers the style refresh, after its data has been
            // loaded.
            if (this.entry.fileName.contains("font")) {
               TextRenderer.refreshStyles();
            }

            // This runs only after parsing succeeds, so a parse exception leaves no size record
            // and the entry uncached.
            ArchiveLoader.putInt("arr_check_" + this.entry.id, data.length);
            this.entry.cached = true;
            LoadingScreen.onComplete(this.owner);
         }
      } catch (Exception e) {
         MathUtil.logError(e);
         Game2.getInstance().loader = new LoadingScreen();
      }
   }
}
