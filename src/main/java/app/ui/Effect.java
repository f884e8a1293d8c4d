package app.ui;

import java.util.Vector;

/**
 * Particle emitter: its template lists sprites (WorldObject types) with an offset and a start
 * delay. The owner's loop (GameScreen.update) counts elapsed frames, spawns each entry's particle
 * on its delay frame and restarts after loopLength frames, using up one repeat per loop.
 */
public class Effect extends Sprite3 {
    public short typeId;
    /** Loops left; a negative count never runs out. */
    public byte repeats = 1;
    public int elapsed;
    /** Frames of one loop: the latest delay plus its particle's frame count; 0 until known. */
    public int loopLength;
    /** Particles kept here; only looping effects advance and draw them themselves. */
    public Vector particles = new Vector();
    public boolean looping;
    public boolean flipped;
    public boolean hidden;
    public int angle;

    public Effect(int typeId, int x, int y) {
        this.typeId = (short) typeId;
        this.set(x, y);
    }

    public Effect(int typeId, int x, int y, int repeats) {
        this(typeId, x, y);
        this.repeats = (byte) repeats;
    }

    public final Template getTemplate() {
        return Game2.getInstance().effectTemplates[this.typeId];
    }

    /** Loads the frames of every particle its template lists, ahead of the first play. */
    public final void spawn() {
        Entry[] entries = getTemplate().entries;
        for (int i = 0; i < entries.length; i++) {
            new WorldObject(entries[i].spriteId, 0, 0).preloadFrames();
        }
    }

    /** Done once every repeat is used up and no particle of its own is still playing. */
    public final boolean isDone() {
        return this.repeats == 0 && this.particles.isEmpty();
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
        return this.y - this.height / 2;
    }

    @Override
    public int getBottom() {
        return this.y + this.height / 2;
    }

    @Override
    public void draw(Graphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            ((WorldObject) this.particles.elementAt(i)).draw(g);
        }
    }

    @Override
    public void drawOverlay(Graphics g) {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getLayer() {
        return 3;
    }

    /** An emitter type: the particles it spawns. */
    public static final class Template {
        public Entry[] entries = new Entry[0];
    }

    /** One particle of a template: a WorldObject type, its offset from the emitter and its start frame. */
    public static final class Entry {
        public short spriteId;
        public short offsetX;
        public short offsetY;
        public int delay;
    }
}
