package app.ui;

final class UploadTask implements Runnable {
   @Override
   public final void run() {
      Request request = null;

      try {
         (request = Request.createTypeC((byte)-76)).writeString(MainGame.getInstance().pendingPath);
         request.writeCount(Game2.getInstance().sessionId);
         request.writeCount(Game2.getInstance().clientVersion);
         request.send();
      } catch (Exception e) {
         // Failures are logged, and the request is closed if created.
         ErrorLog.log(e);
      } finally {
         if (request != null) {
            request.close();
         }
      }
   }
}
