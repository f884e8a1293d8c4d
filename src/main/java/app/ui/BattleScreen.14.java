package app.ui;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen manager for the game session; reads server packets into the current screen and player state.
 */
public final class BattleScreen extends ScreenManager {
    public static int    savedIndex;
    public static long   lastSyncTime;
    public static int    counter;
    private static CachedImage activeCallback;
    public Vector        entities  = new Vector();
    public BarrierSet     map;

    public Vector        effects2  = new Vector();
    private Vector deadSprites        = new Vector();
    public Vector        groups;
    public Vector        pending;

    public int           rowCount;
    public int           columnCount;
    public short         actionType2;
    public Vector boards    = new Vector();
    public Vector        cityList         = new Vector();
    public Vector        actors           = new Vector();
    public Vector        units;
    public Vector        objects;
    public Vector        labels;
    public Vector hiddenUnits    = new Vector();
    public Vector        buffer            = new Vector();
    public IconNode   activeWeapon;
    public Button[]    slots     = new Button[4];
    public Button      selected4;
    public ActionItem    pendingAction;
    public IconDropdownBox         chat;
    public ChatBox      activeSlot;
    public boolean       actionPending;
    private int           closeRange = 33;
    public Alert[] bars;
    public int           fixedCount;
    public byte     facing;
    public byte   faction;
    public Vector      actors2; // PendingCast entries
    public int           actionCount;
    private int           lastTileX         = -1;
    public long    lastUpdate;
    public LayoutGroup menu;
    public LayoutGroup bagSlots;
    private int           dialogStep;
    private int           dialogResult      = Integer.MIN_VALUE;
    private Vector chatLog     = new Vector();
    private int           maxRetries        = 5;
    public Vector    collisionPairs = new Vector(); // same-row point pairs stored by recordCollisionPair
    private Vector floatingTexts  = new Vector();

    public final void readEffectList(Packet packet) {
        try {
            Scene screen;
            // Nothing is read from the packet when the current scene is not a TradeWindow.
            if ((screen = this.current) instanceof TradeWindow) {
                // The item count is a signed short, and the gold byte follows all items, so it
                // must be read after the loop.
                Item3[] items = new Item3[packet.input.stream.readShort()];
                for (int index = 0; index < items.length; ++index) {
                    Item3 item;
                    (item = new Item3()).read(packet);
                    // Each item's slot equals its position in the array.
                    item.slot = index;
                    items[item.slot] = item;
                }

                TradeWindow window = (TradeWindow) screen;
                byte gold = packet.input.stream.readByte();
                window.wheelItems = items;
                window.gold = gold;
            }

        } catch (Exception e) {
        }
    }

    private boolean isInSpecialState() {
        // Categories 5, 10, 15, 19, 20, 21 and 24 block both action packets and make
        // canSkipAutoAction false.
        return this.getClassInfo().category == 10 || this.getClassInfo().category == 5 || this.getClassInfo().category == 19 || this.getClassInfo().category == 20 || this.getClassInfo().category == 21 || this.getClassInfo().category == 15 || this.getClassInfo().category == 24;
    }

    public final void sendPrimaryAction() {
        if (!this.isInSpecialState()) {
            new Packet((byte) 49).flushIfConnected();
            // gemCount is refreshed from Achievements only on the path that sends the primary
            // action.
            Player.getInstance().gemCount = Achievements.getInstance().countGems();
        }
    }

    public final void sendSecondaryAction() {
        if (!this.isInSpecialState()) {
            new Packet((byte) 48).flushIfConnected();
        }
    }

    public final boolean canSkipAutoAction() {
        // True only for a dead player outside the special categories.
        return Player.getInstance().isDead() && !this.isInSpecialState();
    }

    public final void refreshTimerEntry() {
        StatusEffect j;
        // Removes only the first type-118 effect, then adds one fresh entry when lastUpdate is
        // positive. This replaces the entry this method adds rather than stacking a second one.
        for (int i = 0; i < Player.getInstance().effects.size(); ++i) {
            if ((j = (StatusEffect) Player.getInstance().effects.get(i)).type == 118) {
                Player.getInstance().effects.remove(j);
                break;
            }
        }

        if (this.lastUpdate > 0L) {
            // The cast keeps the low 32 bits, so a lastUpdate above Integer.MAX_VALUE wraps.
            j = new StatusEffect(118, 0, MathUtil.now(), (int) this.lastUpdate, Player.getInstance());
            Player.getInstance().effects.add(j);
        }

    }

