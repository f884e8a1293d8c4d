package app.ui;

/**
 * Maps touches to button rectangles. activeIndex is -1 while no button is held.
 */
public final class TouchDispatcher {
   public ClickEvent[] buttons;
   public short activeIndex = -1;
   public int downX;
   public int downY;
   public Point startPoint;
   public Point endPoint;
   private int dragThreshold = 5;

   public final short touchDown(int x, int y) {
      this.activeIndex = -1;
      this.downX = x;
      this.downY = y;

      // The first button that contains the point wins. Buttons checked before it get lastTouch
      // reset to 0, and later ones are left unchanged.
      for(short i = 0; i < this.buttons.length; ++i) {
         if (this.buttons[i] != null) {
            if (ErrorLog.inRect(this.buttons[i].x, this.buttons[i].y, this.buttons[i].width, this.buttons[i].height, x, y)) {
               this.activeIndex = i;
               this.buttons[i].lastTouch = ErrorLog.now();
               if (this.buttons[i].dragged != null) {
                  // When the button and its drag area are the same size, offsets are taken from
                  // the button origin. Otherwise they are shifted by the grab point and the drag
                  // is marked as moved.
                  if (this.buttons[i].getWidth() == this.buttons[i].dragged.width && this.buttons[i].getHeight() == this.buttons[i].dragged.height) {
                     this.buttons[i].dragged.startDrag(x - this.buttons[i].x, y - this.buttons[i].y);
                     this.buttons[i].dragged.moved = false;
                  } else {
                     this.buttons[i].dragged.startDrag(x - (this.buttons[i].x - this.buttons[i].grabX), y - (this.buttons[i].y - this.buttons[i].grabY));
                     this.buttons[i].dragged.moved = true;
                  }
               }
               break;
            }

            this.buttons[i].lastTouch = 0L;
         }
      }

      return this.activeIndex;
   }

   /**
    * True only when button 0 has been held for at least 100 ms. The argument is ignored.
    */
   public final boolean isHolding(int unused) {
      return this.activeIndex == 0 && ErrorLog.now() - this.buttons[0].lastTouch >= 100L;
   }

   public final ClickEvent touchUp(int x, int y) {
      ClickEvent result = null;

      try {
         // With activeIndex at -1 the array access throws, the exception is caught, and null is
         // returned.
         if (this.buttons[this.activeIndex] != null) {
            if (this.buttons[this.activeIndex].dragged != null) {
               if (this.buttons[this.activeIndex].getWidth() == this.buttons[this.activeIndex].dragged.width && this.buttons[this.activeIndex].getHeight() == this.buttons[this.activeIndex].dragged.height) {
                  this.buttons[this.activeIndex].dragged.endDrag(x - this.buttons[this.activeIndex].x, y - this.buttons[this.activeIndex].y);
               } else {
                  this.buttons[this.activeIndex].dragged.endDrag(x - (this.buttons[this.activeIndex].x - this.buttons[this.activeIndex].grabX), y - (this.buttons[this.activeIndex].y - this.buttons[this.activeIndex].grabY));
               }
            }

            // A click counts only if the release lands inside the same button.
            if (ErrorLog.inRect(this.buttons[this.activeIndex].x, this.buttons[this.activeIndex].y, this.buttons[this.activeIndex].width, this.buttons[this.activeIndex].height, x, y)) {
               result = this.buttons[this.activeIndex];
            }

            this.buttons[this.activeIndex].lastTouch = 0L;
         }

         this.activeIndex = -1;
      } catch (Exception e) {
      }

      return result;
   }

   public final ClickEvent touchDrag(int x, int y) {
      ClickEvent result = null;

      try {
         // This reports a drag only after a move of 5 px or more on either axis. moveDrag receives
         // the total offset from the down point.
         if (this.buttons[this.activeIndex] != null && (ErrorLog.abs(x - this.downX) >= this.dragThreshold || ErrorLog.abs(y - this.downY) >= this.dragThreshold)) {
            result = this.buttons[this.activeIndex];
            if (this.buttons[this.activeIndex].dragged != null) {
               this.buttons[this.activeIndex].dragged.moveDrag(x - this.downX, y - this.downY);
            }
         }
      } catch (Exception e) {
      }

      return result;
   }
}
