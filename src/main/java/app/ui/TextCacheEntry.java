/*
 * Holds one string's last drawn width, truncated to a short, under TextRenderer's shared cache
 * key.
 */
package app.ui;

public final class TextCacheEntry {
    private byte style;
    public String key;
    public short width;

    public TextCacheEntry(byte style, String key, int width) {
        this.style = style;
        this.key = key;
        this.width = (short) width;
    }
}
