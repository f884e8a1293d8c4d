package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerDialogJobTest {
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

    @Test
    void theSellDialogAnswersWithTheQuantityItsEmptyFieldMeansAndTheFirstPriceStep() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(10000);
            Channel.getInstance().connect("127.0.0.1", listener.getLocalPort());
            try (Socket server = listener.accept()) {
                server.setSoTimeout(10000);
                for (int wait = 0; wait < 100 && !Channel.getInstance().isConnected(); wait++) {
                    Thread.sleep(50);
                }
                BattleScreen session = BattleScreen.getInstance();
                UpgradePanel dialog = new UpgradePanel(session);
                session.push(dialog);
                session.updateCurrent();

                // The agree button, with the quantity field left empty.
                dialog.applyShape(new UiEvent(100, 0, 0, 0, 0, null, dialog), 0, 0);

                DataInputStream in = new DataInputStream(server.getInputStream());
                byte type;
                byte[] payload;
                do {
                    type = in.readByte();
                    payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                } while (type != -123 || payload[0] != -89);
                DataInputStream answer = new DataInputStream(new java.io.ByteArrayInputStream(payload, 1, payload.length - 1));
                assertEquals(1, answer.readInt());
                assertEquals(0, answer.readInt());
            }
        }
    }
}
