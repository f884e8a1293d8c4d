package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Vector;

@SuppressWarnings({"rawtypes", "unused", "unchecked"})
public final class BattleScreen extends Scene {
    public static short[][] tileGrid;
    public static int frameCount;
    public static int pendingCount;
    public static long lastTickTime;
    private static String headerText = "";
    private static int pendingDialogId;
    private byte currentState;
    public int rowCount;
    public Vector groups;
    public BarrierSet map;
    public Vector entities = new Vector();
    public Vector effects2;
    public Vector floatingTexts2 = new Vector();
    public Vector activeBuffs;
    public Vector cityList = new Vector();
    private int clickCount = 0;
    private int maxRetries = 5;
    public Vector pending = new Vector();
    private long idleTime;
    public int score;
    public LayoutGroup activeMenu;
    public Button[] slots = new Button[4];
    private Button currentSlot;
    public ActionItem actionItem;
    public Unit2[] entries;
    private BoxBody cameraController;
    public IconNode activeWeapon;

    public ChatBox activeSlot;
    public Button selected4;
    public boolean doneFlag;
    public boolean actionPending;

    private Vector menuItems;
    public short actionType2;
    public short viewWidth;
    public short viewHeight;
    public short itemId;
    public short lastInput;

    public boolean disposed;
    public boolean interactionLocked;
    public boolean paused;
    public boolean allowed2;
    private int cellSize = 40;
    public int gameSpeed = 2;
    public String currentMapName;
    public Sprite3 camera;
    private Sprite3 backgroundImage;
    private Unit2 currentAnimation;
    private WorldObject cameraBounds = new WorldObject(0, 0, 0, -1);
    public NameFilter chatFilter = new NameFilter();
    public TargetInfo focusTarget;
    public TargetInfo previousFocusTarget;
    private int bonusTimer = 1000;
    public long startTime;
    public long elapsedTime;
    public int bonus;
    public int bonusCount;
    public int counter;
    public int counterLimit;

    public Label2 gloveSlot;
    private static BattleScreen instance = null;

    // hit areas of the HUD buttons, the status icons and the map
    @Override
    public final Vector getShapes() {
        Vector chatMessage = new Vector();

        try {
            Game2.refresh();

            int x = MathUtil.scale(Engine.getInstance().width / 2);
            int barWidth = Engine.getInstance().width / 2;
            chatMessage.addElement(new UiEvent(1001, x, 0, MathUtil.scale(99), MathUtil.scale(29), null, this));

            // The status-bar hotspot exists only for a selected target that is not a projectile,
            // an NPC monster or a ranged creature.
            if (camera != null && !(camera instanceof Projectile)
                    && (!(camera instanceof Monster) || !((Monster) camera).isNpc())
                    && (!(camera instanceof Creature2) || !((Creature2) camera).isRanged())) {
                int statusBarX = Game2.getScreen().width - MathUtil.scale(186);
                if (Game2.isDesktopMode()) {
                    statusBarX = Game2.getScreen().width - MathUtil.scale(99);
                }
                chatMessage.addElement(new UiEvent(1002, statusBarX, 0, statusBarX + MathUtil.scale(100), 0 + MathUtil.scale(28), null, this));
            }

            // The id keeps the list index even for skipped type-131 effects, so onClick can
            // recover the effect with id - 6000. Ids may therefore have gaps. Only indexes below
            // 1000 stay inside the 6000..6999 range that onClick handles.
            for (int num = 0; num < Player.getInstance().statusEffects.size(); num++) {
                StatusEffect effect = (StatusEffect) Player.getInstance().statusEffects.elementAt(num);
                ShortPoint gi = effect;
                if (effect.type != 131) {
                    chatMessage.addElement(new UiEvent(num + 6000, MathUtil.scale(gi.x - 2 + Engine.getInstance().width / 2), MathUtil.scale(gi.y - 2),
                            MathUtil.scale(gi.x + Engine.getInstance().width / 2) + 15, MathUtil.scale(gi.y) + 15, null, this));
                }
            }

            if (!Game2.isDesktopMode()) {
                int buttonX = MathUtil.scale(84);
                int minimapX = Game2.getScreen().width - buttonX;
                chatMessage.addElement(new UiEvent(9002, minimapX - 2, 0, minimapX + buttonX, 18, null, this));
            }

            // The label hotspot only exists for class id 21 with a background image. Its width
            // follows the rendered width of currentMapName in styleFour.
            if (getInstance().getClassInfo().id == 21 && backgroundImage != null) {
                int barWidth2 = Engine.getInstance().width / 2;
                int targetX = MathUtil.scale(101) + 3;
                int barWidth3 = Engine.getInstance().width / 2;
                chatMessage.addElement(new UiEvent(9004, targetX, 16, MathUtil.scale(101) + 3 + TextRenderer.getScaledWidth(TextRenderer.styleFour, currentMapName), 30, null, this));
            }
            // The full-screen hotspot is added after every specific one, so all of those come
            // before it in the list.
            chatMessage.addElement(new UiEvent(9000, 0, 0, Game2.getScreen().width, Game2.getScreen().height, null, this));
        } catch (Exception e) {
        }

        return chatMessage;
    }

