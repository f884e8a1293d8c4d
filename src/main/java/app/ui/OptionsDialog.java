/*
 * Shows a panel with two radio markers in group 1000 tied to config flag 9. The group starts from
 * the flag's current state. fireEventFrom writes the flag back whenever group 1000 reports a
 * change.
 */
package app.ui;

public final class OptionsDialog
        extends Screen2 {
    private ListItem soundToggle;
    private ListItem musicToggle;
    private Group toggleState;

    public OptionsDialog(ScreenManager sceneManager) {
        this.sceneManager = sceneManager;
        this.setSize(180, 100);
        // Group 1000 starts from flag 9: set means the first marker.
        this.toggleState = new Group(1000, GameConfig.getInstance().isFlagSet(9) ? 0 : 1);
        this.soundToggle = addMarker(15, 40, CharacterNames.virtualKeyboard, this, this.toggleState);
        this.musicToggle = addMarker(15, 65, CharacterNames.systemKeyboard, this, this.toggleState);
    }

    @Override
    public final void changeState(int id) {
    }

    @Override
    public final void fireEventFrom(int id, Object value, GameEntity source) {
        if (id == 1000) {
            // Choosing the first marker (index 0) sets flag 9, and choosing the second clears it.
            GameConfig.getInstance().setFlag(9, this.toggleState.selectedIndex == 0);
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
