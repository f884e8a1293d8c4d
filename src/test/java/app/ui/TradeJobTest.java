package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.io.DataInputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TradeJobTest {
    private static HeadlessApplication app;
    private static DataInputStream server;

    @BeforeAll
    static void start() throws Exception {
        app = InventoryJobTest.startApp();
        Game2.getInstance().itemTemplates = new Unit[] {new Unit(0)};
        // The trade screen builds grids for the first two item pages.
        CharacterNames.itemPageNames = new String[] {"", ""};
        server = ShopJobTest.connect();
    }

    @AfterAll
    static void stop() throws Exception {
        Channel.getInstance().disconnect();
        ShopJobTest.listener.close();
        InventoryJobTest.forgetGame();
        app.exit();
    }

    @Test
    void aBagItemPutIntoTheTradeSlotIsOfferedOnConfirm() throws Exception {
        // One +0 item in bag slot 3, then the trade screen (-14 type 80).
        InventoryJobTest.receive(-35, out -> out.writeShort(9));
        InventoryJobTest.receive(17, out -> {
            out.writeInt(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(3);
            out.writeInt(1);
            out.writeByte(0);
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(-1);
            out.writeBoolean(false);
        });
        InventoryJobTest.receive(-14, out -> out.writeByte(80));
        ItemTradeScreen trade = (ItemTradeScreen) BattleScreen.getInstance().current;
        ShopJobTest.sent(server, -56);
        Item3 item = Player.getInstance().inventory[3];

        // A click on the item opens its panel; its put-into button moves it into the sell slot.
        ActionPopup popup = Widget.addRow(trade, 40, 40, 32, item);
        popup.applyShape(new UiEvent(102, 0, 0, 0, 0, null, popup), 0, 0);
        assertSame(item, trade.sellSlots[0]);
        assertNull(Player.getInstance().inventory[3]);

        // The trade option is picked, then confirmed.
        trade.tabBar2.model.selectedIndex = 0;
        BaseListScreen.state = 0;
        trade.applyShape(new UiEvent(2001, 0, 0, 0, 0, null, trade), 0, 0);
        assertArrayEquals(new byte[] {0, 0, 3, 0}, ShopJobTest.sent(server, -51));
    }

    @Test
    void closingTheMergeWindowPutsAWornDonorBackOnItsOwnBag() throws Exception {
        // The merge window (-14 type 108), with a worn item as the donor and another item in bag
        // slot 2.
        InventoryJobTest.receive(-35, out -> out.writeShort(9));
        InventoryJobTest.receive(-14, out -> {
            out.writeByte(108);
            out.writeByte(0);
        });
        TradeWindow2 window = (TradeWindow2) BattleScreen.getInstance().current;
        Item3 bagItem = new Item3(0);
        bagItem.slot = 2;
        Player.getInstance().inventory[2] = bagItem;
        Item3 worn = new Item3(0);
        worn.slot = 2;
        worn.category = 2;
        window.rightItems[0] = worn;

        window.onExit();
        assertSame(worn, Player.getInstance().equipment[2]);
        assertSame(bagItem, Player.getInstance().inventory[2]);
    }
}
