package app.ui;

import java.util.Vector;

public final class KeyState {
   public boolean[] pressed = new boolean[26];
   public boolean[] held = new boolean[26];
   private long pressTime;
   public int lastKey;
   private int repeatKey;
   private int typedChar;
   public boolean handled = false;
   private Vector typedQueue = new Vector();

   public KeyState() {
      this.reset();
   }

   public final void keyPressed(int key) {
      this.pressTime = MathUtil.now();
      this.press(key);
   }

   public final void keyTyped(char character) {
      this.typedQueue.add(Integer.valueOf(character));
   }

   private void press(int key) {
      this.lastKey = key;
      this.repeatKey = key;
      switch (key) {
         case -39:
         case -12:
         case -2:
         case 56:
            this.held[8] = true;
            this.pressed[8] = true;
            break;
         case -38:
         case -11:
         case -1:
         case 50:
            this.held[2] = true;
            this.pressed[2] = true;
            break;
         case -22:
         case -7:
            this.held[13] = true;
            this.pressed[13] = true;
            break;
         case -21:
         case -6:
            this.held[12] = true;
            this.pressed[12] = true;
            break;
         case -16:
         case -5:
         case '\u0000':
         case '\n':
         case '5':
            this.held[5] = true;
            this.pressed[5] = true;
            break;
         case -15:
            this.held[14] = true;
            this.pressed[14] = true;
            break;
         case -14:
         case -4:
         case 54:
            this.held[6] = true;
            this.pressed[6] = true;
            break;
         case -13:
         case -3:
         case 52:
            this.held[4] = true;
            this.pressed[4] = true;
            break;
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
            this.held[key] = true;
            this.pressed[key] = true;
            break;
         case 35:
            this.held[11] = true;
            this.pressed[11] = true;
            break;
         case 42:
            this.held[10] = true;
            this.pressed[10] = true;
            break;
         case 49:
            this.held[1] = true;
            this.pressed[1] = true;
            break;
         case 51:
            this.held[3] = true;
            this.pressed[3] = true;
            break;
         case 55:
            this.held[7] = true;
            this.pressed[7] = true;
            break;
         case 57:
            this.held[9] = true;
            this.pressed[9] = true;
      }

   }

   public final void keyReleased(int key) {
      this.pressTime = 0L;
      this.handled = false;
      if (key >= 15 && key < this.held.length) {
         this.held[key] = false;
      } else {
         switch (key) {
            case -39:
            case -12:
            case -2:
            case 56:
               this.held[8] = false;
               break;
            case -38:
            case -11:
            case -1:
            case 50:
               this.held[2] = false;
               break;
            case -22:
            case -7:
               this.held[13] = false;
               break;
            case -21:
            case -6:
               this.held[12] = false;
               break;
            case -16:
            case -5:
            case '\u0000':
            case '\n':
            case '5':
               this.held[5] = false;
               break;
            case -15:
               this.held[14] = false;
               break;
            default:
               break;
            case -14:
            case -4:
            case 54:
               this.held[6] = false;
               break;
            case -13:
            case -3:
            case 52:
               this.held[4] = false;
               break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
               this.held[key] = false;
               break;
            case 35:
               this.held[11] = false;
               break;
            case 42:
               this.held[10] = false;
               break;
            case 49:
               this.held[1] = false;
               break;
            case 51:
               this.held[3] = false;
               break;
            case 55:
               this.held[7] = false;
               break;
            case 57:
               this.held[9] = false;
         }

      }
   }

   public final void update() {
      try {
         this.clearPressed();
         // repeat the held key after half a second
         if (this.pressTime != 0L && MathUtil.now() - this.pressTime >= 500L) {
            this.press(this.repeatKey);
         }
      } catch (Exception e) {
         MathUtil.logError(e);
      }

   }

   public final void reset() {
      this.clearPressed();
      this.clearHeld();
      this.typedChar = Integer.MIN_VALUE;
      this.repeatKey = Integer.MIN_VALUE;
      this.lastKey = Integer.MIN_VALUE;
      this.pressTime = 0L;
   }

   private void clearPressed() {
      for(int i = 0; i < this.pressed.length; ++i) {
         this.pressed[i] = false;
      }

      this.lastKey = Integer.MIN_VALUE;
   }

   private void clearHeld() {
      for(int i = 0; i < this.held.length; ++i) {
         this.held[i] = false;
      }

   }

   public final int getTypedChar() {
      if (this.typedChar == Integer.MIN_VALUE && this.typedQueue.size() > 0) {
         this.typedChar = ((Integer)this.typedQueue.remove(0)).intValue();
      }

      return this.typedChar;
   }
}
