package app.ui;

public abstract class BaseListScreen extends Screen2 {
    public BaseListScreen(ScreenManager manager) {
        this.sceneManager = manager;
    }
}
