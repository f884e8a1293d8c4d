/*
 * Tests of the friends flows: accepting a friend request from its row menu, the friends-page
 * button, and an invite over a progress bar. They run on a shared SocialSession and its
 * BattleScreen, so each test first clears the lists or stack it relies on. Incoming packets go
 * through SocialSession.received, and outgoing ones are read with session.next. The tap helper
 * refreshes a scene's touch areas and then presses and releases at a button's centre.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        // A type-25 packet holding a name and a value. received turns it into the form that
        // onContactRequest reads.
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
        // A second slider picks the menu's first entry, index 0, which accepts.
        Slider entries = new Slider((byte) 1, 0, 0, 0, 0, 0, 2);
        entries.hoverIndex = 0;
        friends.selected2.applyShape(new UiEvent(0, 0, 0, 0, 0, entries, friends.selected2), 0, 0);

        // The accept is sent as type 39, carrying the requester's name.
        assertEquals("Cid", session.next(39).input.readString());
    }

    @Test
    void theFriendsPageButtonSendsTheCheckedRowNotAGroupRequest() throws Exception {
        BattleScreen screen = session.screen;
        RankedName ann = new RankedName();
        ann.label = "Ann";
        // The list is cleared so that Ann is the only row on the shared screen.
        screen.contactList.clear();
        screen.contactList.add(ann);
        FriendsScreen friends = new FriendsScreen(screen);
        screen.push(friends);
        // The group page's button asks for a group; the friends page's button, at the same place,
        // acts on the checked row.
        tap(screen, friends, 101);
        // The group request (type 41) is consumed here, so the later next(76) does not meet it
        // first.
        session.next(41);
        friends.onTabSelected(1);
        // Event 8000 on the friends page comes before the tap at the button's place, which sends
        // on id 1004.
        friends.applyShape(new UiEvent(8000, 0, 0, 0, 0, null, friends), 0, 0);
        tap(screen, friends, 1004);
        // Type 76 carries the checked row's name.
        assertEquals("Ann", session.next(76).readString());
    }

    @Test
    void anInviteOverAProgressBarWithNoLootAskedForOpensItsPrompt() throws Exception {
        BattleScreen screen = session.screen;
        // The stack is cleared so the progress bar is the top screen when the invite arrives.
        screen.activeStack.clear();
        screen.push(new ProgressBarScreen(screen, 1000, "", 0));
        Packet invite = new Packet((byte) 44);
        invite.writeString("Cid");
        screen.handleShowText(SocialSession.received(invite));
        assertTrue(screen.current instanceof MessagePopup);
    }

    /** A frame, then a press and release at the centre of the scene's button with this id. */
    private static void tap(BattleScreen screen, Scene scene, int id) {
        // The frame builds the scene's items before they are searched.
        scene.update();
        Button button = null;
        for (Object item : scene.items) {
            ((ClippedWidget) item).updateShapes();
            if (item instanceof Button && ((Button) item).id == id) {
                button = (Button) item;
            }
        }
        // Button positions are relative to the scene, so the scene's origin is added. If no button
        // has the id, button is null and this line throws.
        int x = scene.x + button.x + button.width / 2;
        int y = scene.y + button.y + button.height / 2;
        screen.handlePress(x, y);
        screen.handleRelease(x, y);
    }
}
