/*
 * Holds an expiry time, text, screen position and source item.
 */
package app.ui;

public final class Alert {
    public long expiresAt;
    public String text;
    public int posX;
    public int posY;
    public Item3 source;
}
