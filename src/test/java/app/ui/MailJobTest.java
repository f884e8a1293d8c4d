/*
 * Checks that a mail with gold and an item goes out to the chosen player. The bag is filled
 * through the session's screen from a −35 size packet and a −22 contents packet. showMessage opens
 * the compose screen, its fields are filled, and the item is put in through its panel. The test
 * then checks the type-87 packet on the shared SocialSession.
 */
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
    void aMailWithGoldAndAnItemGoesOutToThePickedPlayer() throws Exception {
        // The bag: 500 gold and one item of template 0 in slot 3.
        Game2.getInstance().itemTemplates = new Unit[] {new Unit(0)};
        Packet size = new Packet((byte) -35);
        size.writeShort(9);
        // Nine slots, enough for the item to sit in slot 3.
        session.screen.resizeSlots(SocialSession.received(size));
        Packet bag = new Packet((byte) -22);
        // The gold amount of 500 comes first, then an item count of 1, then the item's fields,
        // with slot 3 written third.
        bag.writeCount(500);
        bag.writeShort(1);
        bag.writeShort(0);
        bag.writeShort(3);
        bag.writeCount(1);
        bag.writeValue(0);
        bag.writeString("");
        bag.writeLong(-1);
        bag.writeBoolean(false);
        bag.writeShort(0);
        bag.writeShort(0);
        BattleScreen.loadState(SocialSession.received(bag));

        // "Send mail" in a player's menu opens the compose tab addressed to that player.
        BattleScreen.showMessage("Ann");
        // showMessage pushes the compose screen, so it is the last entry on the stack.
        MailComposeScreen mail = (MailComposeScreen) session.screen.stack.lastElement();
        mail.subjectField.setText("Gift");
        mail.toField.setText("for you");
        mail.attachField.setText("25");
        // The item's panel, opened from the bag tab, puts it into the mail.
        ActionPopup panel = Widget.addRow(mail, 40, 40, 32, Player.getInstance().inventory[3]);
        // Event 102 on the item's panel puts the item into the mail.
        panel.applyShape(new UiEvent(102, 0, 0, 0, 0, null, panel), 0, 0);
        // Event 1 on the compose screen sends it.
        mail.applyShape(new UiEvent(1, 0, 0, 0, 0, null, mail), 0, 0);

        Packet sent = session.next(87);
        // The payload order: recipient, subject, body, the amount 25 and the item's slot 3.
        assertEquals("Ann", sent.input.readString());
        assertEquals("Gift", sent.input.readString());
        assertEquals("for you", sent.input.readString());
        assertEquals(25, sent.readInt());
        assertEquals(3, sent.readShort());
    }
}
