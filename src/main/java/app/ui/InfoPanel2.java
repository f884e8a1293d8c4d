/*
 * Draws a message popup as a panel with an inset frame, an optional icon centred near the top, and
 * then its content. It clears the input field when event 190 arrives.
 */
package app.ui;

public final class InfoPanel2 extends MessagePopup {
   public InfoPanel2(String keyText, ScreenManager parent, int kindType) {
      super(keyText, parent, kindType);
   }

   @Override
   public final void drawSelf(Graphics g) {
      this.drawPanel(g, this.x, this.y, this.width, this.height, this.caption, (byte)2, this.paused2);
      // The frame is inset 6 on each side and 33 from the top, and is 48 shorter than the panel.
      this.drawFrame(g, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);
      CachedImage icon = this.icon;
      int centerX = this.width / 2;
      int iconY = this.getLayoutType() + 25;
      if(icon != null) {
         g.drawImage(icon, 0, 0, icon.width, icon.height, 0, centerX, iconY, 3);
      }

      this.drawAt(g, this.x + 4, this.y + this.getLayoutType());
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      // Only event 190 is handled; every other event is ignored.
      if(event.id == 190) {
         try {
            String text = "";
            ActionItem item;
            if((item = this.getInputField()) != null) {
               item.init();
               item.setText(text);
            }
         } catch (Exception e) {
            // Failures while clearing are logged, not rethrown.
            MathUtil.logError(e);
         }
      }

   }
}
