/*
 * Pushes a WheelScreen and applies event 1001, then delivers a type-87 result naming slot 3
 * through a fresh PacketHandler. The test runs the wheel's update for a fixed number of frames and
 * checks two things: the angle has stopped changing, and it rests inside slot 3's band.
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

class WheelJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = HeadlessGame.start();
        PacketHandler.instance = new PacketHandler();
    }

    @AfterAll
    static void stop() {
        app.exit();
    }

    @Test
    void theSpinStopsInTheBandOfTheSlotTheServerNames() throws Exception {
        BattleScreen session = BattleScreen.getInstance();
        WheelScreen wheel = new WheelScreen(session);
        session.push(wheel);
        // The wheel is made current before any event is applied to it.
        session.updateCurrent();
        // This event is applied before the result packet arrives.
        wheel.applyShape(new UiEvent(1001, 0, 0, 0, 0, null, wheel), 0, 0);

        // 87 (wheelPacket): spins left, slot 3, count 1, status 1 (a result).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(4);
        out.writeByte(3);
        out.writeByte(1);
        out.writeByte(1);
        PacketHandler.instance.onMessage(new Packet((byte) 87, bytes.toByteArray()));
        PacketHandler.instance.update();

        // The frame count only bounds the wait; nothing here detects the stop, so the spin must
        // settle within 1000 updates.
        for (int frame = 0; frame < 1000; frame++) {
            wheel.update();
        }
        // Slot 3 is the middle band, 145 to 216 degrees.
        int stopped = wheel.angle;
        // One more frame must leave the angle as it was; otherwise the wheel was still turning
        // when it was read.
        wheel.update();
        assertEquals(stopped, wheel.angle);
        // The message reports the angle the wheel rested at, which helps when it lands outside 145
        // to 216.
        assertTrue(stopped >= 145 && stopped <= 216, "stopped at " + stopped);
    }
}
