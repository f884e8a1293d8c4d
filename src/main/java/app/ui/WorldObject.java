/*
 * An animated effect placed in the world: typeId selects a SpriteSet from Game2's frameSets,
 * advance steps through its frames and uses up repeats, and drawFrame draws the current frame
 * through SpriteCache, storing the drawn size as width and height for the centred bounds.
 * Construction preloads the frame sprites, and drawFrame preloads again while a frame's sprite is
 * still the cache placeholder. The object is finished once repeats reaches 0; a negative count
 * never gets there through advance.
 */
package app.ui;

public class WorldObject extends Sprite3 {
   /**
    * Passes left through the frames; copy hands it to the four-argument constructor.
    */
   protected byte repeats = -1;
   /**
    * Starts at -1, so nothing is drawn until the first advance moves it to frame 0.
    */
   private byte frame = -1;
   /**
    * Steps 0, 30, 60, then back to 0, on each advance.
    */
   private byte tick = 0;
   public int angle;
   public boolean flipped;
   public boolean hidden;
   public short typeId;
   /**
    * Opacity used only by the blended draw of type 167.
    */
   public int alpha = 100;
   /** Horizontal spread of the shot that placed this effect. */
   public int offset;

   /**
    * Builds through the four-argument constructor, which preloads frames, then copies tick, flip,
    * frame and angle; offset, hidden, alpha, width and height are not copied.
    */
   public final WorldObject copy() {
      WorldObject result = new WorldObject(this.typeId, this.x, this.y, this.repeats);
      result.tick = this.tick;
      result.flipped = this.flipped;
      result.frame = this.frame;
      result.angle = this.angle;
      return result;
   }

   /**
    * Returns null when no frame sets are loaded or typeId is past the array's end.
    */
   public final SpriteSet getFrameSet() {
      return Game2.getInstance().frameSets == null?null:(this.typeId < Game2.getInstance().frameSets.length?Game2.getInstance().frameSets[this.typeId]:null);
   }

   /**
    * Plays once: repeats is set to 1.
    */
   public WorldObject(int typeId, int x, int y) {
      this.repeats = 1;
      this.typeId = (short)typeId;
      this.set(x, y);
      this.preloadFrames();
   }

   /**
    * repeats is narrowed to a byte, so values above 127 wrap to negative numbers.
    */
   public WorldObject(int typeId, int x, int y, int repeats) {
      this.repeats = (byte)repeats;
      this.typeId = (short)typeId;
      this.set(x, y);
      this.preloadFrames();
   }

   /**
    * The bounds are centred on x and y and use the width and height stored by the last drawFrame;
    * before any draw they use whatever those fields held.
    */
   @Override
   public int getLeft() {
      return this.x - this.width / 2;
   }

   @Override
   public int getRight() {
      return this.x + this.width / 2;
   }

   @Override
   public int getTop() {
      return this.y - this.height / 2;
   }

   @Override
   public int getBottom() {
      return this.y + this.height / 2;
   }

   public boolean isFinished() {
      return this.repeats == 0;
   }

   /**
    * Each call moves one frame, and passing the last frame wraps to 0 and uses one repeat: with 4
    * frames and repeats 2, starting at -1, the ninth call brings repeats to 0.
    */
   public void advance() {
      this.tick = (byte)(this.tick + '\u001e');
      if(this.tick >= 90) {
         this.tick = 0;
      }

      ++this.frame;
      // Without a frame set, frame is never reset and, being a byte, wraps from 127 to -128.
      if(this.getFrameSet() != null && this.frame >= this.getFrameSet().frames.length) {
         this.frame = 0;
         if(this.repeats > 0) {
            --this.repeats;
         }
      }

   }

   @Override
   public void draw(Graphics g) {
      // Special types are held back while the BattleScreen's current screen is a
      // ChoiceDialogScreen whose animator is not done; all other types draw on every call.
      if(!this.isSpecialType() || !(BattleScreen.getInstance().current instanceof ChoiceDialogScreen) || ((ChoiceDialogScreen)BattleScreen.getInstance().current).animator.isDone()) {
         this.drawFrame(g, 0, 0);
         CachedImage image;
         // Types 560 and 566 add a client icon on top, passing a value that cycles through 0 to
         // 359, stepping once per 100 ms for 560 and once per 10 ms for 566.
         if(this.typeId == 560) {
            if((image = SpriteCache.getClientIcon(406)) != null) {
               g.drawImage(image, 0, 0, 6 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, (int)(System.currentTimeMillis() / 100L % 360L), this.x - 4 + 1, this.y - 7 + 4, 6 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, 3 * Game2.getInstance().scale, 3 * Game2.getInstance().scale, 0);
            }
         } else if(this.typeId == 566 && (image = SpriteCache.getClientIcon(999)) != null) {
            g.drawImage(image, 0, 0, 4 * Game2.getInstance().scale, 7 * Game2.getInstance().scale, (int)(System.currentTimeMillis() / 10L % 360L), this.x - 2, this.y - 3 + 1, 4 * Game2.getInstance().scale, 7 * Game2.getInstance().scale, 2 * Game2.getInstance().scale, 2 * Game2.getInstance().scale, 0);
         }

      }
   }

