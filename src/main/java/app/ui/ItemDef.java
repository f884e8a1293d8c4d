/*
 * Definition record read by index; the constructor sets only kind, narrowing it to a short.
 */
package app.ui;

public final class ItemDef {
   public String name;
   public String description;
   public short kind;
   public short duration;
   public short type;
   public short flag;

   public ItemDef(int kind) {
      this.kind = (short)kind;
   }
}
