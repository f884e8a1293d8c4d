package app.ui;
import java.util.Hashtable;
import java.util.Vector;

// Battle screen singleton: holds the shared state of the screen, its constructor and a few
// static lookup helpers.
public final class BattleScreen extends ScreenManager {
  /**
   * These static fields belong to the class, not to one screen object, so they keep their values
   * even if a new instance is built.
   */
  public static boolean busy;
  private static String headerText = "";
  public static String footerText = "";
  private static String chatTarget = "";
  private static int pendingDialogId;
  private static int removedIndex;
  public static int pendingCount;
  public static long lastTickTime;
  public static short[][] tileGrid;
  public static int frameCount;
  /**
   * This stays null until the first getInstance call. It is the only reference the static helpers
   * use.
   */
  private static BattleScreen instance = null;
  private static CachedImage cachedFrame;
  private static CachedImage overlayImage;
  // Screen coordinate pairs {x, y}
  private static short[][] arcPoints = {{649, 222}, {443, 223}, {612, 223}, {684, 223}, {405, 224}, {370, 226}, {719, 226},
      {336, 228}, {754, 231}, {296, 232}, {788, 235}, {261, 237}, {823, 240}, {226, 243}, {859, 245}, {892, 250},
      {189, 251}, {925, 257}, {153, 259}, {954, 264}, {117, 268}, {991, 276}, {85, 279}, {1020, 294}, {57, 299},
      {1033, 316}, {45, 329}, {1021, 333}};
  // Screen coordinate pairs {x, y}
  private static short[][] rowPoints = {{309, 206}, {390, 206}, {473, 206}, {553, 206}, {630, 206}, {711, 206}, {781, 206},
      {855, 206}, {820, 263}, {746, 263}, {669, 263}, {425, 263}, {346, 263}, {260, 263}, {193, 324}, {294, 324},
      {379, 324}, {435, 324}, {646, 324}, {711, 324}, {785, 324}, {880, 324}, {819, 175}, {744, 175}, {654, 175},
      {447, 175}, {351, 175}, {266, 175}, {231, 206}};
  /**
   * This is final and fixed at 30 for every instance.
   */
  private final int frameDelay = 30;
  public Vector entities = new Vector();
  private Vector pendingEntities = new Vector();
  public SpriteInfo[] slots2;
  private CollisionData[] blocks;
  public BarrierSet map;
  private Vector activeSprites = new Vector();
  public Vector effects2 = new Vector();
  private Vector deadSprites = new Vector();
  public Vector messages = new Vector();
  public Vector gates;
  public Vector contactList;
  public Vector groups;
  public Vector pending;
  public Unit2[] animations = new Unit2[3];
  public Unit2[] entries;
  private long lastStepTime;
  public int rowCount;
  public int columnCount;
  public short actionType2;
  public short viewWidth;
  public short barHeight;
  public short originX;
  public short speed = 4;
  public Vector floatingTexts2 = new Vector();
  public Vector buttons = new Vector();
  public Vector cards = new Vector();
  public Vector cityList = new Vector();
  public Vector actors = new Vector();
  public Vector doors;
  public Vector debris;
  public Vector cachedList;
  public Vector effects;
  public Vector hiddenUnits = new Vector();
  public Vector buffer = new Vector();
  public LayoutGroup leftPanel;
  public LayoutGroup buttonB;
  public LayoutGroup bottomMenu;
  public LoadingProgress dialog;
  public int difficulty2;
  public IconNode activeWeapon;
  public Button[] slots = new Button[4];
  private Button upButton;
  private Button downButton;
  private Button leftButton;
  private Button rightButton;
  private Button confirmButton;
  private Button backButton;
  private Button menuButton;
  private Button pageButton;
  private Button closeButton;
  public Button selected4;
  public ActionItem chatInput;
  public IconDropdownBox chat;
  public Channels infoBox;
  public ChatBox activeSlot;
  private ItemBar cursor2;
  public boolean allowed;
  public boolean waiting;
  public boolean loaded;
  public boolean started;
  public boolean ended;
  public boolean shaking;
  private int cellWidth = 33;
  private int cellHeight = 40;
  public int offsetX;
  public int offsetY;
  public int scrollStep = 2;
  public int moveStep = 1;
  public Sprite3 camera;
  private Sprite3 backgroundImage;
  public Alert[] tileTypes;
  public Alert[] bars;
  public ItemRef keyState = new ItemRef();
  public Vector blockedTiles = new Vector();
  public VisualEffect cursor = new VisualEffect(208, 0, 0, -1);
  private VisualEffect cameraBounds = new VisualEffect(0, 0, 0, -1);
  private Unit2 currentAnimation;
  public SkillList chatFilter = new SkillList();
  public MainMenu chatSession;
  public int actionType;
  public int actionPhase;
  public int keysCollected;
  private int selectedIndex = -1;
  public TileInfo activeTrade;
  public TileInfo focusTarget;
  public Label2 abilityA;
  public Label2 abilityB;
  public Label2 abilityC;
  public Label2 abilityD;
  public Label2 abilityE;
  public Label2 bootSlot;
  public Label2 gloveSlot;
  private boolean isSoundLoaded;
  public boolean closing;
  private boolean isTouching;
  private Vector messageQueue;
  private int dragStartX;
  private int dragStartY;
  private int dragX;
  private int dragY;
  private int holdDelay = 1000;
  private int dragDeltaX;
  private int dragDeltaY;
  public int turnCount = 0;
  public long turnStartTime;
  public int targetX;
  public int targetY;
  public int targetWidth;
  public int targetHeight;
  private int targetIndex;
  public int targetId;
  public int lastTargetId = Integer.MIN_VALUE;
  public boolean autoPlay;
  public boolean fastMode;
  public boolean skipping;
  private boolean waitingForServer;
  public boolean replaying;
  public long replayStart;
  public long replayEnd;
  public short replayTurn;
  public short replayStep;
  public int rewardGold;
  public int rewardExp;
  public int rewardItem;
  public int rewardCount;
  private String resultText = "";
  public boolean won;
  public boolean showResult = true;
  public boolean resultShown;
  private byte battleMode;
  public byte teamSide;
  public byte enemySide;
  public byte battleState;
  public Vector logEntries = new Vector();
  public byte weather;
  public byte terrain;
  public byte phase;
  public int selectedSkill = -1;
  public boolean skillReady;
  public ResultPanel resultPanel;
  public boolean hasSpecial;
  public boolean followingLeader;
  public int cooldown;
  public int heightLevel;
  public Sprite3 foregroundImage;
  public int bonus;
  private boolean foregroundVisible;
  public int bonus2;
  public int selectedItem = -1;
  public String statusMessage = "";
  public Vector actors2;
  public Vector pendingMoves = new Vector();
  private int moveIndex = 0;
  public int moveCount = 0;
  private boolean moving;
  public Button focusActor;
  private Button cursorLeft;
  private Button activeSlot2;
  private Button bottomHighlight;
  private Button closestActor;
  private Vector menuItems;
  public int bonusCount;
  public int score;
  public int exitX;
  public int exitY;
  public int bossHealth;
  public long startTime2;
  public short[] tileData;
  private int maxLogSize = 50;
  private int logOffset = 0;
  public int actionCount;
  public int gravity = 30;
  private Vector queuedActions = new Vector();
  private int queuedX = -1;
  private int queuedY = -1;
  public int tileLeft;
  public int roundNumber;
  public long lastUpdate;
  public long lastCombat;
  private EmptyHolder inventory = new EmptyHolder();
  private long inventoryTime = 0L;
  public Vector activeBuffs;
  public Vector activeDebuffs;
  private Vector pendingItems;
  public Vector candidates;
  public Vector activeStack;
  private Vector attackers;
  public LayoutGroup activeMenu;
  public LayoutGroup bagSlots;
  public LayoutGroup bottomBar;
  public LayoutGroup cooldownBar;
  private Button[] playerActors = new Button[4];
  public Button actorHead;
  private Button actorTail;
  private Button actorPrev;
  private int deltaX;
  private int accumX;
  private int clickX;
  private int accumY;
  private int countB;
  private int dialogStep;
  private int lastDialogStep = Integer.MIN_VALUE;
  private int dialogTimer = 0;
  private Vector chatLog = new Vector();
  private Vector damageTexts = new Vector();
  private Vector deferred = new Vector();
  private Button attackTarget;
  public Button actionIcon;
  private Button hitTarget;
  private Button bounceTarget;
  public Button ammoIndicator;
  private long attackStart;
  private long attackEnd;
  private int attackFrame;
  private long attackTime;
  public boolean isFinished;
  private int finishStep = 0;
  private boolean isInvulnerableAnim;
  private long animStartTime;
  private int maxRetries = 5;
  private int animStep = 1;
  private long animTime;
  public long elapsedMillis;
  private long idleTime;
  private MapData mapData;
  public String currentMapName;
  private int mapIndex;
  private long menuTime;
  public Item3 camController;
  private boolean busy2;
  private int[][] collisionGrid;
  private Unit2 playerAnimation;
  private int zoomLevel = 1;
  public boolean isBusy = false;
  public static boolean debugMode;
  private static Hashtable cache;
  private long endTime2;
  public static int maxFrames = 120;
  public Hashtable callbackMap = new Hashtable();
  public Vector collisionPairs = new Vector();
  public Vector entityList = new Vector();
  private Vector removedEntities = new Vector();

