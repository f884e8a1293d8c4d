package app.ui;

/**
 * Opens the login stage: what the start button and, off the desktop, the full loading bar and a
 * restart lead to (DesktopCallback opens the same stage on the desktop).
 */
final class LoadingTask {
    LoadingTask(MainGame game) {
        Game2.getInstance().currentScreen = MainMenuScreen.create();
    }
}
