/*
 * Describes a lane by its origin, span and depth; flipped inverts which offset getOffset selects.
 */
package app.ui;

public final class Lane {
    public short originX;
    public short span;
    public short originY;
    public short depth;
    public boolean flipped;

    public final int getOffset(boolean z) {
        return MathUtil.selectOffset(z != this.flipped, this.span);
    }
}
