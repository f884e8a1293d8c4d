/*
 * Shows short-lived messages in one shared box near the bottom center of the screen. add either
 * appends a message to the drawn list or, when called within 100 ms of the last accepted message,
 * files it in a bounded history instead. paint draws each listed message with its own alpha and
 * splits long labels over two lines. Apart from clearMessages, pending is not used here.
 */
package app.ui;

import java.util.Vector;

public final class MessageBox extends Widget {
    private static MessageBox instance;
    public int scrollY;
    public Vector messages;
    public Vector pending;
    public Vector history;
    public long lastTime;

    public MessageBox() {
        // The width is the screen width minus 200 and the height is 70. x centers the box, and y
        // sits 120 pixels above the bottom of the screen.
        this.setSize(Game2.getInstance().screenWidth - 200, 70);
        this.set(Game2.getInstance().screenWidth / 2 - this.width / 2, Game2.getInstance().screenHeight - 120);
        this.messages = new Vector();
        this.pending = new Vector();
        this.history = new Vector();
    }

    public final void clearMessages() {
        this.messages.clear();
        this.pending.clear();
        this.history.clear();
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static MessageBox getInstance() {
        if (MessageBox.instance == null) {
            MessageBox.instance = new MessageBox();
        }
        return MessageBox.instance;
    }

    public final void paint(final Graphics graphics) {
        try {
            // The offsets are saved so the box's own position can apply while drawing, then
            // restored afterwards.
            final int savedX = graphics.offsetX;
            final int savedY = graphics.offsetY;
            this.drawAt(graphics, this.x, this.y);
            for (int i = 0; i < this.messages.size(); ++i) {
                final MenuItem menuItem = (MenuItem) this.messages.elementAt(i);
                graphics.setAlpha(menuItem.amount);
                // If no space lies in the first half of a long message, the loop ends and that
                // message is drawn on one line.
                if (menuItem.label.length() > 100) {
                    boolean split = false;
                    // Long messages are split in two lines at a space before the middle.
                    for (int j = menuItem.label.length() / 2; j > 0; --j) {
                        if (menuItem.label.substring(j - 1, j).equals(" ")) {
                            TextRenderer.drawText(menuItem.icon, graphics, menuItem.label.substring(0, j), this.width / 2, menuItem.width, 2, menuItem.price);
                            final String label = menuItem.label;
                            // The second half uses the same arguments except menuItem.width, which
                            // is raised by 10.
                            TextRenderer.drawText(menuItem.icon, graphics, label.substring(j, label.length()), this.width / 2, menuItem.width + 10, 2, menuItem.price);
                            split = true;
                            break;
                        }
                    }
                    if (!split) {
                        TextRenderer.drawText(menuItem.icon, graphics, menuItem.label, this.width / 2, menuItem.width, 2, menuItem.price);
                    }
                } else {
                    TextRenderer.drawText(menuItem.icon, graphics, menuItem.label, this.width / 2, menuItem.width, 2, menuItem.price);
                }
                // Resets alpha so that drawing after the loop is not faded.
                graphics.alpha = 1.0f;
            }
            this.drawAt(graphics, savedX, savedY);
        } catch (Exception ex) {}
    }

    public final boolean contains(final String s) {
        for (int i = 0; i < this.messages.size(); ++i) {
            if (((MenuItem) this.messages.get(i)).label.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public final void add(final String s, final TextRenderer textRenderer, final int n) {
        // A message arriving less than 100 ms after the last accepted one goes only into history.
        // history drops its oldest entry whenever it holds more than 100, so it never exceeds 101
        // entries.
        if (System.currentTimeMillis() - this.lastTime < 100L) {
            if (this.history.size() > 100) {
                this.history.remove(0);
            }
            this.history.add(new MenuItem(this, s, textRenderer, n));
            return;
        }
        // Only accepted messages update lastTime, so the 100 ms window is measured from the last
        // message added to messages.
        this.lastTime = System.currentTimeMillis();
        if (this.messages.size() == 0) {
            this.messages.add(new MenuItem(this, s, textRenderer, n));
            return;
        }
        final MenuItem menuItem;
        // When the last message's width has reached the box height, the new message gets that
        // width minus 15; for example, 80 becomes 65. Otherwise the shorter constructor is used.
        if ((menuItem = (MenuItem) this.messages.lastElement()).width >= this.height) {
            this.messages.add(new MenuItem(this, s, textRenderer, n, menuItem.width - 15));
        } else {
            this.messages.add(new MenuItem(this, s, textRenderer, n));
        }
    }

    public static Vector messagesOf(final MessageBox messageBox) {
        return messageBox.messages;
    }
}
