package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * Client handler for battle-screen packets. Each handler reads its fields in a fixed wire order,
 * so moving, adding or dropping a single read shifts every later field. Most handlers log failures
 * with MathUtil.logError; several swallow them silently.
 */
public final class BattleScreen extends ScreenManager {
    /**
     * Kept between packets so the friend-request reply carries the same name that was asked about.
     */
    private static String headerText = "";
    /**
     * Reset to empty when a channel message arrives without its third string.
     */
    private static String whisperTarget = "";
    public static int pendingCount;
    public static long lastTickTime;
    public static short[][] tileGrid;
    public static int frameCount;
    private static BattleScreen instance = null;
    public BarrierSet map;
    public Vector contactList;
    public Vector groups;
    public Vector pending;
    public Unit2[] entries;
    public int columnCount;
    public Vector buttons = new Vector();
    public Vector cards = new Vector();
    public Vector cityList = new Vector();
    public Vector cachedList;
    public Vector effects;
    public Vector hiddenUnits = new Vector();
    public Vector buffer = new Vector();
    public LayoutGroup leftPanel;
    public LayoutGroup bottomMenu;
    public Button[] slots = new Button[4];
    private Button cachedWidgetA;
    private Button currentSlot;
    public IconDropdownBox chat;
    public Channels infoBox;
    public ChatBox activeSlot;
    private ItemBar cursor2;
    public int currentScreen;
    public MapObject camera;
    public Vector blockedTiles = new Vector();
    public SkillList chatFilter = new SkillList();
    public MainMenu chatSession;
    public int actionPhase;
    private Vector pendingEvents2;
    public boolean active;
    private byte currentState;
    public byte direction;
    public byte facing;
    public Vector pendingRemovals = new Vector();
    public byte mode4;
    public byte faction;
    public byte fallStage;
    public int lastPieceId = -1;
    public boolean allowed2;
    public Monster background;
    public boolean followingLeader;
    public boolean active2;
    public int cooldown;
    public int heightLevel;
    public MapObject foregroundImage;
    public int bonus;
    private boolean initialized;
    public int bonus2;
    public int selectedItem = -1;
    public String statusMessage = "";
    private Button activeSlot2;
    private Button closestActor;
    public int bossHealth;
    public Vector activeBuffs;
    public LayoutGroup activeMenu;

    private int maxRetries = 5;
    private long animTime;
    private long idleTime;
    public boolean isBusy = false;
    public Label2 abilityA;
    public Label2 abilityB;
    public Label2 abilityC;
    public Label2 abilityD;
    public Label2 abilityE;
    public Label2 bootSlot;
    public Label2 gloveSlot;


