/*
 * Pairs a unit with its owning sprite and a timer, which starts from the shared default of 20.
 */
package app.ui;

public final class EntityLink {
   public Unit2 entity;
   public Sprite3 owner;
   public int timer;
   public static int defaultTimer = 20;

   public EntityLink(Unit2 entity, Sprite3 owner) {
      this.entity = entity;
      this.owner = owner;
      this.timer = defaultTimer;
   }
}
