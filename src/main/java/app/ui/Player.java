package app.ui;

import java.util.Vector;

/**
 * A player character on the map: the local player (getInstance()) and every other player the
 * server reports. x is the centre and y the feet, like Monster.
 */
public class Player extends Sprite3 {
    private static Player instance;

    public int playerId;
    public long userId;
    public String name = "";
    public int level;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int xp;
    public short rating;
    public int ki;
    public int gold;
    public int gems;
    public int coins;
    /** The fourth balance (an item's costB), from the value-change packet (14). */
    public int crystals;
    public int balance;
    public int gemCount;
    /** Last value applyValue stored; the next one shows the difference. */
    public int lastValue;
    public int waitTime;
    public int faction;
    public int opponentFaction;
    public byte team;
    public int side;
    public int rank;
    public int race;
    public int gender;
    public int skinTone;
    /** Class of the character, 1-based (the wire value plus one). */
    public byte classId;
    public byte compact;
    public byte tier;
    public byte subLevel;
    public byte alignment;
    public byte role;
    public byte mode;
    public byte status;
    public byte stance;
    public byte baseStance;
    public byte statMode;
    public byte duelState;
    public byte turn;
    public byte option;
    public byte slotIndex;
    public int group = -1;
    public int iconId;
    public String tileSetId = "";
    public int levelId;
    public int state;
    public byte facing;
    public byte renderDirection;
    public boolean hidden;
    public boolean stunned;
    public boolean ready;
    public boolean safe;
    public boolean locked;
    public boolean paused;
    public boolean inDialog;
    public boolean inMenu;
    public boolean culled;
    public boolean inactive;
    public boolean isTargeted;
    public boolean mountHidden;
    public boolean invitePending;
    public boolean challenged;
    public boolean pendingFlag;
    public boolean optionEnabled;
    public boolean useActors;
    public boolean hasSpecial;
    public boolean useAltSprite;
    public boolean smallScale;
    public boolean burning;
    public int pendingRequest = -1;
    public long timerEnd;
    public int targetId = -1;
    public int lastInput;
    public int duration;
    public int flag;
    public int outer;
    public int maxSlots;
    public int ammo;
    public int readyTicks;
    public int moveTicks;
    public int actionTimer;
    public int attackCooldown;
    public int moveLock;
    public int attackLock;
    public int landState;
    public int walkPhase;
    public int renderLayer;
    public int stage;
    public int pose;
    public int typeId;
    public int ability;
    public int preferredGroup;
    public int alternateGroup;
    public int lastPieceId;
    public int skin;
    public int cursor;
    public int shortcutItem;
    public int posX;
    public int posY;
    public short respawnX;
    public short respawnY;
    /** Where the shadow is drawn (see BattleScreen.update). */
    public int drawId;
    public short drawX;
    public short drawY;
    /** Step length of one move and the box of a move target. */
    public short size = 10;
    public short animFrame;
    public short headFrame;
    /** Fields of the action the server last reported for this player. */
    public boolean hasAction;
    public int actionType;
    public int actionX;
    public int actionY;
    public int actionW;
    public int actionH;
    public int actionDir;
    public int actionFrame;
    public int actionState;
    public int valueA;
    public int valueB;
    public int valueC;
    public int valueD;
    public int targetValue;
    /** Status effects (StatusEffect) on this player. */
    public Vector statusEffects = new Vector();
    /** Visual effects (WorldObject) drawn on this player. */
    public Vector effects = new Vector();
    public Vector timedEffects = new Vector();
    /** Appearance parts (Item2) drawn for the body. */
    public Vector animParts = new Vector();
    public Vector pendingSteps = new Vector();
    public Vector actionQueue = new Vector();
    public Vector equipList = new Vector();
    public Vector skillList = new Vector();
    public Vector updateData = new Vector();
    public Item3[] inventory = new Item3[0];
    public Item3[] equipment = new Item3[20];
    public Item3[] altSlotItems = new Item3[20];
    public Item3[] storage = new Item3[0];
    /** The craft list (-14 type 50), which ConfirmCraftWindow's bag tab lists. */
    public Item3[] shopItems = new Item3[0];
    public Item3 carried;
    public Item3 headItem;
    public Item3 bodyItem;
    public Item3 tempItem;
    public Item3 pendingItem;
    public Unit2 defaultSkill;
    public Unit2 castingSkill;
    public Unit2 skillData;
    public Unit2 linkEntity;
    public UnitAction currentAction;
    public Sprite2 moveTarget;
    public Sprite2 currentStep;
    public Sprite3 target;
    public Sprite3 pendingTarget;
    public Sprite3 selectedTarget;
    public Sprite3 ownerRef;
    public Monster mount;
    public Monster companion;
    public Player pet;
    public Player ghost;
    public EntityLink link;
    public UnitStats stats;
    public FloatingLabel nameTag;
    public ReservedSlot reserved;
    public Guild activeTrade;
    public boolean moving;
    public int moveTimer;
    public boolean warning;
    public int warningTimer;
    public int maxKi;
    public byte pkLevel;
    public int[] difficulty = new int[10];
    /** The account's characters, by selection slot. */
    public Player[] characters = new Player[5];
    /** Equipment list sent with the player info. */
    public Item3[] buffs = new Item3[0];
    public ShadowEntry shadow;
    public Monster activeVehicle;
    public Unit2 activeSpell;
    public PendingCast overheadEffect;
    public boolean active;
    /** Loot (Projectile) the player has chosen to leave on the ground. */
    public Vector ignored = new Vector();
    /** Draw tokens of the figure, rebuilt from the appearance parts (buildTokens). */
    public Vector drawTokens = new Vector();
    /** The animation the body plays: its type and current frame. */
    public Animation animation = new Animation();
    private short lastX;
    private short lastY;

