package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerChoiceTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        ArchiveLoader.basePath = "target/records/";
    }

    @AfterAll
    static void stop() {
        Channel.getInstance().disconnect();
        app.exit();
    }

    @Test
    void choosingTheListedServerConnectsWhereTheSettingPointsAndSendsTheHandshake() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(10000);
            System.setProperty("game.server", "127.0.0.1:" + listener.getLocalPort());
            ServerInfo listed = Game2.getInstance().serverGroups[0].servers[0];
            assertEquals(listener.getLocalPort(), listed.port);

            Game2.getInstance().selectServer(listed);

            try (Socket client = listener.accept()) {
                client.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                assertEquals(-113, in.readByte());
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                assertTrue(payload.length > 0);
            }
        }
    }
}
