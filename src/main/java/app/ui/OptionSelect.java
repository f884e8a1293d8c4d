package app.ui;

public final class OptionSelect extends ActionItem {
   private MainMenuScreen owner;

   public OptionSelect(MainMenuScreen owner, int x, int y, String label, MainMenuScreen parent) {
      super(x, y, 122, label, parent, -11, 0);
      this.owner = owner;
   }

   @Override
   public final void activate() {
      // Each option is a String array: index 0 is compared with the name field, index 1 is put
      // in the password field.
      String name = MainMenuScreen.getNameField(this.owner).getText();

      // select the option whose key matches the entered name
      for (int index = 0; index < this.owner.options.size(); ++index) {
         String[] option;
         if ((option = (String[])this.owner.options.elementAt(index))[0].equals(name)) {
            this.owner.passwordField.setText(option[1]);
            // Only the first match is selected; with no match nothing happens.
            return;
         }
      }

   }
}