   /**
    * Draws only when flag 11 is off or this type matches the cursor's, the object is not finished,
    * and frame indexes a real frame; exceptions are logged.
    */
   public final void drawFrame(Graphics g, int offsetX, int offsetY) {
      try {
         if ((!GameConfig.getInstance().isFlagSet(11) || this.typeId == BattleScreen.getInstance().cursor.typeId) && !this.isFinished() && this.getFrameSet() != null && this.frame >= 0 && this.frame < this.getFrameSet().frames.length) {
            g.smooth = true;
            int yShift = 0;
            // Types 464 and 465 get an extra rotation, undone after the sprite draw and separate
            // from the angle rotation.
            if (this.typeId == 464 || this.typeId == 465) {
               g.rotate(179.0F);
            }

            // These types are drawn with y shifted by +300.
            if (this.typeId == 473 || this.typeId == 488 || this.typeId == 489 || this.typeId == 508 || this.typeId == 504) {
               yShift = 300;
            }

            short spriteId;
            // A frame whose sprite is still the placeholder triggers a preload of the whole set;
            // drawing goes on with the same id.
            if ((spriteId = this.getFrameSet().frames[this.frame].spriteId) > 0 && SpriteCache.getCharIcon(spriteId).equals(SpriteCache.placeholder)) {
               this.preloadFrames();
            }

            // Type 167 is blended with alpha instead, and width and height are not updated for it.
            if (this.typeId != 167) {
               short[] size;
               if (this.angle != 0) {
                  g.rotate((float)this.angle);
                  short flags;
                  // When flipped, the frame's x offset is subtracted instead of added; applyFlip
                  // is told whether the object's and the frame's flip states differ.
                  if (this.flipped) {
                     flags = MathUtil.applyFlip(this.flipped != this.getFrameSet().frames[this.frame].flipped, this.getFrameSet().frames[this.frame].flags);
                     size = SpriteCache.drawChar(g, spriteId, flags, offsetX + this.x - this.getFrameSet().frames[this.frame].offsetX, offsetY + this.y + this.getFrameSet().frames[this.frame].offsetY + yShift, 3);
                  } else {
                     flags = MathUtil.applyFlip(this.flipped != this.getFrameSet().frames[this.frame].flipped, this.getFrameSet().frames[this.frame].flags);
                     size = SpriteCache.drawChar(g, spriteId, flags, offsetX + this.x + this.getFrameSet().frames[this.frame].offsetX, offsetY + this.y + this.getFrameSet().frames[this.frame].offsetY + yShift, 3);
                  }

                  // Ends the angle rotation before the 464/465 restore below, so the nested
                  // rotations unwind in order.
                  g.restore();
               } else if (this.flipped) {
                  size = SpriteCache.drawChar(g, spriteId, MathUtil.applyFlip(this.flipped != this.getFrameSet().frames[this.frame].flipped, this.getFrameSet().frames[this.frame].flags), offsetX + this.x - this.getFrameSet().frames[this.frame].offsetX, offsetY + this.y + this.getFrameSet().frames[this.frame].offsetY + yShift, 3);
               } else {
                  size = SpriteCache.drawChar(g, spriteId, MathUtil.applyFlip(this.flipped != this.getFrameSet().frames[this.frame].flipped, this.getFrameSet().frames[this.frame].flags), offsetX + this.x + this.getFrameSet().frames[this.frame].offsetX, offsetY + this.y + this.getFrameSet().frames[this.frame].offsetY + yShift, 3);
               }

               if (this.typeId == 464 || this.typeId == 465) {
                  g.restore();
               }

               // The returned size becomes width and height, which the bounds methods read.
               g.smooth = false;
               this.width = size[0];
               this.height = size[1];
            } else {
               SpriteCache.drawBlended(g, spriteId, 0, offsetX + this.x, offsetY + this.y, this.alpha, Graphics.getDefaultColor(), 33);
            }
         }
      } catch (Exception e) {
         MathUtil.logError(e);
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
   public final void drawOverlay(Graphics g) {
   }

   @Override
   public final int getLayer() {
      // Hidden objects, and objects with no frame set, always use layer 3.
      SpriteSet set = this.getFrameSet();
      return this.hidden || set == null?3:set.layer;
   }

   /**
    * Types whose drawing waits while a choice dialog animates.
    */
   public final boolean isSpecialType() {
      return this.typeId == 441 || this.typeId == 591 || this.typeId == 592 || this.typeId == 619 || this.typeId == 621;
   }

   /**
    * Requests each positive frame sprite id from getCharIcon and discards the result; a missing
    * frame set throws and is ignored.
    */
   public final void preloadFrames() {
      try {
         for(int i = 0; i < this.getFrameSet().frames.length; ++i) {
            if(this.getFrameSet().frames[i].spriteId > 0) {
               SpriteCache.getCharIcon(this.getFrameSet().frames[i].spriteId);
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Both snapshot and clone return a copy built by copy() rather than calling Object.clone.
    */
   @Override
   public final ShortPoint snapshot() {
      return this.copy();
   }

   @Override
   public Object clone() {
      return this.copy();
   }
}
