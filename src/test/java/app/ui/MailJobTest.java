package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MailJobTest {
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
    void aMailWithGoldGoesOutToThePickedPlayer() throws Exception {
        // The bag: 500 gold and no items.
        Packet bag = new Packet((byte) -22);
        bag.writeCount(500);
        bag.writeShort(0);
        bag.writeShort(0);
        bag.writeShort(0);
        BattleScreen.loadState(SocialSession.received(bag));

        // "Send mail" in a player's menu opens the compose tab addressed to that player.
        BattleScreen.showMessage("Ann");
        MailComposeScreen mail = (MailComposeScreen) session.screen.stack.lastElement();
        mail.subjectField.setText("Gift");
        mail.toField.setText("for you");
        mail.attachField.setText("25");
        mail.applyShape(new UiEvent(1, 0, 0, 0, 0, null, mail), 0, 0);

        Packet sent = session.next(87);
        assertEquals("Ann", sent.input.readString());
        assertEquals("Gift", sent.input.readString());
        assertEquals("for you", sent.input.readString());
        assertEquals(25, sent.readInt());
        assertEquals(-1, sent.readShort());
    }
}
