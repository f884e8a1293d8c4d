/*
 * Background writer for a Channel. It takes byte arrays off the front of the channel's queue,
 * writes and flushes each one, and adds its length to sentBytes. Once the queue is empty it waits
 * on sendLock for up to an hour, and the loop runs for as long as the channel is running.
 */
package app.ui;

final class SendLoop implements Runnable {
   private Channel channel;

   SendLoop(Channel channel) {
      this.channel = channel;
   }

   @Override
   public final void run() {
      int failures = 0;

      while(this.channel.running) {
         try {
            this.channel.sending = false;

            while(this.channel.queue.size() > 0) {
               byte[] data = (byte[])this.channel.queue.firstElement();
               // For an array, element equality is identity, so this removes exactly the array
               // just read.
               this.channel.queue.removeElement(data);

               try {
                  this.channel.writer.writeBytes(data);
                  this.channel.writer.output.flush();
                  Channel owner = this.channel;
                  owner.sentBytes += data.length;
                  failures = 0;
               } catch (Exception e) {
                  // A failed array has already been taken off the queue and is not put back; the
                  // loop pauses 2 s and moves on to the next one.
                  ++failures;
                  Thread.sleep(2000L);
               }
            }

            // Checked only after the queue is drained; a successful write resets the count, so
            // this needs 15 failures in a row.
            if (failures >= 15) {
               this.channel.disconnect();
               Thread.currentThread().interrupt();
               return;
            }

            synchronized(this.channel.sendLock) {
               try {
                  // Re-checked while holding the lock, so a queue that filled up in the meantime
                  // skips the wait.
                  if (this.channel.queue.size() == 0) {
                     this.channel.sendLock.wait(3600000L);
                  }
               } catch (Exception e) {
                  MathUtil.logError(e);
               }
            }
         } catch (Exception e) {
            this.channel.disconnect();
            Thread.currentThread().interrupt();
         }
      }

   }
}
