package app.ui;
import java.util.Hashtable;
import java.util.Vector;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import lombok.SneakyThrows;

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
  public Unit2[] entries = new Unit2[0];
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
  public WorldObject cursor = new WorldObject(208, 0, 0, -1);
  private WorldObject cameraBounds = new WorldObject(0, 0, 0, -1);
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
  public Monster resultPanel;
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
  /** The action performAction stores until the player stands in its form. */
  public Action pendingAction;
  /** An action held back until a form change has gone through. */
  public Action queuedAction;
  private int queuedX = -1;
  private int queuedY = -1;
  public int tileLeft;
  public int roundNumber;
  /** The amounts of the fifth and sixth shop currencies (an item's costE and costF). */
  public int gemCount;
  public int idleTicks2;
  /** The tab last chosen in the wheel window. */
  public int spinTab;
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
  private BoxBody mapData;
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
    // The HUD groups that buildPanels fills; nothing else makes them.
    this.leftPanel = new LayoutGroup(this);
    this.buttonB = new LayoutGroup(this);
    this.bottomMenu = new LayoutGroup(this);
    this.activeMenu = new LayoutGroup(this);
    this.bagSlots = new LayoutGroup(this);
    this.bottomBar = new LayoutGroup(this);
    this.cooldownBar = new LayoutGroup(this);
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

    for (int section = 0; section < Game2.getInstance().sections.length; ++section) {
      for (int item = 0; item < Game2.getInstance().sections[section].items.length; ++item) {
        if (Game2.getInstance().sections[section].items[item].id == blockId) {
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
      g.drawImage(overlayImage, 0, 0, overlayImage.width, overlayImage.height, 0, 0.0F, 0.0F, Game2.getInstance().screenWidth * Game2.getInstance().scale, Game2.getInstance().screenHeight * Game2.getInstance().scale, 0);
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

    /**
     * Reads map file "arr_map_" + actionType2 and rebuilds slot shapes, blocks, the collision map,
     * segment lists, entities and particles. The fields are read strictly in stream order, so no
     * read below may be moved, dropped or reordered without changing the file format.
     */
    public final void loadMap() {
        this.lastStepTime = MathUtil.now();
        DataReader reader = null;
        try {
            this.isSoundLoaded = true;
            this.isTouching = false;
            Controller.getInstance().silence();

            reader = ArchiveLoader.open("arr_map_" + actionType2);
            if (reader == null) {
                // A missing map file is downloaded, and loaded once it is in. The finally block
                // then sees a null reader, and loading stays true because it is only cleared near
                // the end.
                LoadingScreen.fetchMap(actionType2);
                return;
            }

            this.moveIndex = 0;

            int i = 0;
            int j = 0, k = 0, l = 0;
            int slotCount = reader.input.readUnsignedShort();
            this.slots2 = new SpriteInfo[slotCount];

            Vector vector = new Vector();
            Polygon[] polygons;
            for (short slot = 0; slot < this.slots2.length; slot++) {
                vector.removeAllElements();
                this.slots2[slot] = new SpriteInfo();
                this.slots2[slot].width = reader.input.readShort();
                this.slots2[slot].height = reader.input.readShort();

                this.slots2[slot].level = reader.input.readByte();
                this.slots2[slot].damage = reader.input.readShort();
                this.slots2[slot].range = reader.input.readShort();

                short groupCount = reader.readUnsignedByte();
                for (j = 0; j < groupCount; j++) {
                    short polyCount = reader.readUnsignedByte();
                    for (k = 0; k < polyCount; k++) {
                        final Polygon polygon = new Polygon();
                        // The stored byte counts coordinates, two shorts per point, so 8 gives 4
                        // points.
                        polygon.points = new ShortPoint[reader.input.readByte() / 2];

                        for (l = 0; l < polygon.points.length; l++) {
                            polygon.points[l] = new ShortPoint();
                            polygon.points[l].set(reader.input.readShort(), reader.input.readShort());

                            // The first point seeds both the minimum (originX/originY) and the
                            // maximum (weight/depth) box edges. Later points only widen it, so
                            // points (3,7) then (10,2) give originX 3, weight 10, originY 2, depth
                            // 7.
                            if (l == 0) {
                                polygon.originX = (polygon.weight = polygon.points[l].x);
                                polygon.originY = (polygon.depth = polygon.points[l].y);
                            } else {
                                if (polygon.points[l].x < polygon.originX) {
                                    polygon.originX = polygon.points[l].x;
                                }
                                if (polygon.points[l].x > polygon.weight) {
                                    polygon.weight = polygon.points[l].x;
                                }
                                if (polygon.points[l].y < polygon.originY) {
                                    polygon.originY = polygon.points[l].y;
                                }
                                if (polygon.points[l].y > polygon.depth) {
                                    polygon.depth = polygon.points[l].y;
                                }
                            }
                        }

                        vector.addElement(polygon);
                    }

                }

                // A slot whose groups hold no polygons keeps a null sprite.
                if (vector.size() > 0) {
                    polygons = new Polygon[vector.size()];
                    for (i = 0; i < vector.size(); i++) {
                        polygons[i] = (Polygon) vector.elementAt(i);
                    }

                    this.slots2[slot].sprite = (new BarrierSet(polygons));
                }

            }

            this.blocks = new CollisionData[reader.input.readUnsignedShort()];
            for (i = 0; i < this.blocks.length; i++) {
                // The shared vector is emptied per block, so each block's barriers hold only its
                // own spawn-point shapes followed by the polygons stored after them.
                vector.removeAllElements();
                this.blocks[i] = new CollisionData();
                this.blocks[i].originX = reader.input.readShort();
                this.blocks[i].originY = reader.input.readShort();
                this.blocks[i].spawnPoints = new MapSprite[reader.readUnsignedByte()];
                for (j = 0; j < this.blocks[i].spawnPoints.length; j++) {
                    this.blocks[i].spawnPoints[j] = new MapSprite(reader.input.readShort());
                    this.blocks[i].spawnPoints[j].x = (this.blocks[i].spawnPoints[j].homeX = reader.input.readShort());
                    this.blocks[i].spawnPoints[j].y = (this.blocks[i].spawnPoints[j].homeY = reader.input.readShort());
                    this.blocks[i].spawnPoints[j].variant = reader.input.readByte();

                    if (this.blocks[i].spawnPoints[j].getInfo().sprite != null) {
                        for (l = 0; l < this.blocks[i].spawnPoints[j].getInfo().sprite.shapes.size(); l++) {
                            // Works on copy() of each template polygon, then shifts its points by
                            // the spawn position. Variant 7 is mirrored first, so mirroring
                            // happens around the template's coordinates, not the placed ones.
                            final Polygon polygon = ((Polygon) this.blocks[i].spawnPoints[j].getInfo().sprite.shapes.get(l)).copy();
                            if (this.blocks[i].spawnPoints[j].variant == 7) {
                                polygon.points = MathUtil.mirror(polygon.points);
                            }

                            for (k = 0; k < polygon.points.length; k++) {
                                polygon.points[k].x += this.blocks[i].spawnPoints[j].x;
                                polygon.points[k].y += this.blocks[i].spawnPoints[j].y;

                                if (k == 0) {
                                    polygon.originX = (polygon.weight = polygon.points[k].x);
                                    polygon.originY = (polygon.depth = polygon.points[k].y);
                                } else {
                                    if (polygon.points[k].x < polygon.originX) {
                                        polygon.originX = polygon.points[k].x;
                                    }
                                    if (polygon.points[k].x > polygon.weight) {
                                        polygon.weight = polygon.points[k].x;
                                    }
                                    if (polygon.points[k].y < polygon.originY) {
                                        polygon.originY = polygon.points[k].y;
                                    }
                                    if (polygon.points[k].y > polygon.depth) {
                                        polygon.depth = polygon.points[k].y;
                                    }
                                }
                            }

                            vector.addElement(polygon);
                        }
                    }
                }

                // This second polygon list uses the same halved-count format as the slot polygons
                // above.
                short groupCount = reader.readUnsignedByte();
                for (j = 0; j < groupCount; j++) {
                    short polyCount = reader.readUnsignedByte();
                    for (k = 0; k < polyCount; k++) {
                        final Polygon polygon = new Polygon();
                        polygon.points = new ShortPoint[reader.input.readByte() / 2];

                        for (l = 0; l < polygon.points.length; l++) {
                            polygon.points[l] = new ShortPoint();
                            polygon.points[l].set(reader.input.readShort(), reader.input.readShort());

                            if (l == 0) {
                                polygon.originX = (polygon.weight = polygon.points[l].x);
                                polygon.originY = (polygon.depth = polygon.points[l].y);
                            } else {
                                if (polygon.points[l].x < polygon.originX) {
                                    polygon.originX = polygon.points[l].x;
                                }
                                if (polygon.points[l].x > polygon.weight) {
                                    polygon.weight = polygon.points[l].x;
                                }
                                if (polygon.points[l].y < polygon.originY) {
                                    polygon.originY = polygon.points[l].y;
                                }
                                if (polygon.points[l].y > polygon.depth) {
                                    polygon.depth = polygon.points[l].y;
                                }
                            }
                        }

                        vector.addElement(polygon);
                    }

                }

                if (vector.size() > 0) {
                    polygons = new Polygon[vector.size()];
                    for (j = 0; j < vector.size(); j++) {
                        polygons[j] = (Polygon) vector.elementAt(j);
                    }

                    this.blocks[i].barriers = new BarrierSet(polygons);
                }

            }

            vector = new Vector();

            this.viewWidth = reader.input.readShort();
            this.barHeight = reader.input.readShort();

            // the last four polygons are the walls around the map
            polygons = new Polygon[reader.readUnsignedByte() + 4];
            // The four walls are filled from the end, so the loop below fills only indices 0 to
            // length-5. With viewWidth 800 and barHeight 480, the top wall spans x -50..850, y
            // -50..50, and the right wall spans x 785..850.
            polygons[polygons.length - 1] = buildRegion(-50, -50, this.viewWidth + 50, 50);
            polygons[polygons.length - 2] = buildRegion(-50, -50, 15, this.barHeight + 50);
            polygons[polygons.length - 3] = buildRegion(-50, this.barHeight - 15, this.viewWidth + 50, this.barHeight + 50);
            polygons[polygons.length - 4] = buildRegion(this.viewWidth - 15, -50, this.viewWidth + 50, this.barHeight + 50);

            for (int shape = 0; shape < polygons.length - 4; shape++) {
                polygons[shape] = new Polygon();
                // Unlike the slot and block polygons, this count is read directly as points, not
                // halved.
                polygons[shape].points = new ShortPoint[reader.readUnsignedByte()];

                for (k = 0; k < polygons[shape].points.length; k++) {
                    polygons[shape].points[k] = new ShortPoint();
                    polygons[shape].points[k].set(reader.input.readShort(), reader.input.readShort());

                    if (k == 0) {
                        polygons[shape].originX = (polygons[shape].weight = polygons[shape].points[k].x);
                        polygons[shape].originY = (polygons[shape].depth = polygons[shape].points[k].y);
                    } else {
                        if (polygons[shape].points[k].x < polygons[shape].originX) {
                            polygons[shape].originX = polygons[shape].points[k].x;
                        }
                        if (polygons[shape].points[k].x > polygons[shape].weight) {
                            polygons[shape].weight = polygons[shape].points[k].x;
                        }
                        if (polygons[shape].points[k].y < polygons[shape].originY) {
                            polygons[shape].originY = polygons[shape].points[k].y;
                        }
                        if (polygons[shape].points[k].y > polygons[shape].depth) {
                            polygons[shape].depth = polygons[shape].points[k].y;
                        }
                    }
                }
            }

            this.map = new BarrierSet(polygons);
            // Marked polygons are split by their closed flag. Their points are kept as read and
            // are used by several lists below.
            final MarkedPolygon[] markedPolygons = new MarkedPolygon[reader.input.readShort()];
            final Vector openList = new Vector();
            final Vector closedList = new Vector();

            for (int m = 0; m < markedPolygons.length; m++) {
                markedPolygons[m] = new MarkedPolygon();
                markedPolygons[m].closed = reader.input.readBoolean();
                if (markedPolygons[m].closed) {
                    closedList.add(markedPolygons[m]);
                } else {
                    openList.add(markedPolygons[m]);
                }

                markedPolygons[m].points = new ShortPoint[reader.input.readShort()];

                for (k = 0; k < markedPolygons[m].points.length; k++) {
                    markedPolygons[m].points[k] = new ShortPoint();
                    markedPolygons[m].points[k].set(reader.input.readShort(), reader.input.readShort());
                }
            }

            // These lists are filled only by this method and recordCollisionPair, so they must be
            // cleared before a reload adds to them.
            this.callbackMap.clear();
            this.collisionPairs.clear();
            this.entityList.clear();

            for (j = 0; j < closedList.size(); j++) {
                final MarkedPolygon markedPolygon = (MarkedPolygon) closedList.get(j);
                if (markedPolygon.points.length > 2) {
                    // Closed outlines with more than two points are appended to the map shape
                    // built above. Points of later short outlines are tested against them too.
                    getInstance().map.shapes.add(new Polygon(markedPolygon.points));
                    k = 0;

                    try {
                        // Walks consecutive point pairs. A sloped edge is stored with the smaller
                        // y first and skips one extra step, so for points A,B,C,D with A-B sloped
                        // the pair B-C is never examined. The walk ends when k + 1 runs past the
                        // last point and the exception is swallowed.
                        while (k < markedPolygon.points.length) {
                            if (markedPolygon.points[k].y != markedPolygon.points[k + 1].y) {
                                if (markedPolygon.points[k].y < markedPolygon.points[k + 1].y) {
                                    this.entityList.add(new Polygon(new ShortPoint[]{ markedPolygon.points[k], markedPolygon.points[k + 1] }));
                                } else {
                                    this.entityList.add(new Polygon(new ShortPoint[]{ markedPolygon.points[k + 1], markedPolygon.points[k] }));
                                }

                                k++;
                            }

                            k++;
                        }
                    } catch (Exception exception) {
                    }
                } else {
                    // One- or two-point closed marks are moved in place out of any colliding area.
                    // Later passes over closedList see the moved coordinates.
                    for (k = 0; k < markedPolygon.points.length; k++) {
                        final ShortPoint point = markedPolygon.points[k];
                        if (getInstance().map.collides(point.x, point.y)) {
                            final ShortPoint freePoint = getInstance().map.findFreePoint(point.x, point.y);
                            markedPolygon.points[k].x = freePoint.x;
                            markedPolygon.points[k].y = freePoint.y;
                        }
                    }
                }

            }

            final MarkedPolygon[] openPolygons = new MarkedPolygon[openList.size()];

            for (j = 0; j < openList.size(); j++) {
                openPolygons[j] = (MarkedPolygon) openList.get(j);
                // Only the first two points of an open polygon are used, so fewer than two points
                // throws into the outer catch. A vertical gap above defaultDelay (120 unless
                // changed) is recorded one way only, from the smaller y to the larger. For
                // example, y 100 and 300 record only 100 to 300, while y 100 and 180 record both
                // directions.
                if (MathUtil.abs(openPolygons[j].points[0].y - openPolygons[j].points[1].y) > BattleScreen.maxFrames) {
                    if (openPolygons[j].points[0].y > openPolygons[j].points[1].y) {
                        this.recordCollisionPair(openPolygons[j].points[1], openPolygons[j].points[0], true, this.callbackMap);
                    } else {
                        this.recordCollisionPair(openPolygons[j].points[0], openPolygons[j].points[1], true, this.callbackMap);
                    }
                } else {
                    this.recordCollisionPair(openPolygons[j].points[0], openPolygons[j].points[1], true, this.callbackMap);
                    this.recordCollisionPair(openPolygons[j].points[1], openPolygons[j].points[0], true, this.callbackMap);
                }
            }

            // Derives five lists from each set's queue. For queue [b,a,c]: added becomes [a,b,c]
            // and deferred becomes [c,b,a]. buffer becomes the reverse, [c,a,b]. activeList is the
            // queue rotated left by one, [a,c,b]. removed is buffer rotated left by one, [a,b,c].
            // Entries are cast to String, and the two sorts use their natural order.
            for (String key : (Set<String>) this.callbackMap.keySet()) {
                ((ItemChangeSet) callbackMap.get(key)).buffer = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).activeList = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).removed = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).added = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).deferred = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).added.addAll(((ItemChangeSet) callbackMap.get(key)).queue);
                ((ItemChangeSet) callbackMap.get(key)).deferred.addAll(((ItemChangeSet) callbackMap.get(key)).queue);
                Collections.sort(((ItemChangeSet) callbackMap.get(key)).added);
                Collections.sort(((ItemChangeSet) callbackMap.get(key)).deferred, Collections.reverseOrder());
                for (j = ((ItemChangeSet) callbackMap.get(key)).queue.size() - 1; j >= 0; j--) {
                    ((ItemChangeSet) callbackMap.get(key)).buffer.add((String) ((ItemChangeSet) callbackMap.get(key)).queue.get(j));
                }

                ((ItemChangeSet) callbackMap.get(key)).activeList.addAll(((ItemChangeSet) callbackMap.get(key)).queue);
                // An empty queue leaves activeList empty, so there is no rotation.
                if (((ItemChangeSet) callbackMap.get(key)).activeList.size() > 0) {
                    final String first = (String) ((ItemChangeSet) callbackMap.get(key)).activeList.get(0);
                    ((ItemChangeSet) callbackMap.get(key)).activeList.removeElementAt(0);
                    ((ItemChangeSet) callbackMap.get(key)).activeList.add(first);
                }

                ((ItemChangeSet) callbackMap.get(key)).removed.addAll(((ItemChangeSet) callbackMap.get(key)).buffer);
                if (((ItemChangeSet) callbackMap.get(key)).removed.size() > 0) {
                    final String first = (String) ((ItemChangeSet) callbackMap.get(key)).removed.get(0);
                    ((ItemChangeSet) callbackMap.get(key)).removed.removeElementAt(0);
                    ((ItemChangeSet) callbackMap.get(key)).removed.add(first);
                }
            }

            // Here points are taken in fixed pairs (0,1), (2,3) and so on, not the overlapping
            // walk used for entityList. Only level pairs above barHeight - 20 are kept, so with
            // barHeight 480 a pair must have y below 460. An odd last point has no partner and
            // ends the loop through the swallowed exception.
            this.effects2.clear();
            for (j = 0; j < closedList.size(); j++) {
                final MarkedPolygon markedPolygon = (MarkedPolygon) closedList.get(j);
                k = 0;

                try {
                    while (k < markedPolygon.points.length) {
                        final Polygon polygon = new Polygon();
                        polygon.points = new ShortPoint[2];
                        polygon.points[0] = markedPolygon.points[k];
                        polygon.points[1] = markedPolygon.points[k + 1];
                        if (polygon.points[0].y == polygon.points[1].y && polygon.points[0].y < this.barHeight - 20) {
                            this.effects2.add(polygon);
                        }

                        k += 2;
                    }
                } catch (Exception exception1) {
                }
            }

            // Each list is sorted once, after all of its segments have been added.
            Collections.sort(this.entityList, Polygon.LEFT_ORDER);
            Collections.sort(this.collisionPairs, Polygon.TOP_ORDER);
            Collections.sort(this.effects2, Polygon.TOP_ORDER);

            // This block of shorts is read and discarded only to advance the stream.
            final short skipCount = reader.input.readShort();
            for (i = 0; i < skipCount; i++) {
                reader.input.readShort();
            }

            this.entities.clear();
            final short limit = reader.input.readShort();
            Short entryTypeId = null;

            int runLeft = 0;
            final Vector stripSprites = new Vector();
            int laneCount = 0;
            MapSprite mapSprite = null;

            // Entities are run-length grouped. Each header gives a type id and a run length, and a
            // new header is read when the run reaches zero. A stored run length of 0 therefore
            // covers exactly one entry.
            for (int index = 0; index < limit; index++) {
                if (runLeft == 0) {
                    entryTypeId = new Short(reader.input.readShort());
                    runLeft = reader.input.readShort();
                }

                final MapSprite sprite = new MapSprite(entryTypeId);
                sprite.x = (sprite.homeX = reader.input.readShort());
                sprite.y = (sprite.homeY = reader.input.readShort());
                sprite.variant = reader.input.readByte();
                final int range = sprite.getInfo().range;
                // Sprites with range >= 0 and damage 6..10 or 12 and above become strip sprites.
                // Only damage 9 and 10 count as lanes, and mapSprite ends as the last such sprite
                // read. Everything else goes to entities.
                if (range >= 0 && sprite.getInfo().damage >= 6 && sprite.getInfo().damage != 11) {
                    stripSprites.add(sprite);
                    if (sprite.getInfo().damage == 9 || sprite.getInfo().damage == 10) {
                        mapSprite = sprite;
                        laneCount++;
                    }
                } else {
                    this.entities.addElement(sprite);
                }

                if (runLeft > 0) {
                    --runLeft;
                }
            }

            // Cleared at the start and set again only after the whole stream has been parsed.
            this.isTouching = true;

            // The previous icon table is kept in cache before a fresh one is installed.
            cache = SpriteCache.treeIcons;
            SpriteCache.treeIcons = new Hashtable();
            // These run after the new map and segment lists exist, so existing cards and cities
            // are placed against the new geometry.
            for (i = 0; i < this.cards.size(); i++) {
                ((Monster) this.cards.get(i)).snapToGround();
            }

            for (i = 0; i < this.cityList.size(); i++) {
                ((Creature2) this.cityList.get(i)).updatePosition();
            }

            this.chatLog.clear();
            this.damageTexts.clear();

            // weather particles for this map
            switch (getClassInfo().weather) {
                case 1:
                    // Each weather case passes the index and the same total (30 here) to Bullet.
                    // Modulo 4 is tested before modulo 5, so j = 20 gets 578.
                    for (j = 0; j < 30; j++) {
                        int frameId = 577;
                        if (j % 4 == 0) {
                            frameId = 578;
                        } else if (j % 5 == 0) {
                            frameId = 579;
                        }
                        this.damageTexts.add(new Bullet(frameId, 5, 5, 5, j, 30, this.viewWidth, this.barHeight, false));
                    }
                    break;
                case 2:
                    for (j = 0; j < 25; j++) {
                        int frameId = 580;
                        if (j % 4 == 0) {
                            frameId = 581;
                        } else if (j % 5 == 0) {
                            frameId = 582;
                        }
                        this.damageTexts.add(new Bullet(frameId, 4, 4, 5, j, 25, this.viewWidth, this.barHeight, false));
                    }
                    break;
                case 3:
                    for (j = 0; j < 200; j++) {
                        int frameId = 28;
                        if (j % 2 == 0) {
                            frameId = 29;
                        } else if (j % 3 == 0) {
                            frameId = 30;
                        }
                        this.damageTexts.add(new Bullet(frameId, 2, 2, 8, j, 200, this.viewWidth, this.barHeight, false));
                    }
                    break;
                case 4: {
                    // frameId is declared outside the loop and keeps its last value when neither
                    // test hits. For example, j = 5 reuses 191 from j = 4.
                    int frameId = 0;
                    for (j = 0; j < 60; j++) {
                        if (j % 2 == 0) {
                            frameId = 191;
                        } else if (j % 3 == 0) {
                            frameId = 192;
                        }
                        this.damageTexts.add(new Bullet(frameId, 4, 1, 8, j, 60, this.viewWidth, this.barHeight, false));
                    }
                    break;
                }
                case 5:
                    for (j = 0; j < 150; j++) {
                        if (j % 8 == 0) {
                            int frameId = MathUtil.randomBoolean() ? 12 : 14;
                            this.damageTexts.add(new Bullet(frameId, 0, 3, 11, j, 150, this.viewWidth, this.barHeight, false));
                        } else {
                            int frameId = MathUtil.randomBoolean() ? 11 : 13;
                            this.damageTexts.add(new Bullet(frameId, 0, 3, 11, j, 150, this.viewWidth, this.barHeight, false));
                        }
                    }
                    break;
                case 6:
                    for (j = 0; j < 100; j++) {
                        if (j % 8 == 0) {
                            this.damageTexts.add(new Bullet(14, 0, 3, 11, j, 100, this.viewWidth, this.barHeight, false));
                        } else {
                            this.damageTexts.add(new Bullet(13, 0, 3, 11, j, 100, this.viewWidth, this.barHeight, false));
                        }
                    }
                    break;
                case 7:
                    for (j = 0; j < 80; j++) {
                        if (j % 8 == 0) {
                            this.damageTexts.add(new Bullet(12, 0, 3, 11, j, 80, this.viewWidth, this.barHeight, false));
                        } else {
                            this.damageTexts.add(new Bullet(11, 0, 3, 11, j, 80, this.viewWidth, this.barHeight, false));
                        }
                    }
                    break;
                case 9:
                    for (j = 0; j < 100; j++) {
                        int frameId = 443;
                        if (j % 2 == 0) {
                            frameId = 444;
                        } else if (j % 3 == 0) {
                            frameId = 445;
                        }
                        this.damageTexts.add(new Bullet(frameId, MathUtil.randomRange(1, 3), 0, 9, j, 100, this.viewWidth, this.barHeight, false));
                    }
                    break;
                default:
                    break;
            }

            if (stripSprites.size() > 0) {
                if (mapSprite != null) {
                    // three more copies follow the last lane sprite
                    final MapSprite mapSprite1 = new MapSprite(mapSprite.typeId);
                    // The copies sit one, two and three widths to the right at the same y and
                    // variant. With x 100 and width 64 they land at 164, 228 and 292. The short
                    // cast wraps sums above 32767.
                    mapSprite1.x = (mapSprite1.homeX = (short) (mapSprite.x + mapSprite.getInfo().width));
                    mapSprite1.y = (mapSprite1.homeY = mapSprite.y);
                    mapSprite1.variant = mapSprite.variant;
                    stripSprites.add(mapSprite1);

                    final MapSprite mapSprite2 = new MapSprite(mapSprite.typeId);
                    mapSprite2.x = (mapSprite2.homeX = (short) (mapSprite.x + (mapSprite.getInfo().width << 1)));
                    mapSprite2.y = (mapSprite2.homeY = mapSprite.y);
                    mapSprite2.variant = mapSprite.variant;
                    stripSprites.add(mapSprite2);

                    final MapSprite mapSprite3 = new MapSprite(mapSprite.typeId);
                    mapSprite3.x = (mapSprite3.homeX = (short) (mapSprite.x + mapSprite.getInfo().width * 3));
                    mapSprite3.y = (mapSprite3.homeY = mapSprite.y);
                    mapSprite3.variant = mapSprite.variant;
                    stripSprites.add(mapSprite3);
                }

                // idx is the position after sorting, so sort order sets each Bullet's index.
                // laneCount + 3 counts the three copies added above.
                Collections.sort(stripSprites, ShortPoint.drawOrder);
                for (int idx = 0; idx < stripSprites.size(); idx++) {
                    if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 10) {
                        // range is the index into entries. The filter at the read loop guarantees
                        // it is at least 0.
                        this.chatLog.add(new Bullet(Game2.getInstance().frameSets[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].spriteId, 1, 4, idx, laneCount + 3, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true, ((MapSprite) stripSprites.get(idx)).getInfo().width, ((MapSprite) stripSprites.get(idx)).getInfo().height));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 9) {
                        this.chatLog.add(new Bullet(Game2.getInstance().frameSets[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].spriteId, 1, 3, idx, laneCount + 3, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true, ((MapSprite) stripSprites.get(idx)).getInfo().width, ((MapSprite) stripSprites.get(idx)).getInfo().height));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 8) {
                        this.chatLog.add(new Bullet(Game2.getInstance().frameSets[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].spriteId, 3, 0, 2, idx, 0, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 7) {
                        this.chatLog.add(new Bullet(Game2.getInstance().frameSets[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].spriteId, 3, 0, 0, idx, 0, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 6) {
                        this.chatLog.add(new Bullet(Game2.getInstance().frameSets[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].spriteId, 3, 0, 1, idx, 0, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true));
                    }

                }

            }

            // Map type 67 adds 25 extra bullets placed 30 below barHeight.
            if (this.actionType2 == 67) {
                for (j = 0; j < 25; j++) {
                    this.chatLog.add(new Bullet(4, 2, 12, j, 25, this.viewWidth, this.barHeight + 30, false, (short) 112, (short) 10));
                }
            }

            this.isInvulnerableAnim = false;
            this.deferred.clear();
            this.moveCount = 0;
            // buildPanels runs after all lists are rebuilt and before busy and loading are
            // cleared.
            this.buildPanels();
            this.waitingForServer = false;

            if (this.dialog == null) {
                this.dialog = new LoadingProgress(this);
            }

            // The progress dialog is created once and reused on later loads.
            this.dialog.fastFill = true;
            this.isSoundLoaded = false;

            this.teamSide = 1;
            this.currentMapName = null;
            meta.reset();
            Controller.getInstance().paused = false;

            // Kind 19 keeps hiddenUnits across map loads. Every other kind clears them.
            if (getInstance().getClassInfo().classId != 19) {
                this.hiddenUnits.clear();
            }

        } catch (Exception exception2) {
            // Any failure, including a short or malformed file, lands here. Fields read so far
            // keep their new values, loading stays true, and a packet is sent only when connected.
            try {
                Packet packet = Packet.createTypeE();
                packet.flushIfConnected();
            } catch (Exception exception4) {
            }
        } finally {
            // The reader is closed on every path, and errors from closing are ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception3) {
            }
        }
    }

    public final void tick() {
        // Loader threads are only started while a loading progress exists.
        if (dialog != null) {
            dialog.advance();
        }
    }

    public final void buildPanels() {
        try {
            // Every group and list is emptied first, so calling this again does not leave
            // duplicate widgets.
            buttonB.children.removeAllElements();
            activeMenu.children.removeAllElements();
            bagSlots.children.removeAllElements();
            bottomMenu.children.removeAllElements();
            bottomBar.children.removeAllElements();
            menuItems.removeAllElements();
            items.removeAllElements();
            clearAllLayers();
            // Keeps the chat scroll position across the rebuild by passing it to the new ChatBox.
            int scrollOffset = 0;
            if (activeSlot != null) {
                scrollOffset = activeSlot.scrollBox.index;
            }
            int chatOffset = 30;
            // Short screens of 300 or less get a bigger gap, making the chat box 40 instead of 30
            // shorter than half the height.
            if (Game2.getInstance().screenHeight <= 300) {
                chatOffset = 40;
            }
            activeSlot = new ChatBox(MainGame.getInstance().getCounter(), Game2.getInstance().screenHeight / 2 - chatOffset, this);
            activeSlot.restore(scrollOffset);
            cursor2 = new ItemBar(MainGame.getInstance().getCounter(), activeSlot.y, this);
            bottomMenu.snapshot = null;
            buttonB.snapshot = null;
            if (!Game2.isDesktop()) {
                buttonB.insertChild(bounceTarget = addTextNode(activeSlot.x, activeSlot.y - 14, "", this, 1101, 715));
            } else {
                buttonB.insertChild(bounceTarget = addTextNode(activeSlot.x + 1, activeSlot.y - 18, "", this, 1101, 715));
                bounceTarget.setSize(30, 18);
            }
            bounceTarget.setFocusable(Game2.isTouchMode());
            buttonB.insertChild(ammoIndicator = addTextNode(activeSlot.x + 16, activeSlot.y - 14, CharacterNames.chatTabLabel, this, 1102, 684));
            buttonB.insertChild(actorHead = addTextNode(activeSlot.x + 54, activeSlot.y - 14, CharacterNames.tabLabels[9], this, 3010, 684));
            // Chat modes 0 and 1 show the chat box, mode 2 shows the item bar, and any other mode
            // shows neither.
            if (rewardExp != 0 && rewardExp != 1) {
                if (rewardExp == 2) {
                    addChild(cursor2);
                    buttonB.insertChild(cursor2);
                }
            } else {
                addChild(activeSlot);
                buttonB.insertChild(activeSlot);
            }
            moveToFront(buttonB.lastChild());
            setSkillVisible(GameConfig.getInstance().isFlagSet(17));
            buildOptionButtons();
            // Created off screen at -200, -200. layoutSidebar later moves it next to the side
            // toggle.
            chatInput = addCharacter(-200, -200, 140, "", this, 1083, 0);
            chatInput.maxLength = 80;
            chatInput.setFocusable(true);
            chatInput.active = true;
            chatInput.editable = true;
            actorPrev = addTextNode(0, 0, "", this, 7000, -16);
            if (Game2.isDesktop()) {
                actorPrev.locked = true;
            }
            slots[0] = addTextNode(0, 0, CharacterNames.menuLabels[0], this, 7001, 722);
            slots[1] = addTextNode(0, 0, CharacterNames.menuLabels[1], this, 7002, 723);
            slots[2] = addTextNode(0, 0, CharacterNames.menuLabels[2], this, 7003, 724);
            slots[3] = addTextNode(0, 0, CharacterNames.menuLabels[3], this, 7005, 725);
            actorTail = addTextNode(0, this.height - 186, "", this, 1040, 712);
            actorTail.angle = -270;
            playerActors[0] = addTextNode(18, this.height - 186, "", this, 1049, 373);
            playerActors[1] = addTextNode(70, this.height - 186, "", this, 1050, 374);
            playerActors[2] = addTextNode(82, this.height - 186 + 84, "", this, 1043, 38);
            playerActors[3] = addTextNode(101, this.height - 186 + 84, "", this, 1042, 33);
            buildSkillShortcuts();
            chat = createAnimation(2, this.height - 184 + 80, 4, this, 1047);
            // The desktop never draws this box, which would pick its first entry; it starts on the
            // last channel chosen for general chat.
            chat.setSelectedByte(terrain);
            // menuToggle, menuButtons, sideButtons, chatInput and dropdown must all exist before
            // this call, because layoutSidebar positions every one of them.
            layoutSidebar();
            GameConfig.getInstance().getSettingByte(4);
            layoutSidebar();
            if (GameConfig.getInstance().isFlagSet(6)) {
                closing = true;
            } else {
                closing = false;
            }
            if (!Game2.isDesktop()) {
                int width = Game2.getInstance().screenWidth;
                focusActor = addTextNode(width - MathUtil.scale(15), 1, "", this, 1100, 715);
                focusActor.setSize(MathUtil.scale(14), MathUtil.scale(14));
                focusActor.angle = 90;
                bottomMenu.insertChild(focusActor);
                int[] linkMenuItemPad = {1067, 1037, 1033, 1032, 1063, 6009, 1060, 1035, 1036, 1069};
                int[] linkMenuItemFrame = {740, 672, 688, 689, 690, 741, 94, 674, 673, 677};
                // Phones get only two top-menu items in a single column, so the second item wraps
                // to the second row.
                if (Game2.isTouchMode()) {
                    linkMenuItemPad = new int[]{1063, 1035};
                    linkMenuItemFrame = new int[]{690, 674};
                }
                for (int i = 0; i < linkMenuItemPad.length; i++) {
                    Button item = addTextNode(0, 0, "", this, linkMenuItemPad[i], linkMenuItemFrame[i]);
                    if (linkMenuItemPad[i] == 6009) {
                        actionIcon = item;
                    } else if (linkMenuItemPad[i] == 1037) {
                        hitTarget = item;
                    } else if (linkMenuItemPad[i] == 1060) {
                        pageButton = item;
                    }
                    menuItems.addElement(item);
                }
                int rowY = MathUtil.scale(24);
                int columns = Game2.isTouchMode() ? 1 : 5;
                // The item block is right-aligned by column count plus the slot offset. On tablets
                // that is 5 columns of 25 scaled units each.
                int startX = Game2.getInstance().screenWidth - MathUtil.scale(columns * 25 + MainGame.getInstance().getHalfCounter());
                // items past the first row wrap to a second row below
                for (int i = 0; i < getInstance().menuItems.size(); i++) {
                    Button item = (Button) getInstance().menuItems.get(i);
                    // For example, with 5 columns item 7 goes to startX plus 2*24 scaled units on
                    // the second row. A third row is never made, so beyond 2*columns items they
                    // would overlap.
                    if (i >= columns) {
                        item.setPosition(startX + (i - columns) * MathUtil.scale(24), rowY + MathUtil.scale(24));
                    } else {
                        item.setPosition(startX + i * MathUtil.scale(24), rowY);
                    }
                    bottomMenu.insertChild(item);
                }
                bottomMenu.relayout();
                moveToFront(bottomMenu.lastChild());
                setChatVisible(GameConfig.getInstance().isFlagSet(18));
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    private void buildOptionButtons() {
        // Previous option widgets are unregistered before the list is cleared, so they do not stay
        // drawn.
        for (int i = 0; i < activeMenu.children.size(); i++) {
            removeChild((ClippedWidget) activeMenu.children.elementAt(i));
        }
        activeMenu.children.removeAllElements();
        if (GameConfig.getInstance().isOptionOff()) {
            // The ternary binds before the addition, so desktop gets x = 35 alone while other
            // platforms get 50 plus half the width. The else branch always uses 35 plus half the
            // width.
            int x = MathUtil.scale(Game2.isDesktop() ? 35 : 50 + MainGame.getInstance().getCounter() / 2);
            // refresh comes before getPadding so the vertical offset uses the current padding.
            Achievements.getInstance();
            activeWeapon = addIcon(x, this.height - MathUtil.scale(85 + Achievements.getBarOffset()), "", this);
        } else {
            int x = MathUtil.scale(35 + MainGame.getInstance().getCounter() / 2);
            Achievements.getInstance();
            activeWeapon = addIcon(x, this.height - MathUtil.scale(85 + Achievements.getBarOffset()), "", this);
        }
        Game2.isTouchMode();
        activeWeapon.select();
        activeMenu.insertChild(activeWeapon);
        moveToFront(activeMenu.lastChild());
    }

    /**
     * Flag 18 is stored in GameConfig, and buildPanels reads it back on rebuild. The toggle points
     * at 90 degrees when shown and 270 when hidden.
     */
    private void setChatVisible(boolean visible) {
        GameConfig.getInstance().setFlag(18, visible);
        bottomMenu.setExpanded(!GameConfig.getInstance().isFlagSet(18));
        if (visible) {
            bottomMenu.expand();
            Button selected = (Button) bottomMenu.lastChild();
            selected.angle = 90;
            return;
        }
        bottomMenu.collapse();
        Button selected = (Button) bottomMenu.lastChild();
        selected.angle = 270;
    }

    /**
     * Flag 17 persists this state for chatGroup. The toggle angle is 0 when shown and 180 when
     * hidden.
     */
    private void setSkillVisible(boolean visible) {
        Game2.isTouchMode();
        GameConfig.getInstance().setFlag(17, visible);
        buttonB.setExpanded(!GameConfig.getInstance().isFlagSet(17));
        if (visible) {
            buttonB.expand();
            Button selected = (Button) buttonB.lastChild();
            selected.angle = 0;
            return;
        }
        buttonB.collapse();
        Button selected = (Button) buttonB.lastChild();
        selected.angle = 180;
    }

    private void setUpButtonsVisible(boolean visible) {
        leftPanel.setExpanded(visible);
        for (int i = 0; i < slots.length; i++) {
            slots[i].setFocusable(!visible);
        }
        // The fourth menu button is hidden whenever there is no active trade or the trade
        // state is 0, whatever visible is.
        if (Player.getInstance().activeTrade == null || Player.getInstance().activeTrade.state == 0) {
            slots[3].setFocusable(true);
        }
    }

    private void layoutSidebar() {
        difficulty2 = 2;
        bottomMenu.children.clear();
        leftPanel.children.clear();
        bottomBar.children.clear();
        removeChild(actorTail);
        clearActiveEffect();
        for (int i = 0; i < playerActors.length; i++) {
            removeChild(playerActors[i]);
        }
        removeChild(chat);
        this.actorPrev.setPosition(MathUtil.scale(101), 0);
        slots[0].setPosition(this.actorPrev.x + MathUtil.scale(9), MathUtil.scale(22));
        slots[1].setPosition(this.actorPrev.x + MathUtil.scale(9), MathUtil.scale(38));
        slots[2].setPosition(this.actorPrev.x + MathUtil.scale(9), MathUtil.scale(54));
        slots[3].setPosition(this.actorPrev.x + MathUtil.scale(9), MathUtil.scale(70));
        leftPanel.insertChild(this.actorPrev);
        leftPanel.insertChild(slots[0]);
        leftPanel.insertChild(slots[1]);
        leftPanel.insertChild(slots[2]);
        leftPanel.insertChild(slots[3]);
        setUpButtonsVisible(false);
        // The side buttons, chat input and dropdown are all laid out relative to this toggle at
        // the right edge.
        actorTail.setPosition(this.width - 16, 0);
        short x = actorTail.x;
        short y = actorTail.y;
        playerActors[0].setPosition(x - 70, y);
        playerActors[1].setPosition(x - 18, y);
        playerActors[2].setPosition(x + 82 - 106, y + 84);
        playerActors[3].setPosition(x + 101, y + 84);
        chatInput.setPosition(x + 20, y + 82 - 1);
        chat.setPosition(x + 2, y + 80);
        actorTail.setFocusable(true);
        playerActors[1].setFocusable(true);
        playerActors[0].setFocusable(true);
        difficulty2 = 2;
        String name = getInstance().getTitle().name;
        // A blank or whitespace-only name leaves the label empty.
        String label = "";
        // long titles are cut to the first wrapped line and marked with an ellipsis
        if (!name.trim().equals("") && !(label = TextRenderer.wrapLines(TextRenderer.defaultStyle, name, 43)[0].toString()).equals(name)) {
            label = label + " ...";
        }
        playerActors[0].label = label;
    }

    public final void buildSkillShortcuts() {
        try {
            // Created only once, so the status bar survives every later rebuild of the skill
            // group.
            if (infoBox == null) {
                int barX = MathUtil.scale(84);
                int barY = Game2.getInstance().screenHeight - 18;
                int barWidth = Game2.getInstance().screenWidth;
                infoBox = new Channels(barX, barY, barWidth - MathUtil.scale(168), MathUtil.scale(16), this, (byte) 0, 1048, 12);
            }
            if (this.bagSlots != null) {
                for (int i = 0; i < this.bagSlots.children.size(); i++) {
                    removeChild((ClippedWidget) this.bagSlots.children.get(i));
                }
                this.bagSlots.children.clear();
                menuItems.clear();
                buildOptionButtons();
                if (!Game2.isDesktop()) {
                    // At layout level 2 or higher both scroll buttons are shown, with the down
                    // button 25 scaled units above the up button. Lower levels get only the down
                    // button, placed where the up button would be.
                    if (Game2.getInstance().scale >= 2) {
                        int upX = 7 + MainGame.getInstance().getCounter() / 2;
                        int upHeight = Game2.getInstance().screenHeight;
                        Achievements.getInstance();
                        this.bagSlots.insertChild(activeSlot2 = addTextNode(upX, upHeight - MathUtil.scale(24 + Achievements.getBarOffset() + 25), "", this, 7006, 256));
                        int downX = 7 + MainGame.getInstance().getCounter() / 2;
                        int downHeight = Game2.getInstance().screenHeight;
                        Achievements.getInstance();
                        this.bagSlots.insertChild(bottomHighlight = addTextNode(downX, downHeight - MathUtil.scale(24 + Achievements.getBarOffset() + 50), "", this, 7007, 256));
                    } else {
                        int downX = 7 + MainGame.getInstance().getCounter() / 2;
                        int downHeight = Game2.getInstance().screenHeight;
                        Achievements.getInstance();
                        this.bagSlots.insertChild(bottomHighlight = addTextNode(downX, downHeight - MathUtil.scale(24 + Achievements.getBarOffset() + 25), "", this, 7007, 256));
                    }
                }
                if (isSessionReady()) {
                    cursorLeft = addTextNode(108, 20, "", this, 1103, 566);
                    cursorLeft.setFocusable(true);
                    this.bagSlots.insertChild(cursorLeft);
                }
                closestActor = null;
                // Added only when titleId is 83 and the app runs as a desktop application.
                if (getInstance().actionType2 == 83 && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    closestActor = addTextNode(108, 20, "", this, 1104, 89);
                    closestActor.setFocusable(true);
                    this.bagSlots.insertChild(closestActor);
                }
                Vector skillButtons = new Vector<>();
                Vector newButtons = new Vector<>();
                tileData = getShortcuts();
                int specialSlot = -1;
                // Finds the first slot whose skill info has type 1. Unlocked type 1 skills found
                // below are offered to that slot.
                for (int i = 0; i < tileData.length; i++) {
                    if (tileData[i] < 0) {
                        continue;
                    }
                    short skillId = tileData[i];
                    if (Game2.getInstance().templates[skillId].category == 1) {
                        specialSlot = i;
                        break;
                    }
                }
                blockedTiles.clear();
                playerAnimation = null;
                // Only skills with a level above 0 that are unlocked count. The last special skill
                // found becomes specialSkill.
                for (int i = 0; i < getInstance().entries.length; i++) {
                    if (getInstance().entries[i].level > 0 && !getInstance().entries[i].locked) {
                        if (getInstance().entries[i].isHeroType()) {
                            playerAnimation = getInstance().entries[i];
                        } else {
                            getInstance().blockedTiles.addElement(getInstance().entries[i]);
                            if (specialSlot != -1 && getInstance().entries[i].getTemplate().category == 1) {
                                // setShortcut ignores an id that is already in some slot, so the
                                // slot only changes when the skill is not assigned anywhere yet.
                                setShortcut(specialSlot, getInstance().entries[i].typeId);
                            }
                        }
                    }
                }
                Collections.sort(getInstance().blockedTiles, Unit2.ORDER);
                Vector assigned = new Vector<>();
                int lastSlot = 0;
                // drop shortcuts whose skill is no longer available
                for (int i = 0; i < getInstance().tileData.length; i++) {
                    // Special skills are never put in skillList, so any slot pointing at one is
                    // cleared here. They get their own button further down.
                    if (getInstance().tileData[i] != -1) {
                        boolean found = false;
                        for (int j = 0; j < blockedTiles.size(); j++) {
                            if (((Unit2) blockedTiles.get(j)).typeId == tileData[i]) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            getInstance().tileData[i] = -1;
                        }
                    }
                    // lastSlot ends as the index of the highest slot still holding a skill, or 0
                    // when none does.
                    if (getInstance().tileData[i] != -1) {
                        assigned.add(Short.valueOf(getInstance().tileData[i]));
                        lastSlot = i;
                    }
                }
                // When the last used slot index is not below the number of available skills, the
                // slots are cleared and refilled in sorted order from slot 0. For example, 3
                // skills with the highest used slot at 5 are reassigned to slots 0, 1 and 2. An
                // empty skill list also lands here, because lastSlot stays 0, and every slot ends
                // up -1.
                if (lastSlot >= blockedTiles.size()) {
                    Arrays.fill(tileData, (short) -1);
                    for (int i = 0; i < blockedTiles.size(); i++) {
                        setShortcut(i, ((Unit2) blockedTiles.get(i)).typeId);
                    }
                } else {
                    // Otherwise existing slots keep their skills, and each unassigned skill goes
                    // into the first empty slot, in sorted order. This stops once 9 skills, one
                    // per slot, are assigned.
                    for (int i = 0; i < blockedTiles.size() && assigned.size() < 9; i++) {
                        if (!assigned.contains(((Unit2) blockedTiles.get(i)).typeId)) {
                            for (int j = 0; j < getInstance().tileData.length; j++) {
                                if (getInstance().tileData[j] == -1) {
                                    setShortcut(j, ((Unit2) blockedTiles.get(i)).typeId);
                                    assigned.add(Short.valueOf(((Unit2) blockedTiles.get(i)).typeId));
                                    break;
                                }
                            }
                        }
                    }
                }
                // Saved after the clean-up and refill, so the stored slots always match what is
                // shown.
                ArchiveLoader.writeRecord("arr_skill_" + Player.getInstance().playerId, tileData);
                for (int i = 0; i < tileData.length; i++) {
                    if (tileData[i] != -1) {
                        for (int j = 0; j < blockedTiles.size(); j++) {
                            Unit2 skill = (Unit2) blockedTiles.get(j);
                            if (skill.typeId == tileData[i] && !skill.isHeroType()) {
                                // The button id is the slot index plus 10000, so slot 4 becomes
                                // 10004.
                                Button button = addTextNode(0, 0, "", this, i + 10000, 81);
                                button.setRightOffset(skill.getSpriteId(Player.getInstance()));
                                newButtons.add(button);
                                // The skill with id 30 is marked with value 100. The layout loop
                                // below gives it a fixed spot and it does not use up a row or arc
                                // position.
                                if (skill.typeId == 30) {
                                    button.setValue(100);
                                }
                                skillButtons.addElement(button);
                                break;
                            }
                        }
                    }
                }
                this.bagSlots.addChildren(newButtons);
                int leftX = MathUtil.scale(4);
                int leftHeight = Game2.getInstance().screenHeight;
                Achievements.getInstance();
                this.bagSlots.insertChild(backButton = addTextNode(leftX, leftHeight - MathUtil.scale(16 + Achievements.getBarOffset()), CharacterNames.leftLabel, this, 1012, 82));
                backButton.setFocusable(Game2.isDesktop());
                if (Game2.isDesktop()) {
                    int menuX = MathUtil.scale(4);
                    int menuHeight = Game2.getInstance().screenHeight;
                    Achievements.getInstance();
                    this.bagSlots.insertChild(menuButton = addTextNode(menuX, menuHeight - MathUtil.scale(16 + Achievements.getBarOffset()), "MENU", this, 1013, -107));
                    menuButton.setFocusable(Game2.isTouchMode());
                    // Social (1062) and the settings menu (1068) sit in a row above MENU and the player's name;
                    // the chat bar takes the rest of MENU's row.
                    this.bagSlots.insertChild(addTextNode(menuX, menuButton.y - MathUtil.scale(48), CharacterNames.relation, this, 1062, 82));
                    this.bagSlots.insertChild(addTextNode(menuX + MathUtil.scale(40), menuButton.y - MathUtil.scale(48), CharacterNames.settings, this, 1068, 82));
                }
                this.bagSlots.insertChild(downButton = addTextNode(backButton.x + MathUtil.scale(40), backButton.y, CharacterNames.secondaryLabel, this, 1086, 82));
                downButton.setFocusable(Game2.isDesktop());
                int chatX = backButton.x + MathUtil.scale(80);
                short chatY = backButton.y;
                Game2.getInstance();
                this.bagSlots.insertChild(attackTarget = addTextNode(chatX, chatY, "Chat", this, 1083, Game2.isTouchMode() ? -107 : 73));
                int actionWidth = Game2.getInstance().screenWidth;
                int actionX = actionWidth - MathUtil.scale(40);
                short actionY = backButton.y;
                String actionLabel = CharacterNames.actionLabel;
                Game2.getInstance();
                this.bagSlots.insertChild(confirmButton = addTextNode(actionX, actionY, actionLabel, this, 1082, Game2.isTouchMode() ? -107 : 82));
                int autoX = confirmButton.x - MathUtil.scale(40);
                short autoY = backButton.y;
                Game2.getInstance();
                this.bagSlots.insertChild(upButton = addTextNode(autoX, autoY, "Auto", this, 1085, Game2.isTouchMode() ? -107 : -15));
                upButton.setFocusable(Game2.isTouchMode());
                MathUtil.scale(96);
                int rowY = backButton.y - MathUtil.scale(32);
                Game2.isTouchMode();
                int size = skillButtons.size();
                int startX;
                // Setting 27 picks the row start. 1 places it just right of the option icon. 2
                // right-aligns it so the last button sits at width minus 96 minus 32 scaled units.
                // Any other value centres it.
                switch (GameConfig.getInstance().getSettingByte(27)) {
                    case 1:
                        startX = activeWeapon.getRight() + MathUtil.scale(16);
                        break;
                    case 2: {
                        int width = Game2.getInstance().screenWidth;
                        startX = width - MathUtil.scale(96) - MathUtil.scale(32) - (size - 1) * MathUtil.scale(32);
                        break;
                    }
                    default: {
                        // centered, but kept clear of the option icon and of the action buttons on the right
                        if ((startX = Game2.getInstance().screenWidth / 2 - size * MathUtil.scale(16) - MathUtil.scale(12)) < activeWeapon.getRight()) {
                            int right = activeWeapon.getRight();
                            MainGame.getInstance();
                            startX = right + MathUtil.scale(MainGame.isDesktopMode() ? 20 : 36);
                        }
                        int width = Game2.getInstance().screenWidth;
                        int maxX = width - MathUtil.scale(96) - MathUtil.scale(32);
                        int overflow;
                        // overflow is how far the last button would pass maxX. The row is shifted
                        // left by exactly that much, which can move it back over the option icon.
                        if ((overflow = startX + (size - 1) * MathUtil.scale(32) - maxX) > 0) {
                            startX -= overflow;
                        }
                        break;
                    }
                }
                int slot = 0;
                // These are 7 fixed arc positions measured from the right edge and the left
                // button's row. The two trailing {0, 0} entries pad the table to 9 entries, one
                // per slot.
                collisionGrid = new int[][]{{this.width - MathUtil.scale(34 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(93)},
                        {this.width - MathUtil.scale(65 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(86)},
                        {this.width - MathUtil.scale(87 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(62)},
                        {this.width - MathUtil.scale(87 + MainGame.getInstance().getHalfCounter() + 32), backButton.y - MathUtil.scale(62)},
                        {this.width - MathUtil.scale(100 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(93)},
                        {this.width - MathUtil.scale(71 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(117)},
                        {this.width - MathUtil.scale(37 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(123)}, {0, 0}, {0, 0}};
                Game2.isTouchMode();
                Game2.isTouchMode();
                for (int i = 0; i < size; i++) {
                    if (((Button) skillButtons.get(i)).value == 100) {
                        ClippedWidget node = (Button) skillButtons.get(i);
                        int width = Game2.getInstance().screenWidth;
                        node.setPosition(width - MathUtil.scale(58), backButton.y - MathUtil.scale(56));
                        Game2.isTouchMode();
                    } else {
                        if (GameConfig.getInstance().isOptionOff()) {
                            ((Button) skillButtons.get(i)).setPosition(collisionGrid[slot][0], collisionGrid[slot][1]);
                        } else {
                            // Positions run right to left, so the first skill button ends up
                            // rightmost in the row.
                            int x = startX + (size - 1 - slot) * MathUtil.scale(32);
                            ((Button) skillButtons.get(i)).setPosition(x, rowY);
                        }
                        slot++;
                    }
                }
                selected4 = null;
                if (GameConfig.getInstance().isOptionOff()) {
                    // Empty placeholder buttons fill arc positions size-1 through 5. Position 6 is
                    // used by the special skill button.
                    if (!Game2.isDesktop() && size < 6) {
                        int count = 7 - size;
                        for (int i = 0; i < count; i++) {
                            // With no slot at all there is no row size - 1 to start at.
                            if (size - 1 + i < 0) {
                                continue;
                            }
                            int x = collisionGrid[size - 1 + i][0];
                            int y = collisionGrid[size - 1 + i][1];
                            Game2.isTouchMode();
                            Button placeholder = addTextNode(x, y, "", this, -9991, 81);
                            this.bagSlots.insertChild(placeholder);
                        }
                    }
                    if (playerAnimation != null) {
                        selected4 = addTextNode(collisionGrid[6][0], collisionGrid[6][1], "", this, 1028, 81);
                        selected4.setRightOffset(playerAnimation.getSpriteId(Player.getInstance()));
                        this.bagSlots.insertChild(selected4);
                    }
                } else if (playerAnimation != null) {
                    selected4 = addTextNode(this.width - MathUtil.scale(34 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(125), "", this, 11000, 81);
                    selected4.setRightOffset(playerAnimation.getSpriteId(Player.getInstance()));
                    this.bagSlots.insertChild(selected4);
                }
                int attackWidth = Game2.getInstance().screenWidth;
                rightButton = addTextNode(attackWidth - MathUtil.scale(96) - MathUtil.scale(32) + MathUtil.scale(32), rowY, "", this, 1080, -13);
                this.bagSlots.insertChild(rightButton);
                if (GameConfig.getInstance().isOptionOff()) {
                    leftButton = addTextNode(rightButton.x - MathUtil.scale(32), rightButton.y, "", this, 1084, 557);
                } else {
                    leftButton = addTextNode(this.width - MathUtil.scale(34 + MainGame.getInstance().getHalfCounter()), backButton.y - MathUtil.scale(93), "", this, 1084, 557);
                }
                this.bagSlots.insertChild(leftButton);
                this.bagSlots.secondaryItems = skillButtons;
                this.bagSlots.insertChild(infoBox);
            }
            setShortcut(Player.getInstance().shortcutItem = ArchiveLoader.loadInt("shortcutItem"), false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so statusBar is removed and added again and ends up
            // registered exactly once.
            removeChild(infoBox);
            addChild(infoBox);
        }
    }

    /**
     * Lazily builds the 9 slots, all -1 meaning empty, then overwrites them from this character's
     * stored file if one exists. A read failure is swallowed, so slots read before the failure
     * keep their values and the rest stay -1. Later calls return the same cached array.
     */
    public final short[] getShortcuts() {
        try {
            if (tileData == null) {
                tileData = new short[9];
                for (int i = 0; i < tileData.length; i++) {
                    tileData[i] = -1;
                }
                DataReader reader;
                if ((reader = ArchiveLoader.open("arr_skill_" + Player.getInstance().playerId)) != null) {
                    for (int i = 0; i < tileData.length; i++) {
                        tileData[i] = reader.input.readShort();
                    }
                }
            }
        } catch (Exception e) {
        }
        return tileData;
    }

    /**
     * Keeps ids unique across the slots. If id is already anywhere in the array the call does
     * nothing, even when it sits in a different slot.
     */
    private void setShortcut(int slot, short id) {
        tileData = getShortcuts();
        for (int i = 0; i < tileData.length; i++) {
            if (tileData[i] == id) {
                return;
            }
        }
        tileData[slot] = id;
    }

    /** The title of the current map; like getClassInfo, a map the table lacks gets a blank one. */
    public final Title getTitle() {
        Game2 game = Game2.getInstance();
        if (actionType2 >= game.titles.length) {
            Title[] titles = new Title[actionType2 + 1];
            System.arraycopy(game.titles, 0, titles, 0, game.titles.length);
            game.titles = titles;
        }
        if (game.titles[actionType2] == null) {
            game.titles[actionType2] = new Title();
        }
        return game.titles[actionType2];
    }

    /**
     * True only when no overlay is open and nothing is loading. waiting does not affect the
     * result.
     */
    public final boolean isIdle() {
        if (!busy && dialog == null) {
            return true;
        }
        return false;
    }

    /**
     * True on an event map, that is a map whose class is not 0: readWorld then reads the event's
     * start time, limit and side, the HUD shows its timer, and quitting asks first.
     */
    public final boolean isSessionReady() {
        return getClassInfo().classId != 0;
    }

    /** True while some bonus tab has something to claim (BonusScreen sets started). */
    public static boolean hasAlert() {
        return getInstance().started;
    }

    /** Opens the auto-play settings screen. */
    public final void showAchievements() {
        push(Achievements.getInstance());
    }

    public final void spawnParticles() {
        isInvulnerableAnim = true;
        animStartTime = System.currentTimeMillis();
        moveCount = 35;
        // One particle per 20 units of area width, so 400 gives 20 particles. A width under 20
        // spawns none, but the effect timer and sound still start.
        int count = viewWidth / 20;
        int[] frames = {573, 574, 49};
        for (int i = 0; i < count; i++) {
            chatLog.add(new Bullet(MathUtil.pickRandom(frames), 4, MathUtil.randomRange(1, 4), 10, i, count, viewWidth, barHeight, false));
        }
        Controller sound;
        // The sound is skipped while the player is muted.
        if (!(sound = Controller.getInstance()).muted) {
            sound.play(63);
        }
    }

    private void checkPhase() {
        try {
            if (Player.getInstance().pendingTarget == null) {
                Sprite3 centerTarget = Player.getInstance();
                if (Player.getInstance().useActors) {
                    for (int scanIdx = 0; scanIdx < actors2.size(); scanIdx++) {
                        Projectile foundActor;
                        if ((foundActor = (Projectile) actors2.elementAt(scanIdx)).owner.isReady()) {
                            centerTarget = foundActor;
                            break;
                        }
                    }
                }
                int viewW = Game2.getInstance().screenWidth;
                int viewH = Game2.getInstance().screenHeight;
                if (GameConfig.getInstance().isMusicOn()) {
                    viewW = viewW * Game2.getInstance().scale / (Game2.getInstance().scale - 1);
                    viewH = viewH * Game2.getInstance().scale / (Game2.getInstance().scale - 1);
                }
                int leftBound = centerTarget.x - viewW / 2;
                int topBound = centerTarget.y - viewH / 2 - centerTarget.height / 2 - viewH / 8;
                int rightBound = centerTarget.x + viewW / 2;
                int bottomBound = centerTarget.y + viewH / 2 - centerTarget.height / 2 - viewH / 8;
                // Screen shake widens the view while it lasts
                if (moveCount > 0 || isInvulnerableAnim) {
                    if (!isInvulnerableAnim) {
                        moveCount--;
                    }
                    leftBound -= MathUtil.scale(moveCount);
                    topBound -= MathUtil.scale(moveCount);
                    rightBound += MathUtil.scale(moveCount);
                    bottomBound += MathUtil.scale(moveCount);
                }
                if (leftBound < 0) {
                    leftBound = 0;
                    rightBound = viewW;
                }
                if (topBound < 0) {
                    topBound = 0;
                    bottomBound = viewH;
                }
                if (rightBound > viewWidth) {
                    leftBound = (short) (viewWidth - viewW);
                }
                if (bottomBound > barHeight) {
                    topBound = (short) (barHeight - viewH);
                }
                // Ease the camera toward the target, carrying the fractional part in 1/16 steps
                if (Game2.getInstance().cameraX != leftBound) {
                    deltaX = leftBound - Game2.getInstance().cameraX << 2;
                    accumX += deltaX;
                    Game2 game = Game2.getInstance();
                    game.cameraX += accumX >> 4;
                    accumX &= 0xf;
                }
                if (Game2.getInstance().cameraY != topBound) {
                    clickX = topBound - Game2.getInstance().cameraY << 2;
                    accumY += clickX;
                    Game2 game = Game2.getInstance();
                    game.cameraY += accumY >> 4;
                    accumY &= 0xf;
                }
                Game2.getInstance().viewRight = Game2.getInstance().cameraX + viewW;
                Game2.getInstance().viewBottom = Game2.getInstance().cameraY + viewH;
                // Parallax: each layer kind follows the camera at its own rate
                for (int spriteIdx = 0; spriteIdx < entities.size(); spriteIdx++) {
                    MapSprite spriteEntity;
                    short newX = (spriteEntity = (MapSprite) entities.get(spriteIdx)).homeX;
                    if (spriteEntity.getInfo().level != 7 && (spriteEntity.getInfo().level != 6 || spriteEntity.getInfo().damage != -1)) {
                        if (spriteEntity.getInfo().level == 8) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 10 / 13);
                        } else if (spriteEntity.getInfo().level == 9) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 20 / 22);
                        } else if (spriteEntity.getInfo().level == 10) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 10 / 12);
                        }
                    } else {
                        newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 20 / 23);
                    }
                    if (spriteEntity.child != null) {
                        if (spriteEntity.getInfo().damage == 2) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 20 / 23);
                        } else if (spriteEntity.getInfo().damage == 3) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 10 / 13);
                        } else if (spriteEntity.getInfo().damage == 4) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 20 / 22);
                        } else if (spriteEntity.getInfo().damage == 5 || spriteEntity.getInfo().damage == 11) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 10 / 12);
                        }
                        spriteEntity.child.setPosition(newX, spriteEntity.y);
                    }
                    if (spriteEntity.rider != null) {
                        if (spriteEntity.getInfo().damage == 2) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 20 / 23);
                            spriteEntity.rider.setPosition(newX, spriteEntity.y);
                        } else if (spriteEntity.getInfo().damage == 3) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 10 / 13);
                            spriteEntity.rider.setPosition(newX, spriteEntity.y);
                        } else if (spriteEntity.getInfo().damage == 4) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 20 / 22);
                            spriteEntity.rider.setPosition(newX, spriteEntity.y);
                        } else if (spriteEntity.getInfo().damage == 5) {
                            newX = (short) (spriteEntity.homeX + Game2.getInstance().cameraX * 10 / 12);
                            spriteEntity.rider.setPosition(newX, spriteEntity.y);
                        }
                        spriteEntity.rider.update();
                        spriteEntity.width = spriteEntity.rider.width;
                        spriteEntity.height = spriteEntity.rider.height;
                        spriteEntity.setPosition(spriteEntity.rider.x, spriteEntity.rider.y);
                    }
                    spriteEntity.x = newX;
                }
            }
            return;
        } catch (Exception updateException) {
            return;
        }
    }

    @Override
    public final void onHide() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop && !chatInput.focusable && chatInput.x != -200 && chatInput.y != -200) {
            chatInput.setPosition(-200, -200);
            chatInput.setFocusable(true);
            return;
        }
        openDialog();
    }

    @Override
    public final void onShow() {
    }

    public final void openDialog() {
        addButton(CharacterNames.textNO, 20000, this);
    }

    public static void saveResetState() {
        DataWriter writer = null;
        try {
            Packet.createTypeC((byte) -7).flushIfConnected();
            writer = new DataWriter();
            String[] login = AccountStore.getInstance().getLoginPair();
            writer.writeString(MathUtil.encodeText(login[0]));
            writer.writeString(MathUtil.encodeText(login[1]));
            writer.writeString(MathUtil.encodeText(Player.getInstance().name));
            writer.writeString(Game2.getInstance().sessionToken);
            writer.writeInt(Game2.getInstance().sessionId);
            writer.writeShort(Prefs.music);
            writer.writeShort(Prefs.sound);
            writer.writeShort(Prefs.quality);
            writer.writeInt(0);
            byte[] data = writer.buffer.toByteArray();
            ArchiveLoader.writeRecord("arr_reset", data);
            ArchiveLoader.writeRecord(new StringBuilder("arr_reset_").append(MathUtil.keyOf(login[0])).toString(), data);
        } catch (Exception saveException) {
            MathUtil.logError(saveException);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void interactWithTarget()
    {
        int yDistance = MathUtil.distance(Player.getInstance().x, Player.getInstance().y, camera.x, camera.y);

        // A true result from isTargetValid drops the target and clears doneFlag. All the
        // interaction logic below runs only for targets it rejects.
        if (isNearZone(camera))
        {
            loaded = false;
            camera = null;
            return;
        }

        if (!(camera instanceof Monster))
        {
            if (camera instanceof Player && canInteract((Player)camera) && getInstance().currentAnimation != null)
            {
                if (yDistance <= getInstance().currentAnimation.tier && yDistance <= getInstance().currentAnimation.score)
                {
                    // In auto mode with config flag 35 set, player targets are acted on only once
                    // isSessionReady reports true.
                    if (!Achievements.getInstance().enabled || !GameConfig.getInstance().isFlagSet(35) || getInstance().isSessionReady())
                    {
                        if (getInstance().currentAnimation.typeId != 9)
                        {
                            loaded = false;
                            Player.getInstance().stopMoving();
                            Player.getInstance().clearPath();
                            Player.getInstance().useSkill(getInstance().currentAnimation, camera, true);
                            return;
                        }
                        // A kind-9 skill needs the required item; without it a warning is shown
                        // for defaultDelay.
                        if (Player.getInstance().getRequiredItem() == null)
                        {
                            Player.getInstance().showWarning(true, maxFrames);
                            return;
                        }
                        // With a finished position and auto mode off, the kind-9 skill is not
                        // cast, and the method returns without action.
                        if (Player.getInstance().moveTarget == null || !Player.getInstance().moveTarget.isClosed() || Achievements.getInstance().enabled)
                        {
                            loaded = false;
                            Player.getInstance().stopMoving();
                            Player.getInstance().clearPath();
                            Player.getInstance().useSkill(getInstance().currentAnimation, camera, true);
                            return;
                        }
                    }
                }
                else if (!Achievements.getInstance().enabled || !GameConfig.getInstance().isFlagSet(35) || getInstance().isSessionReady())
                {
                    approachTarget();
                }
                return;
            }
            // Loot (Projectile) gets the larger reach, 40 against 33.
            int range = cellWidth;
            if (camera instanceof Projectile)
            {
                range = cellHeight;
            }
            if (yDistance <= range)
            {
                loaded = false;
                Player.getInstance().stopMoving();
                Player.getInstance().clearPath();
                if (camera instanceof Creature2)
                {
                    // Creature interaction is skipped in auto mode or when game flag 5 or 15 is
                    // set. Movement has already been stopped by then.
                    if (!Achievements.getInstance().enabled && !GameFlags.flags[5] && !GameFlags.flags[15])
                    {
                        Creature2 creature;

                        (creature = (Creature2)camera).faceTowards(Player.getInstance());
                        Player.getInstance().faceTowards((ShortPoint)camera);
                        Player.getInstance();
                        ShortPoint ground;
                        // The player snaps to the stand point under its own x at the target's y,
                        // or straight to the target's y when none is found.
                        if ((ground = Player.findBlockAt((int)Player.getInstance().x, (int)camera.y)) != null)
                        {
                            Player.getInstance().y = ground.y;
                        }
                        else
                        {
                            Player.getInstance().y = camera.y;
                        }
                        requestCityObject(creature);
                        return;
                    }
                }
                else if (camera instanceof Projectile)
                {
                    if (!Achievements.getInstance().enabled)
                    {
                        try
                        {
                            Player.getInstance().clearPath();
                            Packet message;
                            (message = new Packet((byte)59)).writeCount(camera.id);
                            message.flushIfConnected();
                            return;
                        }
                        catch (Exception exception)
                        {
                            return;
                        }
                    }
                }
                else if (camera instanceof Player && getInstance().currentAnimation != null)
                {
                    Player interactedPlayer;
                    // A player target in state 4 or 5 is dropped.
                    if ((interactedPlayer = (Player)camera) != null && (interactedPlayer.state == 4 || interactedPlayer.state == 5))
                    {
                        camera = null;
                    }
                    return;
                }
            }
            else
            {
                approachTarget();
            }
            return;
        }

        Monster creature = (Monster)camera;
        if (getInstance().currentAnimation == null)
        {
            // Without a current animation, monsters use interactRange, and only kind 9 gets a
            // request; other kinds just stop the player.
            if (yDistance > cellWidth)
            {
                approachTarget();
                return;
            }
            loaded = false;
            Player.getInstance().stopMoving();
            if (creature.getTemplate().rarity == 9)
            {
                sendMonsterSelect(creature);
                return;
            }
        }
        else
        {
            // Kinds 9, 10 and 11 ignore the skill range and use a fixed reach of 40. Other kinds
            // fall back to chooseFocus when out of either tier or score range.
            if (creature.getTemplate().rarity == 9 || creature.getTemplate().rarity == 10 || creature.getTemplate().rarity == 11 || yDistance > getInstance().currentAnimation.tier || yDistance > getInstance().currentAnimation.score)
            {
                if (creature.getTemplate().rarity != 9 && creature.getTemplate().rarity != 10 && creature.getTemplate().rarity != 11 || yDistance > 40)
                {
                    approachTarget();
                    return;
                }
                loaded = false;
                Player.getInstance().stopMoving();
                Player.getInstance().clearPath();
                if (creature.getTemplate().rarity == 10)
                {
                    // The progress screen is pushed only when one is not already on top, so
                    // repeated calls while it runs send no second type-8 packet. A failed send is
                    // logged and the screen is still pushed.
                    if (!(current instanceof ProgressBarScreen))
                    {
                        try
                        {
                            Packet message;
                            (message = new Packet((byte)8)).writeCount(creature.id);
                            message.flushIfConnected();
                        }
                        catch (Exception exception)
                        {
                            MathUtil.logError(exception);
                        }
                        push(new ProgressBarScreen(this, creature.getTemplate().progressTimerId, creature.getTemplate().name, 0));
                        return;
                    }
                }
                else if (creature.getTemplate().rarity == 9)
                {
                    // Keeps the player at least 20 units to the side of a kind-9 monster, on the
                    // side it already stands on. Example: creature.x 100 and player x 95 give a
                    // new player x of 80.
                    if (MathUtil.absDiff(Player.getInstance().x, creature.x) < 20)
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
                    sendMonsterSelect(creature);
                }
                return;
            }

            if (getInstance().currentAnimation.typeId == 9)
            {
                if (Player.getInstance().getRequiredItem() == null)
                {
                    Player.getInstance().showWarning(true, maxFrames);
                    return;
                }
                if (Player.getInstance().moveTarget == null || !Player.getInstance().moveTarget.isClosed() || Achievements.getInstance().enabled)
                {
                    loaded = false;
                    Player.getInstance().stopMoving();
                    Player.getInstance().clearPath();
                    Player.getInstance().useSkill(getInstance().currentAnimation, camera, true);
                    return;
                }
            }
            else
            {
                // short-range skills need the player on the monster's row first
                if (getInstance().currentAnimation.tier < 90 && creature.getTemplate().rarity != 3 && creature.typeId != 239 && MathUtil.abs(Player.getInstance().y - creature.y) > 1)
                {
                    // The first call only creates the path point; later calls move it toward the
                    // monster.
                    if (Player.getInstance().moveTarget == null)
                    {
                        Player.getInstance().moveTarget = new Sprite2(creature.x, creature.y, Player.getInstance().size);
                        return;
                    }
                    Player.getInstance().moveTarget.set(creature.x, creature.groundY);
                    return;
                }
                if (!Player.getInstance().isBusy() || Player.getInstance().canAct())
                {
                    loaded = false;
                    Player.getInstance().stopMoving();
                    Player.getInstance().clearPath();
                    Player.getInstance().useSkill(getInstance().currentAnimation, camera, true);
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
            (message2 = new Packet((byte)59)).writeCount(npc.id);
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
        TileInfo go;
        // When the destination's tile matches a city creature on this map, baseId becomes the
        // current region and no route is requested. It is stored as activeTrade in every case.
        if ((go = new TileInfo(nr,-1,-1,-1,0, 0)).tileId >= 0) {
            for (int i=0;i<getInstance().cityList.size();i++) {
                if (((Creature2)getInstance().cityList.elementAt(i)).type == go.tileId) {
                    go.baseId = getInstance().actionType2;
                    break;
                }
            }
            if (go.baseId < 0) {
                getInstance();
				sendPurchase(go);
            }
        }
        getInstance().activeTrade = go;
    }

    private void followWaypoint() {
        try {
            if (Achievements.getInstance().isFollowParty()) {
                long time = MathUtil.now();
                UnitData ps;
                if (getInstance().chatFilter != null && !getInstance().chatFilter.isEmpty() && ((ps = getInstance().chatFilter.getLeader()) != null)) {
                    int dist = 10000;
                    short baseId = 0;
                    short xif = 0;
                    short xpos = 0;
                    Player player;
                    if ((player = getInstance().findOtherPlayer(ps.unitName)) != null) {
                        baseId = getInstance().actionType2;
                        getInstance();
                        xif = player.x;
                        xpos = player.y;
                        dist = MathUtil.distance(player, Player.getInstance());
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
                            if (getInstance().actionType2 == baseId) {
                                getInstance();
                                sendRequest(0);
                                return;
                            }
                        }
                    }
                    // dist stays 10000 when the leader was not found on screen, so an off-screen
                    // leader on a known map always gets a route. The destination is rebuilt only
                    // when map or coordinates change, so an unchanged target does not clear the
                    // arrival flag every call.
                    if (baseId > 0 && dist > 100) {
                        if (getInstance().activeTrade == null || getInstance().activeTrade.baseId != baseId || getInstance().activeTrade.offsetX != xif || getInstance().activeTrade.offsetY != xpos) {
                            Achievements.getInstance().setArrived(false);
                            getInstance().activeTrade = new TileInfo(baseId, xif, xpos);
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
            if (((ach = Achievements.getInstance()).isAutoPickup() && ach.settings[6] == -1 || !ci.owner.locked) && MathUtil.distance(Player.getInstance(), ci) < 50) {
                this.queueTarget(ci);
            }
        }
    }

    private void queueTarget(Projectile monster) {
        // activeStack records every loot sent for, so each item is requested at most once. Nothing
        // is queued while bonusTimer is below 1000.
        if (this.holdDelay >= 1000 && monster != null && !this.activeStack.contains(monster)) {
            this.activeStack.add(monster);

            // Item 244 is added to activeStack, but no use request is sent for it.
            if (monster.owner.id == 244) {
                return;
            }
            // A request is sent only for loot that is not ignored and is owned by this player or
            // by no one (owner -1).
            if (!Player.getInstance().isIgnored(monster) && (monster.power == Player.getInstance().playerId || monster.power == -1)) {
                sendUseRequest(monster);
            }
        }
    }

    private boolean hasQuestItem(int npcServerId) {
        for (int i=0;i<getInstance().chatFilter.members.size();i++) {
            Sprite3 tile;
            // True when any party member found on this screen has the given server id.
            if ((tile = this.findOtherPlayer(((UnitData)getInstance().chatFilter.members.elementAt(i)).unitName)) != null && tile.id == npcServerId) {
                return true;
            }
        }
        return false;
    }

    private void useSpell() {
        try {
            // Waits at least 1000 ms after introStart and skips while an upgrade or skill panel is
            // open.
            if (System.currentTimeMillis() - this.attackStart >= 1000L) {
                if (!(getInstance().current instanceof ItemUpgradePanel) && !(getInstance().current instanceof SkillPanel)) {
                    if (Player.getInstance().readyTicks >= 5) {
                        int manaSkill;
                        if ((manaSkill = Achievements.getInstance().getPotionSlotCount()) > 0) {
                            // Tries slots from the count down to 0 inclusive, stopping at the
                            // first success. Example: a count of 3 tries 3, 2, 1 and 0.
                            for (int i=manaSkill;i >= 0;i--) {
                                if (this.tryAutoMerge(i)) break;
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
            if ((t = System.currentTimeMillis()) - this.attackEnd >= 2000L) {
                if (Player.getInstance().readyTicks >= 5) {
                    if (Achievements.getInstance().getBuffCount() > 0) {
                        this.attackEnd = t;
                        dropWeakItems();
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
        if (getInstance().hasSpecial && Achievements.followMap >= 0 && !Player.getInstance().isDead() && (Player.getInstance().moveTicks < 40)) {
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

            if (Achievements.getInstance().enabled && !Player.getInstance().isDead() && !(stack.lastElement() instanceof QuitDialog) && this.holdDelay >= 1000) {
                if (stack.lastElement() instanceof ProgressBarScreen && this.holdDelay == 1000) {
                    Achievements.getInstance();
                }

                if (!GameFlags.paused && (Achievements.getInstance().mapId < 0 || Achievements.getInstance().mapId == actionType2)) {
                    // use the first auto-use item whose level requirement the player meets
                    if (Achievements.getInstance().settings[41] != -1 && !Player.getInstance().isBusyInMenu()) {
                        BattleScreen screen = getInstance();
                        // Only the first auto-use item the player's level allows is used per pass.
                        // skillDelay is then set to 50 so the next item waits.
                        if (screen.dragStartX <= 0 && !Player.getInstance().isDead() && !Player.getInstance().isBusyInMenu()) {
                            for (int i = 0; i < screen.queuedActions.size(); i++) {
                                Item3 item;
                                if ((item = (Item3)screen.queuedActions.elementAt(i)).getTemplate().requiredLevel <= Player.getInstance().getLevel()) {
                                    screen.dragStartX = 50;
                                    screen.sendRequest(item);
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
                        for (int k=entries.length-1; k>=0; k--) {
                            Unit2 alpi;
                            if ((alpi = (entries[k])).typeId != 99 && alpi.typeId != 30) {
                                if ((alpi != null) && (alpi.level > 0)) {
                                	if (alpi.isReady()) {
                                		Achievements ach2 = Achievements.getInstance();
                                		// Ordinary skills are gated by the slot at requiredLevel /
                                		// 5 (level 23 reads slot 4). Special skills are gated by
                                		// config flag 39, and flag 42 overrides both.
                                		boolean canuse2 = alpi.isHeroType() ? GameConfig.getInstance().isFlagSet(39) : ach2.skillSlots[1][alpi.getTemplate().requiredLevel / 5].checked;
                                		if (canuse2 || GameConfig.getInstance().isFlagSet(42)) {
                                			if (Player.getInstance().state != 4 && Player.getInstance().state != 5) {
                                				if (Player.getInstance().getLevel() >= alpi.getTemplate().requiredLevel){
                                					if (!alpi.locked) {
                                						if (alpi.canUse(Player.getInstance(),false)) {
                                                            // The scan stops as soon as a skill is already being
                                                            // cast, so at most one new skill is routed per pass.
                                                            if (Player.getInstance().castingSkill != null){
                                                                break;
                                                            }else {
                                                                handleTarget(alpi, false);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (alpi.typeId == 30) {
                                    alri = alpi;
                                }
                            }
                        }

                        if ((Player.getInstance().castingSkill == null) && !(Player.getInstance().state == 4) && !(Player.getInstance().state == 5)) {
                            handleTarget(alri, false);
                        }
                    } catch (Exception e) {
                        MathUtil.logError(e);
                    }

                    if (!Game2.isOnline() || Game2.isOnline()) {
                        this.waiting = true;
                        Vector mobs = new Vector();

                        int pa0, pa1, pa2, pa3;
                        pa0 = pa1 = pa2 = pa3 = 0;

                        if (Player.getInstance().defaultSkill != null) {
                            // The attack box is centred on the player's x and centerY with
                            // half-size equal to the default skill's tier. Example: x 500 and tier
                            // 60 give 440..560.
                            pa0 = Player.getInstance().x - Player.getInstance().defaultSkill.tier;
                            pa1 = Player.getInstance().x + Player.getInstance().defaultSkill.tier;
                            pa2 = Player.getInstance().getCenterY() - Player.getInstance().defaultSkill.tier;
                            pa3 = Player.getInstance().getCenterY() + Player.getInstance().defaultSkill.tier;
                        }

                        // A player inside the roaming box is picked only when the current target
                        // is not an interactable player. With config flag 35 set, the session must
                        // also be ready.
                        if ((camera == null || !(camera instanceof Player) || camera instanceof Player && !canInteract((Player)camera)) && (!GameConfig.getInstance().isFlagSet(35) || getInstance().isSessionReady())) {
                            for (int i=0;i < this.buttons.size();i++) {
                                Player playr;
                                if ((playr = (Player)this.buttons.elementAt(i)) != null && canInteract(playr)
                                        && MathUtil.inBounds(playr.getLeft(), playr.getTop(), playr.getRight(), playr.y, x1, y1, x2, y2)) {
                                    camera = playr;
                                    break;
                                }
                            }
                        }

                        if (camera != null && camera instanceof Player) {
                            Player playr = (Player)camera;

                            for (int i=0;i<playr.statusEffects.size();i++) {
                                // A player carrying effect type 46 is dropped, and another target
                                // is searched with the filters off.
                                if (((StatusEffect)playr.statusEffects.elementAt(i)).type == 46) {
                                    camera = null;
                                    findNextTarget(true);
                                    break;
                                }
                            }
                        }

                        if (camera != null) {
                            if (!(camera instanceof Projectile)) {
                                if (!(camera instanceof Player) || canInteract((Player)camera)) {
                                    if (Player.getInstance().defaultSkill == null) {
                                        return;
                                    }
                                    if (MathUtil.inBounds(Player.getInstance().getLeft(), Player.getInstance().getTop(), Player.getInstance().getRight(), Player.getInstance().y, pa0, pa2, pa1, pa3)) {
                                        Unit2 skill = Player.getInstance().defaultSkill;
                                        Player self = Player.getInstance();
                                        int ready;
                                        // The default skill fires only when its readyAt time has
                                        // passed and mana covers its cost. Otherwise
                                        // onSkillNotReady is called and nothing is routed this
                                        // pass.
                                        if (skill.readyTime < MathUtil.now() && self.mp >= skill.cost) {
                                            ready = 1;
                                        } else {
                                            self.onSkillNotReady();
                                            ready = 0;
                                        }
                                        if (ready != 0 && Player.getInstance().state != 4 && Player.getInstance().state != 5) {
                                            handleTarget(Player.getInstance().defaultSkill, true);
                                            return;
                                        }
                                        return;
                                    }
                                    if (MathUtil.inBounds(Player.getInstance().getLeft(), Player.getInstance().getTop(), Player.getInstance().getRight(), Player.getInstance().y, x1, y1, x2, y2)) {
                                        Player.getInstance().moveTarget = new Sprite2(camera.x, camera.y, Player.getInstance().size);
                                        return;
                                    }
                                }
                                camera = null;
                                return;
                            }
                            Projectile ci = (Projectile)camera;
                            // Loot the player ignores is still taken when its item id is 223.
                            // Within 50 units it is requested at once; otherwise the player walks
                            // to it.
                            if (!Player.getInstance().isIgnored(ci) || ci.owner.id == 223) {
                                if (MathUtil.distance(camera.x, camera.y, Player.getInstance().x, Player.getInstance().y) <= 50) {
                                    queueTarget(ci);
                                    camera = null;
                                    return;
                                }
                                Player.getInstance().faceTowards((ShortPoint)camera);
                                Player.getInstance().moveTarget = new Sprite2(camera.x, camera.y, Player.getInstance().size);
                                return;
                            }
                            camera = null;
                        } else {
                            Projectile ci;

                            camera = null;
                            Vector players = new Vector();
                            if (Achievements.getInstance().isAutoPickup() && !(Player.getInstance().isDead())) {
                                for (int j=0; j<this.actors.size(); j++) {
                                    if (MathUtil.inBounds((ci = (Projectile)this.actors.elementAt(j)).getLeft(), ci.getTop(), ci.getRight(), ci.y, x1, y1, x2, y2)) {
                                        if (ci.owner.id == 224) {
                                            if (ci.power != Player.getInstance().playerId && ci.power != -1 && this.hasQuestItem(ci.power)) {
                                            }
                                        } else if (!this.isNearZone((Sprite3)ci) && !(this.activeStack.contains(ci)) && !Player.getInstance().isIgnored(ci)
                                                && (ci.power == Player.getInstance().playerId || ci.power == -1)) {
                                            int tType2 = ci.owner.id;
                                            // Loot qualifies if its id is in allowed2Ids, or if
                                            // its template auto-loots, has no expiry (-1) and a
                                            // name that differs from CharacterNames.ignoredItemName.
                                            if (this.attackers.contains(tType2) || (ci.owner.getTemplate().autoLoot && ci.owner.expiry == -1L && (MathUtil.isEmpty(ci.owner.getTemplate().label) || !ci.owner.getTemplate().label.toLowerCase().equals(CharacterNames.ignoredItemName)))) {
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
                                camera = (Sprite3)players.firstElement();
                                return;
                            }

                            if (mobs.size() == 0) {
                                for (int k=0;k<this.cards.size();k++) {
                                    Monster mi;
                                    // Monsters of kinds 9, 10 and 11, dead ones, ones with zero hp
                                    // and, with elite avoidance on, category 3 are skipped. When
                                    // actionCount is 0, only monsters within 40 rows vertically
                                    // count.
                                    if (!(mi = (Monster)this.cards.elementAt(k)).isDead() && (mi.getTemplate().rarity != 9) && (mi.getTemplate().rarity != 10) && (mi.getTemplate().rarity != 11) && (!Achievements.getInstance().isAvoidElite() || mi.kind != 3) && (mi.hp != 0) && (this.actionCount != 0 || (MathUtil.abs(Player.getInstance().y - mi.y) <= 40))) {
                                        MathUtil.distance(mi, Player.getInstance());
                                        if (MathUtil.inBounds(mi.getLeft(), mi.getTop(), mi.getRight(), mi.getBottom(), x1, y1, x2, y2) && mi.isAttackable() && !this.isNearZone(mi)) {
                                            mobs.add(mi);
                                        }
                                    }
                                }
                            }

                            if (camera == null && mobs.size() > 0) {
                                Collections.sort(mobs, Sprite3.distanceComparator);
                                camera = (Sprite3)mobs.firstElement();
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
            if (Achievements.getInstance().enabled && camera != null && camera instanceof Player && !MathUtil.inBounds(camera.getLeft(), camera.getTop(), camera.getRight(), camera.getBottom(), x1, y1, x2, y2)) {
                camera = null;
            }
        }
    }

    private void resetWalkTarget() {
        getInstance().activeTrade = new TileInfo(Achievements.followMap, Achievements.followX, Achievements.followY);

        // Arrival is declared only on the follow map at the exact follow x and y. Following then
        // stops; any other position keeps the arrival flag cleared.
        if (Achievements.followMap == actionType2 && Achievements.followX == Player.getInstance().x && Achievements.followY == Player.getInstance().y) {
            getInstance().hasSpecial = false;
            Achievements.getInstance().setArrived(true);
            return;
        }
        Achievements.getInstance().setArrived(false);
    }

    private boolean findNextTarget(boolean deactivate) {
        // No target search runs in auto mode or before endTime2.
        if (Achievements.getInstance().enabled) return false;

        if (MathUtil.now() < this.endTime2) return false;

        this.waiting = false;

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
            int x = MathUtil.absDiff(p.x, Player.getInstance().x);
            // "Same row" means a y difference under 2; such targets within 100 on x go to close.
            // Example: dy 1 and dx 80 land in close, dx 120 in near.
            if (MathUtil.absDiff(p.y, Player.getInstance().y) < 2) {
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
            players.add((Sprite3)close.remove(MathUtil.random(close.size())));
        }
        Collections.sort(near, Sprite3.distanceComparator);
        Collections.sort(far, Sprite3.distanceComparator);
        players.addAll(near);
        players.addAll(far);

        for (int i=0;i<players.size();i++) {
            Player playr;
            p = (Sprite3)players.elementAt(i);
            if (!this.isNearZone(p)) {
                // With deactivate true, the player, creature and monster filters below are skipped
                // entirely.
                if (!deactivate) {
                    if (p instanceof Creature2) {
                        continue;
                    }
                    if (p instanceof Player) {
                        if ((playr = (Player)p).safe) {
                            camera = null;
                            continue;
                        }
                        // On map types 6, 7 and 10, players in state 4, party members and players
                        // with effect 46 are skipped.
                        if (getClassInfo().classId == 6
                        		|| getInstance().getClassInfo().classId == 10 || getInstance().getClassInfo().classId == 7) {
                            boolean skipped = false;
                            if (playr.state == 4 || chatFilter.contains(playr.name)) {
                                camera = null;
                                continue;
                            }

                            for (int k=0;k<playr.statusEffects.size();k++) {
                                if (((StatusEffect)playr.statusEffects.elementAt(k)).type == 46) {
                                    camera = null;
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
                        if (getInstance().actionType2 == 41
                        		|| malo.getTemplate().rarity == 11
                        		|| (malo.getTemplate().rarity == 10
                        		? (abilityA == null || abilityA.x != 2 || abilityA.y != malo.typeId)
                        				&& (entry == null || entry.state != 2 || entry.targetId != malo.typeId)
                        		: Achievements.getInstance().isAvoidElite() && malo.kind == 3)) {
                        	continue;
                        }
                    }
                }

                int dis = MathUtil.distance(p.x, p.y, Player.getInstance().x, Player.getInstance().getCenterY());

                // Monsters and players also need a default skill to be chosen. Loot needs only to
                // be within 50.
                if (((p instanceof Monster && ((Monster)p).isAttackable()) || (p instanceof Player && canInteract((Player)p))) && !p.isDead()
                        && Player.getInstance().defaultSkill != null)
                {
                    camera = p;
                    return true;
                }
                if (p instanceof Projectile && dis < 50) {
                    camera = p;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Draws one frame of the battle scene. Every failure is caught at the bottom, logged, and ends
     * the frame, so the next call starts over.
     */
    @Override
    public final void drawSelf(Graphics canvas) {
        try {
            // The counter drops by one each frame while it is positive. The frame in which it
            // reaches zero closes the game state and draws nothing. A value of zero or less never
            // triggers the close.
            if (MainGame.getInstance().spareCounter > 0) {
                MainGame.getInstance().spareCounter--;
                if (MainGame.getInstance().spareCounter == 0) {
                    Game2.getInstance().returnToMenu();
                    return;
                }
            }
            drawAt(canvas, 0, 0);
            if (dialog != null) {
                dialog.drawSelf(canvas);
                // The dialog stays up for 3000 ms after startTime3. Until then the frame ends
                // here, so nothing is drawn over it. Once the time runs out, the dialog is cleared
                // and the rest of the frame draws in the same call.
                if (MathUtil.now() - lastStepTime < 3000L) {
                    return;
                }
                dialog = null;
            }
            // An idle scene drops any dialog. busy stops the frame only when the scene is not
            // idle.
            if (isIdle()) {
                dialog = null;
            } else if (busy) {
                return;
            }
            // The frame is released and nulled before the worker starts, so the worker starts only
            // once for each stale frame.
            if (overlayImage != null) {
                ArchiveLoader.release(overlayImage);
                overlayImage = null;
                startWorker();
            }
            // The area above the bottom bar is filled only when the screen is taller than
            // barHeight.
            if (Game2.getInstance().screenHeight > this.barHeight) {
                canvas.setColor(-1);
                canvas.fillRect(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight - this.barHeight);
            }
            if (turnCount == 2) {
                canvas.setColor(-7812062);
                canvas.fillRect(0, 0, width, height);
            }
            // World drawing is offset by the negative scroll.
            drawAt(canvas, -Game2.getInstance().cameraX, -Game2.getInstance().cameraY);
            // scale is saved here. While GameConfig.isMusicOn() holds, it is lowered by one and
            // debugMode is set. Both are put back after FloatingText.drawEffects, so everything
            // drawn in between uses the lowered scale.
            int scale = Game2.getInstance().scale;
            if (GameConfig.getInstance().isMusicOn()) {
                Game2.getInstance().scale = scale - 1;
                debugMode = true;
            }
            // While map item 76 is present, the top bar area is filled and no objects are drawn.
            if (Player.getInstance().findItem(76) != null) {
                canvas.setColor(-1);
                canvas.fillRect(0, 0, viewWidth, this.barHeight);
            } else {
                // The first pass draws bodies: WorldObject entries only outside safe mode, and
                // suspended entries only their overlay. The second pass then puts the overlays of
                // non-suspended entries above every body.
                for (int i = 0; i < activeBuffs.size(); i++) {
                    Sprite3 selectedCharacter;
                    if ((selectedCharacter = (Sprite3) activeBuffs.elementAt(i)) instanceof WorldObject) {
                        if (!MathUtil.isSafeMode()) {
                            selectedCharacter.draw(canvas);
                        }
                    } else if (selectedCharacter.suspended) {
                        selectedCharacter.drawOverlay(canvas);
                    } else {
                        selectedCharacter.draw(canvas);
                    }
                }
                // 镜头跟随的对象最后绘制，叠在其他对象之上
                Sprite3 selectedCharacter = null;
                for (int i = 0; i < activeBuffs.size(); i++) {
                    Sprite3 item;
                    if (!(item = (Sprite3) activeBuffs.elementAt(i)).suspended) {
                        // The camera target is found with equals, so the match depends on
                        // MapObject.equals.
                        if (item.equals(camera)) {
                            selectedCharacter = item;
                        } else {
                            item.drawOverlay(canvas);
                        }
                    }
                }
                if (selectedCharacter != null) {
                    selectedCharacter.drawOverlay(canvas);
                }
            }
            // While config flag 43 is set, floating texts neither advance nor get removed.
            if (!GameConfig.getInstance().isFlagSet(43)) {
                // 推进飘字，播放完的移除
                for (int i = removedEntities.size() - 1; i >= 0; i--) {
                    BoardSettings boardSettings = (BoardSettings) removedEntities.get(i);
                    boardSettings.counter++;
                    boolean visible;
                    if (boardSettings.parent != null && boardSettings.origin != null) {
                        int frame;
                        // frame is width + counter / zoom with integer division, so it steps once
                        // every zoom frames. For example, width 3, counter 7 and zoom 2 give 6.
                        // The entry is dropped once frame passes height. zoom must not be zero.
                        if ((frame = boardSettings.width + boardSettings.counter / boardSettings.zoom) > boardSettings.height) {
                            boardSettings.template.active = false;
                            visible = false;
                        } else {
                            boardSettings.template.active = true;
                            if (boardSettings.origin.x < boardSettings.parent.x) {
                                // Glyph id is frame + 10000. It is placed 10 px to the side of
                                // parent away from origin and 50 px above it, with a different
                                // angle argument for each side.
                                SpriteCache.drawChar(canvas, frame + 10000, -360, boardSettings.parent.x + 10, boardSettings.parent.y - 50, 3);
                            } else {
                                SpriteCache.drawChar(canvas, frame + 10000, 0, boardSettings.parent.x - 10, boardSettings.parent.y - 50, 3);
                            }
                            visible = true;
                        }
                    } else {
                        visible = false;
                    }
                    if (!visible) {
                        removedEntities.remove(i);
                    }
                }
            }
            FloatingText.drawEffects(canvas);
            Game2.getInstance().scale = scale;
            debugMode = false;
            // The fade and the one-time cache build both require idleTicks to be 0.
            if (getInstance().turnCount == 0) {
                if (isInvulnerableAnim) {
                    int clipX = canvas.offsetX;
                    int clipY = canvas.offsetY;
                    drawAt(canvas, 0, 0);
                    // Overlay opacity grows with the time since animStartTime: seconds /
                    // (maxRetries - animStep) * 100. With the defaults 5 and 1, 2000 ms gives 2 /
                    // 4 * 100 = 50. Alpha goes back to 1.0F right after the fill, so later drawing
                    // is unaffected.
                    canvas.setAlpha((int) ((System.currentTimeMillis() - animStartTime) / 1000.0F / (maxRetries - animStep) * 100.0F));
                    canvas.setColor(-16777216);
                    canvas.fillRect(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
                    canvas.alpha = 1.0F;
                    drawAt(canvas, clipX, clipY);
                }
                // 只执行一次：把底部界面绘制进缓存图
                if (!Game2.getInstance().iconsLoaded && turnCount == 0 && menuButton != null) {
                    if (Game2.isTouchMode()) {
                        SpriteCache.loadSpriteZip(MathUtil.convert(Gdx.files.internal("vdtt2").readBytes()));
                    }
                    Game2.getInstance().iconsLoaded = true;
                    ArchiveLoader.release(cachedFrame);
                    Pixmap pixmap;
                    (pixmap = (cachedFrame = CachedImage.create(width * Game2.getInstance().scale, height * Game2.getInstance().scale)).pixmap).setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                    pixmap.fill();
                    int fontScale = MathUtil.scale(14);
                    Achievements.getInstance();
                    int internalBorder = MathUtil.scale(16 + Achievements.getBarOffset());
                    int menuHeight = Game2.getInstance().screenHeight - internalBorder;
                    // bottomPadding is the y of the bottom row. If MathUtil.scale returned its
                    // input, screenHeight 320 and offset 0 would give internalBorder 16,
                    // menuHeight 304 and bottomPadding 320 - 8 - 7 - 1 = 304.
                    int bottomPadding = Game2.getInstance().screenHeight - internalBorder / 2 - fontScale / 2 - MathUtil.scale(1);
                    // Since + binds tighter than <<, the height is ((setting + 1) << 1) + 12. A
                    // setting of 2 gives 3 * 2 + 12 = 18.
                    menuButton.setSize(36, (GameConfig.getInstance().getSettingByte(30) + 1 << 1) + 12);
                    if (pageButton != null) {
                        pageButton.setSize(36, (GameConfig.getInstance().getSettingByte(30) + 1 << 1) + 12);
                    }
                    // Positions chain off each other. statusBar uses cachedWidgetA's new x, expBar
                    // uses mpBar or cachedWidgetB, and infoBox uses expBar and statusBar, so this
                    // order must hold.
                    downButton.setPosition(2 * menuButton.x + MathUtil.scale(menuButton.width - MainGame.getInstance().frameCount / 2), actorPrev.y);
                    confirmButton.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(menuButton.width + menuButton.x), confirmButton.y);
                    upButton.setPosition(confirmButton.x - MathUtil.scale(menuButton.x + menuButton.width - MainGame.getInstance().frameCount / 2), upButton.y);
                    if (Game2.isTouchMode()) {
                        actorPrev.setPosition(pageButton.x + MathUtil.scale(menuButton.width + 4), actorPrev.y);
                        if (Game2.isTouchMode()) {
                            confirmButton.setPosition(confirmButton.x, actorPrev.y);
                            upButton.setPosition(upButton.x, actorPrev.y);
                        }
                        infoBox.setPosition(actorPrev.x + MathUtil.scale(menuButton.width + 4), bottomPadding);
                        // infoBox fills the gap between expBar's right edge and statusBar, less 8.
                        infoBox.setSize(upButton.x - actorPrev.x - actorPrev.width - 8, internalBorder);
                    } else {
                        actorPrev.setPosition(downButton.x + MathUtil.scale(menuButton.width + 4), actorPrev.y);
                        infoBox.setPosition(downButton.x + MathUtil.scale(2 * menuButton.width) + menuButton.x + 8, bottomPadding);
                        infoBox.setSize(upButton.x - infoBox.x - 8, internalBorder);
                        actorPrev.setPosition(actorPrev.x, bottomPadding);
                        confirmButton.setPosition(confirmButton.x, bottomPadding);
                        upButton.setPosition(upButton.x, bottomPadding);
                    }
                    infoBox.scrollBox = new Slider((byte) 1, 0, 0, infoBox.width, infoBox.height, infoBox.visibleRows, infoBox.entries.size());
                    // Bottom buttons move to the bottomPadding row and take hitActor's size only
                    // after the positions above were worked out from hitActor's earlier width.
                    menuButton.setPosition(menuButton.x, bottomPadding);
                    downButton.setPosition(downButton.x, bottomPadding);
                    downButton.setSize(menuButton.width, menuButton.height);
                    actorPrev.setSize(menuButton.width, menuButton.height);
                    confirmButton.setSize(menuButton.width, menuButton.height);
                    upButton.setSize(menuButton.width, menuButton.height);
                    Game2.refresh();
                    int barY = menuHeight - MathUtil.scale(1);
                    if (!Game2.isTouchMode()) {
                        Widget backdrop;
                        (backdrop = new Widget()).setSize(Game2.getInstance().screenWidth, infoBox.height + 2);
                        pixmap.setColor(MathUtil.convert(-1274473710L));
                        pixmap.setBlending(Pixmap.Blending.SourceOver);
                        pixmap.fillRectangle(0 * Game2.getInstance().scale, barY * Game2.getInstance().scale, backdrop.width * Game2.getInstance().scale, backdrop.height * Game2.getInstance().scale);
                        int iconY = menuButton.y + MathUtil.scale(1);
                        CachedImage frameIcon = SpriteCache.getIcon(82);
                        ImageRenderer.blitPixmap(pixmap, frameIcon, menuButton.width * Game2.getInstance().scale, 14 * Game2.getInstance().scale, menuButton.x * Game2.getInstance().scale, iconY * Game2.getInstance().scale, MathUtil.scale(36) * Game2.getInstance().scale,
                                MathUtil.scale(14) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        ImageRenderer.blitPixmap(pixmap, frameIcon, downButton.width * Game2.getInstance().scale, fontScale * Game2.getInstance().scale, downButton.x * Game2.getInstance().scale, iconY * Game2.getInstance().scale, MathUtil.scale(36) * Game2.getInstance().scale,
                                MathUtil.scale(14) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    }
                    if (!Game2.isTouchMode()) {
                        int iconY = menuButton.y + MathUtil.scale(1);
                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(73), actorPrev.width * Game2.getInstance().scale, fontScale * Game2.getInstance().scale, actorPrev.x * Game2.getInstance().scale, iconY * Game2.getInstance().scale,
                                MathUtil.scale(36) * Game2.getInstance().scale, MathUtil.scale(14) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(82), upButton.width * Game2.getInstance().scale, fontScale * Game2.getInstance().scale, upButton.x * Game2.getInstance().scale, iconY * Game2.getInstance().scale,
                                MathUtil.scale(36) * Game2.getInstance().scale, MathUtil.scale(14) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        short widgetX = confirmButton.x;
                        int widgetY = confirmButton.y + 1;
                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(82), confirmButton.width * Game2.getInstance().scale, fontScale * Game2.getInstance().scale, widgetX * Game2.getInstance().scale, widgetY * Game2.getInstance().scale,
                                MathUtil.scale(36) * Game2.getInstance().scale, MathUtil.scale(14) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    }
                    Game2.refresh();
                    CachedImage slotIcon = SpriteCache.getIcon(81);
                    ImageRenderer.blitPixmap(pixmap, slotIcon, 25 * Game2.getInstance().scale, 25 * Game2.getInstance().scale, rightButton.x * Game2.getInstance().scale, rightButton.y * Game2.getInstance().scale, rightButton.width * Game2.getInstance().scale,
                            rightButton.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    Game2.refresh();
                    ImageRenderer.blitPixmap(pixmap, slotIcon, 25 * Game2.getInstance().scale, 25 * Game2.getInstance().scale, leftButton.x * Game2.getInstance().scale, leftButton.y * Game2.getInstance().scale, leftButton.width * Game2.getInstance().scale,
                            leftButton.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    int slotCenterX = rightButton.x + rightButton.width / 2;
                    int slotCenterY = rightButton.y + rightButton.height / 2;
                    CachedImage marker = SpriteCache.getIcon(604);
                    ImageRenderer.paintAt(pixmap, marker, slotCenterX * Game2.getInstance().scale - marker.width / 2, slotCenterY * Game2.getInstance().scale - marker.height / 2, Pixmap.Blending.SourceOver);
                    Game2.refresh();
                    int frameCenterX = leftButton.x + leftButton.width / 2;
                    int frameCenterY = leftButton.y + leftButton.height / 2;
                    // highScore starts at Integer.MIN_VALUE, so no record icon is painted until it
                    // holds a valid index into records. An icon that fails to load is skipped
                    // without logging. A loaded icon is released after painting.
                    if (lastTargetId >= 0 && lastTargetId < Game2.getInstance().itemTemplates.length) {
                        try {
                            CachedImage clientIcon = ArchiveLoader.load(new StringBuilder("client_icon_").append(Game2.getInstance().itemTemplates[lastTargetId].icon).toString());
                            ImageRenderer.paintAt(pixmap, clientIcon, frameCenterX * Game2.getInstance().scale - clientIcon.width / 2, frameCenterY * Game2.getInstance().scale - clientIcon.height / 2, Pixmap.Blending.SourceOver);
                            clientIcon.release();
                        } catch (Exception e1) {}
                    }
                    if (selected4 != null) {
                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(selected4.iconId), 29 * Game2.getInstance().scale, 29 * Game2.getInstance().scale, selected4.x * Game2.getInstance().scale, selected4.y * Game2.getInstance().scale,
                                selected4.width * Game2.getInstance().scale, selected4.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(647), 25 * Game2.getInstance().scale, 25 * Game2.getInstance().scale, selected4.x * Game2.getInstance().scale, selected4.y * Game2.getInstance().scale, selected4.width * Game2.getInstance().scale,
                                selected4.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    }
                    short[] shortcuts = getShortcuts();
                    int shortcutIndex = 0;
                    if (bagSlots != null && bagSlots.secondaryItems != null) {
                        try {
                            for (int i = 0; i < bagSlots.secondaryItems.size(); i++) {
                                short spriteId = 460;
                                try {
                                    // For the first blockedTiles.size() slots, the sprite comes
                                    // from the entry whose typeId matches the next shortcut.
                                    // shortcutIndex advances only on a match, so shortcuts are
                                    // consumed in order. Slots past that count keep sprite 460.
                                    if (i < getInstance().blockedTiles.size()) {
                                        Unit2 unit = null;
                                        for (int k = 0; k < entries.length; k++) {
                                            if ((unit = entries[k]).typeId == shortcuts[shortcutIndex]) {
                                                shortcutIndex++;
                                                break;
                                            }
                                        }
                                        spriteId = unit.getSpriteId(Player.getInstance());
                                        // An entry with typeId 30 gets its own icon and skips the
                                        // normal slot drawing.
                                        if (unit.typeId == 30) {
                                            Button button = (Button) bagSlots.secondaryItems.get(i);
                                            Game2.refresh();
                                            ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(100), 50 * Game2.getInstance().scale, 50 * Game2.getInstance().scale, button.x * Game2.getInstance().scale,
                                                    button.y * Game2.getInstance().scale, button.width * Game2.getInstance().scale, button.height * Game2.getInstance().scale,
                                                    Pixmap.Blending.SourceOver);
                                            continue;
                                        }
                                    }
                                    Button button;
                                    if ((button = (Button) bagSlots.secondaryItems.get(i)).equals(selected4)) {
                                        Game2.refresh();
                                    }
                                    // When isOptionOff() is false and the slot is not selected4,
                                    // icon 646 goes beneath the slot sprite. Otherwise the sprite
                                    // goes beneath icon 647.
                                    if (!GameConfig.getInstance().isOptionOff() && !button.equals(selected4)) {
                                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(646), 29 * Game2.getInstance().scale, 29 * Game2.getInstance().scale, button.x * Game2.getInstance().scale, button.y * Game2.getInstance().scale,
                                                button.width * Game2.getInstance().scale, button.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(spriteId), 25 * Game2.getInstance().scale, 25 * Game2.getInstance().scale, button.x * Game2.getInstance().scale, button.y * Game2.getInstance().scale,
                                                button.width * Game2.getInstance().scale, button.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                                    } else {
                                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(spriteId), 29 * Game2.getInstance().scale, 29 * Game2.getInstance().scale, button.x * Game2.getInstance().scale, button.y * Game2.getInstance().scale,
                                                button.width * Game2.getInstance().scale, button.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(647), 25 * Game2.getInstance().scale, 25 * Game2.getInstance().scale, button.x * Game2.getInstance().scale, button.y * Game2.getInstance().scale,
                                                button.width * Game2.getInstance().scale, button.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                                    }
                                } catch (Exception e1) {
                                    // A failure on one slot is logged, and the loop moves on to
                                    // the next slot.
                                    MathUtil.logError(e1);
                                }
                            }
                            int size = bagSlots.secondaryItems.size();
                            Game2.refresh();
                            // Without touch and with the option off, empty-slot icons pad the row
                            // up to 7. They take positions from collisionGrid rows starting at
                            // size - 1; with 4 slots, rows 3, 4 and 5 hold the 3 fillers.
                            if (size < 7 && GameConfig.getInstance().isOptionOff() && !Game2.isTouchMode()) {
                                int missing = 7 - size;
                                for (int k = 0; k < missing; k++) {
                                    // With no slot at all there is no row size - 1 to start at.
                                    if (size - 1 + k < 0) {
                                        continue;
                                    }
                                    Game2.refresh();
                                    CachedImage emptySlot = SpriteCache.getIcon(81);
                                    ImageRenderer.blitPixmap(pixmap, emptySlot, emptySlot.width, emptySlot.height, collisionGrid[size - 1 + k][0] * Game2.getInstance().scale,
                                            collisionGrid[size - 1 + k][1] * Game2.getInstance().scale, MathUtil.scale(25) * Game2.getInstance().scale, MathUtil.scale(25) * Game2.getInstance().scale,
                                            Pixmap.Blending.SourceOver);
                                }
                            }
                        } catch (Exception e1) {
                            MathUtil.logError(e1);
                        }
                    }
                    GameConfig.getInstance();
                    Game2.refresh();
                    ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(28), 99 * Game2.getInstance().scale, 29 * Game2.getInstance().scale, MathUtil.scale(MainGame.getInstance().frameCount / 2) * Game2.getInstance().scale, 0 * Game2.getInstance().scale,
                            MathUtil.scale(99) * Game2.getInstance().scale, MathUtil.scale(29) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    Game2.refresh();
                    CachedImage mapIcon = SpriteCache.getIcon(Player.getInstance().getIconId());
                    int iconWidth = 20 * Game2.getInstance().scale;
                    int iconHeight = 20 * Game2.getInstance().scale;
                    ImageRenderer.blitPixmap(pixmap, mapIcon, iconWidth, iconHeight, MathUtil.scale(75) * Game2.getInstance().scale, MathUtil.scale(4) * Game2.getInstance().scale, MathUtil.scale(20) * Game2.getInstance().scale, MathUtil.scale(20) * Game2.getInstance().scale,
                            Pixmap.Blending.SourceOver);
                    if (!actorTail.focusable) {
                        CachedImage stateIcon = SpriteCache.getIcon(actorTail.getIconId());
                        int stateWidth;
                        int stateHeight;
                        switch (actorTail.getIconId()) {
                            case 722:
                                stateWidth = MathUtil.scale(9);
                                stateHeight = MathUtil.scale(9);
                                break;
                            case 723:
                                stateWidth = MathUtil.scale(11);
                                stateHeight = MathUtil.scale(8);
                                break;
                            case 724:
                                stateWidth = MathUtil.scale(10);
                                stateHeight = MathUtil.scale(9);
                                break;
                            default:
                                stateWidth = MathUtil.scale(10);
                                stateHeight = MathUtil.scale(10);
                                break;
                        }
                        ImageRenderer.blitPixmap(pixmap, stateIcon, stateWidth * Game2.getInstance().scale, stateHeight * Game2.getInstance().scale, (actorTail.x + MathUtil.scale(4)) * Game2.getInstance().scale,
                                (actorTail.y + MathUtil.scale(3)) * Game2.getInstance().scale, stateWidth * Game2.getInstance().scale, stateHeight * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    }
                    int menuWidth = MathUtil.scale(86);
                    int menuBarHeight = MathUtil.scale(16);
                    int menuX = Game2.getInstance().screenWidth - menuWidth;
                    Widget menuBox;
                    (menuBox = new Widget()).setSize(menuWidth + MathUtil.scale(6), menuBarHeight + MathUtil.scale(6));
                    if (!Game2.isTouchMode()) {
                        // 右上角菜单框：底色、四角与四边
                        int menuY = 0 - MathUtil.scale(4);
                        pixmap.setColor(MathUtil.convert(-16777216L));
                        pixmap.setBlending(Pixmap.Blending.SourceOver);
                        pixmap.fillRectangle((menuX + 1) * Game2.getInstance().scale, (menuY + 1) * Game2.getInstance().scale, (menuBox.width - 2) * Game2.getInstance().scale,
                                (menuBox.height - 2) * Game2.getInstance().scale);
                        CachedImage corner;
                        // cornerSize is the corner width in logical units. Edges are stretched
                        // over the box width or height minus two corners, and each rotated copy is
                        // released after painting.
                        int cornerSize = (corner = SpriteCache.getIcon(3)).width / Game2.getInstance().scale;
                        ImageRenderer.paintAt(pixmap, corner, menuX * Game2.getInstance().scale, menuY * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        CachedImage topRight = CachedImage.rotate(corner, corner.width, corner.height, -360);
                        ImageRenderer.paintAt(pixmap, topRight, (menuX + menuBox.width - cornerSize) * Game2.getInstance().scale, menuY * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        topRight.release();
                        CachedImage bottomLeft = CachedImage.rotate(corner, corner.width, corner.height, -180);
                        ImageRenderer.paintAt(pixmap, bottomLeft, menuX * Game2.getInstance().scale, (menuY + menuBox.height - cornerSize) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        bottomLeft.release();
                        CachedImage bottomRight = CachedImage.rotate(corner, corner.width, corner.height, -270);
                        ImageRenderer.paintAt(pixmap, bottomRight, (menuX + menuBox.width - cornerSize) * Game2.getInstance().scale, (menuY + menuBox.height - cornerSize) * Game2.getInstance().scale,
                                Pixmap.Blending.SourceOver);
                        bottomRight.release();
                        CachedImage edge = SpriteCache.getIcon(4);
                        ImageRenderer.paintAt(pixmap, edge.pixmap, (menuX + cornerSize) * Game2.getInstance().scale, menuY * Game2.getInstance().scale, (menuBox.width - (cornerSize << 1)) * Game2.getInstance().scale, 0,
                                Pixmap.Blending.SourceOver);
                        CachedImage bottomEdge = CachedImage.rotate(edge, edge.width, edge.height, 180);
                        ImageRenderer.paintAt(pixmap, bottomEdge.pixmap, (menuX + cornerSize) * Game2.getInstance().scale, (menuY + menuBox.height - edge.width / Game2.getInstance().scale) * Game2.getInstance().scale,
                                (menuBox.width - (cornerSize << 1)) * Game2.getInstance().scale, 0, Pixmap.Blending.SourceOver);
                        bottomEdge.release();
                        CachedImage leftEdge = CachedImage.rotate(edge, edge.width, edge.height, 270);
                        ImageRenderer.paintAt(pixmap, leftEdge.pixmap, menuX * Game2.getInstance().scale, (menuY + cornerSize) * Game2.getInstance().scale, 0, (menuBox.height - (cornerSize << 1)) * Game2.getInstance().scale,
                                Pixmap.Blending.SourceOver);
                        leftEdge.release();
                        CachedImage rightEdge = CachedImage.rotate(edge, edge.width, edge.height, 90);
                        ImageRenderer.paintAt(pixmap, rightEdge.pixmap, (menuX + menuBox.width - edge.width / Game2.getInstance().scale) * Game2.getInstance().scale, (menuY + cornerSize) * Game2.getInstance().scale, 0,
                                (menuBox.height - (cornerSize << 1)) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        rightEdge.release();
                        ImageRenderer.drawPixmap(pixmap, SpriteCache.getIcon(643), 0, 0, (menuX + MathUtil.scale(2)) * Game2.getInstance().scale, 0 * Game2.getInstance().scale, MathUtil.scale(84) * Game2.getInstance().scale,
                                menuBarHeight * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        CachedImage arrow = SpriteCache.getIcon(715);
                        CachedImage menuArrow;
                        // The arrow is rotated one way when the menu is expanded and the opposite
                        // way when it is collapsed.
                        if (bottomMenu.isExpanded()) {
                            menuArrow = CachedImage.rotate(arrow, arrow.width, arrow.height, 90);
                        } else {
                            menuArrow = CachedImage.rotate(arrow, arrow.width, arrow.height, 270);
                        }
                        // The arrow's toggle (focusActor) is built only off desktop.
                        if (focusActor != null)
                        ImageRenderer.blitPixmap(pixmap, menuArrow, 14 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, focusActor.x * Game2.getInstance().scale, focusActor.y * Game2.getInstance().scale, MathUtil.scale(14) * Game2.getInstance().scale,
                                MathUtil.scale(14) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        if (cursorLeft != null && getInstance().isSessionReady()) {
                            ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(cursorLeft.iconId), 18 * Game2.getInstance().scale, 18 * Game2.getInstance().scale, cursorLeft.x * Game2.getInstance().scale, cursorLeft.y * Game2.getInstance().scale,
                                    cursorLeft.width * Game2.getInstance().scale, cursorLeft.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        }
                        if (closestActor != null) {
                            ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(closestActor.iconId), 18 * Game2.getInstance().scale, 18 * Game2.getInstance().scale, closestActor.x * Game2.getInstance().scale, closestActor.y * Game2.getInstance().scale,
                                    MathUtil.scale(18) * Game2.getInstance().scale, MathUtil.scale(18) * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        }
                        Game2.refresh();
                        short targetX = attackTarget.x;
                        short targetY = attackTarget.y;
                        CachedImage toggleArrow = SpriteCache.getIcon(715);
                        if (buttonB.isExpanded()) {
                            ImageRenderer.blitPixmap(pixmap, toggleArrow, 14 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, targetX * Game2.getInstance().scale, targetY * Game2.getInstance().scale, 14 * Game2.getInstance().scale,
                                    14 * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        } else {
                            ImageRenderer.blitPixmap(pixmap, CachedImage.rotate(toggleArrow, toggleArrow.width, toggleArrow.height, 180), 14 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, targetX * Game2.getInstance().scale,
                                    targetY * Game2.getInstance().scale, 14 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                        }
                    }
                    if (activeSlot2 != null) {
                        CachedImage highlight = SpriteCache.getIcon(256);
                        // These highlights are painted through cachedFrame rather than pixmap.
                        ImageRenderer.drawImageOnto(cachedFrame, highlight, activeSlot2.x * Game2.getInstance().scale, activeSlot2.y * Game2.getInstance().scale, MathUtil.scale(100), 20);
                    }
                    if (bottomHighlight != null) {
                        CachedImage highlight = SpriteCache.getIcon(256);
                        ImageRenderer.drawImageOnto(cachedFrame, highlight, bottomHighlight.x * Game2.getInstance().scale, bottomHighlight.y * Game2.getInstance().scale, MathUtil.scale(100), 20);
                    }
                    if (GameConfig.getInstance().getSettingByte(12) == 0) {
                        ImageRenderer.blitPixmap(pixmap, SpriteCache.getIcon(20), 60 * Game2.getInstance().scale, 60 * Game2.getInstance().scale, activeWeapon.x * Game2.getInstance().scale, activeWeapon.y * Game2.getInstance().scale, activeWeapon.width * Game2.getInstance().scale,
                                activeWeapon.height * Game2.getInstance().scale, Pixmap.Blending.SourceOver);
                    }
                    if (buttonB.isExpanded() && !buttonB.isScrolling()) {
                        short slotX = activeSlot.x;
                        short slotY = activeSlot.y;
                        CachedImage footer = ChatBox.footerImage;
                    }
                }
                // The cached bar, labels and panels appear only when this scene is on top of the
                // stack, or when the stack holds exactly two entries with an Overlay on top.
                if (stack.size() > 0 && stack.lastElement().equals(this) || stack.size() == 2 && stack.lastElement() instanceof Overlay) {
                    int clipX = canvas.offsetX;
                    int clipY = canvas.offsetY;
                    drawAt(canvas, 0, 0);
                    // The cache is drawn after the offsets are reset to 0,0, so it lines up with
                    // screen coordinates.
                    canvas.drawImage(cachedFrame, 0, 0);
                    if (!isInTransitState() && !Player.getInstance().isLoading()) {
                        if (!Game2.isTouchMode()) {
                            // Without touch, the preview hint takes precedence over the auto-fight
                            // hint. Neither shows during a transition or while the map is loading.
                            if (Player.getInstance().isPreview()) {
                                TextRenderer font = TextRenderer.styleOne;
                                String text = CharacterNames.autoPath;
                                int centerX = Game2.getInstance().screenWidth / 2;
                                int screenHeight = Game2.getInstance().screenHeight;
                                Achievements.getInstance();
                                TextRenderer.drawText(font, canvas, text, centerX, screenHeight - MathUtil.scale(60 + Achievements.getBarOffset()), 2, -16711681, 4, 1);
                            } else if (Achievements.getInstance().enabled) {
                                TextRenderer font = TextRenderer.styleOne;
                                String text = CharacterNames.autoFight;
                                int centerX = Game2.getInstance().screenWidth / 2;
                                int screenHeight = Game2.getInstance().screenHeight;
                                Achievements.getInstance();
                                TextRenderer.drawText(font, canvas, text, centerX, screenHeight - MathUtil.scale(60 + Achievements.getBarOffset()), 2, -16711808, 4, 1);
                            }
                        }
                    }
                    try {
                        // With a selected target, the label gets inline markup and the time and is
                        // drawn through drawRich. Otherwise it is drawn plain. A failure here is
                        // logged, so the panels below are still drawn.
                        String text = CharacterNames.mapLabel + Player.getInstance().getName();
                        if (Player.getInstance().selectedTarget != null) {
                            String richText = text + "c#cyan" + CharacterNames.timeLabel + MathUtil.formatNumber(Player.getInstance().getTime());
                            TextRenderer font = TextRenderer.defaultStyle;
                            Achievements.getInstance();
                            TextRenderer.drawMeasured(font, canvas, richText, 5, height - MathUtil.scale(21 + Achievements.getBarOffset()), 0, -2560, -10275328);
                        } else {
                            Game2.refresh();
                            TextRenderer font = TextRenderer.defaultStyle;
                            Achievements.getInstance();
                            TextRenderer.drawText(font, canvas, text, 5, height - MathUtil.scale(21 + Achievements.getBarOffset()), 0, -2560, -10275328);
                        }
                    } catch (Exception e1) {
                        MathUtil.logError(e1);
                    }
                    drawAt(canvas, clipX, clipY);
                    // Panels are drawn after the saved clip offsets are passed back, with later
                    // panels on top. activeMenu is skipped on touch.
                    activeMenu.draw(canvas);
                    leftPanel.draw(canvas);
                    Game2.getInstance();
                    Game2.refresh();
                    buttonB.draw(canvas);
                    bagSlots.draw(canvas);
                    cooldownBar.draw(canvas);
                    if (!Game2.isTouchMode()) {
                        bottomMenu.draw(canvas);
                    }
                    bottomBar.draw(canvas);
                }
            }
            return;
        } catch (Exception e1) {
            MathUtil.logError(e1);
            return;
        }
    }

    // hit areas of the HUD buttons, the status icons and the map
    @Override
    public final Vector getShapes() {
        Vector chatMessage = new Vector();

        try {
            Game2.refresh();

            int x = MathUtil.scale(Game2.getInstance().screenWidth / 2);
            chatMessage.addElement(new UiEvent(1001, x, 0, x + MathUtil.scale(99), MathUtil.scale(29), null, this));

            // The status-bar hotspot exists only for a selected target that is not a projectile,
            // an NPC monster or a ranged creature.
            if (camera != null && !(camera instanceof Projectile)
                    && (!(camera instanceof Monster) || !((Monster) camera).isNpc())
                    && (!(camera instanceof Creature2) || !((Creature2) camera).isRanged())) {
                int statusBarX = Game2.getInstance().screenWidth - MathUtil.scale(186);
                if (Game2.isDesktop()) {
                    statusBarX = Game2.getInstance().screenWidth - MathUtil.scale(99);
                }
                chatMessage.addElement(new UiEvent(1002, statusBarX, 0, statusBarX + MathUtil.scale(100), 0 + MathUtil.scale(28), null, this));
            }

            // The id keeps the list index even for skipped type-131 effects, so onClick can
            // recover the effect with id - 6000. Ids may therefore have gaps. Only indexes below
            // 1000 stay inside the 6000..6999 range that onClick handles.
            for (int num = 0; num < Player.getInstance().statusEffects.size(); num++) {
                StatusEffect effect = (StatusEffect) Player.getInstance().statusEffects.elementAt(num);
                if (effect.type != 131) {
                    chatMessage.addElement(new UiEvent(num + 6000, MathUtil.scale(effect.x - 2 + Game2.getInstance().screenWidth / 2), MathUtil.scale(effect.y - 2),
                            MathUtil.scale(effect.x + Game2.getInstance().screenWidth / 2) + 15, MathUtil.scale(effect.y) + 15, null, this));
                }
            }

            if (!Game2.isDesktop()) {
                int buttonX = MathUtil.scale(84);
                int minimapX = Game2.getInstance().screenWidth - buttonX;
                chatMessage.addElement(new UiEvent(9002, minimapX - 2, 0, minimapX + buttonX, 18, null, this));
            }

            // The label hotspot only exists for class id 21 with a background image. Its width
            // follows the rendered width of currentMapName in styleFour.
            if (getInstance().getClassInfo().classId == 21 && backgroundImage != null) {
                int targetX = MathUtil.scale(101) + 3;
                chatMessage.addElement(new UiEvent(9004, targetX, 16, MathUtil.scale(101) + 3 + TextRenderer.getScaledWidth(TextRenderer.styleFour, currentMapName), 30, null, this));
            }
            // The full-screen hotspot is added after every specific one, so all of those come
            // before it in the list.
            chatMessage.addElement(new UiEvent(9000, 0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight, null, this));
        } catch (Exception e) {
        }

        return chatMessage;
    }

    // Sets disposed, which makes handleEdgeScroll and onClick return at once; nothing in this
    // class clears it again.
    public final void pauseInput(int time) {
        won = true;
        dialogTimer = time;
    }

    // Taps within 200 px of either screen edge start a shot off that side of the view instead of
    // the normal refresh and save. For a 1280 px screen the right band is x >= 1080 and the left
    // band is x <= 200. On a screen 400 px wide or less the bands overlap, and the right edge wins
    // because it is tested first.
    public final void handleEdgeScroll(int screenX) {
        if (won) {
            return;
        }
        if (screenX >= Game2.getInstance().screenWidth - 200) {
            battleMode = 2;
            // Low energy (below 300) blocks input for 100 instead of 50.
            if (Player.getInstance().size < 300) {
                pauseInput(100);
            } else {
                pauseInput(50);
            }
            // The shot starts 20 px beyond the right end of the view, at the player's current y.
            Player.getInstance().moveTarget = new Sprite2((short) (getInstance().viewWidth + 20), Player.getInstance().y, Player.getInstance().size);
            return;
        }
        if (screenX <= 200) {
            battleMode = 3;
            if (Player.getInstance().size < 300) {
                pauseInput(100);
            } else {
                pauseInput(50);
            }
            // Mirror of the right-edge case: the shot starts 20 px left of the view.
            Player.getInstance().moveTarget = new Sprite2((short) -20, Player.getInstance().y, Player.getInstance().size);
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

            int winX = window.width / 2 - window.panel.width / 2;
            int winY = 170 - window.panel.height;

            int winRight = winX + window.panel.width;
            int winBottom = 170;
            window.active = MathUtil.inRect(winX, winY, winRight, winBottom, x, y);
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

            if (window.active) {
                if (window.dragStart == 0) {
                    window.dragStart = x;
                    return;
                }
                if (MathUtil.abs(x - window.dragStart) > 10) {
                    window.swipeDirection = (byte) (window.dragStart < x ? 2 : 3);
                }
            }
        }
    }

    // Nothing is handled unless the screen is idle and input is not paused by pauseInput. The
    // up-buttons are hidden before any dispatch.
    @Override
    public final void applyShape(UiEvent hotspot, int screenX, int screenY) {
        if (!isIdle()) {
            return;
        }

        if (won) {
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
                        Achievements.getInstance().setEnabled(false);
                        // Opening tab 86 first saves focusTarget as previousFocusTarget. If tab 86
                        // is already current, only tab 49 is selected.
                        if (actionType2 != 86) {
                            setDestination(49);
                            getInstance().activeTrade = getInstance().focusTarget;
                            requestForm(86);
                            return;
                        }
                        setDestination(49);
                        return;
                    case 2100:
                        GameConfig.getInstance().setFlag(13, !GameConfig.getInstance().isFlagSet(13));
                        Controller.getInstance().onMenuToggled();
                        activeSlot.toggle();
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
                        MainGame.getInstance().exitApp();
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
                        if (isTargetSelected()) {
                            return;
                        }
                        if (hotspot.payload != null) {
                            camera = (Sprite3) hotspot.payload;
                            if (hotspot.payload instanceof Player) {
                                // Outside action type 41 a player tap just selects. Under 41, a
                                // player in state 4 or 6, or one whose name is in chatFilter, is
                                // deselected instead of being marked with lastInput 5.
                                if (actionType2 != 41) {
                                    onTouchRelease();
                                    return;
                                }
                                Player p = (Player) hotspot.payload;
                                if (p.state == 4 || p.state == 6
                                        || chatFilter.contains(p.name)) {
                                    camera = null;
                                    return;
                                }
                                p.lastInput = 5;
                                onTouchRelease();
                                return;
                            } else if (hotspot.payload instanceof Creature2) {
                                Achievements.getInstance().setEnabled(false);
                                waiting = true;
                                loaded = true;
                                interactWithTarget();
                                return;
                            } else if (hotspot.payload instanceof Monster && ((Monster) hotspot.payload).isAttackable()) {
                                // While auto play is on, a floating monster cannot be
                                // selected and the selection is cleared.
                                if (!Achievements.getInstance().enabled || !((Monster) camera).isFloating()) {
                                    currentAnimation = null;
                                } else {
                                    camera = null;
                                    currentAnimation = null;
                                    return;
                                }
                                waiting = true;
                                loaded = true;
                                interactWithTarget();
                                return;
                            } else if (hotspot.payload instanceof Projectile) {
                                Achievements.getInstance().setEnabled(false);
                                waiting = true;
                                loaded = true;
                                interactWithTarget();
                                return;
                            } else if ((hotspot.payload instanceof SpeechBubble) && !allowed && Player.getInstance().state == 0) {
                                SpeechBubble sti =
                                        (SpeechBubble) hotspot.payload;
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
            Controller.getInstance().onMenuToggled();

            // The panel is clamped in this order: right edge, a flip to the left of the icon when
            // pushed more than 100 px left, left edge at -x, then bottom. With an 800 px screen, a
            // 200 px panel and x = 0, its left edge ends at 600 or less.
            InfoPanel panel = new InfoPanel(e.x - 2, e.y + 16, this, e);
            if (panel.x > Game2.getInstance().screenWidth - panel.width - x) {
                panel.x = (short) (Game2.getInstance().screenWidth - panel.width - x);
            }
            if (panel.x < (e.x - 2) - 100) {
                panel.x = (short) ((e.x - 2) - ((panel.width + 200) + 3));
            }
            if (panel.x < -x) {
                panel.x = (short) (-x);
            }
            if (panel.y > Game2.getInstance().screenHeight - panel.height - y) {
                panel.y = (short) (Game2.getInstance().screenHeight - panel.height - y);
            }
            addChild(panel);
            selected2 = panel;
            return;
        }

        switch (hotspot.id) {
            case 1001:
                if (Game2.isCompact()) {
                    push(new Board(this, Player.getInstance(), getInstance().entries, 0));
                } else {
                    push(new Board(this, Player.getInstance(), getInstance().entries));
                }
                Controller.getInstance().onMenuSelected();
                break;
            case 1002:
                focusTarget = null;
                if (camera != null) {
                    Controller.getInstance().onMenuSelected();
                    if (camera instanceof Creature2) {
                        handleTarget((Unit2) null, false);
                    } else if (camera instanceof Player) {
                        Player co = (Player) camera;
                        Vector contextOptions = new Vector();

                        // Menu order fixes the option order in the arrays below. Codes are 50 for
                        // party or invite, 54 for trade, 52 for kick, 58 for transfer, 60 for
                        // promote and 61 for demote.
                        if (chatFilter == null || chatFilter.isEmpty()) {
                            contextOptions.addElement(new ListEntry(50, CharacterNames.formParty));
                        } else if (chatFilter.isActive() && !chatFilter.contains(co.name)) {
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
                        if (Player.getInstance().activeTrade == null && co.activeTrade != null) {
                            if (co.activeTrade.rank >= 3) {
                                contextOptions.addElement(new ListEntry(60, CharacterNames.promoteNew));
                            }
                        }
                        if (Player.getInstance().activeTrade != null && Player.getInstance().activeTrade.rank >= 3) {
                            if (co.activeTrade == null) {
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
                            codes[i3] = dz.id;
                        }
                        push(new OptionMenu(this, co.name + CharacterNames.menuTitleSuffix, arr, codes, co));
                    } else if (camera instanceof Monster) {
                        // Same clamping order as the status-effect panel, anchored at the status
                        // bar.
                        int panelX = Game2.getInstance().screenWidth - MathUtil.scale(186);
                        int panelY = MathUtil.scale(29);

                        MonsterPanel panel = new MonsterPanel(panelX, panelY, this, (Monster) camera);
                        if (panel.x > Game2.getInstance().screenWidth - panel.width - x) {
                            panel.x = (short) (Game2.getInstance().screenWidth - panel.width - x);
                        }
                        if (panel.x < panelX - 100) {
                            panel.x = (short) (panelX - ((panel.width + 200) + 3));
                        }
                        if (panel.x < -x) {
                            panel.x = (short) (-x);
                        }
                        if (panel.y > Game2.getInstance().screenHeight - panel.height - y) {
                            panel.y = (short) (Game2.getInstance().screenHeight - panel.height - y);
                        }
                        addChild(panel);
                        selected2 = panel;
                    }
                }
                break;
            case 9000:

                // On desktop, a visible action item not already parked at (-200, -200) is parked
                // by this tap, and the tap does nothing else.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && !chatInput.focusable && chatInput.x != -200 && chatInput.y != -200) {
                    chatInput.setPosition(-200, -200);
                    chatInput.setFocusable(true);
                    break;
                }

                if (GameConfig.getInstance().isMusicOn()) {
                    // Stretches the tap by scale / (scale - 1). With scale 3, x = 100 becomes 150.
                    screenX = (screenX * Game2.getInstance().scale) / (Game2.getInstance().scale - 1);
                    screenY = (screenY * Game2.getInstance().scale) / (Game2.getInstance().scale - 1);
                }
                int offsetX = Game2.getInstance().cameraX;
                int offsetY = Game2.getInstance().cameraY;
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
                Player.getInstance().moveTo(backgroundImage.x, backgroundImage.y);
                break;
            default:
                break;
        }

        meta.update();
    }

    // Runs only while the player stands idle and is not boxed. Unfrozen cityList entries are tested
    // first, in list order, and then what is drawn (activeBuffs).
    public final void handleTap(int screenX, int screenY, boolean hitMonster) {
        if (Player.getInstance().isIdle() && !Player.getInstance().isBoxed()) {
            for (int i = 0; i < cityList.size(); i++) {
                Creature2 children = (Creature2) cityList.get(i);
                if (!children.isFrozen()) {
                    if (MathUtil.inRect(children.getLeft(), children.getTop(),
                            children.getRight(), children.getBottom(), screenX, screenY)) {
                        camera = children;
                        ((Creature2) camera).flashTimer = 5;
                        Achievements.getInstance().setEnabled(false);
                        waiting = true;
                        loaded = true;
                        interactWithTarget();
                        return;
                    }
                }
            }
            // activeBuffs is scanned from the end, so a later entry wins over an earlier one at the
            // same point. The local player and frozen sprites are skipped.
            for (int i = activeBuffs.size() - 1; i >= 0; i--) {
                Sprite3 pd = (Sprite3) activeBuffs.elementAt(i);
                if (!pd.isFrozen() && !pd.equals(Player.getInstance())) {
                    if ((pd instanceof Player) || (pd instanceof Creature2)
                            || ((pd instanceof Monster) && ((Monster)
                            pd).isAttackable()) || (pd instanceof Projectile) || (pd instanceof SpeechBubble)) {
                        if (MathUtil.inRect(pd.getLeft(), pd.getTop(),
                                pd.getRight(), pd.getBottom(), screenX, screenY)) {
                            camera = pd;
                            if (!(pd instanceof Player)) {
                                if (pd instanceof Creature2) {
                                    Achievements.getInstance().setEnabled(false);
                                    waiting = true;
                                    loaded = true;
                                    interactWithTarget();
                                    return;
                                } else if (pd instanceof Monster) {
                                    if (!Achievements.getInstance().enabled || !((Monster) camera).isFloating()) {
                                        currentAnimation = null;
                                    } else {
                                        camera = null;
                                        currentAnimation = null;
                                        return;
                                    }
                                    waiting = true;
                                    loaded = true;
                                    interactWithTarget();
                                    // With ammo left, the action stays active and the monster
                                    // blinks. Without ammo, it is switched off.
                                    if (Player.getInstance().ammo > 0) {
                                        Achievements.getInstance().setEnabled(true);
                                        ((Monster) camera).blinkTimer = 5;
                                    } else {
                                        Achievements.getInstance().setEnabled(false);
                                    }
                                    return;
                                } else if (pd instanceof Projectile) {
                                    Achievements.getInstance().setEnabled(false);
                                    waiting = true;
                                    loaded = true;
                                    interactWithTarget();
                                    return;
                                } else if ((pd instanceof SpeechBubble) && !allowed && Player.getInstance().state == 0) {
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
                                    Controller.getInstance().onMenuSelected();
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                Player p = (Player) pd;
                                if (!p.isDead()) {
                                    if (actionType2 == 41) {
                                        if (p.state == 4 || p.state == 6 || chatFilter.contains(p.name)) {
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
                cameraBounds = PulseSpinner.getInstance().showAt(screenX, screenY);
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
        waiting = true;
        loaded = true;
        interactWithTarget();
        // second tap within 300 ms
        if (System.currentTimeMillis() - idleTime < 300L) {
            if (Player.getInstance().ammo <= 0) {
                idleTime = Long.MIN_VALUE;
                Achievements.getInstance().setEnabled(false);
                return;
            }
            Achievements.getInstance().setEnabled(false);
            // Flag 35 also resets the destination to 0 before the action is switched back on.
            if (GameConfig.getInstance().isFlagSet(35)) {
                setDestination(0);
            }
            Achievements.getInstance().setEnabled(true);
        }
        idleTime = System.currentTimeMillis();
    }

    public final void refreshSelection() {
        removeChild(chatInput);
    }

    // Levels 30..35 inclusive also set moveTimer to 5 before moving.
    private void startMove(int targetX, int targetY) {
        if (Player.getInstance().levelId >= 30) {
            if (Player.getInstance().levelId <= 35) {
                Player.getInstance().moveTimer = 5;
            }
        }
        activeWeapon.clear();
        Achievements.getInstance();
        loaded = false;
        focusTarget = null;
        // The action is switched off both before the movement is cleared and after the new
        // destination is set.
        Achievements.getInstance().setEnabled(false);
        Player.getInstance().stopMoving();
        Player.getInstance().moveTo(targetX, targetY);
        Achievements.getInstance().setEnabled(false);
        // The start position, the start time, bonusTimer = 1000 and allowed2 = false are recorded
        // together as the baseline for this move.
        replayTurn = Player.getInstance().x;
        originX = Player.getInstance().y;
        startTime2 = MathUtil.now();
        holdDelay = 1000;
        skillReady = false;
    }

    /**
     * Fields are read in the exact order the server writes them, so any added or reordered read
     * shifts every value after it.
     */
    public final void readWorld(Packet packet)
    {
        boolean mapLoaded = false;
        try
        {
            Player.getInstance().resetState();
            Player.getInstance().targetId = -1;

            originX = packet.input.input.readShort();
            actionType2 = packet.input.input.readShort();

            // The position is copied into PositionSync as well, so the sync baseline starts at the
            // new map position.
            Player.getInstance().x = PositionSync.lastX = packet.input.input.readShort();
            Player.getInstance().y = PositionSync.lastY = packet.input.input.readShort();

            // All per-map lists are emptied before reading, so a new world never keeps entries
            // from the previous map.
            actors.clear();
            buttons.clear();
            cards.clear();
            cityList.clear();
            effects.clear();
            activeStack.clear();

            short j = packet.input.input.readShort();

            for (int i = 0; i < j; i++)
            {
                Projectile projectile;

                (projectile = new Projectile()).power = packet.input.input.readInt();
                projectile.id = packet.input.input.readShort();

                // The target starts equal to the position, so a loaded projectile has no pending
                // movement.
                projectile.x = projectile.targetX = packet.input.input.readShort();
                projectile.y = projectile.targetY = packet.input.input.readShort();

                projectile.owner = new Item3();

                projectile.owner.readFrom(packet);

                // Items of type 811 are only kept when they belong to the local player
                if (projectile.owner.id != 811 || projectile.power == Player.getInstance().id)
                    actors.addElement(projectile);
            }

            // This count uses readUnsignedByte rather than readShort, unlike the other lists here.
            j = packet.input.readUnsignedByte();

            for (int i = 0; i < j; i++)
                receiveEntity(packet);

            Monster card;

            j = packet.input.input.readShort();

            for (short i = 0; i < j; i++)
            {
                (card = new Monster(0)).load(packet);

                cards.addElement(card);
            }

            Creature2 cityObject;

            j = packet.input.input.readShort();

            for (short i = 0; i < j; i++)
            {
                cityObject = new Creature2(packet.input.input.readByte(), packet.input.input.readShort(), packet.input.input.readShort(), packet.input.input.readShort());

                // The variant is the object's index in this packet's list, and requestCityObject
                // sends it back to the server.
                cityObject.variant = i;

                cityList.addElement(cityObject);
            }

            // Each route links two maps; build a bubble seen from the current map's side
            for (int i = 0; i < Game2.getInstance().routes.length; i++)
            {
                if (Game2.getInstance().routes[i][0] == actionType2)
                {
                    SpeechBubble bubble;

                    (bubble = new SpeechBubble()).setBubble(Game2.getInstance().routes[i][0], Game2.getInstance().routes[i][5], Game2.getInstance().routes[i][1], Game2.getInstance().routes[i][2], Game2.getInstance().routes[i][3], Game2.getInstance().routes[i][4], Game2.getInstance().routes[i][10], Game2.getInstance().routes[i][11]);

                    effects.addElement(bubble);
                }
                else if (Game2.getInstance().routes[i][5] == actionType2)
                {
                    SpeechBubble bubble;

                    (bubble = new SpeechBubble()).setBubble(Game2.getInstance().routes[i][5], Game2.getInstance().routes[i][0], Game2.getInstance().routes[i][6], Game2.getInstance().routes[i][7], Game2.getInstance().routes[i][8], Game2.getInstance().routes[i][9], Game2.getInstance().routes[i][12], Game2.getInstance().routes[i][13]);

                    effects.addElement(bubble);
                }
            }

            // The map is loaded only after every list and route bubble is filled.
            loadMap();
            mapLoaded = true;

            rebuildGroups();
            clearTurnState();

            Player.getInstance().status = packet.input.input.readByte();

            // These fields exist only when the session is ready. Classes 19, 20 and 15 always
            // carry an animation byte. Class 8 carries one and starts loading above 3. Other
            // classes carry none.
            if (isSessionReady())
            {
                turnStartTime = packet.input.input.readLong();
                targetX = packet.input.input.readInt();

                autoPlay = packet.input.input.readBoolean();

                if (getClassInfo().classId != 19 && getClassInfo().classId != 20 && getClassInfo().classId != 15)
                {
                    if (getInstance().getClassInfo().classId == 8)
                    {
                        getInstance().teamSide = packet.input.input.readByte();

                        if (getInstance().teamSide > 3)
                            getInstance().initGame();
                    }
                }
                else
                {
                    teamSide = packet.input.input.readByte();
                }
            }

            fastMode = packet.input.input.readBoolean();

            // A state of 0 means unset, and the stance falls back to 2.
            if (battleMode != 0)
                Player.getInstance().stance = Player.getInstance().baseStance = battleMode;
            else
                Player.getInstance().stance = Player.getInstance().baseStance = 2;

            byte b;

            // Only a positive value queues a cast for the local player. Zero or negative adds
            // nothing.
            if ((b = packet.input.input.readByte()) > 0)
            {
                if (current instanceof Screen2)
                    ((Screen2) current).update();

                addPendingCast(0, Player.getInstance(), b);
            }

            Player.getInstance().optionEnabled = packet.input.input.readBoolean();

            // Cleared only after a full read. A failed read leaves it unchanged.
            busy2 = false;
        }
        catch (Exception exception)
        {
            // Errors are logged, not rethrown, so the lists may hold a partly read world; the map
            // that the new id names is still loaded, so map and id agree.
            MathUtil.logError(exception);
            if (!mapLoaded)
                loadMap();
        }
    }

    /**
     * Resets per-turn flags and the click count, and closes the wait screen.
     */
    public final void clearTurnState()
    {
        dismissWaitScreen();

        busy = false;
        won = false;
        dialogTimer = 0;
    }

    public final void readMode(Packet packet)
    {
        try
        {
            cooldown = packet.input.input.readByte();

            if (current instanceof ChoiceDialog)
                ((ChoiceDialog) current).refresh();
        }
        catch (Throwable undeclared)
        {
            throw DataReader.rethrow(undeclared);
        }
    }

    /**
     * Hides the player with the given id at most once and stops at the first match. An unknown id
     * changes nothing. Every element of entities must be a Player, or the cast fails.
     */
    public final void selectItem(Packet packet)
    {
        try
        {
            int i = packet.input.input.readInt();

            for (int b = 0; b < buttons.size(); b++)
            {
                final Player P = (Player) buttons.elementAt(b);

                if (P.id == i)
                {
                    if (!hiddenUnits.contains(P))
                    {
                        hiddenUnits.add(P);
                    }

                    return;
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw DataReader.rethrow(undeclared);
        }
    }

    /**
     * Builds a closed rectangle ring with the first corner repeated. For (0,0,10,5) it gives
     * (0,0),(10,0),(10,5),(0,5),(0,0).
     */
    private static Polygon buildRegion(int minX, int minY, int maxX, int maxY)
    {
        Polygon polygon = new Polygon();
        polygon.points = new ShortPoint[5];
        polygon.points[0] = ShortPoint.of(minX, minY);
        polygon.points[1] = ShortPoint.of(maxX, minY);
        polygon.points[2] = ShortPoint.of(maxX, maxY);
        polygon.points[3] = ShortPoint.of(minX, maxY);
        polygon.points[4] = ShortPoint.of(minX, minY);
        return polygon;
    }

    public final Monster findCard(int id)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Monster card;

            if ((card = (Monster) cards.elementAt(i)).id == id)
                return card;
        }

        return null;
    }

    /**
     * True only when the selection is a Player with the local target id that is still in entities.
     */
    private boolean isTargetSelected()
    {
        Sprite3 sprite;

        if (camera != null && camera instanceof Player && (sprite = (Player) camera).id == Player.getInstance().targetId && findPlayer(sprite.id) != null)
            return true;

        return false;
    }

    /**
     * Checks the local player first. findOtherPlayer searches entities only.
     */
    public final Player findPlayerByName(String name)
    {
        if (Player.getInstance().name.equals(name))
            return Player.getInstance();

        for (int i = 0; i < buttons.size(); i++)
        {
            Player player;

            if ((player = (Player) buttons.elementAt(i)).name.equals(name))
                return player;
        }

        return null;
    }

    public final Player findPlayer(int id)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            Player player;

            if ((player = (Player) buttons.elementAt(i)).id == id)
                return player;
        }

        return null;
    }

    private Player findPlayerOrSelf(int id)
    {
        if (Player.getInstance().id == id)
            return Player.getInstance();

        for (int i = 0; i < buttons.size(); i++)
        {
            Player player;

            if ((player = (Player) buttons.elementAt(i)).id == id)
                return player;
        }

        return null;
    }

    public final Creature2 findCityObject(int kind)
    {
        for (int i = 0; i < cityList.size(); i++)
        {
            Creature2 cityObject;

            if ((cityObject = (Creature2) cityList.elementAt(i)).type == kind)
                return cityObject;
        }

        return null;
    }

    /**
     * Same lookup as findPlayerOrSelf: the local player first, then entities. Returns null if
     * neither matches.
     */
    public final Player getPlayer(int id)
    {
        if (id == Player.getInstance().id)
            return Player.getInstance();

        return findPlayer(id);
    }

    public final Player findOtherPlayer(String name)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            Player player;

            if ((player = (Player) buttons.elementAt(i)).name.equals(name))
                return player;
        }

        return null;
    }

    /**
     * Stops the current action before sending request 54 with the object's slot. Send errors are
     * only logged.
     */
    public static void requestCityObject(Creature2 cityObject)
    {
        try
        {
            Player.getInstance().stopAction();

            Packet packet;

            (packet = new Packet((byte) 54)).writeShort(cityObject.variant);
            packet.flushIfConnected();
        }
        catch (Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void showMenu()
    {
        String title = CharacterNames.menuTitle;
        String[] items = CharacterNames.menuItems;

        // The id list has no 9, so from the tenth item on the ids no longer match the item
        // positions.
        push(new OptionMenu((ScreenManager) this, title, items, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15}));
    }

    public final void readBarList(Packet packet) {
    	try {
	        // The old array is kept so the page rule below can compare the old and new list
	        // lengths.
	        Alert[] tempBars = getInstance().bars;
	        // Wire order is the page, then the count, then per entry a long, a string, two ints
	        // and an item.
	        short newPage = packet.input.input.readShort();
	        getInstance().bars = new Alert[packet.input.input.readShort()];
	        for (int i = 0; i < getInstance().bars.length; i++) {
	        	getInstance().bars[i] = new Alert();
	        	getInstance().bars[i].expiresAt = packet.input.input.readLong();
	        	getInstance().bars[i].text = packet.input.readString();
	        	getInstance().bars[i].posX = packet.input.input.readInt();
	        	getInstance().bars[i].posY = packet.input.input.readInt();
	        	getInstance().bars[i].source = new Item3();
	        	getInstance().bars[i].source.readFrom(packet);
	        }
	        for (int i = 0; i < stack.size(); i++) {
	        	if (stack.get(i) instanceof ShopScreen) {
	        		ShopScreen shopScreen = (ShopScreen)stack.get(i);
	        		// The page changes whenever the new list is non-empty. For an empty list it
	        		// changes only if the old list was not already empty.
	        		if (getInstance().bars.length > 0) {
	        			shopScreen.page = newPage;
	        		} else if (tempBars.length != getInstance().bars.length) {
	        			shopScreen.page = newPage;
	        		}
	        		shopScreen.layoutBars();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void readTileTypeList(Packet packet) {
    	try {
	        getInstance().tileTypes = new Alert[packet.input.input.readShort()];
	        for (int i = 0; i < getInstance().tileTypes.length; i++) {
	        	getInstance().tileTypes[i] = new Alert();
	        	getInstance().tileTypes[i].expiresAt = packet.input.input.readLong();
	        	// Entries here carry no string on the wire; text comes from the current player's
	        	// tileSetId, so this layout is one field shorter than the bar list.
	        	getInstance().tileTypes[i].text = Player.getInstance().tileSetId;
	        	getInstance().tileTypes[i].posX = packet.input.input.readInt();
	        	getInstance().tileTypes[i].posY = packet.input.input.readInt();
	        	getInstance().tileTypes[i].source = new Item3();
	        	getInstance().tileTypes[i].source.readFrom(packet);
	        }
	        for (int i = 0; i < stack.size(); i++) {
	        	if (stack.get(i) instanceof ShopScreen) {
	        		ShopScreen shopScreen = (ShopScreen)stack.get(i);
	        		shopScreen.layoutGrid();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void onShopEntityRemoved(Packet packet) {
    	try {
    		int playerObjectKey = packet.input.input.readInt();
	        Player.getInstance().refreshColumn(playerObjectKey, false, true);
	        // The removed entity id is an int and the inventory slot index that follows is a
	        // short.
	        int entityObjectKey = packet.input.input.readShort();
	        Player.getInstance().inventory[entityObjectKey] = null;
	        if (current instanceof ShopScreen) {
	        	ShopScreen shopScreen = (ShopScreen)current;
	        	shopScreen.selectedUnit = null;
	        	shopScreen.quantityField.setText("");
	        	Game2.getInstance().currentScreen.notifyMessage(CharacterNames.mobTargetCleared, 0xFFFFF600);
	        }
		} catch (Exception e) {
			
		}
    }

    public final void onShopEntityAdded(Packet packet) {
    	try {
	        int remoteObjectKey = packet.input.input.readInt();
	        Player.getInstance().refreshRow(remoteObjectKey, false, true);
	        for (int i = 0; i < stack.size(); i++) {
	        	if (stack.get(i) instanceof ShopScreen) {
	        		ShopScreen shopScreen = (ShopScreen)stack.get(i);
	        		shopScreen.sendConfirm();
	        		shopScreen.sendBuyOrder();
	        		break;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void readGateList(Packet packet) {
    	try {
	        getInstance().gates.clear();
	        int gateCount = packet.input.input.readShort();
	        for (int i = 0; i < gateCount; i++) {
	            RecordEntry recordEntry = new RecordEntry();
	            recordEntry.readFrom(packet);
	            getInstance().gates.add(recordEntry);
	        }
	        if (current instanceof RecipientPickerScreen) {
	        	RecipientPickerScreen recipientPickerScreen = (RecipientPickerScreen)current;
	        	recipientPickerScreen.buildRecipientList();
	        }
		} catch (Exception e) {
			
		}
    }

    public static void syncEntitiesNotifyAdd(Packet packet) {
    	try {
	        // Three ints in a fixed order: status, added id, removed id. Only the added entity
	        // gets true as the last argument here; the remove variant below does the opposite.
	        Player.getInstance().setStatus(packet.input.input.readInt(), false, false);
	        Player.getInstance().refreshRow(packet.input.input.readInt(), false, true);
	        Player.getInstance().refreshColumn(packet.input.input.readInt(), false, false);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void syncEntitiesNotifyRemove(Packet packet) {
    	try {
	        Player.getInstance().setStatus(packet.input.input.readInt(), false, false);
	        Player.getInstance().refreshRow(packet.input.input.readInt(), false, false);
	        Player.getInstance().refreshColumn(packet.input.input.readInt(), false, true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readAddedEntity(Packet packet) {
    	try {
	        Player.getInstance().refreshRow(packet.input.input.readInt(), packet.input.input.readBoolean(), true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readRemovedEntity(Packet packet) {
    	try {
	        Player.getInstance().refreshColumn(packet.input.input.readInt(), packet.input.input.readBoolean(), true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readStatus(Packet packet) {
    	try {
	        Player.getInstance().setStatus(packet.input.input.readInt(), packet.input.input.readBoolean(), true);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readValueChange(Packet packet) {
    	try {
	        int value = packet.input.input.readInt();
	    	boolean isVisible = packet.input.input.readBoolean();
	        // The delta is taken against the previous value, so crystals must only change after
	        // both branches run. Example: crystals 100 and value 150 report a gain of 50; value
	        // 70 reports a loss of 30.
	        if (value - Player.getInstance().crystals > 0) {
	        	String message = CharacterNames.gainedPrefix + " " + MathUtil.formatNumber(value - Player.getInstance().crystals) + " " + CharacterNames.textListTc[1];
	        	if (Player.isOnline()) {
	        		Channels.post(9, CharacterNames.notice, message);
	        	}
	        	if (isVisible) {
	        		Game2.getInstance().currentScreen.notifyMessage(message, -1);
	        	}
	        	FloatingText.addEffect("+" + MathUtil.formatNumber(value - Player.getInstance().crystals), Player.getInstance(), Player.getInstance().height, 10);
	    	} else if (value - Player.getInstance().crystals < 0) {
	    		// The message uses the negated delta, but the floating text below passes the
	    		// negative delta itself.
	    		String message = CharacterNames.lostPrefix + " " + MathUtil.formatNumber(-(value - Player.getInstance().crystals)) + " " + CharacterNames.textListTc[1];
	        	if (Player.isOnline()) {
	        		Channels.post(9, CharacterNames.notice, message);
	        	}
	        	if (isVisible) {
	        		Game2.getInstance().currentScreen.notifyMessage(message, -1);
	        	}
	        	FloatingText.addEffect(MathUtil.formatNumber(value - Player.getInstance().crystals), Player.getInstance(), Player.getInstance().height, 10);
	    	}
	        // Also runs when the delta is zero, which posts no message and shows no effect.
	        Player.getInstance().crystals = value;
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    //狀態設置——————————————————————————————————————————————————————
    public final void readTickAndState(Packet packet, boolean isStatic) {
    	try {
	        // The tick time comes before the state fields on the wire.
	        turnStartTime = packet.input.input.readLong();
	        readState(packet, isStatic);
		} catch (Exception e) {
			
		}
    }

    //狀態設置——————————————————————————————————————————————————
    public final void readState(Packet packet, boolean isStatic) {
    	try {
	        long newState = packet.input.input.readLong();
	        Player target = Player.getInstance();
	
	        try {
	            // If reading or resolving the id fails, the state is applied to the local player
	            // instead.
	            target = findPlayerOrSelf(packet.input.input.readInt());
	        } catch (Exception e) {
	
	        }
	
	        int previousFrame = target.getLevel();
	        target.applyValue(newState, isStatic);
	        // Slots and skill shortcuts are rebuilt only when applyValue changed the level and the
	        // unit is alive.
	        if (target.getLevel() != previousFrame && target.isAlive()) {
	        	activeSlot.refresh();
	        	getInstance().buildSkillShortcuts();
	            
				if (MainGame.getInstance().desktopLauncher != null) {
					MainGame.getInstance();
					String alertText = Game2.getInstance().configA + Game2.getInstance().currentServer.host + Game2.getInstance().configC + target.getLevel();
				}
	        }
		} catch (Exception e) {
			
		}
    }

    public static void resetGateEntry(Packet packet) {
    	try {
	        int targetId = packet.input.input.readShort();
	        BattleScreen screen = getInstance();
	        RecordEntry recordEntry = null;
	
	        for (int i = 0; i < screen.gates.size(); i++) {
	            RecordEntry entry = (RecordEntry)screen.gates.get(i);
	            if (entry.id == targetId) {
	                recordEntry = entry;
	                break;
	            }
	        }
	
	        // This handler expects a gate whose id is targetId. When none matches, these
	        // assignments throw and the outer catch ends the handler without refreshing the popup.
	        recordEntry.reward = null;
	        recordEntry.minLevel = 0;
	        recordEntry.expireTime = 0;
	        recordEntry.gemPrice = 0;
	        recordEntry.maxCount = 0;
	        recordEntry.goldPrice = 0;
	        if (getInstance().current.selected2 != null && getInstance().current.selected2 instanceof ItemStatsPopup) {
	        	ItemStatsPopup itemStatsPopup = (ItemStatsPopup)getInstance().current.selected2;
	        	itemStatsPopup.removeSelf();
	        }
		} catch (Exception e) {
			
		}
    }

    //合併可堆疊的相同物品，並重新編排欄位索引
    public static void compactItems(Item3[] items) {
    	try {
	        Vector merged = new Vector();
	        for (int i = 0; i < items.length; i++) {
	            if (items[i] != null) {
	                merged.add(items[i]);
	            }
	            // Every slot is cleared here, so after compaction any slot past the merged count
	            // stays null.
	            items[i] = null;
	        }
	
	        for (int i = 0; i < merged.size(); i++) {
	            Item3 first = (Item3)merged.get(i);
	            if (first.getTemplate().stackable) {
	                // Scans from the end so that removing index j never shifts an entry this loop
	                // has yet to visit.
	                for (int j = merged.size() - 1; j > i; j--) {
	                    Item3 other = (Item3)merged.get(j);
	                    // Two items merge only when id, count and quantity all match, and the
	                    // later item's quantity is added onto the earlier one. Example: slots
	                    // [A×3, null, A×2, B] give merged [A×5, B], stored at slots 0 and 1 with
	                    // the rest null.
	                    if (other.id == first.id && other.count == first.count && other.quantity == first.quantity) {
	                        first.setQuantity(first.getQuantity() + other.getQuantity());
	                        merged.remove(j);
	                    }
	                }
	            }
	        }
	
	        // Renumbers slot fields to match the new array positions, 0 to merged.size() - 1.
	        short slot = 0;
	        while (slot < merged.size()) {
	            items[slot] = (Item3)merged.get(slot);
	            Item3 item = items[slot];
	            short currentSlot = slot;
	            slot = (short)(currentSlot + 1);
	            item.slot = currentSlot;
	        }
		} catch (Exception e) {
			
		}
    }

    public final void onMailSent(Packet packet) {
    	try {
	        int remoteObjectKey = packet.input.input.readInt();
	        Player.getInstance().refreshRow(remoteObjectKey, false, false);
	        int localObjectKey = packet.input.input.readInt();
	        Player.getInstance().refreshColumn(localObjectKey, false, true);
	        int entityObjectKey = packet.input.input.readShort();
	        // A negative slot index means no inventory slot is cleared.
	        if (entityObjectKey >= 0) {
	            Player.getInstance().inventory[entityObjectKey] = null;
	        }
	
	        if (current instanceof MailComposeScreen) {
	        	MailComposeScreen mailComposeScreen = (MailComposeScreen)current;
	
	            // Errors in the recent-name list are caught here, so the form is still cleared
	            // afterwards.
	            try {
	                String recipient = mailComposeScreen.bodyField.getText().trim();
	                if (recipient.length() > 0) {
	                    // Removing before inserting moves an existing name to the front instead of
	                    // duplicating it.
	                    getInstance().groups.remove(recipient);
	                    getInstance().groups.insertElementAt(recipient, 0);
	
	                    // Keeps indices 0 to 10, so the list holds at most 11 names.
	                    for (int i = getInstance().groups.size() - 1; i > 10; i--) {
	                        getInstance().groups.removeElementAt(i);
	                    }
	                }
	            } catch (Exception e) {
	                MathUtil.logError(e);
	            }
	
	            mailComposeScreen.sendButton.setFocusable(getInstance().groups.size() == 0);
	            MailComposeScreen.saveNameCaches();
	            mailComposeScreen.bodyField.setText("");
	            mailComposeScreen.subjectField.setText("");
	            mailComposeScreen.toField.setText("");
	            mailComposeScreen.attachField.setText("");
	            mailComposeScreen.replyTarget = null;
	        }
	
	        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.mailSent, 0xFFFFF600);
		} catch (Exception e) {
			
		}
    }

    public final void readWaitTimeAndInventory(Packet packet) {
    	try {
	        if (current instanceof ProgressWindow) {
	        	ProgressWindow progressWindow = (ProgressWindow)current;
	            progressWindow.close();
	        }
	
	        Player.getInstance().waitTime = packet.input.input.readInt();
	        // The wait time is read before the inventory because both come from the same packet in
	        // this order.
	        Player.getInstance().readItemsInto(packet, Player.getInstance().inventory);
		} catch (Exception e) {
			
		}
    }

    public final void reloadInventory(Packet packet) {
    	try {
	        if (current instanceof ProgressWindow) {
	        	ProgressWindow progressWindow = (ProgressWindow)current;
	            progressWindow.close();
	        }
	
	        Player.getInstance();
	        Player.refreshRow(packet.input.input.readInt(), false, true);
	        int itemCount = packet.input.input.readShort();
	
	        // Every slot is cleared first, so slots missing from the packet end up empty. Each
	        // item is stored at the slot index it carries.
	        for (int i = 0; i < Player.getInstance().inventory.length; i++) {
	        	Player.getInstance().inventory[i] = null;
	        }
	
	        for (int i = 0; i < itemCount; i++) {
	            Item3 item3 = new Item3();
	            item3.readFrom(packet);
	            Player.getInstance().inventory[item3.slot] = item3;
	        }
	
	        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.shopLoaded, 0xFFFFF600);
		} catch (Exception e) {
			
		}
    }

    public final void readProgressItems(Packet packet) {
    	try {
	        if (current instanceof ProgressWindow) {
	        	ProgressWindow progressWindow = (ProgressWindow)current;
	        	progressWindow.stage = 1;
	        	progressWindow.total = packet.input.input.readInt();
	        	// The payload is read only while a ProgressWindow is current; otherwise the
	        	// handler consumes nothing.
	        	byte itemCount = packet.input.input.readByte();
	
	        	for (int i = 0; i < itemCount; i++) {
	        		progressWindow.items[i] = new Item3();
	        		progressWindow.items[i].readFrom(packet);
	        	}
	
	        	// The deadline is set only when phase already equals the stage just set to 1.
	        	if (progressWindow.phase == progressWindow.stage) {
	        		progressWindow.deadline = MathUtil.now() + 5999L;
	        	}
	        }
		} catch (Exception e) {
			
		}
    }

    public final void addPendingEntry(Packet packet) {
    	try {
	        PinnedEntry pinnedEntry = new PinnedEntry();
	        pinnedEntry.name = packet.input.readString();
	        pinnedEntry.pinned = packet.input.input.readBoolean();
	        getInstance().pending.add(pinnedEntry);
	        if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	        	friendsScreen.saveSlotStates();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void removePendingEntry(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        // Only the first entry with a matching name is removed.
	        for (int i = 0; i < getInstance().pending.size(); i++) {
	        	PinnedEntry entry = (PinnedEntry)getInstance().pending.elementAt(i);
	            if (entry.name.equals(targetName)) {
	            	getInstance().pending.remove(entry);
	                break;
	            }
	        }
	
	        if (current instanceof FriendsScreen) {
				FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.saveSlotStates();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void updatePendingEntry(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        for (int i = 0; i < getInstance().pending.size(); i++) {
	        	PinnedEntry pinnedEntry = (PinnedEntry)getInstance().pending.elementAt(i);
	            if (pinnedEntry.name.equals(targetName)) {
	            	// The flag is read only when a matching name exists, so on no match it is left
	            	// unread.
	            	pinnedEntry.pinned = packet.input.input.readBoolean();
	                break;
	            }
	        }
	
	        if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.saveSlotStates();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void addContact(Packet packet) {
    	try {
	        RankedName rankedName = new RankedName();
	        rankedName.label = packet.input.readString();
	        rankedName.priority = packet.input.input.readByte();
	        rankedName.highlighted = packet.input.input.readBoolean();
	        getInstance().contactList.add(rankedName);
	        // Recomputed after every change to contactList so active3 stays in step with it.
	        refreshContactFlag();
	        if (current instanceof InputDialog) {
	        	InputDialog inputDialog = (InputDialog)current;
	            inputDialog.reset();
	            inputDialog.payload.clear();
	        } else if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.applySlot();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void updateContact(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        for (int i = 0; i < getInstance().contactList.size(); i++) {
	        	RankedName rankedName = (RankedName)getInstance().contactList.get(i);
	            if (rankedName.label.equals(targetName)) {
	            	// The priority and highlight are read only for a matching label, so an unknown
	            	// label leaves them unread.
	            	rankedName.priority = packet.input.input.readByte();
	            	rankedName.highlighted = packet.input.input.readBoolean();
	                break;
	            }
	        }
	
	        if (current instanceof InputDialog) {
	        	InputDialog inputDialog = (InputDialog)current;
	            inputDialog.reset();
	            inputDialog.payload.clear();
	        } else if (current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)current;
	            friendsScreen.applySlot();
	        }
	
	        refreshContactFlag();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    //只要有任一聯絡人的 priority 為 2，就設定 active3
    public final void refreshContactFlag() {
        ended = false;

        for (int i = 0; i < contactList.size(); i++) {
            if (((RankedName)contactList.get(i)).priority == 2) {
                ended = true;
                break;
            }
        }
    }

    public final void onContactRequest(Packet packet) {
    	try {
	        RankedName rankedName = new RankedName();
	        rankedName.label = packet.input.readString();
	        rankedName.priority = packet.input.input.readByte();
	        getInstance().contactList.add(rankedName);
	        refreshContactFlag();
	        Game2.getInstance().currentScreen.notifyMessage(rankedName.label + CharacterNames.friendRequestText, 0xFFFFF600);
	        if (getInstance().current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)getInstance().current;
	            friendsScreen.applySlot();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void removeContact(Packet packet) {
    	try {
	        String targetName = packet.input.readString();
	
	        for (int i = 0; i < getInstance().contactList.size(); i++) {
	        	RankedName rankedName = (RankedName)getInstance().contactList.get(i);
	            if (rankedName.label.equals(targetName)) {
	            	getInstance().contactList.remove(rankedName);
	                break;
	            }
	        }
	
	        if (getInstance().current instanceof FriendsScreen) {
	        	FriendsScreen friendsScreen = (FriendsScreen)getInstance().current;
	            friendsScreen.applySlot();
	        }
	
	        refreshContactFlag();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void readKeyStateAndItems(Packet packet) {
    	try {
	    	keyState.itemId = packet.input.input.readByte();
	    	keyState.slot = packet.input.input.readByte();
	    	keyState.count = packet.input.input.readByte();
	    	keyState.equipped = packet.input.input.readBoolean();
	        int cardPayloadCount = packet.input.input.readShort();
	
	        for (int i = 0; i < cardPayloadCount; i++) {
	            Item3 slotItem = new Item3();
	            slotItem.readFrom(packet);
	            // A stack of 0 clears the slot instead of storing the item.
	            if (slotItem.quantity == 0) {
	            	Player.getInstance().inventory[slotItem.slot] = null;
	            } else {
	            	Player.getInstance().inventory[slotItem.slot] = slotItem;
	            }
	        }
	
	        if (getInstance().current instanceof TradeWindow) {
	        	TradeWindow tradeWindow = (TradeWindow)getInstance().current;
	        	tradeWindow.startGame(keyState.slot);
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void resetKeyState() {
    	try {
	    	// -1 marks every key field as unset, and the trade window's hit fields use the same
	    	// sentinel.
	    	keyState.itemId = keyState.count = keyState.slot = -1;
	    	keyState.equipped = false;
	        if (getInstance().current instanceof TradeWindow) {
	        	TradeWindow tradeWindow = (TradeWindow)getInstance().current;
	        	tradeWindow.reelResultType = tradeWindow.reelResult = -1;
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public final void readKeyState(Packet packet) {
    	try {
	    	keyState.itemId = packet.input.input.readByte();
	    	keyState.slot = packet.input.input.readByte();
	    	keyState.count = packet.input.input.readByte();
	    	keyState.equipped = packet.input.input.readBoolean();
	        if (getInstance().current instanceof TradeWindow) {
	        	TradeWindow tradeWindow = (TradeWindow)getInstance().current;
	        	tradeWindow.startGame(keyState.slot);
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    private void handleTarget(Unit2 focusTarget2D, boolean flag) {
        // Nothing happens during a transition, while dead, or while a dialog or menu is open.
        if (!isInTransitState() && !Player.getInstance().isDead() && !Player.getInstance().inDialog && !Player.getInstance().inMenu) {
            activeTrade = null;
            // A moving player only stops. Targeting runs on a later call, once the player is
            // standing still.
            if (Player.getInstance().isMoving()) {
            	Player.getInstance().stopMoving();
            } else {
            	loaded = false;
                if (!Player.getInstance().isPaused()) {
                    if (focusTarget2D == null) {
                        // With no skill, interaction still runs when there is a target, with
                        // currentAnimation set to null.
                        if (camera != null) {
                        	loaded = true;
                        	currentAnimation = focusTarget2D;
                        	interactWithTarget();
                        }
                    } else if (focusTarget2D.isCategoryOne()) {
                    	Player.getInstance().pendingTarget = null;
                    	Player.getInstance().clearTarget();
                    	Player.getInstance().useItem(focusTarget2D, null, true);
                    } else if (focusTarget2D.getTemplate().category == 6) {
                        notifyMessage(CharacterNames.blockedText, 0xFFFFFFFF);
                    } else if (camera != null) {
                    	loaded = true;
                    	currentAnimation = focusTarget2D;
                        // These targets drop the player's current and pending target before the
                        // interaction.
                        if (focusTarget2D.isTypeFive()) {
                        	Player.getInstance().pendingTarget = null;
                        	Player.getInstance().clearTarget();
                        }
                        interactWithTarget();
                    } else {
                    	findNextTarget(false);
                    }
                }
            }
        }
    }

    public static void readHp(Packet packet, Player unit) {
    	try {
	        // The id is on the wire only when no unit is passed in; the two ints after it are
	        // maxHp and then hp.
	        if (unit == null) {
	            unit = getInstance().findPlayer(packet.input.input.readInt());
	        }
	        unit.maxHp = packet.input.input.readInt();
	        unit.hp = packet.input.input.readInt();
		} catch (Exception e) {
			
		}
    }

    public final void readTargetValue(Packet packet) {
    	try {
	        Player unit = findPlayerOrSelf(packet.input.input.readInt());
	        unit.targetValue = packet.input.input.readInt();
	        // The value is copied to the linked unit so both show the same amount.
	        if (unit.ghost != null) {
	        	unit.ghost.targetValue = unit.targetValue;
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readHpChange(Packet packet, Player unit, boolean isLivingEntity) {
    	try {
	    	// The mode is 3 for a unit passed in and 0 for one looked up by id.
	    	int spriteMode = 3;
	        if (unit == null) {
	            unit = getInstance().findPlayer(packet.input.input.readInt());
	            spriteMode = 0;
	        }
	
	        if (unit != null) {
	            int maxHealth;
	            if (isLivingEntity) {
	                // The new hp is a short for this kind of entity and an int otherwise.
	                maxHealth = packet.input.input.readShort();
	            } else {
	                maxHealth = packet.input.input.readInt();
	            }
	
	            // Damage text appears only when hp drops and the old hp was within maxHp. Example:
	            // hp 80 of 100 falling to 50 shows 30.
	            if (maxHealth < unit.hp && unit.hp <= unit.maxHp) {
	                FloatingText.addEffect(MathUtil.formatNumber(unit.hp - maxHealth), unit, unit.height + 28, spriteMode);
	            }
	
	            unit.hp = maxHealth;
	            // At zero or below, two shorts and a name follow on the wire.
	            if (unit.hp <= 0) {
	            	unit.respawnX = packet.input.input.readShort();
	            	unit.respawnY = packet.input.input.readShort();
	            	unit.onDeath(packet.input.readString());
	            }
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readPosition(Packet packet, Player unit) {
    	try {
	        if (unit == null) {
	            unit = getInstance().findPlayer(packet.input.input.readInt());
	        }
	
	        // An unknown id leaves the coordinates unread.
	        if (unit != null) {
	        	unit.posX = packet.input.input.readInt();
	        	unit.posY = packet.input.input.readInt();
	        }
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

    public static void readPosY(Packet packet, Player unit, boolean isMovingEntity) {
    	try {
	        if (unit == null) {
	        	unit = getInstance().findPlayer(packet.input.input.readInt());
	        }
	
	        if (unit == null) {
	        	return;
	        } else {
				// Moving entities send y as a short, and others send it as an int.
				if (!isMovingEntity) {
					unit.posY = packet.input.input.readInt();
				} else {
					unit.posY = packet.input.input.readShort();
				}
			}
		} catch (Exception e) {
			MathUtil.logError(e);
		}
    }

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

                    if (Player.getInstance().inventory[i].id == 176) {
                        type += Player.getInstance().inventory[i].getQuantity();
                    }

                    if (Player.getInstance().inventory[i].id == 160 && !Player.getInstance().inventory[i].locked) {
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
            for (int i = 0; i < Player.getInstance().inventory.length; i++) {

                if (Player.getInstance().inventory[i] != null)


                {
                    if (Player.getInstance().inventory[i].id == type) {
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
            if (dragStartX <= 0 && !Player.getInstance().isStunned()) {
                if (Player.getInstance().isReady()) {

                    // Item 724 is preferred. The 826 medkit is sent only when 724 is absent and
                    // the medkit count is above zero, and using it clears `notify` so the closing
                    // prompt is skipped.
                    Item3 item = findByType(724);
                    if (item == null) {
                        Item3 medkit = findByType(826);
                        if (medkit != null && medkit.getQuantity() > 0) {
                            sendRequest(medkit);
                            notify = false;
                        }
                    }
                    if (item != null) {
                        // The cooldown is set before the request goes out. `flush` runs only while
                        // hp is below `maxHp`.
                        dragStartX = 50;
                        sendRequest(item);
                        if (Player.getInstance().hp < Player.getInstance().maxHp) {
                            Controller.getInstance().onMenuSelected();

                        }
                    } else if (notify) {
                        Game2.closeAll();
                        Game2.getInstance().currentScreen.addButton(CharacterNames.textPT, 2003, this);
                    }
                }
            }
        } else if (notify) {
            Player.getInstance().refresh();
        }
    }

    public final void handleMenuOpen(Packet packet) {
        try {
            // The dialog id is read before the label text and kept for the response to buttons
            // 2301/2300. An `IOException` after this read leaves the id updated with no button
            // shown.
            pendingDialogId = packet.input.input.readInt();
            Game2.getInstance().currentScreen.addLabeledButton(packet.input.readString(), CharacterNames.notice, 2301, 2300, this);
        } catch (IOException ex) {
        }
    }

    /**
     * The packet order is unit id, effect id, int, long, int, then an optional boolean. If the
     * stream ends before the boolean, `hidden` keeps its default and the effect is still applied.
     */
    public final void handleAddBuff(Packet packet) {
        try {
            Player unit = findPlayerOrSelf(packet.input.input.readInt());
            if (unit != null) {
                short id = packet.input.input.readShort();
                ItemDef def = Game2.getInstance().itemDefs[id];

                StatusEffect effect = new StatusEffect(id, packet.input.input.readInt(), packet.input.input.readLong(), packet.input.input.readInt(), unit);
                try {
                    effect.hidden = packet.input.input.readBoolean();
                } catch (Exception ex) {
                }

                // This runs before `addEffect`. It removes at most one existing effect, the first
                // one with the same def type and the same hidden flag, so a visible and a hidden
                // effect of one type can coexist.
                for (int i = 0; i < unit.statusEffects.size(); i++) {
                    StatusEffect existing = (StatusEffect) unit.statusEffects.elementAt(i);
                    if (existing.getDef().type == def.type && existing.hidden == effect.hidden) {

                        unit.statusEffects.remove(i);
                        break;

                    }
                }
                unit.addEffect(effect);
                // Def types 6, 7 and 0 clear `cooldown2`, `cooldownB` and `cooldownC`. For type 6
                // this lets the next `updateState` act at once instead of waiting out the 50 it
                // sets.
                if (effect.getDef().type == 6) {
                    dragStartX = 0;
                }
                if (effect.getDef().type == 7) {
                    dragStartY = 0;
                }
                if (effect.getDef().type == 0) {
                    dragX = 0;
                }

                if (effect.type == 59) {
                    unit.y -= 20;
                }

                if (unit.isLocal()) {
                    if (unit.activeSpell == null) {
                        // The bounds are inclusive: effect types 122 through 130 play sound 66,
                        // only for the local unit with no active spell, and only while sound is
                        // not muted.
                        if (effect.type >= 122 && effect.type <= 130) {

                            Controller controller = Controller.getInstance();
                            if (!controller.muted) {
                                controller.play(66);
                            }

                        }
                    }


                }
                // Type 131 creates a ghost at the unit's position with the unit's faction. Every
                // action in `buttons` aimed at the unit, and its projectile's target, is repointed
                // to the ghost.
                if (effect.type == 131) {
                    unit.ghost = new Player();
                    unit.ghost.faction = unit.faction;
                    unit.ghost.setPosition(unit.x, unit.y);
                    // This inner catch ends the repointing loop quietly if an element is not a
                    // `Player`. The buff itself is already added by then.
                    try {
                        for (int i = 0; i < buttons.size(); i++) {
                            Player player = (Player) buttons.get(i);
                            if (player.currentAction != null && player.currentAction.target.equals(unit)) {
                                player.currentAction.target = unit.ghost;
                                if (player.currentAction.activeEffect != null) {
                                    player.currentAction.activeEffect.target = unit.ghost;
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    /**
     * The match is on the effect's own type, not its def type, and only the first match is
     * removed. An unknown unit returns without logging.
     */
    public final void handleRemoveBuff(Packet packet) {
        try {
            Player unit = findPlayerOrSelf(packet.input.input.readInt());

            if (unit == null) {
                return;
            }

            short type = packet.input.input.readShort();

            for (int i = 0; i < unit.statusEffects.size(); i++) {
                if (((StatusEffect) unit.statusEffects.elementAt(i)).type == type) {

                    unit.statusEffects.remove(i);
                    break;
                }
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    /**
     * Unlike the player version, there is no hidden flag: any effect with the same def type is
     * replaced.
     */
    public final void handleAddEntry(Packet packet) {
        try {
            Monster monster = findCard(packet.input.input.readShort());

            short id = packet.input.input.readShort();
            ItemDef def = Game2.getInstance().itemDefs[id];

            for (int i = 0; i < monster.statusEffects.size(); i++) {
                if (((StatusEffect) monster.statusEffects.elementAt(i)).getDef().type == def.type) {
                    monster.statusEffects.remove(i);
                    break;
                }

            }

            StatusEffect effect = new StatusEffect(id, packet.input.input.readInt(), packet.input.input.readLong(), packet.input.input.readInt(), monster);
            monster.statusEffects.add(effect);
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleSetAction(Packet packet) {
        try {
            // The monster id is always consumed. The amount and slot are read only when a
            // `TargetSelector` is selected.
            Monster monster = findCard(packet.input.input.readShort());
            if (getInstance().selected2 != null && getInstance().selected2 instanceof TargetSelector) {
                TargetSelector label = (TargetSelector) getInstance().selected2;
                label.amount = packet.input.input.readInt();
                label.slotIndex = packet.input.input.readShort();
                label.attach(monster);
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleSetState(Packet packet) {
        try {
            findCard(packet.input.input.readShort()).state = 4;
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    /**
     * Section -1 reads the tab header, -2 the footer, and any other value indexes `npc.lines`. An
     * index outside that list throws, is logged, and no dialog opens.
     */
    public final void handleLoadChat(Packet packet) {
        try {
            byte section = packet.input.input.readByte();
            Section npc = currentGroup();
            Vector lines = new Vector();
            String[] entries;
            if (section == -1) {
                entries = MathUtil.split(npc.header, "\\n");
            } else if (section == -2) {
                entries = MathUtil.split(npc.footer, "\\n");
            } else {
                entries = MathUtil.split(((Location) npc.entries.elementAt(section)).text, "\\n");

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
                    text = entries[i].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rank]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rank]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rank]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rank]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rank]).replaceAll("\\_", CharacterNames.textListUb[0]);
                    lines.addElement(new DialogEntry(Player.getInstance().iconId, text, (byte) 1, Player.getInstance().name));

                } else {
                    text = parts[1].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rank]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rank]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rank]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rank]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rank]).replaceAll("\\_", CharacterNames.textListUb[0]);

                    Creature2 creature = new Creature2((byte) 0, Short.parseShort(parts[0]), 0, 0);

                    lines.addElement(new DialogEntry(creature.getTemplate().animations[0], text, creature.getTemplate().name));
                }
            }
            push(new TextDialog2(this, lines, section));

        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleSetTradeText(Packet packet) {
        try {
            Vector entries = new Vector();
            String[] parts = MathUtil.split(packet.input.readString(), "\\n");
            for (int i = 0; i < parts.length; i++) {
                String[] components = parts[i].split("@");
                String text;
                if (components.length == 1) {
                    text = parts[i].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rank]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rank]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rank]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rank]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rank]).replaceAll("\\_", CharacterNames.textListUb[0]);
                    entries.addElement(new DialogEntry(Player.getInstance().iconId, text, (byte) 1, Player.getInstance().name));
                } else {
                    text = components[1].replaceAll("#", Player.getInstance().name).replaceAll("\\$", Player.getInstance().getTitle()).replaceAll("\\*", CharacterNames.textListTW[Player.getInstance().rank]).replaceAll("\\&", CharacterNames.textListTX[Player.getInstance().rank]).replaceAll("\\^", CharacterNames.textListTY[Player.getInstance().rank]).replaceAll("\\%", CharacterNames.textListTZ[Player.getInstance().rank]).replaceAll("\\~", CharacterNames.textListUa[Player.getInstance().rank]).replaceAll("\\_", CharacterNames.textListUb[0]);

                    Creature2 monster = new Creature2((byte) 0, Short.parseShort(components[0]), 0, 0);

                    entries.addElement(new DialogEntry(monster.getTemplate().animations[0], text, monster.getTemplate().name));
                }
            }
            // The text block comes first in the packet, followed by the selected id (short) and
            // the two anchor bytes. Reading them in any other order misaligns the fields.
            TextDialog2 dialog = new TextDialog2(this, entries, -1);
            dialog.selectedId = packet.input.input.readShort();
            dialog.valueA = packet.input.input.readByte();
            dialog.valueB = packet.input.input.readByte();
            dialog.selectMode = true;
            push(dialog);
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public static void handleClearIcons(Packet packet) {
        try {
            Scene layout = getInstance().current;
            if (layout instanceof ItemTradeScreen) {
                ((ItemTradeScreen) layout).close();
            } else if (layout instanceof MenuScreen) {
                ((MenuScreen) layout).close();
            }

            // The count is a signed byte, so a value above 127 reads as negative and nothing is
            // cleared. Slots cleared before an out-of-range index throws stay cleared.
            int count = packet.input.input.readByte();
            for (int i = 0; i < count; i++) {
                int index = packet.input.input.readShort();
                Player.getInstance().inventory[index] = null;
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    /**
     * A missing unit throws on the next line and is logged. The 1000 reset of `bonusTimer` is then
     * skipped.
     */
    public final void handleSetStatus(Packet packet) {
        try {
            int id = packet.input.input.readInt();
            Player unit = findPlayerOrSelf(id);
            unit.targetId = -1;
            holdDelay = 1000;
            if (unit.isLocal()) {
                // The loop walks the stack from the top down, so indices below the current one
                // stay valid if `close` removes the entry. `updateCurrent` runs once after every
                // progress bar is handled.
                for (int i = getInstance().stack.size() - 1; i >= 0; i--) {
                    Scene layout = (Scene) getInstance().stack.get(i);
                    if (layout instanceof ProgressBarScreen) {
                        ((ProgressBarScreen) layout).close();
                    }

                }
                getInstance().updateCurrent();
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleRemoveEntry(Packet packet) {
        try {
            Monster monster = findCard(packet.input.input.readShort());
            short type = packet.input.input.readShort();
            for (int i = 0; i < monster.statusEffects.size(); i++) {
                if (((StatusEffect) monster.statusEffects.elementAt(i)).type == type) {
                    monster.statusEffects.remove(i);
                    break;
                }
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    /**
     * Field order is hp, mp, maxHp, maxMp, and stats are refreshed only after all four are set.
     */
    public final void handleUpdateStats(Packet packet) {
        try {
            Player unit = findPlayerOrSelf(packet.input.input.readInt());
            unit.hp = packet.input.input.readInt();
            unit.mp = packet.input.input.readInt();
            unit.maxHp = packet.input.input.readInt();
            unit.maxMp = packet.input.input.readInt();
            unit.refresh();

            // For the local unit, this clears the busy flag and plays sound 53 unless sound is
            // muted.
            if (unit.isLocal()) {
                getInstance().isBusy = false;
                Controller controller = Controller.getInstance();
                if (!controller.muted) {
                    controller.play(53);
                }
            }

            Scene layout = getInstance().current;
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
            MathUtil.logError(ex);
        }
    }

    public final void handleClearTarget(Packet packet) {
        try {
            Player unit = findPlayer(packet.input.input.readInt());

            if (unit == null) {
                return;
            }

            // Pending data is read from the packet before the pending move is cleared. An unknown
            // unit returns before any data is read.
            Player.setPendingData(packet, unit.updateData);

            unit.moveTarget = null;
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public static void sendNotice(String text) {
        try {
            Packet packet = new Packet((byte) 41);
            packet.writeString(text);
            packet.flushIfConnected();
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }

    }

    public static void showMessage(String text) {
        try {
            RecipientPickerScreen layout = new RecipientPickerScreen(getInstance());
            layout.setBody(text);
            getInstance().push(layout);
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }

    }

    public static void sendChat(String text) {
        try {
            Packet packet = new Packet((byte) 79);
            packet.writeString(text);
            packet.flushIfConnected();
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }

    }

    /**
     * Whispering to one's own name opens the local board and sends no packet.
     */
    public final void startWhisperChat(String name) {
        try {
            if (Player.getInstance().name.equals(name)) {
                push(new Board(this, Player.getInstance(), getInstance().entries));
                return;
            }

            Packet packet = new Packet((byte) 34);
            packet.writeString(name);
            packet.flushIfConnected();
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }

    }

    public static void sendFriendRequest(String text) {
        try {
            Packet packet = new Packet((byte) 39);
            packet.writeString(text);
            packet.flushIfConnected();
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }

    }

    public final void handleFriendList(Packet packet) {
        try {
            // The list is cleared before reading. A packet that fails partway leaves only the
            // entries read so far. Each record is rank byte, type byte, hp short, then name.
            chatFilter.members.clear();

            chatFilter.showAll = packet.input.input.readBoolean();
            int count = packet.input.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                UnitData data = new UnitData();
                data.rank = packet.input.input.readByte();
                data.typeIndex = packet.input.input.readByte();
                data.hp = packet.input.input.readShort();
                data.unitName = packet.input.readString();

                chatFilter.members.addElement(data);
            }

            if (current instanceof FriendsScreen) {
                ((FriendsScreen) current).refreshAll();
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void clearFriendList() {
        try {
            chatFilter.members.clear();
            chatFilter.showAll = false;

            if (current instanceof FriendsScreen) {
                ((FriendsScreen) current).refreshAll();
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleShowText(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (!activeStack.isEmpty() && ((Projectile) activeStack.lastElement()).owner.id == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            // With config flag 38 set, the invite is shown only as a notification, with no accept
            // or decline buttons.
            if (!GameConfig.getInstance().isFlagSet(38)) {
                Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.inviteConfirm, CharacterNames.notice, 2997, 2996, this);
            } else {
                Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.blockedInvite, headerText), 0xFFFFF600);
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleShowDialog(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (!activeStack.isEmpty() && ((Projectile) activeStack.lastElement()).owner.id == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.inviteConfirm2, CharacterNames.notice, 2993, 2992, this);
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleTimeInfo(Packet packet) {
        try {
            long value1 = packet.input.input.readLong();
            long highLatency = packet.input.input.readLong();
            long highHealth = packet.input.input.readLong();

            // Both times are in milliseconds and divided by 1000 before formatting, so 90000
            // becomes 90. The int cast wraps for values past `Integer.MAX_VALUE` seconds.
            String nameLevel = CharacterNames.startLabel + MathUtil.formatTime((int) (value1 / 1000L));
            nameLevel += CharacterNames.endLabel + MathUtil.formatTime((int) (highLatency / 1000L));
            // A start value later than the end value shows the finished label. Otherwise the third
            // value is shown as remaining.
            if (value1 > highLatency) {
                nameLevel += CharacterNames.finishedLabel;
            } else {
                nameLevel += CharacterNames.remainingLabel + MathUtil.formatNumber(highHealth);
            }

            resultText = nameLevel;
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleForwardPacket(Packet packet) {
        try {
            Player unit = findPlayerOrSelf(packet.input.input.readInt());
            if (unit != null) {
                unit.readInfo(packet);
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public static void handleUpdateTimer(Packet packet) {
        try {
            short timeID = packet.input.input.readShort();
            long time = packet.input.input.readLong();
            // Only the first entry with a matching key is updated, and an unmatched id is ignored.
            for (int i = 0; i < getInstance().entries.length; i++) {
                if (getInstance().entries[i].typeId == timeID) {
                    getInstance().entries[i].readyTime = time;
                    break;
                }
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleQueryBanner(Packet packet) {
        try {
            headerText = packet.input.readString();
            Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.requestLabel, CharacterNames.notice, 2989, 2990, this);
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleStatusMessage(Packet packet) {
        try {
            // With config flag 32 set, the packet body is not read at all.
            if (!GameConfig.getInstance().isFlagSet(32)) {
                headerText = packet.input.readString();
                short itemID = packet.input.input.readShort();
                int quantity = packet.input.input.readInt();
                Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.textPt + Game2.getInstance().getItemName(itemID) + CharacterNames.countLabel + MathUtil.formatNumber(quantity) + CharacterNames.textJC, CharacterNames.notice, 2987, 2988, this);
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleSkillMessage(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (!activeStack.isEmpty() && ((Projectile) activeStack.lastElement()).owner.id == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            String className = packet.input.readString();
            byte mountIndex = packet.input.input.readByte();
            String mountName = "";
            // Only indices 3, 4 and 5 map to a name; any other value leaves the name empty.
            if (mountIndex == 5) {
                mountName = CharacterNames.godOfDestruction;
            } else if (mountIndex == 4) {
                mountName = CharacterNames.angel;
            } else if (mountIndex == 3) {
                mountName = CharacterNames.creatorGod;
            }

            Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.jobPrefix + mountName + CharacterNames.jobInfix + className + CharacterNames.jobSuffix, CharacterNames.notice, 2985, 2986, this);
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleSetFlag(Packet packet) {
        try {
            Player unit = findPlayerOrSelf(packet.input.input.readInt());
            if (unit != null) {
                unit.hidden = packet.input.input.readBoolean();
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleNoticeMessage(Packet packet) {
        try {
            if (stack.lastElement() instanceof ProgressBarScreen) {
                if (!activeStack.isEmpty() && ((Projectile) activeStack.lastElement()).owner.id == 223) {
                    Achievements.getInstance();
                }

            }

            headerText = packet.input.readString();
            Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.textQE, CharacterNames.notice, 2890, 2891, this);
        } catch (Exception ex) {
            MathUtil.logError(ex);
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
            unit1 = findPlayerOrSelf(packet.input.input.readInt());
            unit1.role = packet.input.input.readByte();

            unit2 = findPlayerOrSelf(packet.input.input.readInt());
            unit2.role = packet.input.input.readByte();
            if (unit1.faction != Player.getInstance().faction) {
                if (unit2.faction == Player.getInstance().faction) {
                    unit2.opponentFaction = unit1.faction;
                    Game2.getInstance().currentScreen.notifyMessage(unit1.name + CharacterNames.swapSuffix, 0xFFFFF600);
                    camera = unit1;
                    waiting = true;

                }
            } else {
                unit1.opponentFaction = unit2.faction;
                Game2.getInstance().currentScreen.notifyMessage(unit2.name + CharacterNames.swapSuffix, 0xFFFFF600);
                camera = unit2;
                waiting = true;
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void handleDuelRequest(Packet packet) {
        try {
            Player unit1 = findPlayerOrSelf(packet.input.input.readInt());
            Player unit2 = findPlayerOrSelf(packet.input.input.readInt());

            // When `unit1` is foreign, it is marked challenged rather than given an opponent
            // faction.
            if (unit1.faction != Player.getInstance().faction) {
                if (unit2.faction == Player.getInstance().faction) {
                    unit1.challenged = true;
                    String msg = unit1.name + CharacterNames.acceptSuffix;
                    Channels.post(9, CharacterNames.notice, msg);
                    Game2.getInstance().currentScreen.notifyMessage(msg, 0xFFFFF600);

                    // The message is still posted, but while achievements are enabled, flag 35 is
                    // set, and the session is not ready, the camera stays where it is.
                    if (Achievements.getInstance().enabled && GameConfig.getInstance().isFlagSet(35) && !getInstance().isSessionReady()) {
                        return;
                    }

                    camera = unit1;
                    waiting = true;
                }

            } else {
                unit1.opponentFaction = unit2.faction;
                String msg = CharacterNames.acceptPrefix + unit2.name + ".";

                Channels.post(9, CharacterNames.notice, msg);
                Game2.getInstance().currentScreen.notifyMessage(msg, 0xFFFFF600);

                if (Achievements.getInstance().enabled && GameConfig.getInstance().isFlagSet(35) && !getInstance().isSessionReady()) {
                    return;
                }

                camera = unit2;
                waiting = true;
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    /**
     * Starts the cooldown of the first blocked tile whose level equals the id read. Later matches
     * are ignored, and no match does nothing.
     */
    public static void onRemoveEntry(Packet packet) {
        try {
            short version = packet.input.input.readShort();

            for (int i = 0; i < getInstance().blockedTiles.size(); i++) {
                Unit2 e2 = (Unit2) getInstance().blockedTiles.elementAt(i);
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
            Player.getInstance().readInfo(packet);
            // Then the player's skills: a count, then each skill's index in Game2.units. The first
            // is the default skill.
            Unit2[] skills = new Unit2[packet.input.input.readShort()];
            for (int i = 0; i < skills.length; i++) {
                skills[i] = Game2.getInstance().units[packet.input.input.readShort()].copy();
            }
            getInstance().entries = skills;
            Player.getInstance().defaultSkill = skills.length > 0 ? skills[0] : null;
            if (Game2.getInstance().currentScreen instanceof BattleScreen) {
                getInstance().buildSkillShortcuts();
            }
            Game2.refresh();
            if (current instanceof Board) {
                Board b = (Board) current;
                b.setUnits(getInstance().entries);
                b.refreshPanels();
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
            final Player p = findPlayerOrSelf(packet.input.input.readInt());
            boolean b = packet.input.input.readBoolean();
            if (p.side != Player.getInstance().side) {
                p.invitePending = false;
                if (b) {
                    String info = p.name + CharacterNames.gw;
                    Channels.post(9, CharacterNames.be, info);
                    notifyMessage(info, -2560);
                }
            } else {
                p.pendingRequest = -1;
                if (b) {
                    String info = CharacterNames.gv;
                    Channels.post(9, CharacterNames.be, info);
                    notifyMessage(info, -2560);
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
            Player p1 = findPlayerOrSelf(packet.input.input.readInt());
            Player p2 = findPlayerOrSelf(packet.input.input.readInt());
            String msg = "";
            if (b == 1) {
                p2.duelState = b;
                p1.duelState = b;
                if (p1 != null && p2 != null)
                    msg = p1.name + CharacterNames.gx + p2.name + CharacterNames.gy;
            } else if (b == 2) {
                p1.duelState = 2;
                p2.duelState = 3;
                if (p1 != null && p2 != null)
                    msg = p1.name + CharacterNames.gz + p2.name + ".";
            } else if (b == 3) {
                p1.duelState = 3;
                p2.duelState = 2;
                if (p1 != null && p2 != null)
                    msg = p2.name + CharacterNames.gz + p1.name + ".";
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
                Channels.post(0, CharacterNames.be, msg);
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
                skillList.members.addElement(_u);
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
            if (f.priority != 2 && f.label.equals(name))
                return true;
        }
        return false;
    }

    public final void onFriendRequest(Packet packet) {
        try {
            headerText = packet.input.readString();
            // answer right away when auto-accept is on, otherwise ask the user
            if (getInstance().chatFilter != null && getInstance().chatFilter.isActive() && getInstance().shaking) {
                // The reply echoes the requesting name back.
                Packet response = new Packet((byte) 41);
                response.writeString(headerText);
                response.flushIfConnected();
            } else {
                Game2.getInstance().currentScreen.addLabeledButton(headerText + CharacterNames.gA, CharacterNames.be, 2995, 2994, this);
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
                _units[i] = Game2.getInstance().units[version].copy();
            }
            p.readAppearance(packet);
            p.readEquipment(packet);
            // The job is the wire value plus one, so a wire 0 becomes job 1.
            p.classId = (byte) (packet.input.input.readByte() + 1);
            p.stance = packet.input.input.readByte();
            p.refresh();
            boolean _flag = packet.input.input.readBoolean();
            p.ready = packet.input.input.readBoolean();
            p.slotIndex = packet.input.input.readByte();
            // Units are put in Unit2.ORDER before the board is built from them.
            Arrays.sort(_units, Unit2.ORDER);
            final Board b = new Board(this, p, _units);
            b.headerRow.checked = _flag;
            b.tierField.setFocusable(true);
            b.lockField.setFocusable(true);
            b.rankField.setFocusable(true);
            push(b);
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
            Player p = findPlayerOrSelf(packet.input.input.readInt());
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
            Player.getInstance().turn = packet.input.input.readByte();
            getInstance().rowCount = packet.input.input.readInt();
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
            if (channel.toLowerCase().equals(CharacterNames.bp.toLowerCase())) {
                Game2.getInstance();
                ScreenManager.showAlert("c#yellow" + text);
            } else {
                Game2.getInstance();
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
                messageQueue.addElement(obj);
            } catch (Exception e) {
                obj = null;
            }

            // Type 0 or less shows no popup. Type 1 also gets the ":-loa" prefix, which is then
            // kept in the channel post too.
            if (type > 0) {
                if (type == 1) {
                    text = ":-loa" + text;
                }

                // The channel is compared with CharacterNames.bp ignoring case. A match gets the yellow
                // style; others get the channel name and white text.
                if (channel.toLowerCase().equals(CharacterNames.bp.toLowerCase())) {
                    Game2.getInstance();
                    ScreenManager.showAlert("c#yellow" + text);
                } else {
                    Game2.getInstance();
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
                chatTarget = "";
                Channels.activeChannel = "";
            }
            // listening stays empty when the third string is missing, so the active channel
            // switches only when the sender or the channel equals a non-empty whisper target.
            if (listening.length() > 0 && chatTarget.length() > 0 && (listening.equals(chatTarget) || channel.equals(chatTarget))) {
                Channels.activeChannel = chatTarget;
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
            chat.model.selectedIndex = chat.getSelectedByte();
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
        if (!p.isDead() && !Player.getInstance().isDead() && p.hp > 0 && Player.getInstance().hp > 0
                && !p.isStunned() && !Player.getInstance().isStunned()) {
            boolean b = isSessionReady();
            // A pending request from this player's side allows interaction at once, before any
            // status effect is checked.
            if (Player.getInstance().pendingRequest == p.side) return true;
            for (int i = 0; i < Player.getInstance().statusEffects.size(); i++) {
                StatusEffect ef = (StatusEffect) Player.getInstance().statusEffects.elementAt(i);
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
            if (!p.invitePending && Player.getInstance().pendingRequest != p.side) {
                if (chatFilter != null && chatFilter.contains(p.name)) return false;
                // Allowed only if either player is team 3, or both players are team 2 or 4. Any
                // other combination is refused.
                if ((p.team != 2 && p.team != 4 || Player.getInstance().team != 2 && Player.getInstance().team != 4)
                        && p.team != 3 && Player.getInstance().team != 3)
                    return false;
                // Class ids 6, 7, 19 and 10 skip the trade, race and level rules entirely.
                if (getInstance().getClassInfo().classId != 6
                        && getInstance().getClassInfo().classId != 7
                        && getInstance().getClassInfo().classId != 19
                        && getInstance().getClassInfo().classId != 10) {
                    // Java binds && tighter than ||, so this test is an OR of separate blocking
                    // clauses. The pair is blocked if both have trades with the same name, or both
                    // are team 4 with trades of the same baseId. It is also blocked if either race
                    // is 0 or either level is under 10. The last clause blocks a level gap over 10
                    // unless the class id is 21, 5 or 24. Example: levels 15 and 27 differ by 12,
                    // which blocks unless the class is exempt.
                    if (p.activeTrade != null
                            && Player.getInstance().activeTrade != null
                            && (p.activeTrade.name.equals(Player.getInstance().activeTrade.name)
                            || p.team == 4
                            && p.team == Player.getInstance().team
                            && p.activeTrade.baseId == Player.getInstance().activeTrade.baseId)
                            || Player.getInstance().race == 0 || p.race == 0
                            || Player.getInstance().getLevel() < 10 || p.getLevel() < 10
                            || MathUtil.abs(Player.getInstance().getLevel() - p.getLevel()) > 10
                            && getInstance().getClassInfo().classId != 21
                            && getInstance().getClassInfo().classId != 5
                            && getInstance().getClassInfo().classId != 24) {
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

    public final void addEntry(Sprite3 item) {
        activeBuffs.add(item);
    }

    /**
     * Sorts activeBuffs in place by ShortPoint.drawOrder. A failure is logged.
     */
    public final void sortEntries() {
        try {
            Collections.sort(activeBuffs, ShortPoint.drawOrder);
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
                StartMenu menu = new StartMenu(getInstance(), 5);
                getInstance().switchView(channel, menu);
            } else {
                MainMenu menu = (MainMenu) startNewManager;
                menu.reset();
                menu.onTabSelected(menu.childCount());
                getInstance().switchView(channel, menu);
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
            sm.tabBar.selectTab(1);
            sm.refresh();
            if (current != null && !current.equals(sm)) {
                getInstance().push(sm);
            }
            sm.nameInput.applyShape(new UiEvent(-1001, 0, 0, 0, 0, null, null), sm.nameInput.width, 0);
            sm.nameInput.insertText("/" + channel + ": ");
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void onUnitPosition(Packet packet) {
        try {
            // moving a unit may change the camera; restore it afterwards
            Sprite3 savedCamera = camera;
            Player p = findPlayerOrSelf(packet.input.input.readInt());
            if (p != null) {
                p.setPosition(packet.input.input.readShort(),
                        packet.input.input.readShort());
                // Only a real move clears the kind-9 carried item and the turn state.
                if (p.hasMoved()) {
                    if (p.carried != null && p.carried.getTemplate().category == 9) {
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
            Player p = findPlayerOrSelf(packet.input.input.readInt());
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
                    WorldObject ef = (WorldObject) k.behaviors.get(j);
                    if (ef.typeId == 112 ||
                            ef.typeId == 113) {
                        k.behaviors.remove(ef);
                    }
                }
            }
            Section g = currentGroup();
            if (g == null) return;
            // A negative phase marks the section itself as starting.
            if (actionPhase < 0) {
                Creature2 en = findCityObject(g.id);
                if (en != null) {
                    en.behaviors.addElement(new WorldObject(112, 0, 0, -1));
                }
                return;
            }
            // Inside the slot list, the current entry gets the start marker, but only when its id
            // is positive. Past the end, the section gets the end marker.
            if (actionPhase < g.entries.size()) {
                Location l = getCurrentEntry();
                if (l != null && l.id > 0) {
                    Creature2 en = findCityObject(l.id);
                    if (en != null) {
                        en.behaviors.addElement(new WorldObject(112, 0, 0, -1));
                    }
                }
            } else {
                Creature2 en = findCityObject(g.id);
                if (en == null) return;
                en.behaviors.addElement(new WorldObject(113, 0, 0, -1));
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
                            // The CharacterNames.nE effect shows only when the slot was empty before this
                            // update. Replacing an existing label does not show it.
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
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
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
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
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        lbl.x = packet.input.input.readByte();
                        lbl.kind = packet.input.input.readByte();
                        abilityE = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        // Types 3, 4 and 6–10 read through packet.input's own unsigned readers,
                        // not the raw stream used by the other types.
                        lbl.x = packet.input.readUnsignedByte();
                        lbl.kind = packet.input.readUnsignedByte();
                        abilityC = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        lbl.x = packet.input.readUnsignedByte();
                        lbl.kind = packet.input.readUnsignedByte();
                        abilityD = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
                        }
                        lbl = new Label2(baseId);
                        lbl.slot = baseId;
                        lbl.x = packet.input.readUnsignedByte();
                        lbl.kind = packet.input.readUnsignedByte();
                        bootSlot = lbl;
                        if (lbl.isVisible()) {
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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
                            FloatingText.addEffectAt(CharacterNames.nE, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14, -48128, -3089954);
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
                            FloatingText.addEffect(CharacterNames.hu, Player.getInstance(),
                                    Player.getInstance().posY + 20, 14);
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

    public final void mapInfoPacket(Packet packet) {
        try {
            if (!(current instanceof MapView)) {
                return;
            }
            MapView mapView = (MapView) current;
            try {
                short count = packet.input.readUnsignedByte();
                // This stores originX on the shared instance, not on the map view.
                getInstance().originX = packet.input.readUnsignedByte();
                mapView.currentIndex = packet.input.readUnsignedByte();
                Location[] locations = new Location[count];
                for (int i = 0; i < locations.length; i++) {
                    locations[i] = new Location();
                }
                short total = packet.input.readUnsignedByte();
                for (int i = 0; i < total; i++) {
                    // The index is read before the value because Java evaluates the array index
                    // before the right-hand side. An index outside 0..count-1 throws, which aborts
                    // the whole packet.
                    locations[packet.input.readUnsignedByte()].value = packet.input.readUnsignedByte();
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
            activeSlot.setOpen(false);
            // The old phase must be captured before it is overwritten by the read below.
            int previousPhase = this.actionPhase;
            // The stage id is a signed short, the phase a signed byte (so -1 is possible), and the
            // remaining time an unsigned short.
            this.actionType = packet.input.input.readShort();
            this.actionPhase = packet.input.input.readByte();
            keysCollected = packet.input.input.readUnsignedShort();
            rebuildGroups();
            // Popups and warnings fire only when the phase actually changes. A repeated status
            // packet for the same phase just refreshes the screens.
            if (previousPhase != this.actionPhase) {
                Section group;
                // A phase at or past the group's entry count means the stage is finished. With no
                // group, this falls through to the start and progress branches.
                if ((group = currentGroup()) != null && this.actionPhase >= group.entries.size()) {
                    Controller warning;
                    if (Game2.getInstance().currentScreen instanceof BattleScreen && !(warning = Controller.getInstance()).muted) {
                        warning.play(22);
                    }
                    FloatingText.addEffect(CharacterNames.stageClearedText, Player.getInstance(), Player.getInstance().height + 20, 14);
                    if (this.actionType == 3) {
                        Achievements.getInstance().setEnabled(false);
                        camera = null;
                    }
                } else if (this.actionPhase == 0) {
                    Controller warning;
                    if (Game2.getInstance().currentScreen instanceof BattleScreen && !(warning = Controller.getInstance()).muted) {
                        warning.play(21);
                    }
                    FloatingText.addEffectAt(CharacterNames.stageStartText, Player.getInstance(), Player.getInstance().height + 20, 14, -48128, -3089954);
                } else {
                    Controller warning;
                    if (Game2.getInstance().currentScreen instanceof BattleScreen && !(warning = Controller.getInstance()).muted) {
                        warning.play(9);
                    }
                    Player.getInstance().effects.addElement(new WorldObject(105, 0, 0, 2));
                }
            }
            if (current instanceof InventoryPanel) {
                ((InventoryPanel) current).refresh();
            }
            activeSlot.refresh();
            if (MainGame.getInstance().desktopLauncher != null) {
                Objects.requireNonNull(Game2.getInstance());
                if (this.actionType == 17 && this.actionPhase == -1) {
                    MainGame.getInstance();
                    new StringBuilder().append(Game2.getInstance().playerName);
                    Game2.getInstance();
                }
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    /**
     * The template of the current map (actionType2), from the game-data pack; a map the table lacks
     * gets a blank template (class 0, no weather).
     */
    public final FormInfo getClassInfo() {
        Game2 game = Game2.getInstance();
        if (actionType2 >= game.formInfos.length) {
            FormInfo[] infos = new FormInfo[actionType2 + 1];
            System.arraycopy(game.formInfos, 0, infos, 0, game.formInfos.length);
            game.formInfos = infos;
        }
        if (game.formInfos[actionType2] == null) {
            game.formInfos[actionType2] = new FormInfo();
        }
        return game.formInfos[actionType2];
    }

    /** The form a form is based on; a basic form is its own group. */
    public static int formGroup(int form) {
        FormInfo info = Game2.getInstance().formInfos[form];
        return info.isBasic() ? form : info.baseForm;
    }

    public final void queueAction(Action action) {
        queuedAction = action;
    }

    /**
     * Returns null when stageId is at or past the end of the group table. A negative stageId
     * throws, which is logged and also yields null.
     */
    public final Section currentGroup() {
        try {
            if (actionType >= Game2.getInstance().itemGroups.length) {
                return null;
            }
            return Game2.getInstance().itemGroups[getInstance().actionType];
        } catch (Exception e) {
            MathUtil.logError(e);
            return null;
        }
    }

    /**
     * Returns null when there is no group, the player is below the group's required level, or the
     * phase is outside 0..entries-1.
     */
    public final Location getCurrentEntry() {
        try {
            Section group;
            if ((group = currentGroup()) == null || Player.getInstance().getLevel() < group.requiredLevel || getInstance().actionPhase < 0 || getInstance().actionPhase >= group.entries.size()) {
                return null;
            }
            return (Location) group.entries.elementAt(getInstance().actionPhase);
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
            packet.flushIfConnected();
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void performAction(Action action, boolean ignoreEntry) {
        Player.getInstance().stopAction();
        Location entry = getInstance().getCurrentEntry();
        currentGroup();
        // When ignoreEntry is set, the entry checks are skipped and the action is stored directly.
        if (ignoreEntry) {
            entry = null;
        }
        // Entry kinds 22 and 60 refuse the action outright. Kind 10 only reports whether the form
        // matches. Past stage 14, kind 47 entries, and kind 0 or 51 entries whose monster template
        // has category 5, need feature 13 unlocked.
        if (entry != null) {
            if (entry.type == 22) {
                notifyMessage(CharacterNames.blockedEntryText, -2560);
                return;
            } else if (entry.type == 60) {
                notifyMessage(CharacterNames.lockedEntryText, -2560);
                return;
            } else if (entry.type == 10) {
                if (entry.form != actionType2) {
                    notifyMessage(CharacterNames.wrongFormText, -1);
                } else {
                    notifyMessage(CharacterNames.sameFormText, -1);
                }
            } else if (actionType > 14 && !GameConfig.getInstance().isFlagSet(13)
                    && (entry.type == 47 || (entry.type == 0 || entry.type == 51) && entry.targetId > 0 && Game2.getInstance().monsterTemplates[entry.targetId].element == 5)) {
                notifyMessage(CharacterNames.featureLockedText, -2560);
                return;
            } else {
                getInstance().pendingAction = action;
            }
        } else {
            getInstance().pendingAction = action;
        }
        // By this point pendingAction may already hold the action, so a busy player still has it
        // pending when the message is shown.
        if (!getInstance().isIdle()) {
            if (actionType == 14) {
                Achievements.getInstance().setEnabled(true);
                return;
            }
            notifyMessage(CharacterNames.busyText, -2560);
            return;
        }
        if (action.form == 67 && Player.getInstance().getLevel() < 15) {
            notifyMessage(MathUtil.format(CharacterNames.levelRequiredText, MathUtil.nameForLevel(15)), -1);
            return;
        }
        // If the action's form group differs from the current one, the player must first pass
        // through form 87. A transformed player has the action queued instead.
        if (action.form > 0 && formGroup(action.form) != formGroup(actionType2) && actionType2 != 87) {
            if (Player.getInstance().isTransformed()) {
                queueAction(action);
                return;
            }
            if (actionType2 != 87) {
                requestForm(87);
                return;
            }
        } else if (action.form > 0 && getInstance().actionType2 != action.form) {
            FormInfo info = Game2.getInstance().formInfos[action.form];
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
                if (actionType < 19 && getInstance().actionType2 != 57 && getInstance().actionType2 != 62 && getInstance().actionType2 != 66 && getInstance().actionType2 != 61
                        && (action.form == 57 || action.form == 62 || action.form == 66 || action.form == 61)) {
                    getInstance().pendingAction.kind = 42;
                    getInstance().pendingAction.form = 87;
                    if (getInstance().actionType2 != 86 && getInstance().actionType2 != 87) {
                        getInstance().queuedAction = getInstance().pendingAction;
                        getInstance();
                        requestForm(86);
                        return;
                    }
                } else {
                    // While in form 87, an element-bearing form is refused with a message naming
                    // its element.
                    if (getInstance().actionType2 == 87 && info.element != 0) {
                        notifyMessage(MathUtil.format(CharacterNames.formRequiredText, CharacterNames.elementRequirementTexts[info.element]) + " " + CharacterNames.elementNames[info.element], -2560);
                        return;
                    }
                    if (info.baseForm == 56 && getInstance().getClassInfo().element != 0) {
                        requestForm(86);
                        return;
                    }
                    if (getInstance().actionType2 == 56 && info.element != 0) {
                        notifyMessage(CharacterNames.switchFormText + " " + CharacterNames.elementNames[info.element], -2560);
                        return;
                    }
                    // A change of element to none goes through form 86. A change to another
                    // element only shows a message unless the base form is 56.
                    if (info.element != getInstance().getClassInfo().element) {
                        if (info.element == 0) {
                            requestForm(86);
                            return;
                        }
                        if (info.baseForm != 56) {
                            notifyMessage(CharacterNames.switchFormText + " " + CharacterNames.elementNames[info.element], -2560);
                        }
                    }
                }
            }
        }
    }

    // Sends the form change through the first inventory item with template 168
    public static void requestForm(int form) {
        for (int i = 0; i < Player.getInstance().inventory.length; i++) {
            Item3 item;
            if ((item = Player.getInstance().inventory[i]) != null && item.id == 168) {
                try {
                    Packet packet;
                    (packet = new Packet((byte) -25)).writeShort(item.slot);
                    // Forms 56, 67, 86 and 87 map to selector bytes 2, 1, 0 and 3. Any other form
                    // writes no selector, so only the trailing 0 follows the slot.
                    switch (form) {
                        case 56:
                            packet.writeValue(2);
                            break;
                        case 67:
                            packet.writeValue(1);
                            break;
                        case 86:
                            packet.writeValue(0);
                            break;
                        case 87:
                            packet.writeValue(3);
                            break;
                        default:
                            break;
                    }
                    packet.writeValue(0);
                    packet.flushIfConnected();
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
            RequestDialog dialog = new RequestDialog(this, packet.input.input.readInt(), packet.readString(), packet.input.input.readByte());
            try {
                (player = findPlayerOrSelf(packet.input.input.readInt())).rank = packet.input.input.readShort();
            } catch (Exception e) {}
            // If the second player lookup throws, player still holds the local player from the
            // first line. The dialog then opens anyway, and the rank is simply not applied.
            if (player.isLocal()) {
                push(dialog);
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void effectPacket(Packet packet) {
        try {
            int playerId = packet.input.input.readInt();
            short effectType;
            if ((effectType = packet.input.input.readShort()) == 440) {
                try {
                    if (current instanceof EventScreen) {
                        ((EventScreen) current).endEvent();
                    }
                    // This walks backwards so that removing an element does not shift an unvisited
                    // one into the current index.
                    for (int i = effects.size() - 1; i >= 0; i--) {
                        WorldObject effect = (WorldObject) effects.get(i);
                        if (effect.typeId == 441 || effect.typeId == 449 || effect.typeId == 450 || effect.typeId == 478 || effect.typeId == 479) {
                            effects.remove(effect);
                        }
                    }
                    for (int i = doors.size() - 1; i >= 0; i--) {
                        SkillProjectile buff;
                        if ((buff = (SkillProjectile) doors.get(i)).isShooter()) {
                            doors.remove(buff);
                        }
                    }
                } catch (Exception e) {}
                // A negative player id ends the event with no follow-up and clears the timer. Any
                // other id starts a 180000 ms window, e.g. now + 3 minutes.
                if (playerId < 0) {
                    elapsedMillis = 0L;
                    return;
                }
                elapsedMillis = System.currentTimeMillis() + 180000L;
                findPlayer(playerId);
                return;
            }
            Player player;
            if ((player = findPlayer(playerId)) != null) {
                WorldObject effect;
                if (effectType == 447) {
                    // Only type 447 is placed at the player's position. Every other effect is
                    // created at 0, 0.
                    effect = new WorldObject(effectType, player.getX(), player.getY());
                } else {
                    effect = new WorldObject(effectType, 0, 0);
                }
                player.effects.addElement(effect);
                // A type 142 effect on the local player also records the time of the last hit.
                if (player.isLocal() && effect.typeId == 142) {
                    lastCombat = MathUtil.now();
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
            WorldObject effect = new WorldObject(packet.input.input.readShort(), packet.input.input.readShort(), packet.input.input.readShort(), packet.input.input.readByte());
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
            Creature2 creature = (Creature2) cityList.elementAt(packet.input.input.readShort());
            byte state = packet.input.input.readByte();
            // Leaving state 9 for state 0 puts the creature back on its base height before the new
            // state is applied.
            if (creature.mode == 9 && state == 0) {
                creature.y = creature.baseY;
            }
            creature.mode = state;
            creature.updatePosition();
            // A creature entering state 6 stops being the current target.
            if (creature.mode == 6 && getInstance().camera != null && getInstance().camera.equals(creature)) {
                getInstance().camera = null;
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
            (monster = new Monster(0)).load(packet);
            // The position read from the packet is applied through setPosition rather than left as
            // raw fields.
            monster.setPosition(monster.x, monster.y);
            monster.state = 3;
            monster.dirty = true;
            // Template 236 always gets size 60, whatever the packet said.
            if (monster.typeId == 236) {
                monster.groupId = 60;
            }
            cards.addElement(monster);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void removeMonsterPacket(Packet packet) {
        try {
            short monsterId = packet.input.input.readShort();
            for (int i = 0; i < cards.size(); i++) {
                if (((Monster) cards.elementAt(i)).id == monsterId) {
                    cards.remove(i);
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
            if ((monster = findCard(packet.input.input.readShort())) != null) {
                // A monster being moved is kept at 1 hp or more, so one at zero hp is not left at
                // zero while in state 2.
                if (monster.hp <= 0) {
                    monster.hp = 1;
                }
                monster.state = 2;
                monster.targetX = packet.input.input.readShort();
                monster.targetY = packet.input.input.readShort();
                ShortPoint point;
                // The target is snapped to the nearest point when one exists. Otherwise the raw
                // coordinates are kept.
                if ((point = Player.findBlockAt((int) monster.targetX, (int) monster.targetY)) != null) {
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
            (monster = findCard(packet.input.input.readShort())).state = packet.input.input.readByte();
            monster.setPosition(packet.input.input.readShort(), packet.input.input.readShort());
            monster.dirty = true;
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void wheelPacket(Packet packet) {
        try {
            if (!(current instanceof WheelScreen)) {
                return;
            }
            WheelScreen wheel;
            (wheel = (WheelScreen) current).spinCount = packet.input.input.readByte();
            wheel.pendingLevel = wheel.shownLevel = packet.input.input.readByte();
            wheel.pendingCount = wheel.shownCount = packet.input.input.readByte();
            wheel.pendingLevelValue = wheel.level = packet.input.input.readByte();
            // The wheel angle is set only when status is 1. Mode, slot, reward and status are
            // copied to their shown fields regardless.
            if (wheel.pendingLevelValue != 1) {
                return;
            }
            wheel.stopAt(wheel.pendingLevel);
            // Wheel angle for the resulting slot
            switch (wheel.pendingLevel) {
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
            findCard(packet.input.input.readByte()).state = 4;
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void DMEntryPacket(Packet packet) {
        try {
            Monster monster = findCard(packet.input.input.readShort());
            String text = packet.input.readString();
            monster.nameplate = new FloatingLabel(text);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void DMFlagPacket(Packet packet) {
        try {
            short index = packet.input.input.readShort();
            Creature2 creature = (Creature2) cityList.elementAt(index);
            String text = packet.input.readString();
            creature.target = new FloatingLabel(text);
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void assaultPacket(Packet packet) {
        try {
            int ownerId = packet.input.input.readInt();
            short hitId = packet.input.input.readShort();
            short type = packet.input.input.readShort();
            // Only the first ground item with this id is updated and dropped from activeStack, so it
            // can be asked for again.
            for (int i = 0; i < actors.size(); i++) {
                Projectile hit;
                if ((hit = (Projectile) actors.elementAt(i)).id == hitId) {
                    hit.power = ownerId;
                    hit.owner.id = type;
                    activeStack.remove(hit);
                    break;
                }
            }
            // Type 224 resets lockTimer to its initial 1000 and closes a RequestDialog on top of
            // the stack. An empty stack throws and is logged.
            if (type == 224) {
                holdDelay = 1000;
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
            if ((player = findPlayer(packet.input.input.readInt())) != null) {
                byte previousTeam = player.team;
                player.team = packet.input.input.readByte();
                // Teams are refreshed only when the local player's team actually changes.
                if (player.isLocal() && player.team != previousTeam) {
                    Game2.refresh();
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
            if (current instanceof Board) {
                ((Board) current).refreshPanels();
            }
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

    public final void infoDialogPacket(Packet packet) {
        try {
            push(new BattleReportScreen(this, packet));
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
            boolean hasMore = packet.input.input.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readUnsignedByte()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = packet.input.input.readByte();
                entries[i].name = packet.input.readString();
                entries[i].createdTime = packet.input.input.readLong();
                entries[i].points = packet.input.input.readLong();
                entries[i].grade = packet.input.input.readByte();
                entries[i].note = packet.input.readString();
            }
            if (current instanceof RankListScreen) {
                RankListScreen listScreen;
                (listScreen = (RankListScreen) current).hasMore = hasMore;
                listScreen.entries = entries;
                listScreen.refresh();
                return;
            }
            if (!(current instanceof RankPanel)) {
                if (current instanceof RankDialog) {
                    RankDialog dialog;
                    (dialog = (RankDialog) current).entries = entries;
                    dialog.refresh();
                }
                return;
            }
            RankPanel panel;
            (panel = (RankPanel) current).entries = entries;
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
            packet.input.input.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readUnsignedByte()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = packet.input.input.readByte();
                entries[i].name = packet.input.readString();
                entries[i].createdTime = packet.input.input.readLong();
                entries[i].points = packet.input.input.readLong();
                entries[i].grade = packet.input.input.readByte();
                entries[i].note = packet.input.readString();
            }
            RankDialog dialog;
            (dialog = new RankDialog(this)).entries = entries;
            dialog.refresh();
            push(dialog);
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
            packet.input.input.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readUnsignedByte()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = packet.input.input.readByte();
                entries[i].name = packet.input.readString();
                entries[i].createdTime = packet.input.input.readLong();
                entries[i].points = packet.input.input.readLong();
                entries[i].grade = packet.input.input.readByte();
                entries[i].note = packet.input.readString();
            }
            RankHistoryDialog dialog;
            (dialog = new RankHistoryDialog(this)).entries = entries;
            dialog.refresh();
            push(dialog);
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
            if (!(current instanceof RankListScreen)) {
                if (current instanceof RecordListScreen) {
                    RecordListScreen guildScreen = (RecordListScreen) current;
                    packet.input.input.readBoolean();
                    RankEntry[] entries = new RankEntry[packet.input.readUnsignedByte()];
                    for (int i = 0; i < entries.length; i++) {
                        entries[i] = new RankEntry();
                        entries[i].rank = i + 1;
                        entries[i].name = packet.input.readString();
                        entries[i].score = packet.input.input.readInt();
                        entries[i].percentText = packet.input.input.readInt() + "%";
                        entries[i].points = packet.input.input.readInt();
                        entries[i].grade = packet.input.input.readInt();
                        entries[i].note = packet.input.readString();
                    }
                    guildScreen.records = entries;
                    guildScreen.refreshRecords();
                }
                return;
            }
            RankListScreen listScreen;
            (listScreen = (RankListScreen) current).hasMore = packet.input.input.readBoolean();
            RankEntry[] entries = new RankEntry[packet.input.readUnsignedByte()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new RankEntry();
                entries[i].rank = i + 1;
                entries[i].name = packet.input.readString();
                entries[i].score = packet.input.input.readInt();
                entries[i].percentText = packet.input.input.readInt() + "%";
                entries[i].points = packet.input.input.readInt();
                entries[i].grade = packet.input.input.readInt();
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

    /** The inventory slot that a code-30000 item menu acts on. */
    public final int getSelectedCost() {
        return selectedIndex;
    }

    public final void itemMessagePacket(Packet packet) {
        try {
            // The slot is looked up before the screen check, so a bad slot index aborts the
            // handler silently even when no detail screen is open.
            Item3 item = Player.getInstance().inventory[selectedIndex = packet.input.input.readShort()];
            if (!(current instanceof InventoryPanel)) {
                if (current instanceof BattleScreen) {
                    // The text is split on ";" into separate dialog lines.
                    String[] lines = MathUtil.split(packet.input.readString(), ";");
                    push(new OptionMenu(this, "", lines, 30000));
                }
                return;
            }
            ((InventoryPanel) current).showItemMenu(item, packet.input.readString());
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static void itemsPacket(Packet packet) {
        try {
            short count = packet.input.input.readShort();
            for (int i = 0; i < count; i++) {
                Item3 item;
                (item = new Item3()).readFrom(packet);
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
            packet.writeValue(value);
            packet.flushIfConnected();
            return;
        } catch (Exception e) {
            MathUtil.logError(e);
            return;
        }
    }

	/**
	 * Zones are tried in list order, and the first non-null target wins; null means no zone
	 * matched.
	 */
	private ShortPoint findZoneTarget(Player player, ShortPoint point)
	{
		for(int i1 = 0; i1 < map.shapes.size(); i1++)
		{
			ShortPoint target;
			if((target = ((Polygon)map.shapes.get(i1)).findIntersection(player, point)) != null)
			{
				return target;
			}
		}
		return null;
	}

	private boolean isNearZone(Sprite3 entity)
	{
		// Offline always reports false, before the entity is even looked at.
		if(!getInstance().isOnline())
		{
			return false;
		}
		if(entity == null)
		{
			return false;
		}
		if(entity instanceof Player)
		{
			return false;
		}
		ShortPoint point;
		(point = new ShortPoint()).set(entity.x, entity.y - 2);
		if(findZoneTarget(Player.getInstance(), point) != null)
		{
			return true;
		}
		return false;
	}

	public final boolean isOnline()
	{
		try
		{
			// Any exception from getting or querying the connection counts as offline.
			return Channel.getInstance().isConnected();
		}
		catch(Exception e1)
		{
			return false;
		}
	}

	public final void onPlayerInfo(Packet message)
	{
		try
		{
			Player player = findPlayer(message.input.input.readInt());
			// The size must be taken before readInfo, because the comparison after it needs the
			// old length.
			int oldCount = 0;
			if(player.isLocal() && current instanceof EquipDialog)
			{
				oldCount = player.buffs.length;
			}
			player.readInfo(message);
			// Read after readInfo to match the field order in the message. A wire value of 0
			// becomes grade 1, and 127 wraps to -128 in the byte cast.
			player.classId = (byte)(message.input.input.readByte() + 1);
			// the equipment dialog only needs a refresh when the list size changed
			if(player.isLocal() && current instanceof EquipDialog && oldCount != player.buffs.length)
			{
				((EquipDialog)current).refreshItems();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onPointsUpdate(Packet message)
	{
		try
		{
			actionCount = message.input.input.readInt();
			Player.getInstance().tier = message.input.input.readByte();
			Achievements.reload();
			refresh();
		}
		catch(Exception e1)
		{
		}
	}

	public static void onCellUnlocked(Packet message)
	{
		try
		{
			Scene current;
			if((current = getInstance().current) instanceof BonusScreen)
			{
				// The cell id is read only while a grid dialog is open; otherwise the payload is
				// left unread.
				short cellId = message.input.input.readShort();
				BonusScreen grid = (BonusScreen)current;
				for(int i2 = 0; i2 < grid.records.length; i2++)
				{
					for(int i3 = 0; i3 < grid.records[i2].length; i3++)
					{
						for(int i4 = 0; i4 < grid.records[i2][i3].length; i4++)
						{
							if(grid.records[i2][i3][i4].id == cellId)
							{
								grid.records[i2][i3][i4].status = 2;
								grid.refreshAvailability();
								// Stops at the first matching cell, so a duplicate id further on
								// keeps its old state.
								return;
							}
						}
					}
				}
			}
		}
		catch(Exception e1)
		{
			MathUtil.logError(e1);
		}
	}

	public static void onGridData(Packet message)
	{
		try
		{
			Scene current;
			if((current = getInstance().current) instanceof BonusScreen)
			{
				((BonusScreen)current).loadState(message);
			}
		}
		catch(Exception e1)
		{
			MathUtil.logError(e1);
		}
	}

	public static void onGridSelection(Packet message)
	{
		try
		{
			Scene current;
			if((current = getInstance().current) instanceof BonusScreen)
			{
				BonusScreen grid = (BonusScreen)current;
				// A partial read still reaches refresh, with the fields read before the failure
				// already updated.
				try
				{
					grid.coins = message.input.input.readShort();
					grid.selectedSlice = message.input.input.readByte();
					grid.pendingBonus = message.input.input.readInt();
				}
				catch(Exception e1)
				{
				}
				grid.refreshAvailability();
			}
		}
		catch(Exception e1)
		{
			MathUtil.logError(e1);
		}
	}

	public final void onFlagUpdate(Packet message)
	{
		try
		{
			allowed = message.input.input.readBoolean();
		}
		catch(Exception e1)
		{
			MathUtil.logError(e1);
		}
	}

	public static void sendPlatformPing()
	{
		try
		{
			if(Gdx.app.getType() != Application.ApplicationType.Android)
			{
				return;
			}
			Packet.createTypeC((byte)-115).flushIfConnected();
		}
		catch(Exception e1)
		{
			MathUtil.logError(e1);
		}
	}

	public static void remapKey(KeyInput key)
	{
		switch(key.code)
		{
		// Codes not listed leave mappedCode unchanged. The break for 40 ends the method just as
		// the returns do.
		case 21:
		case 22:
		case 28:
		case 49:
		case 50:
		case 51:
		case 52:
		case 92:
			key.mappedCode = 86;
			return;
		case 40:
			key.mappedCode = 87;
			break;
		case 59:
			key.mappedCode = 56;
			return;
		case 102:
			key.mappedCode = 67;
			return;
		default:
			break;
		}
	}

	public final void onToggleResult(Packet message)
	{
		try
		{
			Scene current;
			if((current = this.current) instanceof CountdownDialog)
			{
				((CountdownDialog)current).close();
				// Re-read after dismissing, so the toggle check applies to whatever dialog is
				// current now.
				current = this.current;
			}
			if(current instanceof ToggleDialog)
			{
				((ToggleDialog)current).enabled = message.input.input.readBoolean();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onCraftResult(Packet message)
	{
		try
		{
			byte count = message.input.input.readByte();
			Item3 item = null;
			// Entry 0 carries the new item. Every later entry only names a slot to empty. A count
			// of zero or less leaves item null, so the dialog's result slot is cleared.
			for(int i1 = 0; i1 < count; i1++)
			{
				byte location = message.input.input.readByte();
				if(i1 != 0)
				{
					if(location == 2)
					{
						Player.getInstance().equipment[message.input.input.readShort()] = null;
					}
					else if(location == 3)
					{
						Player.getInstance().altSlotItems[message.input.input.readShort()] = null;
					}
					else
					{
						Player.getInstance().inventory[message.input.input.readShort()] = null;
					}
				}
				else
				{
					(item = new Item3()).readFrom(message);
					item.category = location;
					// Equipment (2) and accessory (3) items are stored by their template type, not
					// by the slot from the message.
					if(location == 2 || location == 3)
					{
						item.slot = item.getTemplate().slot;
					}
					Player.getInstance().slotsOf(item.category)[item.slot] = item;
				}
			}
			if(current instanceof CraftDialog)
			{
				CraftDialog craft;
				(craft = (CraftDialog)current).finished = true;
				craft.progress[0] = 50;
				craft.effect = new WorldObject(114, 0, 0);
				for(int i1 = 0; i1 < craft.materials.length; i1++)
				{
					craft.materials[i1] = null;
				}
				for(int i1 = 0; i1 < craft.results.length; i1++)
				{
					craft.results[i1] = null;
				}
				craft.results[0] = item;
				craft.resultItem = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onDisassembleResult(Packet message)
	{
		try
		{
			byte location;
			if((location = message.input.input.readByte()) == 2)
			{
				Player.getInstance().equipment[message.input.input.readShort()] = null;
			}
			else if(location == 3)
			{
				Player.getInstance().altSlotItems[message.input.input.readShort()] = null;
			}
			else
			{
				Player.getInstance().inventory[message.input.input.readShort()] = null;
			}
			Item3 item;
			(item = new Item3()).readFrom(message);
			// The returned item goes into no inventory slot and only appears in the dialog; its
			// location is not set.
			item.slot = -1;
			if(current instanceof ItemTradeScreen)
			{
				ItemTradeScreen disassemble;
				(disassemble = (ItemTradeScreen)current).locked = true;
				disassemble.effect = new WorldObject(114, 0, 0);
				for(int i1 = 0; i1 < disassemble.buySlots.length; i1++)
				{
					disassemble.buySlots[i1] = null;
				}
				for(int i1 = 0; i1 < disassemble.sellSlots.length; i1++)
				{
					disassemble.sellSlots[i1] = null;
				}
				disassemble.cachedSlots = null;
				disassemble.sellSlots[0] = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onUpgradeResult(Packet message)
	{
		try
		{
			byte location = message.input.input.readByte();
			short slot = message.input.input.readShort();
			Item3 item;
			(item = new Item3()).readFrom(message);
			item.category = location;
			// Item and gold are both read before any slot is written, so a failed read leaves the
			// inventory untouched.
			Player.getInstance().gold = message.input.input.readInt();
			if(location == 2)
			{
				// The slot index comes from the message, while item.slot then takes the template
				// type; the two can differ.
				Player.getInstance().equipment[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else if(location == 3)
			{
				Player.getInstance().altSlotItems[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else
			{
				Player.getInstance().inventory[slot] = item;
			}
			Scene current;
			if((current = this.current) instanceof ItemUpgradePanel)
			{
				ItemUpgradePanel upgrade;
				(upgrade = (ItemUpgradePanel)current).effect = new WorldObject(114, 0, 0);
				for(int i1 = 0; i1 < upgrade.pending.length; i1++)
				{
					upgrade.pending[i1] = null;
				}
				upgrade.inputs[0] = item;
				upgrade.finished = true;
				upgrade.update();
			}
			if(!(current instanceof EquipDialog))
			{
				return;
			}
			EquipDialog equip = (EquipDialog)current;
			// Only equipment (2) and accessory (3) upgrades get an equip-dialog effect, each at
			// its own position.
			if(location != 2)
			{
				if(location == 3)
				{
					equip.effect = new WorldObject(114, 118, 107);
				}
				return;
			}
			equip.effect = new WorldObject(114, 32, 107);
		}
		catch(Exception e1)
		{
		}
	}

	public final void onEnchantResult(Packet message)
	{
		try
		{
			byte location = message.input.input.readByte();
			short slot = message.input.input.readShort();
			Item3 item;
			(item = new Item3()).readFrom(message);
			item.category = location;
			// Read before the inventory changes, for the same reason as in onUpgradeResult.
			boolean success = message.input.input.readBoolean();
			if(location == 2)
			{
				Player.getInstance().equipment[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else if(location == 3)
			{
				Player.getInstance().altSlotItems[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else
			{
				Player.getInstance().inventory[slot] = item;
			}
			if(current instanceof RecruitScreen)
			{
				RecruitScreen enchant;
				(enchant = (RecruitScreen)current).effect = new WorldObject(114, 0, 0);
				for(int i1 = 0; i1 < enchant.pendingItems.length; i1++)
				{
					enchant.pendingItems[i1] = null;
				}
				enchant.selected = item;
				enchant.pending = true;
				enchant.active = success;
				enchant.cooldowns[2] = 50;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onRefineResult(Packet message)
	{
		try
		{
			byte location = message.input.input.readByte();
			short slot = message.input.input.readShort();
			Item3 item;
			(item = new Item3()).readFrom(message);
			item.category = location;
			if(location == 2)
			{
				Player.getInstance().equipment[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else if(location == 3)
			{
				Player.getInstance().altSlotItems[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else
			{
				Player.getInstance().inventory[slot] = item;
			}
			if(current instanceof RentScreen)
			{
				RentScreen refine;
				(refine = (RentScreen)current).effect = new WorldObject(114, 0, 0);
				for(int i1 = 0; i1 < refine.pendingItems.length; i1++)
				{
					refine.pendingItems[i1] = null;
				}
				refine.rentedItem = item;
				refine.paid = true;
			}
		}
		catch(Exception e1)
		{
		}
	}

	/**
	 * Consumes one byte and one item so that the payload is read through, and discards them.
	 */
	public static void skipItemPacket(Packet message)
	{
		try
		{
			message.input.input.readByte();
			new Item3(0).readFrom(message);
		}
		catch(Exception e1)
		{
		}
	}

	public static void onOfferSelected(Packet message)
	{
		try
		{
			Scene current;
			if((current = Game2.getInstance().currentScreen.current) instanceof ExchangeDialog)
			{
				ExchangeDialog exchange = (ExchangeDialog)current;
				// The dialog stays waiting, with the button disabled, unless an offer matches both
				// id and price. A read failure leaves it in that state too.
				exchange.waiting = true;
				exchange.confirmed = false;
				exchange.locked = false;
				exchange.button.setSelectable(true);
				short itemId = message.input.input.readShort();
				int price = message.input.input.readInt();
				byte resultType = message.input.input.readByte();
				exchange.resultType = resultType;
				for(int i1 = 0; i1 < exchange.offers.length; i1++)
				{
					if(exchange.offers[i1].itemId == itemId && exchange.offers[i1].price == price)
					{
						exchange.waiting = false;
						exchange.selectedOffer = exchange.offers[i1];
						return;
					}
				}
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onRepairResult(Packet message)
	{
		try
		{
			byte location = message.input.input.readByte();
			short slot = message.input.input.readShort();
			Item3 item;
			(item = new Item3()).readFrom(message);
			item.category = location;
			if(location == 2)
			{
				Player.getInstance().equipment[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else if(location == 3)
			{
				Player.getInstance().altSlotItems[slot] = item;
				item.slot = item.getTemplate().slot;
			}
			else
			{
				Player.getInstance().inventory[slot] = item;
			}
			if(current instanceof RentScreen)
			{
				RentScreen repair;
				(repair = (RentScreen)current).effect = new WorldObject(114, 0, 0);
				for(int i1 = 0; i1 < repair.items.length; i1++)
				{
					repair.items[i1] = null;
				}
				repair.rentedItem = item;
				repair.paid = true;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onFuseResult(Packet message)
	{
		try
		{
			byte count = message.input.input.readByte();
			for(int i1 = 0; i1 < count; i1++)
			{
				Player.getInstance().inventory[message.input.input.readShort()] = null;
			}
			byte resultCode = message.input.input.readByte();
			Item3 item;
			(item = new Item3()).readFrom(message);
			// The bag slot comes from the item's own data, not from a separate field.
			Player.getInstance().inventory[item.slot] = item;
			if(current instanceof BulkCraftWindow)
			{
				BulkCraftWindow fuse;
				(fuse = (BulkCraftWindow)current).effect = new WorldObject(114, 0, 0, 1);
				for(int i1 = 0; i1 < fuse.pendingItems.length; i1++)
				{
					fuse.pendingItems[i1] = null;
				}
				fuse.selectedIndex = resultCode;
				fuse.selectedItem = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onMixResult(Packet message)
	{
		try
		{
			byte count = message.input.input.readByte();
			for(int i1 = 0; i1 < count; i1++)
			{
				Player.getInstance().inventory[message.input.input.readShort()] = null;
			}
			Item3 item;
			(item = new Item3()).readFrom(message);
			Player.getInstance().inventory[item.slot] = item;
			if(current instanceof SquadScreen)
			{
				SquadScreen mix;
				(mix = (SquadScreen)current).effect = new WorldObject(114, 0, 0, 1);
				for(int i1 = 0; i1 < mix.pendingItems.length; i1++)
				{
					mix.pendingItems[i1] = null;
				}
				mix.selectedIndex = 0;
				mix.selected = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onTransferResult(Packet message)
	{
		try
		{
			boolean success = message.input.input.readBoolean();
			Player.getInstance().balance = message.input.input.readInt();
			byte count = message.input.input.readByte();
			for(int i1 = 0; i1 < count; i1++)
			{
				Player.getInstance().inventory[message.input.input.readShort()] = null;
			}
			Item3 item;
			(item = new Item3()).readFrom(message);
			item.category = message.input.input.readByte();
			if(item.category == 2 || item.category == 3)
			{
				item.slot = item.getTemplate().slot;
			}
			Player.getInstance().slotsOf(item.category)[item.slot] = item;
			if(current instanceof ItemCombinePanel)
			{
				ItemCombinePanel transfer;
				(transfer = (ItemCombinePanel)current).effect = new WorldObject(114, 0, 0, 1);
				for(int i1 = 0; i1 < transfer.pendingItems.length; i1++)
				{
					transfer.pendingItems[i1] = null;
				}
				for(int i1 = 0; i1 < transfer.reserveItems.length; i1++)
				{
					transfer.reserveItems[i1] = null;
				}
				// 1 marks success and 2 failure. The new item is shown in result slot 1, not slot
				// 0.
				if(success)
				{
					transfer.state = 1;
				}
				else
				{
					transfer.state = 2;
				}
				transfer.reserveItems[1] = item;
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onItemList(Packet message)
	{
		try
		{
			// A negative count throws here and is swallowed, so the dialog is left as it was.
			Item3[] items = new Item3[message.input.input.readByte()];
			for(int i1 = 0; i1 < items.length; i1++)
			{
				items[i1] = new Item3();
				items[i1].readFrom(message);
			}
			if(current instanceof ItemTradeScreen)
			{
				ItemTradeScreen disassemble;
				(disassemble = (ItemTradeScreen)current).cachedSlots = items;
				Vector names = new Vector<>();
				try
				{
					// Listing starts at index 1, so candidates[0] is never offered. Labels use the
					// array index, for example "1. name" for candidates[1]. If a lookup fails, the
					// names gathered so far are kept.
					for(int i1 = 1; i1 < disassemble.cachedSlots.length; i1++)
					{
						names.add(i1 + ". " + disassemble.cachedSlots[i1].getTemplate().label);
					}
				}
				catch(Exception e1)
				{
				}
				String[] options;
				(options = new String[names.size() + 1])[0] = CharacterNames.listHeader;
				for(int i1 = 0; i1 < names.size(); i1++)
				{
					options[i1 + 1] = (String)names.get(i1);
				}
				// at most eight rows are shown at once
				int rows;
				if((rows = options.length) > 8)
				{
					rows = 8;
				}
				ChoiceList choices = new ChoiceList(1004, options);
				disassemble.tabBar2.setModel(choices, rows);
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onCraftPreview(Packet message)
	{
		try
		{
			Item3 item;
			(item = new Item3()).readFrom(message);
			int price = message.input.input.readInt();
			if(current instanceof CraftDialog)
			{
				CraftDialog craft = (CraftDialog)current;
				craft.price = price;
				craft.results[0] = item;
				craft.resultItem = item.copy();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onUpgradePreview(Packet message)
	{
		try
		{
			Item3 item;
			(item = new Item3()).readFrom(message);
			if(current instanceof ItemUpgradePanel)
			{
				ItemUpgradePanel upgrade;
				(upgrade = (ItemUpgradePanel)current).inputs[1] = item.copy();
				// The preview popup anchors at the result cell, which the handle reads as hovered.
				upgrade.slots9[1].hoverIndex = 0;
				upgrade.selected2 = Widget.addSlotFromCell(upgrade.slots9[1].newHandle(1002, upgrade), upgrade, upgrade.inputs[1]);
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void onRemoteMessage(Packet message)
	{
		try
		{
			if(!Game2.getInstance().hidden)
			{
				int senderId = message.input.input.readInt();
				boolean flag = message.input.input.readBoolean();
				// options 23, 24 and 8 block the message depending on its kind and sender
				if((!flag || !GameConfig.getInstance().isFlagSet(23)) && (flag || !GameConfig.getInstance().isFlagSet(24))
						&& (senderId != Player.getInstance().id || !GameConfig.getInstance().isFlagSet(8)))
				{
					String text = message.input.readString();
					// Handled on its own thread, so this handler returns without waiting for it.
					new Thread(new MessageTask(this, text)).start();
				}
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void setViewMode(int mode)
	{
		try
		{
			if(activeSlot != null && cursor2 != null)
			{
				rewardExp = mode;
				GameConfig.getInstance().setValue(13, mode);
				// Both panels are detached and hidden first, so only the panel for the new mode
				// ends up attached.
				buttonB.removeChild(activeSlot);
				removeChild(activeSlot);
				buttonB.removeChild(cursor2);
				removeChild(cursor2);
				actorHead.selected = false;
				ammoIndicator.selected = false;
				switch(mode)
				{
				// Modes 0 and 1 share the main panel. Any other value still gets saved but leaves
				// both panels hidden and both tabs unselected.
				case 0:
				case 1:
					addChild(activeSlot);
					buttonB.insertChild(activeSlot);
					ammoIndicator.selected = true;
					break;
				case 2:
					addChild(cursor2);
					buttonB.insertChild(cursor2);
					actorHead.selected = true;
					break;
				default:
					break;
				}
				activeSlot.refresh();
				Game2.refresh();
			}
		}
		catch(Exception e1)
		{
		}
	}

	public final void refresh()
	{
		buildPanels();
		Game2.refresh();
	}

	public static void announceItem(int count, Item3 item)
	{
		// Ids 269 to 273 are never announced. Id 826 and ids 792 to 798 are announced without a
		// count. All other items are announced only when the count is positive.
		if(item.id < 269 || item.id > 273)
		{
			if(item.id == 826)
			{
				Channels.post(9, CharacterNames.noticeTitle, CharacterNames.receivedPrefix + " " + item.getTemplate().label);
				Game2.getInstance().currentScreen.notifyMessage(CharacterNames.receivedPrefix + " " + item.getTemplate().label, -1);
				return;
			}
			if(item.id >= 792 && item.id <= 798)
			{
				Channels.post(9, CharacterNames.noticeTitle, CharacterNames.receivedPrefix + " " + CharacterNames.bonusLabel + " " + item.getTemplate().label);
				Game2.getInstance().currentScreen.notifyMessage(CharacterNames.receivedPrefix + " " + CharacterNames.bonusLabel + " " + item.getTemplate().label, -1);
				return;
			}
			if(count > 0)
			{
				Channels.post(9, CharacterNames.noticeTitle, CharacterNames.receivedPrefix + " " + MathUtil.formatNumber(count) + " " + item.getTemplate().label);
				Game2.getInstance().currentScreen.notifyMessage(CharacterNames.receivedPrefix + " " + MathUtil.formatNumber(count) + " " + item.getTemplate().label, -1);
			}
		}
	}

	private static void dropWeakItems()
	{
		int minOptions;
		// A minimum of zero or less turns the filter off.
		if((minOptions = Achievements.getInstance().getMinOptions()) <= 0)
		{
			return;
		}
		// Walks from the last bag slot to the first.
		for(int i1 = Player.getInstance().inventory.length - 1; i1 >= 0; i1--)
		{
			Item3 item;
			if((item = Player.getInstance().inventory[i1]) != null && item.id >= 0 && item.getTemplate() != null)
			{
				switch(item.getTemplate().slot)
				{
				case 2:
				case 4:
				case 6:
				case 8:
					// Options are counted by ';' splits, so "a;b;c" counts 3 and is kept when the
					// minimum is 3 or less. Trailing empty parts are dropped by split.
					if(item.name.split(";").length < minOptions)
					{
						sendItem(item);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	private boolean tryAutoMerge(int maxId)
	{
		if(Achievements.getInstance().getAutoMerge() == 0)
		{
			return false;
		}
		Vector candidates = new Vector<>();
		for(int i2 = 0; i2 < Player.getInstance().inventory.length; i2++)
		{
			if(Player.getInstance().inventory[i2] != null && Player.getInstance().inventory[i2].isMergeable() && Player.getInstance().inventory[i2].id <= maxId)
			{
				candidates.add(Player.getInstance().inventory[i2]);
			}
		}
		Collections.sort(candidates, Item3.VALUE_ORDER);
		// At most the first 16 items in VALUE_ORDER are considered.
		int limit = candidates.size() > 16 ? 16 : candidates.size();
		int total = 0;
		Vector selected = new Vector<>();
		for(int i4 = 0; i4 < limit; i4++)
		{
			Item3 item = (Item3)candidates.get(i4);
			selected.add(item);
			// enough value collected to reach the next item
			if((float)((total = (int)(total + Game2.getInstance().itemValues[item.id])) * 100 / Game2.getInstance().itemValues[maxId + 1]) >= maxLogSize)
			{
				// If the target needs a higher level, preference 7 is set to -1 and saved, and no
				// request is sent.
				if(Game2.getInstance().itemLevels[maxId + 1] > Player.getInstance().level)
				{
					Achievements prefs = Achievements.getInstance();
					prefs.settings[7] = -1;
					prefs.save();
					Game2.getInstance().currentScreen.notifyMessage(CharacterNames.levelTooLow, -48128);
					return false;
				}
				try
				{
					// The time is stamped before sending, and true is returned even if the send
					// throws.
					attackStart = MathUtil.now();
					Packet request;
					(request = new Packet((byte)108)).writeBoolean(true);
					request.writeCount(selected.size());
					for(int i5 = 0; i5 < selected.size(); i5++)
					{
						request.writeShort(((Item3)selected.get(i5)).slot);
					}
					request.flushIfConnected();
				}
				catch(Exception e1)
				{
				}
				return true;
			}
		}
		return false;
	}

	private static void requestMode(int mode)
	{
		try
		{
			// Nothing is sent when the mode is already current. The pending flag is set before
			// sending, so it stays set if the send fails.
			if(mode != getInstance().cooldown)
			{
				busy = true;
				Packet request;
				(request = new Packet((byte)-7)).writeCount(mode);
				request.flushIfConnected();
			}
		}
		catch(Exception e1)
		{
			MathUtil.logError(e1);
		}
	}

	private static void sendChoice(int choice)
	{
		try
		{
			Packet request;
			(request = new Packet((byte)-15)).writeCount(choice);
			request.flushIfConnected();
		}
		catch(Exception e1)
		{
		}
	}

    public final void readEffectList(Packet packet) {
        try {
            // Nothing is read from the packet when the current scene is not a TradeWindow.
            if (this.current instanceof TradeWindow) {
                // The item count is a signed short, and the gold byte follows all items, so it
                // must be read after the loop.
                Item3[] items = new Item3[packet.input.input.readShort()];
                for (int index = 0; index < items.length; ++index) {
                    Item3 item;
                    (item = new Item3()).readFrom(packet);
                    // Each item's slot equals its position in the array.
                    item.slot = (short) index;
                    items[item.slot] = item;
                }

                TradeWindow window = (TradeWindow) this.current;
                byte gold = packet.input.input.readByte();
                window.wheelItems = items;
                window.gold = gold;
                // The wheel tab, locked while it has no items to draw, opens once they have come.
                window.visible[1] = false;
            }

        } catch (Exception e) {
        }
    }

    /** The prize that ends a lottery spin (TradeWindow's wheel) or a shuffle (ShuffleGridScreen). */
    public final void readLotteryResult(Packet packet) {
        try {
            Item3 prize = new Item3();
            prize.readFrom(packet);
            if (this.current instanceof TradeWindow) {
                TradeWindow window = (TradeWindow) this.current;
                window.wheelSpinning = false;
                window.wheelPrize = prize;
                window.pickButton.setSelectable(false);
            } else if (this.current instanceof ShuffleGridScreen) {
                ((ShuffleGridScreen) this.current).reveal(prize);
            }
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    private boolean isInSpecialState() {
        // Categories 5, 10, 15, 19, 20, 21 and 24 block both action packets and make
        // canSkipAutoAction false.
        return this.getClassInfo().classId == 10 || this.getClassInfo().classId == 5 || this.getClassInfo().classId == 19 || this.getClassInfo().classId == 20 || this.getClassInfo().classId == 21 || this.getClassInfo().classId == 15 || this.getClassInfo().classId == 24;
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
        for (int i = 0; i < Player.getInstance().statusEffects.size(); ++i) {
            if ((j = (StatusEffect) Player.getInstance().statusEffects.get(i)).type == 118) {
                Player.getInstance().statusEffects.remove(j);
                break;
            }
        }

        if (this.lastUpdate > 0L) {
            // The cast keeps the low 32 bits, so a lastUpdate above Integer.MAX_VALUE wraps.
            j = new StatusEffect(118, 0, MathUtil.now(), (int) this.lastUpdate, Player.getInstance());
            Player.getInstance().statusEffects.add(j);
        }

    }

    public final boolean isInTransitState() {
        // Holds for category 20 or typeId 46. openPanelForState uses the same typeId 46 check to
        // choose EventPanel over RankingScreen for categories 19 and 20.
        return this.getClassInfo().classId == 20 || this.getClassInfo().typeId == 46;
    }

    public final void readItemTable(Packet packet) {
        try {
            RankingScreen item2;
            if (this.current instanceof RankingScreen) {
                item2 = (RankingScreen) this.current;
            } else {
                item2 = new RankingScreen(this);
                // A ranking that arrives with none open is shown once it is filled below.
                push(item2);
            }

            item2.rankType = packet.input.input.readByte();
            item2.startTime = MathUtil.now();
            item2.countdownSeconds = packet.input.input.readInt();
            // rankType 2 or lower carries ShopItem rows behind readUnsignedByte. Higher types carry
            // ItemData2 rows behind a byte count and replace the previous entries.
            if (item2.rankType <= 2) {
                RankEntry[] shopItem = new RankEntry[packet.input.readUnsignedByte()];

                for (int i = 0; i < shopItem.length; ++i) {
                    shopItem[i] = new RankEntry();
                    shopItem[i].name = packet.input.readString();
                    shopItem[i].price = packet.input.input.readLong();
                    shopItem[i].points = packet.input.input.readShort();
                    shopItem[i].note = packet.input.readString();
                }

                item2.entries = shopItem;
                item2.list = new Slider((byte) 1, 4, item2.header.getBottom() + 30, item2.width - 8, 144, 18, item2.entries.length);
            } else {
                item2.infos.clear();
                byte count = packet.input.input.readByte();

                for (int index = 0; index < count; ++index) {
                    ItemData2 entry;
                    (entry = new ItemData2()).title = packet.input.readString();
                    entry.cost = packet.input.input.readShort();
                    entry.description = packet.input.readString();
                    entry.level = packet.input.input.readShort();
                    entry.quantity = packet.input.input.readByte();
                    item2.infos.add(entry);
                }

                item2.list = new Slider((byte) 1, 4, item2.header.getBottom() + 30, item2.width - 8, 144, 18, item2.infos.size());
            }

        } catch (Exception e) {
        }
    }

    public final void openPanelForState() {
        switch (this.getInstance().getClassInfo().classId) {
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
        achievements.setIndex(pendingCount);
        achievements.scrollIndex = 0;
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
            if ((unit = getInstance().animations[i]) != null && unit.stack <= Player.getInstance().getRank() && unit.startTime <= getInstance().lastTickTime) {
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

            byte type = packet.input.input.readByte();
            String name = MathUtil.format(CharacterNames.nameFormat, Game2.getInstance().lookupText(type));
            this.push(new OptionMenu(this, name, new String[0], -4));
        } catch (Exception e) {
        }
    }

    public static void readNameLookup(Packet packet) {
        try {
            byte type = packet.input.input.readByte();
            String name = MathUtil.format(CharacterNames.nameFormat, Game2.getInstance().lookupText(type));
            Game2.getInstance().currentScreen.notifyMessage(name, -1);
        } catch (Exception e) {
        }
    }

    public final void readStringList(Packet packet) {
        try {
            // Signed byte count: 0 gives an empty choice list, and a negative count throws and is
            // logged.
            String[] options = new String[packet.input.input.readByte()];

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
            if (this.current instanceof Board) {
                Board item3;
                (item3 = (Board) this.current).stats[0] = packet.input.input.readInt();
                item3.stats[1] = packet.input.input.readInt();
                item3.stats[2] = packet.input.input.readInt();
                item3.stats[3] = packet.input.input.readInt();
                item3.stats[4] = packet.input.input.readInt();
                item3.stats[5] = packet.input.input.readInt();
                item3.stats[6] = packet.input.input.readShort();
                item3.stats[7] = packet.input.input.readShort();
                item3.stats[8] = packet.input.input.readShort();
                item3.stats[9] = packet.input.input.readShort();
                item3.stats[10] = packet.input.input.readShort();
                item3.stats[11] = packet.input.input.readShort();
                item3.stats[12] = packet.input.input.readShort();
                item3.stats[13] = packet.input.input.readShort();
                item3.stats[14] = packet.input.input.readShort();
                item3.stats[15] = packet.input.input.readShort();
                item3.stats[16] = packet.input.input.readShort();
                item3.stats[17] = packet.input.input.readShort();
                item3.stats[18] = packet.input.input.readShort();
                item3.stats[19] = packet.input.input.readShort();
                item3.stats[20] = packet.input.input.readShort();
                item3.stats[21] = packet.input.input.readShort();
                item3.stats[22] = packet.input.input.readShort();
                item3.stats[23] = packet.input.input.readShort();
                item3.stats[24] = packet.input.input.readShort();

                // The trailing int and optional byte have their own try, so a packet that ends
                // after the 25 stats still reaches refresh.
                try {
                    item3.param = packet.input.input.readInt();
                    if (item3.player.isBasic()) {
                        // The slot byte is present only when the target is basic.
                        item3.player.slotIndex = packet.input.input.readByte();
                        item3.setSlot(item3.player.slotIndex);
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
            if ((item4 = this.getPlayer(packet.input.input.readInt())) == null) {
                return;
            }

            item4.slotIndex = packet.input.input.readByte();
            item4.valueA = packet.input.input.readInt();
            item4.valueB = packet.input.input.readInt();
            item4.valueC = packet.input.input.readInt();
            item4.valueD = packet.input.input.readInt();
            // The player fields are updated even when no Board is open. The board copies them only
            // when its target shares the player's faction.
            if (!(this.current instanceof Board)) {
                return;
            }

            Board panel;
            if ((panel = (Board) this.current).player.faction == item4.faction) {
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
            byte count = packet.input.input.readByte();
            for (int i = 0; i < (int) count; ++i) {
                int id = packet.input.input.readInt();
                Player player;
                // Every id carries its flag byte, known or not.
                byte flag = packet.input.input.readByte();
                if ((player = this.getPlayer(id)) != null) {
                    vector.add(player);
                    if (flag == 0) {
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
            if (getInstance().getClassInfo().classId == 20 && this.getClassInfo().typeId != 46) {
                for (int i = 0; i < this.buttons.size(); ++i) {
                    Player other;
                    if ((other = (Player) this.buttons.get(i)).faction != Player.getInstance().faction && !vector.contains(other) && !this.hiddenUnits.contains(other)) {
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
        if (sameAxis && from.x != to.x && from.y != to.y && map.intersect(from, to) != null) return;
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
            Player.getInstance().alignment = packet.input.input.readByte();
            if (this.current instanceof Board) {
                ((Board) this.current).refreshPanels();
            }

        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final boolean isItemInSecondaryBuffer(Button item) {
        return this.bagSlots != null && this.bagSlots.secondaryItems.contains(item) && item.value != 100;
    }

    public static void readGroupUpdatesStatic(Packet packet) {
        try {
            ItemSlot.pendingName = packet.input.readString();
        } catch (Exception e) {
        }
    }

    public final void readPauseFlag(Packet packet) {
        try {
            this.enemySide = packet.input.input.readByte();
            // Facing 0 marks an open TextDialog2 as confirmed; other values only update facing.
            if (this.enemySide == 0 && this.current instanceof TextDialog2) {
                ((TextDialog2) this.current).showEffect = true;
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
            if ((action = packet.input.input.readByte()) == 10) {
                // Action 10 carries exactly 200 slot/name pairs with no count. Each slot must
                // index charSlots, or the exception ends the update with the earlier names already
                // set.
                for (int i = 0; i < 200; ++i) {
                    short slot = packet.input.input.readShort();
                    String name = packet.input.readString();
                    Game2.getInstance().charSlots[slot].name = name;
                }
                return;
            }

            // Every other action is followed by a count and that many strings. They are read even
            // for actions that then apply nothing, such as 1 or values above 10.
            String[] names = new String[packet.input.readUnsignedByte()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = packet.input.readString();
            }

            switch (action) {
                case 0:
                    if (this.current instanceof Board) {
                        Board panel;
                        applyNames((panel = (Board) this.current).slots[panel.cursor].parseRequirements(), names);
                        if (panel.selection.getTemplate().category != 1) {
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
                    if (this.current.selected2 instanceof ItemSlot) {
                        ItemSlot slot;
                        applyNames((slot = (ItemSlot) this.current.selected2).item.getEntries(), names);
                        slot.refresh();
                        return;
                    }
                    if (this.current.selected2 instanceof ActionPopup) {
                        ActionPopup popup;
                        applyNames((popup = (ActionPopup) this.current.selected2).host.item.getEntries(), names);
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
                refs[i].getDefinition().label = names[i];
            }
        }
    }

    static CachedImage setActiveCallback(CachedImage image) {
        // Stores the image and returns it so the call can be used inline.
        overlayImage = image;
        return image;
    }

    final void readTargetedAction(Packet packet) {
        try {
            byte targetKind = packet.readByte();
            short targetId = packet.input.input.readShort();
            int casterId = packet.input.input.readInt();
            short valueA = packet.input.input.readShort();
            short valueB = packet.input.input.readShort();
            byte flag = packet.input.input.readByte();
            Sprite3 target;
            // targetKind 0 looks up a player, and any other value looks up a card. Dead or unknown
            // targets and unknown casters add no floating text.
            if ((target = (targetKind == 0 ? this.findPlayer(targetId) : this.findCard(targetId))) != null && !target.isDead()) {
                Player caster;
                if ((caster = this.findPlayerOrSelf(casterId)) != null) {
                    this.removedEntities.add(new BoardSettings(target, caster, valueA, valueB, flag));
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
            if ((player = this.findPlayerOrSelf(packet.input.input.readInt())) == null) {
                return;
            }

            // pendingTarget is cleared on every packet. The eight action ints follow only when
            // hasAction is true; otherwise the previous action fields stay as they were.
            player.pendingTarget = null;
            player.hasAction = packet.input.input.readBoolean();
            if (player.hasAction) {
                player.actionType = packet.input.input.readInt();
                player.actionX = packet.input.input.readInt();
                player.actionY = packet.input.input.readInt();
                player.actionW = packet.input.input.readInt();
                player.actionH = packet.input.input.readInt();
                player.actionDir = packet.input.input.readInt();
                player.actionFrame = packet.input.input.readInt();
                player.actionState = packet.input.input.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void readTargetMeta(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.input.readInt())) == null) {
                return;
            }

            // carried is replaced before reading, so a failed read leaves a partly filled Item3 in
            // place.
            player.carried = new Item3();
            player.carried.readFrom(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void readGlobalArrays(Packet packet) {
        try {
            // Seven sections follow in fixed order, each led by a signed byte count, so at most
            // 127 entries each. A negative count throws and stops the parse, leaving the arrays
            // already replaced in place.
            byte count = packet.input.input.readByte();
            Game2.getInstance().timesA = new long[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().timesA[i] = packet.input.input.readLong();
            }

            count = packet.input.input.readByte();
            Game2.getInstance().timesB = new long[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().timesB[i] = packet.input.input.readLong();
            }

            count = packet.input.input.readByte();
            Game2.getInstance().timesC = new long[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().timesC[i] = packet.input.input.readLong();
            }

            count = packet.input.input.readByte();
            Game2.getInstance().codesA = new int[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().codesA[i] = packet.input.input.readInt();
            }

            count = packet.input.input.readByte();
            Game2.getInstance().codesB = new int[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().codesB[i] = packet.input.input.readInt();
            }

            count = packet.input.input.readByte();
            Game2.getInstance().codesC = new int[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().codesC[i] = packet.input.input.readInt();
            }

            count = packet.input.input.readByte();
            Game2.getInstance().valueBoxes = new ValueBox[count];

            for (int i = 0; i < count; ++i) {
                Game2.getInstance().valueBoxes[i] = new ValueBox();
                Game2.getInstance().valueBoxes[i].value = packet.input.input.readByte();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void readTargetBox(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.input.readInt())) == null) {
                return;
            }

            player.pendingItem = null;
            // Stats are cleared first and set only after all eight ints are read; if the packet
            // ends early the player is left with null stats rather than a half-filled UnitStats.
            player.stats = null;
            UnitStats unitStats = new UnitStats();
            unitStats.hp = packet.input.input.readInt();
            unitStats.mp = packet.input.input.readInt();
            unitStats.attack = packet.input.input.readInt();
            unitStats.defense = packet.input.input.readInt();
            unitStats.speed = packet.input.input.readInt();
            unitStats.luck = packet.input.input.readInt();
            unitStats.level = packet.input.input.readInt();
            unitStats.rank = packet.input.input.readInt();
            player.stats = unitStats;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void readTargetGroupEntry(Packet packet) {
        try {
            Player player;
            if ((player = this.findPlayerOrSelf(packet.input.input.readInt())) == null) {
                return;
            }

            int typeHash = packet.input.input.readInt();
            int valueA = packet.input.input.readInt();
            int valueB = packet.input.input.readInt();
            int valueC = packet.input.input.readInt();
            int valueD = packet.input.input.readInt();
            int valueE = packet.input.input.readInt();
            int valueF = packet.input.input.readInt();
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
            if ((player = this.findPlayerOrSelf(packet.input.input.readInt())) == null) {
                return;
            }

            player.setLevel(packet.input.input.readInt());
        } catch (Exception e) {
        }

    }

	// Per-frame update: advances the world objects, collects the visible ones into activeBuffs,
	// checks the current target, places the hint marker and then releases queued images.
	@Override public final void update()
	{
		// Keeps activeWeapon at index 0 of items. Removing before inserting prevents a second
		// copy.
		if (this.activeWeapon != null && this.items.contains(this.activeWeapon))
		{
			this.items.remove(this.activeWeapon);
			this.items.insertElementAt(this.activeWeapon, 0);
		}

		if (this.isIdle())
		{
			this.resultShown = false;
		}
		else
		{
			this.resultShown = true;
		}

		if (Player.getInstance().hidden)
		{
			Player.getInstance().refresh();
		}

		// peekInstance().disposed is cleared and the player refreshed only on the frame where
		// clickCount reaches 0.
		if (this.dialogTimer > 0)
		{
			--this.dialogTimer;
			if (this.dialogTimer == 0)
			{
				peekInstance().won = false;
				Player.getInstance().refresh();
			}
		}

		try
		{
			// lastSaveSecond starts at 0, so the first frame on a non-desktop platform sends the
			// packet right away; after that it is sent at most once every 300 seconds.
			if (MathUtil.now() / 1000L - this.dragDeltaX > 300L && !Game2.isDesktop())
			{
				this.dragDeltaX = (int)(MathUtil.now() / 1000L);
				(new Packet((byte)-97)).flushIfConnected();
			}

			// bonusTimer rests at 1000 and only counts down once something sets it lower; it then
			// ticks to -1 and snaps back to 1000. For example, a value of 5 takes 6 frames to
			// return to 1000.
			if (this.holdDelay < 1000)
			{
				--this.holdDelay;
				if (this.holdDelay < 0)
				{
					this.holdDelay = 1000;
				}
			}

			this.recountItems();
			if (this.dialog != null)
			{
				this.refreshStatusScreen();

				try
				{
					this.dialog.update();
					if (Game2.getInstance().tick % 2 == 0 && this.dialog.progress < 90)
					{
						this.dialog.advance();
					}
				}
				catch (Exception ignored)
				{
				}

				if (!this.isTouching)
				{
					// Returning here leaves update() entirely, so while a dialog is open and
					// isTouching is false nothing below runs: no world ticks, no exit check, and
					// no image release or audio stop at the end of the method.
					return;
				}
			}

			// Setting byte 21 acts as a three-way switch: 0 clears the hold timer, 1 calls
			// saveResetState once (isFinished guards repeats), and any value above 1 starts a hold
			// that activates the Engine after MathUtil.timeoutMillis and then restarts the timer.
			if (GameConfig.getInstance().isFlagSet(19) && Achievements.getInstance().enabled && Gdx.app.getType() == Application.ApplicationType.Desktop)
			{
				if (GameConfig.getInstance().getSettingByte(21) <= 1)
				{
					if (GameConfig.getInstance().getSettingByte(21) > 0)
					{
						if (!this.isFinished)
						{
							this.saveResetState();
							this.isFinished = true;
						}
					}
					else
					{
						this.attackTime = 0L;
					}
				}
				else
				{
					if (this.attackTime == 0L)
					{
						this.attackTime = System.currentTimeMillis();
					}

					if (System.currentTimeMillis() - this.attackTime > MathUtil.timeoutMillis)
					{
						MainGame.getInstance().setActive(true);
						this.attackTime = 0L;
					}
				}
			}
			else
			{
				this.attackTime = 0L;
			}

			// refreshScreen runs once, on the frame where reloadTimer reaches 0.
			if (this.dragDeltaY > 0)
			{
				--this.dragDeltaY;
				if (this.dragDeltaY == 0)
				{
					this.refreshStatusScreen();
				}
			}

			// pendingAction is reset to 0 as soon as it is read, so one request sets
			// followingLeader at most once.
			if (Game2.pendingAction == 2)
			{
				Game2.pendingAction = 0;
				if (Achievements.followMap >= 0)
				{
					this.hasSpecial = true;
				}
			}

			// The mapId >= 0 test must stay ahead of the maps[] lookup, because short-circuit
			// evaluation is the only thing keeping a negative id out of the array index.
			if (this.isIdle() && this.focusTarget != null && (peekInstance().actionType2 == this.focusTarget.baseId || peekInstance().actionType2 == 86 && (this.focusTarget.kind == 59 || this.focusTarget.baseId == 56 || this.focusTarget.baseId == 87 || this.focusTarget.baseId >= 0 && Game2.getInstance().formInfos[this.focusTarget.baseId].state == 0)))
			{
				this.activeTrade = this.focusTarget;
				this.focusTarget = null;
			}

			if (peekInstance().startTime2 > 0L && this.stack.size() == 1)
			{
				PlatformOverlay.get().clearState();
			}

			// Maps 47 and 48 use positionTableA, and every other map uses positionTableB.
			if (peekInstance().actionType2 != 47 && peekInstance().actionType2 != 48)
			{
				tileGrid = rowPoints;
			}
			else
			{
				tileGrid = arcPoints;
			}

			// activeBuffs (what gets drawn) and candidates (what may be targeted) are rebuilt from
			// scratch every frame. Anything not re-added below is neither drawn nor targetable
			// this frame.
			frameCount = 0;
			this.activeBuffs.removeAllElements();
			this.candidates.removeAllElements();
			this.activeDebuffs.removeAllElements();
			// The current target is dropped before the lists are rebuilt if it is a monster that
			// cannot move, a projectile whose owner kind is 224, or no longer in any of the four
			// world lists.
			if (this.camera != null && (this.camera instanceof Monster && !((Monster)this.camera).canMove() || this.camera instanceof Projectile && ((Projectile)this.camera).owner.id == 224 || !this.actors.contains(this.camera) && !this.buttons.contains(this.camera) && !this.cityList.contains(this.camera) && !this.cards.contains(this.camera)))
			{
				this.camera = null;
			}

			if (!this.fastMode)
			{
				for (int index = 0; index < peekInstance().effects.size(); ++index)
				{
					Sprite3 bubble;
					if ((bubble = (SpeechBubble)peekInstance().effects.elementAt(index)) != null && MathUtil.inBounds(bubble.getLeft() - 60, bubble.getTop() - 60, bubble.getRight() + 60, bubble.getBottom() + 60, Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
					{
						this.activeBuffs.addElement(bubble);
					}
				}
			}

			// playerOverlap only ever goes from 0 to 1. A range-5 entity always overwrites
			// introPhase, while a rider of variant 13 or 208 sets it only if it is still -1 and no
			// overlap was found, so range 5 wins regardless of list order.
			int playerOverlap = 0;
			this.attackFrame = -1;
			// When idleTicks is 2 or more, map entities are neither advanced nor drawn.
			if (this.turnCount < 2)
			{
				try
				{
					for (int index = 0; index < peekInstance().entities.size(); ++index)
					{
						MapSprite entity;
						if ((entity = (MapSprite)peekInstance().entities.elementAt(index)) != null)
						{
							entity.updateState();
							if (MathUtil.inBounds(entity.getLeft(), entity.getTop(), entity.getRight(), entity.getBottom(), Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
							{
								this.activeBuffs.addElement(entity);
								switch (entity.getInfo().range)
								{
								case 2:
									if (MathUtil.inBounds(Player.getInstance().getLeft(), Player.getInstance().getTop(), Player.getInstance().getRight(), Player.getInstance().getBottom(), entity.getLeft(), entity.getTop(), entity.getRight(), entity.getBottom()) && playerOverlap == 0)
									{
										playerOverlap = 1;
									}
									break;

								case 5:
									this.attackFrame = entity.getInfo().range;
									break;

								default:
									if (entity.rider != null && playerOverlap == 0)
									{
										switch (entity.rider.variant)
										{
										case 13:
										case 208:
											if (this.attackFrame == -1)
											{
												this.attackFrame = entity.rider.variant;
											}
											break;

										default:
											break;
										}
									}
									break;
								}
							}
						}
					}

					Controller.getInstance();
				}
				catch (Exception ignored)
				{
				}
			}

			Player local = Player.getInstance();
			if (!GameConfig.isInstanceReady())
			{
				this.sortEntries();
			}

			this.activeBuffs.addElement(local);
			if (local.mode != 6 && local.actionTimer == 0)
			{
				if (!local.hidden)
				{
					this.activeBuffs.addElement(new ShadowEntry(local.drawId, local.drawX, local.drawY, local));
					if (local.mount != null && !local.mountHidden)
					{
						this.activeBuffs.addElement(new ShadowEntry(local.mount.drawId, local.mount.lastX, local.mount.lastY, local.mount));
					}

					if (local.companion != null && local.equipment[16] != null)
					{
						this.activeBuffs.addElement(new ShadowEntry(local.companion.drawId, local.companion.lastX, local.companion.lastY, local.companion));
					}

					if (local.pet != null && !local.hidden)
					{
						this.activeBuffs.addElement(new ShadowEntry(local.pet.drawId, local.pet.drawX, local.pet.drawY, local.pet));
					}
				}
			}

			int visibleCount = 0;
			// Past the limit, extra visible players are still drawn but marked culled. The current
			// target and the local player are never culled. With the default limit, the 31st
			// visible player is the first one culled.
			int visibleLimit = 30;
			if (peekInstance().getClassInfo().classId == 19 || peekInstance().getClassInfo().classId == 20)
			{
				visibleLimit = 100;
			}

			for (int index = 0; index < this.buttons.size(); ++index)
			{
				Player other;
				(other = (Player)this.buttons.elementAt(index)).update();
				if (MathUtil.inBounds(other.getLeft(), other.getTop(), other.getRight(), other.getBottom(), Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom) || other.isFloating())
				{
					// culled is reset only for players that are on screen or floating, so a player
					// that leaves the view keeps its last culled value.
					other.culled = false;
					if (++visibleCount > visibleLimit && !other.equals(this.camera) && !other.equals(Player.getInstance()))
					{
						other.culled = true;
					}

					this.activeBuffs.addElement(other);
					if (other.mode != 6 && other.actionTimer == 0)
					{
						if (!other.hidden)
						{
							this.activeBuffs.addElement(new ShadowEntry(other.drawId, other.drawX, other.drawY, other));
							if (other.pet != null && !other.hidden)
							{
								this.activeBuffs.addElement(new ShadowEntry(other.pet.drawId, other.pet.drawX, other.pet.drawY, other.pet));
							}
						}
					}

					if (!other.isFloating())
					{
						this.candidates.add(other);
					}
				}
			}

			// Walks backwards because entries are removed by index. A player with no equipment and
			// an empty inventory is also removed from buttons.
			for (int index = this.floatingTexts2.size() - 1; index >= 0; --index)
			{
				Player other = (Player)this.floatingTexts2.elementAt(index);
				if (!this.buttons.contains(other))
				{
					this.floatingTexts2.removeElementAt(index);
				}
				else if (other.equipment == null && other.animParts.size() == 0)
				{
					this.floatingTexts2.removeElementAt(index);
					this.buttons.remove(other);
				}
			}

			if (this.getClassInfo().typeId != 46)
			{
				for (int index = this.hiddenUnits.size() - 1; index >= 0; --index)
				{
					Player other = (Player)this.hiddenUnits.get(index);
					if (!this.activeBuffs.contains(other) && !other.inactive)
					{
						this.activeBuffs.add(other);
						this.activeBuffs.addElement(new ShadowEntry(other.drawId, other.drawX, other.drawY, other));
					}
				}
			}

			if (this.dialog == null)
			{
				// Markers are processed only while no dialog is open. A finished kind-1 marker
				// whose target is dead triggers a full view reload and sends packet -61.
				for (int index = this.actors2.size() - 1; index >= 0; --index)
				{
					PendingCast marker = (PendingCast)this.actors2.elementAt(index);
					if (marker.done && marker.caster.isDead())
					{
						marker.caster.hidden = false;
						if (marker.kind == 1)
						{
							GameScreen2.needsShapeReload = true;
							Game2.getInstance().reset();
							peekInstance().refreshAll();
							lastTickTime = MathUtil.now();
							Controller.getInstance().onMenuSelected();
							(new Packet((byte)-61)).flushIfConnected();
						}
					}

					if (marker.done)
					{
						marker.caster.stunned = false;
					}

					if (marker.done)
					{
						this.actors2.remove(marker);
					}
					else
					{
						marker.update();
					}
				}
			}

			this.skillReady = false;
			this.resultPanel = null;
			if (this.turnCount < 2)
			{
				for (int index = 0; index < this.cards.size(); ++index)
				{
					Monster monster;
					(monster = (Monster)this.cards.elementAt(index)).advanceAnimation();
					// When several monsters are owned by the local player, the last one in cards
					// ends up in background.
					if (monster.name != null && monster.name.equals(Player.getInstance().name))
					{
						this.resultPanel = monster;
					}

					if (MathUtil.inBounds(monster.getLeft(), monster.getTop(), monster.getRight(), monster.getFeetY(), Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
					{
						this.activeBuffs.addElement(monster);
						if (monster.action != 4 && monster.action != 6)
						{
							// A monster that has not moved since the last frame gets its shadow
							// one pixel higher than a moving one.
							if (monster.lastX == monster.x && monster.lastY == monster.y)
							{
								this.activeBuffs.addElement(new ShadowEntry(monster.drawId, monster.lastX, monster.lastY - 1, monster));
							}
							else
							{
								this.activeBuffs.addElement(new ShadowEntry(monster.drawId, monster.lastX, monster.lastY, monster));
							}
						}

						// a frozen monster is drawn but neither targetable nor shows its effects
						if (monster.isFrozen())
						{
							continue;
						}

						this.candidates.add(monster);
					}

					// A fading effect loses 2 alpha only on frames where the clock's millisecond
					// is odd. Once alpha reaches 0 it is removed from its owner list but is still
					// drawn this frame.
					for (int effectIndex = 0; effectIndex < monster.effects.size(); ++effectIndex)
					{
						EffectSprite effect = (EffectSprite)monster.effects.elementAt(effectIndex);
						if (effect.alpha > 0)
						{
							if (MathUtil.now() % 2L == 1L)
							{
								effect.alpha -= 2;
							}
						}
						else
						{
							effect.ownerList.remove(effect);
						}

						this.activeBuffs.addElement(effect);
					}
				}

				for (int index = 0; index < this.cityList.size(); ++index)
				{
					Creature2 creature;
					(creature = (Creature2)this.cityList.elementAt(index)).updatePosition();
					// The bottom edge here is y + height rather than getBottom().
					if (MathUtil.inBounds(creature.getLeft(), creature.getTop(), creature.getRight(), creature.y + creature.height, Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
					{
						this.activeBuffs.addElement(creature);
						if (creature.mode != 6)
						{
							if (creature.isSpecialType())
							{
								this.activeBuffs.addElement(new ShadowEntry(creature.drawId, creature.x, creature.y - 1, creature));
							}
							else
							{
								this.activeBuffs.addElement(new ShadowEntry(creature.drawId, creature.x, creature.y, creature));
							}
						}

						// Creatures in modes 4, 5 and 6 are drawn but cannot be targeted.
						if (creature.mode != 4 && creature.mode != 6 && creature.mode != 5)
						{
							this.candidates.add(creature);
						}
					}
				}

				for (int index = this.actors.size() - 1; index >= 0; --index)
				{
					Projectile projectile;
					(projectile = (Projectile)this.actors.elementAt(index)).update();
					if (MathUtil.inBounds(projectile.getLeft(), projectile.getTop(), projectile.getRight(), projectile.getBottom(), Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
					{
						this.activeBuffs.addElement(projectile);
						// Projectiles whose owner kind is 224 are drawn but never targetable,
						// which matches the target checks above and below.
						if (projectile.owner.id != 224)
						{
							this.candidates.add(projectile);
						}
					}
				}
			}

			// With a 1-in-10 frame gate and a 1-in-10 roll, a sprite spawns about once every 100
			// frames. It starts between one and two screen widths to the right of the view.
			if ((peekInstance().actionType2 == 47 || peekInstance().actionType2 == 48) && Game2.getInstance().tick % 10 == 0 && MathUtil.random(10) == 0)
			{
				this.doors.add(new SkillProjectile(78, Game2.getInstance().screenWidth + MathUtil.random(Game2.getInstance().screenWidth), MathUtil.random(this.height), new Block(-MathUtil.random(Game2.getInstance().screenWidth), MathUtil.random(this.height)), -1, -1, false, this.doors, new Vector()));
			}

			for (int index = this.doors.size() - 1; index >= 0; --index)
			{
				SkillProjectile flying;
				(flying = (SkillProjectile)this.doors.elementAt(index)).tick();
				// advance() returning true means the sprite is finished. A finished kind-68 sprite
				// whose owner is dead sends packet -20, and send errors are ignored.
				if (flying.advance())
				{
					if (flying.player != null && flying.player.isDead() && flying.typeId == 68)
					{
						try
						{
							Packet.createTypeC((byte)-20).flushIfConnected();
						}
						catch (Exception ignored)
						{
						}
					}

					this.doors.removeElement(flying);
				}
				else if (MathUtil.inBounds(flying.getLeft(), flying.getTop(), flying.getRight(), flying.getBottom(), Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
				{
					this.activeBuffs.addElement(flying);
				}
			}

			for (int index = this.cachedList.size() - 1; index >= 0; --index)
			{
				WorldObject effect;
				if ((effect = (WorldObject)this.cachedList.elementAt(index)) != null)
				{
					effect.advance();
					if (effect.isFinished())
					{
						this.cachedList.removeElement(effect);
					}
					else if (MathUtil.inBounds(effect.getLeft() - 50, effect.getTop() - 50, effect.getRight() + 50, effect.getBottom() + 50, Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
					{
						this.activeBuffs.addElement(effect);
					}
				}
			}

			for (int index = this.debris.size() - 1; index >= 0; --index)
			{
				WorldObject object;
				(object = (WorldObject)this.debris.elementAt(index)).advance();
				if (object.isFinished())
				{
					this.debris.removeElement(object);
				}
				else if (MathUtil.inBounds(object.getLeft() - 50, object.getTop() - 50, object.getRight() + 50, object.getBottom() + 50, Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
				{
					this.activeBuffs.addElement(object);
				}
			}

			// cameraBounds is drawn only while it is still running. Once finished, its angle is
			// reset to 0.
			if (!this.cameraBounds.isFinished())
			{
				this.activeBuffs.addElement(this.cameraBounds);
			}
			else
			{
				this.cameraBounds.angle = 0;
			}

			this.cursor.advance();
			this.cameraBounds.advance();
			// These counters are decremented once per frame and never go below 0.
			if (this.dragStartX > 0)
			{
				--this.dragStartX;
			}

			if (this.dragStartY > 0)
			{
				--this.dragStartY;
			}

			if (this.dragX > 0)
			{
				--this.dragX;
			}

			if (this.dragY > 0)
			{
				--this.dragY;
			}

			if (!GameConfig.isInstanceReady())
			{
				this.refreshView(false);
			}

			// Chat entries are drawn with no bounds check, unlike bullets and deferred entries,
			// which use a 50-pixel margin.
			for (int index = 0; index < this.chatLog.size(); ++index)
			{
				((Bullet)this.chatLog.get(index)).step();
				this.activeBuffs.add(this.chatLog.get(index));
			}

			for (int index = 0; index < this.damageTexts.size(); ++index)
			{
				((Bullet)this.damageTexts.get(index)).step();
				if (MathUtil.inBounds(((Bullet)this.damageTexts.get(index)).getLeft() - 50, ((Bullet)this.damageTexts.get(index)).getTop() - 50, ((Bullet)this.damageTexts.get(index)).getRight() + 50, ((Bullet)this.damageTexts.get(index)).getBottom() + 50, Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
				{
					this.activeBuffs.add(this.damageTexts.get(index));
				}
			}

			for (int index = 0; index < this.deferred.size(); ++index)
			{
				((Bullet)this.deferred.get(index)).step();
				if (MathUtil.inBounds(((Bullet)this.deferred.get(index)).getLeft() - 50, ((Bullet)this.deferred.get(index)).getTop() - 50, ((Bullet)this.deferred.get(index)).getRight() + 50, ((Bullet)this.deferred.get(index)).getBottom() + 50, Game2.getInstance().cameraX, Game2.getInstance().cameraY, Game2.getInstance().viewRight, Game2.getInstance().viewBottom))
				{
					this.activeBuffs.add(this.deferred.get(index));
				}
			}

			this.updateMusic();
			FloatingText.updateEffects();
			if (this.bottomMenu != null)
			{
				this.bottomMenu.updateScrollState();
				if (this.actionIcon != null)
				{
					Game2.refresh();
					// The hidden flag is read before setFocusable, so the snapshot is cleared only
					// when the icon goes from shown to hidden in this call. Once rowCount
					// reaches 200, the icon stays hidden.
					boolean wasShown = !this.actionIcon.focusable;
					this.actionIcon.setFocusable(peekInstance().rowCount >= 200 || !this.bottomMenu.isExpanded() || this.bottomMenu.isScrolling());
					if (wasShown && this.actionIcon.focusable)
					{
						this.bottomMenu.snapshot = null;
					}
				}
			}

			if (this.bottomBar != null)
			{
				this.bottomBar.updateScrollState();
			}

			if (this.buttonB != null)
			{
				Game2.getInstance();
				Game2.refresh();
				this.buttonB.updateScrollState();
				// This is a one-time setup that runs on the first frame that has both buttonB and
				// activeSlot.
				if (!this.foregroundVisible && this.activeSlot != null)
				{
					this.foregroundVisible = true;
					if (GameConfig.getInstance().isFlagSet(13))
					{
						this.bonus2 = 1;
					}

					this.activeSlot.update();
					this.activeSlot.setFlag(GameConfig.getInstance().isFlagSet(13));
				}

				if (!this.buttonB.isScrolling() && this.ammoIndicator != null)
				{
					Game2.refresh();
					if (!Game2.isDesktop())
					{
						this.ammoIndicator.setFocusable(!this.buttonB.isExpanded());
						this.actorHead.setFocusable(!this.buttonB.isExpanded());
						// At most one of the two buttons is touchable at a time: bonus2 of 2
						// selects actorHead, and any lower value selects ammoIndicator.
						this.ammoIndicator.isTouchable = this.bonus2 < 2;
						this.actorHead.isTouchable = this.bonus2 == 2;
					}
					else
					{
						this.ammoIndicator.setFocusable(true);
						this.actorHead.setFocusable(true);
					}
				}
			}

			if (this.activeMenu != null)
			{
				this.activeMenu.updateScrollState();
			}

			if (this.bagSlots != null)
			{
				this.bagSlots.updateScrollState();
			}

			// While bonus counts down, the target is forced to foregroundImage once per frame and
			// no other validation runs.
			if (this.bonus > 0)
			{
				--this.bonus;
				this.camera = this.foregroundImage;
			}
			else if (this.loaded && this.camera != null)
			{
				this.interactWithTarget();
			}
			else
			{
				if (this.camera == null)
				{
					this.findNextTarget(false);
				}
				else if (!this.isNearZone(this.camera) && (!(this.camera instanceof Projectile) || ((Projectile)this.camera).owner.id != 224) && (!Achievements.getInstance().enabled || !(this.camera instanceof Creature2) && (!(this.camera instanceof Monster) || ((Monster)this.camera).typeId != 30)))
				{
					if (this.camera instanceof Player)
					{
						Player target;
						if (!(target = (Player)this.camera).isTargeted && !target.isFloating())
						{
							// For class types 5, 6, 10 and 21, a player target is dropped if it is
							// frozen or carries a status effect of type 46.
							if (this.getClassInfo().classId == 6 || this.getClassInfo().classId == 5 || this.getClassInfo().classId == 21 || this.getClassInfo().classId == 10)
							{
								if (!target.isFrozen())
								{
									for (int effectIndex = 0; effectIndex < target.statusEffects.size(); ++effectIndex)
									{
										if (((StatusEffect)target.statusEffects.elementAt(effectIndex)).type == 46)
										{
											this.camera = null;
											break;
										}
									}
								}
								else
								{
									this.camera = null;
								}
							}
						}
						else
						{
							this.camera = null;
						}
					}
					else if (this.candidates.indexOf(this.camera) < 0 && !this.waiting || this.camera instanceof Monster && this.camera.isFrozen())
					{
						this.camera = null;
					}
					else if (this.camera != null)
					{
						int distance = MathUtil.distance(Player.getInstance().x, Player.getInstance().y, this.camera.x, this.camera.y);
						// The allowed distance is the screen width, doubled when isMusicOn() is
						// true and raised to the Achievements limit when that is larger. For
						// example, a width of 800 gives 1600.
						int maxDistance = Game2.getInstance().screenWidth;
						if (GameConfig.getInstance().isMusicOn())
						{
							maxDistance <<= 1;
						}

						if (Achievements.getInstance().enabled && Achievements.getInstance().getRange() > maxDistance)
						{
							maxDistance = Achievements.getInstance().getRange();
						}

						if (distance > maxDistance)
						{
							this.camera = null;
						}
					}
				}
				else
				{
					this.camera = null;
				}
			}

			this.allowed = false;

			for (int index = 0; index < this.gates.size(); ++index)
			{
				if (!((RecordEntry)this.gates.elementAt(index)).locked)
				{
					this.allowed = true;
					break;
				}
			}

			// Each actionType2 has fixed exit zones in map coordinates. Leaving through disposed
			// is checked against the 0..viewWidth range. onExit runs before exitStage.
			if (this.won && (Player.getInstance().x >= peekInstance().viewWidth || Player.getInstance().x <= 0) || this.actionType2 == 56 && Player.getInstance().x < 70 && Player.getInstance().y > 484 || this.actionType2 == 48 && Player.getInstance().x < 75 && Player.getInstance().y > 500 || this.actionType2 == 48 && Player.getInstance().x > 990 && Player.getInstance().y > 500 || this.actionType2 == 50 && Player.getInstance().x < 140 && Player.getInstance().y > 534 || this.actionType2 == 50 && Player.getInstance().x > 930 && Player.getInstance().y > 534 || this.actionType2 == 58 && Player.getInstance().x > 264 && Player.getInstance().x <= 324 && Player.getInstance().y < 60)
			{
				Player.getInstance().onExit();
				this.initGame();
				// This return also skips checkPhase and the image release at the end of the method
				// for this frame.
				return;
			}

			// active was set from isIdle() at the start of the frame. The sync here runs only on
			// frames that reach this point.
			if (this.resultShown)
			{
				this.resultShown = false;
				Controller.getInstance().active = true;
			}

			if (this.isInvulnerableAnim)
			{
				// The animation flag stays on for (maxRetries + 2) seconds, which is 7000 ms with
				// the default of 5. When it turns off, deferred entries are cleared and comboCount
				// is reset.
				this.isInvulnerableAnim = System.currentTimeMillis() - this.animStartTime < (this.maxRetries + 2) * 1000;
				if (!this.isInvulnerableAnim)
				{
					this.deferred.clear();
					this.moveCount = 0;
				}
			}

			this.currentMapName = null;
			this.backgroundImage = null;
			// For class type 21, the label shows the first living monster that is not in mode 4, 5
			// or 6. Otherwise it shows the holder of buff 132, checking the local player before
			// the others.
			if (peekInstance().getClassInfo().classId == 21)
			{
				for (int index = 0; index < this.cards.size(); ++index)
				{
					Monster monster;
					if ((monster = (Monster)this.cards.get(index)).action != 4 && monster.action != 6 && monster.action != 5 && monster.hp > 0)
					{
						this.currentMapName = CharacterNames.targetPrefix + " " + monster.getTitle();
						this.backgroundImage = monster;
						break;
					}
				}

				if (this.currentMapName == null)
				{
					if (Player.getInstance().getBuff(132) != null)
					{
						this.currentMapName = Player.getInstance().name + CharacterNames.buffHolderSuffix;
					}
					else
					{
						for (int index = 0; index < this.buttons.size(); ++index)
						{
							Player other;
							if ((other = (Player)this.buttons.get(index)).getBuff(132) != null)
							{
								this.currentMapName = other.name + CharacterNames.buffHolderSuffix;
								this.backgroundImage = other;
								break;
							}
						}
					}
				}
			}

			// Places the hint marker next to the control that the current tutorial step points at.
			if ((this.actionType != 14 && this.actionType != 9 || this.actionPhase != 1 || this.cursorLeft == null || !this.isSessionReady()) && !this.busy2)
			{
				// The hint is hidden whenever a Scene, the loading dialog, or a Screen2 other
				// than a TextDialog2 is on top of the stack.
				if (this.stack.size() > 0 && (this.stack.lastElement() instanceof Scene || this.dialog != null || this.stack.lastElement() instanceof Screen2 && !(this.stack.lastElement() instanceof TextDialog2)))
				{
					Game2.getInstance().tooltip.visible = false;
				}
				else
				{
					Game2.getInstance();
					if (!Game2.isLoading())
					{
						if (this.actionType == 14 && this.isSessionReady() && !Player.getInstance().isFrozen())
						{
							if (!Achievements.getInstance().enabled)
							{
								int hintX = this.upButton.x + 14;
								Game2.getInstance().tooltip.setPosition(hintX, this.upButton.y + 7);
							}
							else
							{
								Game2.getInstance().tooltip.visible = false;
							}
						}
						else if (this.actionType == 0 && this.actionPhase == 2 && this.stack.lastElement().equals(this))
						{
							int hintX = this.rightButton.x + 12;
							Game2.getInstance().tooltip.setPosition(hintX, this.rightButton.y + 12);
						}
						else if ((this.actionType == 1 && (this.actionPhase == 0 || this.actionPhase == 1) || this.actionType == 5 && this.actionPhase == 14) && this.stack.lastElement().equals(this))
						{
							Game2.getInstance().tooltip.setPosition(10 + MainGame.getInstance().getCounter() / 2, 10);
						}
						else if (this.actionType == 5 && this.stack.lastElement().equals(this))
						{
							if (this.actionPhase == 0)
							{
								if (peekInstance().bottomMenu.isExpanded())
								{
									Game2.getInstance().tooltip.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(22), MathUtil.scale(37));
								}
								else
								{
									Game2.getInstance().tooltip.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(7), MathUtil.scale(7));
								}
							}
							else if (this.actionPhase == 3)
							{
								Game2.getInstance().tooltip.setPosition(MainGame.getInstance().getCounter() + 10, 10);
							}
						}
						else if (this.actionType == 3 && this.actionPhase == 0 && peekInstance().actionPhase < 9 && this.stack.lastElement().equals(this))
						{
							int hintX = this.downButton.x + 14;
							Game2.getInstance().tooltip.setPosition(hintX, this.downButton.y + 7);
						}
						else if (this.actionType == 10 && peekInstance().actionPhase == 1 && this.actionType2 != 87 && this.actionType2 != 57 && this.stack.lastElement().equals(this))
						{
							Game2.getInstance().tooltip.setPosition(Game2.getInstance().screenWidth - 40, 7);
						}
						else if (this.actionType == 17 && this.stack.lastElement().equals(this) && this.actionPhase <= 0)
						{
							if (!this.bottomMenu.isExpanded())
							{
								Game2.getInstance().tooltip.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(7), MathUtil.scale(7));
							}
							else
							{
								Game2.getInstance().tooltip.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(22), MathUtil.scale(60));
							}
						}
					}
				}
			}
			else
			{
				if (this.current instanceof MessagePopup)
				{
					MessagePopup popup;
					if ((popup = (MessagePopup)this.current).key.equals(CharacterNames.guidePopupKey))
					{
						int hintX = popup.x + 65;
						int hintY = popup.y + popup.height;
						Game2.getInstance().tooltip.setPosition(hintX, hintY - 20);
					}
				}
				else if (this.stack.lastElement() instanceof BattleScreen)
				{
					// busy2 is set once and never cleared in this method, so after the first
					// placement next to cursorLeft the first branch above is always taken.
					this.busy2 = true;
					int hintX = this.cursorLeft.x + 7;
					Game2.getInstance().tooltip.setPosition(hintX, this.cursorLeft.y + 7);
				}
				else
				{
					Game2.getInstance().tooltip.visible = false;
				}
			}

			// These buttons slide horizontally with the engine's half counter, and their y depends
			// on bottomMenu, which must be set whenever either button exists.
			if (this.cursorLeft != null)
			{
				this.cursorLeft.setFocusable(false);
				this.cursorLeft.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(25 + MainGame.getInstance().getHalfCounter() / 2), this.bottomMenu.isExpanded() ? 75 : 28);
			}

			if (this.closestActor != null)
			{
				this.closestActor.setFocusable(false);
				this.closestActor.setPosition(Game2.getInstance().screenWidth - MathUtil.scale(25 + MainGame.getInstance().getHalfCounter() / 2), this.bottomMenu.isExpanded() ? 75 : 28);
			}
		}
		catch (Exception e)
		{
			MathUtil.logError(e);
		}

		this.checkPhase();
		ArchiveLoader.release(cachedFrame);
		if (cache != null && cache.size() > 0)
		{
			cache.size();
			ImageRenderer.clearTable(cache);
		}

		// Walks backwards because each entry is removed at its index while the loop runs.
		for (int index = this.logEntries.size() - 1; index >= 0; --index)
		{
			ArchiveLoader.release((CachedImage)this.logEntries.remove(index));
		}

		for (int index = 0; index < this.pool.size(); ++index)
		{
			try
			{
				CachedImage image;
				// activeCallback is never disposed here, but pool.clear() below still drops it
				// from the pool. Each disposal has its own catch so one failure does not stop the
				// rest.
				if ((image = (CachedImage)this.pool.get(index)) != null && !image.equals(overlayImage))
				{
					image.release();
				}
			}
			catch (Exception ignored)
			{
			}
		}

		this.pool.clear();
		removeFinished(SpriteCache.clientIcons);
		removeFinished(SpriteCache.treeIcons);
		removeFinished(SpriteCache.charIcons);
	}

  /**
   * Reads the type byte, then only the fields that type carries, in the sender's order. Any read
   * or lookup failure not caught by an inner handler reaches the outer catch, which logs it and
   * drops the rest of the packet.
   */
  public final void handlePacket(Packet input)
  {
    try
    {
      byte type;
      // Types 0–30 and 32–41 share the item-list parser below. Type 31 is not listed, so it falls
      // through to the default case and is ignored. The screens that nothing else opens take
      // numbers the switch left free: 42 ChanceScreen (level, int), 43 CountdownDialog (a byte
      // count of lines), 44 OptionFormScreen (a byte count of labels, each with its short value),
      // 45 SettingsMenuScreen (selection, byte), 46 SettingsScreen over the lobby of 54, 98
      // ItemCombinePanel (the UI that OptionMenu's row 402 asks for).
      switch (type = input.input.input.readByte())
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        {
          try
          {
            // The shared list is cleared before parsing. If the parse fails partway, it keeps only
            // the items read so far.
            this.messages.clear();
            // The count is a signed short. A negative value makes the array allocation throw, and
            // the catch below logs it.
            short itemCount2 = input.input.input.readShort();
            // Three gem slots are reserved per item for every type, but they are filled only for
            // type 39.
            Item3[][] gemList = new Item3[itemCount2][3];
            boolean[] gemLocks = new boolean[itemCount2];
            byte decoratedComboCount = 0;
            boolean isComboDecoration = false;
            
            for (int itemIndex = 0; itemIndex < itemCount2; itemIndex++)
            {
              // The per-item field order must match the sender exactly; each read advances the
              // stream.
              Item3 message = new Item3();
              message.id = input.input.input.readShort();
              message.slot = input.input.input.readShort();
              message.locked = input.input.input.readBoolean();
              message.expiry = input.input.input.readLong();
              message.name = input.input.readString();
              message.costA = input.input.input.readInt();
              message.costB = input.input.input.readInt();
              message.costC = input.input.input.readInt();
              message.costD = input.input.input.readInt();
              message.costE = input.input.input.readInt();
              message.costF = input.input.input.readInt();
              this.messages.add(message);
              if (type == 39)
              {
                // For type 39, each item is followed by its lock flag and exactly three gem
                // records.
                gemLocks[itemIndex] = input.input.input.readBoolean();
                for (int gemIndex = 0; gemIndex < gemList[itemIndex].length; gemIndex++)
                {
                  gemList[itemIndex][gemIndex] = new Item3();
                  gemList[itemIndex][gemIndex].readFrom(input);
                }
              }
              else
              {
                if (type == 40)
                {
                  // For type 40, each item is followed by a base price and a stock. setQuantity is
                  // applied only when more than one is held.
                  message.basePrice = input.input.input.readInt();
                  message.stock = input.input.input.readInt();
                  if (message.stock > 1) {
                    message.setQuantity(message.stock);
                  }
                }
              }
            }
            
            // -1 marks "not sent". Only type 40 overwrites these, and only type 40 applies them to
            // the shop.
            long userMoney = -1L;
            long userEvp = -1L;

            if (type == 40)
            {
              // These four type-40 trailer fields come after the whole item list, not per item.
              userMoney = input.input.input.readLong();
              userEvp = input.input.input.readLong();
              isComboDecoration = input.input.input.readBoolean();
              decoratedComboCount = input.input.input.readByte();
            }

            // index picks the tab or page to show and defaults to 0. The label stays empty for
            // types 6, 7, 39 and 40, which go to the shop instead.
            int index = 0;
            String labelButton2 = "";
            switch (type)
            {
              case 0:
                labelButton2 = CharacterNames.textListSU[0];
                break;
              case 1:
                labelButton2 = CharacterNames.textListSU[0];
                index = 1;
                break;
              case 2:
                labelButton2 = CharacterNames.textListSV[0];
                break;
              case 3:
                labelButton2 = CharacterNames.textListSV[0];
                index = 1;
                break;
              case 4:
                labelButton2 = CharacterNames.textListSW[0];
                break;
              case 5:
                labelButton2 = CharacterNames.textListSW[0];
                index = 1;
                break;
              case 7:
                index = 1;
                break;
              case 8:
              case 20:
                labelButton2 = CharacterNames.weapon;
                break;
              case 9:
              case 21:
                labelButton2 = CharacterNames.belt;
                break;
              case 10:
              case 22:
                labelButton2 = CharacterNames.shirt;
                break;
              case 11:
              case 23:
                labelButton2 = CharacterNames.gloves;
                break;
              case 12:
              case 24:
                labelButton2 = CharacterNames.pants;
                break;
              case 13:
              case 25:
                labelButton2 = CharacterNames.shoes;
                break;
              case 14:
              case 26:
                labelButton2 = CharacterNames.necklace;
                break;
              case 15:
              case 27:
                labelButton2 = CharacterNames.badge;
                break;
              case 16:
              case 28:
                labelButton2 = CharacterNames.ring;
                break;
              case 17:
              case 29:
                labelButton2 = CharacterNames.bagItem;
                break;
              case 18:
                labelButton2 = CharacterNames.shop;
                break;
              case 19:
                labelButton2 = CharacterNames.appearance;
                index = 2;
                break;
              case 30:
                labelButton2 = CharacterNames.appearance;
                index = 3;
                break;
              case 32:
              case 33:
              case 34:
              case 36:
                labelButton2 = CharacterNames.costume;
                break;
              case 35:
                labelButton2 = CharacterNames.appearance;
                index = 4;
                break;
              case 37:
                labelButton2 = CharacterNames.appearance;
                index = 0;
                break;
              case 38:
                labelButton2 = CharacterNames.appearance;
                index = 1;
                break;
              case 39:
                index = 2;
                break;
              case 40:
                index = 3;
                break;
              // Type 41 only fills a lobby that is currently showing. Otherwise the refreshed item
              // list is kept and nothing is drawn.
              case 41:
                if (this.current instanceof Lobby)
                {
                  Lobby lobbyScreen = (Lobby)this.current;
                  // Only built the first time the list arrives
                  if (lobbyScreen.items == null)
                  {
                    lobbyScreen.items = new Item3[peekInstance().messages.size()];
                    // Rows = ceilDiv(n, 3) over 3 columns. For example, 7 items give 3 rows, and
                    // the last row holds a single slot.
                    lobbyScreen.grid = new GridSlider((byte)1, 12, lobbyScreen.header.y + 7 + 17 + 17, lobbyScreen.cellWidth * 3, lobbyScreen.cellHeight * 3, lobbyScreen.cellHeight, MathUtil.ceilDiv(lobbyScreen.items.length, 3), 3);
                    lobbyScreen.buttons = new Button[lobbyScreen.items.length];
                    lobbyScreen.markers = new Slider[lobbyScreen.items.length];
                    int slotNumber = 0;
                    for (int indexRow = 0; indexRow < lobbyScreen.grid.stepCount; indexRow++)
                    {
                      int posy = indexRow * lobbyScreen.cellHeight;
                      for (int indexColumn = 0; indexColumn < lobbyScreen.grid.cellCount; indexColumn++)
                      {
                        int postx = indexColumn * lobbyScreen.cellWidth;
                        // Slots are filled row-major. Slot k takes the k-th item of the list just
                        // parsed.
                        lobbyScreen.items[slotNumber] = ((Item3)peekInstance().messages.elementAt(slotNumber));
                        lobbyScreen.buttons[slotNumber] = new Button(postx + 3 + 37, posy + 7 + 7, "", lobbyScreen, 1000, 39 - 64);
                        lobbyScreen.markers[slotNumber] = new Marker(0, 0, lobbyScreen.buttons[indexRow].width, lobbyScreen.buttons[indexRow].height, lobbyScreen.buttons[indexRow].height, lobbyScreen.grid);
                        slotNumber++;
                        // Stops after the last item so a short final row leaves no empty slots.
                        // The outer check ends the row loop too.
                        if (slotNumber >= lobbyScreen.buttons.length) {
                          break;
                        }
                      }
                      if (slotNumber >= lobbyScreen.buttons.length) {
                        break;
                      }
                    }
                  }
                  return;
                }
                return;
              default:
                break;
            }

            // Shop types reuse the shop already on top. Otherwise a new one is pushed before it is
            // filled.
            if ((type == 6) || (type == 7) || (type == 39) || (type == 40))
            {
              ShopScreen shopView;
              if ((this.current instanceof ShopScreen))
              {
                shopView = (ShopScreen)this.current;
              }
              else
              {
                shopView = new ShopScreen(this);
                push(shopView);
              }
              // Tab content is built only when the list's tab has none yet. A filled tab is left as
              // is, and only the type-40 state below is applied.
              if (shopView.unitsByTab[index] == null)
              {
                shopView.tabEmpty[index] = false;
                shopView.unitsByTab[index] = new Item3[peekInstance().messages.size()];
                int cellStep = shopView.slotHeight;

                // The visible height is cellStep * maxCols. Tab 3 uses 75 × 2 = 150 px; other tabs
                // use slotHeight × 3.
                int maxCols = 3;
                if (index == 3)
                {
                  maxCols = 2;
                  cellStep = 75;
                }
                // Compact layout uses one column with one row per item. Otherwise it uses 3
                // columns and ceilDiv(n, 3) rows, so 10 items give 4 rows.
                if (Game2.isCompact()) {
                  shopView.slotRows[index] = new GridSlider((byte)1, 10, shopView.getLayoutType() + 15 + 8, shopView.slotWidth, cellStep * maxCols, cellStep, shopView.unitsByTab[index].length, 1);
                }else {
                  shopView.slotRows[index] = new GridSlider((byte)1, 10, shopView.getLayoutType() + 15 + 22, shopView.slotWidth * 3, cellStep * maxCols, cellStep, MathUtil.ceilDiv(shopView.unitsByTab[index].length, 3), 3);
                }
                shopView.slotButtons3[index] = new Button[shopView.unitsByTab[index].length];
                shopView.slotLayouts[index] = new Slider[shopView.unitsByTab[index].length];
                int startIndex = 0;
                // Same row-major fill as the lobby. startIndex counts items across rows and ends
                // at the last item.
                for (int row = 0; row < shopView.slotRows[index].stepCount; row++)
                {
                  int startPosY2 = row * cellStep;
                  for (int indexColumn = 0; indexColumn < shopView.slotRows[index].cellCount; indexColumn++)
                  {
                    int startPosX2 = indexColumn * shopView.slotWidth;
                    shopView.unitsByTab[index][startIndex] = ((Item3)peekInstance().messages.elementAt(startIndex));
                    if (index == 3)
                    {
                      shopView.slotButtons3[index][startIndex] = new Button(startPosX2 + 20 + 18, startPosY2 + 33 + 14, "", shopView, 1000, shopView.unitsByTab[index][startIndex].getIcon());
                      shopView.slotLayouts[index][startIndex] = new Marker(0, 0, shopView.slotButtons3[index][startIndex].width, shopView.slotButtons3[index][startIndex].height, shopView.slotButtons3[index][startIndex].height, shopView.slotRows[index]);
                    }
                    else
                    {
                      if (Game2.isCompact()) {
                        // In compact layout the button sits near the right edge, offset slotWidth
                        // - 60 into the row.
                        shopView.slotButtons3[index][startIndex] = new Button(startPosX2 + (shopView.slotWidth - 20 - 18 - 22), startPosY2 + 7 + 7, "", shopView, 1000, shopView.unitsByTab[index][startIndex].getIcon());
                      }else {
                        shopView.slotButtons3[index][startIndex] = new Button(startPosX2 + 20 + 20, startPosY2 + 7 + 7, "", shopView, 1000, shopView.unitsByTab[index][startIndex].getIcon());
                      }
                      shopView.slotLayouts[index][startIndex] = new Marker(0, 0, shopView.slotButtons3[index][startIndex].width, shopView.slotButtons3[index][startIndex].height, shopView.slotButtons3[index][startIndex].height, shopView.slotRows[index]);
                    }
                    startIndex++;if (startIndex >= shopView.slotButtons3[index].length) {
                      break;
                    }
                  }
                  if (startIndex >= shopView.slotButtons3[index].length) {
                    break;
                  }
                }
                // Tab 2 (type 39) is rebuilt as gem sets, one per item. The sets are labelled with
                // a 1-based number: the first is textPv + "1".
                if (index == 2)
                {
                  SkillGroup[] skillGroupsLocal = new SkillGroup[shopView.unitsByTab[index].length];
                  for (int gemSetIndex = 0; gemSetIndex < gemList.length; gemSetIndex++) {
                    skillGroupsLocal[gemSetIndex] = new SkillGroup(CharacterNames.textPv + (gemSetIndex + 1), gemList[gemSetIndex], gemLocks[gemSetIndex]);
                  }
                  shopView.skillGroups = skillGroupsLocal;
                  shopView.tabEmpty[index] = false;
                  // The grid is replaced to use rowSpacing as the row step instead of the slot
                  // height used above.
                  shopView.slotRows[index] = new GridSlider((byte)1, 10, shopView.getLayoutType() + 15 + 22, shopView.slotWidth * 3, cellStep * maxCols, shopView.rowSpacing, MathUtil.ceilDiv(skillGroupsLocal.length, 3), 3);

                  shopView.slotLayouts[index] = new Slider[skillGroupsLocal.length];
                  startIndex = 0;
                  for (int row = 0; row < shopView.slotRows[index].stepCount; row++)
                  {
                    int startPosY2 = row * shopView.rowSpacing;
                    for (int column = 0; column < shopView.slotRows[index].cellCount; column++)
                    {
                      int startPosX2 = column * shopView.slotWidth;
                      // Buttons are recreated here so each one can carry its gem set's label.
                      shopView.unitsByTab[index][startIndex] = ((Item3)peekInstance().messages.elementAt(startIndex));
                      shopView.slotButtons3[index][startIndex] = new Button(startPosX2 + 20 + 22 + 9, startPosY2 + 33 + 15, "", shopView, 1000, shopView.unitsByTab[index][startIndex].getIcon());
                      shopView.slotButtons3[index][startIndex].setLabel(skillGroupsLocal[startIndex].name);
                      shopView.slotLayouts[index][startIndex] = new Marker(0, 0, shopView.slotButtons3[index][startIndex].width, shopView.slotButtons3[index][startIndex].height, shopView.slotButtons3[index][startIndex].height, shopView.slotRows[index]);

                      startIndex++;if (startIndex >= shopView.slotButtons3[index].length) {
                        break;
                      }
                    }
                    if (startIndex >= shopView.slotButtons3[index].length) break;
                  }
                }
              }
               
              // Type 40 applies money, evp and combo state after the tab is built, then switches
              // the tab bar to tab 3 and refreshes.
              if (type == 40)
              {
                shopView.rangeStart = userMoney;
                shopView.rangeEnd = userEvp;
                shopView.showSelected = isComboDecoration;
                shopView.currentRank = decoratedComboCount;
                shopView.onTabSelected(2);
                shopView.unitTabBar.selectTab(index);
                shopView.refresh();
              }
              return;
            }
            
            // All other list types use the item grid. An open one rebuilds its page in place
            // rather than stacking a second.
            if ((this.current instanceof ItemGridScreen2)) {
              ((ItemGridScreen2)this.current).buildPage(index);
            } else {
              push(new ItemGridScreen2(this, type, labelButton2, index));
            }
            return;
          }
          catch (Exception e)
          {
            // A failed list parse logs and stops here, so no screen is pushed or updated.
            MathUtil.logError(e);
            return;
          }
        }

        case 50:
          try
          {
            // The craft list size comes first, then exactly that many items are read into the new
            // array.
            Player.getInstance().shopItems = new Item3[input.input.input.readShort()];
            Player.getInstance();
            Player.readItems(input, Player.getInstance().shopItems);
            push(new ConfirmCraftWindow(this));
          } catch (Exception e) {
            MathUtil.logError(e);
          }
          
          return;
          
        case 51:
          push(new MessageDialog2(this, CharacterNames.confirmText, 0, 100));
          return;

        case 52:
          push(new MessageDialog2(this, CharacterNames.warningText, 2, 101));
          return;

        case 53:
          push(new ConfirmScreen(this));
          return;

        case 54:
        {
          Lobby lobbyScreen = null;
          // Finds the lowest lobby on the stack. If none exists, a new one is built from the rest
          // of the packet.
          for (int indexOfDialog = 0; indexOfDialog < this.stack.size(); indexOfDialog++) {
            if ((this.stack.get(indexOfDialog) instanceof Lobby))
            {
              lobbyScreen = (Lobby)this.stack.get(indexOfDialog);
              break;
            }
          }
          if (lobbyScreen == null)
          {
            push(new Lobby(this, input));
            return;
          }
          // Walks from the top down so removals do not shift entries not yet visited. Every
          // Screen2 except the lobby is removed, both above and below it.
          for (int stackIndex = this.stack.size() - 1; stackIndex >= 0; stackIndex--) {
            if ((!this.stack.get(stackIndex).equals(lobbyScreen)) && ((this.stack.get(stackIndex) instanceof Screen2))) {
              this.stack.remove(stackIndex);
            }
          }
          // Updating the lobby after the cleanup leaves it as the current screen once
          // updateCurrent runs.
          lobbyScreen.update(input);
          updateCurrent();
          return;
        }

        case 111:
        case 56:
          // The compact guild menu is built without the packet, so the rest of its payload is left
          // unread.
          if (Game2.isCompact()) {
            push(new GuildMenuCompact(this));
          } else {
            push(new GuildMenu(this, input));
          }
          return;

        case 74:
          push(new RequirementScreen(this, input));
          return;

        case 84:
          push(new BonusScreen(this, input));
          return;

        case 55:
          push(new MessageDialog2(this, CharacterNames.noticeText, 0, 102));
          return;

        case 57:
        {
          ItemListScreen guildListScreen = null;
          for (int indexOfDialog = 0; indexOfDialog < this.stack.size(); indexOfDialog++) {
            if ((this.stack.get(indexOfDialog) instanceof ItemListScreen))
            {
              guildListScreen = (ItemListScreen)this.stack.get(indexOfDialog);
              break;
            }
          }
          if (guildListScreen == null)
          {
            push(new ItemListScreen(this, input));
            return;
          }
          // Same stack cleanup as type 54, kept to the first item list screen.
          for (int stackIndex = this.stack.size() - 1; stackIndex >= 0; stackIndex--) {
            if ((!this.stack.get(stackIndex).equals(guildListScreen)) && ((this.stack.get(stackIndex) instanceof Screen2))) {
              this.stack.remove(stackIndex);
            }
          }
          guildListScreen.loadEntries(input);
          updateCurrent();
          return;
        }

        case 58:
          try
          {
            // Uses the game's own screen manager. The wait screen is dismissed before the info
            // screen is pushed so it does not cover it. Failures here are silently ignored.
            ScreenManager waitScreen = Game2.getInstance().currentScreen;

            waitScreen.dismissWaitScreen();
            waitScreen.push(new InfoScreen(waitScreen, input));
          }
          catch (Exception e)
          {}
          return;
          
        case 59: 
        try
        {
          String msg = input.input.readString();
          push(new ProgressWindow(this, msg));
        }
        catch (Exception e)
        {}
        
        return;

        case 60:
        case 61:
        case 62:
        case 63:
          // Types 60–63 share one personality screen layout. The type is passed on so the screen
          // can tell them apart.
          push(new PersonalityScreen(this, new String[] { CharacterNames.textJD, CharacterNames.characterTab }, type));
          return;

        case 64:
          push(new PvpOptionsScreen(this));
          return;

        case 78:
          push(new PersonalityScreen(this, CharacterNames.textListTL, type));
          return;

        case 65:
          push(new ReserveTeamScreen(this));
          return;

        case 66:
          push(new FriendRemovalScreen(this));
          return;

        case 68:
        case 69:
        case 70:
        case 71:
          push(new PersonalityScreen(this, new String[] { CharacterNames.textJE, CharacterNames.characterTab }, type));
          return;

        case 79:
          push(new TradeWindow(this));
          return;

        case 67:
          push(new TeamAddScreen(this));
          return;

        case 88:
          push(new RecordListScreen(this, input));
          return;

        case 89:
          push(new PromotionScreen(this, input));
          return;

        case 90:
          push(new WelcomeScreen(this));
          return;

        case 97:
          push(new ProfileScreen(peekInstance(), input));
          return;

        case 91:
          push(new ShuffleGridScreen(this, input));
          return;

        case 77:
          // This type is handled only on Android and iOS. On every other platform it returns at
          // once.
          if ((Gdx.app.getType() != Application.ApplicationType.Android) && (Gdx.app.getType() != Application.ApplicationType.iOS))
          {
            return;
          }
          MainGame.getInstance();
          new StringBuilder().append(Game2.getInstance().linkPrefix);
          new StringBuilder().append(Game2.getInstance().linkSuffix);
          new OwnerRef(this);
          MainGame.getInstance();
          new StringBuilder().append(Game2.getInstance().linkPrefix);
          new StringBuilder().append(Game2.getInstance().currentServer.name);
          new StringBuilder().append(Game2.getInstance().linkSuffix);
          Player.getInstance();
          new StringBuilder().append(Player.getInstance().getName());
          return;

        case 72:
          // An attribute screen already on top is updated in place instead of another being
          // pushed.
          if (!(this.current instanceof AttributePointsScreen))
            push(new AttributePointsScreen(peekInstance(), input));
          else {
            ((AttributePointsScreen)this.current).update(input);
          }
          return;

        case 94:
          push(new PvpRefusalScreen(this));
          return;

        case 95:
          push(new OfflineBufferScreen(this));
          return;
              
        case 96:
          push(new PetEvolutionScreen(this));
          return;
        
        case 75:
          push(new InfoPanelScreen(this));
          return;

        case 76:
          push(new WheelScreen(this));
          return;
        
        case 80:
          try
          {
            push(new ItemTradeScreen(this));
          }catch(Exception e) {
            MathUtil.logError(e);
          }
          return;

        case 73:
        try
        {
          ScreenManager waitScreen = Game2.getInstance().currentScreen;
          waitScreen.dismissWaitScreen();
          // The message text must be read before the short that selects the dialog's initial
          // entry.
          String msg = (input.readString());
          MessageDialog2 msgDialog = new MessageDialog2(waitScreen, msg, 0, (int)300);
          msgDialog.selectedIndex = input.input.input.readShort();
          waitScreen.push(msgDialog);
        }
        catch (Exception e)
        {}
        
        return;

        case 81:
          push(new SwanListScreen(this));
          return;

        case 85:
          push(new EventScreen(this));
          return;

        case 86:
          try
          {
            byte mode = 0;
            // The leading flag says whether choice data follows. With it, the existing choice set
            // is overwritten field by field. Without it, the set is reset and mode stays 0.
            if (input.input.input.readBoolean())
            {
              mode = input.input.input.readByte();
              this.keyState.itemId = input.input.input.readByte();
              this.keyState.slot = input.input.input.readByte();
              this.keyState.count = input.input.input.readByte();
              this.keyState.equipped = input.input.input.readBoolean();
            }
            else
            {
              this.keyState = new ItemRef();
            }
            ChoiceScreen choiceScreen = new ChoiceScreen(this);
            choiceScreen.setMode(mode);
            push(choiceScreen);
          }catch(Exception e) {
            MathUtil.logError(e);
          }
          return;

        case 87:
          push(new RankingScreen(this));
          return;

        // Cases that break instead of return end the same way, since nothing follows the switch.
        case 100:
          push(new TradeWindow3(peekInstance()));
          break;

        case 99:
          push(new BulkCraftWindow(peekInstance()));
          break;

        case 101:
          push(new CraftingScreen(this));
          break;

        case 102:
          push(new RecruitScreen(peekInstance()));
          break;

        case 103:
          push(new SquadScreen(peekInstance()));
          break;

        case 104:
          push(new ItemUpgradePanel(peekInstance()));
          break;

        case 98:
          push(new ItemCombinePanel(this));
          break;

        case 42:
          push(new ChanceScreen(this, input.input.input.readInt()));
          return;

        case 43:
        {
          String[] lines = new String[input.input.input.readByte()];
          for (int i = 0; i < lines.length; i++) {
            lines[i] = input.input.readString();
          }
          CountdownDialog countdown = new CountdownDialog(lines, this);
          countdown.parentScreen = this;
          push(countdown);
          countdown.startCountdown();
          return;
        }

        case 44:
        {
          String[] labels = new String[input.input.input.readByte()];
          int[] values = new int[labels.length];
          for (int i = 0; i < labels.length; i++) {
            labels[i] = input.input.readString();
            values[i] = input.input.input.readShort();
          }
          push(new OptionFormScreen(this, labels, values));
          return;
        }

        case 45:
          push(new SettingsMenuScreen(this, input.input.input.readByte()));
          return;

        case 46:
          push(new SettingsScreen(this));
          return;

        case 82:
          push(new CraftWindow(this));
          return;

        case 83:
          push(new TransformConfirmScreen(this));
          return;
          
        case 105:
          push(new RentScreen(this));
          return;

        case 107:
          // Closes whatever Screen2 is on top first. A failure there is only logged, and the
          // user info screen is still pushed.
          ScreenManager _screen = peekInstance();
          try {
            if ((_screen.current instanceof Screen2)) {
              ((Screen2)_screen.current).close();
            }
          }catch(Exception e) {
            MathUtil.logError(e);
          }

          push(new UserInfoScreen(this,input));
          return;

        case 108:
          TradeWindow2 diceRollConfirm = new TradeWindow2(this);
          // The round byte is read before the push. If the read fails, the outer catch logs it and
          // no screen appears.
          diceRollConfirm.round = input.input.input.readByte();
          push(diceRollConfirm);
          break;
            
       case 106:
          push(new PersonalityScreen(this, new String[] { CharacterNames.textNJ, CharacterNames.characterTab }, type));
          return;
        case 114:
          push(new ItemGridScreen(this, input));
          return;
        case 112:
          // The slot byte is read only when a slot selection screen is showing. Otherwise the
          // packet is dropped unread.
          if ((this.current instanceof ItemSwapScreen)) {
            ((ItemSwapScreen)this.current).selectedSlot = (input.input.input.readByte());
          }
          return;

        case 113:
          if ((this.current instanceof GuildMenu))
          {
            GuildMenu guildScreen = (GuildMenu)this.current;
            // The group id indexes the description table and the image array. An out-of-range id
            // throws to the outer catch after the state has already been set to 2.
            byte groupID = input.input.input.readByte();
            guildScreen.setState(2);
            guildScreen.groupId = (groupID);
            String[] dialogInfos = MathUtil.split(GuildMenu.descriptions[1][guildScreen.groupId], "\\n");
            guildScreen.lines.clear();

            for (int lineIndex = 0; lineIndex < dialogInfos.length; lineIndex++) {
              // Each description line is wrapped to the panel width minus 43 px (4 + 4 + 35 of
              // margins).
              guildScreen.lines.addAll(TextRenderer.wrapText(TextRenderer.defaultStyle, dialogInfos[lineIndex], guildScreen.width - 4 - 4 - 35));
            }

            // With a group image the text viewport is 120 px tall; without one it grows to 150 px.
            // Both scroll in 15 px rows.
            if ((guildScreen.images != null) && (guildScreen.images[guildScreen.groupId] != null))
            {
              guildScreen.sliders[2][1] = new Slider((byte)1, 13, guildScreen.getLayoutType() + 28 + 17, guildScreen.width - 4 - 4 - 18, 120, 15, guildScreen.lines.size());
            }
            else {
              guildScreen.sliders[2][1] = new Slider((byte)1, 13, guildScreen.getLayoutType() + 28 + 17, guildScreen.width - 4 - 4 - 18, 150, 15, guildScreen.lines.size());
            }
            // Marks the menu for redraw so the new text and slider show on the next frame.
            guildScreen.needsRedraw = true;
          }
          return;
        default:
          return;
        }
       
    }
    catch (Exception e3)
    {
      // The last resort for any packet: logs the error and drops the packet, with no retry and no
      // screen change.
      MathUtil.logError(e3);
    }
  }
  

    public static void sendRequest(int i)
    {
    try
    {
    // Carries a single value. sendSelect uses the same shape under type 122.
    Packet packet = new Packet((byte)117);
    packet.writeValue(i);
    packet.flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void sendItem(Item3 item)
    {
    try
    {
    // The item's slot is followed by a fixed false.
    Packet packet = new Packet((byte)119);
    packet.writeShort(item.slot);
    packet.writeBoolean(false);
    packet.flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void openUrl(Packet packet)
    {
    try
    {
    String s = packet.input.readString();
    if (s != null && s.length() > 0)
    {
    if (Gdx.app.getType() == Application.ApplicationType.Android)
    {
    MainGame.getInstance();
    s = null;
    }
    else if (Gdx.app.getType() == Application.ApplicationType.iOS)
    {
    MainGame.getInstance();
    }
    // Opening the link has its own try, so a failure here is logged and the reply packet below is
    // still sent, including when the string was empty.
    try
    {
    Gdx.net.openURI(s);
    }
    catch (Exception exception2)
    {
    MathUtil.logError(exception2);
    }
    }
    (Packet.createTypeC((byte)21)).flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void sendSelect(int i)
    {
    try
    {
    // Unlike the other senders, a failure here and in sendTwoValues is dropped without logging.
    Packet packet = new Packet((byte)122);
    packet.writeValue(i);
    packet.flushIfConnected();
    }
    catch (Exception exception) { }
    }

    public static void sendTwoValues(int i, int j)
    {
    try
    {
    Packet packet = new Packet((byte)122);
    packet.writeValue(i);
    packet.writeValue(j);
    packet.flushIfConnected();
    }
    catch (Exception exception) { }
    }

    public static void clearSlots(Packet packet)
    {
    try
    {
    // The column int is read first, then the row int, then the slot to clear. Both refreshes pass
    // false, true.
    Player.getInstance();
    Player.refreshColumn(packet.input.input.readInt(), false, true);
    Player.getInstance();
    Player.refreshRow(packet.input.input.readInt(), false, true);
    Player.getInstance().inventory[packet.input.input.readShort()] = null;
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void moveSlot(Packet packet)
    {
    try
    {
    // The fields are read in stream order: source slot, source count, target slot, target count.
    short i = packet.input.input.readShort();
    int j = packet.input.input.readInt();
    Player.getInstance().inventory[i].setQuantity(j);
    Player.getInstance().inventory[i].slot = i;
    short target = packet.input.input.readShort();
    int targetCount = packet.input.input.readInt();
    // The source is updated before it is copied, so the copy starts with the source's new count
    // and then gets its own count and slot.
    Player.getInstance().inventory[target] = Player.getInstance().inventory[i].copy();
    Player.getInstance().inventory[target].setQuantity(targetCount);
    Player.getInstance().inventory[target].slot = target;
    }
    catch (Exception exception) { }
    }

    public static void splitFromStack(Packet packet)
    {
    try
    {
        short fromSlot = packet.input.input.readShort();
        short toSlot = packet.input.input.readShort();
        // The item leaves items and goes into storage. An empty storage slot takes the object
        // itself, with its slot set to the storage index. A filled one keeps its own object and
        // only gains the moved count.
        Item3 item = Player.getInstance().inventory[fromSlot];
        Player.getInstance().inventory[fromSlot] = null;
        if (Player.getInstance().storage[toSlot] == null) {
            Player.getInstance().storage[toSlot] = item;
            Player.getInstance().storage[toSlot].slot = toSlot;
            return;
        }
        Player.getInstance().storage[toSlot].setQuantity(Player.getInstance().storage[toSlot].getQuantity() + item.getQuantity());
    }
    catch (Exception exception) { }
    }

    public static void sendAck()
    {
    try
    {
    Packet packet = new Packet((byte)35);
    // The ack always carries the value 4.
    packet.writeValue(4);
    packet.flushIfConnected();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public final void addActor(Packet packet)
    {
    try
    {
    Sprite3 player = findPlayer(packet.input.input.readInt());
    Projectile actor = new Projectile();
    actor.power = packet.input.input.readInt();
    actor.id = packet.input.input.readShort();
    // The second pair of coordinates is the sender's tile. The first pair comes from the packet.
    actor.setTarget(packet.input.input.readShort(), packet.input.input.readShort(), player.getCenterX(), player.getCenterY());
    actor.owner = new Item3();
    actor.owner.readFrom(packet);
    actors.addElement(actor);
    Controller controller = Controller.getInstance();
    // The sound plays only when sound is not muted. The same rule applies in updateActor.
    if (!controller.muted)
    controller.play(10);
    }
    catch (Exception exception1)
    {
    MathUtil.logError(exception1);
    }
    }

    public final void updateActor(Packet packet)
    {
    try
    {
    short i = packet.input.input.readShort();
    Projectile proj = null;
    for (int j = 0; j < actors.size(); j++)
    {
    Projectile projectile = (Projectile)actors.elementAt(j);
    if (projectile.id != i) continue;
    proj = projectile;
    break;
    }

    if (proj != null)
    {
    // The player id is only read when the projectile is known. For an unknown id the rest of the
    // packet is left unread.
    proj.removeOnArrival = true;
    Player player = findPlayer(packet.input.input.readInt());
    // Only a player of the local player's faction has its slot replaced and a refresh requested.
    if (player.faction == Player.getInstance().faction)
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    // The change in count is passed on, not the new total. With an old count of 5 and a new one of
    // 8, the value is 3. An empty slot gives the full count.
    int k = item.getQuantity();
    if (player.inventory[item.slot] != null)
    k -= player.inventory[item.slot].getQuantity();
    player.inventory[item.slot] = item;
    announceItem(k, item);
    Controller controller = Controller.getInstance();
    if (!controller.muted)
    controller.play(11);
    }
    // The projectile is sent back from where it is now to the player's tile and marked to be
    // removed when it arrives.
    proj.lifetime = 20;
    proj.setTarget(player.getCenterX(), player.getCenterY(), proj.x, proj.y);
    }
    }
    catch (Exception exception1)
    {
    MathUtil.logError(exception1);
    }
    }

    public final void removeActor(Packet packet)
    {
    try
    {
    short i = packet.input.input.readShort();
    // Only the first projectile with this id is removed.
    for (int j = 0; j < actors.size(); j++)
    if (((Projectile)actors.elementAt(j)).id == i)
    {
    actors.remove(j);
    return;
    }

    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public static void loadState(Packet packet)
    {
    try
    {
    // All three arrays are emptied first, so any slot not in the packet ends up null.
    for (int i = 0; i < Player.getInstance().inventory.length; i++)
    Player.getInstance().inventory[i] = null;

    for (int i = 0; i < Player.getInstance().equipment.length; i++)
    Player.getInstance().equipment[i] = null;

    for (int i = 0; i < Player.getInstance().altSlotItems.length; i++)
    Player.getInstance().altSlotItems[i] = null;

    Player.getInstance().gold = packet.input.input.readInt();
    // A short count gives the number of items that follow. Each item goes to the slot it carries.
    // Equipment and then extra items are read after these, and that order must match the stream.
    short invCount = packet.input.input.readShort();
    for (int j = 0; j < invCount; j++)
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    Player.getInstance().inventory[item.slot] = item;
    }

    Player.getInstance();
    Player.readItemsInto(packet, Player.getInstance().equipment);
    Player.getInstance();
    Player.readItemsInto(packet, Player.getInstance().altSlotItems);
    Scene sm = getInstance().current;
    if (sm instanceof InventoryPanel)
    ((InventoryPanel)sm).refresh();
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public final void updateItemSlot(Packet packet)
    {
    try
    {
    // Each entry to clear is a location byte and a slot short, read in that order.
    byte locCount = packet.input.input.readByte();
    for (int i = 0; i < locCount; i++)
    {
    byte loc = packet.input.input.readByte();
    short idx = packet.input.input.readShort();
    Player.getInstance().slotsOf(loc)[idx] = null;
    }

    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    // For categories 2 and 3, the slot comes from the item definition, not from the packet.
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    if (current instanceof ItemTradeScreen)
    {
    ItemTradeScreen tool = (ItemTradeScreen)current;
    // The open pick panel is locked and emptied, and the new item is held in pending.
    tool.locked = true;
    tool.effect = new WorldObject(114, 0, 0, 1);
    for (int j = 0; j < tool.buySlots.length; j++)
    tool.buySlots[j] = null;

    tool.sellSlots[0] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateItemSlotDialog(Packet packet)
    {
    try
    {
    byte locCount = packet.input.input.readByte();
    for (int i = 0; i < locCount; i++)
    {
    byte loc = packet.input.input.readByte();
    short idx = packet.input.input.readShort();
    Player.getInstance().slotsOf(loc)[idx] = null;
    }

    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    if (current instanceof RentScreen)
    {
    RentScreen tool = (RentScreen)current;
    tool.paid = true;
    tool.effect = new WorldObject(114, 0, 0, 1);
    for (int j = 0; j < tool.pendingItems.length; j++)
    tool.pendingItems[j] = null;

    tool.rentedItem = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateSlotPair(Packet packet)
    {
    try
    {
    Player.getInstance();
    // Here the row int comes before the column int, and both refreshes pass false, false.
    Player.refreshRow(packet.input.input.readInt(), false, false);
    Player.getInstance();
    Player.refreshColumn(packet.input.input.readInt(), false, false);
    byte removeCount = packet.input.input.readByte();
    for (int i = 0; i < removeCount; i++)
    {
    short idx = packet.input.input.readShort();
    Player.getInstance().inventory[idx] = null;
    }

    Item3 item = new Item3();
    item.readFrom(packet);
    Player.getInstance().inventory[item.slot] = item;
    // When no slot panel is open, the new item is only shown as a message.
    if (!(current instanceof SquadScreen))
    {
    Game2.getInstance().currentScreen.notifyMessage(
    CharacterNames.itemMessagePrefix + " " + item.getTemplate().label, -2560);
    return;
    }

    SquadScreen tool = (SquadScreen)current;
    tool.effect = new WorldObject(114, 0, 0, 1);
    for (int j = 0; j < tool.pendingItems.length; j++)
    tool.pendingItems[j] = null;

    tool.selected = item;
    }
    catch (Exception exception) { }
    }

    public final void updateSlotsWithDialog(Packet packet)
    {
    try
    {
    boolean flag = packet.input.input.readBoolean();
    boolean keepOld = packet.input.input.readBoolean();
    Player.getInstance();
    Player.refreshRow(packet.input.input.readInt(), false, false);
    Player.getInstance();
    Player.refreshColumn(packet.input.input.readInt(), false, false);
    byte locCount = packet.input.input.readByte();
    if (!keepOld)
    {
    for (int i = 0; i < locCount; i++)
    {
    short idx = packet.input.input.readShort();
    Player.getInstance().inventory[idx] = null;
    }

    }
    else
    {
    // Even when the old slots are kept, these indexes must still be read so the fields after them
    // are taken from the right place in the stream.
    for (int j = 0; j < locCount; j++)
    packet.input.input.readShort();

    if (current instanceof ItemUpgradePanel)
    ((ItemUpgradePanel)current).returnPendingItems();
    }
    // A negative slot means no inventory slot is cleared.
    short removeSlot = packet.input.input.readShort();
    if (removeSlot >= 0)
    Player.getInstance().inventory[removeSlot] = null;

    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    if (current instanceof ItemUpgradePanel)
    {
    ItemUpgradePanel tool = (ItemUpgradePanel)current;
    tool.cooldowns[0] = 100;
    tool.effect = new WorldObject(114, 0, 0);
    // A true flag gives tier 1, and false gives tier 2.
    if (flag)
    tool.tier = 1;
    else
    tool.tier = 2;

    for (int j = 0; j < tool.pending.length; j++)
    tool.pending[j] = null;

    for (int j = 0; j < tool.inputs.length; j++)
    tool.inputs[j] = null;

    // The result is shown as the first input and taken out of the player's slot again, so only the
    // panel holds it.
    tool.inputs[0] = item;
    Player.getInstance().slotsOf(item.category)[item.slot] = null;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateSlotPairAlt(Packet packet)
    {
    try
    {
    short removeSlot = packet.input.input.readShort();
    Player.getInstance().inventory[removeSlot] = null;
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    // The second slot to clear comes after the item. If reading or clearing it throws, the item is
    // still placed and the trade window still updates.
    try
    {
    short removeSlot2 = packet.input.input.readShort();
    Player.getInstance().inventory[removeSlot2] = null;
    }
    catch (Exception exception1) { }
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    if (current instanceof TradeWindow3)
    {
    TradeWindow3 tool = (TradeWindow3)current;
    tool.cooldowns[2] = 50;
    tool.hint = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.offers.length; i++)
    tool.offers[i] = null;

    for (int i = 0; i < tool.slots10.length; i++)
    tool.slots10[i] = null;

    tool.slots10[0] = item;
    Player.getInstance().slotsOf(item.category)[item.slot] = null;
    }
    }
    catch (Exception exception)
    {
    MathUtil.logError(exception);
    }
    }

    public final void updateTrade(Packet packet)
    {
    try
    {
    boolean flag = packet.input.input.readBoolean();
    // A false flag carries no items. It only moves an open trade window to phase 2.
    if (!flag)
    {
    if (current instanceof TradeWindow2)
    {
    TradeWindow2 tool = (TradeWindow2)current;
    tool.phase = 2;
    tool.cooldowns[0] = 50;
    tool.effect = new WorldObject(114, 0, 0);
    }
    return;
    }
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    // The first item is only used to find which slot to clear. It is never stored.
    Player.getInstance().slotsOf(item.category)[item.slot] = null;
    Item3 item2 = new Item3();
    item2.readFrom(packet);
    item2.category = packet.input.input.readByte();
    if (item2.category == 2 || item2.category == 3)
    item2.slot = item2.getTemplate().slot;

    Player.getInstance().slotsOf(item2.category)[item2.slot] = item2;
    if (current instanceof TradeWindow2)
    {
    TradeWindow2 tool = (TradeWindow2)current;
    tool.phase = 1;
    tool.cooldowns[0] = 50;
    tool.effect = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.rightItems.length; i++)
    tool.rightItems[i] = null;

    for (int i = 0; i < tool.leftItems.length; i++)
    tool.leftItems[i] = null;

    // The second item is both stored for the player and shown as leftItems[1].
    tool.leftItems[1] = item2;
    }
    }
    catch (Exception exception1)
    {
    MathUtil.logError(exception1);
    }
    }

    public final void updateHelpPanelSlot(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    if (current instanceof HelpPanel)
    {
    HelpPanel tool = (HelpPanel)current;
    tool.flag = true;
    tool.effect = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    for (int i = 0; i < tool.inputs.length; i++)
    tool.inputs[i] = null;

    tool.inputs[1] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateTwoSlots(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    if (current instanceof CraftingScreen)
    {
    CraftingScreen tool = (CraftingScreen)current;
    tool.refreshPending = true;
    tool.cooldowns[0] = 50;
    tool.effect = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.outputSlots.length; i++)
    tool.outputSlots[i] = null;

    for (int i = 0; i < tool.reserveItems.length; i++)
    tool.reserveItems[i] = null;

    tool.reserveItems[1] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateCraftSlots(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    Item3 item2 = new Item3();
    item2.readFrom(packet);
    item2.category = packet.input.input.readByte();
    if (item2.category == 2 || item2.category == 3)
    item2.slot = item2.getTemplate().slot;

    Player.getInstance().slotsOf(item2.category)[item2.slot] = item2;
    // The inventory slot to clear comes after both items in the stream.
    short removeSlot = packet.input.input.readShort();
    Player.getInstance().inventory[removeSlot] = null;
    if (current instanceof CraftWindow)
    {
    CraftWindow tool = (CraftWindow)current;
    tool.confirmPending = true;
    tool.effect = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.items3.length; i++)
    tool.items3[i] = null;

    tool.items3[0] = item;
    tool.items3[1] = item2;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateConfirmCraftSlots(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    Item3 item2 = new Item3();
    item2.readFrom(packet);
    item2.category = packet.input.input.readByte();
    if (item2.category == 2 || item2.category == 3)
    item2.slot = item2.getTemplate().slot;

    Player.getInstance().slotsOf(item2.category)[item2.slot] = item2;
    short removeSlot = packet.input.input.readShort();
    Player.getInstance().inventory[removeSlot] = null;
    if (current instanceof ConfirmCraftWindow)
    {
    ConfirmCraftWindow tool = (ConfirmCraftWindow)current;
    tool.confirming = true;
    tool.effect = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.pendingItems.length; i++)
    tool.pendingItems[i] = null;

    tool.pendingItems[0] = item;
    tool.pendingItems[1] = item2;
    }
    }
    catch (Exception exception) { }
    }

    public final void updateSelectSlot(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    byte removeCount = packet.input.input.readByte();
    for (int i = 0; i < removeCount; i++)
    {
    short idx = packet.input.input.readShort();
    Player.getInstance().inventory[idx] = null;
    }

    if (current instanceof SelectPanel)
    {
    SelectPanel tool = (SelectPanel)current;
    tool.amount = 100;
    tool.effect = new WorldObject(114, 0, 0);
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    // Only slots is cleared. The item is put in inputs[0] and removed from the player's slot.
    tool.inputs[0] = item;
    Player.getInstance().slotsOf(item.category)[item.slot] = null;
    }
    }
    catch (Exception exception) { }
    }

    public final void updatePanelSlot(Packet packet)
    {
    try
    {
    Item3 item = new Item3();
    item.readFrom(packet);
    item.category = packet.input.input.readByte();
    if (item.category == 2 || item.category == 3)
    item.slot = item.getTemplate().slot;

    Player.getInstance().slotsOf(item.category)[item.slot] = item;
    byte removeCount = packet.input.input.readByte();
    for (int i = 0; i < removeCount; i++)
    {
    short idx = packet.input.input.readShort();
    Player.getInstance().inventory[idx] = null;
    }

    // The four panel types are handled the same way, and only the first match is updated.
    if (current instanceof PanelA)
    {
    PanelA tool = (PanelA)current;
    tool.effect = new WorldObject(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    return;
    }
    if (current instanceof PanelB)
    {
    PanelB tool = (PanelB)current;
    tool.effect = new WorldObject(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    return;
    }
    if (current instanceof PanelC)
    {
    PanelC tool = (PanelC)current;
    tool.effect = new WorldObject(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    return;
    }
    if (current instanceof PanelD)
    {
    PanelD tool = (PanelD)current;
    tool.effect = new WorldObject(114, 0, 0);
    tool.amount = 200;
    tool.flag = true;
    for (int i = 0; i < tool.slots.length; i++)
    tool.slots[i] = null;

    tool.inputs[0] = null;
    tool.inputs[1] = item;
    }
    }
    catch (Exception exception) { }
    }

    public final void resizeSlots(Packet packet)
    {
    try
    {
        // A new array of capacityFor(n) entries gets the old entries at the same indexes. If it is
        // shorter than the current array, the copy throws before the swap and the old array stays.
        Item3[] newArray = new Item3[Player.getInstance().capacityFor(packet.input.input.readShort())];
        for (int i = 0; i < Player.getInstance().inventory.length; i++) {
            newArray[i] = Player.getInstance().inventory[i];
        }
        Player.getInstance().inventory = newArray;
        if (current instanceof InventoryPanel)
            ((InventoryPanel)current).refresh();
        
    } catch (Exception exception) {
    }
            }

    public static void mergeIntoStack(Packet packet)
    {
    try
    {
        short fromSlot = packet.input.input.readShort();
        short toSlot = packet.input.input.readShort();
        // This is the mirror of splitFromStack: the item moves from storage into items. An empty
        // target takes the object, and a filled one adds its count.
        Item3 item = Player.getInstance().storage[fromSlot];
        Player.getInstance().storage[fromSlot] = null;
        if (Player.getInstance().inventory[toSlot] == null) {
            Player.getInstance().inventory[toSlot] = item;
            Player.getInstance().inventory[toSlot].slot = toSlot;
            return;
        }
        Player.getInstance().inventory[toSlot].setQuantity(Player.getInstance().inventory[toSlot].getQuantity() + item.getQuantity());
    }
    catch (Exception exception) { }
    }

    /**
     * Rebuilds the stats tab. The handler does nothing unless the current scene is a Board.
     */
    public static void handleStatsPacket(Packet packet)
    {
        try
        {
            Scene screen;

            if((screen = (peekInstance()).current) instanceof Board)
            {
                Board board = (Board)screen;

                try
                {
                    Player player = Player.getInstance();

                    // Wire order is one byte, two ints, then nineteen shorts. The reads must stay
                    // in this order to keep the stream aligned.
                    player.statMode = packet.input.input.readByte();

                    int stats[] = new int[21];
                    stats[0] = packet.input.input.readInt();
                    stats[1] = packet.input.input.readInt();
                    stats[2] = packet.input.input.readShort();
                    stats[3] = packet.input.input.readShort();
                    stats[4] = packet.input.input.readShort();
                    stats[5] = packet.input.input.readShort();
                    stats[6] = packet.input.input.readShort();
                    stats[7] = packet.input.input.readShort();
                    stats[8] = packet.input.input.readShort();
                    stats[9] = packet.input.input.readShort();
                    stats[10] = packet.input.input.readShort();
                    stats[11] = packet.input.input.readShort();
                    stats[12] = packet.input.input.readShort();
                    stats[13] = packet.input.input.readShort();
                    stats[14] = packet.input.input.readShort();
                    stats[15] = packet.input.input.readShort();
                    stats[16] = packet.input.input.readShort();
                    stats[17] = packet.input.input.readShort();
                    stats[18] = packet.input.input.readShort();
                    stats[19] = packet.input.input.readShort();
                    stats[20] = packet.input.input.readShort();
                    // This is reached only after every read succeeds. If a read fails, loaded
                    // stays false and the tab is not redrawn.
                    board.loaded = true;

                    board.showTab(board.selectedTab);

                    // Builds one line per label. The last label gets no trailing newline, so the
                    // split gives exactly one entry per label.
                    String s = "";

                    for(int i = 0; i < CharacterNames.textListSR.length; i++)
                    {
                        if(i == 0)
                        {
                            // The first entry is shown as a range from 90% of the value up to the
                            // value. For example, 1000 shows as "900 - 1000".
                            s = s + CharacterNames.textListSR[i] + ": " + ((stats[i] * 90) / 100) + " - "+stats[i];
                        }
                        else
                        {
                            // Entries 16 to 20 are percentages and get a "%" suffix.
                            s = s + CharacterNames.textListSR[i]+ ": " + stats[i]+((i==16 || i==17 || i==18 || i==19 || i==20)?"%":"");
                        }

                        if(i < CharacterNames.textListSR.length - 1)
                        {
                            s = s + "\n";
                        }
                    }

                    board.tabLines[2] = s.split("\n");
                    // The height is rounded down to a whole number of 15-pixel rows. For example,
                    // a board height of 200 gives (130 / 15) * 15 = 120.
                    board.scrollers[0][2] = new Slider((byte)1, board.frame.x + 5, board.getLayoutType() + 34, board.width - 8 - 12, (board.height - 70) / 15 * 15, 15, board.tabLines[2].length);

                    // The last two buttons are pinned to the bottom two visible rows. Every other
                    // button sits on row j + 6. Button ids run from 1031 upward.
                    for(int j = 0; j < board.statButtons.length; j++)
                    {
                        if(j == board.statButtons.length - 1)
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].stepCount - 1) * board.scrollers[0][2].step, CharacterNames.textMk, board, j + 1031, -17);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].stepCount - 1) * board.scrollers[0][2].step, 50, 15, 15, 1);
                        }
                        else
                        if(j == board.statButtons.length - 2)
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].stepCount - 2) * board.scrollers[0][2].step, CharacterNames.textMk, board, j + 1031, -31);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (board.scrollers[0][2].stepCount - 1) * board.scrollers[0][2].step, 50, 15, 15, 1);
                        }
                        else
                        if(j >= 5)
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].step, CharacterNames.textMk, board, j + 1031, -31);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].step, 50, 15, 15, 1);
                        }
                        else
                        {
                            board.statButtons[j] = new Button(board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].step, CharacterNames.textMk, board, j + 1031, -17);
                            board.statSliders[j] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][2].width - 35, (j + 6) * board.scrollers[0][2].step, 50, 15, 15, 1);
                        }
                    }
                }
                catch(Exception exception3)
                {
                    MathUtil.logError(exception3);
                }
            }
        }
        catch(Exception exception4)
        {
            MathUtil.logError(exception4);
        }
    }
    /**
     * Same Board check as handleStatsPacket. Read errors inside are swallowed without logging.
     */
    public static void handleInfoPacket(Packet packet)
    {
        try
        {
            Scene screen;

            if((screen = (peekInstance()).current) instanceof Board)
            {
                Board board = (Board)screen;

                try
                {
                    board.statusValue = packet.input.input.readInt();
                    board.statusLimit = packet.input.input.readInt();
                    board.iconFrom = packet.input.input.readInt();
                    board.iconTo = packet.input.input.readInt();
                    board.iconCurrent = packet.input.input.readInt();

                    Player.readDetails(packet, board.player.difficulty);

                    byte byte0 = packet.input.input.readByte();
                    // The array is always four slots long, and each one stays null unless the
                    // packet names a unit for it.
                    board.units = new Unit2[4];

                    for(int j = 0; j < byte0; j++)
                    {
                        board.units[j] = Player.getInstance().findUnit(packet.input.input.readShort());
                    }

                    board.bonusValue = packet.input.input.readInt();
                    board.bonusLimit = packet.input.input.readInt();

                    // The range is inclusive, and nothing is requested when iconFrom > iconTo. For
                    // example, iconFrom 3 and iconTo 5 request ids 10003 to 10005. The return
                    // value is not used.
                    for(int k = board.iconFrom; k <= board.iconTo; k++)
                    {
                        SpriteCache.getCharIcon(k + 10000);
                    }
                }
                catch(Exception exception1) { }
            }
        }
        catch(Exception exception) { MathUtil.logError(exception); }
    }
    /**
     * Rebuilds the detail tab from two independently guarded read blocks. If the first block
     * fails, the second still runs, and the text is built from whatever was read. Entries of
     * adetail left unread stay 0.
     */
    public static void handleDetailPacket(Packet packet)
    {
        try
        {  Scene screen;

            if((screen = (peekInstance()).current) instanceof Board)
            {
                Board board = (Board)screen;


                long adetail[] = new long[10];
                try
                {
                    // Wire order is four ints, one byte, then the mixed widths below. Changing any
                    // width shifts every later read.
                    board.player.maxHp = packet.input.input.readInt();
                    board.player.hp = packet.input.input.readInt();
                    board.player.maxKi = packet.input.input.readInt();
                    board.player.ki = packet.input.input.readInt();
                    board.player.pkLevel = packet.input.input.readByte();
                    adetail[0] = packet.input.input.readShort();
                    adetail[1] = packet.input.input.readShort();
                    adetail[2] = packet.input.input.readByte();
                    adetail[3] = packet.input.input.readInt();
                    adetail[4] = packet.input.input.readShort();
                    adetail[5] = packet.input.input.readShort();
                    adetail[6] = packet.input.input.readInt();
                    adetail[7] = packet.input.input.readInt();
                    adetail[8] = packet.input.input.readShort();
                    adetail[9] = packet.input.input.readInt();
                }
                catch(Exception exception1) { }

                // This block repeats the field layout that handleInfoPacket reads.
                try
                {
                    board.statusValue = packet.input.input.readInt();
                    board.statusLimit = packet.input.input.readInt();
                    board.iconFrom = packet.input.input.readInt();
                    board.iconTo = packet.input.input.readInt();
                    board.iconCurrent = packet.input.input.readInt();

                    Player.readDetails(packet, board.player.difficulty);

                    byte byte0 = packet.input.input.readByte();
                    board.units = new Unit2[4];

                    for(int j = 0; j < byte0; j++)
                    {
                        board.units[j] = Player.getInstance().findUnit(packet.input.input.readShort());
                    }

                    board.bonusValue = packet.input.input.readInt();
                    board.bonusLimit = packet.input.input.readInt();

                    for(int k = board.iconFrom; k <= board.iconTo; k++)
                    {
                        SpriteCache.getCharIcon(k + 10000);
                    }
                }
                catch(Exception exception2) { }

                String s = "";
                s = s + CharacterNames.textListTp[3] +" " + board.player.name+"\n";
                s = s + CharacterNames.character+": "+ board.player.characterName() +"\n";
                s = s + CharacterNames.textPb + board.player.refreshAll() + Game2.getInstance().levelSuffix(board.player.openDialog()) +"\n";
                s = s + CharacterNames.pkLevel + board.player.pkLevel +"\n";
                s = s + CharacterNames.hpLabel + board.player.hp+"/"+ board.player.maxHp +"\n";
                s = s + CharacterNames.kpLabel + board.player.ki+"/"+ board.player.maxKi  +"\n";

                // The title depends on the guild rank. Ranks 5, 4 and 3 have their own titles, and any
                // other rank falls back to member.
                if( board.player.activeTrade!=null){
                    s = s +CharacterNames.universeLabel +  board.player.activeTrade.name+"\n";
                    String title = CharacterNames.member;
                    if( board.player.activeTrade.rank==5) title= CharacterNames.godOfDestruction;
                    else if( board.player.activeTrade.rank==4) title= CharacterNames.angel;
                    else if( board.player.activeTrade.rank==3) title= CharacterNames.creatorGod;


                    s = s +CharacterNames.titleLabel +   title+"\n";
                }else{
                    s = s +CharacterNames.noUniverse+"\n";

                }
                for(int l = 0; l < CharacterNames.textListSS.length; l++)
                {
                    // Whole values are printed without a decimal part. For example, 120 shows as
                    // "12%" and 125 shows as "12.5%".
                    if(l == 0 || l == 1)
                    {
                        // values are sent in tenths of a percent
                        if((adetail[l] % 10L) ==0)
                            s = s + CharacterNames.textListSS[l] +": "+ (adetail[l]/10)  +"%";
                        else
                            s = s + CharacterNames.textListSS[l] +": "+ (adetail[l] /10f)  +"%";
                    }else
                    {
                        if(l==2)
                            s = s + CharacterNames.textListSS[l] +": "+ (MathUtil.formatNumber(adetail[l]))+"%";
                        else
                            s = s + CharacterNames.textListSS[l] +": "+ (MathUtil.formatNumber(adetail[l]));
                    }

                    // A negative second entry gets an extra textRr suffix after its percentage.
                    if(l == 1 && adetail[l] < 0)
                    {
                        s+=	CharacterNames.textRr;
                    }

                    if(l < CharacterNames.textListSS.length - 1)
                    {
                        s = s + "\n";
                    }
                }

                board.tabLines[1] = s.split("\n");
                board.scrollers[0][1] = new Slider((byte)1, board.frame.x + 5, board.getLayoutType() + 34, board.width - 8 - 12, (board.height - 70) / 15 * 15, 15, board.tabLines[1].length);

                // Only the last two indices are assigned in this loop. Earlier entries keep
                // whatever they already held.
                for(int i1 = 0; i1 < board.detailButtons.length; i1++)
                {
                    if(i1 == board.detailButtons.length - 1)
                    {
                        board.detailButtons[i1] = new Button(board.scrollers[0][1].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].stepCount - 1) * board.scrollers[0][1].step, CharacterNames.textMk, board, i1 + 1031, -17);
                        board.statSliders[i1] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].stepCount - 1) * board.scrollers[0][2].step, 50, 15, 15, 1);
                    }
                    else
                    if(i1 == board.detailButtons.length - 2)
                    {
                        board.detailButtons[i1] = new Button(board.scrollers[0][1].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].stepCount - 2) * board.scrollers[0][2].step, CharacterNames.textMk, board, i1 + 1031, -17);
                        board.detailSliders[i1] = new Slider((byte)1, board.scrollers[0][2].x + board.scrollers[0][1].width - 35, (board.scrollers[0][1].stepCount - 1) * board.scrollers[0][2].step, 50, 15, 15, 1);
                    }
                }
            }
        }
        catch(Exception exception3)
        {
            MathUtil.logError(exception3);
        }
    }

    /**
     * Applies a unit action from the server to the player with spriteId. If the player or unit
     * slot is missing, the failure is logged and nothing else happens.
     */
    public final void assignUnit(int spriteId, short unitId, short monsterId)
    {
        try
        {
            Player player = findPlayerOrSelf(spriteId);

            Game2 game = Game2.getInstance();
            Unit2 unit;

            if((unit = game.units[unitId]) != null)
            {
                // The player's current action is stopped before the new one is applied, for units
                // that interrupt.
                if(unit.isBasic())
                {
                    player.stopAction();
                }

                Monster card = findCard(monsterId);

                if(card != null)
                {
                    card.linkedActor = player;
                }

                // Only other players are snapped here. Their queued movement collapses to its last
                // step, so the action plays from the final position.
                if(player.playerId != Player.getInstance().playerId)
                {
                    if(player.pendingSteps.size() > 0)
                    {
                        player.currentStep = (Sprite2)player.pendingSteps.lastElement();
                        player.moveTarget = player.currentStep;
                        player.pendingSteps.clear();
                    }
                    else
                    {
                        player.moveTarget = player.currentStep;
                    }

                    player.performAction(unit, card, false);

                    if(chatFilter != null && chatFilter.tracks(player))
                    {
                        chatFilter.trackedCard = card;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Sets effect 285 on the item in equipment slot 0 to ai, and moves effect 407 by the same
     * delta. For example, with 285 at 10, 407 at 50 and ai 14, 407 becomes 54 and 285 becomes 14.
     * The scan stops at the first 407, so a 285 after it is not found. If either effect is absent,
     * the null dereference is swallowed and nothing changes.
     */
    public static void setRouteDistance(int ai)
    {
        try
        {
            Item3 artifact;
            if((artifact = Player.getInstance().equipment[0]) != null)
            {
                ItemRef2[] aifect = artifact.getEntries();
                ItemRef2 aifect1 = null;
                ItemRef2 aifect2 = null;

                for(int i = 0; i < aifect.length; i++)
                {
                    if(aifect[i].values[0] == 285)
                    {
                        aifect1 = aifect[i];
                    } else
                    {
                        if(aifect[i].values[0] == 407)
                        {
                            aifect2 = aifect[i];
                            break;
                        }
                    }
                }

                // effect 407 shifts by the same amount that effect 285 changes
                aifect2.setValue(aifect2.values[1] + (ai - aifect1.values[1]));
                aifect1.setValue(ai);
                // Re-encodes all effects so name matches the new values.
                artifact.name = Item3.fromArray(aifect);
            }
        }
        catch(Exception exception) { }
    }

    public final void handleSetValue(Packet packet)
    {
        try
        {
            Monster card = findCard(packet.input.input.readShort());
            card.hp = packet.input.input.readInt();
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Reads a short card id, an int count and an optional flag. If the packet ends before the
     * flag, the flag stays false and the update still applies.
     */
    public final void handleSetCount(Packet packet)
    {
        try
        {
            Monster card = findCard(packet.input.input.readShort());
            int i = packet.input.input.readInt();
            boolean flag = false;

            try
            {
                flag = packet.input.input.readBoolean();
            }
            catch(Exception exception1) { }
            showCountChange(card, i, flag);
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Same as handleSetCount, but with a byte id and a short count.
     */
    public final void handleSetCountByte(Packet packet)
    {
        try
        {
            Monster card = findCard(packet.input.input.readByte());
            short word = packet.input.input.readShort();
            boolean flag = false;

            try
            {
                flag = packet.input.input.readBoolean();
            }
            catch(Exception exception1) { }
            showCountChange(card, word, flag);
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Shows a floating number for a drop in hp and then stores the new value. For example, hp 500
     * with newCount 380 shows "120". An increase shows no text. A null card is ignored.
     */
    private static void showCountChange(Monster card, int newCount, boolean showNegative)
    {
        if(card != null)
        {
            if(newCount == card.hp)
            {
                // An unchanged value gets the empty effect, except for templates whose locked
                // value is 8.
                if(card.getTemplate().rarity != 8)
                {
                    FloatingText.addEffect("", card, card.height + 10, 2);
                }
            } else
            if(card.hp - newCount > 0)
            {
                if(showNegative)
                {
                    FloatingText.addEffect(MathUtil.formatNumber(card.hp - newCount), card, card.height + 10, 1);
                } else
                {
                    FloatingText.addEffect(MathUtil.formatNumber(MathUtil.abs(card.hp - newCount)), card, card.height + 10, 0);
                }
            }

            // The new count is stored only while the card is alive. A card already at 0 or below
            // keeps its hp and is put into state 4.
            if(card.hp > 0)
            {
                card.hp = newCount;
                return;
            }

            if(card.hp <= 0)
            {
                card.state = 4;
            }
        }
    }

    /**
     * Wire order is an int id, a short type, short x and short y, then the item. The marker is
     * added only after the item reads fully.
     */
    public final void handleAddMarker(Packet packet)
    {
        try
        {
            Projectile projectile = new Projectile();
            projectile.power = packet.input.input.readInt();
            projectile.id = packet.input.input.readShort();
            projectile.x = projectile.targetX = packet.input.input.readShort();
            projectile.y = projectile.targetY = packet.input.input.readShort();
            projectile.owner = new Item3();
            projectile.owner.readFrom(packet);
            actors.addElement(projectile);
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void handleAddMarkerAt(Packet packet)
    {
        try
        {
            // The card id is read to keep the stream aligned. The lookup result is not used.
            findCard(packet.input.input.readShort());
            Projectile projectile = new Projectile();
            projectile.power = packet.input.input.readInt();
            projectile.id = packet.input.input.readShort();
            projectile.x = projectile.targetX = packet.input.input.readShort();
            projectile.y = projectile.targetY = packet.input.input.readShort();
            projectile.owner = new Item3();
            projectile.owner.readFrom(packet);
            peekInstance().actors.addElement(projectile);
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * The card is cleared and moved back to spawn before any field is read. A failed read
     * therefore leaves it reset but with old values.
     */
    public final void handleSetTimer(Packet packet)
    {
        try
        {
            Monster card = findCard(packet.input.input.readShort());
            card.statusEffects.clear();
            card.setPosition(card.spawnX, card.spawnY);
            card.dirty = true;
            card.groupId = packet.input.input.readShort();
            card.hp = packet.input.input.readInt();
            card.maxHp = packet.input.input.readInt();
            card.kind = packet.input.input.readByte();
            card.state = packet.input.input.readByte();

            // State 0 starts a 10-tick stun and drops a debris object at the card's centre.
            if(card.state == 0)
            {
                card.stunTimer = 10;
                peekInstance().debris.addElement(new WorldObject(541, card.x, card.getCenterY()));
            }
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Same as handleSetTimer, but with byte id and group and short hp values.
     */
    public final void handleSetTimerByte(Packet packet)
    {
        try
        {
            Monster card = findCard(packet.input.input.readByte());
            card.statusEffects.clear();
            card.setPosition(card.spawnX, card.spawnY);
            card.dirty = true;
            card.groupId = packet.input.input.readByte();
            card.hp = packet.input.input.readShort();
            card.maxHp = packet.input.input.readShort();
            card.kind = packet.input.input.readByte();
            card.state = packet.input.input.readByte();

            if(card.state == 0)
            {
                card.stunTimer = 10;
                peekInstance().debris.addElement(new WorldObject(541, card.x, card.getCenterY()));
            }
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void handleSetCounter(Packet packet)
    {
        try
        {
            Monster card = findCard(packet.input.input.readShort());
            card.hp = packet.input.input.readInt();
            card.maxHp = packet.input.input.readInt();
            card.kind = packet.input.input.readByte();
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void handleLinkUnit(Packet packet)
    {
        try
        {
            // Java evaluates the receiver before the argument, so the wire order is the short card
            // id first, then the int player id.
            findCard(packet.input.input.readShort()).engage(findPlayerOrSelf(packet.input.input.readInt()));
        }
        catch(Exception exception) {
            MathUtil.logError(exception);
        }
    }

    public final void handleUnitTargets(Packet packet)
    {
        try
        {
            Player player = findPlayerOrSelf(packet.input.input.readInt());
            Monster target = findCard(packet.input.input.readShort());

            // Only effects that have a sprite are retargeted. The others are skipped.
            for(int i = 0; i < player.statusEffects.size(); i++)
            {
                StatusEffect member;

                if((member = (StatusEffect)player.statusEffects.get(i)).sprite != null)
                {
                    member.sprite.engage(target);
                }
            }
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void handleMoveTargets(Packet packet)
    {
        try
        {
            Player fromPlayer = findPlayerOrSelf(packet.input.input.readInt());
            Player toPlayer = findPlayerOrSelf(packet.input.input.readInt());

            for(int i = 0; i < fromPlayer.statusEffects.size(); i++)
            {
                StatusEffect member;

                if((member = (StatusEffect)fromPlayer.statusEffects.get(i)).sprite != null)
                {
                    member.sprite.engage(toPlayer);
                }
            }
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    public final void handleLinkSlots(Packet packet)
    {
        try
        {
            Monster slot1 = findCard(packet.input.input.readShort());
            Monster slot2 = findCard(packet.input.input.readShort());

            // Only the first card is given a target. The second card is not changed.
            slot1.engage(slot2);
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Wire order is player id, ki, hp, then a flag. The respawn fields follow only when the new hp
     * is at or below 0. An unknown player returns before reading further.
     */
    public final void handleUpdateTimer2(Packet packet)
    {
        try
        {
            Player player;

            if((player = findPlayerOrSelf(packet.input.input.readInt())) == null)
            {
                return;
            }

            // The first int is stored as ki and the second as hp.
            int k1 = packet.input.input.readInt();
            int l1 = packet.input.input.readInt();
            boolean flag = packet.input.input.readBoolean();

            // Floating text appears only when hp did not rise. For example, hp 1000 with l1 750
            // shows "250".
            if(l1 <= player.hp)
            {
                if(l1 == player.hp)
                {
                    FloatingText.addEffect("", player, player.height + 10, 5);
                } else
                if(flag)
                {
                    FloatingText.addEffect(MathUtil.formatNumber(player.hp - l1), player, player.height + 10, 4);
                } else
                {
                    FloatingText.addEffect(MathUtil.formatNumber(player.hp - l1), player, player.height + 10, 3);
                }
            }

            player.hp = l1;
            player.ki = k1;

            if(player.hp > 0)
            {
                player.refresh();
                return;
            }

            // Negative hp is clamped to 0 before the death handling runs.
            player.hp = 0;
            player.respawnX = packet.input.input.readShort();
            player.respawnY = packet.input.input.readShort();
            player.onDeath(packet.input.readString());
        }
        catch(Exception exception1)
        {
            MathUtil.logError(exception1);
        }
    }
    public final void handleOpenList(Packet packet) {
        try {
            short id = packet.input.input.readShort();
            // Options arrive as one string separated by ";". The menu id comes from the packet.
            String[] items = MathUtil.split(packet.input.readString(), ";");
            OptionMenu optionMenu = new OptionMenu(this,   CharacterNames.textJA+" " + Player.getInstance().name,   items, id);
            push(         optionMenu);
            
            Achievements.getInstance();
             
             
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void handleOpenListEmpty(Packet packet) {
        try {
            Scene currentScreen;
            // Any open OptionMenu is closed first, so menus replace each other instead of
            // stacking.
            if ((currentScreen = ( peekInstance()).current) instanceof OptionMenu) {
                ((OptionMenu) currentScreen).close();
            }
            String title = packet.input.readString();
            String[] items;
            String data;
            // An empty option string becomes an empty list instead of being split.
            if ((data = packet.input.readString()).length() > 0) {
                items = MathUtil.split(data, ";");
            } else {
                items = new String[0];
            }
            push(new OptionMenu(this,title, items, -4));
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public final void handleOpenListSplit(Packet packet) {
        try {
            Scene currentScreen;
            if ((currentScreen = ( peekInstance()).current) instanceof OptionMenu) {
                
                ((OptionMenu) currentScreen).close();
            }
            String title = packet.input.readString();
            String[] items = MathUtil.split(packet.input.readString(), ";");
            push(new OptionMenu(this, title,items, -2));
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * active2 is set only when the inventory panel is showing and the item is usable. A null
     * artifact fails at artifact.id, so nothing is sent.
     */
    public final void sendRequest(Item3 artifact)
    {
        try
        {
            if(current instanceof InventoryPanel && artifact != null && artifact.getTemplate().isUsable())
            {
                followingLeader = true;
            }
            Packet packet = new Packet((byte)116);
            packet.writeShort(artifact.id);
            packet.flushIfConnected();
        }
        catch(Exception exception)
        {
            MathUtil.logError(exception);
        }
    }

    /**
     * Per-tick goal handling. The labelled block steers the player toward trade, either within
     * this map or across map links. After it come ground snapping and shot bookkeeping, which run
     * every tick while running.
     */
    public final void updateAi() {
        Player player = Player.getInstance();
        if (isOnline()) {
            goal: {
                if (activeTrade != null) {
                    if (Player.getInstance().isDead()) {
                        activeTrade = null;
                    } else if (actionType2 == activeTrade.baseId) {
                        if (activeTrade.tileId >= 0) {
                            // Only the first NPC whose typeId matches is considered; the break
                            // below ends the scan whether or not it was in reach.
                            for (int j = 0; j < getInstance().cityList.size(); j++) {
                                Creature2 citya;
                                if ((citya = (Creature2) getInstance().cityList.elementAt(j)).type == activeTrade.tileId) {
                                    activeTrade.offsetX = citya.x;
                                    activeTrade.offsetY = citya.y;
                                    // chatBarHeight (33) serves as the reach for NPC interaction.
                                    // Out of reach, the goal keeps the NPC's position so the
                                    // movement step below walks there.
                                    if (MathUtil.distance(Player.getInstance().x, Player.getInstance().y, citya.x, citya.y) <= this.cellWidth) {
                                        if (citya.mode == 6) {
                                            Location drop2;
                                            if ((drop2 = getInstance().getCurrentEntry()) != null && drop2.type == 5
                                                    && drop2.targetId == citya.type
                                                    && MathUtil.distance(citya, Player.getInstance()) < 100) {
                                                getInstance();
                                                sendSelection(citya.variant, 0);
                                            }
                                        } else {
                                            this.camera = citya;
                                            Player.getInstance().stopMoving();
                                            // keep a small gap to the NPC before interacting
                                            if (MathUtil.absDiff(Player.getInstance().x, citya.x) < 20) {
                                                if (citya.x >= Player.getInstance().x) {
                                                    Player.getInstance().x = (short) (citya.x - 20);
                                                } else {
                                                    Player.getInstance().x = (short) (citya.x + 20);
                                                }
                                            }
                                            this.interactWithTarget();

                                            // chained goal: continue to the next map and pick the matching option
                                            if (this.activeTrade != null && this.activeTrade.tileId == 101) {
                                                if (this.activeTrade.groupId == 60) {
                                                    this.activeTrade.baseId = this.activeTrade.groupId;
                                                    this.activeTrade.tileId = this.activeTrade.layer;
                                                    this.activeTrade.groupId = -1;
                                                    this.activeTrade.layer = -1;
                                                    this.activeTrade.offsetY = this.activeTrade.offsetX = 0;
                                                    sendSelection(this.camera.variant, 0);
                                                    break goal;
                                                } else if (this.activeTrade.groupId == 69) {
                                                    this.activeTrade.baseId = this.activeTrade.groupId;
                                                    this.activeTrade.tileId = this.activeTrade.layer;
                                                    this.activeTrade.groupId = -1;
                                                    this.activeTrade.layer = -1;
                                                    this.activeTrade.offsetY = this.activeTrade.offsetX = 0;
                                                    sendSelection(this.camera.variant, 1);
                                                    break goal;
                                                } else if (this.activeTrade.groupId == 85) {
                                                    this.activeTrade.baseId = this.activeTrade.groupId;
                                                    this.activeTrade.tileId = this.activeTrade.layer;
                                                    this.activeTrade.groupId = -1;
                                                    this.activeTrade.layer = -1;
                                                    this.activeTrade.offsetY = this.activeTrade.offsetX = 0;
                                                    sendSelection(this.camera.variant, 2);
                                                    break goal;
                                                } else if (this.activeTrade.groupId == 59) {
                                                    this.activeTrade.baseId = this.activeTrade.groupId;
                                                    this.activeTrade.tileId = this.activeTrade.layer;
                                                    this.activeTrade.groupId = -1;
                                                    this.activeTrade.layer = -1;
                                                    this.activeTrade.offsetY = this.activeTrade.offsetX = 0;
                                                    sendSelection(this.camera.variant, 3);
                                                    break goal;
                                                } else if (this.activeTrade.groupId == 68) {
                                                    this.activeTrade.baseId = this.activeTrade.groupId;
                                                    this.activeTrade.tileId = this.activeTrade.layer;
                                                    this.activeTrade.groupId = -1;
                                                    this.activeTrade.layer = -1;
                                                    this.activeTrade.offsetY = this.activeTrade.offsetX = 0;
                                                    sendSelection(this.camera.variant, 4);
                                                    break goal;
                                                }
                                            }
                                        }
                                        // Any other interaction in reach ends the goal.
                                        this.activeTrade = null;
                                    }
                                    break;
                                }
                            }
                        }

                        if (this.activeTrade != null) {
                            // Unresolved coordinates are taken from a monster of the goal type.
                            // Every match overwrites them, and the scan stops at the first active
                            // one, so the last match is used if none is active.
                            if (this.activeTrade.offsetX <= 0 && this.activeTrade.offsetY <= 0 && !getInstance().isSessionReady()) {
                                for (int i = 0; i < this.cards.size(); i++) {
                                    Monster a;
                                    if ((a = (Monster) this.cards.get(i)).typeId == this.activeTrade.frame) {
                                        this.activeTrade.offsetX = a.x;
                                        this.activeTrade.offsetY = a.y;
                                        if (a.active) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // Zero coordinates count as arrival, as does a rough distance under
                            // 10.
                            if (this.activeTrade.offsetX == 0 && this.activeTrade.offsetY == 0
                                    || MathUtil.roughDistance(Player.getInstance().x, Player.getInstance().y, this.activeTrade.offsetX, this.activeTrade.offsetY) < 10) {
                                if (Achievements.getInstance().isFollowParty()) {
                                    Achievements.getInstance().setArrived(true);
                                } else if (this.activeTrade.frame >= 0) {
                                    for (int j = 0; j < this.cards.size(); j++) {
                                        Monster citya;
                                        if ((citya = (Monster) this.cards.get(j)).typeId == this.activeTrade.frame) {
                                            this.selectedSkill = citya.typeId;
                                            this.camera = null;
                                            // Monster kinds 9 to 11 leave Achievements untouched.
                                            // Only kinds 7 and 13 become the target.
                                            if (citya.getTemplate().rarity < 9 || citya.getTemplate().rarity > 11) {
                                                if (this.activeTrade.extra >= 0) {
                                                    Achievements.getInstance().setEnabled(true);
                                                }
                                                Achievements.getInstance().setArrived(true);
                                            }
                                            this.selectedSkill = citya.typeId;
                                            if (citya.getTemplate().rarity != 13 && citya.getTemplate().rarity != 7) {
                                                break;
                                            }
                                            this.camera = citya;
                                            break;
                                        }
                                    }
                                }
                                this.activeTrade = null;
                            } else if (!Player.getInstance().isBusy() && Player.getInstance().moveTarget == null
                                    && Player.getInstance().actionQueue.size() == 0 && PathPlanner.getRoute().size() == 0) {
                                Player.getInstance().moveTo(this.activeTrade.offsetX, this.activeTrade.offsetY);
                            }
                        }
                    } else if (this.isSessionReady()) {
                        activeTrade = null;
                    } else {
                        // the goal is on another map: follow the map link path
                        if (activeTrade.items == null) {
                            activeTrade.items = this.findPath(Game2.getMapLinks(), this.actionType2, this.activeTrade.baseId, true);
                            if (activeTrade.items.size() == 0) {
                                // no path found
                                activeTrade.items = null;
                                // pathRetries counts down on each failed search. The goal is
                                // reset, with a cooldown of 100, only on the tick it reaches
                                // exactly zero.
                                if (Achievements.getInstance().enabled && actionType2 != this.activeTrade.baseId) {
                                    heightLevel--;
                                    if (heightLevel == 0 && Player.getInstance().canTrade()) {
                                        sendPurchase(activeTrade);
                                        cooldown = 100;
                                    }
                                } else {
                                    activeTrade = null;
                                }
                            }
                        }
                        if (activeTrade != null && activeTrade.items != null) {
                            if (!Player.getInstance().isBusy() && !PathPlanner.isRunning()) {
                                for (int i = 0; i < activeTrade.items.size(); i++) {
                                    SpeechBubble path;
                                    // Only the node leaving the current map is followed.
                                    // textHeight caches the ground height found at the link's x; 0
                                    // means not yet computed.
                                    if ((path = (SpeechBubble) activeTrade.items.elementAt(i)).kind == this.actionType2) {
                                        if (path.textHeight != 0) {
                                            Player.getInstance().moveTo(path.x, path.textHeight);
                                            break;
                                        }
                                        ShortPoint dp;
                                        if ((dp = Player.findBlockAt((int) path.x, (int) path.y)) != null) {
                                            path.textHeight = dp.y;
                                            // Ground more than 70 away from the link's y is
                                            // ignored in favour of the link's own y.
                                            if (MathUtil.abs(path.textHeight - path.y) > 70) {
                                                path.textHeight = path.y;
                                            } else {
                                                // lower a few spots if it is blocked
                                                for (int j = 0; j < 10 && getInstance().map.collides(path.x, path.textHeight); j++) {
                                                    path.textHeight--;
                                                }
                                            }
                                            Player.getInstance().moveTo(path.x, path.textHeight);
                                            break;
                                        }
                                        Player.getInstance().moveTo(path.x, path.y);
                                        break;
                                    }
                                }
                            } else {
                                for (int j = 0; j < activeTrade.items.size(); j++) {
                                    SpeechBubble b;
                                    // While the player is busy, standing exactly on the link point
                                    // triggers sendPurchaseAt.
                                    if ((b = (SpeechBubble) activeTrade.items.elementAt(j)).kind == this.actionType2 && Player.getInstance().x == b.x
                                            && (Player.getInstance().y == b.y || Player.getInstance().y == b.textHeight)) {
                                        sendChoice(b.x);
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
            if ((point = Player.findBlockAt((int) player.x, (int) player.y)) != null && MathUtil.abs(player.y - point.y) < 3) {
                player.y = point.y;
                // lower a few spots if it is blocked
                for (int i = 0; i < 10 && getInstance().map.collides(player.x, player.y); i++) {
                    player.y--;
                }
            }

            // An active item of kind 19 keeps the shots full.
            if (Player.getInstance().currentAction != null && Player.getInstance().currentAction.unit.getTemplate().category == 19) {
                this.actionCount = this.gravity;
            }

            if (getClassInfo().classId != 20 && !Player.getInstance().isInMenu()) {
                boolean canFire = false;
                long currentTimeMillis;
                // At most one shot per second, and only when in state 2 or standing still on the
                // ground.
                if ((player.state == 2 || point != null && !player.isMoving()) && actionCount > 0
                        && (currentTimeMillis = System.currentTimeMillis()) - attackTime > 1000L) {
                    attackTime = currentTimeMillis;
                    canFire = true;
                }
                long currentTimeMillis1;
                if (!canFire && actionCount < 30 && point == null
                        && (currentTimeMillis1 = System.currentTimeMillis()) - attackTime > 10000L) {
                    attackTime = currentTimeMillis1;
                }
                return;
            }
            // Class 20, or being in a menu, refills shots instead.
            this.actionCount = this.gravity;
        }
    }

    public final void refreshAll() {
        this.followWaypoint();
        this.scanCreatures();
        this.useSpell();
        this.castTimedSpell();
        this.autoWalk();
    }

    /**
     * Sets the client's music
     */
    private void updateMusic() {
        // Only acts while this screen is current. A negative musicTrack silences playback.
        if (Game2.getInstance().currentScreen instanceof BattleScreen) {
            if (this.attackFrame >= 0) {
                Controller tracker = Controller.getInstance();
                try {
                    if (!tracker.muted) {
                        boolean changed = tracker.currentTrack != this.attackFrame;
                        tracker.currentTrack = this.attackFrame;
                        // The same track only resumes. A new one is stopped first and, with config
                        // flag 0 set, loaded from a decoded copy written to local storage; only
                        // tracks 5 and 13 have such a file.
                        if (!changed) {
                            tracker.startMusic();
                        } else {
                            boolean fromFile = GameConfig.getInstance().isFlagSet(0);
                            try {
                                tracker.stopMusic();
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
                                        byte[] data = MathUtil.convert(MathUtil.openResource("music/" + fileId).readBytes());
                                        ArchiveLoader.writeRecord("music" + fileId + ".mp3", data);
                                        tracker.music = Gdx.audio.newMusic(MathUtil.externalHandle(ArchiveLoader.basePath + "/music" + fileId + ".mp3"));
                                    }
                                    tracker.startMusic();
                                }
                            } catch (Exception a) {
                                MathUtil.logError(a);
                            }
                        }
                    }
                } catch (Exception a) {
                    MathUtil.logError(a);
                }
            } else {
                Controller.getInstance().silence();
            }

            Controller.getInstance().setMapId(this.actionType2);
            short newTrack = -1;

            // Maps 62, 63 and 66 play the boss theme while a listed monster is visible. Maps 69
            // and 77 play it below a fixed height.
            switch (this.actionType2) {
                case 57:
                case 65:
                case 71:
                case 75:
                case 83:
                    for (int i = 0; i < activeBuffs.size(); i++) {
                        Monster a;
                        if (activeBuffs.get(i) instanceof Monster && ((a = (Monster) activeBuffs.get(i)).typeId == 160
                                || a.typeId == 166 || a.typeId == 169 || a.typeId == 153 || a.typeId == 152)) {
                            newTrack = a.typeId;
                            break;
                        }
                    }
                    if (newTrack > 0) {
                        Controller.getInstance();
                    }
                    break;
                case 62:
                case 63:
                case 66: {
                    boolean found = false;
                    for (int i = 0; i < activeBuffs.size(); i++) {
                        Monster a;
                        if (activeBuffs.get(i) instanceof Monster
                                && ((a = (Monster) activeBuffs.get(i)).typeId == 159 || a.typeId == 168 || a.typeId == 161)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        // play boss music
                        Controller.getInstance().playBossTheme();
                        return;
                    }
                    // play normal music
                    Controller.getInstance().playNormalTheme();
                    return;
                }
                case 69:
                    if (Player.getInstance().y >= 500) {
                        Controller.getInstance().playBossTheme();
                        return;
                    }
                    Controller.getInstance().playNormalTheme();
                    return;
                case 77:
                    if (Player.getInstance().y >= 600) {
                        Controller.getInstance().playBossTheme();
                        return;
                    }
                    Controller.getInstance().playNormalTheme();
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
            if (!Player.getInstance().paused) {
                long currentTime = MathUtil.now();
                saveCurrentPosition();
                if (!busy && currentTime - lastTickTime >= 500L) {
                    busy = true;
                    lastTickTime = currentTime;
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
            if ((newPath = this.findPath(b8, di.kind, d, false)).size() > 0 && newPath.size() < b.size() - i) {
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
            c.remove(pendingDialogId);
        }
    }

    /**
     * Returns -1 whenever the lookup throws, including for the initial selectedItemId of
     * Integer.MIN_VALUE.
     */
    public final int getSelectedItemCategory() {
        try {
            return Player.getInstance().getItemTemplate(lastTargetId).category;
        } catch (Exception a) {
            MathUtil.logError(a);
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
            logOffset = 0;
            targetWidth = 0;
            targetY = 0;
            targetId = 0;
            targetIndex = 0;
            targetHeight = 0;
            skipping = false;
            camController = null;
            Item3 defaultItem = null;
            queuedActions.clear();
            try {
                for (int i = 0; i < Player.getInstance().inventory.length; i++) {
                    Item3 item;
                    if ((item = Player.getInstance().inventory[i]) != null) {
                        if (Item3.isSpecial(item.id)) {
                            skipping = true;
                        }
                        // Ids 165 to 168 are the fallback items, picked when the selection is not
                        // a valid itemTable index.
                        if (item.id >= 165 && item.id <= 168) {
                            defaultItem = item;
                            if (lastTargetId < 0 || lastTargetId >= Game2.getInstance().itemTemplates.length) {
                                setShortcut(item.id, true);
                                recountItems();
                                break;
                            }
                        }
                        // A special item displaces a fallback selection, and also any non-special
                        // selection while the player requires one.
                        if (Item3.isSpecial(item.id)) {
                            camController = item;
                            if (lastTargetId >= 165 && lastTargetId <= 168) {
                                setShortcut(item.id, true);
                                recountItems();
                                break;
                            }
                            if (Player.getInstance().requiresSpecialItem() && !Item3.isSpecial(lastTargetId)) {
                                setShortcut(item.id, false);
                                recountItems();
                                break;
                            }
                        }
                        // Flagged items and id 826 count only toward flaggedItemTotal, never
                        // toward the category totals.
                        if (!item.special && item.id != 826) {
                            if (item.getTemplate().category == 23) {
                                targetIndex += item.getQuantity();
                            } else if (item.getTemplate().category == 24) {
                                logOffset += item.getQuantity();
                            }
                        } else {
                            targetHeight += item.getQuantity();
                        }
                        if (item.id == lastTargetId) {
                            targetId += item.getQuantity();
                        } else if (item.id == 160) {
                            targetY += item.getQuantity();
                        } else if (item.id == 711) {
                            targetWidth += item.getQuantity();
                        }
                        if (item.getTemplate().category == 24) {
                            queuedActions.add(item);
                        }
                    }
                }
            } catch (Exception a) {
            }
            // Stops unless the selection is special and none is left. The fallback order is the
            // last special item seen, then a fallback item; with neither, the empty selection
            // stays.
            if (targetId != 0 || !Item3.isSpecial(lastTargetId)) {
                if (!Player.getInstance().requiresSpecialItem() && Item3.isSpecial(lastDialogStep) && !Item3.isSpecial(lastTargetId)) {
                    setShortcut(lastDialogStep, false);
                }
                return;
            }
            // the selected special item is used up: fall back to another one
            if (camController != null) {
                setShortcut(camController.id, true);
                continue;
            }
            if (defaultItem == null) {
                break;
            }
            setShortcut(defaultItem.id, true);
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
                    pendingDialogId = i;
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
                    pendingDialogId = i;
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
        if (MathUtil.now() >= this.endTime2 && !this.isTargetSelected()) {
            this.allowed = true;

            Collections.sort(candidates, Sprite3.distanceComparator);

            // An empty list clears the target. If no candidate qualifies, the current target is
            // kept.
            if (candidates.size() <= 0) {
                this.camera = null;
                return;
            }

            int size = candidates.size();
            int startHere = -1;
            if (this.camera != null) {
                startHere = this.candidates.indexOf(this.camera);
            }
            for (int i = 0; i < size; i++) {
                startHere++;
                if (startHere >= this.candidates.size()) {
                    startHere = 0;
                }
                Sprite3 candidate;
                // skip targets that cannot be attacked
                if ((!((candidate = (Sprite3) this.candidates.elementAt(startHere)) instanceof Monster)
                        || ((Monster) candidate).isAttackable())
                        && (!(candidate instanceof Player) || !((Player) candidate).isProtected())) {
                    this.camera = candidate;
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
        if (playerAnimation != null && playerAnimation.canUse(Player.getInstance(), false) && Player.getInstance().currentAction == null) {
            Unit2 owner = this.currentAnimation;
            Player.getInstance().useSkill(playerAnimation, camera, false);
            if (Player.getInstance().currentAction != null) {
                Player.getInstance().currentAction.followUnit = owner;
            }
            return;
        }
        if (camera instanceof Monster) {
            int distance = MathUtil.distance(Player.getInstance().x, Player.getInstance().y, camera.x, camera.y);
            // With config flag 41 set, a monster more than 100 away is reached by setting the
            // player's position directly.
            if (GameConfig.getInstance().isFlagSet(41) && distance > 100) {
                Player.getInstance().x = camera.x;
                Player.getInstance().y = camera.y;
                this.interactWithTarget();
                return;
            }
        }
        // pendingMove is rebuilt only when the target has moved, not on every call.
        if (Player.getInstance().moveTarget == null || Player.getInstance().moveTarget.x != camera.x || Player.getInstance().moveTarget.y != camera.y) {
            Player.getInstance().moveTarget = new Sprite2(camera.x, camera.y, Player.getInstance().size);
        }
    }

	// Reads the key state while this screen is active: pause toggle, map movement and desktop shortcuts

	@Override
	public final void onHit() {

		// While the screen is busy or disposed, all input is ignored and the hover index is reset
		// to -1.
		if (!this.isIdle() || this.won) {
			if (this.shapeSet != null) {
				this.shapeSet.activeIndex = -1;
			}
			return;
		}

		// The pause toggle returns early, so no movement or shortcut runs in the same frame.
		if (this.meta.pressed[5]) {
			// a second press within 200 ms pauses instead of resuming
			if (MathUtil.now() - this.inventoryTime >= 200L) {
				// The timestamp is set only when resuming, so the 200 ms window is measured from
				// the last resume.
				this.inventoryTime = MathUtil.now();
				GameFlags.paused = false;
				Achievements.getOverlay().setFocusable(true);
				this.setShortcut(Player.getInstance().cursor, false);
				this.meta.reset();
			} else {
				GameFlags.paused = true;
				Achievements.getOverlay().setFocusable(false);
				BattleScreen.getInstance().camera = null;
			}
			return;
		}

		if (this.meta.pressed[14]) {
			this.cycleTarget();
		}

		if (this.meta.held[2]) {
			this.mapIndex++;
		} else {
			this.mapIndex = 0;
		}

		// Holding key 2 for more than 20 consecutive frames clears the map target and sets state
		// 2. The counter resets as soon as the key is released.
		if ((this.mapIndex > 20) && (Player.getInstance().isIdle()) && (BattleScreen.getInstance().actionCount > 0)) {
			Player.getInstance().target = null;
			Player.getInstance().state = 2;
		}

		boolean movedKey = false;

		// Only one direction is handled here, and up/down win over left/right.
		if (this.meta.held[2]) {
			Player.getInstance().moveUp();
			this.foregroundVisible = true;
		} else if (this.meta.held[8]) {
			Player.getInstance().moveDown();
			this.foregroundVisible = true;
		} else if (this.meta.held[4]) {
			movedKey = true;
			Player.getInstance().moveLeft();
			this.foregroundVisible = true;
		} else if (this.meta.held[6]) {
			movedKey = true;
			Player.getInstance().moveRight();
			this.foregroundVisible = true;
		} else if (this.foregroundVisible) {
			this.foregroundVisible = false;
		}

		// With up or down already handled and the map idle, left/right is applied too, which
		// allows diagonal moves.
		if (!movedKey && Player.getInstance().isIdle()) {
			if (this.meta.held[4]) {
				Player.getInstance().moveLeft();
				this.foregroundVisible = true;
			} else if (this.meta.held[6]) {
				Player.getInstance().moveRight();
				this.foregroundVisible = true;
			}
		}

		// Shortcuts run only on desktop with this screen on top of the stack, and at most one per
		// frame.
		if ((stack.lastElement() instanceof BattleScreen) && (Gdx.app.getType() == ApplicationType.Desktop)) {
			if (this.meta.pressed[15]) {
				this.runShortcut(0, true);
			} else if (this.meta.pressed[16]) {
				this.runShortcut(1, true);
			} else if (this.meta.pressed[17]) {
				this.runShortcut(2, true);
			} else if (this.meta.pressed[18]) {
				this.runShortcut(3, true);
			} else if (this.meta.pressed[19]) {
				this.runShortcut(4, true);
			} else if (this.meta.pressed[20]) {
				this.runShortcut(5, true);
			} else if (this.meta.pressed[21]) {
				this.cycleTarget();
			} else if (this.meta.pressed[22]) {
				this.updateState(true);
			} else if (this.meta.pressed[24]) {
				BattleScreen.sendAck();
			} else if (this.meta.pressed[23]) {
				Achievements.getOverlay().setFocusable(!Achievements.getOverlay().focusable);
			} else {
				boolean chatPressed = this.meta.pressed[25];
				// The chat key is released even when the chat input is not hidden.
				this.meta.keyReleased(25);
				if (chatPressed && this.chatInput.focusable) {
					this.showChatInput();
				}
			}
		}
	}

	// Remove any entries from the given table that are null or no longer contain items
	private static void removeFinished(Hashtable hashtable) {
		try {
			// Removing through the iterator keeps the key-set iteration valid while entries are
			// dropped.
			for (Iterator iterator = hashtable.keySet().iterator(); iterator.hasNext();) {
				Object currentKey = iterator.next();
				try {
					CachedImage cachedImage = (CachedImage)hashtable.get(currentKey);

					if (cachedImage == null || cachedImage.isEmpty()) {
						iterator.remove();
					}
				} catch (Exception ex) {}
			}
		} catch (Exception ex) {}
	}

    @Override
    public final void fireEventFrom(int id, Object data, GameEntity entity) {
        // Events are dropped while the screen is not idle or after disposal. Every id except 7000,
        // which toggles the panel itself, hides the upper button panel first.
        if (isIdle() == false || this.won) {
            return;
        }
        if (id != 7000) {
            setUpButtonsVisible(false);
        }
        System.out.println(id);
        if (id == 11000) {
            if (canSkipAutoAction()) {
                peekInstance().push(new QuitDialog(peekInstance()));
                return;
            }
            activeTrade = null;
            // Ids from 10000 up carry a shortcut index offset by 10000. 11000 becomes 1000, which
            // runShortcut treats as a search for the first ready entry with charges instead of a
            // slot.
            id -= 10000;
            runShortcut(id, true);
            return;
        } else if (id >= 10000) {
            if (canSkipAutoAction()) {
                peekInstance().push(new QuitDialog(peekInstance()));
                return;
            }
            activeTrade = null;
            id -= 10000;
            runShortcut(id, true);
            return;
        } else if (id >= 1021 && id < 1029) {
            if (canSkipAutoAction()) {
                peekInstance().push(new QuitDialog(peekInstance()));
                return;
            }
            activeTrade = null;
            // The ids 1021 to 1028 map onto shortcut slots 0 to 7.
            id -= 1021;
            runShortcut(id, true);
            return;
        }
        // While the auto action can be skipped, these ids open the quit dialog instead of running,
        // and they return before the input lock is released.
        if (canSkipAutoAction() == true) {
            switch (id) {
                case 1080:
                case 1081:
                case 1084:
                case 1085:
                case 1086:
                case 1087:
                case 1088:
                case 1037:
                case 1020:
                    peekInstance().push(new QuitDialog(peekInstance()));
                    return;
            }
        }
        switch (id) {
            case 1030:
                GameConfig.getInstance().setValue(5, this.bottomBar.state);
                break;
            case 1068:
                if (Game2.compactMenu) {
                    // The compact menu drops entry 2, so the names array is one shorter than the
                    // full list.
                    String[] names = new String[CharacterNames.textListTF.length - 1];
                    int idx = 0;
                    for (int i = 0; i < CharacterNames.textListTF.length; i++) {
                        if (i != 2) {
                            names[idx] = CharacterNames.textListTF[i];
                            idx++;
                        }
                    }
                    this.push(new OptionMenu((ScreenManager) this, "", names, new int[]{903, 900, 901, 905, 902}));
                } else {
                    this.push(new OptionMenu((ScreenManager) this, "", CharacterNames.textListTF, new int[]{903, 900, 901, 905, 902}));
                }
                break;
            case 1060:
                this.openSettingsDialog();
                break;
            case 1067:
                peekInstance();
                this.sendSelect(86);
                break;
            case 1045:
                push(new OptionsScreen(this));
                break;
            case 1012:
                this.openDialog();
                break;
            case 1036:
                this.openPanelForState();
                break;
            case 1035:
                this.push(new ShopScreen(this));
                break;
            case 1034:
                this.sendSelect(6);
                break;
            case 1042:
                onChatSubmit(chatInput);
                break;
            case 1047:
                removeChild(chatInput);
                break;
            case 1050:
                if (this.difficulty2 == 0) {
                    layoutSidebar();
                } else if (this.difficulty2 == 1) {
                    layoutSidebar();
                } else if (this.difficulty2 == 2) {
                    layoutSidebar();
                    this.activeSlot.refresh();

                }
                GameConfig.getInstance().setValue(4, this.difficulty2);
                break;
            case 1048:
                MathUtil.toggleOption();
                break;
            case 1046:
                MathUtil.toggleOption();
                break;
            case 1037:
                if (Player.getInstance().level < 5) {
                    Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textPQ, -1);
                    break;
                }
                // A negative timeLeft shows the lower-cased fallback text. Otherwise seconds are
                // turned into milliseconds, so 90 becomes 90000 before formatting.
                String timeLeftStr = CharacterNames.textJL.toLowerCase();
                if (peekInstance().tileLeft >= 0) {
                    timeLeftStr = MathUtil.formatTime(peekInstance().tileLeft * 1000L);
                }
                String prompt = MathUtil.format(CharacterNames.textLc, timeLeftStr);
                this.push(new OptionMenu((ScreenManager) this, prompt, CharacterNames.textListUi, new int[]{1, 201, 206}));
                break;
            case 1043:
                // After the columnCount time in seconds has passed, only the message is shown. The
                // dialog opens 44 left of and 88 above the entity's position.
                if (MathUtil.currentSeconds() > peekInstance().columnCount) {
                    notifyMessage(CharacterNames.textNQ, -1);
                    break;
                }
                this.selected2 = new TextDialog(entity.x - 44, entity.y - 88, 1044, this);
                this.addChild(this.selected2);
                break;
            case 1044:
                chatInput.insertText(data.toString());
                removeChild(chatInput);
                break;
            case 1083:
                showChatInput();
                break;
            case 1033:
                this.sendSelect(88);
                break;
            case 1032:
                this.push(new RecipientPickerScreen(this));
                break;
            case 1013:
                this.push(new OptionMenu(this, "", CharacterNames.textListVs, new int[]{805, 800, 801, 802, 200, 803, 804}));
                break;
            case 1020:
                if (canSkipAutoAction() == true) {
                    peekInstance().push(new QuitDialog(peekInstance()));
                } else {
                    if (Achievements.pendingToggle) {
                        Achievements.pendingToggle = false;
                    } else {
                        Achievements.getInstance().setEnabled(false);
                    }
                    this.setShortcut(Player.getInstance().shortcutItem, false);
                }
                break;
            case 1069:
                this.sendSelect(54);
                break;
            case 1070:
                // Byte.valueOf throws for text outside -128..127 or not numeric, and nothing here
                // catches it.
                Player.getInstance().option = Byte.valueOf(data.toString()).byteValue();
                break;
            case 1062:
                this.push(new SocialScreen(this));
                break;
            case 1100:
                this.setChatVisible(!bottomMenu.isExpanded());
                Game2.refresh();
                break;
            case 1102:
                if (this.ammoIndicator.selected) {
                    peekInstance();
                    this.sendSelect(72);
                }
                setViewMode(0);
                break;
            case 1103:
                addButton(CharacterNames.textPe, 2200, this);
                break;
            case 1101:
                if (Game2.isCompact()) {
                    ammoIndicator.setSelected(false);
                    this.actorHead.setSelected(false);
                }
                this.setSkillVisible(!buttonB.isExpanded());
                Game2.refresh();
                break;
            case 1064:
                if (this.getClassInfo().classId == 6) {
                    this.push(new LobbyScreen(this));
                } else {
                    this.push(new EventPanel(this));
                }
                break;
            case 1057:
                peekInstance();
                this.sendSelect(6);
                break;
            case 1061:
                this.push(new Board(this, Player.getInstance(), peekInstance().entries));
                break;
            case 1080:
            case 1081:
                this.findNextTarget(true);
                break;
            case 1082:
                this.showMenu();
                break;
            case 1063:
                this.sendSelect(111);
                break;
            case 1065:
                this.push(new FriendsScreen(this));
                break;
            case 1084:
                Item3 item;
                // highScore holds the selected item id. While shopping with a tradeable id, the
                // pending trade is bought. Otherwise the owned item is requested, and nothing is
                // sent when the player lacks it.
                if (Player.getInstance().isShopping() == true && Item3.isSpecial(this.lastTargetId) == true) {
                    sendPurchase(peekInstance().activeTrade);
                } else if ((item = Player.getInstance().findItem(this.lastTargetId)) != null) {
                    sendRequest(item);
                }
                break;
            case 1085:
                Achievements.getInstance().setEnabled(!Achievements.getInstance().enabled);
                break;
            case 1086:
                resetToLobby();
                break;
            case 1104:
                MainGame engine = MainGame.getInstance();
                try {
                    String filename = ArchiveLoader.resolvePath(String.format("screenshot_%d.png", System.currentTimeMillis()));

                    // Rows are read with flipY true because the framebuffer origin is bottom-left
                    // while the PNG is written top-down.
                    byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
                    // RGBA8888 matches the four bytes per pixel read above, so the byte copy fills
                    // the pixmap exactly.
                    Pixmap pixmap = new Pixmap(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), Pixmap.Format.RGBA8888);

                    BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
                    FileHandle path = MathUtil.externalHandle(filename);

                    PixmapIO.writePNG(path, pixmap);
                    // Pixmap memory is native and is freed only here, after the PNG is written and
                    // before sharing the file.
                    pixmap.dispose();
                    engine.desktopLauncher.sendRequest(filename, new RateAppAction(engine));
                } catch (Exception exp) {
                }
                break;
            case 3000:
                this.setViewMode(0);
                break;
            case 3001:
                // The chat filter is set before applyStage(1) so that the stage shows the chosen
                // filter.
                ChatBox.filter = 0;
                this.setViewMode(1);
                break;
            case 3002:
                ChatBox.filter = 1;
                this.setViewMode(1);
                break;
            case 3003:
                ChatBox.filter = 2;
                this.setViewMode(1);
                break;
            case 3004:
                peekInstance();
                this.sendSelect(72);
                Controller.getInstance().onMenuSelected();
                break;
            case 3010:
                if (this.actorHead.selected) {
                    this.push(new FriendsScreen(this));
                }
                this.setViewMode(2);
                break;

            case 6004:
                this.findCard(Channels.selection.id);
                break;
            case 6005:
                this.changeState(Channels.selection.id);
                break;
            case 6006:
                // Channels.activeChannel is set before the menu opens so that the menu sees the
                // selection.
                Channels.activeChannel = Channels.selection.label;
                switchView(Channels.selection.label, new StartMenu(peekInstance(), 5));
                break;
            case 6007:
                this.findPlayer(Channels.selection.id);
                break;
            case 6008:
                this.handleEdgeScroll(Channels.selection.id);
                break;
            case 6009:
                this.sendSelect(89);
                break;
            case 7000://toggle
                setUpButtonsVisible(!leftPanel.isExpanded());
                break;
            case 7001:
                requestMode(0);
                break;
            case 7002:
                requestMode(2);
                break;
            case 7003:
                requestMode(3);
                break;
            case 7004:
                this.openSettingsDialog();
                break;
            case 7005:
                requestMode(4);
                break;
            case 7006:
                DisplayMode.toggleFullscreen();
                // Flag 15 is stored inverted after the toggle, keeping the saved setting in step
                // with the display.
                GameConfig.getInstance().setFlag(15, !GameConfig.getInstance().isFlagSet(15));
                break;
            case 7007:
                GameInputHandler.lastActivityTime = 0;
                break;
        }
        // Only cases that break reach this release. The shortcut and quit-dialog returns above
        // leave the lock as it is.
        meta.reset();
        return;
    }

    private void openSettingsDialog() {
        push(new DefaultInventoryPanel(this));
    }

    private void showChatInput() {
        // Input mode 0 places the field 127 scaled units above the bottom edge, and mode 2 places
        // it at 75 and also selects it and adds it as a widget. Any other mode reuses the current
        // text and position.
        if (GameConfig.getInstance().getSettingByte(9) == 0) {
            chatInput.setText("");
            chatInput.setEditing(false);
            chatInput.setPosition(Game2.getInstance().screenWidth / 2 - chatInput.width / 2, Game2.getInstance().screenHeight - MathUtil.scale(127 + Achievements.getInstance().getBarOffset()));
        } else if (GameConfig.getInstance().getSettingByte(9) == 2)
        {
            chatInput.setText("");
            chatInput.setEditing(false);
            chatInput.setPosition(Game2.getInstance().screenWidth / 2 - chatInput.width / 2, Game2.getInstance().screenHeight - MathUtil.scale(75 + Achievements.getInstance().getBarOffset()));
            chatInput.selected = true;
            this.addChild(chatInput);
        }
        String text = chatInput.getText();
        TextInputDialog.openTextInput(chatInput, text, CharacterNames.textFs);
    }

    private void runShortcut(int id, boolean done) {
        try {
            // A locked local player, or a locked player as camera target, blocks all shortcuts.
            if (Player.getInstance().isLocked() || this.camera != null && this.camera instanceof Player && this.camera.isLocked()) {
                return;
            }
            short[] flagKeys = getShortcuts();
            Unit2 q = null;
            if (id == 0 && GameConfig.getInstance().isFlagSet(31) == true) {
                // q keeps the last visited entry when no shortcut matches below
                for (int i = 0; i < this.blockedTiles.size(); i++) {
                    // Every skill of type 31 to 36 with enough energy is fired in list order. When
                    // done is set, the first one that starts an action also turns the achievements
                    // toggle off and ends the search.
                    q = (Unit2) this.blockedTiles.elementAt(i);
                    if (q.typeId >= 31 && q.typeId <= 36 && Player.getInstance().mp >= q.cost) {
                        handleTarget(q, false);
                        if (Player.getInstance().currentAction != null && done == true) {
                            Achievements.getInstance().setEnabled(false);
                            return;
                        }
                    }
                }
            }
            if (id == 1000 && this.selected4 != null) {
                for (int i = 0; i < peekInstance().entries.length; i++) {
                    if (peekInstance().entries[i].stack > 0 && peekInstance().entries[i].isReady()) {
                        q = peekInstance().entries[i];
                        break;
                    }
                }
            } else {
                Unit2 go;
                for (int i = 0; i < this.blockedTiles.size(); i++) {
                    go = (Unit2) this.blockedTiles.elementAt(i);
                    // When id is at or beyond the flagKeys length, the check is skipped, so the
                    // first blocked tile entry is taken whatever its type.
                    if (id < flagKeys.length && flagKeys[id] != go.typeId) {
                        continue;
                    }
                    q = go;
                    break;
                }
            }
            if (q == null) {
                return;
            }
            // A skill that is already the player's current action is not started again.
            if (Player.getInstance().currentAction != null && Player.getInstance().currentAction.unit.getTemplate().id == q.getTemplate().id) {
                return;
            }
            // Self-targeted skills, or skills with no target or a monster target, are used at
            // once. A player target must pass canTarget. Low energy only shows the message;
            // useSkill is still called.
            if (q.isCategoryOne() == true || this.camera == null || this.camera instanceof Monster) {
                q.queued = true;
                if (Player.getInstance().mp < q.cost) {
                    Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.textJG,
                            q.getTemplate().name),
                            0xffff0000);
                }
                handleTarget(q, false);
                if (id == 0 && done == true) {
                    Achievements.getInstance().setEnabled(false);
                }
            } else if (this.camera instanceof Player && canInteract((Player) this.camera) == true) {
                q.queued = true;
                if (Player.getInstance().mp < q.cost) {
                    Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.textJG,
                            q.getTemplate().name),
                            0xffff0000);
                }
                handleTarget(q, false);
                if (id == 0 && done == true) {
                    Achievements.getInstance().setEnabled(false);
                }
            }
            return;
        } catch (Exception exp) {
            MathUtil.logError(exp);
        }//catch
    }

    public static void sendPurchase(TileInfo info) {
        try {
            Packet packet;
            packet = Packet.createTypeC((byte) -48);
            packet.writeCount(info.tileId);
            packet.writeCount(info.kind);
            // Packet layout: id, kind, then primary, or fallback when primary is negative, then x
            // and y. The pending trade is cleared only after a successful send, so a failed send
            // keeps it.
            if (info.baseId >= 0) {
                packet.writeCount(info.baseId);
            } else {
                packet.writeCount(info.groupId);
            }
            packet.writeCount(info.offsetX);
            packet.writeCount(info.offsetY);
            packet.flushIfConnected();
            Player.getInstance().stopAction();
            peekInstance().activeTrade = null;
        } catch (Exception exp) {
            MathUtil.logError(exp);
        }//catch
    }

    public final void setShortcut(int id, boolean send) {
        try {
            if (send == true) {
                this.lastDialogStep = id;
                Player.getInstance().shortcutItem = id;
                ArchiveLoader.putInt("shortcutItem", id);
            } else {
                // Without send, the previous highScore is copied into dialogResult only when it
                // lies outside the shortcuts array, which includes the initial Integer.MIN_VALUE.
                // highScore is overwritten in both branches.
                if (this.lastTargetId < 0 || this.lastTargetId >= Game2.getInstance().itemTemplates.length) {
                    this.lastDialogStep = this.lastTargetId;
                }
            }
            this.lastTargetId = id;
            Game2.refresh();
        } catch (Exception exp) {
            MathUtil.logError(exp);
        }//catch
    }

    public final void moveUnit(int id, short px, short ix, short iy, boolean sound) {
        try {
            // width is the number of 255-wide blocks per row, rounded up, so 600 / 255 = 2 with
            // remainder 90 gives 3. A worldWidth of 0 makes width 0, and the division by zero
            // below lands in the empty catch, so no unit moves.
            int width = peekInstance().viewWidth / 255;
            if (peekInstance().viewWidth % 255 != 0) {
                width++;
            }
            // The packed px value picks a 255-unit block and ix/iy are the offsets inside it:
            // column is px % width and row is px / width. With worldWidth 600, width is 3 and px 4
            // gives column 1, row 1, so 255 is added to both ix and iy. The compound assignment
            // narrows back to short, so sums above 32767 wrap.
            ix += px % width * 255;//x
            iy += px / width * 255;//y
            Player target;
            if ((target = findPlayer(id)) != null) {
                target.setPosition(ix, iy, sound);
            }
        } catch (Exception exp) {
        }//catch
    }

    //read //create object/update object
    public final void receiveEntity(Packet packet) throws IOException {
        Player obj;
        // The leading int is the constructor argument; the rest of the record is read by obj.read.
        obj = new Player(packet.input.input.readInt());
        obj.read(packet);
        // Only the first button with the same playerId is replaced. The scan of recent players
        // runs from the end and removes only the last entry with the same name.
        for (int i = 0; i < this.buttons.size(); i++) {
            if (((Player) this.buttons.elementAt(i)).playerId == obj.playerId) {
                this.buttons.removeElementAt(i);
                break;
            }
        }
        for (int i = this.hiddenUnits.size() - 1; i >= 0; i--) {
            if (((Player) this.hiddenUnits.get(i)).name.equals(obj.name)) {
                this.hiddenUnits.remove(i);
                break;
            }
        }
        // The local player is never added to the button list.
        if (obj.playerId != Player.getInstance().playerId) {
            this.buttons.addElement(obj);
        }
    }

    public final void initGame() {
        this.lastStepTime = MathUtil.now();
        if (this.dialog == null) {
            // The loading dialog is created only once and reused on later calls.
            this.dialog = new LoadingProgress(this);
        }
        Game2.getInstance().currentScreen = peekInstance();
    }

    public final void startWorker() {
        // Each call starts a new thread, and nothing stops an earlier one.
        new Thread(new ModeSwitchTask(this)).start();
    }

    public static void sendText(String text) {
        try {
            Packet obj;
            obj = new Packet((byte) 21);
            obj.writeString(text);
            obj.flushIfConnected();
        } catch (Exception exp) {
            MathUtil.logError(exp);
        }//catch
    }

    public final void onChatSubmit(ActionItem item) {
        try {
            String s;
            if (item.getText().trim().equals("test")) {
                this.removedEntities.add(new BoardSettings(peekInstance().camera, Player.getInstance(), 580, 663, 2));
                return;
            }
            if (((s = item.getText()).trim()).equals("uicoloruicolor")) {
                this.push(new HueFontWindow(this));
                return;
            }
            if (this.statusMessage.length() > 0) {
                s = this.statusMessage + s;
            }
            if (s.length() <= 0) {
                return;
            }
            Packet packet = null;
            // A "/name: text" line always goes out on channel 5, whatever channel was picked.
            if (s.startsWith("/") && s.contains(": ")) {
                this.chat.setSelectedByte((byte) 5);
                if (this.chatSession != null) {
                    this.chatSession.classPicker.setSelectedByte((byte) 5);
                }
            } else {
                // The box that would pick another channel after a whisper is never drawn, so any
                // other line goes out on the last channel chosen for general chat again.
                this.chat.setSelectedByte(terrain);
            }
            // The field is cleared only after the special words and the empty check, so an empty
            // submit leaves it untouched.
            item.setText("");
            byte channel = this.chat.getSelectedByte();
            // An open chat session's channel box overrides the inline one. Channels 0, 1, 6, 7 and
            // 8 also set the faction before the tab is switched.
            if (this.chatSession != null) {
                channel = this.chatSession.classPicker.getSelectedByte();
                switch (channel) {
                    case 0:
                        this.terrain = 0;
                        this.chatSession.tabBar.selectTab(0);
                        break;
                    case 1:
                        this.terrain = 1;
                        this.chatSession.tabBar.selectTab(0);
                        break;
                    case 2:
                        this.chatSession.tabBar.selectTab(4);
                        break;
                    case 3:
                        this.chatSession.tabBar.selectTab(2);
                        break;
                    case 4:
                        this.chatSession.tabBar.selectTab(3);
                        break;
                    case 5:
                        this.chatSession.tabBar.selectTab(1);
                        break;
                    case 6:
                        this.terrain = 6;
                        this.chatSession.tabBar.selectTab(0);
                        break;
                    case 7:
                        this.terrain = 7;
                        this.chatSession.tabBar.selectTab(0);
                        break;
                    case 8:
                        this.terrain = 8;
                        this.chatSession.tabBar.selectTab(0);
                        break;
                    case 9:
                        this.chatSession.tabBar.selectTab(0);
                        break;
                }
            }
            if (channel == 0) {
                packet = new Packet((byte) 21);
            } else if (channel == 6) {
                this.chat.model.selectedIndex = channel;//override the chat box channel
                packet = new Packet((byte) -59);
            } else if (channel == 1) {
                packet = new Packet((byte) 22);
                packet.writeBoolean(false);
            } else if (channel == 7) {
                packet = new Packet((byte) 22);
                packet.writeBoolean(true);
            } else
            {
                if (channel == 2) {
                    packet = new Packet((byte) 24);
                } else if (channel == 3)
                {
                    packet = new Packet((byte) 25);
                } else if (channel == 4)
                {
                    packet = new Packet((byte) 26);
                } else if (channel == 8)
                {
                    packet = new Packet((byte) 23);
                } else if (channel == 9)
                {
                    packet = new Packet((byte) 27);
                } else if (channel == 5)
                {
                    packet = new Packet((byte) 28);
                    final String[] lead;
                    try {
                        lead = s.split(": ");
                        // The whisper target is the text before the first ": " with all slashes
                        // removed, so "/Bob: hi" gives "Bob".
                        chatTarget = lead[0];
                        chatTarget = chatTarget.replaceAll("/", "");
                    } catch (Exception exp) {
                        chatTarget = "";
                    }
                }
            }
            // A channel outside 0 to 9 leaves packet null. The exception is then logged and the
            // message is lost after the field was already cleared.
            packet.writeString(s);
            packet.flushIfConnected();
        } catch (Exception exp) {
            MathUtil.logError(exp);
        }//catch
    }

    @Override
    public final void changeState(int id) {
        if (isIdle() == false) {
            return;
        }
        switch (id) {
            case 1011:
                Achievements.getInstance();
                Player target;
                if ((target = Player.getInstance()).canAct() && target.isBusy() == false) {
                    // While input 4 or 6 is held, joystick movement is ignored.
                    if (meta.held[4] == true || meta.held[6] == true) {
                        return;
                    }
                    if (Player.getInstance().animation.type == 40 && this.actionCount > 0) {
                        target = Player.getInstance();
                        target.animation = null;
                        meta.reset();
                        Player.getInstance().state = (byte) 2;
                    } else if (this.activeWeapon.stick.angle >= 75 && this.activeWeapon.stick.angle <= 90 && Player.getInstance().isArmed() && this.actionCount > 0) {
                        if (Player.getInstance().moveUpRight() == false) {
                            meta.reset();
                            return;
                        }
                        Player.getInstance().animation.frame = 0;
                        Player.getInstance().state = (byte) 2;
                    } else if (this.activeWeapon.stick.angle >= 90 && this.activeWeapon.stick.angle <= 105 && Player.getInstance().isArmed() && this.actionCount > 0) {
                        if (Player.getInstance().moveUpLeft() == false) {
                            meta.reset();
                            return;
                        }
                        Player.getInstance().animation.frame = 0;
                        Player.getInstance().state = (byte) 2;
                    } else if (this.activeWeapon.stick.angle < 90 | this.activeWeapon.stick.angle >= 270) {
                        Player.getInstance().moveRight();
                    } else {
                        Player.getInstance().moveLeft();
                    }
                } else if (Player.getInstance().state == (byte) 2) {
                    // Angles under 15 or over 345 fall through to moveRight. The upward range is
                    // strictly between 75 and 115, so 75 is up-right and 115 is up-left.
                    if (this.activeWeapon.stick.angle >= 15 && this.activeWeapon.stick.angle <= 345) {
                        if (this.activeWeapon.stick.angle > 75 && this.activeWeapon.stick.angle < 115) {
                            if (Player.getInstance().moveUp() == false) {
                                meta.reset();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle > 165 && this.activeWeapon.stick.angle < 195) {
                            if (Player.getInstance().moveLeft() == false) {
                                meta.reset();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle > 255 && this.activeWeapon.stick.angle < 285) {
                            if (Player.getInstance().moveDown() == false) {
                                meta.reset();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 15 && this.activeWeapon.stick.angle <= 75) {
                            if (Player.getInstance().moveUpRight() == false) {
                                meta.reset();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 115 && this.activeWeapon.stick.angle <= 165) {
                            if (Player.getInstance().moveUpLeft() == false) {
                                meta.reset();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 195 && this.activeWeapon.stick.angle <= 255) {
                            target = Player.getInstance();
                            // A class type of 20 uses a fixed diagonal step of 10. Other types use
                            // the player's own stepSize.
                            short radius = peekInstance().getClassInfo().classId == 20 ? (short) 10 : target.size;
                            if (target.moveTo(target.x - radius, target.y + radius, (byte) 3) == false) {
                                meta.reset();
                                return;
                            }
                        } else if (this.activeWeapon.stick.angle >= 285 && this.activeWeapon.stick.angle <= 345) {
                            target = Player.getInstance();
                            short radius = peekInstance().getClassInfo().classId == 20 ? (short) 10 : target.size;
                            if (target.moveTo(target.x + radius, target.y + radius, (byte) 2) == false) {
                                meta.reset();
                                return;
                            }
                        }
                    } else if (Player.getInstance().moveRight() == false) {
                        meta.reset();
                        return;
                    }
                } else {
                    // When the player can neither act nor is in state 2, the stick picks one of
                    // four directions: 35 to 145 up, 145 to 260 left, 260 to 280 down, otherwise
                    // right.
                    if (this.activeWeapon.stick.angle >= 35 && this.activeWeapon.stick.angle < 145) {
                        Player.getInstance().moveUp();
                        return;
                    }
                    if (this.activeWeapon.stick.angle >= 145 && this.activeWeapon.stick.angle < 260) {
                        Player.getInstance().moveLeft();
                        return;
                    }
                    if (this.activeWeapon.stick.angle >= 260 && this.activeWeapon.stick.angle < 280) {
                        Player.getInstance().moveDown();
                        return;
                    }
                    Player.getInstance().moveRight();
                }
                break;
        }//switch
    }

    @Override
    public final void init() {
        try {
            // Failures while updating the weapon are swallowed, so init never throws.
            this.activeWeapon.update();
        } catch (Exception exp) {
        }//catch
    }

    @SneakyThrows
    public final void readInventory2(Packet packet) {
        int cnt = packet.input.input.readShort();
        Vector vector = new Vector();
        for (int i = 0; i < cnt; i++) {
            Projectile unit = new Projectile();
            unit.power = packet.input.input.readInt();
            unit.id = packet.input.input.readShort();
            // Each entry is read as int id, short type, short x and short y, then the item. The
            // start position is set equal to the current one.
            unit.x = unit.targetX = packet.input.input.readShort();
            unit.y = unit.targetY = packet.input.input.readShort();
            unit.owner = new Item3();
            unit.owner.readFrom(packet);
            vector.addElement(unit);
        }
        this.actors.clear();
        // Entries are parsed into a separate vector first. If a read throws, SneakyThrows passes
        // it up and cityList stays unchanged. A count of zero or less clears the list.
        this.actors.addAll(vector);
    }
}
