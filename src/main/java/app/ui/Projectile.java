/*
 * Moves an owner item's icon toward a target point in fixed per-axis steps. It leaves
 * BattleScreen's actor list when a lifetime runs out or, if removeOnArrival is set, on reaching
 * the target. setTarget must run before update, since zero steps never move it. update runs once
 * per tick. draw renders the icon, and drawOverlay adds a label and cursor when the camera follows
 * this projectile.
 */
package app.ui;

public final class Projectile extends Sprite3 {

   public Item3 owner;
   public short targetX;
   public short targetY;
   private short stepX;
   private short stepY;
   public boolean removeOnArrival;
   /**
    * Draw opacity: starts at 70 and rises by 5 per update, capped at 100, while removeOnArrival is
    * set and the target is not yet reached.
    */
   private byte alpha = 70;
   private int[] frames = new int[]{41, 42, 43};
   private int frameIndex = 0;
   public int lifetime = 0;
   public int power;
   

   public Projectile() {
      this.setSize(25, 25);
      this.height = 17;
   }

   /**
    * Each step is one sixth of the axis distance, at least 1. Example: from (0,0) to (60,9) gives
    * stepX 10 and stepY 1, so x arrives after 6 updates and y after 9.
    */
   public final void setTarget(int tx, int ty, int sx, int sy) {
      this.targetX = (short)tx;
      this.targetY = (short)ty;
      this.setPosition(sx, sy);
      int dx = MathUtil.abs(tx - sx);
      int dy = MathUtil.abs(ty - sy);
      this.stepX = (short)(dx / 6);
      this.stepY = (short)(dy / 6);
      if (this.stepX <= 0) {
         this.stepX = 1;
      }

      if (this.stepY <= 0) {
         this.stepY = 1;
      }

   }

   @Override
   public final int getLeft() {
      return this.x - this.width / 2;
   }

   @Override
   public final int getRight() {
      return this.x + this.width / 2;
   }

   @Override
   public final int getTop() {
      return this.y - this.height;
   }

   @Override
   public final int getBottom() {
      return this.y;
   }

   public final void update() {
      if (this.lifetime > 0) {
         --this.lifetime;
         // Removal happens when the count reaches 1, so lifetime 3 is removed on the second
         // update; 0 turns the countdown off.
         if (this.lifetime == 1) {
            BattleScreen.getInstance().actors.remove(this);
         }
      }

      if (this.x != this.targetX) {
         // Snaps onto the target when closer than one step, so it never overshoots.
         if (MathUtil.abs(this.x - this.targetX) < this.stepX) {
            this.x = this.targetX;
         } else if (this.x > this.targetX) {
            this.x -= this.stepX;
         } else {
            this.x += this.stepX;
         }
      }

      if (this.y != this.targetY) {
         if (MathUtil.abs(this.y - this.targetY) < this.stepY) {
            this.y = this.targetY;
         } else if (this.y > this.targetY) {
            this.y -= this.stepY;
         } else {
            this.y += this.stepY;
         }
      }

      if (this.removeOnArrival) {
         if (this.x == this.targetX && this.y == this.targetY) {
            BattleScreen.getInstance().actors.remove(this);
         } else {
            this.alpha = (byte)(this.alpha + 5);
            if (this.alpha > 100) {
               this.alpha = 100;
            }
         }
      }

      // Owner id 224 also cycles three overlay frames, advancing every third game tick.
      if (this.owner != null && this.owner.id == 224 && Game2.getInstance().tick % 3 == 0) {
         ++this.frameIndex;
         if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
         }
      }

   }

   @Override
   public final void draw(Graphics graphics) {
      // draw needs owner to be set; ids 725 and 726 force opacity 80.
      if (this.owner.id == 725 || this.owner.id == 726) {
         this.alpha = 80;
      }

      ImageRenderer.draw(graphics, this.owner.getIcon(), 0, this.x, this.y, this.alpha, (byte)33);
      if (this.owner.id == 224) {
         SpriteCache.drawClient(graphics, this.frames[this.frameIndex], 0, this.x, this.y, 33);
      }

   }

   @Override
   public final String getTitle() {
      return null;
   }

   @Override
   public final String getSubtitle() {
      return null;
   }

   @Override
   public final void drawOverlay(Graphics graphics) {
      if (BattleScreen.getInstance().camera != null) {
         if (BattleScreen.getInstance().camera.equals(this)) {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, this.owner.getTemplate().label, this.x, this.y - this.height - 8, 2, -271475, -10275328);
            int top = this.y - this.height;
            BattleScreen.getInstance().cursor.setPosition(this.x, top - 20);
            BattleScreen.getInstance().cursor.draw(graphics);
         }

      }
   }

   @Override
   public final int getLayer() {
      return 3;
   }
}
