/*
 * Holds the libGDX application object as a lazily made singleton and runs startup. create starts
 * the tick thread and requires OpenGL 2 or higher. It then sizes the desktop window, resizes
 * Game2, gives the Channel its packet handler and shows a loading screen over a title stage.
 * Static helpers route exit, restart, quit and cache reset through the singleton. pause and resume
 * forward to GameFacade so the login outlasts window changes.
 */
package app.ui;

import app.bridge.MessageBridge;
import app.session.GameFacade;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.jalnetor.game.DesktopLauncher;

import java.util.Hashtable;
import java.util.Vector;

public class MainGame extends Game {
    /**
     * The first call makes a new MainGame, and create later replaces it with the object libGDX
     * runs.
     */
    public static MainGame getInstance() {
        if (instance == null) {
            instance = new MainGame();
        }
        return instance;
    }

    public static String buildInfo = new StringTable().toString();
    private static MainGame instance;

    public void create() {
        // The tick thread starts before anything else, but does no work until the current screen
        // is a BattleScreen.
        new Thread(new GameLoop(this)).start();

        // Below major version 2, a notice is shown and the process ends, so none of the later
        // setup runs.
        if (Gdx.app.getGraphics().getGLVersion().getMajorVersion() < 2) {
            MessageBridge.show("Thông báo", "Rất tiếc! Máy tính của bạn cần hổ trợ tối thiểu phiên bản OpenGL 2.0 thì mới có thể mở được trò chơi.");
            MainGame.getInstance();
            exitApp();
            return;
        }

        PathPlanner.start2();

        // From here on, getInstance returns the running object, so the static helpers act on it.
        MainGame.instance = this;
        gameScreen = new GameInputHandler();
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            short[] winSize = MathUtil.getWindowSize();
            this.windowWidth = winSize[0];
            this.windowHeight = winSize[1];

            // The window is set again and the screen rescaled when the stored size differs from
            // the screen's scaled size, or when the height is 240 or less.
            if ((this.windowWidth != ((GameScreen2) gameScreen).getScaledWidth())
                    || (this.windowHeight != ((GameScreen2) gameScreen).screenHeight)
                    || (this.windowHeight <= 240)) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    Gdx.graphics.setWindowedMode(this.windowWidth, this.windowHeight);
                }
                ((GameScreen2) gameScreen).chooseScale();
                ((GameScreen2) gameScreen).init();
            }
        }
        // Game2 gets the scaled size whether or not the window was changed.
        Game2.getInstance().resize(((GameScreen2) gameScreen).getScaledWidth(), ((GameScreen2) gameScreen).getScaledHeight());

        Channel player = Channel.getInstance();
        // One PacketHandler is made and kept; a later create reuses it rather than replacing it.
        if (PacketHandler.instance == null) {
            PacketHandler.instance = new PacketHandler();
        }
        player.handler = PacketHandler.instance;

        setScreen(gameScreen);
        // The title stage comes first, with the loading bar over it; the full bar opens the menu.
        Game2.getInstance().currentScreen = new Stage2();
        Game2.getInstance().currentScreen.push(new LoadingScreen2(Game2.getInstance().currentScreen));
        frameCount = 0;
    }

    public static boolean isDesktopMode() {
        return (Gdx.app.getType() == Application.ApplicationType.Desktop) && (DESKTOP);
    }

    public static void exitApp() {
        Gdx.app.exit();
        // Gdx.app.exit() only requests shutdown, and System.exit(0) then ends the process at once,
        // before libGDX's pause: it runs here, so the login is kept as when the window closes.
        getInstance().pause();
        System.exit(0);
    }

    public final void restartGame() {
        // Restart clears the pending path and resets Channel and Game2's state code, then gives
        // the launcher a callback to carry out the restart.
        MainGame.getInstance().pendingPath = null;
        // The old session ends: the next login opens a fresh one.
        Channel.reset();

        Game2.stateCode = 0;
        getInstance().desktopLauncher.handle(new DesktopCallback(this));
    }

    public final void openLoadingScreen() {
        // Sets the shared static flag before the loading task is built; the task object itself is
        // not kept.
        paused = true;
        DesktopLauncher launcher = MainGame.getInstance().desktopLauncher;
        new LoadingTask(this);
    }

    private boolean checkPhase() {
        if (this.phase == 4) {
            int frames = this.frameCount;
        }
        // Returns false on every path, so getCounter yields frameCount and getHalfCounter yields
        // frameCount / 2, for example 7 frames give 3.
        return false;
    }

    public final int getCounter() {
        return checkPhase() ? 0 : this.frameCount;
    }

    public final int getHalfCounter() {
        return checkPhase() ? this.frameCount : this.frameCount / 2;
    }

    public final void setActive(boolean bIsActive) {
        // Only activation saves the BattleScreen reset state; deactivation does nothing.
        if (bIsActive) {
            BattleScreen targetScreen = BattleScreen.getInstance();
            BattleScreen.saveResetState();
        }
        if (this.launcher != null) {
            DesktopLauncher activity = this.launcher;
        }
    }

    /** The window left (minimized) or closed: the login is kept for the next start. */
    @Override
    public void pause() {
        super.pause();
        // Runs after libGDX's own pause handling, and also from exitApp.
        GameFacade.init();
    }

    @Override
    public void resume() {
        super.resume();
        // Brings the session back through GameFacade once the window returns.
        GameFacade.activate();
    }

    public static void logMessage(String errorString) {
        DesktopLauncher activity = MainGame.getInstance().desktopLauncher;
        int i = Game2.getInstance().pendingValue;
    }

    public static void resetGame() {
        MainGame.getInstance().restartGame();
    }

    public static void quitGame() {
        boolean quit = true;

        // While a BattleScreen session is ready, quitting shows a confirmation prompt instead of
        // exiting.
        if (((Game2.getInstance().currentScreen instanceof BattleScreen)) && (((BattleScreen) Game2.getInstance().currentScreen).isSessionReady())) {
            quit = false;
        }
        if (!quit) {
            // Adds the quit prompt to the current screen and returns, so the process keeps running
            // until the prompt is answered.
            Game2.getInstance().currentScreen.addButton(CharacterNames.quitPrompt, 30000, Game2.getInstance().currentScreen);
            return;
        }
        // Ends the process directly, without the pause call that exitApp makes.
        System.exit(0);
    }

    public static void clearCache() {
        // The cache is cleared first, then PreloadTask runs on a new thread, so this method
        // returns before that task finishes.
        cache.clear();
        new Thread(new PreloadTask()).start();
    }
    
    /**
     * Repeats the rescale steps from create, without comparing sizes first.
     */
    public final void refreshDisplay() {
    	((GameScreen2) gameScreen).chooseScale();
    	((GameScreen2) gameScreen).init();
    	Game2.getInstance().resize(((GameScreen2) gameScreen).getScaledWidth(), ((GameScreen2) gameScreen).getScaledHeight());
    }
    
    public final DesktopLauncher getLauncher() {
    	return this.launcher;
    }

    public int     frameCount      = 0;
    /**
     * Static, so every MainGame object shares the same cache.
     */
    public static Hashtable cache          = new Hashtable();
    public static Hashtable tempCache      = new Hashtable();
    public boolean loaded;
    public DesktopLauncher    launcher;
    public DesktopLauncher    desktopLauncher;
    public String          statusText;
    public String          titleText;
    public int             spareCounter;
    private boolean        resetPending   = false;

    public String pendingPath = null;
    private Vector pendingItems = new Vector();

    /**
     * Always true in this code, so isDesktopMode depends only on the platform type.
     */
    private static boolean DESKTOP = true;
    private static byte[] keyTable = new byte[200];

    public MainGame() {
        keyTable[0] = 62;
        keyTable[1] = 21;
        keyTable[2] = -115;
        keyTable[3] = 72;
        keyTable[4] = 22;
        keyTable[5] = 5;
        keyTable[6] = 31;
        keyTable[7] = 10;
    }

    /**
     * Starts at 3, which never equals the 4 that checkPhase tests.
     */
    private int    phase          = LOADING;
    private final static int LOADING   = 3;
    private int    windowWidth;
    private int    windowHeight;

    public GameInputHandler gameScreen;
    // Server entry format: name = id:host:port:port
    public static String serverConfig = "id = Vũ trụ\r\n"
            + "Võ Đài = 100:203.0.113.10:3847:4848";

    /**
     * Static and set by openLoadingScreen, so it is shared by all objects rather than tied to one.
     */
    public static boolean paused;
}
