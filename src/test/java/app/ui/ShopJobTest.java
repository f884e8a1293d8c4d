package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopJobTest {
    private static HeadlessApplication app;
    static ServerSocket listener;
    static DataInputStream server;

    @BeforeAll
    static void start() throws Exception {
        app = InventoryJobTest.startApp();
        Game2.getInstance().itemTemplates = new Unit[] {new Unit(0)};
        server = connect();
    }

    /** Connects the channel to a listener here; returns what the client sends, after the handshake. */
    static DataInputStream connect() throws Exception {
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
        Channel.getInstance().handler = PacketHandler.instance;
        Channel.getInstance().connect("127.0.0.1", listener.getLocalPort());
        Socket client = listener.accept();
        client.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(client.getInputStream());
        sent(in, -113);
        return in;
    }

    /** The payload of the next packet the client sends, which must be of the given type. */
    static byte[] sent(DataInputStream in, int type) throws Exception {
        assertEquals(type, in.readByte());
        byte[] payload = new byte[in.readUnsignedShort()];
        in.readFully(payload);
        return payload;
    }

    /** A shop list (-14 of this type) holding item 0 alone, at these gem (cost A) and crystal (cost B) prices. */
    private static void receiveList(int type, int gems, int crystals) throws Exception {
        InventoryJobTest.receive(-14, out -> {
            out.writeByte(type);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeBoolean(false);
            out.writeLong(-1);
            out.writeByte(0);
            out.writeUTF("");
            out.writeInt(gems);
            out.writeInt(crystals);
            for (int i = 0; i < 4; i++) {
                out.writeInt(0);
            }
        });
    }

    @AfterAll
    static void stop() throws Exception {
        Channel.getInstance().disconnect();
        listener.close();
        InventoryJobTest.forgetGame();
        app.exit();
    }

    @Test
    void buyingTwoFromTheLobbySendsThePurchaseAndTooLittleMoneyIsRefused() throws Exception {
        Player.getInstance().gems = 250;
        // The lobby (-14 type 54, balance 0), then its item list (-14 type 41): item 0 at 100 gems.
        InventoryJobTest.receive(-14, out -> {
            out.writeByte(54);
            out.writeInt(0);
        });
        receiveList(41, 100, 0);
        Lobby lobby = (Lobby) BattleScreen.getInstance().current;
        lobby.applyShape(new UiEvent(3000, 0, 0, 0, 0, null, lobby), 0, 0);
        Scene buy = null;
        for (Object scene : BattleScreen.getInstance().stack) {
            buy = scene instanceof BuyDialog ? (Scene) scene : buy;
        }

        // Three cost 300 of the 250 gems: refused, nothing is sent. Two are bought.
        buy.applyShape(new UiEvent(1002, 0, 0, 0, 0, null, buy), 0, 0);
        buy.applyShape(new UiEvent(1002, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.applyShape(new UiEvent(1003, 0, 0, 0, 0, null, buy), 0, 0);
        buy.applyShape(new UiEvent(1001, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.applyShape(new UiEvent(1003, 0, 0, 0, 0, null, buy), 0, 0);

        assertArrayEquals(new byte[] {(byte) 222, 0, 0, 0, 2}, sent(server, -123));
        ((Screen2) buy).close();
    }

    @Test
    void aShopRowOpensItsDialogAndACrystalPriceIsPaidFromTheValueChange() throws Exception {
        // 150 crystals come with the value-change packet (14).
        InventoryJobTest.receive(14, out -> {
            out.writeInt(150);
            out.writeBoolean(false);
        });
        // The shop (-14 type 6): item 0 at 100 crystals (cost B), whose icon (7) is not here yet.
        Game2.getInstance().scale = 2;
        Game2.getInstance().itemTemplates[0].icon = 7;
        receiveList(6, 0, 100);
        ShopScreen shop = null;
        for (Object scene : BattleScreen.getInstance().stack) {
            shop = scene instanceof ShopScreen ? (ShopScreen) scene : shop;
        }
        // It opens on the item list: the market's and the sell page's controls are hidden there.
        for (Object item : ((Scene) shop).items) {
            assertTrue(!(item instanceof ListItem || item instanceof DropdownBox) || ((ClippedWidget) item).focusable);
        }
        // The icon arrives; a frame later the row takes a tap on its button, which opens the dialog.
        PixmapIO.writePNG(Gdx.files.external(ArchiveLoader.resolvePath("client_icon_7")), new Pixmap(40, 40, Pixmap.Format.RGBA8888));
        shop.update();
        UiEvent row = null;
        for (Object shape : shop.getShapes()) {
            row = ((UiEvent) shape).id == 3000 ? (UiEvent) shape : row;
        }
        assertArrayEquals(new int[] {20, 20}, new int[] {row.getWidth(), row.getHeight()});
        shop.applyShape(row, 0, 0);
        Screen2 buy = null;
        for (Object scene : BattleScreen.getInstance().stack) {
            buy = scene instanceof SellDialog ? (Screen2) scene : buy;
        }

        // Two cost 200 of the 150 crystals: refused. One is bought.
        buy.applyShape(new UiEvent(1002, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.applyShape(new UiEvent(1003, 0, 0, 0, 0, null, buy), 0, 0);
        buy.applyShape(new UiEvent(1001, 0, 0, 0, 0, null, buy), 0, 0);
        buy.update();
        buy.applyShape(new UiEvent(1003, 0, 0, 0, 0, null, buy), 0, 0);

        byte type;
        byte[] payload;
        do {
            type = server.readByte();
            payload = new byte[server.readUnsignedShort()];
            server.readFully(payload);
        } while (type != 121);
        assertArrayEquals(new byte[] {0, 0, 0, 1}, payload);
        buy.close();
    }

    @Test
    void aSecondItemPutIntoTheSellSlotSendsTheFirstBackToTheBag() {
        Item3 first = new Item3(0);
        Item3 second = new Item3(0);
        second.slot = 1;
        Player.getInstance().inventory = new Item3[] {first, second};
        ShopScreen shop = new ShopScreen(BattleScreen.getInstance());
        BaseListScreen.state = shop.childCount();
        // Each item's panel: its first button puts it into the sell slot.
        for (Item3 item : new Item3[] {first, second}) {
            ItemSlot panel = new ItemSlot(0, 0, shop, item);
            panel.applyShape(new UiEvent(panel.buttons[0].id, 0, 0, 0, 0, null, panel), 0, 0);
        }
        assertEquals(second, shop.selectedUnit);
        assertEquals(first, Player.getInstance().inventory[0]);
    }

    @Test
    void aListForAnotherTabIsBuiltWhileTheShownTabIsFilled() throws Exception {
        // Two shop lists (-14 types 6 and 7), item 0 each: tab 0 is shown and filled by the first.
        receiveList(6, 0, 0);
        receiveList(7, 0, 0);
        ShopScreen shop = (ShopScreen) BattleScreen.getInstance().current;
        assertEquals(0, shop.unitTabBar.getSelectedIndex());
        assertEquals(1, shop.unitsByTab[1].length);
        shop.closeImmediately();
    }
}