    /** The guild a player belongs to, with the player's rank in it. */
    public static final class Guild {
        public String name = "";
        public int baseId;
        public int state;
        public int rank;
    }

    /** Type and frame of the animation a player plays. */
    public static final class Animation {
        public int type;
        public int frame;
    }

    /** The local player, created on first use and filled in by the server's packets. */
    public static Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /** Makes the character chosen on the selection screen the local player. */
    public static void select(Player chosen) {
        instance = chosen;
    }

    public static boolean isOnline() {
        return Channel.getInstance().isConnected();
    }

    /** A figure is 30 wide and 60 tall, its feet at (x, y). */
    public Player() {
        this.setSize(30, 60);
    }

    /** The id is the server's id for this player (Sprite3.id) too, which the lookups compare. */
    public Player(int playerId) {
        this();
        this.id = this.playerId = playerId;
    }

    public final boolean isLocal() {
        return this == instance;
    }

    public final boolean isDead() {
        return this.hp <= 0;
    }

    public final boolean isAlive() {
        return !this.isDead();
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getName() {
        return this.name;
    }

    public final int getGold() {
        return this.gold;
    }

    public final int getIconId() {
        return this.iconId;
    }

    public final int getTime() {
        return this.waitTime;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getTileX() {
        return this.x / 16;
    }

    public final int getTileY() {
        return this.y / 16;
    }

    public final int getScreenX() {
        return this.x - Game2.getInstance().cameraX;
    }

    public final int getGroupId() {
        return this.group;
    }

    /** Bar lengths scaled to width; 0 when the maximum is unknown. */
    public final int getHealthBarWidth(int width) {
        return this.maxHp <= 0 ? 0 : width * Math.max(0, Math.min(this.hp, this.maxHp)) / this.maxHp;
    }

    public final int getManaBarWidth(int width) {
        return this.maxMp <= 0 ? 0 : width * Math.max(0, Math.min(this.mp, this.maxMp)) / this.maxMp;
    }

    public static int getStaminaBarHeight(int height) {
        Player self = getInstance();
        return self.maxMp <= 0 ? 0 : height * Math.max(0, Math.min(self.mp, self.maxMp)) / self.maxMp;
    }

    public final boolean isStunned() {
        return this.stunned;
    }

    public final boolean isBusy() {
        return this.currentAction != null;
    }

    public final boolean canAct() {
        return !this.isDead() && !this.stunned && !this.isFrozen();
    }

    public final boolean isIdle() {
        return this.currentAction == null && this.moveTarget == null && this.actionQueue.size() == 0;
    }

    public final boolean isMoving() {
        return this.moveTarget != null;
    }

    public final boolean isRunning() {
        return this.moving && this.moveTimer > 0;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final boolean isInMenu() {
        return this.inMenu;
    }

    public final boolean isBusyInMenu() {
        return this.inMenu || this.inDialog;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isFloating() {
        return this.mount != null && !this.mountHidden;
    }

    /** Status effect 46 holds the player in place. */
    public final boolean isFrozen() {
        return this.getBuff(46) != null;
    }

    public final StatusEffect getBuff(int type) {
        for (int i = 0; i < this.statusEffects.size(); i++) {
            StatusEffect effect = (StatusEffect) this.statusEffects.elementAt(i);
            if (effect.type == type) {
                return effect;
            }
        }
        return null;
    }

    public final void addEffect(StatusEffect effect) {
        this.statusEffects.addElement(effect);
    }

    public final boolean hasEffect(int typeHash) {
        for (int i = 0; i < this.timedEffects.size(); i++) {
            if (((TargetEffect) this.timedEffects.get(i)).typeHash == typeHash) {
                return true;
            }
        }
        return false;
    }

    /** Index of the array that holds items of a location: 2 equipment, 3 the second set, else the bag. */
    public final Item3[] slotsOf(int location) {
        switch (location) {
            case 2:
                return this.equipment;
            case 3:
                return this.altSlotItems;
            default:
                return this.inventory;
        }
    }

    /**
     * Bag capacity for a server-given slot count: the usable slots (maxSlots, the cells past them
     * are drawn locked) rounded up to full rows of the bag grid's 9 columns. Storage gets as many.
     */
    public final int capacityFor(int slots) {
        this.maxSlots = slots;
        int capacity = MathUtil.ceilDiv(slots, 9) * 9;
        if (this.storage.length < capacity) {
            this.storage = java.util.Arrays.copyOf(this.storage, capacity);
        }
        return capacity;
    }

    /** Sets the amount of gold; announce shows the change over the player. */
    public static void refreshRow(int amount, boolean announce, boolean refresh) {
        Player self = getInstance();
        if (announce && amount != self.gold) {
            FloatingText.addEffect(MathUtil.formatNumber(amount - self.gold), self, self.height + 10, 10);
        }
        self.gold = amount;
        refreshInventory(refresh);
    }

    /** Sets the amount of gems; announce shows the change over the player. */
    public static void refreshColumn(int amount, boolean announce, boolean refresh) {
        Player self = getInstance();
        if (announce && amount != self.gems) {
            FloatingText.addEffect(MathUtil.formatNumber(amount - self.gems), self, self.height + 10, 10);
        }
        self.gems = amount;
        refreshInventory(refresh);
    }

    /** Sets the amount of coins; announce shows the change over the player. */
    public static void setStatus(int amount, boolean announce, boolean refresh) {
        Player self = getInstance();
        if (announce && amount != self.coins) {
            FloatingText.addEffect(MathUtil.formatNumber(amount - self.coins), self, self.height + 10, 10);
        }
        self.coins = amount;
        refreshInventory(refresh);
    }

    private static void refreshInventory(boolean refresh) {
        Object current = BattleScreen.getInstance().current;
        if (refresh && current instanceof InventoryPanel) {
            ((InventoryPanel) current).refresh();
        }
    }

    /** Reads a count, then that many items, each into the slot it carries. */
    public static void readItemsInto(Packet packet, Item3[] slots) {
        short count = packet.readShort();
        for (int i = 0; i < count; i++) {
            Item3 item = new Item3();
            item.readFrom(packet);
            slots[item.slot] = item;
        }
    }

    /** Reads one item for each slot of the array, in order. */
    public static void readItems(Packet packet, Item3[] items) {
        for (int i = 0; i < items.length; i++) {
            (items[i] = new Item3()).readFrom(packet);
        }
    }

    /** Reads a count, then that many unit types into list. */
    public static void readList(Packet packet, Vector list) {
        list.removeAllElements();
        short count = packet.readShort();
        for (int i = 0; i < count; i++) {
            list.addElement(Game2.getInstance().units[packet.readShort()].copy());
        }
    }

    public static void setPendingData(Packet packet, Vector data) {
        data.removeAllElements();
        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            data.addElement(Integer.valueOf(packet.readInt()));
        }
    }

    /** The local player's skill (BattleScreen.entries) of the given type, or null. */
    public final Unit2 findUnit(int typeId) {
        Unit2[] entries = BattleScreen.getInstance().entries;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].typeId == typeId) {
                return entries[i];
            }
        }
        return null;
    }

