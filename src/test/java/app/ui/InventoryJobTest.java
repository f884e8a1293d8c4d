package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InventoryJobTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = startApp();
        Unit potion = new Unit(0);
        potion.stackable = true;
        Game2.getInstance().itemTemplates = new Unit[] {potion};
    }

    /** A headless client with a packet handler. */
    static HeadlessApplication startApp() throws Exception {
        HeadlessApplication headless = HeadlessGame.start();
        PacketHandler.instance = new PacketHandler();
        return headless;
    }

    @AfterAll
    static void stop() throws Exception {
        forgetGame();
        app.exit();
    }

    /** The next test class reads its own settings into a new Game2. */
    static void forgetGame() throws Exception {
        java.lang.reflect.Field game = Game2.class.getDeclaredField("instance");
        game.setAccessible(true);
        game.set(null, null);
    }

    /** A packet of the given type as the channel hands it on; write fills its payload. */
    static void receive(int type, Payload write) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write.to(new DataOutputStream(bytes));
        PacketHandler.instance.onMessage(new Packet((byte) type, bytes.toByteArray()));
        PacketHandler.instance.update();
    }

    interface Payload {
        void to(DataOutputStream out) throws Exception;
    }

    @Test
    void aStackOfFiveSplitIntoTwoAndThreeKeepsBothQuantities() throws Exception {
        // The bag of 20 slots (-35), then the bag's contents (17): five potions in slot 0.
        receive(-35, out -> out.writeShort(20));
        receive(17, out -> {
            out.writeInt(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeInt(5);
            out.writeByte(0);
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(-1);
            out.writeBoolean(false);
        });
        // The server's answer to the split (-17): slot 0 keeps 2, slot 1 gets 3.
        receive(-17, out -> {
            out.writeShort(0);
            out.writeInt(2);
            out.writeShort(1);
            out.writeInt(3);
        });

        Item3[] bag = Player.getInstance().inventory;
        assertEquals(27, bag.length);
        assertEquals(20, Player.getInstance().maxSlots);
        assertEquals(2, bag[0].getQuantity());
        assertEquals(3, bag[1].getQuantity());
        assertEquals(0, bag[1].id);
        assertEquals(0, bag[0].count);
        // -18 moves slot 1 into the storage, which the bag's size sized.
        receive(-18, out -> {
            out.writeShort(1);
            out.writeShort(1);
        });
        assertEquals(3, Player.getInstance().storage[1].getQuantity());
        assertSame(null, bag[1]);
    }
}
