/*
 * Runs the client channel against a loopback ServerSocket that plays the server. chooseServerAt
 * points the first listed server at the listener's port and selects it, which makes the client
 * connect. Each frame read here is a type byte, an unsigned-short length and that many payload
 * bytes; readType reads one frame and returns only the type. The headless game starts once before
 * all tests, and the channel is disconnected before it exits.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
        PacketHandler.instance = new PacketHandler();
    }

    @AfterAll
    static void stop() {
        Channel.getInstance().disconnect();
        app.exit();
    }

    /** Chooses the listed server, pointed at the listener (another test may have built the list). */
    private static void chooseServerAt(ServerSocket listener) {
        // Host and port are set on the entry copy() returns, and that entry is the one selected.
        ServerInfo listed = Game2.getInstance().serverGroups[0].servers[0].copy();
        listed.host = "127.0.0.1";
        listed.port = listener.getLocalPort();
        // With this handler, incoming packets are collected in PacketHandler.instance.received,
        // which the tests poll.
        Channel.getInstance().handler = PacketHandler.instance;
        Game2.getInstance().selectServer(listed);
    }

    @Test
    void choosingTheListedServerConnectsSendsTheHandshakeReceivesPacketsAndSendsInTheSession() throws Exception {
        // Port 0 takes any free port; a backlog of 1 is enough for the single connection.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With a 10 s timeout, accept fails instead of hanging if the client never connects.
            listener.setSoTimeout(10000);
            chooseServerAt(listener);

            try (Socket client = listener.accept()) {
                client.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                // The first frame on a new connection must be the handshake, type -113.
                assertEquals(-113, in.readByte());
                byte[] handshake = new byte[in.readUnsignedShort()];
                in.readFully(handshake);
                assertTrue(handshake.length > 0);

                // A payload over 99 bytes goes deflated (-80); the channel inflates it back.
                Packet reply = new Packet((byte) 5);
                // 300 zero bytes exceed the 99-byte limit, so encode must deflate the frame.
                reply.writeBytes(new byte[300]);
                byte[] frame = reply.encode();
                assertEquals(-80, frame[0]);
                client.getOutputStream().write(frame);

                // Polls at most 100 times at 50 ms, about 5 s, for the reader thread to deliver
                // the packet.
                for (int wait = 0; wait < 100 && PacketHandler.instance.received.isEmpty(); wait++) {
                    Thread.sleep(50);
                }
                Packet received = (Packet) PacketHandler.instance.received.firstElement();
                assertEquals(5, received.type);
                assertArrayEquals(new byte[300], received.readBytes());

                // A send inside the session goes out on the same connection and keeps it open.
                BattleScreen.sendText("hi");
                // sendText goes out as type 21 on the same socket.
                assertEquals(21, in.readByte());
                in.readFully(new byte[in.readUnsignedShort()]);
                assertTrue(Channel.getInstance().isConnected());
            }
        }
    }

    @Test
    void aLoginOpensAFreshSessionWhoseHandshakeGoesFirstAndClosesOnlyTheOldOne() throws Exception {
        // A backlog of 2 leaves room for the session connection opened after the login.
        try (ServerSocket listener = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(10000);
            chooseServerAt(listener);
            try (Socket chosen = listener.accept()) {
                assertEquals(-113, readType(chosen));

                // The login, as SyncTask sends it.
                Packet login = Packet.createTypeC((byte) -127);
                login.writeString("Hero");
                login.send();

                try (Socket session = listener.accept()) {
                    // On the new connection the handshake comes first and the login (-123) after
                    // it.
                    assertEquals(-113, readType(session));
                    assertEquals(-123, readType(session));
                    // read returning -1 means the client closed the first connection.
                    assertEquals(-1, chosen.getInputStream().read());
                    BattleScreen.sendText("hi");
                    assertEquals(21, readType(session));
                }
            }
        }
    }

    private static byte readType(Socket socket) throws Exception {
        socket.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte type = in.readByte();
        in.readFully(new byte[in.readUnsignedShort()]);
        return type;
    }
}
