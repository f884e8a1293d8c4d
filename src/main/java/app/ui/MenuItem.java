/*
 * Describes a menu entry with a label, icon, price, width and amount; the stack limit is always
 * 20.
 */
package app.ui;

public final class MenuItem {
   public TextRenderer icon;
   public String label;
   public int price;
   public int width;
   public int amount;
   public int maxStack;
   public final MessageBox owner;

   public MenuItem(MessageBox owner, String label, TextRenderer icon, int price) {
      this.owner = owner;
      this.maxStack = 20;
      this.icon = icon;
      this.label = label;
      this.price = price;
      // Without an explicit width, the entry takes its width from the owner's height.
      this.width = owner.height;
   }

   public MenuItem(MessageBox owner, String label, TextRenderer icon, int price, int width) {
      this.owner = owner;
      this.maxStack = 20;
      this.icon = icon;
      this.label = label;
      this.price = price;
      this.width = width;
   }
}