  public BattleScreen() {
    // Field initializers have already run by this point, so this replaces the Vector set in the
    // declaration with a fresh one.
    this.actors = new Vector();
    this.doors = new Vector();
    this.debris = new Vector();
    this.cachedList = new Vector();
    this.effects = new Vector();
    this.activeBuffs = new Vector();
    this.activeDebuffs = new Vector();
    this.pendingItems = new Vector();
    this.gates = new Vector();
    this.contactList = new Vector();
    this.pending = new Vector();
    this.candidates = new Vector();
    this.messageQueue = new Vector();
    this.activeStack = new Vector();
    this.menuItems = new Vector();
    // Zero-length arrays instead of null let loops over tileTypes and bars run without a null
    // check before they are filled.
    this.tileTypes = new Alert[0];
    this.bars = new Alert[0];
    // The 29 ids are copied into attackers in this order as boxed Integer values.
    int[] attackerIds = new int[]{223, 177, 189, 276, 156, 157, 158, 166, 168, 185, 186, 162, 169, 170, 301, 159, 281, 182, 183, 184, 300, 161, 277, 285, 265, 274, 267, 266, 307};
    this.attackers = new Vector();

    for (int index = 0; index < attackerIds.length; ++index) {
      this.attackers.add(Integer.valueOf(attackerIds[index]));
    }

    this.actors2 = new Vector();
  }

