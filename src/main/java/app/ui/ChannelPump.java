package app.ui;

final class ChannelPump extends Thread {

   private Channel channel;

   ChannelPump(Channel channel) {
      this.channel = channel;
   }

   @Override
   public final void run() {
      // Polls every 500 ms while nothing is pending. A pending value is dispatched again on each
      // pass, without the wait, until something clears it.
      while(this.channel.running) {
         try {
            if(this.channel.handler != null) {
               this.channel.ready = false;
               Channel.dispatch(this.channel, this.channel.handler);
            } else {
               MathUtil.sleep(500L);
            }
         } catch (Exception e) {
            // On failure this pump's own channel is closed and the interrupt flag set; the closed
            // channel is no longer running, so the loop ends.
            this.channel.disconnect();
            Thread.currentThread().interrupt();
         }
      }
   }
}
