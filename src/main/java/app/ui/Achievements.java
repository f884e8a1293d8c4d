package app.ui;

/**
 * The auto-play ("AUTO") settings screen and the state of the automatic fight: whether it runs and
 * on which map, what it picks up, which skill tiers, potions and buffs it uses, and the position of
 * the party leader it follows. The settings are kept in the "arr_auto" record; -1 in a setting
 * means off, any other value is the chosen step.
 */
public final class Achievements extends Screen2 {
    private static final int AUTO_PICKUP = 0;
    private static final int AVOID_ELITE = 1;
    private static final int FOLLOW_PARTY = 2;
    private static final int RANGE = 3;
    private static final int POTION_SLOTS = 4;
    private static final int BUFFS = 5;
    private static final int AUTO_MERGE = 7;
    private static final int MIN_OPTIONS = 8;
    private static final int GEMS = 9;
    private static final int BAR_OFFSET = 10;
    /** Steps each setting goes through before it is off again (slot 6 and 41 are on/off). */
    private static final int[] STEPS = {1, 1, 1, 4, 4, 4, 1, 4, 4, 4, 4};
    private static final int SETTING_COUNT = 42;
    private static final int TIERS = 20;
    private static Achievements instance;

    /** The party leader's map and position that auto play walks to; followMap -1 when none. */
    public static int followMap = -1;
    public static int followX;
    public static int followY;
    /** Set when the auto-play toggle was already handled, so the next toggle press is ignored. */
    public static boolean pendingToggle;
    /** Flags the session screen reads after it opens a list or an option menu; nothing sets them. */
    public static boolean visible;
    public static boolean highlighted;
    private static Label overlay;

    public boolean enabled;
    public boolean arrived;
    /** The map auto play is limited to, -1 for any. */
    public int mapId = -1;
    public int scrollIndex;
    public byte[] settings;
    /** Two rows of skill-tier boxes, one per 5 levels; row 1 holds the skills the fight casts. */
    public CheckBox[][] skillSlots = new CheckBox[2][TIERS];
    private CheckBox[] settingBoxes = new CheckBox[SETTING_COUNT];

    public static Achievements getInstance() {
        if (instance == null) {
            instance = new Achievements();
        }
        return instance;
    }

    private Achievements() {
        load();
        for (int i = 0; i < SETTING_COUNT; i++) {
            if (i < STEPS.length || i == SETTING_COUNT - 1) {
                int row = i < STEPS.length ? i : STEPS.length;
                settingBoxes[i] = new CheckBox(10 + row % 2 * 120, 30 + row / 2 * 18, "", this, i);
                addChild(settingBoxes[i]);
            }
        }
        for (int row = 0; row < 2; row++) {
            for (int tier = 0; tier < TIERS; tier++) {
                skillSlots[row][tier] = new CheckBox(10 + tier % 10 * 22, 138 + (row * 2 + tier / 10) * 18, "", this, 100 + row * TIERS + tier);
                skillSlots[row][tier].checked = true;
                addChild(skillSlots[row][tier]);
            }
        }
        showSettings();
    }

    private void load() {
        settings = ArchiveLoader.readRecord("arr_auto");
        if (settings == null || settings.length != SETTING_COUNT) {
            settings = new byte[SETTING_COUNT];
            for (int i = 0; i < SETTING_COUNT; i++) {
                settings[i] = -1;
            }
        }
    }

    /** Reads the saved settings again, e.g. after the player's tier changed. */
    public static void reload() {
        if (instance != null) {
            instance.load();
            instance.showSettings();
        }
    }

    public final void save() {
        ArchiveLoader.writeRecord("arr_auto", settings);
    }

    private void showSettings() {
        for (int i = 0; i < SETTING_COUNT; i++) {
            if (settingBoxes[i] != null) {
                settingBoxes[i].checked = settings[i] != -1;
                settingBoxes[i].label = settings[i] > 0 ? String.valueOf(settings[i] + 1) : "";
            }
        }
    }

    /** Makes the screen ready to open on the session screen, showing the stored settings. */
    public final void reset() {
        sceneManager = BattleScreen.getInstance();
        showSettings();
        if (width == 0) {
            enter(250, 220);
        }
    }

    /** Focuses the box of setting index. */
    public final void setIndex(int index) {
        if (index >= 0 && index < SETTING_COUNT && settingBoxes[index] != null) {
            moveToFront(settingBoxes[index]);
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    private int step(int setting) {
        return settings[setting] + 1;
    }

    public final boolean isAutoPickup() {
        return settings[AUTO_PICKUP] != -1;
    }

    public final boolean isAvoidElite() {
        return settings[AVOID_ELITE] != -1;
    }

    public final boolean isFollowParty() {
        return settings[FOLLOW_PARTY] != -1;
    }

    /** Half the width of the box auto play roams in around its start: 100 to 400. */
    public final int getRange() {
        return 100 * Math.max(1, step(RANGE));
    }

    public final int getPotionSlotCount() {
        return step(POTION_SLOTS);
    }

    public final int getBuffCount() {
        return step(BUFFS);
    }

    public final int getAutoMerge() {
        return step(AUTO_MERGE);
    }

    /** Items with fewer options than this are dropped; 0 keeps all. */
    public final int getMinOptions() {
        return step(MIN_OPTIONS);
    }

    public final int countGems() {
        return step(GEMS);
    }

    /** How far the bottom rows of the session screen are raised, 0 to 32. */
    public static int getBarOffset() {
        return getInstance().step(BAR_OFFSET) * 8;
    }

    /** The marker that the pause key shows over the session screen. */
    public static Label getOverlay() {
        if (overlay == null) {
            overlay = new Label(BattleScreen.getInstance(), "", null);
        }
        return overlay;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, false);
    }

    @Override
    public final void update() {
    }

    /** A tapped setting box moves its setting to the next step, or back to off after the last. */
    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
        if (eventId >= 0 && eventId < SETTING_COUNT) {
            int steps = eventId < STEPS.length ? STEPS[eventId] : 1;
            settings[eventId] = (byte) (settings[eventId] + 1 < steps ? settings[eventId] + 1 : -1);
            showSettings();
        }
    }

    @Override
    public final void changeState(int state) {
    }

    @Override
    public final void onExit() {
        save();
    }
}
