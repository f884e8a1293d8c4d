/*
 * Downloads the small map image for BattleScreen's actionType2, stores the raw bytes under
 * filePath, then decompresses and decodes them into MapView's image. A null download changes
 * nothing.
 */
package app.ui;

final class MapTileTask implements Runnable
{
	private String filePath;
	private MapView owner;
  
  MapTileTask(MapView owner, String fileName) { this.owner = owner;
    filePath = fileName;
  }
  
  @Override
  public final void run() {
    String resourceName = new StringBuilder().append("mapsmall/").append(BattleScreen.getInstance().actionType2).append(".png").toString();
    // The version segment is getVersion(name) + 1: for actionType2 12 at version 3, the path ends
    // in "4/mapsmall/12.png".
    byte[] data = ArchiveLoader.download(new StringBuilder().append(Game2.getInstance().baseUrl).append(Game2.getInstance().resourcePath).append(Game2.getVersion(resourceName) + 1).append("/").append(resourceName).toString());
    
    if (data != null) {
      ArchiveLoader.writeRecord(filePath, data);
      MapView.setImage(CachedImage.decodeAndCache(MathUtil.decompress(data)));
    }
  }
}
