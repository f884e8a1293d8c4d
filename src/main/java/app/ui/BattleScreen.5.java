package app.ui;
import java.util.Collections;
import java.util.Vector;

public final class BattleScreen extends ScreenManager
{
    public static boolean busy;
    public static String statusText = "";
    public static int tickCount;
    public static long lastTickTime;
    public static short[][] shortTables;
    public static int selectedIndex;
    private static BattleScreen instance = null;
    public Vector effects2 = new Vector();
    public TileLayer[] tileLayers;
    public World map;
    public Vector entities = new Vector();
    public Vector pendingList;
    public Vector removedList;
    public Unit2[] spells;
    public int selectedSpell;
    public short actionType2;
    public short regionId;
    public short zoneCount = 4;
    public Vector buttons = new Vector();
    public Vector cards = new Vector();
    public Vector actors = new Vector();
    public Panel topPanel;
    public Panel sidePanel;
    public HudView hud;
    public boolean actionPending;
    public boolean doneFlag;
    private int interactRange = 33;
    private int itemRange = 40;
    public int stepSize = 1;
    public Sprite3 target;
    public Vector queuedActions = new Vector();
    public BoxStyle frameStyle = new BoxStyle(208, 0, 0, -1);
    public PartyInfo chatFilter = new PartyInfo();
    public Destination activeTrade;
    public Destination pendingTrade;
    public QuestStep mainQuest;
    public QuestStep sideQuest;
    public QuestStep dailyQuest;
    public QuestStep guildQuest;
    public QuestStep eventQuest;
    public QuestStep bonusQuest;
    private int skillDelay;
    private int bonusTimer = 1000;
    public int idleCount;
    public boolean menuOpen;
    private byte viewMode;
    public byte side;
    public boolean loaded;
    public boolean followingLeader;
    public int cooldown;
    public int retryCount;
    public int pageIndex;
    public int resultCode;
    public int actionCount;
    private Vector autoUseItems = new Vector();
    public Vector candidates;
    public Vector activeStack;
    private Vector allowed2Ids;
    public Panel dialogPanel;
    private int countB;
    private int dialogStep;
    private long introStart;
    private long introEnd;
    private long menuTime;
    private long endTime2;
    public static int defaultDelay = 120;

