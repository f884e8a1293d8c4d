/*
 * One animation frame: its sprite id, flip state, draw flags and pixel offset.
 */
package app.ui;

public final class FrameData {
   public short spriteId;
   public boolean flipped;
   public short flags;
   public short offsetX;
   public short offsetY;
}
