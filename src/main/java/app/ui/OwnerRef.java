package app.ui;

final class OwnerRef {
   private GameScreen3 owner;

   /**
    * Holds the GameScreen3 reference and exposes no members.
    */
   OwnerRef(GameScreen3 owner) {
      this.owner = owner;
   }
}
