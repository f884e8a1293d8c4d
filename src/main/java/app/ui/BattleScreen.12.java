package app.ui;

import java.util.Objects;
import java.util.Vector;

/**
 * This holds battle state and handles incoming battle packets. Each handler catches its own
 * exceptions, so a malformed packet can leave fields read before the failure already applied.
 */
public final class BattleScreen extends ScreenManager {
    public static boolean active;
    public static int tick;
    public static long lastTick;
    public static int frame;
    private static BattleScreen instance = null;
    public Hud hud;
    public Vector players = new Vector<>();
    public Vector npcs;
    public Vector drops;
    public int score;
    public short currentForm;
    public short speed = 4;
    public Vector monsters = new Vector<>();
    public Vector creatures = new Vector<>();
    public Vector pendingHits = new Vector<>();
    public Vector buffs;
    public Vector effects;
    public Vector groundItems = new Vector<>();
    public Vector projectiles = new Vector<>();
    public ProgressBar leftBar;
    public ProgressBar rightBar;
    private Sprite background;
    public ChatBox chatBox;
    private ActionBar actionBar;
    public boolean ready;
    public int layer;
    public Entity target;
    public int stageId;
    public int phase;
    public int remainingTime;
    public BattleSummary summary;
    private int lockTimer = 1000;
    private byte direction;
    public int gold;
    public Vector rewards;
    public Vector messages = new Vector<>();
    public int messageIndex = 0;
    public Sprite foreground;
    private Sprite overlay;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int scrollSpeed;
    public long startTime;
    public short[] layout;
    public int selectedIndex;
    public int maxFrames = 30;
    private int focusIndex = -1;
    public int comboCount;
    public long comboTime;
    public long lastHitTime;
    public Vector queuedHits;
    public Vector hitTexts;
    public Vector damageTexts;
    public Vector sentHits;
    public ProgressBar bossBar;
    public ProgressBar playerBar;
    private Sprite shadow;
    private int shakeTime;
    private int lastPhase = Integer.MIN_VALUE;
    private Vector pendingPackets = new Vector<>();
    public long eventEndTime;
    private TutorialGuide tutorial;

