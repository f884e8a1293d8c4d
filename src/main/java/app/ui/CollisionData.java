/*
 * Groups a short origin, a BarrierSet and a MapSprite array.
 */
package app.ui;

public final class CollisionData {
   public short originX;
   public short originY;
   public BarrierSet barriers;
   public MapSprite[] spawnPoints;
}
