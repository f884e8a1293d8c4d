package app.game.ui;

import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.Vector;

public final class BattleScreen extends ScreenManager {
    public static boolean pendingRequest;
    private static int lastLinkIndex;
    public static int globalCounter;
    public static long lastRequestTime;
    public static short[][] shortTable;
    public static int globalFlags;
    private static BattleScreen instance = null;
    public Vector entities = new Vector<>();
    public Sprite[] animations;
    public BarrierSet map;
    public Vector particles = new Vector<>();
    public Vector mobs;
    public Vector effects;
    public int width;
    public int height;
    public short mapId;
    public Vector monsters = new Vector<>();
    public Vector npcs = new Vector<>();
    public Vector rooms;
    public LayoutGroup primaryLayout;
    public LayoutGroup secondaryLayout;
    public IconDropdownBox dropdown;
    public ChatBox chatBox;
    public boolean targetingActive;
    public boolean overlayVisible;
    private int chatBarHeight = 33;
    public int viewportW;
    public int viewportH;
    public Sprite3 target;
    public Alert[] alerts;
    private Unit2 linkedUnit;
    public int scrollX;
    public int scrollY;
    public TileInfo trade;
    public TileInfo selectedDestination;
    public Label2 headerLabel;
    public Label2 bodyLabel;
    public Label2 footerLabel;
    public Label2 hintLabel;
    public Label2 statusLabel;
    public long lastTick;
    public int flaggedItemTotal;
    public int primaryItemTotal;
    public int secondaryItemTotal;
    private int firstCategoryTotal;
    public int selectedItemTotal;
    public int selectedItemId = Integer.MIN_VALUE;
    public boolean hasSpecialItem;
    private byte pendingMode;
    public byte displayMode;
    public int targetMonsterId = -1;
    public boolean ready;
    public int goalCooldown;
    public int pathRetries;
    public int stage;
    public long timestamp;
    private int secondCategoryTotal = 0;
    public int shotsLeft;
    public int maxShots = 30;
    private Vector secondCategoryItems = new Vector<>();
    public Vector visibleEntities;
    public Vector targetCandidates;
    private int lastSpecialItemId = Integer.MIN_VALUE;
    private int musicTrack;
    private long lastShotTime;
    public Item activeSpecialItem;
    private Unit2 pendingUnit;
    private long nextTargetTime;