    public final void mapInfoPacket(Packet packet) {
        try {
            if (!(current instanceof MapView)) {
                return;
            }
            MapView mapView = (MapView) current;
            try {
                short count = packet.input.readShort();
                // This stores originX on the shared instance, not on the map view.
                getInstance().originX = packet.input.readShort();
                mapView.currentIndex = packet.input.readShort();
                Location[] locations = new Location[count];
                for (int i = 0; i < locations.length; i++) {
                    locations[i] = new Location();
                }
                short total = packet.input.readShort();
                for (int i = 0; i < total; i++) {
                    // The index is read before the value because Java evaluates the array index
                    // before the right-hand side. An index outside 0..count-1 throws, which aborts
                    // the whole packet.
                    locations[packet.input.readShort()].value = packet.input.readShort();
                }
                // The new array is installed only after every pair has parsed. A truncated or
                // out-of-range packet therefore leaves the previous locations in place.
                mapView.locations = locations;
                mapView.refresh();
                return;
            } catch (Exception e) {
                MathUtil.logError(e);
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    public final void playerStatus2Packet(Packet packet) {
        try {
            ChatBox.mode = 5;
            chatBox.setOpen(false);
            // The old phase must be captured before it is overwritten by the read below.
            int previousPhase = this.phase;
            // The stage id is a signed short, the phase a signed byte (so -1 is possible), and the
            // remaining time an unsigned short.
            this.stageId = packet.input.reader.readShort();
            this.phase = packet.input.reader.readByte();
            remainingTime = packet.input.reader.readUnsignedShort();
            refreshStageInfo();
            // Popups and warnings fire only when the phase actually changes. A repeated status
            // packet for the same phase just refreshes the screens.
            if (previousPhase != this.phase) {
                ItemGroup group;
                // A phase at or past the group's entry count means the stage is finished. With no
                // group, this falls through to the start and progress branches.
                if ((group = currentGroup()) != null && this.phase >= group.entries.size()) {
                    BattleWarning warning;
                    if (Engine.getInstance().currentScreen instanceof BattleScreen && !(warning = BattleWarning.getInstance()).dismissed) {
                        warning.show(22);
                    }
                    TextPopup.show(CharacterNames.stageClearedText, Player.getInstance(), Player.getInstance().height + 20, 14);
                    if (this.stageId == 3) {
                        Achievements.getInstance().setEnabled(false);
                        target = null;
                    }
                } else if (this.phase == 0) {
                    BattleWarning warning;
                    if (Engine.getInstance().currentScreen instanceof BattleScreen && !(warning = BattleWarning.getInstance()).dismissed) {
                        warning.show(21);
                    }
                    TextPopup.show(CharacterNames.stageStartText, Player.getInstance(), Player.getInstance().height + 20, 14, -48128, -3089954);
                } else {
                    BattleWarning warning;
                    if (Engine.getInstance().currentScreen instanceof BattleScreen && !(warning = BattleWarning.getInstance()).dismissed) {
                        warning.show(9);
                    }
                    Player.getInstance().effects.addElement(new Effect(105, 0, 0, 2));
                }
            }
            Scene scene;
            if ((scene = current) instanceof ActionScreen) {
                ActionScreen actionScreen;
                (actionScreen = (ActionScreen) scene).reload();
                actionScreen.layout();
            }
            chatBox.refresh();
            if (MainGame.instance().desktopLauncher != null) {
                int stage = this.stageId;
                Objects.requireNonNull(Engine.getInstance());
                if (stage == 17 && this.phase == -1) {
                    MainGame.instance();
                    new StringBuilder().append(Engine.getInstance().playerName);
                    Engine.getInstance();
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * Returns null when stageId is at or past the end of the group table. A negative stageId
     * throws, which is logged and also yields null.
     */
    public final ItemGroup currentGroup() {
        try {
            if (stageId >= Engine.getInstance().itemGroups.length) {
                return null;
            }
            return Engine.getInstance().itemGroups[getInstance().stageId];
        } catch (Exception e) {
            MathUtil.logError(e);
            return null;
        }
    }

    /**
     * Returns null when there is no group, the player is below the group's required level, or the
     * phase is outside 0..entries-1.
     */
    public final GroupEntry getCurrentEntry() {
        try {
            ItemGroup group;
            if ((group = currentGroup()) == null || Player.getInstance().getLevel() < group.requiredLevel || getInstance().phase < 0 || getInstance().phase >= group.entries.size()) {
                return null;
            }
            return (GroupEntry) group.entries.elementAt(getInstance().phase);
        } catch (Exception e) {
            MathUtil.logError(e);
            return null;
        }
    }

    /**
     * Packet -8 carries the monster id as a short.
     */
    private static void sendMonsterSelect(Monster monster) {
        try {
            Packet packet;
            (packet = new Packet((byte) -8)).writeShort(monster.id);
            packet.send();
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void performAction(Action action, boolean ignoreEntry) {
        Player.getInstance().stopAction();
        GroupEntry entry = getInstance().getCurrentEntry();
        currentGroup();
        // When ignoreEntry is set, the entry checks are skipped and the action is stored directly.
        if (ignoreEntry) {
            entry = null;
        }
        // Entry kinds 22 and 60 refuse the action outright. Kind 10 only reports whether the form
        // matches. Past stage 14, kind 47 entries, and kind 0 or 51 entries whose monster template
        // has category 5, need feature 13 unlocked.
        if (entry != null) {
            if (entry.kind == 22) {
                showMessage(CharacterNames.blockedEntryText, -2560);
            } else if (entry.kind == 60) {
                showMessage(CharacterNames.lockedEntryText, -2560);
            } else if (entry.kind == 10) {
                if (entry.form != currentForm) {
                    showMessage(CharacterNames.wrongFormText, -1);
                } else {
                    showMessage(CharacterNames.sameFormText, -1);
                }
            } else if (stageId > 14 && !FeatureFlags.getInstance().isUnlocked(13)
                    && (entry.kind == 47 || (entry.kind == 0 || entry.kind == 51) && entry.templateId > 0 && Engine.getInstance().monsterTemplates[entry.templateId].category == 5)) {
                showMessage(CharacterNames.featureLockedText, -2560);
            } else {
                getInstance().pendingAction = action;
            }
        } else {
            getInstance().pendingAction = action;
        }
        // By this point pendingAction may already hold the action, so a busy player still has it
        // pending when the message is shown.
        if (getInstance().isBusy()) {
            if (stageId == 14) {
                Achievements.getInstance().setEnabled(true);
                return;
            }
            showMessage(CharacterNames.busyText, -2560);
            return;
        }
        if (action.form == 67 && Player.getInstance().getLevel() < 15) {
            showMessage(MathUtil.format(CharacterNames.levelRequiredText, Engine.getInstance().levelText(15)), -1);
            return;
        }
        // If the action's form group differs from the current one, the player must first pass
        // through form 87. A transformed player has the action queued instead.
        if (action.form > 0 && formGroup(action.form) != formGroup(currentForm) && currentForm != 87) {
            if (Player.getInstance().isTransformed()) {
                queueAction(action);
                return;
            }
            if (currentForm != 87) {
                requestForm(87);
                return;
            }
        } else if (action.form > 0 && getInstance().currentForm != action.form) {
            FormInfo info = Engine.getInstance().formInfos[action.form];
            // This rewrites the caller's action to form 56 before queueing it, so the change is
            // visible to whoever passed it in.
            if (Player.getInstance().isTransformed() && (action.form == 84 || action.form == 19)) {
                action.form = 56;
                queueAction(action);
                return;
            }
            if (!info.isBasic()) {
                if (action.switchesForm()) {
                    requestForm(action.form);
                    return;
                }
                // Below stage 19, entering forms 57, 61, 62 or 66 from outside that set goes
                // through form 86 first, with the action saved as queuedAction.
                if (stageId < 19 && getInstance().currentForm != 57 && getInstance().currentForm != 62 && getInstance().currentForm != 66 && getInstance().currentForm != 61
                        && (action.form == 57 || action.form == 62 || action.form == 66 || action.form == 61)) {
                    getInstance().pendingAction.kind = 42;
                    getInstance().pendingAction.form = 87;
                    if (getInstance().currentForm != 86 && getInstance().currentForm != 87) {
                        getInstance().queuedAction = getInstance().pendingAction;
                        getInstance();
                        requestForm(86);
                        return;
                    }
                } else {
                    // While in form 87, an element-bearing form is refused with a message naming
                    // its element.
                    if (getInstance().currentForm == 87 && info.element != 0) {
                        showMessage(MathUtil.format(CharacterNames.formRequiredText, CharacterNames.elementRequirementTexts[info.element]) + " " + CharacterNames.elementNames[info.element], -2560);
                        return;
                    }
                    if (info.baseForm == 56 && getInstance().currentFormInfo().element != 0) {
                        requestForm(86);
                        return;
                    }
                    if (getInstance().currentForm == 56 && info.element != 0) {
                        showMessage(CharacterNames.switchFormText + " " + CharacterNames.elementNames[info.element], -2560);
                        return;
                    }
                    // A change of element to none goes through form 86. A change to another
                    // element only shows a message unless the base form is 56.
                    if (info.element != getInstance().currentFormInfo().element) {
                        if (info.element == 0) {
                            requestForm(86);
                            return;
                        }
                        if (info.baseForm != 56) {
                            showMessage(CharacterNames.switchFormText + " " + CharacterNames.elementNames[info.element], -2560);
                        }
                    }
                }
            }
        }
    }

    // Sends the form change through the first inventory item with template 168
    public static void requestForm(int form) {
        for (int i = 0; i < Player.getInstance().inventory.length; i++) {
            Item item;
            if ((item = Player.getInstance().inventory[i]) != null && item.templateId == 168) {
                try {
                    Packet packet;
                    (packet = new Packet((byte) -25)).writeShort(item.slot);
                    // Forms 56, 67, 86 and 87 map to selector bytes 2, 1, 0 and 3. Any other form
                    // writes no selector, so only the trailing 0 follows the slot.
                    switch (form) {
                        case 56:
                            packet.writeByte(2);
                            break;
                        case 67:
                            packet.writeByte(1);
                            break;
                        case 86:
                            packet.writeByte(0);
                            break;
                        case 87:
                            packet.writeByte(3);
                            break;
                        default:
                            break;
                    }
                    packet.writeByte(0);
                    packet.send();
                    // The pending action is cleared only after a send. With no item of template
                    // 168 in the inventory, nothing is sent and the pending action stays set.
                    Player.getInstance().clearAction();
                    getInstance().pendingAction = null;
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    public final void requestPacket(Packet packet) {
        try {
            Player player = Player.getInstance();
            RequestDialog dialog = new RequestDialog(this, packet.input.reader.readInt(), packet.readName(), packet.input.reader.readByte());
            try {
                (player = findPlayerById(packet.input.reader.readInt())).rank = packet.input.reader.readShort();
            } catch (Exception e) {}
            // If the second player lookup throws, player still holds the local player from the
            // first line. The dialog then opens anyway, and the rank is simply not applied.
            if (player.isLocal()) {
                addScreen(dialog);
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void effectPacket(Packet packet) {
        try {
            int playerId = packet.input.reader.readInt();
            short effectType;
            if ((effectType = packet.input.reader.readShort()) == 440) {
                try {
                    Scene scene;
                    if ((scene = current) instanceof EventScreen) {
                        ((EventScreen) scene).endEvent();
                    }
                    // This walks backwards so that removing an element does not shift an unvisited
                    // one into the current index.
                    for (int i = effects.size() - 1; i >= 0; i--) {
                        Effect effect = (Effect) effects.get(i);
                        if (effect.type == 441 || effect.type == 449 || effect.type == 450 || effect.type == 478 || effect.type == 479) {
                            effects.remove(effect);
                        }
                    }
                    for (int i = buffs.size() - 1; i >= 0; i--) {
                        Buff buff;
                        if ((buff = (Buff) buffs.get(i)).isEventBuff()) {
                            buffs.remove(buff);
                        }
                    }
                } catch (Exception e) {}
                // A negative player id ends the event with no follow-up and clears the timer. Any
                // other id starts a 180000 ms window, e.g. now + 3 minutes.
                if (playerId < 0) {
                    eventEndTime = 0L;
                    return;
                }
                eventEndTime = System.currentTimeMillis() + 180000L;
                findPlayerById(playerId);
                return;
            }
            Player player;
            if ((player = findPlayerById(playerId)) != null) {
                Effect effect;
                if (effectType == 447) {
                    // Only type 447 is placed at the player's position. Every other effect is
                    // created at 0, 0.
                    effect = new Effect(effectType, player.getX(), player.getY());
                } else {
                    effect = new Effect(effectType, 0, 0);
                }
                player.effects.addElement(effect);
                // A type 142 effect on the local player also records the time of the last hit.
                if (player.isLocal() && effect.type == 142) {
                    lastHitTime = MathUtil.now();
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void SCPacket(Packet packet) {
        try {
            // Java evaluates arguments left to right, so the wire order is short, short, short,
            // byte.
            Effect effect = new Effect(packet.input.reader.readShort(), packet.input.reader.readShort(), packet.input.reader.readShort(), packet.input.reader.readByte());
            effects.addElement(effect);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void tnlPacket(Packet packet) {
        try {
            // The creature is addressed by list index, not by id. An index outside the list throws
            // and is logged.
            Creature2 creature = (Creature2) creatures.elementAt(packet.input.reader.readShort());
            byte state = packet.input.reader.readByte();
            // Leaving state 9 for state 0 puts the creature back on its base height before the new
            // state is applied.
            if (creature.state == 9 && state == 0) {
                creature.y = creature.baseY;
            }
            creature.state = state;
            creature.updateState();
            // A creature entering state 6 stops being the current target.
            if (creature.state == 6 && getInstance().target != null && getInstance().target.equals(creature)) {
                getInstance().target = null;
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void addMonsterPacket(Packet packet) {
        try {
            Monster monster;
            (monster = new Monster(0)).read(packet);
            // The position read from the packet is applied through setPosition rather than left as
            // raw fields.
            monster.setPosition(monster.x, monster.y);
            monster.moveState = 3;
            monster.visible = true;
            // Template 236 always gets size 60, whatever the packet said.
            if (monster.templateId == 236) {
                monster.size = 60;
            }
            monsters.addElement(monster);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void removeMonsterPacket(Packet packet) {
        try {
            short monsterId = packet.input.reader.readShort();
            for (int i = 0; i < monsters.size(); i++) {
                if (((Monster) monsters.elementAt(i)).id == monsterId) {
                    monsters.remove(i);
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    public final void INPacket(Packet packet) {
        try {
            Monster monster;
            if ((monster = findIndexByBlockIdMonster(packet.input.reader.readShort())) != null) {
                // A monster being moved is kept at 1 hp or more, so one at zero hp is not left at
                // zero while in state 2.
                if (monster.hp <= 0) {
                    monster.hp = 1;
                }
                monster.state = 2;
                monster.targetX = packet.input.reader.readShort();
                monster.targetY = packet.input.reader.readShort();
                ShortPoint point;
                // The target is snapped to the nearest point when one exists. Otherwise the raw
                // coordinates are kept.
                if ((point = Player.nearestPoint((int) monster.targetX, (int) monster.targetY)) != null) {
                    monster.targetX = point.x;
                    monster.targetY = point.y;
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void dffPacket(Packet packet) {
        try {
            Monster monster;
            (monster = findIndexByBlockIdMonster(packet.input.reader.readShort())).state = packet.input.reader.readByte();
            monster.setPosition(packet.input.reader.readShort(), packet.input.reader.readShort());
            monster.visible = true;
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void wheelPacket(Packet packet) {
        try {
            Scene scene;
            if (!((scene = current) instanceof SpinWheelScreen)) {
                return;
            }
            SpinWheelScreen wheel;
            (wheel = (SpinWheelScreen) scene).mode = packet.input.reader.readByte();
            wheel.slot = wheel.shownSlot = packet.input.reader.readByte();
            wheel.reward = wheel.shownReward = packet.input.reader.readByte();
            wheel.status = wheel.shownStatus = packet.input.reader.readByte();
            // The wheel angle is set only when status is 1. Mode, slot, reward and status are
            // copied to their shown fields regardless.
            if (wheel.status != 1) {
                return;
            }
            // Wheel angle for the resulting slot
            switch (wheel.slot) {
                // Angles step down by 72, a fifth of 360, from slot 1. For example, slot 3 gives
                // 324 - 2*72 = 180. Any other slot leaves the angle unchanged.
                case 1:
                    wheel.angle = 324;
                    return;
                case 2:
                    wheel.angle = 252;
                    return;
                case 3:
                    wheel.angle = 180;
                    return;
                case 4:
                    wheel.angle = 108;
                    break;
                case 5:
                    wheel.angle = 36;
                    return;
                default:
                    return;
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void textPacket(Packet packet) {
        try {
            findIndexByBlockIdMonster(packet.input.reader.readByte()).state = 4;
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void DMEntryPacket(Packet packet) {
        try {
            Monster monster = findIndexByBlockIdMonster(packet.input.reader.readShort());
            String text = packet.input.readString();
            monster.nameLabel = new FloatingLabel(text);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void DMFlagPacket(Packet packet) {
        try {
            short index = packet.input.reader.readShort();
            Creature2 creature = (Creature2) creatures.elementAt(index);
            String text = packet.input.readString();
            creature.label = new FloatingLabel(text);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void assaultPacket(Packet packet) {
        try {
            int ownerId = packet.input.reader.readInt();
            short hitId = packet.input.reader.readShort();
            short type = packet.input.reader.readShort();
            // Only the first pending hit with this id is updated and dropped from sentHits.
            for (int i = 0; i < pendingHits.size(); i++) {
                PendingHit hit;
                if ((hit = (PendingHit) pendingHits.elementAt(i)).id == hitId) {
                    hit.ownerId = ownerId;
                    hit.item.type = type;
                    sentHits.remove(hit);
                    break;
                }
            }
            // Type 224 resets lockTimer to its initial 1000 and closes a RequestDialog on top of
            // the stack. An empty stack throws and is logged.
            if (type == 224) {
                lockTimer = 1000;
                if (stack.lastElement() instanceof RequestDialog) {
                    stack.remove(stack.lastElement());
                    return;
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void packetPacket(Packet packet) {
        try {
            Player player;
            if ((player = findPlayerById(packet.input.reader.readInt())) != null) {
                byte previousTeam = player.teamId;
                player.teamId = packet.input.reader.readByte();
                // Teams are refreshed only when the local player's team actually changes.
                if (player.isLocal() && player.teamId != previousTeam) {
                    Engine.getInstance().refreshTeams();
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void refreshStatusScreen() {
        try {
            Scene scene;
            if ((scene = current) instanceof StatusScreen) {
                ((StatusScreen) scene).updateStatus();
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void infoDialogPacket(Packet packet) {
        try {
            addScreen(new InfoDialog(this, packet));
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * Entries are parsed before the current screen is checked, so the packet is consumed even when
     * no rank screen is showing. Record layout: byte rank, string name, long createdTime, long
     * points, byte grade, string note.
     */
    public final void rankListPacket(Packet packet) {
        try {
            boolean hasMore = packet.input.reader.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readShort()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = packet.input.reader.readByte();
                entries[i].name = packet.input.readString();
                entries[i].createdTime = packet.input.reader.readLong();
                entries[i].points = packet.input.reader.readLong();
                entries[i].grade = packet.input.reader.readByte();
                entries[i].note = packet.input.readString();
            }
            Scene scene;
            if ((scene = current) instanceof RankListScreen) {
                RankListScreen listScreen;
                (listScreen = (RankListScreen) scene).hasMore = hasMore;
                listScreen.entries = entries;
                listScreen.refresh();
                return;
            }
            if (!(scene instanceof RankPanel)) {
                if (scene instanceof RankDialog) {
                    RankDialog dialog;
                    (dialog = (RankDialog) scene).entries = entries;
                    dialog.refresh();
                }
                return;
            }
            RankPanel panel;
            (panel = (RankPanel) scene).entries = entries;
            panel.refresh();
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * Same record layout as rankListPacket. The leading boolean is read and discarded, and a new
     * dialog is always opened.
     */
    public final void rankDialogPacket(Packet packet) {
        try {
            packet.input.reader.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readShort()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = packet.input.reader.readByte();
                entries[i].name = packet.input.readString();
                entries[i].createdTime = packet.input.reader.readLong();
                entries[i].points = packet.input.reader.readLong();
                entries[i].grade = packet.input.reader.readByte();
                entries[i].note = packet.input.readString();
            }
            RankDialog dialog;
            (dialog = new RankDialog(this)).entries = entries;
            dialog.refresh();
            addScreen(dialog);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * Same record layout as rankListPacket. The leading boolean is read and discarded.
     */
    public final void rankHistoryPacket(Packet packet) {
        try {
            packet.input.reader.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readShort()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = packet.input.reader.readByte();
                entries[i].name = packet.input.readString();
                entries[i].createdTime = packet.input.reader.readLong();
                entries[i].points = packet.input.reader.readLong();
                entries[i].grade = packet.input.reader.readByte();
                entries[i].note = packet.input.readString();
            }
            RankHistoryDialog dialog;
            (dialog = new RankHistoryDialog(this)).entries = entries;
            dialog.refresh();
            addScreen(dialog);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * This uses a different record layout from rankListPacket. Rank is the 1-based position, and
     * score, percent, points and grade are ints. A percent of 75 is shown as "75%". If neither
     * rank screen is current, nothing past this point is read.
     */
    public final void guildRankPacket(Packet packet) {
        try {
            Scene scene;
            if (!((scene = current) instanceof RankListScreen)) {
                if (scene instanceof GuildRankScreen) {
                    GuildRankScreen guildScreen = (GuildRankScreen) scene;
                    packet.input.reader.readBoolean();
                    RankEntry[] entries = new RankEntry[packet.input.readShort()];
                    for (int i = 0; i < entries.length; i++) {
                        entries[i] = new RankEntry();
                        entries[i].rank = i + 1;
                        entries[i].name = packet.input.readString();
                        entries[i].score = packet.input.reader.readInt();
                        entries[i].percentText = packet.input.reader.readInt() + "%";
                        entries[i].points = packet.input.reader.readInt();
                        entries[i].grade = packet.input.reader.readInt();
                        entries[i].note = packet.input.readString();
                    }
                    guildScreen.entries = entries;
                    guildScreen.refresh();
                }
                return;
            }
            RankListScreen listScreen;
            (listScreen = (RankListScreen) scene).hasMore = packet.input.reader.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readShort()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = i + 1;
                entries[i].name = packet.input.readString();
                entries[i].score = packet.input.reader.readInt();
                entries[i].percentText = packet.input.reader.readInt() + "%";
                entries[i].points = packet.input.reader.readInt();
                entries[i].grade = packet.input.reader.readInt();
                entries[i].note = packet.input.readString();
            }
            listScreen.entries = entries;
            listScreen.refresh();
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void itemMessagePacket(Packet packet) {
        try {
            // The slot is looked up before the screen check, so a bad slot index aborts the
            // handler silently even when no detail screen is open.
            Item item = Player.getInstance().inventory[packet.input.reader.readShort()];
            Scene scene;
            if (!((scene = current) instanceof ItemDetailScreen)) {
                if (scene instanceof BattleScreen) {
                    // The text is split on ";" into separate dialog lines.
                    String[] lines = MathUtil.split(packet.input.readString(), ";");
                    addScreen(new MessageDialog(this, "", lines, 30000));
                }
                return;
            }
            ((ItemDetailScreen) scene).setDescription(item, packet.input.readString());
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static void itemsPacket(Packet packet) {
        try {
            short count = packet.input.reader.readShort();
            for (int i = 0; i < count; i++) {
                Item item;
                (item = new Item()).read(packet);
                // An empty quantity clears the slot
                if (item.quantity == 0L) {
                    Player.getInstance().inventory[item.slot] = null;
                } else {
                    Player.getInstance().inventory[item.slot] = item;
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * Packet 53 carries the id as a short and the value as a byte.
     */
    private static void sendSelection(int id, int value) {
        try {
            Packet packet;
            (packet = new Packet((byte) 53)).writeShort(id);
            packet.writeByte(value);
            packet.send();
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }
}