    private void interactWithTarget()
    {
        int yDistance = ToolBox.distance(Player.getInstance().x, Player.getInstance().y, target.x, target.y);

        // A true result from isTargetValid drops the target and clears doneFlag. All the
        // interaction logic below runs only for targets it rejects.
        if (isTargetValid(target))
        {
            doneFlag = false;
            target = null;
            return;
        }

        if (!(target instanceof Monster))
        {
            if (target instanceof Player && canInteract((Player)target) && startThreads().currentAnimation != null)
            {
                if (yDistance <= startThreads().currentAnimation.tier && yDistance <= startThreads().currentAnimation.score)
                {
                    // In auto mode with config flag 35 set, player targets are acted on only once
                    // isSessionReady reports true.
                    if (!Achievements.getInstance().autoMode || !GameConfig.getInstance().isFlagSet(35) || startThreads().isSessionReady())
                    {
                        if (startThreads().currentAnimation.kind != 9)
                        {
                            doneFlag = false;
                            Player.getInstance().stopMoving();
                            Player.getInstance().clearPath();
                            Player.getInstance().useSkill(startThreads().currentAnimation, target, true);
                            return;
                        }
                        // A kind-9 skill needs the required item; without it a warning is shown
                        // for defaultDelay.
                        if (Player.getInstance().getRequiredItem() == null)
                        {
                            Player.getInstance().showWarning(true, defaultDelay);
                            return;
                        }
                        // With a finished position and auto mode off, the kind-9 skill is not
                        // cast, and the method returns without action.
                        if (Player.getInstance().position == null || !Player.getInstance().position.done() || Achievements.getInstance().autoMode)
                        {
                            doneFlag = false;
                            Player.getInstance().stopMoving();
                            Player.getInstance().clearPath();
                            Player.getInstance().useSkill(startThreads().currentAnimation, target, true);
                            return;
                        }
                    }
                }
                else if (!Achievements.getInstance().autoMode || !GameConfig.getInstance().isFlagSet(35) || startThreads().isSessionReady())
                {
                    chooseFocus();
                }
                return;
            }
            // Loot (Projectile) gets the larger reach, 40 against 33.
            int range = interactRange;
            if (target instanceof Projectile)
            {
                range = itemRange;
            }
            if (yDistance <= range)
            {
                doneFlag = false;
                Player.getInstance().stopMoving();
                Player.getInstance().clearPath();
                if (target instanceof Creature2)
                {
                    // Creature interaction is skipped in auto mode or when game flag 5 or 15 is
                    // set. Movement has already been stopped by then.
                    if (!Achievements.getInstance().autoMode && !GameFlags.flags[5] && !GameFlags.flags[15])
                    {
                        Creature2 creature;

                        (creature = (Creature2)target).approach(Player.getInstance());
                        Player.getInstance().faceTowards((ShortPoint)target);
                        Player.getInstance();
                        ShortPoint ground;
                        // The player snaps to the stand point under its own x at the target's y,
                        // or straight to the target's y when none is found.
                        if ((ground = Player.findStandPoint((int)Player.getInstance().x, (int)target.y)) != null)
                        {
                            Player.getInstance().y = ground.y;
                        }
                        else
                        {
                            Player.getInstance().y = target.y;
                        }
                        sendPickup(creature);
                        return;
                    }
                }
                else if (target instanceof Projectile)
                {
                    if (!Achievements.getInstance().autoMode)
                    {
                        try
                        {
                            Player.getInstance().clearPath();
                            Sprite3 item = (Projectile)target;
                            Packet message;
                            (message = new Packet((byte)59)).addInt(item.serverId);
                            message.flushIfConnected();
                            return;
                        }
                        catch (Exception exception)
                        {
                            return;
                        }
                    }
                }
                else if (target instanceof Player && startThreads().currentAnimation != null)
                {
                    Sprite3 interactedPlayer;
                    // A player target in state 4 or 5 is dropped.
                    if ((interactedPlayer = (Player)target) != null && (interactedPlayer.state == 4 || interactedPlayer.state == 5))
                    {
                        target = null;
                    }
                    return;
                }
            }
            else
            {
                chooseFocus();
            }
            return;
        }

        Monster creature = (Monster)target;
        if (startThreads().currentAnimation == null)
        {
            // Without a current animation, monsters use interactRange, and only kind 9 gets a
            // request; other kinds just stop the player.
            if (yDistance > interactRange)
            {
                chooseFocus();
                return;
            }
            doneFlag = false;
            Player.getInstance().stopMoving();
            if (creature.getInfo().kind == 9)
            {
                sendRemoveRequest(creature);
                return;
            }
        }
        else
        {
            // Kinds 9, 10 and 11 ignore the skill range and use a fixed reach of 40. Other kinds
            // fall back to chooseFocus when out of either tier or score range.
            if (creature.getInfo().kind == 9 || creature.getInfo().kind == 10 || creature.getInfo().kind == 11 || yDistance > startThreads().currentAnimation.tier || yDistance > startThreads().currentAnimation.score)
            {
                if (creature.getInfo().kind != 9 && creature.getInfo().kind != 10 && creature.getInfo().kind != 11 || yDistance > 40)
                {
                    chooseFocus();
                    return;
                }
                doneFlag = false;
                Player.getInstance().stopMoving();
                Player.getInstance().clearPath();
                if (creature.getInfo().kind == 10)
                {
                    // The progress screen is pushed only when one is not already on top, so
                    // repeated calls while it runs send no second type-8 packet. A failed send is
                    // logged and the screen is still pushed.
                    if (!(current instanceof ProgressBarScreen))
                    {
                        Sprite3 node = creature;
                        try
                        {
                            Packet message;
                            (message = new Packet((byte)8)).addInt(node.serverId);
                            message.flushIfConnected();
                        }
                        catch (Exception exception)
                        {
                            ToolBox.logError(exception);
                        }
                        push(new ProgressBarScreen(this, creature.getInfo().progressTimerId, creature.getInfo().duration, 0));
                        return;
                    }
                }
                else if (creature.getInfo().kind == 9)
                {
                    // Keeps the player at least 20 units to the side of a kind-9 monster, on the
                    // side it already stands on. Example: creature.x 100 and player x 95 give a
                    // new player x of 80.
                    if (ToolBox.difference(Player.getInstance().x, creature.x) < 20)
                    {
                        if (creature.x >= Player.getInstance().x)
                        {
                            Player.getInstance().x = (short)(creature.x - 20);
                        }
                        else
                        {
                            Player.getInstance().x = (short)(creature.x + 20);
                        }
                    }
                    Player.getInstance().y = creature.y;
                    sendRemoveRequest(creature);
                }
                return;
            }

            if (startThreads().currentAnimation.kind == 9)
            {
                if (Player.getInstance().getRequiredItem() == null)
                {
                    Player.getInstance().showWarning(true, defaultDelay);
                    return;
                }
                if (Player.getInstance().position == null || !Player.getInstance().position.done() || Achievements.getInstance().autoMode)
                {
                    doneFlag = false;
                    Player.getInstance().stopMoving();
                    Player.getInstance().clearPath();
                    Player.getInstance().useSkill(startThreads().currentAnimation, target, true);
                    return;
                }
            }
            else
            {
                // short-range skills need the player on the monster's row first
                if (startThreads().currentAnimation.tier < 90 && creature.getInfo().kind != 3 && creature.templateId != 239 && ToolBox.abs(Player.getInstance().y - creature.y) > 1)
                {
                    // The first call only creates the path point; later calls move it toward the
                    // monster.
                    if (Player.getInstance().position == null)
                    {
                        Player.getInstance().position = new Sprite2(creature.x, creature.y, Player.getInstance().direction);
                        return;
                    }
                    Player.getInstance().position.moveTo(creature.x, creature.z);
                    return;
                }
                if (!Player.getInstance().isBusy() || Player.getInstance().canAct())
                {
                    doneFlag = false;
                    Player.getInstance().stopMoving();
                    Player.getInstance().clearPath();
                    Player.getInstance().useSkill(startThreads().currentAnimation, target, true);
                    return;
                }
            }
        }
    }