    public final Item3 findItem(int kind) {
        for (int i = 0; i < this.inventory.length; i++) {
            if (this.inventory[i] != null && this.inventory[i].id == kind) {
                return this.inventory[i];
            }
        }
        return null;
    }

    public final int getItemCount(int kind) {
        int count = 0;
        for (int i = 0; i < this.inventory.length; i++) {
            if (this.inventory[i] != null && this.inventory[i].id == kind) {
                count += this.inventory[i].getQuantity();
            }
        }
        return count;
    }

    /** Ground point under (x, y), or null over a gap. */
    public static ShortPoint findBlockAt(int x, int y) {
        return BarrierSet.findSpawnPoint(x, y);
    }

    public final void faceTowards(ShortPoint point) {
        if (point.x < this.x) {
            this.facing = 3;
        } else if (point.x > this.x) {
            this.facing = 2;
        }
    }

    public final void setMoveTarget(Sprite2 point) {
        this.moveTarget = point;
        if (point != null) {
            this.faceTowards(point);
        }
    }

    /** A position the server reports: walked to as a queued step, or taken at once. */
    public final void setPosition(int x, int y, boolean walk) {
        if (walk) {
            this.pendingSteps.addElement(new Sprite2((short) x, (short) y, this.size));
        } else {
            this.setPosition(x, y);
        }
    }

