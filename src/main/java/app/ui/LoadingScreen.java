package app.ui;

import com.badlogic.gdx.Gdx;

/**
 * The resource loader (Game2.loader): a title stage that the download tasks (MapFetchTask,
 * ResourceFetchTask) report to from their threads. Each finished download moves it one stage on; a
 * failed one makes it offer TextPopup2, whose OK goes back to the main menu with the loader that
 * ran before this one and whose Cancel quits. The reports are applied on the render thread through
 * a RefreshTask; a downloaded map is loaded into the session screen there.
 */
public class LoadingScreen extends Stage2 {
    /** The loader made last, and the one made before it. */
    public static LoadingScreen current;
    public static LoadingScreen previous;
    /** Set on every way back to the menu (restart, logout, leaving character choice). */
    public static boolean visible;
    /** Set once the session screen's worker has started, on entering the game. */
    public static boolean suspended;
    /** Downloads finished so far; 0 while the first one runs. */
    public int stage;
    private boolean failed;

    public LoadingScreen() {
        previous = current;
        current = this;
    }

    /**
     * Starts the download of the map record "arr_map_" + id, the file of that name under
     * Game2.mapUrl, with a new loader as its owner; once it is in, refresh loads the map.
     */
    public static void fetchMap(int id) {
        ResourceEntry entry = new ResourceEntry();
        entry.id = id;
        entry.fileName = entry.url = "arr_map_" + id;
        new Thread(new MapFetchTask(Game2.getInstance().loader = new LoadingScreen(), entry)).start();
    }

    static synchronized void onComplete(LoadingScreen owner) {
        owner.stage++;
        Gdx.app.postRunnable(new RefreshTask(owner));
    }

    static synchronized void onFailed(LoadingScreen owner) {
        owner.failed = true;
        Gdx.app.postRunnable(new RefreshTask(owner));
    }

    /** Runs on the render thread: shows the failure prompt once, else asks for a new frame. */
    static void refresh(LoadingScreen view) {
        if (view.failed) {
            view.failed = false;
            ScreenManager manager = Game2.getInstance().currentScreen;
            TextPopup2 popup = new TextPopup2();
            popup.show(CharacterNames.cannotConnectServer, manager);
            manager.push(popup);
            return;
        }
        if (Game2.getInstance().mapUpdated && Game2.getInstance().currentScreen instanceof BattleScreen) {
            Game2.getInstance().setMapUpdated(false);
            BattleScreen.getInstance().loadMap();
        }
        Game2.refresh();
    }
}
