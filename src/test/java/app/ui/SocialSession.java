package app.ui;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * For the chat, friends and mail tests: the client in the world, with its session open on a
 * local socket whose frames the test reads.
 */
final class SocialSession {
    private final HeadlessApplication app;
    private final ServerSocket listener;
    private final Socket server;
    private final DataInputStream in;
    final BattleScreen screen;

    SocialSession() throws Exception {
        app = HeadlessGame.start();
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
        System.setProperty("game.server", "127.0.0.1:" + listener.getLocalPort());
        Game2.getInstance().selectServer(Game2.getInstance().serverGroups[0].servers[0]);
        server = listener.accept();
        server.setSoTimeout(10000);
        in = new DataInputStream(server.getInputStream());
        // Sends in the session go out once the handshake is queued.
        for (int wait = 0; wait < 100 && !Channel.getInstance().isConnected(); wait++) {
            Thread.sleep(50);
        }
        screen = BattleScreen.getInstance();
        screen.buildPanels();
        Game2.getInstance().currentScreen = screen;
    }

    /** The packet as the client reads it when the server sends it. */
    static Packet received(Packet sent) {
        byte[] frame = sent.encode();
        return new Packet(frame[0], Arrays.copyOfRange(frame, 3, frame.length));
    }

    /** The payload of the next frame of this type the client sends; other frames are skipped. */
    Packet next(int type) throws Exception {
        while (true) {
            byte sent = in.readByte();
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            if (sent == type) {
                return new Packet(sent, payload);
            }
        }
    }

    void close() throws Exception {
        Channel.getInstance().disconnect();
        server.close();
        listener.close();
        app.exit();
    }
}
