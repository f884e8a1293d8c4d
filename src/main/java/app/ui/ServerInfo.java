package app.ui;

public final class ServerInfo {
   public String name;
   public String host;
   public int port;
   public int players;
}
