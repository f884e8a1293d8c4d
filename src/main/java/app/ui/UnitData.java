/*
 * Holds a unit's stats, cost, name, experience and flags. getDisplayIndex looks up the unit type
 * in the game's table by typeIndex, which must be a valid index there.
 */
package app.ui;

public final class UnitData {
   public byte typeIndex;
   public byte rank;
   public short hp;
   public short attack;
   public short defense;
   public short speed;
   public short range;
   public byte cost;
   public String unitName;
   public int xp;
   public int level;
   public boolean unlocked;
   public boolean visible;

   public final int getDisplayIndex() {
      return Game2.getInstance().unitTypes[this.typeIndex].displayIndex;
   }
}
