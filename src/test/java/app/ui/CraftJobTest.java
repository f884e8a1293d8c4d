/*
 * Tests that drive the crafting, squad, trade and upgrade screens and check either the packet the
 * client sends or where the items end up. A single SocialSession is shared by every test, and
 * start installs a fresh PacketHandler and one stackable template 0 before any test runs. The
 * tests also share the Player and Game2 singletons, so each test first sets the inventory or
 * tables it reads. BaseListScreen.state is set before each applyShape call because the screens
 * read it to choose how an event is handled. Outgoing packets are taken from the session with
 * next.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CraftJobTest {
    /**
     * Made once for the class and closed in stop, so later tests see the screen stack and any
     * packets that earlier tests left behind.
     */
    private static SocialSession session;

    @BeforeAll
    static void start() throws Exception {
        session = new SocialSession();
        // A fresh handler for the class, fed through onMessage and then drained by update, as the
        // first test does.
        PacketHandler.instance = new PacketHandler();
        Unit stackable = new Unit(0);
        stackable.stackable = true;
        // Every Item3(0) resolves to this stackable template. The last test widens the array with
        // copyOf, which keeps it at index 0.
        Game2.getInstance().itemTemplates = new Unit[] {stackable};
    }

    @AfterAll
    static void stop() throws Exception {
        session.close();
    }

    @Test
    void theConfirmedCraftSendsTheBagsAndSlotsOfTheSlottedItems() throws Exception {
        BattleScreen screen = session.screen;
        // A bag of 9 slots: the list's items lie in it, and a put in empties their slots.
        Player.getInstance().inventory = new Item3[9];
        // The storage array is captured before the list arrives, so the assertSame below can prove
        // the craft list did not replace it.
        Item3[] storage = Player.getInstance().storage;
        // -14 type 50: the craft list, three stacks of template 0 in slots 4, 5 and 6.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The list record: type byte 50, a count of 3, then one record per stack, written in the
        // order the handler reads it. Only the slot changes from one record to the next.
        out.writeByte(50);
        out.writeShort(3);
        for (int slot = 4; slot < 7; slot++) {
            out.writeShort(0);
            out.writeShort(slot);
            out.writeInt(2);
            out.writeByte(0);
            out.writeByte(0);
            out.writeUTF("");
            out.writeLong(-1);
            out.writeBoolean(false);
        }
        // onMessage only hands the packet on. update processes it, and updateCurrent then makes
        // the resulting window current.
        PacketHandler.instance.onMessage(new Packet((byte) -14, bytes.toByteArray()));
        PacketHandler.instance.update();
        screen.updateCurrent();
        assertTrue(screen.current instanceof ConfirmCraftWindow);
        ConfirmCraftWindow window = (ConfirmCraftWindow) screen.current;
        Item3[] list = Player.getInstance().shopItems;
        assertEquals(3, list.length);
        assertSame(storage, Player.getInstance().storage);

        // The bag tab lists the craft list; each item's panel puts it into the next free slot.
        // Then the confirm prompt's answer (2001) sends the craft.
        BaseListScreen.state = window.childCount();
        // window.update is called before each put to refresh window.items, so the contains check
        // sees the item still listed.
        for (Item3 item : list) {
            window.update();
            assertTrue(Arrays.asList(window.items).contains(item));
            ItemSlot panel = new ItemSlot(0, 0, window, item);
            // Pressing the panel's first button is the put-in. The event's source is the panel
            // itself.
            panel.applyShape(new UiEvent(panel.buttons[0].id, 0, 0, 0, 0, null, panel), 0, 0);
        }
        // The pending items must match the craft list in order, one slot per item.
        assertArrayEquals(list, window.pendingItems);
        // The state is reset to 0 so that the 2001 answer is handled as the prompt's agree rather
        // than as a tab action.
        BaseListScreen.state = 0;
        window.applyShape(new UiEvent(2001, 0, 0, 0, 0, null, window), 0, 0);

        DataInputStream craft;
        // Packets of outer type -123 are read until one whose first inner byte is -43, which skips
        // any other -123 traffic on the shared session.
        do {
            craft = session.next(-123).input.input;
        } while (craft.readByte() != -43);
        assertEquals(list[0].category, craft.readByte());
        // The expected payload has a category byte before slot 4 and another before slot 5, while
        // slot 6 follows slot 5 directly.
        assertEquals(4, craft.readShort());
        assertEquals(list[1].category, craft.readByte());
        assertEquals(5, craft.readShort());
        assertEquals(6, craft.readShort());
    }

    @Test
    void theSquadRequestNamesTheBagSlotsOfItsItems() throws Exception {
        SquadScreen squad = new SquadScreen(session.screen);
        // Seven items fill pendingItems[0..6], carrying bag slots 15 to 21 in that order.
        for (int slot = 15; slot < 22; slot++) {
            squad.pendingItems[slot - 15] = new Item3(0);
            squad.pendingItems[slot - 15].slot = (short) slot;
        }
        BaseListScreen.state = 0;
        // A tap on the grid's second row opens the item of that cell.
        GridSlider grid = new GridSlider((byte) 0, 14, 20, 128, 128, 32, 4, 4);
        // Hover index 5 must open pendingItems[5], which is what the assertSame on the popup's
        // host checks.
        grid.hoverIndex = 5;
        squad.applyShape(grid.newHandle(1002, squad), 0, 0);
        assertSame(squad.pendingItems[5], ((ActionPopup) squad.selected2).host.item);
        // An id-0 event on the squad screen, once the popup is open, is what sends the request.
        squad.applyShape(new UiEvent(0, 0, 0, 0, 0, null, squad), 0, 0);

        DataInputStream request;
        do {
            request = session.next(-123).input.input;
        } while (request.readByte() != -86);
        // The request carries a count of 7, then each slot as a short in pendingItems order, from
        // 15 to 21.
        assertEquals(7, request.readByte());
        for (int slot = 15; slot < 22; slot++) {
            assertEquals(slot, request.readShort());
        }
    }

    @Test
    void aBagItemPutInAfterTheSourceGoesToTheOffersNotTheResultSlot() {
        Item3 source = new Item3(0);
        Item3 offer = new Item3(0);
        // Only the offer gets slot 1. The two items differ only by slot, so this keeps them
        // distinct in the bag.
        offer.slot = 1;
        Player.getInstance().inventory = new Item3[] {source, offer};
        TradeWindow3 window = new TradeWindow3(BattleScreen.getInstance());
        // The window is put in state 2 for the puts. Event 102 on each row's popup puts that row's
        // item in.
        BaseListScreen.state = 2;
        for (Item3 item : Player.getInstance().inventory) {
            // The first item put in becomes the source in slots10[0]. The second, arriving after
            // it, must go to offers[0] and leave slots10[1] empty.
            window.update();
            ActionPopup popup = Widget.addRow(window, 40, 40, 32, item);
            popup.applyShape(new UiEvent(102, 0, 0, 0, 0, null, popup), 0, 0);
        }
        assertSame(source, window.slots10[0]);
        assertNull(window.slots10[1]);
        assertSame(offer, window.offers[0]);
    }

    @Test
    void collectingIntoAnAlmostFullUpgradeGridLeavesTheRestInTheBag() throws Exception {
        // Item 0 is a collectable material; ten of it lie in the bag, and 15 of the 20 cells are taken.
        Game2.getInstance().unitValues = new int[] {1};
        Player.getInstance().inventory = new Item3[10];
        for (int i = 0; i < 10; i++) {
            Player.getInstance().inventory[i] = new Item3(0);
            Player.getInstance().inventory[i].slot = (short) i;
        }
        ItemUpgradePanel panel = new ItemUpgradePanel(session.screen);
        // 15 pending cells are filled, leaving 5 free. Of the ten bag items, 10 − 5 = 5 must stay
        // in the bag.
        for (int i = 0; i < 15; i++) {
            panel.pending[i] = new Item3(0);
        }
        BaseListScreen.state = 0;
        // Event 2002 on the panel is the collect.
        panel.applyShape(new UiEvent(2002, 0, 0, 0, 0, null, panel), 0, 0);
        int left = 0;
        // The loop counts the non-null bag entries, which should be 5.
        for (Item3 item : Player.getInstance().inventory) {
            left += item == null ? 0 : 1;
        }
        assertEquals(5, left);
    }

    @Test
    void aGemOfferPreviewsItsEntryAndGemsOfTwoKindsPreviewNothing() {
        // Definition 298 counts the gem entries, room for two; 199 is gem 406's entry (kind 8), one level.
        ItemData[] definitions = new ItemData[300];
        for (int i = 0; i < definitions.length; i++) {
            definitions[i] = new ItemData(i);
        }
        definitions[199].kind = 8;
        definitions[199].valuesText = "5";
        Game2.getInstance().itemDefinitions = definitions;
        Game2.getInstance().costs = new int[] {0, 1};
        // copyOf to 408 keeps stackable template 0 and pads with nulls, which the loop then fills
        // for 1 to 407 so that both 406 and 407 resolve.
        Unit[] templates = Arrays.copyOf(Game2.getInstance().itemTemplates, 408);
        for (int i = 1; i < templates.length; i++) {
            templates[i] = new Unit(i);
        }
        // Only 406 gets power 1, which ties it to the one-level entry of definition 199.
        templates[406].power = 1;
        Game2.getInstance().itemTemplates = templates;
        TradeWindow3 window = new TradeWindow3(session.screen);
        BaseListScreen.state = 0;
        window.slots10[0] = new Item3(0);
        // The source's name text carries the values the window reads, starting with definition
        // 298.
        window.slots10[0].name = "298,0,2";
        window.offers[0] = new Item3(406);
        // update computes the preview into slots10[1] from the source and the offers.
        window.update();
        assertNotNull(window.slots10[1]);
        // A second offer of a different template, 407, must clear the preview on the next update.
        window.offers[1] = new Item3(407);
        window.update();
        assertNull(window.slots10[1]);
    }
}