    /**
     * Starts the cooldown of the first blocked tile whose level equals the id read. Later matches
     * are ignored, and no match does nothing.
     */
    public static void onRemoveEntry(Packet packet) {
        try {
            short version = packet.input.input.readShort();

            for (int i = 0; i < startThreads().blockedTiles.size(); i++) {
                Unit2 e2 = (Unit2) startThreads().blockedTiles.elementAt(i);
                if (e2.level == version) {
                    e2.startCooldown();
                    break;
                }
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * The player update is applied first, so the skill shortcuts and the board below are built
     * from the new data.
     */
    public final void onCloseView(Packet packet) {
        try {
            Player.current().applyUpdate(packet);
            if (Game2.instance().currentScreen instanceof BattleScreen) {
                startThreads().buildSkillShortcuts();
            }
            Game2.instance().refreshAll();
            if (current instanceof Board) {
                Board b = (Board) current;
                b.setUnits(startThreads().entries);
                b.show();
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * An opposite-side player loses invitePending; a same-side player has pendingRequest reset to
     * -1. A chat line is added only when the flag is true.
     */
    public final void onPlayerStatus(Packet packet) {
        try {
            final Player p = findPlayerIncludingSelf(packet.input.input.readInt());
            boolean b = packet.input.input.readBoolean();
            if (p.side != Player.current().side) {
                p.invitePending = false;
                if (b) {
                    String info = p.name + Strings.gw;
                    Channels.post(9, Strings.be, info);
                    addChatLine(info, -2560);
                }
            } else {
                p.pendingRequest = -1;
                if (b) {
                    String info = Strings.gv;
                    Channels.post(9, Strings.be, info);
                    addChatLine(info, -2560);
                }
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * The first byte picks the outcome. 1 puts both players in state 1; 2 gives p1 state 2 and p2
     * state 3; 3 swaps those. Any other value changes no duel state and leaves msg empty, but the
     * timers are still reset.
     */
    public final void onDuelRequest(Packet packet) {
        try {
            byte b = packet.input.input.readByte();
            Player p1 = findPlayerIncludingSelf(packet.input.input.readInt());
            Player p2 = findPlayerIncludingSelf(packet.input.input.readInt());
            String msg = "";
            if (b == 1) {
                p2.duelState = b;
                p1.duelState = b;
                if (p1 != null && p2 != null)
                    msg = p1.name + Strings.gx + p2.name + Strings.gy;
            } else if (b == 2) {
                p1.duelState = 2;
                p2.duelState = 3;
                if (p1 != null && p2 != null)
                    msg = p1.name + Strings.gz + p2.name + ".";
            } else if (b == 3) {
                p1.duelState = 3;
                p2.duelState = 2;
                if (p1 != null && p2 != null)
                    msg = p2.name + Strings.gz + p1.name + ".";
            }
            if (p1 != null) {
                // Each known player gets a five-unit timer from MathUtil.now(), team 0 and no
                // pending request.
                p1.timerEnd = MathUtil.now() + 5;
                p1.team = 0;
                p1.pendingRequest = -1;
            }
            if (p2 != null) {
                p2.timerEnd = MathUtil.now() + 5;
                p2.team = 0;
                p2.pendingRequest = -1;
            }
            if (p1 != null && p2 != null) {
                // The message is posted only when both players were found.
                Channels.post(0, Strings.be, msg);
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Does nothing, not even reading the packet, unless the friends screen is showing. Old
     * requests are cleared first, so the list holds only this packet's entries.
     */
    public final void onUpdateEntries(Packet packet) {
        if (!(current instanceof FriendsScreen)) return;
        try {
            FriendsScreen sm = (FriendsScreen) current;
            sm.requests.clear();
            // The count is a signed byte, so a value above 127 reads as negative and no entries
            // are added.
            byte unitCount = packet.input.input.readByte();
            // Each entry is a boolean, three bytes, a short and a string, in that order.
            for (int i = 0; i < unitCount; i++) {
                SkillList skillList = new SkillList();
                skillList.selected = packet.input.input.readBoolean();
                skillList.kind = packet.input.input.readByte();
                UnitData _u = new UnitData();
                _u.rank = packet.input.input.readByte();
                _u.typeIndex = packet.input.input.readByte();
                _u.hp = packet.input.input.readShort();
                _u.unitName = packet.input.readString();
                skillList.items.addElement(_u);
                sm.requests.addElement(skillList);
            }
            sm.refreshAll();
        } catch (Exception e) {
        }
    }

    /**
     * Entries of type 2 never count as a contact. Names are matched case-sensitively.
     */
    public final boolean hasContact(String name) {
        for (int i = 0; i < contactList.size(); i++) {
            RankedName f = (RankedName) contactList.elementAt(i);
            if (f.type != 2 && f.name.equals(name))
                return true;
        }
        return false;
    }

    public final void onFriendRequest(Packet packet) {
        try {
            headerText = packet.input.readString();
            // answer right away when auto-accept is on, otherwise ask the user
            if (startThreads().chatFilter != null && startThreads().chatFilter.isEnabled() && startThreads().autoAccept) {
                // The reply echoes the requesting name back.
                Packet response = new Packet((byte) 41);
                response.writeString(headerText);
                response.flushIfConnected();
            } else {
                Game2.instance().currentScreen.addLabeledButton(headerText + Strings.gA, Strings.be, 2995, 2994, this);
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Fields arrive in this exact order; the unit list sits between the skill list and the
     * appearance data.
     */
    public final void onCreateUnit(Packet packet) {
        try {
            Player p = new Player();
            p.name = packet.input.readString();
            p.userId = packet.input.input.readLong();
            p.rank = packet.input.input.readByte();
            p.gender = packet.input.input.readByte();
            p.race = packet.input.input.readByte();
            p.skinTone = packet.input.input.readByte();
            Player.readList(packet, p.equipList);
            Player.readList(packet, p.skillList);
            Unit2[] _units = new Unit2[packet.input.input.readShort()];
            for (int i = 0; i < _units.length; i++) {
                short version = packet.input.input.readShort();
                // The short is an index into unitTypes. Each entry is a copy() of the shared type,
                // not the type itself.
                _units[i] = Game2.instance().unitTypes[version].copy();
            }
            p.readAppearance(packet);
            p.readEquipment(packet);
            // The job is the wire value plus one, so a wire 0 becomes job 1.
            p.job = (byte) (packet.input.input.readByte() + 1);
            p.stance = packet.input.input.readByte();
            p.refreshDisplay();
            boolean _flag = packet.input.input.readBoolean();
            p.ready = packet.input.input.readBoolean();
            p.slotIndex = packet.input.input.readByte();
            // Units are put in Unit2.ORDER before the board is built from them.
            Arrays.sort(_units, Unit2.ORDER);
            final Board b = new Board(this, p, _units);
            b.headerRow.flag = _flag;
            b.tierField.setFocusable(true);
            b.lockField.setFocusable(true);
            b.rankField.setFocusable(true);
            showBoard(b);
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Rating arrives scaled by 100 and is cut down by integer division. 1550 becomes 15 and -150
     * becomes -1.
     */
    public final void onUnitStats(Packet packet) {
        try {
            Player p = findPlayerIncludingSelf(packet.input.input.readInt());
            p.mode = packet.input.input.readByte();
            p.xp = packet.input.input.readInt();
            p.rating = (short) (packet.input.input.readShort() / 100);
            p.status = packet.input.input.readByte();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void onRefreshScreen(Packet packet) {
        try {
            Player.current().turn = packet.input.input.readByte();
            startThreads().rowCount = packet.input.input.readInt();
            if (activeSlot != null) activeSlot.refresh();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * The title also becomes the name tag of the player whose name equals the channel, if one is
     * found.
     */
    public final void onSetTitle(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Channels.post(0, channel, text);
            Player p = findPlayerByName(channel);
            if (p != null) p.nameTag = new FloatingLabel(text);
        } catch (Exception e) {
        }
    }

    public static void onSystemMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            // The prefix is added before both the popup and the post, so both carry it.
            text = ":-loa" + text;
            if (channel.toLowerCase().equals(Strings.bp.toLowerCase())) {
                Game2.instance();
                ScreenManager.showAlert("c#yellow" + text);
            } else {
                Game2.instance();
                ScreenManager.showAlert(channel + ": c#white" + text);
            }
            Channels.post(6, channel, text);
        } catch (Exception e) {
        }
    }

    /**
     * The Alert fields are an optional tail. If any read fails, obj is null and the post carries
     * no alert. obj is added to pendingEvents2 only after all of its fields were read.
     */
    public final void onEventLog(Packet packet) {
        try {
            byte type = packet.input.input.readByte();
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Alert obj = null;
            try {
                obj = new Alert();
                obj.expiresAt = packet.input.input.readLong();
                obj.posX = packet.input.input.readInt();
                obj.source = new Item3();
                obj.source.readFrom(packet);
                pendingEvents2.addElement(obj);
            } catch (Exception e) {
                obj = null;
            }

            // Type 0 or less shows no popup. Type 1 also gets the ":-loa" prefix, which is then
            // kept in the channel post too.
            if (type > 0) {
                if (type == 1) {
                    text = ":-loa" + text;
                }

                // The channel is compared with Strings.bp ignoring case. A match gets the yellow
                // style; others get the channel name and white text.
                if (channel.toLowerCase().equals(Strings.bp.toLowerCase())) {
                    Game2.instance();
                    ScreenManager.showAlert("c#yellow" + text);
                } else {
                    Game2.instance();
                    ScreenManager.showAlert(channel + ": c#white" + text);
                }

            }

            Channels.post(channel, text, obj);
        } catch (Exception e) {
        }

    }

    /**
     * These five handlers read the same two strings and differ only in the kind number given to
     * Channels.post.
     */
    public static void onInfoMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Channels.post(8, channel, text);
        } catch (Exception e) {
        }
    }

    public static void onWarningMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Channels.post(2, channel, text);
        } catch (Exception e) {
        }
    }

    public static void onErrorMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Channels.post(3, channel, text);
        } catch (Exception e) {
        }
    }

    public static void onAlertMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Channels.post(4, channel, text);
        } catch (Exception e) {
        }
    }

    public static void onStatusMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            Channels.post(9, channel, text);
        } catch (Exception e) {
        }
    }

    public static void onChannelMessage(Packet packet) {
        try {
            String channel = packet.input.readString();
            String text = packet.input.readString();
            String listening = "";

            // the third string is optional; without it the whisper target is reset
            try {
                listening = packet.input.readString();
            } catch (Exception e) {
                whisperTarget = "";
                Channels.activeChannel = "";
            }
            // listening stays empty when the third string is missing, so the active channel
            // switches only when the sender or the channel equals a non-empty whisper target.
            if (listening.length() > 0 && whisperTarget.length() > 0 && (listening.equals(whisperTarget) || channel.equals(whisperTarget))) {
                Channels.activeChannel = whisperTarget;
            }
            Channels.post(channel, text, listening);
        } catch (Exception e) {
        }
    }


    public final void refreshView(boolean reset) {
        try {
            if (reset) {
                infoBox.reset();
            }
            chat.selector.selection = chat.getSelectedByte();
            if (chatSession != null) {
                chatSession.refresh();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both players must be alive, above 0 hp and not stunned, otherwise the answer is always
     * false.
     */
    public final boolean canInteract(Player p) {
        if (!p.isDead() && !Player.current().isDead() && p.hp > 0 && Player.current().hp > 0
                && !p.isStunned() && !Player.current().isStunned()) {
            boolean b = isSessionReady();
            // A pending request from this player's side allows interaction at once, before any
            // status effect is checked.
            if (Player.current().pendingRequest == p.side) return true;
            for (int i = 0; i < Player.current().statusEffects.size(); i++) {
                StatusEffect ef = (StatusEffect) Player.current().statusEffects.elementAt(i);
                // Effect 46 always blocks. Effect 66 blocks only while isSessionReady() is false.
                // The same rule is applied to the other player's effects below.
                if (ef.type == 46 || !b && ef.type == 66) return false;
            }
            for (int i = 0; i < p.statusEffects.size(); i++) {
                StatusEffect ef = (StatusEffect) p.statusEffects.elementAt(i);
                if (ef.type == 46 || !b && ef.type == 66) return false;
            }

            // This block is reached when invitePending is false and the request does not match.
            // The matching case already returned true above.
            if (!p.invitePending && Player.current().pendingRequest != p.side) {
                if (chatFilter != null && chatFilter.contains(p.name)) return false;
                // Allowed only if either player is team 3, or both players are team 2 or 4. Any
                // other combination is refused.
                if ((p.team != 2 && p.team != 4 || Player.current().team != 2 && Player.current().team != 4)
                        && p.team != 3 && Player.current().team != 3)
                    return false;
                // Class ids 6, 7, 19 and 10 skip the trade, race and level rules entirely.
                if (startThreads().getClassInfo().classId != 6
                        && startThreads().getClassInfo().classId != 7
                        && startThreads().getClassInfo().classId != 19
                        && startThreads().getClassInfo().classId != 10) {
                    // Java binds && tighter than ||, so this test is an OR of separate blocking
                    // clauses. The pair is blocked if both have trades with the same name, or both
                    // are team 4 with trades of the same baseId. It is also blocked if either race
                    // is 0 or either level is under 10. The last clause blocks a level gap over 10
                    // unless the class id is 21, 5 or 24. Example: levels 15 and 27 differ by 12,
                    // which blocks unless the class is exempt.
                    if (p.activeTrade != null
                            && Player.current().activeTrade != null
                            && (p.activeTrade.name.equals(Player.current().activeTrade.name)
                            || p.team == 4
                            && p.team == Player.current().team
                            && p.activeTrade.baseId == Player.current().activeTrade.baseId)
                            || Player.current().race == 0 || p.race == 0
                            || Player.current().level() < 10 || p.level() < 10
                            || MathUtil.abs(Player.current().level() - p.level()) > 10
                            && startThreads().getClassInfo().classId != 21
                            && startThreads().getClassInfo().classId != 5
                            && startThreads().getClassInfo().classId != 24) {
                        return false;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    public final void addEntry(MapObject item) {
        activeBuffs.add(item);
    }

    /**
     * Sorts activeBuffs in place by ShortPoint.typeE. A failure is logged.
     */
    public final void sortEntries() {
        try {
            Collections.sort(activeBuffs, ShortPoint.typeE);
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * A MainMenu argument is reused after a reset and reselecting its current slot. Anything else,
     * including null, gets a new StartMenu.
     */
    public static void openChannel(String channel, Screen2 startNewManager) {
        try {
            if (startNewManager instanceof MainMenu == false) {
                Channels.activeChannel = channel;
                StartMenu menu = new StartMenu(startThreads(), 5);
                startThreads().switchView(channel, menu);
            } else {
                MainMenu menu = (MainMenu) startNewManager;
                menu.reset();
                menu.onSelect(menu.currentSlot());
                startThreads().switchView(channel, menu);
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * The menu is shown only if it is not already current. The input event is dispatched before
     * the prefix is appended, e.g. channel "team" adds "/team: ".
     */
    public final void switchView(String channel, MainMenu sm) {
        try {
            Channels.activeChannel = channel;
            sm.tabBar.select(1);
            sm.refresh();
            if (current != null && !current.equals(sm)) {
                startThreads().showMenu(sm);
            }
            sm.nameInput.dispatch(new UiEvent(-1001, 0, 0, 0, 0, null, null), sm.nameInput.width, 0);
            sm.nameInput.appendText("/" + channel + ": ");
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void onUnitPosition(Packet packet) {
        try {
            // moving a unit may change the camera; restore it afterwards
            MapObject savedCamera = camera;
            Player p = findPlayerIncludingSelf(packet.input.input.readInt());
            if (p != null) {
                p.setPosition(packet.input.input.readShort(),
                        packet.input.input.readShort());
                // Only a real move clears the kind-9 carried item and the turn state.
                if (p.hasMoved()) {
                    if (p.carried != null && p.carried.item.kind == 9) {
                        p.tempItem = null;
                    }
                    clearTurnState();
                }
                camera = savedCamera;
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void onUnitAction(Packet packet) {
        try {
            Player p = findPlayerIncludingSelf(packet.input.input.readInt());
            if (p != null) p.stance = packet.input.input.readByte();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void rebuildGroups() {
        try {
            // drop the old turn markers (112 = start, 113 = end) before placing new ones
            for (int i = 0; i < cityList.size(); i++) {
                Creature2 k = (Creature2) cityList.elementAt(i);
                // Walks backward so removing a marker does not skip the next one.
                for (int j = k.behaviors.size() - 1; j >= 0; j--) {
                    Effect ef = (Effect) k.behaviors.get(j);
                    if (ef.type == 112 ||
                            ef.type == 113) {
                        k.behaviors.remove(ef);
                    }
                }
            }
            Section g = getCurrentSection();
            if (g == null) return;
            // A negative phase marks the section itself as starting.
            if (actionPhase < 0) {
                Creature2 en = findSlotById(g.id);
                if (en != null) {
                    en.behaviors.addElement(new Effect(112, 0, 0, -1));
                }
                return;
            }
            // Inside the slot list, the current entry gets the start marker, but only when its id
            // is positive. Past the end, the section gets the end marker.
            if (actionPhase < g.slotsList.size()) {
                Location l = getCurrentEntry();
                if (l != null && l.id > 0) {
                    Creature2 en = findSlotById(l.id);
                    if (en != null) {
                        en.behaviors.addElement(new Effect(112, 0, 0, -1));
                    }
                }
            } else {
                Creature2 en = findSlotById(g.id);
                if (en == null) return;
                en.behaviors.addElement(new Effect(113, 0, 0, -1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The packet is a type byte and a baseId byte, followed by a layout that depends on the type.
     * Each case must read exactly its own fields. A negative baseId clears that slot. A type with
     * no case (5, or anything above 11) reads nothing and only refreshes activeSlot.
     */
    public final void onEffectUpdate(Packet packet) {
        try {
            byte type = packet.input.input.readByte();
            byte baseId = packet.input.input.readByte();

            Label2 lbl = null;
            switch (type) {
                case 0:
                    if (baseId < 0) {
                        abilityA = null;
                    } else {
                        if (abilityA == null) {
                            // The Strings.nE effect shows only when the slot was empty before this
                            // update. Replacing an existing label does not show it.
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }

                        lbl = new Label2(type);
                        lbl.slot = baseId;
                        lbl.x = packet.input.input.readShort();
                        lbl.y = packet.input.input.readShort();
                        lbl.width = packet.input.input.readShort();
                        lbl.height = packet.input.input.readShort();
                        lbl.offsetX = packet.input.input.readShort();
                        lbl.offsetY = packet.input.input.readShort();
                        lbl.shift = packet.input.input.readShort();
                        lbl.kind = packet.input.input.readShort();
                        lbl.textA = packet.input.readString();
                        lbl.textB = packet.input.readString();
                        lbl.textC = packet.input.readString();
                        abilityA = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    // ChatBox.mode follows the last type that left a label in place. Clearing a
                    // slot does not change the mode.
                    if (abilityA != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
                case 1:
                    if (baseId <= -1) {
                        abilityB = null;
                    } else {
                        if (abilityB == null) {
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(type);
                        lbl.slot = baseId;
                        lbl.x = packet.input.input.readByte();
                        lbl.height = packet.input.input.readShort();
                        lbl.offsetX = packet.input.input.readShort();
                        lbl.offsetY = packet.input.input.readShort();
                        lbl.shift = packet.input.input.readShort();

                        lbl.textC = packet.input.readString();
                        abilityB = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    if (abilityB != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
                case 2:
                    if (baseId <= -1) {
                        abilityE = null;
                    } else {
                        if (abilityE == null) {
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        lbl.x = packet.input.input.readByte();
                        lbl.kind = packet.input.input.readByte();
                        abilityE = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    if (abilityE != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
                case 3:
                    if (baseId <= -1) {
                        abilityC = null;
                    } else {
                        if (abilityC == null) {
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        // Types 3, 4 and 6–10 read through packet.input's own unsigned readers,
                        // not the raw stream used by the other types.
                        lbl.x = packet.input.readUnsignedByte();
                        lbl.kind = packet.input.readUnsignedByte();
                        abilityC = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    if (abilityC != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
                case 4:
                    if (baseId <= -1) {
                        abilityD = null;
                    } else {
                        if (abilityD == null) {
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        lbl.x = packet.input.readUnsignedByte();
                        lbl.kind = packet.input.readUnsignedByte();
                        abilityD = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    if (abilityD != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
                // Types 6 to 10 all share bootSlot, so a later one replaces the label of an
                // earlier one.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (baseId <= -1) {
                        bootSlot = null;
                    } else {
                        if (bootSlot == null) {
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        lbl.slot = baseId;
                        lbl.x = packet.input.readUnsignedByte();
                        lbl.kind = packet.input.readUnsignedByte();
                        bootSlot = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    if (bootSlot != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
                case 11:
                    if (baseId <= -1) {
                        gloveSlot = null;
                    } else {
                        if (gloveSlot == null) {
                            FloatingText.addEffectAt(Strings.nE, Player.current(),
                                    Player.current().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        // Type 11 reads kind before x, the reverse of types 2–10. offsetX is not
                        // sent and is fixed at -1.
                        lbl.kind = packet.input.input.readByte();
                        lbl.x = packet.input.input.readByte();
                        lbl.width = packet.input.input.readShort();
                        lbl.y = packet.input.input.readShort();
                        lbl.offsetX = -1;
                        lbl.slot = baseId;
                        gloveSlot = lbl;

                        if (lbl.isVisible()) {
                            FloatingText.addEffect(Strings.hu, Player.current(),
                                    Player.current().posY + 20, 14);
                        }
                    }
                    if (gloveSlot != null) {
                        ChatBox.mode = type;
                        activeSlot.setActive(true);
                    }
                    break;
            }
            activeSlot.refresh();
        } catch (Exception e) {
        }
    }

}
