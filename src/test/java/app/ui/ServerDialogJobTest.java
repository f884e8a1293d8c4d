/*
 * Pushes an UpgradePanel onto the session's BattleScreen and applies its agree event with the
 * quantity field left empty. It then reads the client's -123 frames until one with sub-code -89
 * arrives and checks the two ints that follow.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerDialogJobTest {
    private static SocialSession session;

    @BeforeAll
    static void start() throws Exception {
        session = new SocialSession();
    }

    @AfterAll
    static void stop() throws Exception {
        session.close();
    }

    @Test
    void theSellDialogAnswersWithTheQuantityItsEmptyFieldMeansAndTheFirstPriceStep() throws Exception {
        BattleScreen screen = session.screen;
        UpgradePanel dialog = new UpgradePanel(screen);
        screen.push(dialog);
        // The panel is made current before the event is applied to it.
        screen.updateCurrent();

        // The agree button, with the quantity field left empty.
        dialog.applyShape(new UiEvent(100, 0, 0, 0, 0, null, dialog), 0, 0);

        DataInputStream answer;
        do {
            answer = session.next(-123).input.input;
        } while (answer.readByte() != -89);
        // The empty field is sent as quantity 1, followed by 0 for the first price step.
        assertEquals(1, answer.readInt());
        assertEquals(0, answer.readInt());
    }
}