    // Sets disposed, which makes handleEdgeScroll and onClick return at once; nothing in this
    // class clears it again.
    public final void pauseInput(int time) {
        disposed = true;
        clickCount = time;
    }

    // Taps within 200 px of either screen edge start a shot off that side of the view instead of
    // the normal refresh and save. For a 1280 px screen the right band is x >= 1080 and the left
    // band is x <= 200. On a screen 400 px wide or less the bands overlap, and the right edge wins
    // because it is tested first.
    public final void handleEdgeScroll(int screenX) {
        if (disposed) {
            return;
        }
        if (screenX >= Game2.getScreen().width - 200) {
            currentState = 2;
            // Low energy (below 300) blocks input for 100 instead of 50.
            if (Player.getInstance().energy < 300) {
                pauseInput(100);
            } else {
                pauseInput(50);
            }
            // The shot starts 20 px beyond the right end of the view, at the player's current y.
            Player.getInstance().shot = new Sprite2((short) (getInstance().viewWidth + 20), Player.getInstance().y, Player.getInstance().energy);
            return;
        }
        if (screenX <= 200) {
            currentState = 3;
            if (Player.getInstance().energy < 300) {
                pauseInput(100);
            } else {
                pauseInput(50);
            }
            // Mirror of the right-edge case: the shot starts 20 px left of the view.
            Player.getInstance().shot = new Sprite2((short) -20, Player.getInstance().y, Player.getInstance().energy);
            return;
        }
        Player.getInstance().refresh();
        saveProgress();
    }

    // A Board on top of the stack becomes draggable only if the press lands inside its panel. The
    // panel is centred horizontally and its bottom edge sits at y = 170. For a Board 800 wide with
    // a 300 x 120 panel, the accepted box is x 250..550, y 50..170.
    @Override
    public final void handlePress(int x, int y) {
        super.handlePress(x, y);
        if (stack.lastElement() instanceof Board) {
            Board window = (Board) stack.lastElement();
            int screenX = x;
            int tapY = y;

            int winX = window.width / 2 - window.panel.width / 2;
            int winY = 170 - window.panel.height;

            int winRight = winX + window.panel.width;
            int winBottom = 170;
            window.active = MathUtil.containsPoint(winX, winY, winRight, winBottom, screenX, tapY);
        }
    }

    // Resets the drag anchor, so the next drag on the Board starts a new swipe.
    @Override
    public final void handleRelease(int x, int y) {
        super.handleRelease(x, y);
        if (stack.lastElement() instanceof Board) {
            ((Board) stack.lastElement()).dragStart = 0;
        }
    }

    // The first drag sample only records the anchor x. Later samples count as a swipe once they
    // move more than 10 px from it: 2 for rightward, 3 for leftward. Because 0 means "no anchor",
    // a drag that starts exactly at x = 0 is anchored on its next sample instead.
    @Override
    public final void handleDrag(int x, int y) {
        super.handleDrag(x, y);
        if (stack.lastElement() instanceof Board) {
            Board window = (Board) stack.lastElement();
            int screenX = x;

            if (window.active) {
                if (window.dragStart == 0) {
                    window.dragStart = screenX;
                    return;
                }
                if (MathUtil.abs(screenX - window.dragStart) > 10) {
                    window.swipeDirection = (byte) (window.dragStart < screenX ? 2 : 3);
                }
            }
        }
    }

