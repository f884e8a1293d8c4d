/*
 * Sends chat lines through the client's own submit paths against one SocialSession that all tests
 * share, opened before the first and closed after the last. Each test checks that its lines go out
 * as packets whose first string is the typed text. General lines are expected as packet type 21
 * and the whisper as 28. Because the session is shared, session.next reads the packets of the
 * given type in the order they were sent.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChatJobTest {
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
    void aLineTypedInTheChatDialogGoesOutOnTheGeneralChannelAndTheSessionStays() throws Exception {
        BattleScreen screen = session.screen;

        // The chat key opens the text dialog on the chat field; the answer is flushed on the next frame.
        TextInputDialog.openTextInput(screen.chatInput, "", "");
        // input only stores the text; nothing is sent until flush runs, as on the next frame.
        TextInputDialog.instance.input("hello all");
        TextInputDialog.instance.flush();

        assertEquals("hello all", session.next(21).input.readString());
        // Submitting must not drop the connection.
        assertTrue(Channel.getInstance().isConnected());
    }

    @Test
    void aLineAfterAWhisperGoesOutOnTheGeneralChannelAgain() throws Exception {
        BattleScreen screen = session.screen;
        // The order matters: the third line checks that the whisper channel does not stick to
        // later lines.
        for (String line : new String[] {"hi", "/Bob: psst", "again"}) {
            screen.chatInput.setText(line);
            screen.onChatSubmit(screen.chatInput);
        }

        assertEquals("hi", session.next(21).input.readString());
        assertEquals("/Bob: psst", session.next(28).input.readString());
        assertEquals("again", session.next(21).input.readString());
    }

    @Test
    void aChannelPickOnTheMessagePageKeepsItsLineFieldForTheNextLines() throws Exception {
        BattleScreen screen = session.screen;
        SocialScreen social = new SocialScreen(screen);
        screen.push(social);
        social.onTabSelected(social.childCount());
        social.classPicker.model.selectedIndex = 0;
        // Event 6001 with the picker's model and index 0 stands for a channel pick; afterwards the
        // line field must be on the page.
        social.fireEventFrom(6001, social.classPicker.model, social.classPicker);
        assertTrue(social.items.contains(social.nameInput));

        // A tap focuses the field and the typed keys reach it on the next frame; Enter sends it.
        GameInputProcessor keys = new GameInputProcessor(null);
        for (String line : new String[] {"one", "two"}) {
            // A null event at (0, 0) stands for the tap that focuses the field.
            social.nameInput.applyShape(null, 0, 0);
            for (char key : line.toCharArray()) {
                social.dispatchChar(key);
                social.update2();
            }
            // 66 is libGDX's Enter key code.
            keys.keyDown(66);
            // Both passes expect type 21, so the field must still take input after the first send.
            assertEquals(line, session.next(21).input.readString());
        }
        social.onExit();
    }
}