    public final boolean isInTransitState() {
        // Holds for category 20 or typeId 46. openPanelForState uses the same typeId 46 check to
        // choose EventPanel over RankingScreen for categories 19 and 20.
        return this.getClassInfo().category == 20 || this.getClassInfo().typeId == 46;
    }

    public final void readItemTable(Packet packet) {
        try {
            Scene screen;
            RankingScreen item2;
            if ((screen = this.current) instanceof RankingScreen) {
                item2 = (RankingScreen) screen;
            } else {
                item2 = new RankingScreen(this);
            }

            item2.rankType = packet.input.stream.readByte();
            item2.startTime = MathUtil.now();
            item2.total = packet.input.stream.readInt();
            // rankType 2 or lower carries ShopItem rows behind readCount. Higher types carry
            // ItemData2 rows behind a byte count and replace the previous entries.
            if (item2.rankType <= 2) {
                ShopItem[] shopItem = new ShopItem[packet.input.readCount()];

                for (int i = 0; i < shopItem.length; ++i) {
                    shopItem[i] = new ShopItem();
                    shopItem[i].code = packet.input.readString();
                    shopItem[i].price = packet.input.stream.readLong();
                    shopItem[i].total = packet.input.stream.readShort();
                    shopItem[i].label = packet.input.readString();
                }

                item2.items = shopItem;
                item2.list = new ScrollBox((byte) 1, 4, item2.header.getHeight() + 30, item2.width - 8, 144, 18, item2.items.length);
            } else {
                item2.entries.clear();
                byte count = packet.input.stream.readByte();

                for (int index = 0; index < count; ++index) {
                    ItemData2 entry;
                    (entry = new ItemData2()).title = packet.input.readString();
                    entry.cost = packet.input.stream.readShort();
                    entry.description = packet.input.readString();
                    entry.level = packet.input.stream.readShort();
                    entry.quantity = packet.input.stream.readByte();
                    item2.entries.add(entry);
                }

                item2.list = new ScrollBox((byte) 1, 4, item2.header.getHeight() + 30, item2.width - 8, 144, 18, item2.entries.size());
            }

        } catch (Exception e) {
        }
    }

    public final void openPanelForState() {
        switch (this.getInstance().getClassInfo().category) {
            case 6:
                this.push(new LobbyScreen(this));
                break;
            case 10:
            case 16:
                this.push(new GroupScreen(this));
                break;
            case 18:
                this.push(new ResultScreen(this));
                break;
            case 19:
            case 20:
                if (this.getInstance().getClassInfo().typeId == 46) {
                    this.push(new EventPanel(this));
                } else {
                    this.push(new RankingScreen(this));
                }
                break;
            default:
                this.push(new EventPanel(this));
        }

    }

    public final void resetToLobby() {
        Achievements achievements;
        (achievements = Achievements.getInstance()).reset();
        // Restores savedIndex and scrolls to the top before the screen is pushed; the active stack
        // is cleared only after the push.
        achievements.setIndex(savedIndex);
        achievements.scrollPos = 0;
        achievements.setSize(achievements.width, achievements.height);
        this.push(achievements);
        this.getInstance().activeStack.clear();
    }

    public static Unit2 findDefinitionByKey(int typeId, int variant) {
        // Linear scan that returns the first definition matching both typeId and variant, or null
        // when none does.
        for (int i = 0; i < Game2.getInstance().units.length; ++i) {
            if (Game2.getInstance().units[i].typeId == typeId && Game2.getInstance().units[i].variant == variant) {
                return Game2.getInstance().units[i];
            }
        }

        return null;
    }

