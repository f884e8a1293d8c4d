/*
 * Picks a frame number from row 0 of a sprite template's frames.
 */
package app.ui;

public final class FrameLookup
{
    public short[][] frames;
    
    public FrameLookup() {
        this.frames = new short[2][];
    }
    
    /**
     * Clamps the frame to the last entry, so length 4 and frame 9 give entry 3. A boss whose row
     * is longer than the sprites table takes the last entry.
     */
    public static short pickFrame(int id, byte frame, boolean isBoss) {
        int index = frame;
        short[] array = Game2.getInstance().spriteTemplates[id].frames[0];
        if(isBoss && array.length > Game2.getInstance().sprites.length) {
            return array[array.length - 1];
        }
        if(index >= array.length) {
            index = array.length - 1;
        }
        short n = array[index];
        return n;
    }
}
