/*
 * Tests the login against a real socket. A loopback ServerSocket stands where the server is
 * expected. submitLogin connects to it, and the test reads the client's framed packets, each a
 * type byte, an unsigned-short length and a payload. The test then loads a two-character list into
 * a SelectionScreen, selects the second character with Return, and checks the choice packet.
 * Finally it checks that the login saved on quit fills a new MainMenuScreen.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoginJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
    }

    @AfterAll
    static void stop() {
        // Closes the client's connection so that the socket does not outlive the class.
        Channel.getInstance().disconnect();
        app.exit();
    }

    /** The payload of the next packet of the given type the client sends. */
    private static DataReader next(DataInputStream in, int type) throws Exception {
        // The loop skips frames of other types until one matches. A closed stream ends it with an
        // EOFException, and the 10 s socket timeout ends it with a timeout.
        while (true) {
            byte read = in.readByte();
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            if (read == type) {
                return new DataReader(payload);
            }
        }
    }

    @Test
    void theLoginSendsNamePasswordSessionVersionAndChoiceThenReturnEntersAsTheSelectedCharacter() throws Exception {
        // A backlog of 1 on a free loopback port. Only the client is expected to connect.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(10000);
            // The host and port must be set before submitLogin, which opens the connection.
            Game2.getInstance().serverHost = "127.0.0.1";
            Game2.getInstance().serverPort = listener.getLocalPort();
            MainMenuScreen login = MainMenuScreen.getInstance();
            login.nameField.setText("Hero");
            login.passwordField.setText("abc123");

            login.submitLogin();

            // accept waits at most 10 s for the client's connection.
            try (Socket client = listener.accept()) {
                client.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                DataReader request = next(in, -123);
                // The login payload: a byte of −127, name, password, then the session id and
                // client version from Game2, then a choice byte of 0.
                assertEquals(-127, request.input.readByte());
                assertEquals("Hero", request.readString());
                assertEquals("abc123", request.readString());
                assertEquals(Game2.getInstance().sessionId, request.input.readInt());
                assertEquals(Game2.getInstance().clientVersion, request.input.readInt());
                assertEquals(0, request.input.readByte());

                // The answer lists Hero and Mage (id, then Player.read's record); the second is
                // stepped to and Return pressed.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataWriter list = new DataWriter(new DataOutputStream(bytes));
                // The list starts with a count of 2. Each entry is id 1001, the name, then the
                // record fields in the order Player.read takes them.
                list.writeByte(2);
                for (String name : new String[] {"Hero", "Mage"}) {
                    list.writeInt(1001);
                    list.writeString(name);
                    list.writeShort(1);
                    list.writeInt(100);
                    list.writeInt(100);
                    list.writeBytes(new byte[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
                }
                // gameScreen must be a GameInputHandler first, because the next step casts it to
                // GameScreen2 for the input processor.
                MainGame.getInstance().gameScreen = new GameInputHandler();
                SelectionScreen selection = new SelectionScreen();
                // readSlots reads the raw list from a packet of type 0.
                selection.readSlots(new Packet((byte) 0, bytes.toByteArray()));
                Game2.getInstance().currentScreen = selection;
                selection.fireEventFrom(2006, null, selection);
                // 66 is libGDX's Input.Keys.ENTER.
                new GameInputProcessor((GameScreen2) MainGame.getInstance().gameScreen).keyDown(66);
                // At most 200 ticks, each advancing Game2.tick and updating the screen, until the
                // player becomes Mage. The bound keeps a failing run from spinning forever.
                for (int tick = 0; tick < 200 && !Player.getInstance().name.equals("Mage"); tick++) {
                    Game2.getInstance().tick++;
                    selection.update();
                }

                // The choice is sent as type −122: a byte of −127, then index 1, the second
                // character.
                DataReader choice = next(in, -122);
                assertEquals(-127, choice.input.readByte());
                assertEquals(1, choice.input.readByte());
                assertEquals("Mage", Player.getInstance().name);

                // Leaving the world builds a fresh login stage; quitting then keeps this login,
                // which the next start's stage offers.
                MainMenuScreen.create();
                MainGame.getInstance().pause();
                MainMenuScreen next = new MainMenuScreen();
                assertEquals("Hero", next.nameField.getText());
                assertEquals("abc123", next.passwordField.getText());
            }
        }
    }
}
