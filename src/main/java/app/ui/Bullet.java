/*
 * Moves a decorative sprite by wrapping a WorldObject body and a per-type motion rule. The
 * constructor places the body by type, and resetPosition picks the per-step x and y change and a
 * start or respawn point. Each step advances the body, then either moves it or respawns it once it
 * leaves its bounds. Types 3, 4, 9 and 10 are stepped up to 1000 times at construction, stopping
 * at their first respawn. Edge queries use sprite-sized bounds for types 3, 4, 12 and 7 and defer
 * to the body otherwise.
 */
package app.ui;

public final class Bullet extends Sprite3 {
   private WorldObject body;
   private byte type;
   private byte variant;
   private byte param;
   /**
    * Per-step change in x: step adds it when movingLeft is true and subtracts it otherwise.
    */
   private byte dx;
   /**
    * Per-step change in y, always added; types 9 and 10 make it negative so the body rises.
    */
   private byte dy;
   private int originX;
   private int originY;
   private int spriteWidth;
   private int spriteHeight;
   private int speed;
   private int prevX;
   private int prevY;
   /**
    * When set, types 0, 1 and 2 place y near originY instead of anywhere up to originY.
    */
   private boolean fixedY;
   private boolean movingLeft;
   /**
    * Set by the first respawn in step and never cleared; it ends the pre-advance loop.
    */
   private boolean finished;

   public Bullet(int typeId, int variant, int param, int type, int slot, int speed, int originX, int originY, boolean fixedY) {
      // Sprite width and height are 0 here, so the slot placement gives types 3, 4 and 12 an x of
      // 0.
      this.init(typeId, variant, param, type, slot, speed, originX, originY, fixedY, (short)0, (short)0);
   }

   public Bullet(int typeId, int variant, int type, int slot, int speed, int originX, int originY, boolean fixedY, short spriteWidth, short spriteHeight) {
      // param is 0 here, so type 7 moves with dy 0, and types 6 and 8 take dy from their random
      // part alone.
      this.init(typeId, variant, 0, type, slot, speed, originX, originY, fixedY, spriteWidth, spriteHeight);
   }

   private void init(int typeId, int variant, int param, int type, int slot, int speed, int originX, int originY, boolean fixedY, short spriteWidth, short spriteHeight) {
      this.body = new WorldObject(typeId, MathUtil.random(originX), MathUtil.random(originY), -1);
      this.spriteWidth = spriteWidth;
      this.spriteHeight = spriteHeight;
      this.variant = (byte)variant;
      this.param = (byte)param;
      this.type = (byte)type;
      this.originX = originX;
      this.originY = originY;
      this.speed = speed;
      this.fixedY = fixedY;
      if(type == 12) {
         // Slot placement: with slot 3 and spriteWidth 40, x is 120 - 20 = 100.
         this.body.x = (short)(slot * spriteWidth - spriteWidth / 2);
         this.body.y = (short)(originY - spriteHeight / 2);
      } else if(type != 3 && type != 4) {
         if(type == 7) {
            // Type 7 stacks sprites down a column at the view's horizontal centre, one sprite
            // height per slot.
            this.body.x = (short)(BattleScreen.getInstance().viewWidth / 2);
            this.body.y = (short)(slot * spriteHeight);
         }
      } else {
         this.body.x = (short)(slot * spriteWidth - spriteWidth / 2);
         this.body.y = (short)(originY + 1);
         // originY follows the row so that step's top check compares against it.
         this.originY = this.body.y;
      }

      // With atOrigin true, types 3, 4, 7 and 12 keep their slot position and only get dx and dy.
      this.resetPosition(true);
      // pre-advance these types so they start spread over the screen
      if(type == 3 || type == 4 || type == 9 || type == 10) {
         // The loop stops at the first respawn, so each pre-advanced body wraps at most once.
         for(int i = 0; i < 1000 && !this.finished; ++i) {
            this.step();
         }
      }

   }

