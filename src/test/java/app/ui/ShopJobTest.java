package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopJobTest {
    private static HeadlessApplication app;
    static ServerSocket listener;
    static DataInputStream server;

    @BeforeAll
    static void start() throws Exception {
        app = InventoryJobTest.startApp();
        Game2.getInstance().itemTemplates = new Unit[] {new Unit(0)};
        server = connect();
    }

    /** Connects the channel to a listener here; returns what the client sends, after the handshake. */
    static DataInputStream connect() throws Exception {
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
        Channel.getInstance().handler = PacketHandler.instance;
        Channel.getInstance().connect("127.0.0.1", listener.getLocalPort());
        Socket client = listener.accept();
        client.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(client.getInputStream());
        sent(in, -113);
        return in;
    }

    /** The payload of the next packet the client sends, which must be of the given type. */
    static byte[] sent(DataInputStream in, int type) throws Exception {
        assertEquals(type, in.readByte());
        byte[] payload = new byte[in.readUnsignedShort()];
        in.readFully(payload);
        return payload;
    }

    @AfterAll
    static void stop() throws Exception {
        Channel.getInstance().disconnect();
        listener.close();
        InventoryJobTest.forgetGame();
        app.exit();
    }

    @Test
    void buyingTwoFromTheLobbySendsThePurchaseAndTooLittleMoneyIsRefused() throws Exception {
        Player.getInstance().gems = 250;
        // The lobby (-14 type 54, balance 0), then its item list (-14 type 41): item 0 at 100 gems.
        InventoryJobTest.receive(-14, out -> {
            out.writeByte(54);
            out.writeInt(0);
        });
        InventoryJobTest.receive(-14, out -> {
            out.writeByte(41);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeBoolean(false);
            out.writeLong(-1);
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(100);
            for (int i = 0; i < 5; i++) {
                out.writeInt(0);
            }
        });
        Lobby lobby = (Lobby) BattleScreen.getInstance().current;
        lobby.applyShape(new UiEvent(3000, 0, 0, 0, 0, null, lobby), 0, 0);
        Scene buy = null;
        for (Object scene : BattleScreen.getInstance().stack) {
            buy = scene instanceof BuyDialog ? (Scene) scene : buy;
        }

        // Three cost 300 of the 250 gems: refused, nothing is sent. Two are bought.
        buy.applyShape(new UiEvent(1002, 0, 0, 0, 0, null, buy), 0, 0);
        buy.applyShape(new UiEvent(1002, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.applyShape(new UiEvent(1003, 0, 0, 0, 0, null, buy), 0, 0);
        buy.applyShape(new UiEvent(1001, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.applyShape(new UiEvent(1003, 0, 0, 0, 0, null, buy), 0, 0);

        assertArrayEquals(new byte[] {(byte) 222, 0, 0, 0, 2}, sent(server, -123));
    }
}
