/*
 * Describes a placed tile: tile, group and layer ids default to -1, with offsets, an item list and
 * an extra value. Each constructor sets baseId equal to kind. copy and clone both return a shallow
 * copy, so the copy shares the same items Vector.
 */
package app.ui;

import java.util.Vector;

public final class TileInfo implements Cloneable {
   public int tileId = -1;
   public int groupId = -1;
   public int layer = -1;
   public int baseId = -1;
   public int offsetX;
   public int offsetY;
   public Vector items;
   public int kind = -1;
   public int frame = -1;
   public int extra = 0;

   public final TileInfo copy() {
      try {
         return (TileInfo)super.clone();
      } catch (Exception e) {
         MathUtil.logError(e);
         return null;
      }
   }

   public TileInfo(int kind, int offsetX, int offsetY) {
      this.kind = kind;
      this.baseId = kind;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public TileInfo(int tileId, int groupId, int layer, int kind, int offsetX, int offsetY) {
      this.kind = kind;
      this.baseId = kind;
      this.groupId = groupId;
      this.tileId = tileId;
      this.layer = layer;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public TileInfo(int tileId, int groupId, int layer, int kind, int offsetX, int offsetY, int extra) {
      this.kind = kind;
      this.baseId = kind;
      this.groupId = groupId;
      this.tileId = tileId;
      this.layer = layer;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.extra = extra;
   }

   public final boolean isSolid() {
      // Base ids 86, 67 and 87 are always solid. Id 56 is solid only when the battle's actionType
      // is at least 9, because && binds tighter than ||.
      return this.baseId == 86 || this.baseId == 67 || this.baseId == 87 || this.baseId == 56 && BattleScreen.getInstance().actionType >= 9;
   }

   @Override
   public final Object clone() {
      // clone goes through copy, which calls Object.clone directly, so there is no recursion.
      return this.copy();
   }
}
