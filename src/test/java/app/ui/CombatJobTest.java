package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
        PacketHandler.instance = new PacketHandler();
        // The stand-in's game-data pack: skill 0 (type 0) has no action script.
        GameData.read(Files.readAllBytes(Path.of("stubs/server/files/1/arr_data_game")));
    }

    @AfterAll
    static void stop() {
        Channel.getInstance().disconnect();
        app.exit();
    }

    @Test
    void aSkillOnAnotherPlayerIsSentAsTheAttackWhenItLands() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(10000);
            ServerInfo listed = Game2.getInstance().serverGroups[0].servers[0].copy();
            listed.host = "127.0.0.1";
            listed.port = listener.getLocalPort();
            Channel.getInstance().handler = PacketHandler.instance;
            Game2.getInstance().selectServer(listed);
            try (Socket client = listener.accept()) {
                client.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                assertEquals(-113, in.readByte());
                in.readFully(new byte[in.readUnsignedShort()]);

                Player hero = new Player(1001);
                hero.hp = 100;
                Player.select(hero);
                Player other = new Player(2002);
                hero.useSkill(Game2.getInstance().units[0].copy(), other, true);
                // The frame advances the action; without a script it lands at once.
                hero.update();
                assertNull(hero.currentAction);
                assertEquals(2002, hero.targetId);

                byte type;
                byte[] payload;
                do {
                    type = in.readByte();
                    payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                } while (type != 13);
                // Skill type 0, variant 0, then a player (0) and its id.
                assertEquals("[0, 0, 0, 0, 0, 0, 7, -46]", java.util.Arrays.toString(payload));
            }
        }
    }
}
