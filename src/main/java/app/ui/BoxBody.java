/*
 * Reports a box centred on x,y: each edge lies half the width or height from the centre. It draws
 * nothing, sits on layer 0 and has no title.
 */
package app.ui;

public final class BoxBody extends Sprite3 {
   @Override
   public final int getLeft() {
      // Integer division drops odd remainders, so a width of 5 at x 10 gives left 8 and right 12.
      return this.x - this.width / 2;
   }

   @Override
   public final int getRight() {
      return this.x + this.width / 2;
   }

   @Override
   public final int getTop() {
      return this.y - this.height / 2;
   }

   @Override
   public final int getBottom() {
      return this.y + this.height / 2;
   }

   @Override
   public final void draw(Graphics g) {
   }

   @Override
   public final void drawOverlay(Graphics g) {
   }

   @Override
   public final int getLayer() {
      return 0;
   }

   @Override
   public final String getTitle() {
      return null;
   }

   @Override
   public final String getSubtitle() {
      return null;
   }
}