    public final void setMoving(boolean moving, int timer) {
        this.moving = moving;
        this.moveTimer = timer;
    }

    /** The local player's walk to (x, y) is routed by PathPlanner; another player steps straight there. */
    public final void moveTo(int x, int y) {
        if (this.isLocal()) {
            PathPlanner.requestPath(0, x, y);
        } else {
            this.setMoveTarget(new Sprite2((short) x, (short) y, this.size));
        }
    }

    /** A straight step toward the point (an action closing in on its target). */
    public final void moveTo(ShortPoint point) {
        this.setMoveTarget(new Sprite2(point.x, point.y, this.size));
    }

    /** Starts a step to (x, y) facing dir; false when the point is inside a barrier. */
    public final boolean moveTo(int x, int y, byte dir) {
        BarrierSet map = BattleScreen.getInstance().map;
        if (map != null && map.collides(x, y)) {
            return false;
        }
        this.facing = dir;
        this.setMoveTarget(new Sprite2((short) x, (short) y, this.size));
        return true;
    }

    public final boolean moveLeft() {
        return this.moveTo(this.x - this.size, this.y, (byte) 3);
    }

    public final boolean moveRight() {
        return this.moveTo(this.x + this.size, this.y, (byte) 2);
    }

    public final boolean moveUp() {
        return this.moveTo(this.x, this.y - this.size, this.facing);
    }

    public final boolean moveDown() {
        return this.moveTo(this.x, this.y + this.size, this.facing);
    }

    public final boolean moveUpLeft() {
        return this.moveTo(this.x - this.size, this.y - this.size, (byte) 3);
    }

    public final boolean moveUpRight() {
        return this.moveTo(this.x + this.size, this.y - this.size, (byte) 2);
    }

    public final void stopMoving() {
        this.moveTarget = null;
        this.moving = false;
    }

    public final void clearPath() {
        this.pendingSteps.removeAllElements();
        PathPlanner.stop();
    }

