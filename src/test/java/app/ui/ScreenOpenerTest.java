/*
 * Sends two -14 opener packets through a fresh PacketHandler on a SocialSession: the lobby, then a
 * time picker stacked over it. The test chooses a minute and applies the agree event. It then
 * reads the client's outgoing frames from the session socket until the answer shows up, and checks
 * that the lobby is current once more.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScreenOpenerTest {
    private static SocialSession session;

    @BeforeAll
    static void start() throws Exception {
        session = new SocialSession();
        PacketHandler.instance = new PacketHandler();
    }

    @AfterAll
    static void stop() throws Exception {
        session.close();
    }

    @Test
    void theTimePickerOpensOverTheLobbyAndItsAgreeSendsTheChosenTime() throws Exception {
        BattleScreen screen = session.screen;
        // UI 54 opens the lobby (its balance, an int), then UI 46 the hour and minute picker over it.
        PacketHandler.instance.onMessage(new Packet((byte) -14, new byte[] {54, 0, 0, 1, -12}));
        PacketHandler.instance.onMessage(new Packet((byte) -14, new byte[] {46}));
        PacketHandler.instance.update();
        screen.updateCurrent();
        assertTrue(screen.current instanceof SettingsScreen);

        // The minute picker, built after the hour picker, steps by 5: its eighth entry is 35.
        DropdownBox minutes = null;
        // The last DropdownBox found is kept, which relies on the minute picker being added after
        // the hour picker.
        for (Object item : screen.current.items) {
            if (item instanceof DropdownBox) {
                minutes = (DropdownBox) item;
            }
        }
        minutes.setSelectedIndex(7);
        screen.current.applyShape(new UiEvent(100, 0, 0, 0, 0, null, screen.current), 0, 0);
        DataInputStream answer;
        do {
            // next(-123) skips frames of other types, and the loop also skips -123 frames whose
            // first byte is not -9, so earlier client messages do not upset the test.
            answer = session.next(-123).input.input;
        } while (answer.readByte() != -9);
        assertEquals(0, answer.readByte());
        // Index 7 at a step of 5 gives 7 × 5 = 35; the hour before it is 0.
        assertEquals(35, answer.readByte());
        screen.updateCurrent();
        assertTrue(screen.current instanceof Lobby);
    }
}
