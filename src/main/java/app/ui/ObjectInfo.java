/*
 * Holds a map's size, start point, scroll and loop flags, four tile bytes, two short grids and a
 * time limit.
 */
package app.ui;

public final class ObjectInfo {
   public int width;
   public int height;
   public int startX;
   public int startY;
   public boolean scrollable;
   public boolean loop;
   public byte tileA;
   public byte tileB;
   public byte tileC;
   public byte tileD;
   public short[][] layerA;
   public short[][] layerB;
   public short timeLimit;
}
