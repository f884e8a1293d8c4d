/*
 * Maps touch events onto an array of UiEvent rectangles. touchDown records the start point, picks
 * the first button containing it, stamps its time and begins a hover on its source. touchDrag
 * returns the active button once movement reaches 5 pixels on either axis and passes on the
 * offset. touchUp ends the drag, returns the button only if the release is still inside it, and
 * resets activeIndex to -1. Between gestures activeIndex is -1, so touchDrag and touchUp hit their
 * catch blocks and return null.
 */
package app.ui;

public final class TouchDispatcher {
   public UiEvent[] buttons;
   public short activeIndex = -1;
   public int downX;
   public int downY;
   public ShortPoint startPoint;
   public ShortPoint endPoint;
   private int dragThreshold = 5;

   public final short touchDown(int x, int y) {
      this.activeIndex = -1;
      this.downX = x;
      this.downY = y;

      for(short i = 0; i < this.buttons.length; ++i) {
         if (this.buttons[i] != null) {
            if (MathUtil.inRect(this.buttons[i].x1, this.buttons[i].y1, this.buttons[i].x2, this.buttons[i].y2, x, y)) {
               this.activeIndex = i;
               this.buttons[i].lastTouch = MathUtil.now();
               if (this.buttons[i].source != null) {
                  // When the button and its source are the same size, coordinates are relative to
                  // the button's corner; otherwise they are shifted by grabX and grabY, and the
                  // source is marked active.
                  if (this.buttons[i].getWidth() == this.buttons[i].source.width && this.buttons[i].getHeight() == this.buttons[i].source.height) {
                     this.buttons[i].source.beginHover(x - this.buttons[i].x1, y - this.buttons[i].y1);
                     this.buttons[i].source.active = false;
                  } else {
                     this.buttons[i].source.beginHover(x - (this.buttons[i].x1 - this.buttons[i].grabX), y - (this.buttons[i].y1 - this.buttons[i].grabY));
                     this.buttons[i].source.active = true;
                  }
               }
               // The first match wins, so an earlier entry takes priority where rectangles
               // overlap.
               break;
            }

            // Only buttons checked before the hit have their touch time reset; later entries keep
            // theirs.
            this.buttons[i].lastTouch = 0L;
         }
      }

      return this.activeIndex;
   }

   public final boolean isHolding(int unused) {
      // True only while the button at index 0 is active and at least 100 ms have passed since
      // touchDown stamped it.
      return this.activeIndex == 0 && MathUtil.now() - this.buttons[0].lastTouch >= 100L;
   }

   public final UiEvent touchUp(int x, int y) {
      UiEvent result = null;

      try {
         if (this.buttons[this.activeIndex] != null) {
            if (this.buttons[this.activeIndex].source != null) {
               // Uses the same coordinate rule as touchDown, so endDrag gets the same frame that
               // beginHover did.
               if (this.buttons[this.activeIndex].getWidth() == this.buttons[this.activeIndex].source.width && this.buttons[this.activeIndex].getHeight() == this.buttons[this.activeIndex].source.height) {
                  this.buttons[this.activeIndex].source.endDrag(x - this.buttons[this.activeIndex].x1, y - this.buttons[this.activeIndex].y1);
               } else {
                  this.buttons[this.activeIndex].source.endDrag(x - (this.buttons[this.activeIndex].x1 - this.buttons[this.activeIndex].grabX), y - (this.buttons[this.activeIndex].y1 - this.buttons[this.activeIndex].grabY));
               }
            }

            if (MathUtil.inRect(this.buttons[this.activeIndex].x1, this.buttons[this.activeIndex].y1, this.buttons[this.activeIndex].x2, this.buttons[this.activeIndex].y2, x, y)) {
               result = this.buttons[this.activeIndex];
            }

            this.buttons[this.activeIndex].lastTouch = 0L;
         }

         this.activeIndex = -1;
      } catch (Exception e) {
      }

      return result;
   }

   public final UiEvent touchDrag(int x, int y) {
      UiEvent result = null;

      try {
         // The threshold is measured from the down point, so once it is crossed every later drag
         // returns the button, and dragBy receives the total offset from the down point.
         if (this.buttons[this.activeIndex] != null && (MathUtil.abs(x - this.downX) >= this.dragThreshold || MathUtil.abs(y - this.downY) >= this.dragThreshold)) {
            result = this.buttons[this.activeIndex];
            if (this.buttons[this.activeIndex].source != null) {
               this.buttons[this.activeIndex].source.dragBy(x - this.downX, y - this.downY);
            }
         }
      } catch (Exception e) {
      }

      return result;
   }
}