    // Nothing is handled unless the screen is idle and input is not paused by pauseInput. The
    // up-buttons are hidden before any dispatch.
    @Override
    public final void onClick(UiEvent hotspot, int screenX, int screenY) {
        if (!isIdle()) {
            return;
        }

        if (disposed) {
            return;
        }

        setUpButtonsVisible(false);

        // Ids 2000..5999 are commands and packet sends. Each successful path returns before
        // meta.update(). Only an exception falls through to the switch below, and its default does
        // nothing.
        if (hotspot.id >= 2000 && hotspot.id < 6000) {
            try {
                switch (hotspot.id) {
                    case 2003:
                        Game2.refresh();
                        Achievements.getInstance().setActive(false);
                        // Opening tab 86 first saves focusTarget as previousFocusTarget. If tab 86
                        // is already current, only tab 49 is selected.
                        if (actionType2 != 86) {
                            getInstance().selectTab(49);
                            getInstance().previousFocusTarget = getInstance().focusTarget;
                            getInstance().openTab(86);
                            return;
                        }
                        getInstance().selectTab(49);
                        return;
                    case 2100:
                        ChatBox holder = activeSlot;
                        GameConfig.getInstance().setFlag(13, !GameConfig.getInstance().isFlagSet(13));
                        StatTracker.getInstance().update();
                        holder.toggle();
                        return;

                    case 2200:
                        // A failed send leaves the switch; the method then returns just as on
                        // success.
                        try {
                            Packet.createTypeC((byte) -18).flushIfConnected();
                            return;
                        } catch (Exception e) {
                            break;
                        }
                    // 2300 and 2301 send the same packet for pendingDialogId and differ only in
                    // the last value, 0 or 1.
                    case 2300:
                        Packet q = new Packet((byte) -125);
                        q.writeValue(-106);
                        q.writeCount(pendingDialogId);
                        q.writeValue(0);
                        q.flushIfConnected();
                        return;
                    case 2301:
                        Packet q2 = new Packet((byte) -125);
                        q2.writeValue(-106);
                        q2.writeCount(pendingDialogId);
                        q2.writeValue(1);
                        q2.flushIfConnected();
                        return;
                    // Cases 2890..2997 each send headerText, differing only in packet code and in
                    // whether createTypeC or the constructor builds the packet.
                    case 2890:
                        Packet sos371 = Packet.createTypeC((byte) -3);
                        sos371.writeString(headerText);
                        sos371.flushIfConnected();
                        return;
                    case 2891:
                        Packet sos373 = Packet.createTypeC((byte) -4);
                        sos373.writeString(headerText);
                        sos373.flushIfConnected();
                        return;
                    case 2985:
                        Packet qrAlch = Packet.createTypeC((byte) -100);
                        qrAlch.writeString(headerText);
                        qrAlch.flushIfConnected();
                        return;
                    case 2986:
                        Packet qrBlack = Packet.createTypeC((byte) -102);
                        qrBlack.writeString(headerText);
                        qrBlack.flushIfConnected();
                        return;
                    case 2987:
                        Packet qrBlacksmith = Packet.createTypeC((byte) -101);
                        qrBlacksmith.writeString(headerText);
                        qrBlacksmith.flushIfConnected();
                        return;
                    case 2988:
                        Packet qrRed = Packet.createTypeC((byte) -103);
                        qrRed.writeString(headerText);
                        qrRed.flushIfConnected();
                        return;
                    case 2989:
                        Packet qrRedChat = new Packet((byte) -90);
                        qrRedChat.writeString(headerText);
                        qrRedChat.flushIfConnected();
                        return;
                    case 2990:
                        Packet qrWhiteChat = new Packet((byte) -91);
                        qrWhiteChat.writeString(headerText);
                        qrWhiteChat.flushIfConnected();
                        return;

                    case 2991:
                        Engine.getInstance().exitApp();
                        return;
                    case 2992:
                        Packet qrWhite = new Packet((byte) 30);
                        qrWhite.writeString(headerText);
                        qrWhite.flushIfConnected();
                        return;
                    case 2993:
                        Packet qrGreen = new Packet((byte) 31);
                        qrGreen.writeString(headerText);
                        qrGreen.flushIfConnected();
                        return;
                    case 2994:
                        Packet qrBronze = new Packet((byte) 40);
                        qrBronze.writeString(headerText);
                        qrBronze.flushIfConnected();
                        return;
                    case 2995:
                        Packet qrSilver = new Packet((byte) 41);
                        qrSilver.writeString(headerText);
                        qrSilver.flushIfConnected();
                        return;
                    case 2996:
                        Packet qrSoc = new Packet((byte) 38);
                        qrSoc.writeString(headerText);
                        qrSoc.flushIfConnected();
                        return;
                    case 2997:
                        Packet qrMunai = new Packet((byte) 39);
                        qrMunai.writeString(headerText);
                        qrMunai.flushIfConnected();
                        return;
                    case 2998:
                        new Packet((byte) 85).flushIfConnected();
                        return;
                    case 2999:
                        new Packet((byte) 84).flushIfConnected();
                        return;
                    default:
                        // Object taps are ignored while hasValidTarget() reports a target.
                        if (hasValidTarget()) {
                            return;
                        }
                        if (hotspot.target != null) {
                            camera = (Sprite3) hotspot.target;
                            if (hotspot.target instanceof Player) {
                                // Outside action type 41 a player tap just selects. Under 41, a
                                // player in state 4 or 6, or one whose name is in chatFilter, is
                                // deselected instead of being marked with lastInput 5.
                                if (actionType2 != 41) {
                                    onTouchRelease();
                                    return;
                                }
                                Player p = (Player) hotspot.target;
                                if (p.state == 4 || p.state == 6
                                        || chatFilter.containsName(p.name)) {
                                    camera = null;
                                    return;
                                }
                                p.lastInput = 5;
                                onTouchRelease();
                                return;
                            } else if (hotspot.target instanceof Creature2) {
                                Achievements.getInstance().setActive(false);
                                actionPending = true;
                                doneFlag = true;
                                interactWithTarget();
                                return;
                            } else if (hotspot.target instanceof Monster && ((Monster) hotspot.target).isAttackable()) {
                                // While Achievements is locked, a floating monster cannot be
                                // selected and the selection is cleared.
                                if (!Achievements.getInstance().locked || !((Monster) camera).isFloating()) {
                                    currentAnimation = null;
                                } else {
                                    camera = null;
                                    currentAnimation = null;
                                    return;
                                }
                                actionPending = true;
                                doneFlag = true;
                                interactWithTarget();
                                return;
                            } else if (hotspot.target instanceof Projectile) {
                                Achievements.getInstance().setActive(false);
                                actionPending = true;
                                doneFlag = true;
                                interactWithTarget();
                                return;
                            } else if ((hotspot.target instanceof SpeechBubble) && !interactionLocked && Player.getInstance().state == 0) {
                                SpeechBubble sti =
                                        (SpeechBubble) hotspot.target;
                                // The player walks to the bubble only when both its pointer and
                                // its body are more than 80 units away. Otherwise the bubble
                                // blinks and the tap goes through edge handling.
                                if (MathUtil.distance(sti.pointerX, sti.pointerY, Player.getInstance().x, Player.getInstance().y) > 80
                                        && MathUtil.distance(sti.x, sti.y, Player.getInstance().x, Player.getInstance().y) > 80) {
                                    startMove(sti.x, sti.y);
                                    return;
                                }
                                sti.blinkTimer = 5;
                                handleEdgeScroll(screenX);
                                return;
                            }
                        }
                        return;
                }
                return;

            } catch (Exception ex) {
                MathUtil.logError(ex);
            }

        } else if (hotspot.id >= 6000 && hotspot.id < 7000) {
            // Reverses the 6000 + index id built in getShapes.
            int id = hotspot.id - 6000;
            StatusEffect e = (StatusEffect) Player.getInstance().statusEffects.elementAt(id);
            StatTracker.getInstance().update();

            // The panel is clamped in this order: right edge, a flip to the left of the icon when
            // pushed more than 100 px left, left edge at -x, then bottom. With an 800 px screen, a
            // 200 px panel and x = 0, its left edge ends at 600 or less.
            InfoPanel panel = new InfoPanel(e.x - 2, e.y + 16, this, e);
            if (panel.x > Game2.getScreen().width - panel.width - x) {
                panel.x = (short) (Game2.getScreen().width - panel.width - x);
            }
            if (panel.x < (e.x - 2) - 100) {
                panel.x = (short) ((e.x - 2) - ((panel.width + 200) + 3));
            }
            if (panel.x < -x) {
                panel.x = (short) (-x);
            }
            if (panel.y > Game2.getScreen().height - panel.height - y) {
                panel.y = (short) (Game2.getScreen().height - panel.height - y);
            }
            push(panel);
            selectedWidget = panel;
            return;
        }

        switch (hotspot.id) {
            case 1001:
                if (Game2.isCompactLayout()) {
                    push(new Board(this, Player.getInstance(), getInstance().entries, 0));
                } else {
                    push(new Board(this, Player.getInstance(), getInstance().entries));
                }
                StatTracker.getInstance().refresh();
                break;
            case 1002:
                focusTarget = null;
                if (camera != null) {
                    StatTracker.getInstance().flush();
                    if (camera instanceof Creature2) {
                        showUnitInfo((Unit2) null, false);
                    } else if (camera instanceof Player) {
                        Player co = (Player) camera;
                        Vector contextOptions = new Vector();

                        // Menu order fixes the option order in the arrays below. Codes are 50 for
                        // party or invite, 54 for trade, 52 for kick, 58 for transfer, 60 for
                        // promote and 61 for demote.
                        if (chatFilter == null || chatFilter.isEmpty()) {
                            contextOptions.addElement(new ListEntry(50, CharacterNames.formParty));
                        } else if (chatFilter.hasItems() && !chatFilter.contains(co.name)) {
                            contextOptions.addElement(new ListEntry(50, CharacterNames.inviteToGroup));
                        }

                        contextOptions.addElement(new ListEntry(54, CharacterNames.trade));
                        if (Player.getInstance().rank == 0 && co.rank == 0) {
                            if (Player.getInstance().group == -1 && !co.locked) {
                                contextOptions.addElement(new ListEntry(52, CharacterNames.kickFromGroup));
                            }
                        }
                        if (Player.getInstance().rank != 1 && Player.getInstance().group == -1 && !co.locked) {
                            contextOptions.addElement(new ListEntry(58, CharacterNames.transferLeader));
                        }
                        if (Player.getInstance().guild == null && co.guild != null) {
                            if (co.guild.rank >= 3) {
                                contextOptions.addElement(new ListEntry(60, CharacterNames.promoteNew));
                            }
                        }
                        if (Player.getInstance().guild != null && Player.getInstance().guild.rank >= 3) {
                            if (co.guild == null) {
                                contextOptions.addElement(new ListEntry(61, CharacterNames.demoteLeader));
                            }
                        }
                        addMenuItems(contextOptions, co.name);

                        // Labels and codes are parallel arrays: entry i of each comes from the
                        // same ListEntry.
                        String[] arr = new String[contextOptions.size()];
                        int[] codes = new int[contextOptions.size()];
                        for (int i3 = 0; i3 < contextOptions.size(); i3++) {
                            ListEntry dz = (ListEntry) contextOptions.elementAt(i3);
                            arr[i3] = dz.label;
                            codes[i3] = dz.value;
                        }
                        push(new OptionMenu(this, co.name + CharacterNames.menuTitleSuffix, arr, codes, co));
                    } else if (camera instanceof Monster) {
                        // Same clamping order as the status-effect panel, anchored at the status
                        // bar.
                        int panelX = Game2.getScreen().width - MathUtil.scale(186);
                        int panelY = MathUtil.scale(29);

                        MonsterPanel panel = new MonsterPanel(panelX, panelY, this, (Monster) camera);
                        if (panel.x > Game2.getScreen().width - panel.width - x) {
                            panel.x = (short) (Game2.getScreen().width - panel.width - x);
                        }
                        if (panel.x < panelX - 100) {
                            panel.x = (short) (panelX - ((panel.width + 200) + 3));
                        }
                        if (panel.x < -x) {
                            panel.x = (short) (-x);
                        }
                        if (panel.y > Game2.getScreen().height - panel.height - y) {
                            panel.y = (short) (Game2.getScreen().height - panel.height - y);
                        }
                        push(panel);
                        selectedWidget = panel;
                    }
                }
                break;
            case 9000:

                // On desktop, a visible action item not already parked at (-200, -200) is parked
                // by this tap, and the tap does nothing else.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && !actionItem.hidden && actionItem.x != -200 && actionItem.y != -200) {
                    actionItem.setPosition(-200, -200);
                    actionItem.setVisible(true);
                    break;
                }

                if (GameConfig.getInstance().isMusicOn()) {
                    // Stretches the tap by scale / (scale - 1). With scale 3, x = 100 becomes 150.
                    screenX = (screenX * Game2.getScreen().scale) / (Game2.getScreen().scale - 1);
                    screenY = (screenY * Game2.getScreen().scale) / (Game2.getScreen().scale - 1);
                }
                int offsetX = Game2.getScreen().offsetX;
                int offsetY = Game2.getScreen().offsetY;
                screenX += offsetX;
                screenY += offsetY;
                // Only x is kept 16 px inside the view. With viewWidth 480 it ends up in 16..463;
                // y is not clamped.
                if (screenX < 16) {
                    screenX = 16;
                }
                if (screenX > viewWidth - 17) {
                    screenX = viewWidth - 17;
                }
                handleTap(screenX, screenY, true);
                break;
            case 9002:
                push(new MapView(this));
                break;
            case 9004:
                Player.getInstance().setDestination(backgroundImage.x, backgroundImage.y);
                break;
            default:
                break;
        }

