package app.ui;

import java.util.Vector;

/**
 * Contact dialog opened from the friends screen. It lists the session's contacts; whenever the
 * contact list changes the session screen calls reset to rebuild the list and empties payload,
 * the contacts picked so far.
 */
public final class InputDialog extends Screen2 {
    public Vector payload = new Vector();
    private Vector entries = new Vector();

    public InputDialog(ScreenManager sceneManager, FriendsScreen owner) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.paused2 = false;
        enter(180, 202);
        reset();
    }

    /**
     * Rebuilds the list from the labels of the current contacts.
     */
    public final void reset() {
        this.entries.clear();
        for (int i = 0; i < BattleScreen.getInstance().contactList.size(); i++) {
            this.entries.add(((RankedName) BattleScreen.getInstance().contactList.elementAt(i)).label);
        }
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
        for (int i = 0; i < this.entries.size(); i++) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, (String) this.entries.elementAt(i), 14, getLayoutType() + 11 + i * 15, 0, -1, -16777216);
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
