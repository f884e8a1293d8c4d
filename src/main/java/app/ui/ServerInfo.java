/*
 * Holds a server's name, host, port, player count and status. copy makes a field-by-field copy
 * that shares the same strings, and label returns the name.
 */
package app.ui;

public final class ServerInfo {
   public String name;
   public String host;
   public int port;
   public int players;
   public String status = "";

   public final ServerInfo copy() {
      ServerInfo copy = new ServerInfo();
      copy.name = this.name;
      copy.host = this.host;
      copy.port = this.port;
      copy.players = this.players;
      copy.status = this.status;
      return copy;
   }

   public final String label() {
      return this.name;
   }
}