   /**
    * atOrigin true picks a start inside the origin area; false places the body beyond the edge it
    * will move in from.
    */
   private void resetPosition(boolean atOrigin) {
      switch(this.type) {
      case 0:
         // Type 0 never sets movingLeft, so it stays false and the body travels toward smaller x.
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = 0;
         if(!atOrigin) {
            this.body.set(this.originX + MathUtil.randomRange(50, 150), MathUtil.random(this.originY));
         } else {
            this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
         }

         if(this.fixedY) {
            // random(50) - 25 keeps y within about 25 of originY.
            this.body.y = (short)(this.originY + MathUtil.random(50) - 25);
         }

         return;
      case 1:
         // The direction is chosen at random on each reset; flipped is true exactly when the body
         // moves toward smaller x.
         this.movingLeft = MathUtil.randomBoolean();
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = 0;
         if(this.movingLeft) {
            if(!atOrigin) {
               this.body.set(-MathUtil.randomRange(50, 150), MathUtil.random(this.originY));
            } else {
               this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
            }

            this.body.flipped = false;
         } else {
            this.body.flipped = true;
            if(!atOrigin) {
               this.body.set(this.originX + MathUtil.randomRange(50, 150), MathUtil.random(this.originY));
            } else {
               this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
            }
         }

         if(this.fixedY) {
            this.body.y = (short)(this.originY + MathUtil.random(50) - 25);
         }

         return;
      case 2:
         this.movingLeft = true;
         this.body.flipped = false;
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = 0;
         if(!atOrigin) {
            this.body.set(-MathUtil.randomRange(50, 150), MathUtil.random(this.originY));
         } else {
            this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
         }

         if(this.fixedY) {
            this.body.y = (short)(this.originY + MathUtil.random(50) - 25);
         }

         return;
      case 3:
         // dx is the variant itself, not random, so every tile in the row moves at the same rate.
         this.dx = this.variant;
         this.dy = 0;
         if(!atOrigin) {
            WorldObject moved = this.body;
            // A respawn jumps the tile ahead by speed sprite widths less one dx; with speed 5,
            // width 40 and dx 2, that is 198. Type 3 leaves movingLeft false, so it travels toward
            // smaller x.
            moved.x = (short)(moved.x + (short)(this.speed * this.spriteWidth - this.dx));
         }
         break;
      case 4:
         this.dx = this.variant;
         this.dy = 0;
         if(!atOrigin) {
            WorldObject moved = this.body;
            moved.x -= (short)(this.speed * this.spriteWidth - this.dx);
         }

         // Type 4 moves toward larger x, so its respawn jump goes the other way.
         this.movingLeft = true;
         return;
      case 5:
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = (byte)MathUtil.randomRange(1, (int)this.param);
         if(!atOrigin) {
            // Types 5, 6, 8 and 11 respawn on the top row, y 0, at a random x.
            this.body.set(MathUtil.random(this.originX), 0);
         } else {
            this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
         }

         return;
      case 6:
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = (byte)(this.param + MathUtil.randomRange(1, 5));
         if(!atOrigin) {
            this.body.set(MathUtil.random(this.originX), 0);
         } else {
            this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
         }

         return;
      case 7:
         this.dx = 0;
         this.dy = this.param;
         if(!atOrigin) {
            WorldObject moved = this.body;
            // Type 7 moves only vertically; a respawn pulls it back by speed sprite heights less
            // one dy.
            moved.y = (short)(moved.y - (short)(this.speed * this.spriteHeight - this.dy));
         }

         return;
      case 8:
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = (byte)(this.param + MathUtil.randomRange(0, 2));
         if(!atOrigin) {
            this.body.set(MathUtil.random(this.originX), 0);
         } else {
            this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
         }

         return;
      case 9:
         this.dx = (byte)MathUtil.randomRange(1, (int)this.variant);
         this.dy = (byte)(-MathUtil.randomRange(1, 3));
         // Type 9 always starts on the origin row, whether or not atOrigin is set, and rises 1 to
         // 3 per step.
         this.body.set(MathUtil.random(this.originX), this.originY);
         this.movingLeft = MathUtil.random(2) == 0;
         return;
      case 10:
         this.dx = (byte)MathUtil.randomRange(-2, 2);
         this.dy = (byte)(-MathUtil.randomRange(4, 7));
         // Type 10 starts anywhere from 0 to 1.5 times originY (up to 300 for originY 200) and
         // rises 4 to 7 per step.
         this.body.set(MathUtil.random(this.originX), MathUtil.randomRange(0, this.originY * 3 / 2));
         this.movingLeft = MathUtil.random(2) == 0;
         return;
      case 11:
         this.dx = (byte)MathUtil.randomRange(0, 1);
         this.dy = (byte)MathUtil.randomRange(1, 3);
         if(!atOrigin) {
            this.body.set(MathUtil.random(this.originX), 0);
         } else {
            this.body.set(MathUtil.random(this.originX), MathUtil.random(this.originY));
         }

         return;
      case 12:
         this.dx = this.variant;
         this.dy = 0;
         if(!atOrigin) {
            WorldObject moved = this.body;
            // Type 12 also leaves movingLeft false, so like type 3 it jumps forward on respawn.
            moved.x += (short)(this.speed * this.spriteWidth - this.dx);
         }
      }

   }

