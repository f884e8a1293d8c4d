package app.ui;

/**
 * Shows the loading bar over the current screen; when the bar is full it opens the main menu.
 */
final class LoadingTask {
    LoadingTask(MainGame game) {
        ScreenManager manager = Game2.getInstance().currentScreen;
        manager.push(new LoadingScreen2(manager));
    }
}
