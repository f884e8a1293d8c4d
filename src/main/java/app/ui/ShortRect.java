/*
 * Holds five shorts: w, h and z are private and set only by the full constructor, while x and y
 * are public.
 */
package app.ui;

public final class ShortRect {
   private short w;
   private short h;
   private short z;
   public short x;
   public short y;

   public ShortRect(short w, short h, short z, short x, short y) {
      this.w = w;
      this.h = h;
      this.z = z;
      this.x = x;
      this.y = y;
   }

   public ShortRect() {
   }
}
