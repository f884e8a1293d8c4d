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
        TextInputDialog.instance.input("hello all");
        TextInputDialog.instance.flush();

        assertEquals("hello all", session.next(21).input.readString());
        assertTrue(Channel.getInstance().isConnected());
    }

    @Test
    void aLineAfterAWhisperGoesOutOnTheGeneralChannelAgain() throws Exception {
        BattleScreen screen = session.screen;
        for (String line : new String[] {"hi", "/Bob: psst", "again"}) {
            screen.chatInput.setText(line);
            screen.onChatSubmit(screen.chatInput);
        }

        assertEquals("hi", session.next(21).input.readString());
        assertEquals("/Bob: psst", session.next(28).input.readString());
        assertEquals("again", session.next(21).input.readString());
    }
}