    /**
     * Sends a type-59 request with the loot's server id. Any exception is swallowed, so a failed
     * send leaves no trace.
     */
    private static void sendUseRequest(Projectile npc)
    {
        try
        {
            Player.getInstance().clearPath();
            Packet message2;
            (message2 = new Packet((byte)59)).addInt(npc.serverId);
            message2.flushIfConnected();
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * Stores the anchor that autoWalk's roaming box is built around.
     */
    public final void saveCurrentPosition()
    {
    	countB = Player.getInstance().x;
    	dialogStep = Player.getInstance().y;
    }

    public static void setDestination(int nr) {
        Destination go;
        // When the destination's tile matches a city creature on this map, baseId becomes the
        // current region and no route is requested. It is stored as activeTrade in every case.
        if ((go = new Destination(nr,-1,-1,-1,0, 0)).tileId >= 0) {
            for (int i=0;i<startThreads().cityList.size();i++) {
                if (((Creature2)startThreads().cityList.elementAt(i)).type == go.tileId) {
                    go.baseId = startThreads().actionType2;
                    break;
                }
            }
            if (go.baseId < 0) {
                startThreads();
				requestRoute(go);
            }
        }
        startThreads().activeTrade = go;
    }

    private void followWaypoint() {
        try {
            if (Achievements.getInstance().isFollowParty()) {
                long time = ToolBox.now();
                UnitData ps;
                if (startThreads().chatFilter != null && !startThreads().chatFilter.isEmpty() && ((ps = startThreads().chatFilter.getLeader()) != null)) {
                    int dist = 10000;
                    short baseId = 0;
                    short xif = 0;
                    short xpos = 0;
                    Player player;
                    if ((player = startThreads().lookupPlayerByName(ps.unitName)) != null) {
                        baseId = startThreads().actionType2;
                        startThreads();
                        xif = player.x;
                        xpos = player.y;
                        dist = ToolBox.distanceBetween(player, Player.getInstance());
                    } else {
                        // A request for the leader's position goes out when none is stored, or
                        // once 5 seconds have passed since the last one. Setting attack to -1
                        // marks the request as sent until a reply fills it in.
                        if (ps.attack == 0 || time > menuTime) {
                            ps.attack = -1;
                            Packet msg = Packet.createTypeC((byte)-23);
                            msg.flushIfConnected();
                            menuTime = time + 5000L;
                        }
                        // When the leader is off screen, the stored attack, defense and speed
                        // fields are read as map, x and y. If that map is the current one, a sync
                        // is sent instead of a route.
                        if ((ps.attack != 0)) {
                            baseId = ps.attack;
                            xif = ps.defense;
                            xpos = ps.speed;
                            if (startThreads().actionType2 == baseId) {
                                startThreads();
                                sendSyncRequest(0);
                                return;
                            }
                        }
                    }
                    // dist stays 10000 when the leader was not found on screen, so an off-screen
                    // leader on a known map always gets a route. The destination is rebuilt only
                    // when map or coordinates change, so an unchanged target does not clear the
                    // arrival flag every call.
                    if (baseId > 0 && dist > 100) {
                        if (startThreads().activeTrade == null || startThreads().activeTrade.baseId != baseId || startThreads().activeTrade.targetX != xif || startThreads().activeTrade.targetY != xpos) {
                            Achievements.getInstance().setArrived(false);
                            startThreads().activeTrade = new Destination(baseId, xif, xpos);
                        }
                    }
                    return;
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void scanCreatures() {
        try {
            // An exception from these checks is ignored and the scan still runs.
            if (!Achievements.getInstance().isAutoPickup() || Player.getInstance().isDead() || stack.lastElement() instanceof QuitDialog) {
                return;
            }
        } catch (Exception e) {
        }
        for (int j=0;j<this.actors.size();j++) {
            Projectile ci = (Projectile)this.actors.elementAt(j);
            Achievements ach;

            // Loot qualifies when it is unrestricted, or when auto pickup is on with setting 6 at
            // -1. It must also be within 50 units.
            if (((ach = Achievements.getInstance()).isAutoPickup() && ach.settings[6] == -1 || !ci.loot.isRestricted()) && ToolBox.distanceBetween(Player.getInstance(), ci) < 50) {
                this.queueTarget(ci);
            }
        }
    }

    private void queueTarget(Projectile monster) {
        // activeStack records every loot sent for, so each item is requested at most once. Nothing
        // is queued while bonusTimer is below 1000.
        if (this.bonusTimer >= 1000 && monster != null && !this.activeStack.contains(monster)) {
            this.activeStack.add(monster);

            // Item 244 is added to activeStack, but no use request is sent for it.
            if (monster.loot.itemId == 244) {
                return;
            }
            // A request is sent only for loot that is not ignored and is owned by this player or
            // by no one (owner -1).
            if (!Player.getInstance().isIgnored(monster) && (monster.ownerId == Player.getInstance().serverId || monster.ownerId == -1)) {
                sendUseRequest(monster);
            }
        }
    }

    private boolean hasQuestItem(int npcServerId) {
        for (int i=0;i<startThreads().chatFilter.members.size();i++) {
            Sprite3 tile;
            // True when any party member found on this screen has the given server id.
            if ((tile = this.lookupPlayerByName(((UnitData)startThreads().chatFilter.members.elementAt(i)).unitName)) != null && tile.serverId == npcServerId) {
                return true;
            }
        }
        return false;
    }

    private void useSpell() {
        try {
            // Waits at least 1000 ms after introStart and skips while an upgrade or skill panel is
            // open.
            if (System.currentTimeMillis() - this.introStart >= 1000L) {
                if (!(startThreads().current instanceof ItemUpgradePanel) && !(startThreads().current instanceof SkillPanel)) {
                    if (Player.getInstance().readyTicks >= 5) {
                        int manaSkill;
                        if ((manaSkill = Achievements.getInstance().getPotionSlotCount()) > 0) {
                            // Tries slots from the count down to 0 inclusive, stopping at the
                            // first success. Example: a count of 3 tries 3, 2, 1 and 0.
                            for (int i=manaSkill;i >= 0;i--) {
                                if (this.trySendBatch(i)) break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void castTimedSpell() {
        try {
            long t;
            // Runs at most every 2 seconds; introEnd advances only when there is a buff to scan.
            if ((t = System.currentTimeMillis()) - this.introEnd >= 2000L) {
                if (Player.getInstance().readyTicks >= 5) {
                    if (Achievements.getInstance().getBuffCount() > 0) {
                        this.introEnd = t;
                        scanLimitedItems();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void autoWalk() {
        // While following a leader, cooldown counts down one step per call and keeps the arrival
        // flag cleared. The walk target is rebuilt when it reaches zero, or right away if it was
        // already zero.
        if (startThreads().followingLeader && Achievements.followMap >= 0 && !Player.getInstance().isDead() && (Player.getInstance().moveTicks < 40)) {
            if (this.cooldown > 0) {
                this.cooldown--;
                Achievements.getInstance().setArrived(false);
                if (this.cooldown == 0) {
                    resetWalkTarget();
                    return;
                }
                Achievements.getInstance().setArrived(false);
                return;
            }
            resetWalkTarget();
            return;
        }
        if (Player.getInstance().activeVehicle == null || Player.getInstance().activeVehicle != null) {
            int x1,y1,x2,y2;
            // The roaming box is centred on the position stored by saveCurrentPosition, with
            // half-width getRange. Example: anchor (300, 200) and range 100 give x 200..400 and y
            // 100..300.
            x1 = this.countB - Achievements.getInstance().getRange();
            x2 = this.countB + Achievements.getInstance().getRange();
            y1 = this.dialogStep - Achievements.getInstance().getRange();
            y2 = this.dialogStep + Achievements.getInstance().getRange();

            if (Achievements.getInstance().autoMode && !Player.getInstance().isDead() && !(stack.lastElement() instanceof QuitDialog) && this.bonusTimer >= 1000) {
                if (stack.lastElement() instanceof ProgressBarScreen && this.bonusTimer == 1000) {
                    Achievements.getInstance();
                }

                if (!GameFlags.paused && (Achievements.getInstance().mapId < 0 || Achievements.getInstance().mapId == actionType2)) {
                    // use the first auto-use item whose level requirement the player meets
                    if (Achievements.getInstance().settings[41] != -1 && !Player.getInstance().isBusyInMenu()) {
                        BattleScreen screen = startThreads();
                        // Only the first auto-use item the player's level allows is used per pass.
                        // skillDelay is then set to 50 so the next item waits.
                        if (screen.skillDelay <= 0 && !Player.getInstance().isDead() && !Player.getInstance().isBusyInMenu()) {
                            for (int i = 0; i < screen.autoUseItems.size(); i++) {
                                Item item;
                                if ((item = (Item)screen.autoUseItems.elementAt(i)).getTemplate().requiredLevel <= Player.getInstance().getLevel()) {
                                    screen.skillDelay = 50;
                                    screen.useItem(item);
                                    break;
                                }
                            }
                        }
                    }

                    Unit2 alri;
                    try {
                        alri = null;
                        // Spells are scanned from the last slot to the first. Kinds 99 and 30 are
                        // not cast in this loop; a kind-30 spell is remembered and routed after
                        // the loop when no skill is being cast.
                        for (int k=spells.length-1; k>=0; k--) {
                            Unit2 alpi;
                            if ((alpi = (spells[k])).kind != 99 && alpi.kind != 30) {
                                if ((alpi != null) && (alpi.level > 0)) {
                                	if (alpi.isReady()) {
                                		Achievements ach2 = Achievements.getInstance();
                                		// Ordinary skills are gated by the slot at requiredLevel /
                                		// 5 (level 23 reads slot 4). Special skills are gated by
                                		// config flag 39, and flag 42 overrides both.
                                		boolean canuse2 = alpi.isSpecial() ? GameConfig.getInstance().isFlagSet(39) : ach2.skillSlots[1][alpi.getInfo().requiredLevel / 5].enabled;
                                		if (canuse2 || GameConfig.getInstance().isFlagSet(42)) {
                                			if (Player.getInstance().state != 4 && Player.getInstance().state != 5) {
                                				if (Player.getInstance().getLevel() >= alpi.getInfo().requiredLevel){
                                					if (!alpi.isBlocked()) {
                                						if (alpi.canCast(Player.getInstance(),false)) {
                                                            // The scan stops as soon as a skill is already being
                                                            // cast, so at most one new skill is routed per pass.
                                                            if (Player.getInstance().castingSkill != null){
                                                                break;
                                                            }else {
                                                                routeTransfer(alpi, false);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (alpi.kind == 30) {
                                    alri = alpi;
                                }
                            }
                        }

                        if ((Player.getInstance().castingSkill == null) && !(Player.getInstance().state == 4) && !(Player.getInstance().state == 5)) {
                            routeTransfer(alri, false);
                        }
                    } catch (Exception e) {
                        ToolBox.logError(e);
                    }

                    if (!SessionState.isActive() || SessionState.isActive()) {
                        this.actionPending = true;
                        Vector mobs = new Vector();

                        int pa0, pa1, pa2, pa3;
                        pa0 = pa1 = pa2 = pa3 = 0;

                        if (Player.getInstance().defaultSkill != null) {
                            // The attack box is centred on the player's x and centerY with
                            // half-size equal to the default skill's tier. Example: x 500 and tier
                            // 60 give 440..560.
                            pa0 = Player.getInstance().x - Player.getInstance().defaultSkill.tier;
                            pa1 = Player.getInstance().x + Player.getInstance().defaultSkill.tier;
                            pa2 = Player.getInstance().centerY() - Player.getInstance().defaultSkill.tier;
                            pa3 = Player.getInstance().centerY() + Player.getInstance().defaultSkill.tier;
                        }

                        // A player inside the roaming box is picked only when the current target
                        // is not an interactable player. With config flag 35 set, the session must
                        // also be ready.
                        if ((target == null || !(target instanceof Player) || target instanceof Player && !canInteract((Player)target)) && (!GameConfig.getInstance().isFlagSet(35) || startThreads().isSessionReady())) {
                            for (int i=0;i < this.buttons.size();i++) {
                                Player playr;
                                if ((playr = (Player)this.buttons.elementAt(i)) != null && canInteract(playr)
                                        && ToolBox.intersects(playr.left(), playr.top(), playr.right(), playr.y, x1, y1, x2, y2)) {
                                    target = playr;
                                    break;
                                }
                            }
                        }

                        if (target != null && target instanceof Player) {
                            Player playr = (Player)target;

                            for (int i=0;i<playr.effects.size();i++) {
                                // A player carrying effect type 46 is dropped, and another target
                                // is searched with the filters off.
                                if (((StatusEffect)playr.effects.elementAt(i)).type == 46) {
                                    target = null;
                                    findNextTarget(true);
                                    break;
                                }
                            }
                        }

                        if (target != null) {
                            if (!(target instanceof Projectile)) {
                                if (!(target instanceof Player) || canInteract((Player)target)) {
                                    if (Player.getInstance().defaultSkill == null) {
                                        return;
                                    }
                                    if (ToolBox.intersects(Player.getInstance().left(), Player.getInstance().top(), Player.getInstance().right(), Player.getInstance().y, pa0, pa2, pa1, pa3)) {
                                        Unit2 skill = Player.getInstance().defaultSkill;
                                        Player self = Player.getInstance();
                                        int ready;
                                        // The default skill fires only when its readyAt time has
                                        // passed and mana covers its cost. Otherwise
                                        // onSkillNotReady is called and nothing is routed this
                                        // pass.
                                        if (skill.readyAt < ToolBox.now() && self.mana >= skill.cost) {
                                            ready = 1;
                                        } else {
                                            self.onSkillNotReady();
                                            ready = 0;
                                        }
                                        if (ready != 0 && Player.getInstance().state != 4 && Player.getInstance().state != 5) {
                                            routeTransfer(Player.getInstance().defaultSkill, true);
                                            return;
                                        }
                                        return;
                                    }
                                    if (ToolBox.intersects(Player.getInstance().left(), Player.getInstance().top(), Player.getInstance().right(), Player.getInstance().y, x1, y1, x2, y2)) {
                                        Player.getInstance().position = new Sprite2(target.x, target.y, Player.getInstance().direction);
                                        return;
                                    }
                                }
                                target = null;
                                return;
                            }
                            Projectile ci = (Projectile)target;
                            // Loot the player ignores is still taken when its item id is 223.
                            // Within 50 units it is requested at once; otherwise the player walks
                            // to it.
                            if (!Player.getInstance().isIgnored(ci) || ci.loot.itemId == 223) {
                                if (ToolBox.distance(target.x, target.y, Player.getInstance().x, Player.getInstance().y) <= 50) {
                                    queueTarget(ci);
                                    target = null;
                                    return;
                                }
                                Player.getInstance().faceTowards((ShortPoint)target);
                                Player.getInstance().position = new Sprite2(target.x, target.y, Player.getInstance().direction);
                                return;
                            }
                            target = null;
                        } else {
                            Projectile ci;

                            target = null;
                            Vector players = new Vector();
                            if (Achievements.getInstance().isAutoPickup() && !(Player.getInstance().isDead())) {
                                for (int j=0; j<this.actors.size(); j++) {
                                    if (ToolBox.intersects((ci = (Projectile)this.actors.elementAt(j)).left(), ci.top(), ci.right(), ci.y, x1, y1, x2, y2)) {
                                        if (ci.loot.itemId == 224) {
                                            if (ci.ownerId != Player.getInstance().serverId && ci.ownerId != -1 && this.hasQuestItem(ci.ownerId)) {
                                            }
                                        } else if (!this.isTargetValid((Sprite3)ci) && !(this.activeStack.contains(ci)) && !Player.getInstance().isIgnored(ci)
                                                && (ci.ownerId == Player.getInstance().serverId || ci.ownerId == -1)) {
                                            int tType2 = ci.loot.itemId;
                                            // Loot qualifies if its id is in allowed2Ids, or if
                                            // its template auto-loots, has no expiry (-1) and a
                                            // name that differs from Strings.ignoredItemName.
                                            if (this.allowed2Ids.contains(tType2) || (ci.loot.getTemplate().autoLoot && ci.loot.expireTime == -1L && (ToolBox.isEmpty(ci.loot.getTemplate().name) || !ci.loot.getTemplate().name.toLowerCase().equals(Strings.ignoredItemName)))) {
                                                players.add(ci);
                                            }
                                        }
                                    }
                                }
                            }

                            // Loot always wins over monsters, and the nearest loot is chosen
                            // first.
                            if (players.size() > 0) {
                                Collections.sort(players, Sprite3.distanceComparator);
                                target = (Sprite3)players.firstElement();
                                return;
                            }

                            if (mobs.size() == 0) {
                                for (int k=0;k<this.cards.size();k++) {
                                    Monster mi;
                                    // Monsters of kinds 9, 10 and 11, dead ones, ones with zero hp
                                    // and, with elite avoidance on, category 3 are skipped. When
                                    // actionCount is 0, only monsters within 40 rows vertically
                                    // count.
                                    if (!(mi = (Monster)this.cards.elementAt(k)).isDead() && (mi.getInfo().kind != 9) && (mi.getInfo().kind != 10) && (mi.getInfo().kind != 11) && (!Achievements.getInstance().isAvoidElite() || mi.category != 3) && (mi.hp != 0) && (this.actionCount != 0 || (ToolBox.abs(Player.getInstance().y - mi.y) <= 40))) {
                                        ToolBox.distanceBetween(mi, Player.getInstance());
                                        if (ToolBox.intersects(mi.left(), mi.top(), mi.right(), mi.getBaseY(), x1, y1, x2, y2) && mi.isAttackable() && !this.isTargetValid(mi)) {
                                            mobs.add(mi);
                                        }
                                    }
                                }
                            }

                            if (target == null && mobs.size() > 0) {
                                Collections.sort(mobs, Sprite3.distanceComparator);
                                target = (Sprite3)mobs.firstElement();
                            }
                        }
                    }
                    return;
                }
                // While paused or outside the configured map, the arrival flag is kept cleared.
                Achievements.getInstance().setArrived(false);
                return;
            }
            // Reached when auto mode is on but dead, quitting or timer conditions block the main
            // pass. A player target outside the roaming box is then dropped.
            if (Achievements.getInstance().autoMode && target != null && target instanceof Player && !ToolBox.intersects(target.left(), target.top(), target.right(), target.getBottom(), x1, y1, x2, y2)) {
                target = null;
            }
        }
    }

    private void resetWalkTarget() {
        startThreads().activeTrade = new Destination(Achievements.followMap, Achievements.followX, Achievements.followY);

        // Arrival is declared only on the follow map at the exact follow x and y. Following then
        // stops; any other position keeps the arrival flag cleared.
        if (Achievements.followMap == actionType2 && Achievements.followX == Player.getInstance().x && Achievements.followY == Player.getInstance().y) {
            startThreads().followingLeader = false;
            Achievements.getInstance().setArrived(true);
            return;
        }
        Achievements.getInstance().setArrived(false);
    }

    private boolean findNextTarget(boolean deactivate) {
        // No target search runs in auto mode or before endTime2.
        if (Achievements.getInstance().autoMode) return false;

        if (ToolBox.now() < this.endTime2) return false;

        this.actionPending = false;

        if (Player.getInstance().defaultSkill.tier > 200) {
            Player.getInstance();
        }

        // same-row targets within 100 come first in random order, then the rest by distance
        Vector close = new Vector();
        Vector near = new Vector();
        Vector far = new Vector();
        Sprite3 p;
        for (int i=0;i<this.candidates.size();i++) {
            p = (Sprite3)this.candidates.get(i);
            int x = ToolBox.difference(p.x, Player.getInstance().x);
            // "Same row" means a y difference under 2; such targets within 100 on x go to close.
            // Example: dy 1 and dx 80 land in close, dx 120 in near.
            if (ToolBox.difference(p.y, Player.getInstance().y) < 2) {
                if (x < 100) close.add(p);
                else near.add(p);
            } else {
                far.add(p);
            }
        }

        Vector players = new Vector();
        int co = close.size();
        for (int i=0;i<co;i++) {
            // Removing a random index from the shrinking list each time yields close in a random
            // order.
            players.add((Sprite3)close.remove(ToolBox.random(close.size())));
        }
        Collections.sort(near, Sprite3.distanceComparator);
        Collections.sort(far, Sprite3.distanceComparator);
        players.addAll(near);
        players.addAll(far);

        for (int i=0;i<players.size();i++) {
            Player playr;
            p = (Sprite3)players.elementAt(i);
            if (!this.isTargetValid(p)) {
                // With deactivate true, the player, creature and monster filters below are skipped
                // entirely.
                if (!deactivate) {
                    if (p instanceof Creature2) {
                        continue;
                    }
                    if (p instanceof Player) {
                        if ((playr = (Player)p).safe) {
                            target = null;
                            continue;
                        }
                        // On map types 6, 7 and 10, players in state 4, party members and players
                        // with effect 46 are skipped.
                        if (getMapInfo().mapType == 6
                        		|| startThreads().getMapInfo().mapType == 10 || startThreads().getMapInfo().mapType == 7) {
                            boolean skipped = false;
                            if (playr.state == 4 || chatFilter.contains(playr.name)) {
                                target = null;
                                continue;
                            }

                            for (int k=0;k<playr.effects.size();k++) {
                                if (((StatusEffect)playr.effects.elementAt(k)).type == 46) {
                                    target = null;
                                    skipped = true;
                                    break;
                                }
                            }
                            if (skipped) continue;
                        }
                    } else if (p instanceof Monster) {
                        Monster malo = (Monster)p;
                        Location entry = getCurrentEntry();
                        // Every monster is skipped on region 41, and so is kind 11. Kind 10 counts
                        // only when the main quest or the current entry is in state 2 and targets
                        // its template; other kinds are skipped as elites only when avoidance is
                        // on.
                        if (startThreads().actionType2 == 41
                        		|| malo.getInfo().kind == 11
                        		|| (malo.getInfo().kind == 10
                        		? (mainQuest == null || mainQuest.status != 2 || mainQuest.targetId != malo.templateId)
                        				&& (entry == null || entry.state != 2 || entry.targetId != malo.templateId)
                        		: Achievements.getInstance().isAvoidElite() && malo.category == 3)) {
                        	continue;
                        }
                    }
                }

                int dis = ToolBox.distance(p.x, p.y, Player.getInstance().x, Player.getInstance().centerY());

                // Monsters and players also need a default skill to be chosen. Loot needs only to
                // be within 50.
                if (((p instanceof Monster && ((Monster)p).isAttackable()) || (p instanceof Player && canInteract((Player)p))) && !p.isDead()
                        && Player.getInstance().defaultSkill != null)
                {
                    target = p;
                    return true;
                }
                if (p instanceof Projectile && dis < 50) {
                    target = p;
                    return true;
                }
            }
        }

        return false;
    }
}
