package app.ui;

/**
 * The screen that the hour and minute picker (SettingsScreen) opens over. It holds the stored
 * time, hour levelIndex (0-23) and minute stepIndex (0-55), each -1 while none is stored, and
 * shows it.
 */
public final class TimeSettingScreen extends Screen2 {
    public int levelIndex = -1;
    public int stepIndex = -1;

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        if (this.levelIndex >= 0 && this.stepIndex >= 0) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, this.levelIndex + (this.stepIndex < 10 ? ":0" : ":") + this.stepIndex, this.width / 2, 40, 2, -1, -16777216);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void fireEventFrom(int eventId, Object data, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }
}
