/*
 * Holds a rectangle at a short-based position, plus assorted values, flags and a state code.
 * isOpen tests the state for 1 and isClosed tests it for 2; any other state satisfies neither.
 */
package app.ui;

public final class Sprite2 extends ShortPoint {
    public short width;
    public short height;
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int state;
    public int fourthValue;
    public int fifthValue;
    public byte rank;
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
    public boolean fourthFlag;
    int extraValue;
    public short firstShort;
    public short secondShort;

    public Sprite2(final short x, final short y, final short width, final short height) {
        this.rank = 1;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // rank takes the Player's rank narrowed to a byte, replacing the 1 set above. Values over
        // 127 wrap.
        this.rank = (byte) Player.getInstance().rank;
    }

    public Sprite2(final short x, final short y, final int size) {
        this.rank = 1;
        this.x = x;
        this.y = y;
        this.width = (short) size;
        this.height = (short) size;
        // width and height both take the size. rank takes the size narrowed to a byte, so sizes
        // over 127 wrap.
        this.rank = (byte) size;
    }

    public final boolean isOpen() {
        if (this.state == 1) {
            return true;
        }
        return false;
    }

    public final boolean isClosed() {
        if (this.state == 2) {
            return true;
        }
        return false;
    }
}
