package app.ui;

/**
 * Three-choice screen for UI type 86. The session screen reads the three choices and the confirmed
 * flag into its keyState before it opens this screen; mode comes with them.
 */
public final class ChoiceScreen extends Screen2 {
    private byte choiceMode;

    public ChoiceScreen(BattleScreen sceneManager) {
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(220, 125);
    }

    public final void setMode(byte mode) {
        this.choiceMode = mode;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        ItemRef choices = ((BattleScreen) this.sceneManager).keyState;
        TextRenderer.drawText(TextRenderer.defaultStyle, g, this.choiceMode + ": " + choices.itemId + " " + choices.slot + " " + choices.count, 14, getLayoutType() + 11, 0, -1, -16777216);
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
