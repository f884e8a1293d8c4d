package app.ui;

import java.util.Vector;

/**
 * Info box for one monster: its name and hit points. Like the status-effect box it removes itself
 * 5 s after it was created or last touched.
 */
public final class MonsterPanel extends Panel {
    private Monster monster;
    private long createdAt;

    public MonsterPanel(int x, int y, BattleScreen s, Monster monster) {
        this.parent = s;
        this.monster = monster;
        this.setPosition(x, y);
        this.setSize(150, 36);
        this.createdAt = MathUtil.now();
    }

    public final void drawSelf(Graphics g) {
        this.drawFrameAlt(g);
        TextRenderer.drawText(TextRenderer.styleOne, g, this.monster.name, 6, 5, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.styleTwo, g, this.monster.hp + "/" + this.monster.maxHp, 6, 18, 0, -1, -16777216);
    }

    public final void update() {
        if (MathUtil.now() - this.createdAt >= 5000L) {
            this.parent.removeChild(this);
        }
    }

    public final Vector getShapes() {
        Vector vec = new Vector();
        vec.addElement(new UiEvent(1001, 0, 0, this.width, this.height, null, this));
        return vec;
    }

    public final void applyShape(UiEvent e, int relX, int relY) {
        this.createdAt = MathUtil.now();
    }
}
