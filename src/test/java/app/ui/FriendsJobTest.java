package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FriendsJobTest {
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
    void aFriendRequestIsAcceptedFromItsRowMenu() throws Exception {
        BattleScreen screen = session.screen;
        Packet request = new Packet((byte) 25);
        request.writeString("Cid");
        request.writeValue(2);
        screen.onContactRequest(SocialSession.received(request));

        SocialScreen friends = new SocialScreen(screen);
        screen.push(friends);
        // A tap on the request's row opens its menu, whose first entry accepts.
        Slider rows = new Slider((byte) 1, 0, 0, 0, 0, 0, 1);
        rows.hoverIndex = 0;
        friends.applyShape(new UiEvent(1003, 0, 0, 0, 0, rows, friends), 0, 0);
        Slider entries = new Slider((byte) 1, 0, 0, 0, 0, 0, 2);
        entries.hoverIndex = 0;
        friends.selected2.applyShape(new UiEvent(0, 0, 0, 0, 0, entries, friends.selected2), 0, 0);

        assertEquals("Cid", session.next(39).input.readString());
    }
}
