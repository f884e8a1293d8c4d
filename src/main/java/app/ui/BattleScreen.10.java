package app.ui;

import java.io.IOException;
import java.util.Vector;

/**
 * A screen that applies incoming packets to units, monsters, effects, dialogs and prompts. Most
 * handlers catch and log every exception, so a malformed packet never escapes.
 */
public final class BattleScreen extends ScreenManager {

    /**
     * This is shared by every prompt handler below, and each new prompt overwrites it. Only the
     * latest prompt's text is kept for the button responses.
     */
    private static String headerText = "";
    private static int pendingDialogId;
    public static int autoTimer;
    public static long timestamp;
    public static short[][] valueTable;
    public static int selectedMode;

    private static BattleScreen instance = null;

    public Vector entities = new Vector();

    public BarrierSet map;
    public Vector groups;
    public Vector pending;
    public int counter;

    public short viewWidth;
    public short barHeight;
    public Vector buttons = new Vector();
    public Vector cityList = new Vector();
    public Vector debris;
    public Vector cachedList;
    public Vector buffer = new Vector();

    public LayoutGroup bottomMenu;
    public Button[] slots = new Button[4];
    private Button currentSlot2;
    public Button selected4;
    public boolean actionPending;
    public int menuIndex;

    public Sprite3 camera;

    public SkillList chatFilter = new SkillList();

    public Overlay overlayTop;
    public Overlay overlayBottom;
    public Overlay overlayLeft;
    public Overlay overlayRight;

    public boolean closing;

    private int cooldown2;
    private int cooldownB;
    private int cooldownC;
    private int bonusTimer = 1000;
    public int tickCount = 0;

    public long elapsedTime;
    public int scrollX;
    public int scrollY;
    public int scrollTargetX;
    public int scrollTargetY;
    public int scrollStep;
    public int lastMarker = Integer.MIN_VALUE;
    public boolean flagPending;
    public boolean refreshPending;
    public boolean redrawPending;

    public long startTime;
    public long endTime;
    public short gridWidth;
    public short gridHeight;
    public int gridColumn;
    public int gridRow;

    private String levelName = "";
    public boolean disposed;
    private byte pendingMode;
    public byte faction;
    public Sprite3 foregroundImage;
    private Button activeSlot2;
    public int displayTicks;
    public Vector activeStack;
    public LayoutGroup activeMenu;
    private int fadeSteps = 0;
    private int maxRetries = 5;

    public boolean isBusy = false;