    public static boolean hasReadyPlayerSlot() {
        for (int i = 0; i < getInstance().animations.length; ++i) {
            Unit2 unit;
            // Null slots are skipped. A slot counts when its stack is within the player's rank and
            // its startTime is no later than endTime.
            if ((unit = getInstance().animations[i]) != null && unit.stack <= Player.getInstance().getRank() && unit.startTime <= getInstance().endTime) {
                return true;
            }
        }

        return false;
    }

    public final void addPendingCast(int casterId, Player caster, int remaining) {
        for (int i = 0; i < this.actors2.size(); ++i) {
            // Keeps one entry per caster: a later call for a buffered caster keeps the first
            // casterId and remaining. actors2 has no initializer in this class, so it must be
            // assigned before the first call.
            if (((PendingCast)this.actors2.get(i)).caster.equals(caster)) {
                return; // already buffered
            }
        }
        this.actors2.add(new PendingCast(casterId, caster, remaining));
    }

    public final void readSkillSelection(Packet packet) {
        try {
            Scene screen;
            if ((screen = this.getInstance().current) instanceof OptionMenu) {
                ((OptionMenu) screen).close();
            }

            byte type = packet.input.stream.readByte();
            String name = MathUtil.lookup(CharacterNames.nameFormat, Game2.getInstance().lookupText(type));
            this.push(new OptionMenu(this, name, new String[0], -4));
        } catch (Exception e) {
        }
    }

    public static void readNameLookup(Packet packet) {
        try {
            byte type = packet.input.stream.readByte();
            String name = MathUtil.lookup(CharacterNames.nameFormat, Game2.getInstance().lookupText(type));
            Game2.getInstance().screens.showMessage(name, -1);
        } catch (Exception e) {
        }
    }

    public final void readStringList(Packet packet) {
        try {
            // Signed byte count: 0 gives an empty choice list, and a negative count throws and is
            // logged.
            String[] options = new String[packet.input.stream.readByte()];

            for (int i = 0; i < options.length; ++i) {
                options[i] = packet.input.readString();
            }

            this.push(new ChoiceDialogScreen(this, options, CharacterNames.choiceTitle));
        } catch (Exception e) {
            MathUtil.logError(e);
        }

    }