   @Override
   public final int getLeft() {
      // Types 3, 4 and 12 span one sprite width on each side of x, twice the sprite size.
      return this.type != 3 && this.type != 4 && this.type != 12?this.body.getLeft():this.body.x - this.spriteWidth;
   }

   @Override
   public final int getTop() {
      // Type 7 spans one spriteHeight on each side of y.
      return this.type == 7?this.body.y - this.spriteHeight:this.body.getTop();
   }

   @Override
   public final int getRight() {
      return this.type != 3 && this.type != 4 && this.type != 12?this.body.getRight():this.body.x + this.spriteWidth;
   }

   @Override
   public final int getBottom() {
      return this.type == 7?this.body.y + this.spriteHeight:this.body.getBottom();
   }

   public final void step() {
      // The body advances before the bound check; a body found out of bounds is respawned instead
      // of moved on this tick.
      this.body.advance();
      // The body keeps moving while these hold. Going toward smaller x, the right edge is no more
      // than one width past 0; going toward larger x, the left edge is at most originX plus one
      // width. In both, the top is not below originY. For types 9 and 10, the bottom must also not
      // have risen above 0.
      if((this.movingLeft || this.body.getRight() >= -this.spriteWidth && this.body.getTop() <= this.originY) && (!this.movingLeft || this.body.getLeft() <= this.originX + this.spriteWidth && this.body.getTop() <= this.originY) && (this.type != 9 && this.type != 10 || this.body.getBottom() >= 0)) {
         if(this.movingLeft) {
            WorldObject moved = this.body;
            moved.x = (short)(moved.x + this.dx);
            moved = this.body;
            moved.y = (short)(moved.y + this.dy);
         } else {
            WorldObject moved = this.body;
            moved.x -= this.dx;
            moved = this.body;
            moved.y = (short)(moved.y + this.dy);
         }

      } else {
         this.resetPosition(false);
         this.finished = true;
      }
   }

   @Override
   public final void draw(Graphics g) {
      int offsetX = g.offsetX;
      int offsetY = g.offsetY;
      int lastX = this.prevX;
      int lastY = this.prevY;
      // Drawing is delegated to the body.
      this.body.draw(g);
      int newX = this.prevX;
      int newY = this.prevY;
   }

   @Override
   public final void drawOverlay(Graphics g) {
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
   public final int getLayer() {
      // The layer comes from the body.
      return this.body.getLayer();
   }
}
