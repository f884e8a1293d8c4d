/*
 * Runs as a Runnable that sends a request carrying the name and password fields. When
 * Game2.checkName accepts the name, the game is reset; otherwise the current server's host and
 * port become the target. The packet with code -127 then gets the name, password, session id,
 * client version and selected value. Errors are logged, and the packet is closed either way.
 */
package app.ui;

final class SyncTask implements Runnable {
   private MainMenuScreen owner;

   SyncTask(MainMenuScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      String name = MainMenuScreen.getInstance().nameField.getText();
      Game2.getInstance();
      if (Game2.checkName(name)) {
         Game2.getInstance().reset();
      } else {
         Game2.getInstance().serverHost = Game2.getInstance().currentServer.host;
         Game2.getInstance().serverPort = Game2.getInstance().currentServer.port;
      }

      Packet request = null;

      try {
         (request = Packet.createTypeC((byte)-127)).writeString(MainMenuScreen.getNameField(this.owner).getText());
         request.writeString(MainMenuScreen.getPasswordField(this.owner).getText());
         request.writeCount(Game2.getInstance().sessionId);
         request.writeCount(Game2.getInstance().clientVersion);
         request.writeValue(MainMenuScreen.getSelected(this.owner));
         request.send();
      } catch (Exception e) {
         MathUtil.logError(e);
      } finally {
         if (request != null) {
            request.close();
         }
      }
   }
}
