package app.ui;

public final class OptionsDialog
        extends Screen2 {
    private ListItem soundToggle;
    private ListItem musicToggle;
    private Group toggleState;

    public OptionsDialog(ScreenManager sceneManager) {
        this.sceneManager = sceneManager;
        this.setSize(180, 100);
        // Group 1000 starts from setting byte 9.
        this.toggleState = new Group(1000, GameConfig.getInstance().getSettingByte(9));
        this.soundToggle = addMarker(15, 40, CharacterNames.virtualKeyboard, this, this.toggleState);
        this.musicToggle = addMarker(15, 65, CharacterNames.systemKeyboard, this, this.toggleState);
    }

    @Override
    public final void changeState(int id) {
    }

    @Override
    public final void fireEventFrom(int id, Object value, GameEntity source) {
        if (id == 1000) {
            // Byte 9 keeps the index of the marker chosen, as the constructor reads it back.
            GameConfig.getInstance().setValue(9, this.toggleState.selectedIndex);
        }
    }

    @Override
    public final void applyShape(UiEvent r, int x, int y) {
        super.applyShape(r, x, y);
    }

    @Override
    public final void drawSelf(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.textListTD[1], (byte) 2, false);
    }

    @Override
    public final void update() {
    }
}
