package app.ui;

final class OwnerRef {
   private BattleScreen owner;

   /**
    * Holds the BattleScreen reference and exposes no members.
    */
   OwnerRef(BattleScreen owner) {
      this.owner = owner;
   }
}
