package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The client's global state: window size and scale, the current screen, the server list, the
 * current and last server, download addresses, client version and mode, the frame timers and the
 * game's data tables (filled from the game-data pack, GameData).
 */
public final class Game2 {
    private static Game2 instance;

    public static Game2 getInstance() {
        if (instance == null) {
            instance = new Game2();
            // Built after the state exists: the tracker reads the screen width from it.
            instance.scrollTracker = new ScrollTracker();
        }
        return instance;
    }

    /**
     * Reads the server groups from MainGame.serverConfig: a line "id = group name" opens a group,
     * each "name = id:host:port:port" line adds a server to it.
     */
    private Game2() {
        Vector groups = new Vector();
        Vector servers = new Vector();
        String[] lines = MainGame.serverConfig.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = lines[i].substring(0, eq).trim();
            String value = lines[i].substring(eq + 1).trim();
            if (key.equals("id")) {
                addGroup(groups, servers);
                ServerGroup group = new ServerGroup();
                group.name = value;
                groups.addElement(group);
            } else {
                String[] parts = value.split(":");
                // The setting game.server=host:port points the listed servers at another address.
                String setting = System.getProperty("game.server");
                if (setting != null) {
                    parts = ("0:" + setting).split(":");
                }
                ServerInfo server = new ServerInfo();
                server.name = key;
                server.host = parts[1];
                server.port = Integer.parseInt(parts[2]);
                servers.addElement(server);
            }
        }
        addGroup(groups, servers);
        serverGroups = new ServerGroup[groups.size()];
        groups.copyInto(serverGroups);
    }

    private static void addGroup(Vector groups, Vector servers) {
        if (groups.size() > 0) {
            ServerGroup group = (ServerGroup) groups.lastElement();
            group.servers = new ServerInfo[servers.size()];
            servers.copyInto(group.servers);
        }
        servers.removeAllElements();
    }

    // Window and drawing
    public int screenWidth;
    public int screenHeight;
    public int scale = 1;
    public int baseScale = 1;
    public int offsetX;
    public int offsetY;
    public ShortPoint offset = new ShortPoint();
    public int cameraX;
    public int cameraY;
    public int viewRight;
    public int viewBottom;
    public Pointer tooltip = new Pointer();
    public ScreenManager currentScreen;
    public ScrollTracker scrollTracker;
    public boolean iconsLoaded;
    public boolean hidden;
    public boolean focusTarget;
    public boolean resetRequested;
    /** The resource loader the download tasks report to; a failed download replaces it. */
    public LoadingScreen loader;
    /** Set once a map file has been downloaded. */
    public boolean mapUpdated;
    public boolean enabled;

    // Frame timers, advanced once a frame by GameScreen2
    public int tick;
    public int cycleTicks;
    public static int timeoutSeconds;

    // Servers and session
    public ServerGroup[] serverGroups;
    public ServerInfo currentServer;
    public ServerInfo lastServer;
    public String serverHost;
    public int serverPort;
    public boolean connecting;
    public boolean autoLogin;
    public int sessionId;
    public String sessionToken = "";
    public String playerName = "";
    public int pendingValue;
    public static int stateCode;
    public static int pendingAction;
    public static int authState;
    public static boolean gameReady;
    public static boolean simpleMode;
    public static boolean compactMenu;
    public static boolean hideNames;
    /** Display modes; no code of the client turns them on. */
    public static boolean nightMode;
    public static boolean tintMode;
    public static boolean specialMode;
    public static boolean demo;
    public static boolean nameReplacement;
    public static boolean iconCache;

    // Client identity
    public int clientVersion = 1;
    public int clientBuild = 1;
    public int clientMode = 1;
    public int language;
    public int platformId;
    public int storeId;

    // Download addresses. No packet the client reads names them: the setting game.files=URL points
    // the map, icon and resource pack downloads at a file server.
    public String baseUrl = System.getProperty("game.files", "");
    public String gameVersion = "";
    public String mapUrl = System.getProperty("game.files", "");
    public String resourceHost = System.getProperty("game.files", "");
    public String resourceDir = "";
    public String resourcePath = "";
    public String linkPrefix = "";
    public String linkSuffix = "";
    public String configA = "";
    public String configC = "";
    private Hashtable versions = new Hashtable();

    // Data tables
    public ItemData[] itemDefinitions = new ItemData[0];
    public ItemDef[] itemDefs = new ItemDef[0];
    public ItemData3[] monsterTemplates = new ItemData3[0];
    /** The stages by id, each with its steps (Section.entries). */
    public Section[] itemGroups = new Section[0];
    public Unit2[] units = new Unit2[0];
    public SpriteTemplate[] spriteTemplates = new SpriteTemplate[0];
    public Item2[] items = new Item2[0];
    public SpriteSet[] frameSets = new SpriteSet[0];
    public ObjectInfo[] objectInfos = new ObjectInfo[0];
    public ObjectInfo[] levels = new ObjectInfo[0];
    public ValueBox[] valueBoxes = new ValueBox[0];
    public short[][] routes = new short[0][];
    public short[] sprites = new short[0];
    public long[] timesA = new long[0];
    public long[] timesB = new long[0];
    public long[] timesC = new long[0];
    public int[] codesA = new int[0];
    public int[] codesB = new int[0];
    public int[] codesC = new int[0];
    public int[] costs = new int[0];
    public int[] levelCosts = new int[0];
    public int[] levelThresholds = new int[0];
    public long[] itemValues = new long[0];
    public int[] itemLevels = new int[0];
    public int[] unitValues = new int[0];
    public int[] costTierOne = new int[0];
    public int[] valueTierOne = new int[0];
    public int[] costTierTwo = new int[0];
    public int[] valueTierTwo = new int[0];
    public int[] costTierThree = new int[0];
    public int[] valueTierThree = new int[0];
    public int[][] resources = new int[5][0];
    /** The choices of the shop's first list, by selectedSlot; the texts are hidden. */
    public String[][] slotNames = {new String[0]};
    public int selectedSlot;
    public int levelIndex;
    public UnitTemplate[] templates = new UnitTemplate[0];
    public Unit[] itemTemplates = new Unit[0];
    public Effect.Template[] effectTemplates = new Effect.Template[0];
    /** Appearance part sets; a monster whose template names one is drawn as a character wearing it. */
    public ItemGroup[] appearanceSets = new ItemGroup[0];
    public FormInfo[] formInfos = new FormInfo[0];
    public UnitType[] unitTypes = new UnitType[0];
    /** Per map id. */
    public Title[] titles = new Title[0];
    public Title[] nameEntries = new Title[0];
    public Title[] charSlots = new Title[0];
    public TextEntry[] textTable = new TextEntry[0];
    /** The map groups, one per name in CharacterNames.textListUP, each listing its maps by id. */
    public MapGroup[] sections = new MapGroup[0];
    /** Item attributes: name, and the equipment slot and rarity they belong to. */
    public Attribute[] attributes = new Attribute[0];
    /** Named text colours (ColorConfig): the value is "outline,color,altColor,shadow" or "color". */
    public NamedValue[] colorTable = new NamedValue[0];
    /** The links between maps (SpeechBubble, typeId the map they leave) that paths follow. */
    public Vector mapLinks = new Vector();
    public Vector inputLayer = new Vector();
    public Hashtable spriteInfos = new Hashtable();
    public Hashtable waveData = new Hashtable();
    public Hashtable defaultSizes = new Hashtable();
    public Hashtable clientSizes = new Hashtable();
    public Hashtable charSizes = new Hashtable();
    public static Vector knownIds = new Vector();

    /** The hint pointer that screens move over the control they point at. */
    public static final class Pointer {
        public boolean visible;
        public int x;
        public int y;

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class MapGroup {
        public MapEntry[] items = new MapEntry[0];
    }

    public static final class MapEntry {
        public int id;
    }

    public static final class Attribute {
        public String name = "";
        public int slot;
        public byte rarity;
    }

    public static final class NamedValue {
        public String name = "";
        public String value = "";
    }

    public final void resize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** Makes the chosen server current; the one before becomes the last server. */
    public final void selectServer(ServerInfo server) {
        lastServer = currentServer;
        currentServer = server;
        serverHost = server.host;
        serverPort = server.port;
        ArchiveLoader.putString("arr_server", serverKey(server));
        // The chosen server is connected at once, on a fresh channel; it sends its handshake on
        // connect.
        Channel.reset();
        Channel.getInstance().connect(serverHost, serverPort);
    }

    /**
     * The record arr_server: "host:port:name", as ServerSelectScreen reads it; the name tells apart
     * servers that share an address.
     */
    private static String serverKey(ServerInfo server) {
        return server.host + ":" + server.port + ":" + server.name;
    }

    /**
     * Makes the saved server (arr_server), else the first listed one, current when none is yet,
     * and saves it.
     */
    public final void showLogin() {
        if (currentServer != null) {
            return;
        }
        String saved = ArchiveLoader.getString("arr_server");
        for (int group = 0; group < serverGroups.length; group++) {
            for (int index = 0; index < serverGroups[group].servers.length; index++) {
                ServerInfo server = serverGroups[group].servers[index];
                if (currentServer == null || serverKey(server).equals(saved)) {
                    currentServer = server;
                }
            }
        }
        if (currentServer != null) {
            serverHost = currentServer.host;
            serverPort = currentServer.port;
            ArchiveLoader.putString("arr_server", serverKey(currentServer));
        }
    }

    /** Ends the session and goes back to the main menu. */
    public final void returnToMenu() {
        Channel.getInstance().disconnect();
        MainGame.resetGame();
    }

    /** Puts the view back at the map origin. */
    public final void reset() {
        cameraX = 0;
        cameraY = 0;
        viewRight = 0;
        viewBottom = 0;
    }

    /** A login name is usable when it holds more than spaces. */
    public static boolean checkName(String name) {
        return name != null && name.trim().length() > 0;
    }

    public final void setMapUpdated(boolean updated) {
        mapUpdated = updated;
    }

    public final void applyEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The name that a server-sent id stands for; the client's texts are hidden, so it is empty. */
    public final String lookupText(int id) {
        return "";
    }

    /** The text after a shown level; hidden like the other texts, so empty. */
    public final String levelSuffix(int level) {
        return "";
    }

    public final boolean isPaused() {
        return MainGame.paused;
    }

    /** Asks the framework for a new frame. */
    public static void refresh() {
        Gdx.graphics.requestRendering();
    }

    public static void closeAll() {
        getInstance().currentScreen.clearAllLayers();
    }

    /** The download folder number of a resource file. */
    public static int getVersion(String fileName) {
        Integer version = (Integer) getInstance().versions.get(fileName);
        return version == null ? 0 : version.intValue();
    }

    public static Vector getMapLinks() {
        return getInstance().mapLinks;
    }

    public final String getItemName(short id) {
        return itemTemplates[id].label;
    }

    public static int getCharScale() {
        return getInstance().baseScale;
    }

    public static boolean isDesktop() {
        return Gdx.app.getType() == ApplicationType.Desktop;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    public static boolean isTintMode() {
        return tintMode;
    }

    public static boolean isSpecialMode() {
        return specialMode;
    }

    public static boolean isDemo() {
        return demo;
    }

    public static boolean isNameReplacementEnabled() {
        return nameReplacement;
    }

    public static boolean useIconCache() {
        return iconCache;
    }

    public static boolean isTouchMode() {
        return !isDesktop();
    }

    public static boolean isCompact() {
        return getInstance().screenHeight <= 240;
    }

    public static boolean isLoading() {
        return !gameReady;
    }

    public static boolean isOnline() {
        return Channel.getInstance().isConnected();
    }

    public static boolean isReady() {
        return MainGame.getInstance().launcher.isReady();
    }
}
