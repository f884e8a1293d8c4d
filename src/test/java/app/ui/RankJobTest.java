/*
 * Runs on a headless app with a fresh PacketHandler. It builds a type-123 ranking payload by hand
 * and passes it to onMessage. It then calls the handler's update and BattleScreen.updateCurrent,
 * and checks that the current screen is a RankingScreen holding the packet's rows and countdown.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RankJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
        // Replaces whatever handler the static field held, so this class starts from a new
        // PacketHandler.
        PacketHandler.instance = new PacketHandler();
    }

    @AfterAll
    static void stop() {
        app.exit();
    }

    @Test
    void aRankingThatArrivesWithNoneOpenIsShownWithItsRows() throws Exception {
        BattleScreen session = BattleScreen.getInstance();
        // 123 (readItemTable): rank type 1, a 60 s countdown, two rows of name, price, points, note.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeInt(60);
        out.writeByte(2);
        for (String name : new String[] {"first", "second"}) {
            // Each string is written as a 0 byte followed by writeUTF, the layout this program's
            // string reader takes.
            out.writeByte(0);
            out.writeUTF(name);
            // Each row, after its name: a long of 500, a short of 7, then a second string, left
            // empty here.
            out.writeLong(500);
            out.writeShort(7);
            out.writeByte(0);
            out.writeUTF("");
        }
        PacketHandler.instance.onMessage(new Packet((byte) 123, bytes.toByteArray()));
        PacketHandler.instance.update();
        session.updateCurrent();

        assertTrue(session.current instanceof RankingScreen);
        RankingScreen ranking = (RankingScreen) session.current;
        // Two rows were written, and entries[1] being "second" shows they keep the order they were
        // written in.
        assertEquals(2, ranking.entries.length);
        assertEquals("second", ranking.entries[1].name);
        assertEquals(60, ranking.countdownSeconds);
    }
}
