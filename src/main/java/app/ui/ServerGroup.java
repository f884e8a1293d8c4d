package app.ui;

/**
 * A named group of servers in the server list.
 */
public final class ServerGroup {
    public String name;
    public ServerInfo[] servers = new ServerInfo[0];
}