  /**
   * The instance is built on the first call and reused by every later call.
   */
  public static BattleScreen getInstance() {
    if (instance == null) {
      instance = new BattleScreen();
    }

    return instance;
  }

  /**
   * Unlike getInstance, this never creates the screen and returns null until getInstance has run
   * once.
   */
  public static BattleScreen peekInstance() {
    return instance;
  }

  // Returns the index of the last section holding an item with the given id, or 0.
  public static int findIndexByBlockId(int blockId) {
    int sectionIndex = 0;

    for (int section = 0; section < Game.getGame().sections.length; ++section) {
      for (int item = 0; item < Game.getGame().sections[section].items.length; ++item) {
        if (Game.getGame().sections[section].items[item].id == blockId) {
          sectionIndex = section;
          break;
        }
      }
    }

    // This keeps the result a valid index into CharacterNames.textListUP. A match in a section at
    // or past that list's length falls back to 0 rather than being returned.
    if (sectionIndex >= CharacterNames.textListUP.length) {
      sectionIndex = 0;
    }

    return sectionIndex;
  }

  public static void drawHighlight(Graphics g) {
    // Drawing is skipped while no overlay image is set.
    if (overlayImage != null) {
      // The image's full width and height are passed with the game size times scale. With
      // gameWidth 480 and scale 2, the target width is 960.
      g.drawScaled(overlayImage, 0, 0, overlayImage.width, overlayImage.height, 0, 0.0F, 0.0F, Game.getGame().gameWidth * Game.getGame().scale, Game.getGame().gameHeight * Game.getGame().scale, 0);
    }

  }

  // Returns the spawn point at (x, y) only when its y lies more than one unit away from the given y.
  public static ShortPoint findEntityAt(int x, int y) {
    try {
      // This creates the singleton if it does not exist yet, so calling this lookup first also
      // sets up the screen.
      getInstance();
      ShortPoint point;
      // With y = 10, a point at y 11 or 9 is rejected and a point at y 12 is returned.
      if ((point = BarrierSet.findSpawnPoint(x, y)) == null || MathUtil.abs(y - point.y) <= 1) {
        return null;
      }

      return point;
    } catch (Exception e) {
      return null;
    }
  }
}
