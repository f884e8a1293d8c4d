package app.ui;

/**
 * Holds flags, a name and an index. The constructor stores kind as a byte.
 */
public final class Tile {
    public byte flags;
    public String name;
    public short index;
    private byte kind;

    public Tile(final int kind) {
        this.kind = (byte) kind;
    }
}
