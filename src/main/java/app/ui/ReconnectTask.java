/*
 * Watchdog for a connection attempt. It waits up to 20 seconds on reconnectLock, which ConnectTask
 * notifies after clearing reconnecting. If the flag is still set when the wait ends or is woken,
 * the channel is disconnected.
 */
package app.ui;

final class ReconnectTask implements Runnable {
   private Channel channel;

   ReconnectTask(Channel channel) {
      this.channel = channel;
   }

   @Override
   public final void run() {
      try {
         synchronized(this.channel.reconnectLock) {
            try {
               this.channel.reconnectLock.wait(20000L);
            } catch (Exception e) {
            }
         }

         if (this.channel.reconnecting) {
            this.channel.disconnect();
         }
      } catch (Exception e) {
         Thread.currentThread().interrupt();
      }

   }
}