    public final void clearAction() {
        this.currentAction = null;
        this.actionQueue.clear();
        this.actionState = 0;
    }

    public final void stopAction() {
        this.stopMoving();
        this.clearAction();
    }

    public final void clearTarget() {
        this.target = null;
        this.targetId = -1;
    }

    public final Sprite3 getPendingTarget() {
        return this.pendingTarget;
    }

    public final void resetState() {
        this.stopAction();
        this.clearTarget();
        this.pendingTarget = null;
        this.pendingSteps.removeAllElements();
        this.statusEffects.removeAllElements();
        this.effects.removeAllElements();
    }

    /** Plays unit's action on target, or queues it behind the running one. */
    public final void useSkill(Unit2 unit, Sprite3 target, boolean queue) {
        UnitAction action = new UnitAction(unit, this, target);
        if (this.currentAction == null) {
            this.currentAction = action;
            this.actionState = 3;
        } else if (queue) {
            this.actionQueue.addElement(action);
        }
    }

    public final void startNextAction() {
        this.actionState = 3;
    }

    public final void showWarning(boolean warning, int frames) {
        this.warning = warning;
        this.warningTimer = frames;
    }

    /** One frame of the player's own timers. */
    public final void tick() {
        if (this.warningTimer > 0 && --this.warningTimer == 0) {
            this.warning = false;
        }
        if (this.moveTimer > 0) {
            --this.moveTimer;
        }
        if (this.actionTimer > 0) {
            --this.actionTimer;
        }
        for (int i = this.statusEffects.size() - 1; i >= 0; i--) {
            ((StatusEffect) this.statusEffects.elementAt(i)).update(this);
        }
    }

    public static String formatDuration(long seconds) {
        return seconds / 3600 + ":" + (seconds / 60 % 60 < 10 ? "0" : "") + seconds / 60 % 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    /** Reads one int per detail slot. */
    public static void readDetails(Packet packet, int[] details) {
        for (int i = 0; i < details.length; i++) {
            details[i] = packet.readInt();
        }
    }

    /** The player record: name, level, hp, maxHp, faction, team, class, position, then appearance and equipment. */
    public final void read(Packet packet) {
        this.name = packet.readString();
        this.level = packet.readShort();
        this.hp = packet.readInt();
        this.maxHp = packet.readInt();
        this.faction = packet.readByte();
        this.team = packet.readByte();
        this.classId = packet.readByte();
        this.setPosition(packet.readShort(), packet.readShort());
        this.readAppearance(packet);
        this.readEquipment(packet);
    }

    /** The info update: level, hp, maxHp, mp, maxMp, then the equipment list. */
    public final void readInfo(Packet packet) {
        this.level = packet.readShort();
        this.hp = packet.readInt();
        this.maxHp = packet.readInt();
        this.mp = packet.readInt();
        this.maxMp = packet.readInt();
        this.buffs = new Item3[packet.readShort()];
        readItems(packet, this.buffs);
        this.refresh();
    }

    /** A count, then the sprite ids of the appearance parts. */
    public final void readAppearance(Packet packet) {
        this.animParts.removeAllElements();
        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            Item2 part = new Item2();
            part.typeId = packet.readShort();
            this.animParts.addElement(part);
        }
    }

    public final void readEquipment(Packet packet) {
        for (int i = 0; i < this.equipment.length; i++) {
            this.equipment[i] = null;
        }
        readItemsInto(packet, this.equipment);
    }

    /** Keeps hp and mp within their maxima after an update. */
    public final void refresh() {
        if (this.hp > this.maxHp && this.maxHp > 0) {
            this.hp = this.maxHp;
        }
        if (this.mp > this.maxMp && this.maxMp > 0) {
            this.mp = this.maxMp;
        }
        if (this.isDead()) {
            this.stopAction();
        }
    }

    public final void onDeath(String killer) {
        this.hp = 0;
        this.stopAction();
        if (this.isLocal()) {
            BattleScreen.showMessage(killer);
        }
    }

    /** True once after each change of position. */
    public final boolean hasMoved() {
        boolean moved = this.x != this.lastX || this.y != this.lastY;
        this.lastX = this.x;
        this.lastY = this.y;
        return moved;
    }

