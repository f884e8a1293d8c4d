package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applies server packets that change the local player's item slots and the projectiles on screen,
 * and builds some outgoing packets. Each handler catches every exception, so a packet that fails
 * partway leaves the changes made before the failure in place.
 */
public final class GameScreen3 extends ScreenManager
{
    public static boolean busy;
    public static int pendingCount;
    public static long lastTickTime;
    public static short[][] tileGrid;
    public static int rowCount;
    public Vector entities = new Vector<>();
    public BarrierSet map;
    public Vector effects2 = new Vector<>();
    public Vector pending;
    public Vector queued;
    public int frameCount;
    public int stepCount;
    public short actionType2;
    public short barHeight;
    public short speed = 4;
    public Vector floatingTexts2 = new Vector<>();
    public Vector buttons = new Vector<>();
    public Vector cards = new Vector<>();
    public Vector cityList = new Vector<>();
    public Vector actors = new Vector<>();
    public LayoutGroup bottomMenu;
    private Button cachedWidgetA;
    public boolean allowed;
    public Sprite3 camera;
    public byte state;
    private int countB;
    private Vector deferred = new Vector<>();
    private static Hashtable cache;
    private long endTime2;

    public static void sendRequest(int i)
    {
    try
    {
    // Carries a single value. sendSelect uses the same shape under type 122.
    Packet packet = new Packet((byte)117);
    packet.writeValue(i);
    packet.flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void sendItem(Item3 item)
    {
    try
    {
    // The item's slot is followed by a fixed false.
    Packet packet = new Packet((byte)119);
    packet.writeShort(item.slot);
    packet.writeBoolean(false);
    packet.flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void openUrl(Packet packet)
    {
    try
    {
    String s = packet.input.readString();
    if (s != null && s.length() > 0)
    {
    if (Gdx.app.getType() == Application.ApplicationType.Android)
    {
    MainGame.getInstance();
    s = null;
    }
    else if (Gdx.app.getType() == Application.ApplicationType.iOS)
    {
    MainGame.getInstance();
    }
    // Opening the link has its own try, so a failure here is logged and the reply packet below is
    // still sent, including when the string was empty.
    try
    {
    Gdx.net.openURI(s);
    }
    catch (Exception exception2)
    {
    MathUtil.logError(exception2);
    }
    }
    (Packet.createTypeC((byte)21)).flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void sendSelect(int i)
    {
    try
    {
    // Unlike the other senders, a failure here and in sendTwoValues is dropped without logging.
    Packet packet = new Packet((byte)122);
    packet.writeValue(i);
    packet.flushIfConnected();
    }
    catch (Exception exception) { }
    }

    public static void sendTwoValues(int i, int j)
    {
    try
    {
    Packet packet = new Packet((byte)122);
    packet.writeValue(i);
    packet.writeValue(j);
    packet.flushIfConnected();
    }
    catch (Exception exception) { }
    }

    public static void clearSlots(Packet packet)
    {
    try
    {
    // The column int is read first, then the row int, then the slot to clear. Both refreshes pass
    // false, true.
    Player.instance();
    Player.refreshColumn(packet.input.stream.readInt(), false, true);
    Player.instance();
    Player.refreshRow(packet.input.stream.readInt(), false, true);
    Player.instance().items[packet.input.stream.readShort()] = null;
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void moveSlot(Packet packet)
    {
    try
    {
    // The fields are read in stream order: source slot, source count, target slot, target count.
    short i = packet.input.stream.readShort();
    int j = packet.input.stream.readInt();
    Player.instance().items[i].setCount(j);
    Player.instance().items[i].slot = i;
    short target = packet.input.stream.readShort();
    int targetCount = packet.input.stream.readInt();
    // The source is updated before it is copied, so the copy starts with the source's new count
    // and then gets its own count and slot.
    Player.instance().items[target] = Player.instance().items[i].copy();
    Player.instance().items[target].setCount(targetCount);
    Player.instance().items[target].slot = target;
    }
    catch (Exception exception) { }
    }

    public static void splitFromStack(Packet packet)
    {
    try
    {
        short fromSlot = packet.input.stream.readShort();
        short toSlot = packet.input.stream.readShort();
        // The item leaves items and goes into storage. An empty storage slot takes the object
        // itself, with its slot set to the storage index. A filled one keeps its own object and
        // only gains the moved count.
        Item3 item = Player.instance().items[fromSlot];
        Player.instance().items[fromSlot] = null;
        if (Player.instance().storage[toSlot] == null) {
            Player.instance().storage[toSlot] = item;
            Player.instance().storage[toSlot].slot = toSlot;
            return;
        }
        Player.instance().storage[toSlot].setCount(Player.instance().storage[toSlot].getCount() + item.getCount());
    }
    catch (Exception exception) { }
    }

    public static void sendAck()
    {
    try
    {
    Packet packet = new Packet((byte)35);
    // The ack always carries the value 4.
    packet.writeValue(4);
    packet.flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public final void addActor(Packet packet)
    {
    try
    {
    Sprite3 player = findPlayer(packet.input.stream.readInt());
    Projectile actor = new Projectile();
    actor.power = packet.input.stream.readInt();
    actor.id = packet.input.stream.readShort();
    // The second pair of coordinates is the sender's tile. The first pair comes from the packet.
    actor.setTarget(packet.input.stream.readShort(), packet.input.stream.readShort(), player.getTileX(), player.getTileY());
    actor.owner = new Item3();
    actor.owner.readFrom(packet);
    actors.addElement(actor);
    Controller controller = Controller.instance();
    // A refresh is only requested when the controller is not busy. The same rule applies in
    // updateActor.
    if (!controller.busy)
    controller.requestRefresh(10);
    }
    catch (Exception exception1)
    {
    MathUtil.logError(exception1);
    }
    }

    public final void updateActor(Packet packet)
    {
    try
    {
    short i = packet.input.stream.readShort();
    Projectile proj = null;
    for (int j = 0; j < actors.size(); j++)
    {
    Projectile projectile = (Projectile)actors.elementAt(j);
    if (projectile.id != i) continue;
    proj = projectile;
    break;
    }

    if (proj != null)
    {
    // The player id is only read when the projectile is known. For an unknown id the rest of the
    // packet is left unread.
    proj.removeOnArrival = true;
    Player player = findPlayer(packet.input.stream.readInt());
    // Only a player of the local player's faction has its slot replaced and a refresh requested.
    if (player.faction == Player.instance().faction)
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    // The change in count is passed on, not the new total. With an old count of 5 and a new one of
    // 8, the value is 3. An empty slot gives the full count.
    int k = item.getCount();
    if (player.items[item.slot] != null)
    k -= player.items[item.slot].getCount();
    player.items[item.slot] = item;
    logPacketMessage(k, item);
    Controller controller = Controller.instance();
    if (!controller.busy)
    controller.requestRefresh(11);
    }
    // The projectile is sent back from where it is now to the player's tile and marked to be
    // removed when it arrives.
    proj.lifetime = 20;
    proj.setTarget(player.getTileX(), player.getTileY(), proj.x, proj.y);
    }
    }
    catch (Exception exception1)
    {
    MathUtil.logError(exception1);
    }
    }

    public final void removeActor(Packet packet)
    {
    try
    {
    short i = packet.input.stream.readShort();
    // Only the first projectile with this id is removed.
    for (int j = 0; j < actors.size(); j++)
    if (((Projectile)actors.elementAt(j)).id == i)
    {
    actors.remove(j);
    return;
    }

    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void loadState(Packet packet)
    {
    try
    {
    // All three arrays are emptied first, so any slot not in the packet ends up null.
    for (int i = 0; i < Player.instance().items.length; i++)
    Player.instance().items[i] = null;

    for (int i = 0; i < Player.instance().equipment.length; i++)
    Player.instance().equipment[i] = null;

    for (int i = 0; i < Player.instance().extraItems.length; i++)
    Player.instance().extraItems[i] = null;

    Player.instance().gold = packet.input.stream.readInt();
    // A short count gives the number of items that follow. Each item goes to the slot it carries.
    // Equipment and then extra items are read after these, and that order must match the stream.
    short invCount = packet.input.stream.readShort();
    for (int j = 0; j < invCount; j++)
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    Player.instance().items[item.slot] = item;
    }

    Player.instance();
    Player.readItemsInto(packet, Player.instance().equipment);
    Player.instance();
    Player.readItemsInto(packet, Player.instance().extraItems);
    Panel sm = instance().current;
    if (sm instanceof InventoryPanel)
    ((InventoryPanel)sm).refresh();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public final void updateItemSlot(Packet packet)
    {
    try
    {
    // Each entry to clear is a location byte and a slot short, read in that order.
    byte locCount = packet.input.stream.readByte();
    for (int i = 0; i < locCount; i++)
    {
    byte loc = packet.input.stream.readByte();
    short idx = packet.input.stream.readShort();
    Player.instance().slotsOf(loc)[idx] = null;
    }

    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    // For categories 2 and 3, the slot comes from the item definition, not from the packet.
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Panel sm = current;
    if (sm instanceof ItemPickPanel)
    {
    ItemPickPanel tool = (ItemPickPanel)sm;
    // The open pick panel is locked and emptied, and the new item is held in pending.
    tool.locked = true;
    tool.effect = new Effect(114, 0, 0, 1);
    for (int j = 0; j < tool.slots.length; j++)
    tool.slots[j] = null;

    tool.pending = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateItemSlotDialog(Packet packet)
    {
    try
    {
    byte locCount = packet.input.stream.readByte();
    for (int i = 0; i < locCount; i++)
    {
    byte loc = packet.input.stream.readByte();
    short idx = packet.input.stream.readShort();
    Player.instance().slotsOf(loc)[idx] = null;
    }

    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Panel sm = current;
    if (sm instanceof ItemPickPanel2)
    {
    ItemPickPanel2 tool = (ItemPickPanel2)sm;
    tool.locked = true;
    tool.effect = new Effect(114, 0, 0, 1);
    for (int j = 0; j < tool.slots.length; j++)
    tool.slots[j] = null;

    tool.pending = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateSlotPair(Packet packet)
    {
    try
    {
    Player.instance();
    // Here the row int comes before the column int, and both refreshes pass false, false.
    Player.refreshRow(packet.input.stream.readInt(), false, false);
    Player.instance();
    Player.refreshColumn(packet.input.stream.readInt(), false, false);
    byte removeCount = packet.input.stream.readByte();
    for (int i = 0; i < removeCount; i++)
    {
    short idx = packet.input.stream.readShort();
    Player.instance().items[idx] = null;
    }

    Item3 item = new Item3();
    item.readFrom(packet);
    Player.instance().items[item.slot] = item;
    Panel sm = current;
    // When no slot panel is open, the new item is only shown as a message.
    if (!(sm instanceof SlotPanel))
    {
    Game2.instance().screenManager.notifyMessage(
    CharacterNames.itemMessagePrefix + " " + item.definition().name, -2560);
    return;
    }

    SlotPanel tool = (SlotPanel)sm;
    tool.effect = new Effect(114, 0, 0, 1);
    for (int j = 0; j < tool.slots.length; j++)
    tool.slots[j] = null;

    tool.pending = item;
    }
    catch (Exception exception) { }
    }

    public final void updateSlotsWithDialog(Packet packet)
    {
    try
    {
    boolean flag = packet.input.stream.readBoolean();
    boolean keepOld = packet.input.stream.readBoolean();
    Player.instance();
    Player.refreshRow(packet.input.stream.readInt(), false, false);
    Player.instance();
    Player.refreshColumn(packet.input.stream.readInt(), false, false);
    byte locCount = packet.input.stream.readByte();
    if (!keepOld)
    {
    for (int i = 0; i < locCount; i++)
    {
    short idx = packet.input.stream.readShort();
    Player.instance().items[idx] = null;
    }

    }
    else
    {
    // Even when the old slots are kept, these indexes must still be read so the fields after them
    // are taken from the right place in the stream.
    for (int j = 0; j < locCount; j++)
    packet.input.stream.readShort();

    Panel sm = current;
    if (sm instanceof ItemUpgradePanel)
    ((ItemUpgradePanel)sm).isTouchMode();
    }
    // A negative slot means no inventory slot is cleared.
    short removeSlot = packet.input.stream.readShort();
    if (removeSlot >= 0)
    Player.instance().items[removeSlot] = null;

    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Panel sm = current;
    if (sm instanceof ItemUpgradePanel)
    {
    ItemUpgradePanel tool = (ItemUpgradePanel)sm;
    tool.cooldowns[0] = 100;
    tool.effect = new Effect(114, 0, 0);
    // A true flag gives tier 1, and false gives tier 2.
    if (flag)
    tool.tier = 1;
    else
    tool.tier = 2;

    for (int j = 0; j < tool.pending.length; j++)
    tool.pending[j] = null;

    for (int j = 0; j < tool.inputs.length; j++)
    tool.inputs[j] = null;

    // The result is shown as the first input and taken out of the player's slot again, so only the
    // panel holds it.
    tool.inputs[0] = item;
    Player.instance().slotsOf(item.category)[item.slot] = null;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateSlotPairAlt(Packet packet)
    {
    try
    {
    short removeSlot = packet.input.stream.readShort();
    Player.instance().items[removeSlot] = null;
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    // The second slot to clear comes after the item. If reading or clearing it throws, the item is
    // still placed and the trade window still updates.
    try
    {
    short removeSlot2 = packet.input.stream.readShort();
    Player.instance().items[removeSlot2] = null;
    }
    catch (Exception exception1) { }
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Panel sm = current;
    if (sm instanceof TradeWindow3)
    {
    TradeWindow3 tool = (TradeWindow3)sm;
    tool.cooldowns[2] = 50;
    tool.hint = new Effect(114, 0, 0);
    for (int i = 0; i < tool.offers.length; i++)
    tool.offers[i] = null;

    for (int i = 0; i < tool.slots10.length; i++)
    tool.slots10[i] = null;

    tool.slots10[0] = item;
    Player.instance().slotsOf(item.category)[item.slot] = null;
    }
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public final void updateTrade(Packet packet)
    {
    try
    {
    boolean flag = packet.input.stream.readBoolean();
    // A false flag carries no items. It only moves an open trade window to phase 2.
    if (!flag)
    {
    Panel sm = current;
    if (sm instanceof TradeWindow2)
    {
    TradeWindow2 tool = (TradeWindow2)sm;
    tool.phase = 2;
    tool.cooldowns[0] = 50;
    tool.effect = new Effect(114, 0, 0);
    }
    return;
    }
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    // The first item is only used to find which slot to clear. It is never stored.
    Player.instance().slotsOf(item.category)[item.slot] = null;
    Item3 item2 = new Item3();
    item2.readFrom(packet);
    item2.category = packet.input.stream.readByte();
    if (item2.category == 2 || item2.category == 3)
    item2.slot = item2.definition().slot;

    Player.instance().slotsOf(item2.category)[item2.slot] = item2;
    Panel sm = current;
    if (sm instanceof TradeWindow2)
    {
    TradeWindow2 tool = (TradeWindow2)sm;
    tool.phase = 1;
    tool.cooldowns[0] = 50;
    tool.effect = new Effect(114, 0, 0);
    for (int i = 0; i < tool.rightItems.length; i++)
    tool.rightItems[i] = null;

    for (int i = 0; i < tool.leftItems.length; i++)
    tool.leftItems[i] = null;

    // The second item is both stored for the player and shown as leftItems[1].
    tool.leftItems[1] = item2;
    }
    }
    catch (Exception exception1)
    {
    MathUtil.logError(exception1);
    }
    }

    public final void updateHelpPanelSlot(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Panel sm = current;
    if (sm instanceof HelpPanel)
    {
    HelpPanel tool = (HelpPanel)sm;
    tool.flag = true;
    tool.effect = new Effect(114, 0, 0);
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    for (int i = 0; i < tool.inputs.length; i++)
    tool.inputs[i] = null;

    tool.inputs[1] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateTwoSlots(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Panel sm = current;
    if (sm instanceof RewardPanel)
    {
    RewardPanel tool = (RewardPanel)sm;
    tool.dirty = true;
    tool.cooldowns[0] = 50;
    tool.effect = new Effect(114, 0, 0);
    for (int i = 0; i < tool.outputSlots.length; i++)
    tool.outputSlots[i] = null;

    for (int i = 0; i < tool.extraSlots.length; i++)
    tool.extraSlots[i] = null;

    tool.extraSlots[1] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateCraftSlots(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Item3 item2 = new Item3();
    item2.readFrom(packet);
    item2.category = packet.input.stream.readByte();
    if (item2.category == 2 || item2.category == 3)
    item2.slot = item2.definition().slot;

    Player.instance().slotsOf(item2.category)[item2.slot] = item2;
    // The inventory slot to clear comes after both items in the stream.
    short removeSlot = packet.input.stream.readShort();
    Player.instance().items[removeSlot] = null;
    Panel sm = current;
    if (sm instanceof CraftWindow)
    {
    CraftWindow tool = (CraftWindow)sm;
    tool.confirmPending = true;
    tool.effect = new Effect(114, 0, 0);
    for (int i = 0; i < tool.items3.length; i++)
    tool.items3[i] = null;

    tool.items3[0] = item;
    tool.items3[1] = item2;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateConfirmCraftSlots(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    Item3 item2 = new Item3();
    item2.readFrom(packet);
    item2.category = packet.input.stream.readByte();
    if (item2.category == 2 || item2.category == 3)
    item2.slot = item2.definition().slot;

    Player.instance().slotsOf(item2.category)[item2.slot] = item2;
    short removeSlot = packet.input.stream.readShort();
    Player.instance().items[removeSlot] = null;
    Panel sm = current;
    if (sm instanceof ConfirmCraftWindow)
    {
    ConfirmCraftWindow tool = (ConfirmCraftWindow)sm;
    tool.confirming = true;
    tool.effect = new Effect(114, 0, 0);
    for (int i = 0; i < tool.slotItems.length; i++)
    tool.slotItems[i] = null;

    tool.slotItems[0] = item;
    tool.slotItems[1] = item2;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateSelectSlot(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    byte removeCount = packet.input.stream.readByte();
    for (int i = 0; i < removeCount; i++)
    {
    short idx = packet.input.stream.readShort();
    Player.instance().items[idx] = null;
    }

    Panel sm = current;
    if (sm instanceof SelectPanel)
    {
    SelectPanel tool = (SelectPanel)sm;
    tool.amount = 100;
    tool.effect = new Effect(114, 0, 0);
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    // Only slots is cleared. The item is put in inputs[0] and removed from the player's slot.
    tool.inputs[0] = item;
    Player.instance().slotsOf(item.category)[item.slot] = null;
    }
    }
    catch (Exception exception) { }
    }

    public final void updatePanelSlot(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.stream.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.definition().slot;

    Player.instance().slotsOf(item.category)[item.slot] = item;
    byte removeCount = packet.input.stream.readByte();
    for (int i = 0; i < removeCount; i++)
    {
    short idx = packet.input.stream.readShort();
    Player.instance().items[idx] = null;
    }

    Panel sm = current;
    // The four panel types are handled the same way, and only the first match is updated.
    if (sm instanceof PanelA)
    {
    PanelA tool = (PanelA)sm;
    tool.effect = new Effect(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    return;
    }
    if (sm instanceof PanelB)
    {
    PanelB tool = (PanelB)sm;
    tool.effect = new Effect(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    return;
    }
    if (sm instanceof PanelC)
    {
    PanelC tool = (PanelC)sm;
    tool.effect = new Effect(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    return;
    }
    if (sm instanceof PanelD)
    {
    PanelD tool = (PanelD)sm;
    tool.effect = new Effect(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void resizeSlots(Packet packet)
    {
    try
    {
        // A new array of capacityFor(n) entries gets the old entries at the same indexes. If it is
        // shorter than the current array, the copy throws before the swap and the old array stays.
        Item3[] newArray = new Item3[Player.instance().capacityFor(packet.input.stream.readShort())];
        for (int i = 0; i < Player.instance().items.length; i++) {
            newArray[i] = Player.instance().items[i];
        }
        Player.instance().items = newArray;
        Panel sm = current;
        if (sm instanceof InventoryPanel)
            ((InventoryPanel)sm).refresh();
        
    } catch (Exception exception) {
    }
            }

    public static void mergeIntoStack(Packet packet)
    {
    try
    {
        short fromSlot = packet.input.stream.readShort();
        short toSlot = packet.input.stream.readShort();
        // This is the mirror of splitFromStack: the item moves from storage into items. An empty
        // target takes the object, and a filled one adds its count.
        Item3 item = Player.instance().storage[fromSlot];
        Player.instance().storage[fromSlot] = null;
        if (Player.instance().items[toSlot] == null) {
            Player.instance().items[toSlot] = item;
            Player.instance().items[toSlot].slot = toSlot;
            return;
        }
        Player.instance().items[toSlot].setCount(Player.instance().items[toSlot].getCount() + item.getCount());
    }
    catch (Exception exception) { }
    }

    }
