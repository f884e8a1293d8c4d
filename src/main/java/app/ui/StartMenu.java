package app.ui;

public final class StartMenu extends MainMenu {

   /**
    * Passes no tab names, so the list holds only the message entry; starts on slot 0.
    */
   public StartMenu(BattleScreen screen, int classId) {
      super(screen, classId, new String[0]);
      this.onTabSelected(0);
      if(Game2.isTouchMode()) {
         this.setupTouchControls();
      }

   }

   /** With no keys to move the focus, the text field takes it at once. */
   private void setupTouchControls() {
      this.moveToFront(this.nameInput);
   }
}
