package app.ui;

import java.util.Vector;

/**
 * A player character on the map: the local player (getInstance()) and every other player the
 * server reports. x is the centre and y the feet, like Monster.
 */
public class Player extends Sprite3 {
    private static Player instance;

    public int playerId;
    public long userId;
    public String name = "";
    public int level;
    public int hp;
    public int maxHp;
    public int gold;
    public int gems;
    public int coins;
    public int faction;
    public int team;
    public int rank;
    public int race;
    public int gender;
    public int skinTone;
    public int state;
    public int facing;
    public boolean hidden;
    public boolean stunned;
    /** Status effects and the effects drawn on this player. */
    public Vector effects = new Vector();
    public Item3[] inventory = new Item3[0];
    public UnitAction behavior;
    public UnitAction currentAction;

    /** The local player, created on first use and filled in by the server's packets. */
    public static Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public Player() {
    }

    public Player(int playerId) {
        this.playerId = playerId;
    }

    public final boolean isLocal() {
        return this == instance;
    }

    public final boolean isDead() {
        return this.hp <= 0;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getName() {
        return this.name;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    @Override
    public int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public int getTop() {
        return this.y - this.height;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public void draw(Graphics g) {
    }

    @Override
    public void drawOverlay(Graphics g) {
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getLayer() {
        return 3;
    }
}