    /**
     * Per-tick goal handling. The labelled block steers the player toward trade, either within
     * this map or across map links. After it come ground snapping and shot bookkeeping, which run
     * every tick while running.
     */
    public final void updateAi() {
        Player player = Player.get();
        if (isRunning()) {
            goal: {
                if (trade != null) {
                    if (Player.get().isDead()) {
                        trade = null;
                    } else if (mapId == trade.mapId) {
                        if (trade.tileId >= 0) {
                            // Only the first NPC whose typeId matches is considered; the break
                            // below ends the scan whether or not it was in reach.
                            for (int j = 0; j < getInstance().npcs.size(); j++) {
                                Creature2 citya;
                                if ((citya = (Creature2) getInstance().npcs.elementAt(j)).typeId == trade.tileId) {
                                    trade.targetX = citya.x;
                                    trade.targetY = citya.y;
                                    // chatBarHeight (33) serves as the reach for NPC interaction.
                                    // Out of reach, the goal keeps the NPC's position so the
                                    // movement step below walks there.
                                    if (GameUtil.distance(Player.get().x, Player.get().y, citya.x, citya.y) <= this.chatBarHeight) {
                                        if (citya.kind == 6) {
                                            ItemDrop drop2;
                                            if ((drop2 = getInstance().getCurrentEntry()) != null && drop2.type == 5
                                                    && drop2.targetId == citya.typeId
                                                    && GameUtil.distanceBetween(citya, Player.get()) < 100) {
                                                getInstance();
                                                sendNpcAction(citya.variant, 0);
                                            }
                                        } else {
                                            this.target = citya;
                                            Player.get().stopMoving();
                                            // keep a small gap to the NPC before interacting
                                            if (GameUtil.absDiff(Player.get().x, citya.x) < 20) {
                                                if (citya.x >= Player.get().x) {
                                                    Player.get().x = (short) (citya.x - 20);
                                                } else {
                                                    Player.get().x = (short) (citya.x + 20);
                                                }
                                            }
                                            this.interactWithTarget();

                                            // chained goal: continue to the next map and pick the matching option
                                            if (this.trade != null && this.trade.tileId == 101) {
                                                if (this.trade.nextMapId == 60) {
                                                    this.trade.mapId = this.trade.nextMapId;
                                                    this.trade.tileId = this.trade.nextTileId;
                                                    this.trade.nextMapId = -1;
                                                    this.trade.nextTileId = -1;
                                                    this.trade.targetY = this.trade.targetX = 0;
                                                    sendNpcAction(this.target.variant, 0);
                                                    break goal;
                                                } else if (this.trade.nextMapId == 69) {
                                                    this.trade.mapId = this.trade.nextMapId;
                                                    this.trade.tileId = this.trade.nextTileId;
                                                    this.trade.nextMapId = -1;
                                                    this.trade.nextTileId = -1;
                                                    this.trade.targetY = this.trade.targetX = 0;
                                                    sendNpcAction(this.target.variant, 1);
                                                    break goal;
                                                } else if (this.trade.nextMapId == 85) {
                                                    this.trade.mapId = this.trade.nextMapId;
                                                    this.trade.tileId = this.trade.nextTileId;
                                                    this.trade.nextMapId = -1;
                                                    this.trade.nextTileId = -1;
                                                    this.trade.targetY = this.trade.targetX = 0;
                                                    sendNpcAction(this.target.variant, 2);
                                                    break goal;
                                                } else if (this.trade.nextMapId == 59) {
                                                    this.trade.mapId = this.trade.nextMapId;
                                                    this.trade.tileId = this.trade.nextTileId;
                                                    this.trade.nextMapId = -1;
                                                    this.trade.nextTileId = -1;
                                                    this.trade.targetY = this.trade.targetX = 0;
                                                    sendNpcAction(this.target.variant, 3);
                                                    break goal;
                                                } else if (this.trade.nextMapId == 68) {
                                                    this.trade.mapId = this.trade.nextMapId;
                                                    this.trade.tileId = this.trade.nextTileId;
                                                    this.trade.nextMapId = -1;
                                                    this.trade.nextTileId = -1;
                                                    this.trade.targetY = this.trade.targetX = 0;
                                                    sendNpcAction(this.target.variant, 4);
                                                    break goal;
                                                }
                                            }
                                        }
                                        // Any other interaction in reach ends the goal.
                                        this.trade = null;
                                    }
                                    break;
                                }
                            }
                        }

                        if (this.trade != null) {
                            // Unresolved coordinates are taken from a monster of the goal type.
                            // Every match overwrites them, and the scan stops at the first active
                            // one, so the last match is used if none is active.
                            if (this.trade.targetX <= 0 && this.trade.targetY <= 0 && !getInstance().isSessionReady()) {
                                for (int i = 0; i < this.monsters.size(); i++) {
                                    Monster a;
                                    if ((a = (Monster) this.monsters.get(i)).typeId == this.trade.monsterId) {
                                        this.trade.targetX = a.x;
                                        this.trade.targetY = a.y;
                                        if (a.active) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // Zero coordinates count as arrival, as does a rough distance under
                            // 10.
                            if (this.trade.targetX == 0 && this.trade.targetY == 0
                                    || GameUtil.roughDistance(Player.get().x, Player.get().y, this.trade.targetX, this.trade.targetY) < 10) {
                                if (Achievements.get().isFinished()) {
                                    Achievements.get().stop(true);
                                } else if (this.trade.monsterId >= 0) {
                                    for (int j = 0; j < this.monsters.size(); j++) {
                                        Monster citya;
                                        if ((citya = (Monster) this.monsters.get(j)).typeId == this.trade.monsterId) {
                                            this.targetMonsterId = citya.typeId;
                                            this.target = null;
                                            // Monster kinds 9 to 11 leave Achievements untouched.
                                            // Only kinds 7 and 13 become the target.
                                            if (citya.getInfo().kind < 9 || citya.getInfo().kind > 11) {
                                                if (this.trade.step >= 0) {
                                                    Achievements.get().advance(true);
                                                }
                                                Achievements.get().stop(true);
                                            }
                                            this.targetMonsterId = citya.typeId;
                                            if (citya.getInfo().kind != 13 && citya.getInfo().kind != 7) {
                                                break;
                                            }
                                            this.target = citya;
                                            break;
                                        }
                                    }
                                }
                                this.trade = null;
                            } else if (!Player.get().isBusy() && Player.get().pendingMove == null
                                    && Player.get().actionQueue.size() == 0 && PathPlanner.getQueue().size() == 0) {
                                Player.get().moveTo(this.trade.targetX, this.trade.targetY);
                            }
                        }
                    } else if (this.isSessionReady()) {
                        trade = null;
                    } else {
                        // the goal is on another map: follow the map link path
                        if (trade.path == null) {
                            trade.path = this.findPath(Game2.getMapLinks(), this.mapId, this.trade.mapId, true);
                            if (trade.path.size() == 0) {
                                // no path found
                                trade.path = null;
                                // pathRetries counts down on each failed search. The goal is
                                // reset, with a cooldown of 100, only on the tick it reaches
                                // exactly zero.
                                if (Achievements.get().isActive() && mapId != this.trade.mapId) {
                                    pathRetries--;
                                    if (pathRetries == 0 && Player.get().canTrade()) {
                                        this.resetGoal(trade);
                                        goalCooldown = 100;
                                    }
                                } else {
                                    trade = null;
                                }
                            }
                        }
                        if (trade != null && trade.path != null) {
                            if (!Player.get().isBusy() && !PathPlanner.isBusy()) {
                                for (int i = 0; i < trade.path.size(); i++) {
                                    SpeechBubble path;
                                    // Only the node leaving the current map is followed.
                                    // textHeight caches the ground height found at the link's x; 0
                                    // means not yet computed.
                                    if ((path = (SpeechBubble) trade.path.elementAt(i)).typeId == this.mapId) {
                                        if (path.textHeight != 0) {
                                            Player.get().moveTo(path.x, path.textHeight);
                                            break;
                                        }
                                        ShortPoint dp;
                                        if ((dp = Player.findGround((int) path.x, (int) path.y)) != null) {
                                            path.textHeight = dp.y;
                                            // Ground more than 70 away from the link's y is
                                            // ignored in favour of the link's own y.
                                            if (GameUtil.abs(path.textHeight - path.y) > 70) {
                                                path.textHeight = path.y;
                                            } else {
                                                // lower a few spots if it is blocked
                                                for (int j = 0; j < 10 && getInstance().map.isBlocked(path.x, path.textHeight); j++) {
                                                    path.textHeight--;
                                                }
                                            }
                                            Player.get().moveTo(path.x, path.textHeight);
                                            break;
                                        }
                                        Player.get().moveTo(path.x, path.y);
                                        break;
                                    }
                                }
                            } else {
                                for (int j = 0; j < trade.path.size(); j++) {
                                    SpeechBubble b;
                                    // While the player is busy, standing exactly on the link point
                                    // triggers sendPurchaseAt.
                                    if ((b = (SpeechBubble) trade.path.elementAt(j)).typeId == this.mapId && Player.get().x == b.x
                                            && (Player.get().y == b.y || Player.get().y == b.textHeight)) {
                                        this.sendPurchaseAt(b.x);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            player.update();
            // if player is touching ground
            ShortPoint point;
            // Snaps to the ground only within 3 units, so a jump or fall is not pulled down. point
            // stays non-null below whenever ground was found.
            if ((point = Player.findGround((int) player.x, (int) player.y)) != null && GameUtil.abs(player.y - point.y) < 3) {
                player.y = point.y;
                // lower a few spots if it is blocked
                for (int i = 0; i < 10 && getInstance().map.isBlocked(player.x, player.y); i++) {
                    player.y--;
                }
            }

            // An active item of kind 19 keeps the shots full.
            if (Player.get().activeItem != null && Player.get().activeItem.info.kind == 19) {
                this.shotsLeft = this.maxShots;
            }

            if (getClassInfo().classId != 20 && !Player.get().isInMenu()) {
                boolean canFire = false;
                long currentTimeMillis;
                // At most one shot per second, and only when in state 2 or standing still on the
                // ground.
                if ((player.state == 2 || point != null && !player.isMoving()) && shotsLeft > 0
                        && (currentTimeMillis = System.currentTimeMillis()) - lastShotTime > 1000L) {
                    lastShotTime = currentTimeMillis;
                    canFire = true;
                }
                long currentTimeMillis1;
                if (!canFire && shotsLeft < 30 && point == null
                        && (currentTimeMillis1 = System.currentTimeMillis()) - lastShotTime > 10000L) {
                    lastShotTime = currentTimeMillis1;
                }
                return;
            }
            // Class 20, or being in a menu, refills shots instead.
            this.shotsLeft = this.maxShots;
        }
    }

    public final void refreshAll() {
        this.refreshLabels();
        this.refreshAlerts();
        this.refreshLayouts();
        this.refreshChat();
        this.refreshTargets();
    }

    /**
     * Sets the client's music
     */
    private void updateMusic() {
        // Only acts while this screen is current. A negative musicTrack silences playback.
        if (Game2.get().currentScreen instanceof BattleScreen) {
            if (this.musicTrack >= 0) {
                StatTracker tracker = StatTracker.get();
                int track = this.musicTrack;
                try {
                    if (!tracker.muted) {
                        boolean changed = tracker.currentTrack != track;
                        tracker.currentTrack = track;
                        // The same track only resumes. A new one is stopped first and, with config
                        // flag 0 set, loaded from a decoded copy written to local storage; only
                        // tracks 5 and 13 have such a file.
                        if (!changed) {
                            tracker.play();
                        } else {
                            boolean fromFile = GameConfig.get().isFlagSet(0);
                            try {
                                tracker.stop();
                                if (fromFile) {
                                    int fileId = -1;
                                    switch (tracker.currentTrack) {
                                        case 5:
                                            fileId = 2;
                                            break;
                                        case 13:
                                            fileId = 16;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (fileId >= 0) {
                                        byte[] data = GameUtil.decodeBytes(GameUtil.internalFile("music/" + fileId).readBytes());
                                        Storage.writeFile("music" + fileId + ".mp3", data);
                                        tracker.music = Gdx.audio.newMusic(GameUtil.localFile(Storage.basePath + "/music" + fileId + ".mp3"));
                                    }
                                    tracker.play();
                                }
                            } catch (Exception a) {
                                GameUtil.logError(a);
                            }
                        }
                    }
                } catch (Exception a) {
                    GameUtil.logError(a);
                }
            } else {
                StatTracker.get().silence();
            }

            StatTracker.get().setMapId(this.mapId);
            short newTrack = -1;

            // Maps 62, 63 and 66 play the boss theme while a listed monster is visible. Maps 69
            // and 77 play it below a fixed height.
            switch (this.mapId) {
                case 57:
                case 65:
                case 71:
                case 75:
                case 83:
                    for (int i = 0; i < visibleEntities.size(); i++) {
                        Monster a;
                        if (visibleEntities.get(i) instanceof Monster && ((a = (Monster) visibleEntities.get(i)).typeId == 160
                                || a.typeId == 166 || a.typeId == 169 || a.typeId == 153 || a.typeId == 152)) {
                            newTrack = a.typeId;
                            break;
                        }
                    }
                    if (newTrack > 0) {
                        StatTracker.get();
                    }
                    break;
                case 62:
                case 63:
                case 66: {
                    boolean found = false;
                    for (int i = 0; i < visibleEntities.size(); i++) {
                        Monster a;
                        if (visibleEntities.get(i) instanceof Monster
                                && ((a = (Monster) visibleEntities.get(i)).typeId == 159 || a.typeId == 168 || a.typeId == 161)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        // play boss music
                        StatTracker.get().playBossTheme();
                        return;
                    }
                    // play normal music
                    StatTracker.get().playNormalTheme();
                    return;
                }
                case 69:
                    if (Player.get().y >= 500) {
                        StatTracker.get().playBossTheme();
                        return;
                    }
                    StatTracker.get().playNormalTheme();
                    return;
                case 77:
                    if (Player.get().y >= 600) {
                        StatTracker.get().playBossTheme();
                        return;
                    }
                    StatTracker.get().playNormalTheme();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Sends packet 127 at most every 500 ms, and only while pendingRequest is clear. Nothing here
     * clears the flag, so sending stops until it is reset elsewhere. Errors are dropped.
     */
    private void saveProgress() {
        try {
            if (!Player.get().paused) {
                long currentTime = GameUtil.now();
                processQueue();
                if (!pendingRequest && currentTime - lastRequestTime >= 500L) {
                    pendingRequest = true;
                    lastRequestTime = currentTime;
                    new Packet((byte) 127).flushIfConnected();
                }
            }
        } catch (Exception a) {
        }
    }

    /**
     * Walks the plan b backwards from its third-to-last node. From each node it searches again to
     * map d over all links c; a shorter result replaces the rest of the plan.
     */
    private void shortenPath(Vector b, Vector c, int d) {
        Vector b8 = new Vector<>();
        for (int i = b.size() - 3; i >= 0; i--) {
            SpeechBubble di = (SpeechBubble) b.elementAt(i);
            b8.clear();
            // findPath consumes the vector it is given, so every attempt starts from a fresh copy.
            b8.addAll(c);
            // try a different path from this node
            Vector newPath;
            // f is false here so the nested search does not shorten again. The tail from node i
            // has b.size() - i nodes. Example: with 6 nodes and i = 2 the tail is 4 nodes, so a
            // 3-node route replaces it.
            if ((newPath = this.findPath(b8, di.typeId, d, false)).size() > 0 && newPath.size() < b.size() - i) {
                // the new path is shorter than the plan, so use it
                for (int j = b.size() - 1; j >= i; j--) {
                    b.removeElementAt(j);
                }
                b.addAll(newPath);
                // Scanning restarts just before the new tail. In the example b becomes 5 nodes, i
                // is set to 3, and the loop decrement makes it 2.
                i = b.size() - 2;
            }
        }
    }

    /**
     * Collects every route from map d to map e over links c and returns the one with the fewest
     * nodes, the earlier one on a tie. Returns an empty vector when none exists. When f is set,
     * each candidate is first shortened against the full link set.
     */
    private Vector findPath(Vector c, int d, int e, boolean f) {
        Vector h = new Vector<>();
        h.addAll(c);
        Vector g = new Vector<>();
        while (true) {
            Vector collection = new Vector<>();
            if (!this.findRoute(d, e, c, collection)) {
                Vector i2 = new Vector<>();
                for (int i = 0; i < g.size(); i++) {
                    Vector pathi = (Vector) g.elementAt(i);
                    if (f) {
                        this.shortenPath(pathi, h, e);
                    }
                    if (i2.size() == 0 || pathi.size() < i2.size()) {
                        i2 = pathi;
                    }
                }
                return i2;
            }
            g.add(collection);
            // drop the first link of the found route to look for an alternative
            c.remove(lastLinkIndex);
        }
    }

    /**
     * Returns -1 whenever the lookup throws, including for the initial selectedItemId of
     * Integer.MIN_VALUE.
     */
    public final int getSelectedItemCategory() {
        try {
            return Player.get().getItemTemplate(selectedItemId).category;
        } catch (Exception a) {
            GameUtil.logError(a);
            return -1;
        }
    }

    /**
     * Recounts inventory totals and repairs the selection, repeating until the selection is
     * stable. Each selection change recounts recursively and leaves the scan, so totals always
     * come from a full pass.
     */
    private void recountItems() {
        while (true) {
            secondCategoryTotal = 0;
            secondaryItemTotal = 0;
            primaryItemTotal = 0;
            selectedItemTotal = 0;
            firstCategoryTotal = 0;
            flaggedItemTotal = 0;
            hasSpecialItem = false;
            activeSpecialItem = null;
            Item defaultItem = null;
            secondCategoryItems.clear();
            try {
                for (int i = 0; i < Player.get().inventory.length; i++) {
                    Item item;
                    if ((item = Player.get().inventory[i]) != null) {
                        if (Item.isSpecial(item.id)) {
                            hasSpecialItem = true;
                        }
                        // Ids 165 to 168 are the fallback items, picked when the selection is not
                        // a valid itemTable index.
                        if (item.id >= 165 && item.id <= 168) {
                            defaultItem = item;
                            if (selectedItemId < 0 || selectedItemId >= Game2.get().itemTable.length) {
                                selectItem(item.id, true);
                                recountItems();
                                break;
                            }
                        }
                        // A special item displaces a fallback selection, and also any non-special
                        // selection while the player requires one.
                        if (Item.isSpecial(item.id)) {
                            activeSpecialItem = item;
                            if (selectedItemId >= 165 && selectedItemId <= 168) {
                                selectItem(item.id, true);
                                recountItems();
                                break;
                            }
                            if (Player.get().requiresSpecialItem() && !Item.isSpecial(selectedItemId)) {
                                selectItem(item.id, false);
                                recountItems();
                                break;
                            }
                        }
                        // Flagged items and id 826 count only toward flaggedItemTotal, never
                        // toward the category totals.
                        if (!item.isFlagged() && item.id != 826) {
                            if (item.getTemplate().category == 23) {
                                firstCategoryTotal += item.getQuantity();
                            } else if (item.getTemplate().category == 24) {
                                secondCategoryTotal += item.getQuantity();
                            }
                        } else {
                            flaggedItemTotal += item.getQuantity();
                        }
                        if (item.id == selectedItemId) {
                            selectedItemTotal += item.getQuantity();
                        } else if (item.id == 160) {
                            primaryItemTotal += item.getQuantity();
                        } else if (item.id == 711) {
                            secondaryItemTotal += item.getQuantity();
                        }
                        if (item.getTemplate().category == 24) {
                            secondCategoryItems.add(item);
                        }
                    }
                }
            } catch (Exception a) {
            }
            // Stops unless the selection is special and none is left. The fallback order is the
            // last special item seen, then a fallback item; with neither, the empty selection
            // stays.
            if (selectedItemTotal != 0 || !Item.isSpecial(selectedItemId)) {
                if (!Player.get().requiresSpecialItem() && Item.isSpecial(lastSpecialItemId) && !Item.isSpecial(selectedItemId)) {
                    selectItem(lastSpecialItemId, false);
                }
                return;
            }
            // the selected special item is used up: fall back to another one
            if (activeSpecialItem != null) {
                selectItem(activeSpecialItem.id, true);
                continue;
            }
            if (defaultItem == null) {
                break;
            }
            selectItem(defaultItem.id, true);
        }
    }

    /**
     * Depth-first search from map c to map d. Each step searches a copy of e without the link just
     * used, so no link is walked twice. On success f holds one node per link in travel order, and
     * the starting node is inserted last at index 0. Returns true with f unchanged when c equals
     * d.
     */
    private boolean findRoute(int c, int d, Vector e, Vector f) {
        if (c == d) {
            return true;
        }
        for (int i = 0; i < e.size(); i++) {
            // each link holds both ends and their positions
            short[] a;
            if ((a = (short[]) e.elementAt(i))[0] == c) {
                Vector b = new Vector<>();
                b.addAll(e);
                b.remove(i);
                if (findRoute(a[5], d, b, f)) {
                    // Recursion unwinds innermost first, so the outermost call assigns last.
                    // lastLinkIndex therefore ends as the index, in the caller's list, of the
                    // route's first link.
                    lastLinkIndex = i;
                    SpeechBubble pathi = new SpeechBubble();
                    // A link leaving from its a[0] end uses a[1..4] as its positions.
                    pathi.setBounds(a[0], a[5], a[1], a[2], a[3], a[4]);
                    f.insertElementAt(pathi, 0);
                    return true;
                }
            } else if (a[5] == c) {
                Vector b = new Vector<>();
                b.addAll(e);
                b.remove(i);
                if (findRoute(a[0], d, b, f)) {
                    lastLinkIndex = i;
                    SpeechBubble pathi = new SpeechBubble();
                    // Walked in reverse, the link starts at its a[5] end, so the a[6..9] positions
                    // are used instead.
                    pathi.setBounds(a[5], a[0], a[6], a[7], a[8], a[9]);
                    f.insertElementAt(pathi, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Advances to the next attackable candidate after the current target, wrapping around and
     * trying each once. Example: with 4 candidates and the target at index 3, indexes 0, 1, 2, 3
     * are tried. A target missing from the list starts the scan at 0.
     */
    private void cycleTarget() {
        if (GameUtil.now() >= this.nextTargetTime && !this.isTargetLocked()) {
            this.targetingActive = true;

            Collections.sort(targetCandidates, Sprite3.comparator);

            // An empty list clears the target. If no candidate qualifies, the current target is
            // kept.
            if (targetCandidates.size() <= 0) {
                this.target = null;
                return;
            }

            int size = targetCandidates.size();
            int startHere = -1;
            if (this.target != null) {
                startHere = this.targetCandidates.indexOf(this.target);
            }
            for (int i = 0; i < size; i++) {
                startHere++;
                if (startHere >= this.targetCandidates.size()) {
                    startHere = 0;
                }
                Sprite3 candidate;
                // skip targets that cannot be attacked
                if ((!((candidate = (Sprite3) this.targetCandidates.elementAt(startHere)) instanceof Monster)
                        || ((Monster) candidate).isAttackable())
                        && (!(candidate instanceof Player) || !((Player) candidate).isProtected())) {
                    this.target = candidate;
                    return;
                }
            }
        }
    }

    /**
     * A usable pending unit takes priority when nothing is active. The linked unit is read before
     * activation and becomes the owner of the resulting item.
     */
    private void approachTarget() {
        if (pendingUnit != null && pendingUnit.canUse(Player.get(), false) && Player.get().activeItem == null) {
            Unit2 owner = this.linkedUnit;
            activateUnit(pendingUnit, false);
            if (Player.get().activeItem != null) {
                Player.get().activeItem.owner = owner;
            }
            return;
        }
        if (target instanceof Monster) {
            int distance = GameUtil.distance(Player.get().x, Player.get().y, target.x, target.y);
            // With config flag 41 set, a monster more than 100 away is reached by setting the
            // player's position directly.
            if (GameConfig.get().isFlagSet(41) && distance > 100) {
                Player.get().x = target.x;
                Player.get().y = target.y;
                this.interactWithTarget();
                return;
            }
        }
        // pendingMove is rebuilt only when the target has moved, not on every call.
        if (Player.get().pendingMove == null || Player.get().pendingMove.x != target.x || Player.get().pendingMove.y != target.y) {
            Player.get().pendingMove = new Sprite2(target.x, target.y, Player.get().owner);
        }
    }
}
