/*
 * Describes one resource file by id, offset, size, load and cache flags, file name, URL and an
 * extras table. The three checks test fileName for a substring, so fileName must be set first.
 */
package app.ui;

import java.util.Hashtable;

public final class ResourceEntry {
   public int id;
   public long offset;
   public long size;
   public boolean loaded;
   public boolean cached;
   public String fileName;
   public String url;
   public Hashtable extras;

   public final boolean isGameData() {
      return this.fileName.contains("arr_data_game");
   }

   public final boolean isTreeIconZip() {
      return this.fileName.contains("iconTreeZip");
   }

   public final boolean isCharIconZip() {
      return this.fileName.contains("iconCharZip");
   }
}
