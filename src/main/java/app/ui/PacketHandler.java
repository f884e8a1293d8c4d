package app.ui;

import java.util.Vector;

/**
 * Receives each packet the channel reads, in arrival order.
 */
public final class PacketHandler {
    public static PacketHandler instance;

    public final Vector received = new Vector();

    public final void onMessage(Packet packet) {
        received.addElement(packet);
    }
}