    /**
     * Sums the counts of all kind-176 inventory items and returns 1 when the total is at least 2,
     * otherwise 0. For example, slots holding 1 and 3 give 4, which returns 1. Any exception
     * during the scan returns 0, because `result` is only set after the loop. The kind-160 check
     * does not affect the result.
     */
    public static int countStackedItems() {
        int result = 0;
        try {
            int type = 0;
            for (int i = 0; i < Player.getInstance().inventory.length; i++) {

                if (Player.getInstance().inventory[i] != null) {

                    if (Player.getInstance().inventory[i].kind == 176) {
                        type += Player.getInstance().inventory[i].getCount();
                    }

                    if (Player.getInstance().inventory[i].kind == 160 && !Player.getInstance().inventory[i].equipped) {
                        Player.getInstance();

                    }
                }
            }
            if (type >= 2) {
                result += 1;
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Returns the first non-null slot, scanning from slot 0, whose kind equals `type`. It returns
     * null if no slot matches or the scan throws.
     */
    private static Item3 findByType(int type) {
        try {
            Vector matches = new Vector();

            for (int i = 0; i < Player.getInstance().inventory.length; i++) {

                if (Player.getInstance().inventory[i] != null)


                {
                    if (Player.getInstance().inventory[i].kind == type) {
                        return Player.getInstance().inventory[i];
                    }
                }
            }
            return null;
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Nothing happens while `cooldown2` is above zero or the player is stunned. When stunned, a
     * true `notify` reloads the player instead.
     */
    public final void updateState(boolean notify) {
        if (!Player.getInstance().isStunned()) {
            if (cooldown2 <= 0 && !Player.getInstance().isStunned()) {
                if (Player.getInstance().isReady()) {

                    // Item 724 is preferred. The 826 medkit is sent only when 724 is absent and
                    // the medkit count is above zero, and using it clears `notify` so the closing
                    // prompt is skipped.
                    Item3 item = findByType(724);
                    if (item == null) {
                        Item3 medkit = findByType(826);
                        if (medkit != null && medkit.getCount() > 0) {
                            sendRequest(medkit);
                            notify = false;
                        }
                    }
                    if (item != null) {
                        // The cooldown is set before the request goes out. `flush` runs only while
                        // hp is below `maxHp`.
                        cooldown2 = 50;
                        sendRequest(item);
                        if (Player.getInstance().hp < Player.getInstance().maxHp) {
                            Controller.getInstance().flush();

                        }
                    } else if (notify) {
                        Game2.closeAll();
                        Game2.getInstance().screens.addButton(CharacterNames.textPT, 2003, this);
                    }
                }
            }
        } else if (notify) {
            Player.getInstance().reload();
        }
    }

    public final void handleMenuOpen(Packet packet) {
        try {
            // The dialog id is read before the label text and kept for the response to buttons
            // 2301/2300. An `IOException` after this read leaves the id updated with no button
            // shown.
            pendingDialogId = packet.input.stream.readInt();
            Game2.getInstance().screens.addLabeledButton(packet.input.readString(), CharacterNames.notice, 2301, 2300, this);
        } catch (IOException ex) {
        }
    }

    /**
     * The packet order is unit id, effect id, int, long, int, then an optional boolean. If the
     * stream ends before the boolean, `hidden` keeps its default and the effect is still applied.
     */
    public final void handleAddBuff(Packet packet) {
        try {
            Player unit = findPlayerIncludingSelf(packet.input.stream.readInt());
            if (unit != null) {
                short id = packet.input.stream.readShort();
                ItemDef def = Game2.getInstance().itemDefs[id];

                StatusEffect effect = new StatusEffect(id, packet.input.stream.readInt(), packet.input.stream.readLong(), packet.input.stream.readInt(), unit);
                try {
                    effect.hidden = packet.input.stream.readBoolean();
                } catch (Exception ex) {
                }

                // This runs before `addEffect`. It removes at most one existing effect, the first
                // one with the same def type and the same hidden flag, so a visible and a hidden
                // effect of one type can coexist.
                for (int i = 0; i < unit.effects.size(); i++) {
                    StatusEffect existing = (StatusEffect) unit.effects.elementAt(i);
                    if (existing.getDef().type == def.type && existing.hidden == effect.hidden) {

                        unit.effects.remove(i);
                        break;

                    }
                }
                unit.addEffect(effect);
                // Def types 6, 7 and 0 clear `cooldown2`, `cooldownB` and `cooldownC`. For type 6
                // this lets the next `updateState` act at once instead of waiting out the 50 it
                // sets.
                if (effect.getDef().type == 6) {
                    cooldown2 = 0;
                }
                if (effect.getDef().type == 7) {
                    cooldownB = 0;
                }
                if (effect.getDef().type == 0) {
                    cooldownC = 0;
                }

                if (effect.type == 59) {
                    unit.y -= 20;
                }

                if (unit.isLocal()) {
                    if (unit.activeSpell == null) {
                        // The bounds are inclusive: effect types 122 through 130 press 66, only
                        // for the local unit with no active spell, and only while the controller
                        // is not enabled.
                        if (effect.type >= 122 && effect.type <= 130) {

                            Controller controller = Controller.getInstance();
                            if (!controller.enabled) {
                                controller.press(66);
                            }

                        }
                    }


                }
                // Type 131 creates a ghost at the unit's position with the unit's faction. Every
                // shadow in `buttons` owned by the unit, and its link target, is repointed to the
                // ghost.
                if (effect.type == 131) {
                    unit.ghost = new Player();
                    unit.ghost.faction = unit.faction;
                    unit.ghost.setPosition(unit.x, unit.y);
                    // This inner catch ends the repointing loop quietly if an element is not a
                    // `Player`. The buff itself is already added by then.
                    try {
                        for (int i = 0; i < buttons.size(); i++) {
                            Player player = (Player) buttons.get(i);
                            if (player.shadow != null && player.shadow.owner.equals(unit)) {
                                player.shadow.owner = unit.ghost;
                                if (player.shadow.link != null) {
                                    player.shadow.link.target = unit.ghost;
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    /**
     * The match is on the effect's own type, not its def type, and only the first match is
     * removed. An unknown unit returns without logging.
     */
    public final void handleRemoveBuff(Packet packet) {
        try {
            Player unit = findPlayerIncludingSelf(packet.input.stream.readInt());

            if (unit == null) {
                return;
            }

            short type = packet.input.stream.readShort();

            for (int i = 0; i < unit.effects.size(); i++) {
                if (((StatusEffect) unit.effects.elementAt(i)).type == type) {

                    unit.effects.remove(i);
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    /**
     * Unlike the player version, there is no hidden flag: any effect with the same def type is
     * replaced.
     */
    public final void handleAddEntry(Packet packet) {
        try {
            Monster monster = findMonsterById(packet.input.stream.readShort());

            short id = packet.input.stream.readShort();
            ItemDef def = Game2.getInstance().itemDefs[id];

            for (int i = 0; i < monster.statusEffects.size(); i++) {
                if (((StatusEffect) monster.statusEffects.elementAt(i)).getDef().type == def.type) {
                    monster.statusEffects.remove(i);
                    break;
                }

            }

            StatusEffect effect = new StatusEffect(id, packet.input.stream.readInt(), packet.input.stream.readLong(), packet.input.stream.readInt(), monster);
            monster.statusEffects.add(effect);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleSetAction(Packet packet) {
        try {
            // The monster id is always consumed. The amount and slot are read only when a
            // `TargetSelector` is selected.
            Monster monster = findMonsterById(packet.input.stream.readShort());
            if (startThreads().selected2 != null && startThreads().selected2 instanceof TargetSelector) {
                TargetSelector label = (TargetSelector) startThreads().selected2;
                label.amount = packet.input.stream.readInt();
                label.slotIndex = packet.input.stream.readShort();
                label.attach(monster);
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleSetState(Packet packet) {
        try {
            findMonsterById(packet.input.stream.readShort()).mode = 4;
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    /**
     * Section -1 reads the tab header, -2 the footer, and any other value indexes `npc.lines`. An
     * index outside that list throws, is logged, and no dialog opens.
     */
    public final void handleLoadChat(Packet packet) {
        try {
            byte section = packet.input.stream.readByte();
            ChatTab npc = getCurrentSection();
            Vector lines = new Vector();
            String[] entries;
            if (section == -1) {
                entries = ErrorLog.split(npc.header, "\\n");
            } else if (section == -2) {
                entries = ErrorLog.split(npc.footer, "\\n");
            } else {
                entries = ErrorLog.split(((Location) npc.lines.elementAt(section)).text, "\\n");

            }

            for (int i = 0; i < entries.length; i++) {
                // A line of the form "id@text" is spoken by the creature whose template id is
                // `id`, and a line without '@' is spoken by the player. Only `parts[1]` is used,
                // so "5@a@b" shows just "a". A non-numeric id makes `Short.parseShort` throw and
                // drops the whole dialog.
                String[] parts = entries[i].split("@");
                String text;
                if (parts.length == 1) {
                    // The placeholders are replaced in this order: # name, $ title, then * & ^ % ~
                    // from the lists at the player's rank index, and _ from the first entry of
                    // `textListUb`. For example, "Hi #" becomes "Hi " followed by the player's
                    // name.
                    text = entries[i].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rankIndex]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rankIndex]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rankIndex]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rankIndex]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rankIndex]).replaceAll("\\_", CharacterNames.textListUb[0]);
                    lines.addElement(new TextEntry(Player.getInstance().iconId, text, (byte) 1, Player.getInstance().name));

                } else {
                    text = parts[1].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rankIndex]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rankIndex]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rankIndex]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rankIndex]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rankIndex]).replaceAll("\\_", CharacterNames.textListUb[0]);

                    Creature2 creature = new Creature2((byte) 0, Short.parseShort(parts[0]), 0, 0);

                    lines.addElement(new TextEntry(creature.getTemplate().icons[0], text, creature.getTemplate().iconIndex));
                }
            }
            push(new TextDialog2(this, lines, section));

        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleSetTradeText(Packet packet) {
        try {
            Vector entries = new Vector();
            String[] parts = ErrorLog.split(packet.input.readString(), "\\n");
            for (int i = 0; i < parts.length; i++) {
                String[] components = parts[i].split("@");
                String text;
                if (components.length == 1) {
                    text = parts[i].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rankIndex]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rankIndex]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rankIndex]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rankIndex]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rankIndex]).replaceAll("\\_", CharacterNames.textListUb[0]);
                    entries.addElement(new TextEntry(Player.getInstance().iconId, text, (byte) 1, Player.getInstance().name));
                } else {
                    text = components[1].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rankIndex]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rankIndex]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rankIndex]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rankIndex]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rankIndex]).replaceAll("\\_", CharacterNames.textListUb[0]);

                    Creature2 monster = new Creature2((byte) 0, Short.parseShort(components[0]), 0, 0);

                    entries.addElement(new TextEntry(monster.getTemplate().icons[0], text, monster.getTemplate().iconIndex));
                }
            }
            // The text block comes first in the packet, followed by the selected id (short) and
            // the two anchor bytes. Reading them in any other order misaligns the fields.
            TextDialog2 dialog = new TextDialog2(this, entries, -1);
            dialog.selectedId = packet.input.stream.readShort();
            dialog.anchorX = packet.input.stream.readByte();
            dialog.anchorY = packet.input.stream.readByte();
            dialog.selectMode = true;
            push(dialog);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public static void handleClearIcons(Packet packet) {
        try {
            Scene layout = startThreads().current;
            if (layout instanceof TradeScreen) {
                ((TradeScreen) layout).close();
            } else if (layout instanceof MenuScreen) {
                ((MenuScreen) layout).close();
            }

            // The count is a signed byte, so a value above 127 reads as negative and nothing is
            // cleared. Slots cleared before an out-of-range index throws stay cleared.
            int count = packet.input.stream.readByte();
            for (int i = 0; i < count; i++) {
                int index = packet.input.stream.readShort();
                Player.getInstance().inventory[index] = null;
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    /**
     * A missing unit throws on the next line and is logged. The 1000 reset of `bonusTimer` is then
     * skipped.
     */
    public final void handleSetStatus(Packet packet) {
        try {
            int id = packet.input.stream.readInt();
            Player unit = findPlayerIncludingSelf(id);
            unit.pendingTarget = -1;
            bonusTimer = 1000;
            if (unit.isLocal()) {
                // The loop walks the stack from the top down, so indices below the current one
                // stay valid if `close` removes the entry. `updateCurrent` runs once after every
                // progress bar is handled.
                for (int i = startThreads().stack.size() - 1; i >= 0; i--) {
                    Scene layout = (Scene) startThreads().stack.get(i);
                    if (layout instanceof ProgressBarScreen) {
                        ((ProgressBarScreen) layout).close();
                    }

                }
                startThreads().updateCurrent();
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleRemoveEntry(Packet packet) {
        try {
            Monster monster = findMonsterById(packet.input.stream.readShort());
            short type = packet.input.stream.readShort();
            for (int i = 0; i < monster.statusEffects.size(); i++) {
                if (((StatusEffect) monster.statusEffects.elementAt(i)).type == type) {
                    monster.statusEffects.remove(i);
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    /**
     * Field order is hp, mp, maxHp, maxMp, and stats are refreshed only after all four are set.
     */
    public final void handleUpdateStats(Packet packet) {
        try {
            Player unit = findPlayerIncludingSelf(packet.input.stream.readInt());
            unit.hp = packet.input.stream.readInt();
            unit.mp = packet.input.stream.readInt();
            unit.maxHp = packet.input.stream.readInt();
            unit.maxMp = packet.input.stream.readInt();
            unit.refreshStats();

            // For the local unit, this clears the busy flag and releases 53 unless the controller
            // is enabled.
            if (unit.isLocal()) {
                startThreads().isBusy = false;
                Controller controller = Controller.getInstance();
                if (!controller.enabled) {
                    controller.release(53);
                }
            }

            Scene layout = startThreads().current;
            if (layout instanceof QuitDialog) {
                ((QuitDialog) layout).close();
            }

            // `pendingFlag` is one-shot: it is applied to `Achievements` once and then cleared.
            if (Player.getInstance().pendingFlag) {
                Achievements.getInstance().setEnabled(Player.getInstance().pendingFlag);
                Player.getInstance().pendingFlag = false;
            }
        }

        catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleClearTarget(Packet packet) {
        try {
            Player unit = findPlayerById(packet.input.stream.readInt());

            if (unit == null) {
                return;
            }

            // Pending data is read from the packet before the pending move is cleared. An unknown
            // unit returns before any data is read.
            Player.setPendingData(packet, unit.updateData);

            unit.pendingMove = null;
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public static void sendNotice(String text) {
        try {
            Packet packet = new Packet((byte) 41);
            packet.writeString(text);
            packet.flushIfConnected();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    public static void showMessage(String text) {
        try {
            RecipientPickerScreen layout = new RecipientPickerScreen(startThreads());
            layout.setBody(text);
            startThreads().push(layout);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    public static void sendChat(String text) {
        try {
            Packet packet = new Packet((byte) 79);
            packet.writeString(text);
            packet.flushIfConnected();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    /**
     * Whispering to one's own name opens the local board and sends no packet.
     */
    public final void startWhisperChat(String name) {
        try {
            if (Player.getInstance().name.equals(name)) {
                push(new Board(this, Player.getInstance(), startThreads().entries));
                return;
            }

            Packet packet = new Packet((byte) 34);
            packet.writeString(name);
            packet.flushIfConnected();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    public static void sendFriendRequest(String text) {
        try {
            Packet packet = new Packet((byte) 39);
            packet.writeString(text);
            packet.flushIfConnected();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

    }

    public final void handleFriendList(Packet packet) {
        try {
            // The list is cleared before reading. A packet that fails partway leaves only the
            // entries read so far. Each record is rank byte, type byte, hp short, then name.
            chatFilter.skills.clear();

            chatFilter.showAll = packet.input.stream.readBoolean();
            int count = packet.input.readCount();
            for (int i = 0; i < count; i++) {
                UnitData data = new UnitData();
                data.rank = packet.input.stream.readByte();
                data.typeIndex = packet.input.stream.readByte();
                data.hp = packet.input.stream.readShort();
                data.unitName = packet.input.readString();

                chatFilter.skills.addElement(data);
            }

            Scene layout = current;
            if (layout instanceof FriendsScreen) {
                ((FriendsScreen) layout).refreshAll();
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void clearFriendList() {
        try {
            chatFilter.skills.clear();
            chatFilter.showAll = false;

            Scene layout = current;
            if (layout instanceof FriendsScreen) {
                ((FriendsScreen) layout).refreshAll();
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleShowText(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (activeStack.lastElement() != null && ((Projectile) activeStack.lastElement()).owner.typeCode == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            // With config flag 38 set, the invite is shown only as a notification, with no accept
            // or decline buttons.
            if (!GameConfig.getInstance().isFlagSet(38)) {
                Game2.getInstance().screens.addLabeledButton(headerText + CharacterNames.inviteConfirm, CharacterNames.notice, 2997, 2996, this);
            } else {
                Game2.getInstance().screens.notifyMessage(ErrorLog.format(CharacterNames.blockedInvite, headerText), 0xFFFFF600);
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleShowDialog(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (activeStack.lastElement() != null && ((Projectile) activeStack.lastElement()).owner.typeCode == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            Game2.getInstance().screens.addLabeledButton(headerText + CharacterNames.inviteConfirm2, CharacterNames.notice, 2993, 2992, this);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleTimeInfo(Packet packet) {
        try {
            long value1 = packet.input.stream.readLong();
            long highLatency = packet.input.stream.readLong();
            long highHealth = packet.input.stream.readLong();

            // Both times are in milliseconds and divided by 1000 before formatting, so 90000
            // becomes 90. The int cast wraps for values past `Integer.MAX_VALUE` seconds.
            String nameLevel = CharacterNames.startLabel + ErrorLog.formatTime((int) (value1 / 1000L));
            nameLevel += CharacterNames.endLabel + ErrorLog.formatTime((int) (highLatency / 1000L));
            // A start value later than the end value shows the finished label. Otherwise the third
            // value is shown as remaining.
            if (value1 > highLatency) {
                nameLevel += CharacterNames.finishedLabel;
            } else {
                nameLevel += CharacterNames.remainingLabel + ErrorLog.formatNumber(highHealth);
            }

            levelName = nameLevel;
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleForwardPacket(Packet packet) {
        try {
            Player unit = findPlayerIncludingSelf(packet.input.stream.readInt());
            if (unit != null) {
                unit.readUpdate(packet);
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public static void handleUpdateTimer(Packet packet) {
        try {
            short timeID = packet.input.stream.readShort();
            long time = packet.input.stream.readLong();
            // Only the first entry with a matching key is updated, and an unmatched id is ignored.
            for (int i = 0; i < startThreads().entries.length; i++) {
                if (startThreads().entries[i].key == timeID) {
                    startThreads().entries[i].expiresAt = time;
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleQueryBanner(Packet packet) {
        try {
            headerText = packet.input.readString();
            Game2.getInstance().screens.addLabeledButton(headerText + CharacterNames.requestLabel, CharacterNames.notice, 2989, 2990, this);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleStatusMessage(Packet packet) {
        try {
            // With config flag 32 set, the packet body is not read at all.
            if (!GameConfig.getInstance().isFlagSet(32)) {
                headerText = packet.input.readString();
                short itemID = packet.input.stream.readShort();
                int quantity = packet.input.stream.readInt();
                Game2.getInstance().screens.addLabeledButton(headerText + CharacterNames.textPt + Game2.getInstance().getItemName(itemID) + CharacterNames.countLabel + ErrorLog.formatNumber(quantity) + CharacterNames.textJC, CharacterNames.notice, 2987, 2988, this);
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleSkillMessage(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (activeStack.lastElement() != null && ((Projectile) activeStack.lastElement()).owner.typeCode == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            String className = packet.input.readString();
            byte mountIndex = packet.input.stream.readByte();
            String mountName = "";
            // Only indices 3, 4 and 5 map to a name; any other value leaves the name empty.
            if (mountIndex == 5) {
                mountName = CharacterNames.godOfDestruction;
            } else if (mountIndex == 4) {
                mountName = CharacterNames.angel;
            } else if (mountIndex == 3) {
                mountName = CharacterNames.creatorGod;
            }

            Game2.getInstance().screens.addLabeledButton(headerText + CharacterNames.jobPrefix + mountName + CharacterNames.jobInfix + className + CharacterNames.jobSuffix, CharacterNames.notice, 2985, 2986, this);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleSetFlag(Packet packet) {
        try {
            Player unit = findPlayerIncludingSelf(packet.input.stream.readInt());
            if (unit != null) {
                unit.hidden = packet.input.stream.readBoolean();
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleNoticeMessage(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (activeStack.lastElement() != null && ((Projectile) activeStack.lastElement()).owner.typeCode == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            Game2.getInstance().screens.addLabeledButton(headerText + CharacterNames.textQE, CharacterNames.notice, 2890, 2891, this);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    /**
     * Both roles are set first. The camera then moves to whichever unit is outside the local
     * faction. If neither unit is in the local faction, only the roles change.
     */
    public final void handleSwapTarget(Packet packet) {
        Player unit2;
        Player unit1;
        try {
            unit1 = findPlayerIncludingSelf(packet.input.stream.readInt());
            unit1.role = packet.input.stream.readByte();

            unit2 = findPlayerIncludingSelf(packet.input.stream.readInt());
            unit2.role = packet.input.stream.readByte();
            if (unit1.faction != Player.getInstance().faction) {
                if (unit2.faction == Player.getInstance().faction) {
                    unit2.opponentFaction = unit1.faction;
                    Game2.getInstance().screens.notifyMessage(unit1.name + CharacterNames.swapSuffix, 0xFFFFF600);
                    camera = unit1;
                    actionPending = true;

                }
            } else {
                unit1.opponentFaction = unit2.faction;
                Game2.getInstance().screens.notifyMessage(unit2.name + CharacterNames.swapSuffix, 0xFFFFF600);
                camera = unit2;
                actionPending = true;
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

    public final void handleDuelRequest(Packet packet) {
        try {
            Player unit1 = findPlayerIncludingSelf(packet.input.stream.readInt());
            Player unit2 = findPlayerIncludingSelf(packet.input.stream.readInt());

            // When `unit1` is foreign, it is marked challenged rather than given an opponent
            // faction.
            if (unit1.faction != Player.getInstance().faction) {
                if (unit2.faction == Player.getInstance().faction) {
                    unit1.challenged = true;
                    String msg = unit1.name + CharacterNames.acceptSuffix;
                    Channels.post(9, CharacterNames.notice, msg);
                    Game2.getInstance().screens.notifyMessage(msg, 0xFFFFF600);

                    // The message is still posted, but while achievements are enabled, flag 35 is
                    // set, and the session is not ready, the camera stays where it is.
                    if (Achievements.getInstance().enabled && GameConfig.getInstance().isFlagSet(35) && !startThreads().isSessionReady()) {
                        return;
                    }

                    camera = unit1;
                    actionPending = true;
                }

            } else {
                unit1.opponentFaction = unit2.faction;
                String msg = CharacterNames.acceptPrefix + unit2.name + ".";

                Channels.post(9, CharacterNames.notice, msg);
                Game2.getInstance().screens.notifyMessage(msg, 0xFFFFF600);

                if (Achievements.getInstance().enabled && GameConfig.getInstance().isFlagSet(35) && !startThreads().isSessionReady()) {
                    return;
                }

                camera = unit2;
                actionPending = true;
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }

}
