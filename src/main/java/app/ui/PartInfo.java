/*
 * Holds a part id and name, plus a kind byte set only by the constructor.
 */
package app.ui;

public final class PartInfo {
   public short partId;
   public String partName;
   private byte kind;

   public PartInfo(int kind) {
      this.kind = (byte)kind;
   }
}
