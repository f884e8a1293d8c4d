package app.ui;

/**
 * A scene that takes back a saved state when it is pushed again (ScreenManager.push hands it the
 * scene's savedState).
 */
public interface RestorableScene {
    void restore(int state);
}