    public final boolean isIgnored(Projectile loot) {
        return this.ignored.contains(loot);
    }

    public final Item3 getRequiredItem() {
        return this.carried;
    }

    public final boolean requiresSpecialItem() {
        return this.carried != null;
    }

    public final Item3 getSelectedItem() {
        return this.carried;
    }

    public final boolean isArmed() {
        return this.equipment[0] != null;
    }

    public final boolean isTransformed() {
        return this.getBuff(59) != null;
    }

    public final boolean hasBoost() {
        return this.getBuff(118) != null;
    }

    public final boolean hasBuff() {
        return this.statusEffects.size() > 0;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isLoading() {
        return this.state == 0;
    }

    public final boolean isPreview() {
        return this.playerId == 0x80000000;
    }

    public final boolean isBoxed() {
        return this.moveLock > 0;
    }

    public final boolean isProtected() {
        return this.safe;
    }

    public final boolean isShopping() {
        return this.inMenu;
    }

    public final boolean canTrade() {
        return !this.isDead() && !this.inDialog && !this.inMenu;
    }

    public final boolean isBasic() {
        return this.classId <= 1;
    }

    public final int getStat(int kind) {
        return this.getItemCount(kind);
    }

    public final int scaleValue(int value) {
        return value * Math.max(1, this.level) / 10;
    }

    public final int getPortraitId() {
        return this.iconId;
    }

    public final CachedImage getPortrait() {
        return SpriteCache.getIcon(this.iconId);
    }

    public final CachedImage getAvatar() {
        return SpriteCache.getCharIcon(this.iconId);
    }

    public final String getStatus() {
        return String.valueOf(this.status);
    }

    public final String characterName() {
        return this.name;
    }

    public final int refreshAll() {
        return this.level;
    }

    public final int openDialog() {
        return this.classId;
    }

    public final int countItems(Item3[] items) {
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                count++;
            }
        }
        return count;
    }

    public final Vector getDrawList() {
        return this.animParts;
    }

    public final Vector buildTokens() {
        Vector tokens = new Vector();
        for (int i = 0; i < this.animParts.size(); i++) {
            tokens.addElement(((Item2) this.animParts.elementAt(i)).copy());
        }
        return tokens;
    }

    public final Item3 getItemTemplate(int kind) {
        return this.findItem(kind);
    }

    public final void clearSelection() {
        this.selectedTarget = null;
    }

    public final void resetAnimation() {
        this.animFrame = 0;
        this.headFrame = 0;
    }

    public final void onSkillNotReady() {
        this.showWarning(true, BattleScreen.maxFrames);
    }

    public final void onExit() {
        this.resetState();
        this.ignored.removeAllElements();
    }

    /** Stores the new value of a counter; visible changes float over the player. */
    public final void applyValue(long value, boolean visible) {
        if (visible && value != this.lastValue) {
            FloatingText.addEffect(MathUtil.formatNumber(value - this.lastValue), this, this.height + 10, 10);
        }
        this.lastValue = (int) value;
    }

    /** Faces the target and plays the attack frame against it. */
    public final void engageTarget(Sprite3 target) {
        if (target != null) {
            this.faceTowards(target);
            this.target = target;
        }
    }

    /** An attack lands: the target becomes the player's target (while the action runs) and its id the target id. */
    public final void startAttack(Sprite3 target, Unit2 unit) {
        this.engageTarget(target);
        if (target instanceof Player) {
            this.targetId = ((Player) target).playerId;
        }
        this.actionState = 3;
    }

    public final void performAction(Unit2 unit, Sprite3 target, boolean queue) {
        this.useSkill(unit, target, queue);
    }

    public final void useItem(Unit2 unit, Sprite3 target, boolean queue) {
        this.useSkill(unit, target, queue);
    }

    /** Walks to target, then plays unit (UnitAction.followUnit). */
    public final void moveUnitTo(Unit2 unit, Sprite3 target, boolean queue) {
        this.useSkill(unit, target, queue);
        if (this.currentAction != null && target != null) {
            this.moveTo(target.x, target.y);
        }
    }

    /** One frame: timers, then a step toward the move target (the queued steps, or the local player's route), then the running action. */
    public final void update() {
        this.tick();
        if (this.moveTarget == null && this.pendingSteps.size() > 0) {
            this.currentStep = (Sprite2) this.pendingSteps.remove(0);
            this.moveTarget = this.currentStep;
        }
        if (this.isLocal()) {
            PathPlanner.advanceRoute();
        }
        if (this.moveTarget != null) {
            int dx = Math.max(-this.size, Math.min(this.size, this.moveTarget.x - this.x));
            int dy = Math.max(-this.size, Math.min(this.size, this.moveTarget.y - this.y));
            this.setPosition(this.x + dx, this.y + dy);
            if (this.x == this.moveTarget.x && this.y == this.moveTarget.y) {
                this.stopMoving();
            }
        }
        if (this.currentAction != null) {
            this.currentAction.advance(BattleScreen.getInstance().doors, BattleScreen.getInstance().cachedList);
        }
        // An attack holds its target only while the action runs: PositionSync sends no move meanwhile.
        if (this.currentAction == null) {
            this.target = null;
        }
    }

    public final void drawCharacter(Graphics g, int x, int y, boolean head) {
        SpriteCache.drawChar(g, head ? this.headFrame : this.animFrame, this.facing == 3 ? -360 : 0, x, y, 33);
    }

    public final void drawIcon(Graphics g, int x, int y, Object icon, int frame, int anchor, boolean flipped) {
        SpriteCache.drawChar(g, icon instanceof Integer ? ((Integer) icon).intValue() + frame : this.iconId + frame, flipped ? -360 : 0, x, y, anchor);
    }

    public final void drawHeader(Graphics g, int x) {
        TextRenderer.drawText(TextRenderer.defaultStyle, g, this.name, x, 10, 2, -1, -16777216);
    }

    /** The figure for the equipment panel, drawn at (x, y) with the given frame. */
    public final void drawPanel(Graphics g, int x, int y, int count, int frame, int level, boolean flipped, boolean plain) {
        this.drawPlayer(g, x, y, this.animParts, frame, frame, flipped, plain);
    }

    /** plain leaves out the appearance parts. */
    public final void drawPlayer(Graphics g, int x, int y, Vector parts, int bodyFrame, int headFrame, boolean flipped, boolean plain) {
        this.drawPlayer(g, x, y, plain ? new Vector() : parts, bodyFrame, headFrame, flipped);
    }

    /** Draws the body at (x, y) from its frames and appearance parts. */
    public final void drawPlayer(Graphics g, int x, int y, Vector parts, int bodyFrame, int headFrame, boolean flipped) {
        int rotation = flipped ? -360 : 0;
        SpriteCache.drawChar(g, bodyFrame, rotation, x, y, 33);
        for (int i = 0; i < parts.size(); i++) {
            SpriteCache.drawChar(g, ((Item2) parts.elementAt(i)).typeId, rotation, x, y, 33);
        }
        SpriteCache.drawChar(g, headFrame, rotation, x, y, 33);
    }

    @Override
    public int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public int getTop() {
        return this.y - this.height;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public void draw(Graphics g) {
        if (this.hidden || this.culled) {
            return;
        }
        this.drawPlayer(g, this.x, this.y, this.animParts, this.animFrame, this.headFrame, this.facing == 3);
        this.drawX = this.x;
        this.drawY = this.y;
    }

    @Override
    public void drawOverlay(Graphics g) {
        if (this.hidden || this.culled) {
            return;
        }
        int top = this.y - this.height;
        TextRenderer.drawText(TextRenderer.defaultStyle, g, this.name, this.x, top - 18, 2, -1, -16777216);
        g.setColor(-16777216);
        g.fillRect(this.x - 23, top - 9, 46, 6);
        g.setColor(-65536);
        g.fillRect(this.x - 22, top - 8, this.getHealthBarWidth(44), 4);
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getLayer() {
        return 3;
    }
}
