/*
 * Opens the socket connection for a Channel and finishes setting it up, run on its own thread. It
 * creates the socket, wires a DataWriter and a DataReader onto it, then waits until the channel's
 * send and receive threads are both alive. It then clears the reconnecting flag and wakes anyone
 * waiting on reconnectLock, picks a storage path, sends a first packet carrying client and screen
 * details, and starts the tick task. Any exception along the way disconnects the channel and
 * interrupts the thread.
 */
package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

import java.io.DataInputStream;

final class ConnectTask implements Runnable {
   private String host;
   private int port;
   private Channel channel;

   ConnectTask(Channel channel, String host, int port) {
      this.channel = channel;
      this.host = host;
      this.port = port;
   }

   @Override
   public final void run() {
      try {
         this.channel.socket = new SocketConnection(this.host, this.port);
         this.channel.writer = new DataWriter(this.channel.socket.openOutputStream());
         Channel owner = this.channel;
         SocketConnection connection = this.channel.socket;
         connection.input = connection.socket.getInputStream();
         owner.reader = new DataReader(new DataInputStream(connection.input));
         // If the channel stopped running while the socket was opening, the fresh connection is
         // torn down and no handshake is sent.
         if (!this.channel.running) {
            this.channel.disconnect();
            return;
         }

         // Polls every 100 ms with no timeout; the loop only ends once both threads exist and
         // report alive.
         while(this.channel.sendThread == null || !this.channel.sendThread.isAlive() || this.channel.receiveThread == null || !this.channel.receiveThread.isAlive()) {
            MathUtil.sleep(100L);
         }

         MathUtil.sleep(100L);
         // The flag must be cleared before the notify below, so that ReconnectTask wakes and sees
         // false instead of disconnecting.
         this.channel.reconnecting = false;
         synchronized(this.channel.reconnectLock) {
            this.channel.reconnectLock.notify();
         }

         MainGame.getInstance();
         if (Gdx.files.isExternalStorageAvailable()) {
            if (Gdx.app.getType() != ApplicationType.Desktop) {
               Channel.setStoragePath(this.channel, Gdx.files.getExternalStoragePath());
            } else {
               String folder;
               // On desktop a random folder name is made once and stored under "arr_binary", so
               // later runs reuse the same subfolder of external storage.
               if ((folder = ArchiveLoader.getString("arr_binary")) == null || folder.length() == 0) {
                  folder = MathUtil.randomName();
                  ArchiveLoader.putString("arr_binary", folder);
               }

               Channel.setStoragePath(this.channel, Gdx.files.getExternalStoragePath() + folder);
            }
         } else {
            // Without external storage the local storage path is used instead.
            Channel.setStoragePath(this.channel, Gdx.files.getLocalStoragePath());
         }

         Channel target = this.channel;
         Game2 game = Game2.getInstance();
         Packet packet;
         (packet = new Packet((byte)-113)).writeCount(game.clientVersion);
         packet.writeCount(game.clientBuild);
         packet.writeValue(game.screenWidth);
         packet.writeValue(game.screenHeight);
         packet.writeCount(game.clientMode);
         packet.writeCount((int)GameConfig.getInstance().getSettingByte(2));
         packet.writeCount(game.scale);
         target.send(packet);
         // The tick task starts only after the setup packet has been handed to send.
         this.channel.tickTask.start();
      } catch (Exception e) {
         this.channel.disconnect();
         Thread.currentThread().interrupt();
      }

      return;
   }
}
