/*
 * Sends one packet with code -76 holding pendingPath, the session id and the client version;
 * errors are logged, and the packet is closed either way.
 */
package app.ui;

final class UploadTask implements Runnable {
   @Override
   public final void run() {
      Packet request = null;

      try {
         (request = Packet.createTypeC((byte)-76)).writeString(MainGame.getInstance().pendingPath);
         request.writeCount(Game2.getInstance().sessionId);
         request.writeCount(Game2.getInstance().clientVersion);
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