        meta.update();
    }

    // Runs only while the player is neither idle nor boxed. Unfrozen cityList entries are tested
    // first, in list order, and then effects2.
    public final void handleTap(int screenX, int screenY, boolean hitMonster) {
        if (!Player.getInstance().isIdle() && !Player.getInstance().isBoxed()) {
            for (int i = 0; i < cityList.size(); i++) {
                Creature2 children = (Creature2) cityList.get(i);
                if (!children.isFrozen()) {
                    if (MathUtil.containsPoint(children.getLeft(), children.getTop(),
                            children.getRight(), children.getBottom(), screenX, screenY)) {
                        camera = children;
                        ((Creature2) camera).flashTimer = 5;
                        Achievements.getInstance().setActive(false);
                        actionPending = true;
                        doneFlag = true;
                        interactWithTarget();
                        return;
                    }
                }
            }
            // effects2 is scanned from the end, so a later entry wins over an earlier one at the
            // same point. The local player and frozen sprites are skipped.
            for (int i = effects2.size() - 1; i >= 0; i--) {
                Sprite3 pd = (Sprite3) effects2.elementAt(i);
                if (!pd.isFrozen() && !pd.equals(Player.getInstance())) {
                    if ((pd instanceof Player) || (pd instanceof Creature2)
                            || ((pd instanceof Monster) && ((Monster)
                            pd).isAttackable()) || (pd instanceof Projectile) || (pd instanceof SpeechBubble)) {
                        if (MathUtil.containsPoint(pd.getLeft(), pd.getTop(),
                                pd.getRight(), pd.getBottom(), screenX, screenY)) {
                            camera = pd;
                            if (!(pd instanceof Player)) {
                                if (pd instanceof Creature2) {
                                    Achievements.getInstance().setActive(false);
                                    actionPending = true;
                                    doneFlag = true;
                                    interactWithTarget();
                                    return;
                                } else if (pd instanceof Monster) {
                                    if (!Achievements.getInstance().locked || !((Monster) camera).isFloating()) {
                                        currentAnimation = null;
                                    } else {
                                        camera = null;
                                        currentAnimation = null;
                                        return;
                                    }
                                    actionPending = true;
                                    doneFlag = true;
                                    interactWithTarget();
                                    // With ammo left, the action stays active and the monster
                                    // blinks. Without ammo, it is switched off.
                                    if (Player.getInstance().ammo > 0) {
                                        Achievements.getInstance().setActive(true);
                                        ((Monster) camera).blinkTimer = 5;
                                    } else {
                                        Achievements.getInstance().setActive(false);
                                    }
                                    return;
                                } else if (pd instanceof Projectile) {
                                    Achievements.getInstance().setActive(false);
                                    actionPending = true;
                                    doneFlag = true;
                                    interactWithTarget();
                                    return;
                                } else if ((pd instanceof SpeechBubble) && !interactionLocked && Player.getInstance().state == 0) {
                                    // A usable bubble first offers the quit dialog when
                                    // canSkipAutoAction() allows it.
                                    if (canSkipAutoAction()) {
                                        getInstance().push(new QuitDialog(getInstance()));
                                        return;
                                    }
                                    SpeechBubble steleport = (SpeechBubble) pd;
                                    if (MathUtil.distance(steleport.pointerX, steleport.pointerY,
                                            Player.getInstance().x, Player.getInstance().y) > 80 && MathUtil.distance(steleport.x,
                                            steleport.y, Player.getInstance().x, Player.getInstance().y) > 80) {
                                        startMove(steleport.x, steleport.y);
                                        return;
                                    }
                                    steleport.blinkTimer = 5;
                                    handleEdgeScroll(screenX);
                                    StatTracker.getInstance().flush();
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                Player p = (Player) pd;
                                if (!p.isDead()) {
                                    if (actionType2 == 41) {
                                        if (p.state == 4 || p.state == 6 || chatFilter.containsName(p.name)) {
                                            camera = null;
                                            return;
                                        }
                                        p.lastInput = 5;
                                    }
                                    onTouchRelease();
                                    return;
                                }
                                // a dead player is not selected; keep looking below it
                                camera = null;
                            }
                        }
                    }
                }
            }
            // A tap that hit nothing is a ground tap. It moves the player unless the map collides
            // there, in which case the marker is only turned to -80. The selection is refreshed
            // either way.
            if (hitMonster) {
                if (canSkipAutoAction()) {
                    getInstance().push(new QuitDialog(getInstance()));
                    return;
                }
                cameraBounds = PulseSpinner.getInstance().setPosition(screenX, screenY);
                cameraBounds.angle = 0;
                if (getInstance().map.collides(screenX, screenY)) {
                    cameraBounds.angle = -80;
                } else {
                    startMove(screenX, screenY);
                }
                refreshSelection();
            }
        }
    }

    // Interacts at once. A second call within 300 ms of the last one counts as a double tap and
    // restarts the action. With no ammo it switches the action off instead and returns without
    // recording the tap time.
    private void onTouchRelease() {
        currentAnimation = null;
        actionPending = true;
        doneFlag = true;
        interactWithTarget();
        // second tap within 300 ms
        if (System.currentTimeMillis() - idleTime < 300L) {
            if (Player.getInstance().ammo <= 0) {
                idleTime = Long.MIN_VALUE;
                Achievements.getInstance().setActive(false);
                return;
            }
            Achievements.getInstance().setActive(false);
            // Flag 35 also resets the destination to 0 before the action is switched back on.
            if (GameConfig.getInstance().isFlagSet(35)) {
                setDestination(0, false);
            }
            Achievements.getInstance().setActive(true);
        }
        idleTime = System.currentTimeMillis();
    }

    public final void refreshSelection() {
        queueAction(actionItem);
    }

    // Levels 30..35 inclusive also set moveTimer to 5 before moving.
    private void startMove(int targetX, int targetY) {
        BoxBody focusedBox = cameraController;
        if (Player.getInstance().levelId >= 30) {
            if (Player.getInstance().levelId <= 35) {
                Player.getInstance().moveTimer = 5;
            }
        }
        activeWeapon.clear();
        Achievements.reset();
        doneFlag = false;
        focusTarget = null;
        // The action is switched off both before the movement is cleared and after the new
        // destination is set.
        Achievements.getInstance().setActive(false);
        Player.getInstance().clearMovement();
        Player.getInstance().setDestination(targetX, targetY);
        Achievements.getInstance().setActive(false);
        // The start position, the start time, bonusTimer = 1000 and allowed2 = false are recorded
        // together as the baseline for this move.
        itemId = Player.getInstance().x;
        lastInput = Player.getInstance().y;
        startTime = MathUtil.now();
        bonusTimer = 1000;
        allowed2 = false;
    }

}