    public final void readStatSheet(Packet packet) {
        try {
            Scene screen;
            if ((screen = this.current) instanceof Board) {
                Board item3;
                (item3 = (Board) screen).stats[0] = packet.input.stream.readInt();
                item3.stats[1] = packet.input.stream.readInt();
                item3.stats[2] = packet.input.stream.readInt();
                item3.stats[3] = packet.input.stream.readInt();
                item3.stats[4] = packet.input.stream.readInt();
                item3.stats[5] = packet.input.stream.readInt();
                item3.stats[6] = packet.input.stream.readShort();
                item3.stats[7] = packet.input.stream.readShort();
                item3.stats[8] = packet.input.stream.readShort();
                item3.stats[9] = packet.input.stream.readShort();
                item3.stats[10] = packet.input.stream.readShort();
                item3.stats[11] = packet.input.stream.readShort();
                item3.stats[12] = packet.input.stream.readShort();
                item3.stats[13] = packet.input.stream.readShort();
                item3.stats[14] = packet.input.stream.readShort();
                item3.stats[15] = packet.input.stream.readShort();
                item3.stats[16] = packet.input.stream.readShort();
                item3.stats[17] = packet.input.stream.readShort();
                item3.stats[18] = packet.input.stream.readShort();
                item3.stats[19] = packet.input.stream.readShort();
                item3.stats[20] = packet.input.stream.readShort();
                item3.stats[21] = packet.input.stream.readShort();
                item3.stats[22] = packet.input.stream.readShort();
                item3.stats[23] = packet.input.stream.readShort();
                item3.stats[24] = packet.input.stream.readShort();

                // The trailing int and optional byte have their own try, so a packet that ends
                // after the 25 stats still reaches refresh.
                try {
                    item3.param = packet.input.stream.readInt();
                    if (item3.target.isBasic()) {
                        // The slot byte is present only when the target is basic.
                        item3.target.slotIndex = packet.input.stream.readByte();
                        item3.setSlot(item3.target.slotIndex);
                    }
                } catch (Exception e) {
                }

                item3.refresh();
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void readStatUpdate(Packet packet) {
        try {
            Player item4;
            if ((item4 = this.getPlayerById(packet.input.stream.readInt())) == null) {
                return;
            }

            item4.slotIndex = packet.input.stream.readByte();
            item4.valueA = packet.input.stream.readInt();
            item4.valueB = packet.input.stream.readInt();
            item4.valueC = packet.input.stream.readInt();
            item4.valueD = packet.input.stream.readInt();
            Scene g;
            // The player fields are updated even when no Board is open. The board copies them only
            // when its target shares the player's faction.
            if (!((g = this.current) instanceof Board)) {
                return;
            }

            Board panel;
            if ((panel = (Board) g).target.faction == item4.faction) {
                panel.stats[0] = item4.valueA;
                panel.stats[1] = item4.valueB;
                panel.stats[2] = item4.valueC;
                panel.stats[3] = item4.valueD;
                panel.setSlot(item4.slotIndex);
                panel.refresh();
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void readVisibleUnitList(Packet packet) {
        try {
            // buffer is rebuilt from empty on every packet and ends up holding the known players
            // whose flag byte is 0.
            this.buffer.clear();
            Vector vector = new Vector();
            byte count = packet.input.stream.readByte();
            for (int i = 0; i < (int) count; ++i) {
                int id = packet.input.stream.readInt();
                Player player;
                if ((player = this.getPlayerById(id)) != null) {
                    vector.add(player);
                    if (packet.input.stream.readByte() == 0) {
                        this.buffer.add(player);
                    }
                } else {
                    // Unknown player — request info from server
                    Packet request = Packet.createTypeC((byte) 9);
                    request.writeCount(id);
                    request.flushIfConnected();
                }
            }

            // Only in category 20 outside typeId 46, enemy boards missing from this list are added
            // to hiddenUnits. Each is added once, and none are removed here.
            if (getInstance().getClassInfo().category == 20 && this.getClassInfo().typeId != 46) {
                for (int i = 0; i < this.boards.size(); ++i) {
                    Player other;
                    if ((other = (Player) this.boards.get(i)).faction != Player.getInstance().faction && !vector.contains(other) && !this.hiddenUnits.contains(other)) {
                        this.hiddenUnits.add(other);
                    }
                }
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void pruneTemporaryObjects() {
        try {
            // Walks from the top down so removing index i does not shift entries not yet visited.
            // Screen2 entries are closed rather than removed here, and ScreenManager entries stay
            // on the stack.
            for (int i = this.stack.size() - 1; i >= 0; --i) {
                if (this.stack.get(i) instanceof Screen2) {
                    ((Screen2) this.stack.get(i)).close();
                } else if (!(this.stack.get(i) instanceof ScreenManager)) {
                    this.stack.remove(i);
                }
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /** Adds the key of {@code to} to the entry of {@code from} in {@code result} unless both keys are equal or the pair is skipped. */
    public final void recordCollisionPair(ShortPoint from, ShortPoint to, boolean sameAxis, Hashtable result) {
        // Skipped when sameAxis is set, the points differ in both x and y, and intersect finds a point for them.
        if (sameAxis && from.x != to.x && from.y != to.y && intersect(from, to) != null) return;
        // Keys have the form "x_y", for example (3, 7) gives "3_7" and (-2, 5) gives "-2_5". Equal
        // keys mean the same point, which is never paired with itself.
        String fromKey = from.x + "_" + from.y;
        String toKey   = to.x   + "_" + to.y;
        if (fromKey.equals(toKey)) return;
        ItemChangeSet fromList = (ItemChangeSet) result.get(fromKey);
        if (fromList == null) fromList = new ItemChangeSet();
        // A repeated pair changes nothing: the key is not queued twice and no second Polygon is
        // added to collisionPairs.
        if (!fromList.queue.contains(toKey)) {
            fromList.queue.add(toKey);
            // Same-row pairs are also kept in collisionPairs
            if (sameAxis && from.y == to.y) {
                this.collisionPairs.add(new Polygon(new ShortPoint[] { from, to }));
            }
        }
        // Put runs every time so a newly created list gets stored under fromKey; for an existing
        // list it stores the same object again.
        result.put(fromKey, fromList);
    }

    public final void readServerName(Packet packet) {
        try {
            Player.getInstance().alignment = packet.input.stream.readByte();
            Scene screen;
            if ((screen = this.current) instanceof Board) {
                ((Board) screen).refreshPanels();
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final boolean isItemInSecondaryBuffer(Button item) {
        return this.bagSlots != null && this.bagSlots.secondaryItems.contains(item) && item.code != 100;
    }

    public static void readGroupUpdatesStatic(Packet packet) {
        try {
            ItemSlot.pendingName = packet.input.readString();
        } catch (Exception e) {
        }
    }

    public final void readPauseFlag(Packet packet) {
        try {
            this.facing = packet.input.stream.readByte();
            Scene screen;
            // Facing 0 marks an open TextDialog2 as confirmed; other values only update facing.
            if (this.facing == 0 && (screen = this.current) instanceof TextDialog2) {
                ((TextDialog2) screen).confirmed = true;
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void setSceneState(int value) {
        this.actionCount = value;
    }

    public final void readSlotNameUpdate(Packet packet) {
        try {
            byte action;
            if ((action = packet.input.stream.readByte()) == 10) {
                // Action 10 carries exactly 200 slot/name pairs with no count. Each slot must
                // index charSlots, or the exception ends the update with the earlier names already
                // set.
                for (int i = 0; i < 200; ++i) {
                    short slot = packet.input.stream.readShort();
                    String name = packet.input.readString();
                    Game2.getInstance().charSlots[slot].name = name;
                }
                return;
            }

            // Every other action is followed by a count and that many strings. They are read even
            // for actions that then apply nothing, such as 1 or values above 10.
            String[] names = new String[packet.input.readCount()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = packet.input.readString();
            }

            Scene screen = this.current;
            switch (action) {
                case 0:
                    if (screen instanceof Board) {
                        Board panel;
                        applyNames((panel = (Board) screen).slots[panel.cursor].getItems(), names);
                        if (panel.selection.type.kind != 1) {
                            panel.select(panel.cursor);
                        } else {
                            panel.activate(panel.focus);
                        }
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Actions 2 to 9 rename through the overlay; an ItemSlot overlay is handled
                    // first and ends the method before ActionPopup is checked.
                    if (screen.overlay instanceof ItemSlot) {
                        ItemSlot slot;
                        applyNames((slot = (ItemSlot) screen.overlay).entry.getNames(), names);
                        slot.refresh();
                        return;
                    }
                    if (screen.overlay instanceof ActionPopup) {
                        ActionPopup popup;
                        applyNames((popup = (ActionPopup) screen.overlay).host.entry.getNames(), names);
                        popup.host.refresh();
                    }
                    return;
                default:
                    break;
            }

        } catch (Exception e) {
        }
    }

    private static void applyNames(ItemRef2[] refs, String[] names) {
        // Names are applied only when both arrays have the same length; otherwise no definition is
        // renamed.
        if (refs.length == names.length) {
            for (int i = 0; i < refs.length; ++i) {
                refs[i].getDefinition().name = names[i];
            }
        }
    }

    static CachedImage setActiveCallback(CachedImage image) {
        // Stores the image and returns it so the call can be used inline.
        activeCallback = image;
        return image;
    }

    final void readTargetedAction(Packet packet) {
        try {
            byte targetKind = packet.readByte();
            short targetId = packet.input.stream.readShort();
            int casterId = packet.input.stream.readInt();
            short valueA = packet.input.stream.readShort();
            short valueB = packet.input.stream.readShort();
            byte flag = packet.input.stream.readByte();
            Sprite3 target;
            // targetKind 0 looks up a player, and any other value looks up a card. Dead or unknown
            // targets and unknown casters add no floating text.
            if ((target = (targetKind == 0 ? this.findPlayerById(targetId) : this.findCardById(targetId))) != null && !target.isDead()) {
                Player caster;
                if ((caster = this.findPlayerOrSelf(casterId)) != null) {
                    this.floatingTexts.add(new BoardSettings(target, caster, valueA, valueB, flag));
                    return;
                }

                System.out.println("run");
                return;
            }

            System.out.println("target null or die");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void readTargetCombatFlags(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.stream.readInt())) == null) {
                return;
            }

            // pendingTarget is cleared on every packet. The eight action ints follow only when
            // hasAction is true; otherwise the previous action fields stay as they were.
            player.pendingTarget = null;
            player.hasAction = packet.input.stream.readBoolean();
            if (player.hasAction) {
                player.actionType = packet.input.stream.readInt();
                player.actionX = packet.input.stream.readInt();
                player.actionY = packet.input.stream.readInt();
                player.actionW = packet.input.stream.readInt();
                player.actionH = packet.input.stream.readInt();
                player.actionDir = packet.input.stream.readInt();
                player.actionFrame = packet.input.stream.readInt();
                player.actionState = packet.input.stream.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void readTargetMeta(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.stream.readInt())) == null) {
                return;
            }

            // carried is replaced before reading, so a failed read leaves a partly filled Item3 in
            // place.
            player.carried = new Item3();
            player.carried.read(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void readGlobalArrays(Packet packet) {
        try {
            // Seven sections follow in fixed order, each led by a signed byte count, so at most
            // 127 entries each. A negative count throws and stops the parse, leaving the arrays
            // already replaced in place.
            byte count = packet.input.stream.readByte();
            Game2.getInstance().timesA = new long[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().timesA[i] = packet.input.stream.readLong();
            }

            count = packet.input.stream.readByte();
            Game2.getInstance().timesB = new long[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().timesB[i] = packet.input.stream.readLong();
            }

            count = packet.input.stream.readByte();
            Game2.getInstance().timesC = new long[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().timesC[i] = packet.input.stream.readLong();
            }

            count = packet.input.stream.readByte();
            Game2.getInstance().codesA = new int[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().codesA[i] = packet.input.stream.readInt();
            }

            count = packet.input.stream.readByte();
            Game2.getInstance().codesB = new int[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().codesB[i] = packet.input.stream.readInt();
            }

            count = packet.input.stream.readByte();
            Game2.getInstance().codesC = new int[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().codesC[i] = packet.input.stream.readInt();
            }

            count = packet.input.stream.readByte();
            Game2.getInstance().valueBoxes = new ValueBox[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().valueBoxes[i] = new ValueBox();
                Game2.getInstance().valueBoxes[i].value = packet.input.stream.readByte();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void readTargetBox(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.stream.readInt())) == null) {
                return;
            }

            player.pendingItem = null;
            // Stats are cleared first and set only after all eight ints are read; if the packet
            // ends early the player is left with null stats rather than a half-filled UnitStats.
            player.stats = null;
            UnitStats unitStats = new UnitStats();
            unitStats.hp = packet.input.stream.readInt();
            unitStats.mp = packet.input.stream.readInt();
            unitStats.attack = packet.input.stream.readInt();
            unitStats.defense = packet.input.stream.readInt();
            unitStats.speed = packet.input.stream.readInt();
            unitStats.luck = packet.input.stream.readInt();
            unitStats.level = packet.input.stream.readInt();
            unitStats.rank = packet.input.stream.readInt();
            player.stats = unitStats;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void readTargetGroupEntry(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.stream.readInt())) == null) {
                return;
            }

            int typeHash = packet.input.stream.readInt();
            int valueA = packet.input.stream.readInt();
            int valueB = packet.input.stream.readInt();
            int valueC = packet.input.stream.readInt();
            int valueD = packet.input.stream.readInt();
            int valueE = packet.input.stream.readInt();
            int valueF = packet.input.stream.readInt();
            // All seven ints are read before the duplicate check, so the packet is fully consumed
            // even when an effect with the same typeHash already exists and nothing is added.
            if (player.hasEffect(typeHash)) {
                return;
            }

            player.timedEffects.add(new TargetEffect(player, valueA, valueB, valueC, valueD, typeHash, valueE, valueF));
        } catch (Exception e) {
        }

    }

    public final void readTargetLevel(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.stream.readInt())) == null) {
                return;
            }

            player.setLevel(packet.input.stream.readInt());
        } catch (Exception e) {
        }

    }

}
