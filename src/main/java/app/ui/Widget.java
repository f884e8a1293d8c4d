/*
 * Loads images on a background queue and draws the game's boxes, panels, item slots and popups.
 * Loading the class starts three worker threads, one of which (QueueWorker2) passes each loadQueue
 * entry to processRequest. processRequest stores a valid image in the entry's extras map or moves
 * the entry to retryQueue, and fetchRequest downloads a fresh copy and replaces an image that is
 * already cached. Drawing goes drawPanel → drawTile → drawTileRaw → drawIconTile, and each step
 * moves the Graphics origin with translate and puts it back with drawAt. The create/add helpers
 * build a popup, clamp it to the screen relative to its parent, and add it as a child.
 */
package app.ui;

import java.util.Vector;

/**
 * UI Component
 */
public class Widget extends ShortPoint
{
    /**
     * Stored as shorts; setSize truncates larger ints.
     */
    public short width;
    public short height;

    /**
     * The last style, title text and noIcon flag passed to drawPanel.
     */
    private int style;
    private String text;
    private boolean noIcon;

    /**
     * When set, drawPanel stretches the panel to the screen height and draws a frame below the
     * title even if not selected.
     */
    public boolean tall;
    /**
     * When set, drawPanel draws the inner frame, plus extra frames when setting 29 is on or the
     * panel is taller than 270.
     */
    public boolean selected;
    public boolean disabled;

    /**
     * Monitors shared with the worker threads: the load worker waits on loadLock, and doneLock is
     * notified after each pass that empties loadQueue.
     */
    public static Object loadLock = new Object();
    public static Object saveLock = new Object();
    public static Object doneLock = new Object();

    /**
     * Vector methods are synchronized one call at a time. loadQueue is consumed from index 0, so
     * entries are handled in the order they were added. retryQueue collects entries that
     * processRequest could not finish.
     */
    public static Vector loadQueue = new Vector();
    public static Vector saveQueue = new Vector();
    public static Vector retryQueue = new Vector();

    private static boolean started = false;

    // Static initializer - starts worker threads
    static {
        // Runs once when the class is first used, so touching any Widget member starts the worker
        // threads.
        startThreads();
    }

    /**
     * Wakes the load and save workers only when their queue has entries. A notify reaches only a
     * thread that is already waiting.
     */
    public static void notifyWorkers()
    {
        if (!started)
            startThreads();

        if (loadQueue.size() > 0) {
            synchronized (Widget.loadLock) {
                // notify wakes at most one thread waiting on loadLock; QueueWorker2 is the one
                // that waits there.
                Widget.loadLock.notify();
            }
        }

        if (saveQueue.size() > 0) {
            synchronized (Widget.saveLock) {
                Widget.saveLock.notify();
            }
        }
    }

    private static void startThreads()
    {
        // Set before the threads start, so notifyWorkers does not start a second set.
        started = true;
        new Thread(new QueueWorker2()).start();
        new Thread(new QueueWorker()).start();
        new Thread(new DelayedQueueWorker()).start();
    }

    /**
     * Runs on the load worker. When entry.loaded is set and the archive has no record for the url,
     * nothing is loaded and the entry is deferred. A loaded image that is exactly scale×scale is
     * checked against the expected char or client size, and a mismatch defers it; for example,
     * with scale 2 and a size block of 3×2, a 6×4 image is expected, so a 2×2 image is deferred.
     * An exception ends the call without storing or deferring the entry.
     */
    public static void processRequest(ResourceEntry entry)
    {
        try {
            CachedImage image = null;

            if (entry.loaded && !ArchiveLoader.exists(entry.url)) {
                image = null;
            }
            else {
                image = ArchiveLoader.load(entry.url);
            }

            if (image != null && !image.isEmpty()) {
                // Size mismatch handling
                if (image.width == Game2.getInstance().scale && image.height == Game2.getInstance().scale) {
                    if (entry.url.contains("char")) {
                        ShortRect charBlock = (ShortRect)Game2.getInstance().charSizes.get(entry.id);
                        if (charBlock.x * Game2.getInstance().scale != image.width ||
                                charBlock.y * Game2.getInstance().scale != image.height) {
                            Widget.deferRequest(entry);
                            return;
                        }
                    }

                    if (entry.url.contains("client")) {
                        ShortRect clientBlock = (ShortRect)Game2.getInstance().clientSizes.get(entry.id);
                        if (clientBlock.x * Game2.getInstance().scale != image.width ||
                                clientBlock.y * Game2.getInstance().scale != image.height) {
                            Widget.deferRequest(entry);
                            return;
                        }
                    }
                }

                // Char images are keyed by entry.id as it stands and all others by a Short;
                // fetchRequest looks them up with the same two key forms, so both methods must
                // change together.
                if (entry.url.contains("char")) {
                    entry.extras.put(entry.id, image);
                    return;
                }

                entry.extras.put(new Short((short)entry.id), image);
                return;
            }

            Widget.deferRequest(entry);
        }
        catch (Exception e) {
        }
    }

    /**
     * Only appends to retryQueue; it does not notify any worker.
     */
    private static void deferRequest(ResourceEntry entry)
    {
        Widget.retryQueue.add(entry);
    }

    public static void fetchRequest(ResourceEntry entry)
    {
        try {
            // The parentheses make the +1 numeric before concatenation: a version of 4 gives the
            // path segment "5", not "41". Entries already loaded use the scale value in that
            // segment instead.
            String url = Game2.getInstance().baseUrl + Game2.getInstance().gameVersion +
                    (Game2.getVersion(entry.fileName) + 1) + "/" + entry.fileName;

            if (entry.loaded) {
                url = Game2.getInstance().baseUrl + Game2.getInstance().gameVersion +
                        Game2.getInstance().scale + "/" + entry.fileName;
            }

            byte[] data = ArchiveLoader.download(url);

            if (data == null) {
                return;
            }

            // The download is written to the archive under entry.url even when no image for the
            // entry is in memory.
            ArchiveLoader.writeRecord(entry.url, data);

            Object existing = entry.url.contains("char") ? entry.extras.get(entry.id)
                    : entry.extras.get(new Short((short)entry.id));
            // Only an image that is already cached is replaced; otherwise the data is just saved,
            // and a later processRequest can load it.
            if (existing == null) {
                return;
            }

            CachedImage decoded = CachedImage.decode(MathUtil.decompress(data));

            if (!entry.url.contains("char")) {
                entry.extras.put(new Short((short)entry.id), decoded);
                return;
            }

            entry.extras.put(entry.id, decoded);
        }
        catch (Exception e) {
            // Ignore fetch errors
        }
    }

    public void setSize(int width, int height)
    {
        // The casts wrap large values: 40000 becomes -25536.
        this.width = (short)width;
        this.height = (short)height;
    }

    public void drawAt(Graphics g, int x, int y)
    {
        // Cancels the current offset and then translates by (x, y), which puts the origin at the
        // absolute point (x, y). drawIconTile and drawBox use this to restore the offset they
        // saved.
        g.translate(-g.offsetX, -g.offsetY);
        g.translate(x, y);
    }

    // Text box

    public final void drawLabel(Graphics g, int x, int y, int width, int height, String text)
    {
        // Draws a panel with style 2, which centres the title, and with the icon enabled.
        drawPanel(g, x, y, width, height, text, (byte)2, false);
        drawAt(g, g.offsetX, g.offsetY);
    }

    // Window

    public final void drawPanel(Graphics g, int x, int y, int width, int height, String text, byte style, boolean noIcon)
    {
        // The caller's height is kept for sizing the inner frames, because tall panels replace
        // height with the screen height.
        int originalHeight = height;

        if (this.tall) {
            // For example, a 320-pixel-high screen gives a 240-pixel panel when setting 29 is
            // zero, and the full 320 otherwise.
            height = Game2.getInstance().screenHeight;
            if (GameConfig.getInstance().getSettingByte(29) == 0 && height > 240) {
                height = 240;
            }
        }

        this.text = text;
        this.style = style;
        this.noIcon = noIcon;
        // From here every coordinate is relative to the panel's top-left corner.
        drawAt(g, x, y);

        try {
            if (!this.tall) {
                // drawTile with (61, 3, 4, 1) matches neither special case, so drawIconTile
                // receives main 61, fills with -11 and adds the centred ellipse.
                drawTile(g, 0, 0, width, height, 61, 3, 4, 1);
            }
            else {
                drawTile(g, 0, 0, width, height, -7304835, 3, 4, 1);
            }

            ImageRenderer.drawScaled(g,
                    SpriteCache.getClientIcon(643),
                    width - 4,
                    (width - 4) * Game2.getInstance().scale,
                    25 * Game2.getInstance().scale);

            // Style 2 centres the title at width/2 and style 0 left-aligns it at x 10; any other
            // style draws no title.
            if (style == 2) {
                TextRenderer.drawText(TextRenderer.styleTwo, g, text, width / 2, 14, 2, -19945, 0);
            }
            else if (style == 0) {
                TextRenderer.drawText(TextRenderer.styleTwo, g, text, 10, 14, 0, -19945, 0);
            }
        }
        catch (Exception e) {
            // If drawing the sprites throws, the panel is drawn with plain rectangles instead:
            // three nested borders one pixel apart, a header band 25 pixels high and a one-pixel
            // line at y 26.
            g.setColor(-8044263);
            g.fillRect(0, 0, width, height);
            g.setColor(-10275328);
            g.fillRect(1, 1, width - 2, height - 2);
            g.setColor(-4101081);
            g.fillRect(2, 2, width - 4, height - 4);
            g.setColor(-2200046);
            g.fillRect(2, 2, width - 4, 25);
            g.setColor(-199529);
            g.fillRect(2, 26, width - 4, 1);

            // The icon is only drawn in this fallback path.
            if (!noIcon) {
                SpriteCache.drawClient(g, 24, 0, -1, -1, 0);
            }

            g.restore();
        }

        if (this.selected) {
            // The frame starts at y 32 and ends 6 pixels above the caller's height; an original
            // height of 200 gives a 162-pixel frame ending at 194.
            drawFrame(g, 7, 32, width - 14, originalHeight - 38, 61, 55, 56);

            if (GameConfig.getInstance().getSettingByte(29) > 0) {
                // Covers the strip from the caller's height down to 7 pixels above the stretched
                // height; heights 200 and 300 give a frame from y 200, 93 pixels high.
                drawFrame(g, 7, originalHeight, width - 14, height - originalHeight - 7, -11, 55, 56);
            }

            if (height > 270) {
                g.setTint(-2965602);
                // A tinted frame inset 3 pixels on each side of the previous one: x moves from 7
                // to 10 and the size shrinks by 6.
                drawFrame(g, 10, originalHeight + 3, width - 14 - 6,
                        height - originalHeight - 7 - 6, 61, 55, 56);
                g.restore();
            }
        }
        else if (this.tall) {
            // A tall panel that is not selected gets one frame; its height is the screen height
            // minus 39 when setting 29 is on, and otherwise the panel height capped at 200.
            int lockdownWidth = width - 14;
            int lockdownHeight;

            if (GameConfig.getInstance().getSettingByte(29) > 0) {
                lockdownHeight = Game2.getInstance().screenHeight - 39;
            }
            else {
                lockdownHeight = height > 200 ? 200 : height;
            }

            drawFrame(g, 7, 32, lockdownWidth, lockdownHeight, 61, 55, 56);
        }
    }

    // Frame

    public final void drawFrame(Graphics g, int x, int y, int width, int height, int mainIsle, int edgeIsle, int cornerIsle)
    {
        // A frame is a tile with middle inset 3, so its fill starts 3 pixels in from the left and
        // right.
        drawTile(g, x, y, width, height, mainIsle, edgeIsle, cornerIsle, 3);
    }

    // Tile

    public final void drawTile(Graphics g, int x, int y, int width, int height, int mainIsle, int edgeIsle, int cornerIsle, int middleIsle)
    {
        // Two sets of icons get a tint, and the tint is undone with restore. The (-11, 22, 23) set
        // is drawn with 61, 55 and 56 instead, and 61 makes drawIconTile add the ellipse.
        if (mainIsle == -11 && edgeIsle == 22 && cornerIsle == 23 && middleIsle == 1) {
            g.setTint(-2965602);
            drawTileRaw(g, x, y, width, height, 61, 55, 56, middleIsle, 1, 0);
            g.restore();
            return;
        }

        if (mainIsle == 61 && edgeIsle == 22 && cornerIsle == 23 && middleIsle == 1) {
            g.setTint(-2965602);
            drawTileRaw(g, x, y, width, height, 61, 22, 23, 1, 1, 0);
            g.restore();
            return;
        }

        drawTileRaw(g, x, y, width, height, mainIsle, edgeIsle, cornerIsle, middleIsle, 1, 0);
    }

    // Exact tile

    public final void drawTileRaw(Graphics g, int x, int y, int width, int height,
                                  int mainIsle, int edgeIsle, int cornerIsle, int middleIsle, int offsetByZero, int offsetBy90Degrees)
    {
        // offsetByZero is replaced by 1, and cornerIsle is passed both as the top and bottom strip
        // image and as the side strip image.
        drawIconTile(g, x, y, width, height, mainIsle, edgeIsle, cornerIsle, cornerIsle, middleIsle, 1, offsetBy90Degrees);
    }

    // Icons

    public final void drawIconTile(Graphics g, int x, int y, int width, int height,
                                   int mainIsle, int edgeIsle, int cornerIsle, int extraIsle, int middleIsle, int offsetByZero, int offsetBy90Degrees)
    {
        // Main id 61 becomes fill -11 plus a centred ellipse, and 46 becomes fill -8492991.
        boolean drawEllipse = false;

        if (mainIsle == 61) {
            mainIsle = -11;
            drawEllipse = true;
        }
        else if (mainIsle == 46) {
            mainIsle = -8492991;
        }

        // Sprite widths are divided by scale to get logical pixels; with scale 2, a 16-pixel edge
        // sprite gives a corner size of 8.
        int cornerWidth = SpriteCache.getClientIcon(edgeIsle).width / Game2.getInstance().scale;
        int cornerHeight;

        if (SpriteCache.isSpecialId(cornerIsle)) {
            cornerHeight = cornerWidth;
        }
        else {
            cornerHeight = SpriteCache.getClientIcon(cornerIsle).width / Game2.getInstance().scale;
        }

        // Returns before translating, so a zero size leaves the origin unchanged and draws
        // nothing.
        if (cornerWidth == 0 || cornerHeight == 0) {
            return;
        }

        int previousOffsetX = g.offsetX;
        int previousOffsetY = g.offsetY;
        g.translate(x, y);

        // The fill is inset by middleIsle on the left and right and by offsetByZero on the top and
        // bottom. With width 100 and middleIsle 3, it starts at x 3 and is 94 wide.
        if (mainIsle == 643) {
            SpriteCache.drawClientFull(g, mainIsle, -360,
                    middleIsle, offsetByZero,
                    0, 0, 0, 0,
                    width - (middleIsle << 1),
                    height - (offsetByZero << 1),
                    20);
        }
        else {
            ImageRenderer.draw(g, mainIsle, offsetBy90Degrees, middleIsle, offsetByZero,
                    width - (middleIsle << 1),
                    height - (offsetByZero << 1));
        }

        // The top and bottom strips (rotated 0 and 180) span the width between the corners. The
        // left and right strips (-90 and 90) use the extra image, with cornerHeight as their
        // thickness.
        ImageRenderer.draw(g, cornerIsle, 0, cornerWidth, 0,
                width - (cornerWidth << 1),
                cornerHeight);

        ImageRenderer.draw(g, cornerIsle, 180, cornerWidth, height - cornerHeight,
                width - (cornerWidth << 1),
                cornerHeight);

        ImageRenderer.draw(g, extraIsle, -90, 0, cornerWidth,
                cornerHeight,
                height - (cornerWidth << 1));

        ImageRenderer.draw(g, extraIsle, 90, width - cornerHeight, cornerWidth,
                cornerHeight,
                height - (cornerWidth << 1));

        // One edge sprite at each of the four box corners, each with its own rotation and final
        // argument.
        SpriteCache.drawClient(g, edgeIsle, 0, 0, 0, 20);
        SpriteCache.drawClient(g, edgeIsle, -360, width, 0, 24);
        SpriteCache.drawClient(g, edgeIsle, -180, 0, height, 36);
        SpriteCache.drawClient(g, edgeIsle, 180, width, height, 40);

        if (drawEllipse) {
            // The ellipse is the shorter side minus 10, centred: a 120×80 tile gives a 70-pixel
            // ellipse at (25, 5).
            int size = width - 10;
            if (width > height) {
                size = height - 10;
            }

            ImageRenderer.draw(g, 61, 0,
                    width / 2 - size / 2, height / 2 - size / 2,
                    size, size);
        }

        // Puts back the origin saved before the translate, so callers see their own offset again.
        drawAt(g, previousOffsetX, previousOffsetY);
    }

    // Popup tile

    public final void drawBox(Graphics g, int x, int y, int width, int height, int mainIsle, int headingIsle)
    {
        // Like drawIconTile, but with fixed sprites 3 and 4, and headingIsle passed as the fill's
        // rotation. The fill covers the full width from y 1, 2 pixels less than the height. Only
        // the top, bottom and right strips and the two right-hand corners are drawn.
        boolean drawEllipse = false;
        if (mainIsle == 61) {
            mainIsle = -11;
            drawEllipse = true;
        }
        else if (mainIsle == 46) {
            mainIsle = -8492991;
        }

        int previousOffsetX = g.offsetX;
        int previousOffsetY = g.offsetY;
        g.translate(x, y);

        // yOffset and edgeSize are sprite widths divided by scale. The top and bottom strips are
        // width minus yOffset long, so yOffset 8 and width 100 give 92.
        int yOffset = SpriteCache.getClientIcon(3).width / Game2.getInstance().scale;
        int edgeSize = 0;
        if (SpriteCache.isSpecialId(4)) {
            edgeSize = yOffset;
        }
        else {
            edgeSize = SpriteCache.getClientIcon(4).width / Game2.getInstance().scale;
        }

        if (mainIsle == 643) {
            SpriteCache.drawClientFull(g, mainIsle, -360, 0, 1, 0, 0, 0, 0, width, height - 2, 20);
        }
        else {
            ImageRenderer.draw(g, mainIsle, headingIsle, 0, 1, width, height - 2);
        }

        ImageRenderer.draw(g, 4, 0, 0, 0, width - (yOffset << 1) + yOffset, edgeSize);
        ImageRenderer.draw(g, 4, 180, 0, height - edgeSize, width - (yOffset << 1) + yOffset, edgeSize);
        ImageRenderer.draw(g, 4, 90, width - edgeSize, yOffset, edgeSize, height - (yOffset << 1));
        SpriteCache.drawClient(g, 3, -360, width, 0, 24);
        SpriteCache.drawClient(g, 3, 180, width, height, 40);

        if (drawEllipse) {
            // The ellipse is the height minus 10, centred horizontally: a 120×40 box gives a
            // 30-pixel ellipse at (45, 5).
            ImageRenderer.draw(g, 61, 0,
                    (width - height) / 2 + 5, 5,
                    height - 10, height - 10);
        }

        drawAt(g, previousOffsetX, previousOffsetY);
    }

    // Icon drawn after the text

    public static void drawMarker(Graphics g, int x, int y, String text, byte icon)
    {
        // The marker starts 5 pixels past the text's scaled width: text 40 wide at x 10 puts icon
        // 0 at x 55, 8 pixels above y. Icons 2 and 3 share sprite 25, and 4 and 5 share sprite
        // 234. Values outside 0–7 draw nothing.
        int nudge = TextRenderer.getScaledWidth(TextRenderer.defaultStyle, text) + 5;

        switch (icon) {
            case 0:
                SpriteCache.drawClient(g, 35, 0, nudge + x, y - 8, 0);
                break;

            case 1:
                SpriteCache.drawClient(g, 66, 0, nudge + x, y - 8, 0);
                break;

            case 2:
            case 3:
                SpriteCache.drawClient(g, 25, 0, nudge + x + 1, y - 5, 0);
                break;

            case 4:
            case 5:
                SpriteCache.drawClient(g, 234, 0, nudge + x - 3, y - 6, 0);
                break;

            case 6:
                SpriteCache.drawClient(g, 377, 0, nudge + x + 1, y - 6, 0);
                break;

            case 7:
                SpriteCache.drawClient(g, 36, 0, nudge + x, y - 8, 0);
                break;
        }

        // Extra overlay

        switch (icon) {
            // Icons 5 and 3 also get sprite 44 on top, at different offsets from the first sprite.
            case 5:
                SpriteCache.drawClient(g, 44, 0, nudge + x + 8, y - 2, 0);
                break;

            case 3:
                SpriteCache.drawClient(g, 44, 0, nudge + x + 10, y, 0);
                break;
        }
    }

    /**
     * Keeps the placeholder icon for an empty slot and passes no label.
     */
    public static void drawItemSlot(Graphics g, int x, int y, Item3 item, boolean hover, int icon)
    {
        drawItemDetailed(g, x, y, item, hover, icon, null);
    }

    /**
     * Draws the same layers as drawItemDetailed, then adds sprite 1123 at (x-1, y-2) before the
     * hover highlight.
     */
    public static void drawItemTooltip(Graphics g, int x, int y, Item3 item, boolean hover, int icon)
    {
        String label = null;

        SpriteCache.drawClient(g, 53, 0, x, y, 0);

        // Placeholder icon for an empty slot

        if (icon >= 0 && item == null) {
            // The placeholder appears only when the slot is empty and icon is not negative; the
            // wrappers that pass -1 turn it off.
            SpriteCache.drawClient(g, icon, 0, x + 14, y + 14, 3);
        }

        // Custom text instead of image

        if (item == null && label != null) {
            // The label is split on spaces, and at most three words are drawn, each centred on
            // x+14. Three or more words go at y+7, 14 and 21, two words at y+10 and 18, and one
            // word at y+14.
            String[] lines = MathUtil.split(label, " ");

            if (lines.length > 2) {
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[0], 14 + x, 7 + y, 2, -1, -10275328);
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[1], 14 + x, 14 + y, 2, -1, -10275328);
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[2], 14 + x, 21 + y, 2, -1, -10275328);
            }
            else if (lines.length > 1) {
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[0], 14 + x, 10 + y, 2, -1, -10275328);
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[1], 14 + x, 18 + y, 2, -1, -10275328);
            }
            else {
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[0], 14 + x, 14 + y, 2, -1, -10275328);
            }
        }

        // Item

        int offsetX = g.offsetX;
        // The saved offset lets both translates return to absolute positions. The item is drawn
        // with the origin at (x+14, y+15), and the second translate restores the saved offset
        // whatever item.draw left behind.
        int offsetY = g.offsetY;

        if (item != null) {
            g.translate(-g.offsetX + offsetX + x + 14,
                    -g.offsetY + offsetY + y + 15);
            item.draw(g);
        }

        g.translate(-g.offsetX + offsetX,
                -g.offsetY + offsetY);

        // Quantity

        if (item != null) {
            // The count is drawn at (x+26, y+23) when there is more than one item. Item 826 also
            // shows it when special.
            if (item.getQuantity() > 1 || (item.id == 826 && item.special)) {
                TextRenderer.drawText(Graphics.fontOfSize(72), g,
                        Item3.formatCount(item.getQuantity()),
                        26 + x, 23 + y, 1, -1, -10275328);
            }

            // Marker for special items

            if (item.special) {
                ImageRenderer.draw(g, 44, 0, x + 2, 2 + y, 6, 7);
            }

            // Marker for item kind 11

            if (item.getTemplate().category == 11) {
                SpriteCache.drawClient(g, 685, 0, x + 9, 2 + y, 0);
            }
        }

        SpriteCache.drawClient(g, 1123, 0, x - 1, y - 2, 0);

        if (hover) {
            // The hover highlight is drawn last so it sits on top of everything else in the slot.
            SpriteCache.drawClient(g, 40, 0, x - 1, y - 1, 0);
        }
    }

    public static void drawItemWithText(Graphics g, int x, int y, Item3 item, boolean hover, String label)
    {
        // Passes icon -1, so no placeholder is drawn for an empty slot, and uses the label text
        // instead.
        drawItemDetailed(g, x, y, item, hover, -1, label);
    }

    public static void drawItem(Graphics g, int x, int y, Item3 item, boolean hover)
    {
        // Passes icon -1 and no label, so an empty slot shows only the background sprite.
        drawItemDetailed(g, x, y, item, hover, -1, null);
    }

    public static void drawItemPlain(Graphics g, int x, int y, Item3 item, boolean hover)
    {
        drawItemDetailed(g, x, y, item, hover, -1, null);
    }

    public static void drawItemPlainWithText(Graphics g, int x, int y, Item3 item, boolean hover, String label)
    {
        drawItemDetailed(g, x, y, item, hover, -1, label);
    }

    /**
     * Draws the layers in order: slot background, empty-slot placeholder or label words, the item,
     * its count and markers, and the hover highlight.
     */
    private static void drawItemDetailed(Graphics g, int x, int y, Item3 item, boolean hover, int icon, String label)
    {
        SpriteCache.drawClient(g, 53, 0, x, y, 0);

        // Placeholder icon for an empty slot

        if (icon >= 0 && item == null) {
            SpriteCache.drawClient(g, icon, 0, x + 14, y + 14, 3);
        }

        // Custom text instead of image

        if (item == null && label != null) {
            // Word layout matches drawItemTooltip: up to three words centred at x+14, spaced by
            // count.
            String[] lines = MathUtil.split(label, " ");

            if (lines.length > 2) {
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[0], 14 + x, 7 + y, 2, -1, -10275328);
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[1], 14 + x, 14 + y, 2, -1, -10275328);
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[2], 14 + x, 21 + y, 2, -1, -10275328);
            }
            else if (lines.length > 1) {
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[0], 14 + x, 10 + y, 2, -1, -10275328);
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[1], 14 + x, 18 + y, 2, -1, -10275328);
            }
            else {
                TextRenderer.drawText(TextRenderer.styleThree, g, lines[0], 14 + x, 14 + y, 2, -1, -10275328);
            }
        }

        // Item

        int offsetX = g.offsetX;
        int offsetY = g.offsetY;

        if (item != null) {
            // Translating by minus the current offset plus the saved offset puts the origin
            // exactly at (x+14, y+15) from the saved offset.
            g.translate(-g.offsetX + offsetX + x + 14,
                    -g.offsetY + offsetY + y + 15);
            item.draw(g);
        }

        g.translate(-g.offsetX + offsetX,
                -g.offsetY + offsetY);

        // Quantity

        if (item != null) {
            if (item.getQuantity() > 1 || (item.id == 826 && item.special)) {
                TextRenderer.drawText(Graphics.fontOfSize(72), g,
                        Item3.formatCount(item.getQuantity()),
                        26 + x, 23 + y, 1, -1, -10275328);
            }

            // Marker for special items

            if (item.special) {
                ImageRenderer.draw(g, 44, 0, x + 2, 2 + y, 6, 7);
            }

            // Marker for item kind 11

            if (item.getTemplate().category == 11) {
                SpriteCache.drawClient(g, 685, 0, x + 9, 2 + y, 0);
            }
        }

        if (hover) {
            SpriteCache.drawClient(g, 40, 0, x - 1, y - 1, 0);
        }
    }

    // Default tooltip

    public static Tooltip createTooltip(String text, BaseListScreen parent, int x, int y, int rightTextOffset)
    {
        // Positions are relative to the parent, so the right limit is screenWidth - width -
        // parent.x. The steps run in order: clamp right, flip to the left of x, clamp left, clamp
        // bottom. For example, with screen 320, parent.x 0 and a tip 100 wide, a tip at 250 is
        // clamped to 220; that is left of x 250, so it flips to 250 - 103 = 147.
        Tooltip tip = new Tooltip(x, y, rightTextOffset, parent, text);

        // Too far right

        if (tip.x > Game2.getInstance().screenWidth - tip.width - parent.x) {
            tip.x = (short)(Game2.getInstance().screenWidth - tip.width - parent.x);
        }

        // Left of the given x: place it to the left instead

        if (tip.x < x) {
            tip.x = (short)(x - (tip.width + 3));
        }

        // Too far left

        if (tip.x < -parent.x) {
            tip.x = (short)-parent.x;
        }

        // Fit too far down

        if (tip.y > Game2.getInstance().screenHeight - tip.height - parent.y) {
            tip.y = (short)(Game2.getInstance().screenHeight - tip.height - parent.y);
        }

        parent.addChild(tip);
        return tip;
    }

    // Default label

    public static Label createLabel(String text, String tooltip, Screen2 parent, int x, int y)
    {
        // The label is added to parent as a child.
        Label label = new Label(parent, text, tooltip);
        parent.addChild(label);
        return label;
    }

    // Popup menu

    public static Menu createPopup(String text, BaseListScreen parent, int x, int y, int rightTextOffset)
    {
        // Like createTooltip, but it flips only when the menu ends up left of x minus half of
        // rightTextOffset, and the flip also clears rightTextOffset. x 250, offset 20 and width
        // 100 give 250 - 123 = 127.
        Menu menu = new Menu(x, y, parent, text);

        // Too far right

        if (menu.x > Game2.getInstance().screenWidth - menu.width - parent.x) {
            menu.x = (short)(Game2.getInstance().screenWidth - menu.width - parent.x);
        }

        // Left of the given x: place it to the left instead

        if (menu.x < x - rightTextOffset / 2) {
            menu.x = (short)(x - (menu.width + rightTextOffset + 3));
        }

        // Too far left

        if (menu.x < -parent.x) {
            menu.x = (short)-parent.x;
        }

        // Fit too far down

        if (menu.y > Game2.getInstance().screenHeight - menu.height - parent.y) {
            menu.y = (short)(Game2.getInstance().screenHeight - menu.height - parent.y);
        }

        parent.addChild(menu);
        return menu;
    }

    public static OptionListPanel createPanel(Scene parent, int x, int y, ChoiceList list)
    {
        // Only clamps to the screen edges; the panel never flips to the left of x.
        OptionListPanel menu = new OptionListPanel(x, y, parent, list);

        // Too far right

        if (menu.x > Game2.getInstance().screenWidth - menu.width - parent.x) {
            menu.x = (short)(Game2.getInstance().screenWidth - menu.width - parent.x);
        }

        // Too far left

        if (menu.x < -parent.x) {
            menu.x = (short)-parent.x;
        }

        // Fit too far down

        if (menu.y > Game2.getInstance().screenHeight - menu.height - parent.y) {
            menu.y = (short)(Game2.getInstance().screenHeight - menu.height - parent.y);
        }

        parent.addChild(menu);
        return menu;
    }

    public static GameScreen createScroll(Unit2 chatBubbleManager,
                                          Board containerBox,
                                          int itemIdsTableStartIndex,
                                          int middleY,
                                          Player world)
    {
        // The new screen is added as a child of containerBox.
        GameScreen screen = new GameScreen(containerBox, chatBubbleManager, world);
        containerBox.addChild(screen);
        return screen;
    }

    public static ActionPopup addSlot(Screen2 parent, UiEvent event, Item3 agilitySlot)
    {
        // The popup opens 2 pixels right of the event's right edge, at its top, and takes 32 as
        // the width of the source cell; addSlotOffset3 and addSlotOffset4 differ only in the 3 and
        // 4 pixel gaps.
        return addRow(parent, event.x2 + 2, event.y1, 32, agilitySlot);
    }

    public static ActionPopup addSlotOffset3(Screen2 parent, UiEvent event, Item3 item)
    {
        return addRow(parent, event.x2 + 3, event.y1, 32, item);
    }

    public static ActionPopup addSlotOffset4(Screen2 parent, UiEvent event, Item3 item)
    {
        return addRow(parent, event.x2 + 4, event.y1, 32, item);
    }

    /**
     * A null item returns null and adds nothing. Past the right edge, the slot moves left of the
     * source cell: xClick 280, offset 32 and width 100 give 280 - 32 - 3 - 100 = 145. Left and
     * bottom clamps follow. Only the ActionPopup that wraps the slot is added to parent.
     */
    public static ActionPopup addRow(Scene parent, int xClick, int yClick, int defaultOffsetLeft, Item3 item)
    {
        if (item == null) {
            return null;
        }

        ItemSlot menu = new ItemSlot(xClick, yClick, parent, item);

        // Too far right

        if (menu.x > Game2.getInstance().screenWidth - menu.width - parent.x) {
            menu.x = (short)(xClick - defaultOffsetLeft - 3 - menu.width);
        }
        else if (menu.x < xClick - defaultOffsetLeft / 2) {
            menu.x = (short)(xClick - (menu.width + 3));
        }

        // Too far left

        if (menu.x < -parent.x) {
            menu.x = (short)-parent.x;
        }

        // Too far down

        if (menu.y > Game2.getInstance().screenHeight - menu.height - parent.y) {
            menu.y = (short)(Game2.getInstance().screenHeight - menu.height - parent.y);
        }

        ActionPopup selection = new ActionPopup(xClick - 32, yClick + 32, menu);
        parent.addChild(selection);
        return selection;
    }

    public static ActionPopup addSlotFromCell(UiEvent event, Screen2 parent, Item3 item)
    {
        if (item == null) {
            return null;
        }

        // event.source must be a GridSlider, or the cast throws.
        GridSlider grid = (GridSlider)event.source;

        // hoverIndex must lie within stepCount × cellCount cells; addSlotFromCellTo checks only
        // the lower bound.
        if (grid.hoverIndex < 0 ||
                grid.hoverIndex >= grid.stepCount * grid.cellCount) {
            return null;
        }

        // Clamps the grid's index before it is used as the scroll offset below.
        grid.clampIndex();

        // The hovered cell's column and row come from the index, less the scroll offset, and a
        // negative offset counts as 0. With cellCount 4, hoverIndex 9 and scroll 1, the cell is
        // column 1, row 2 - 1 = 1. Orientation 0 uses stepCount instead and takes the scroll from
        // the column.
        int xCell = grid.hoverIndex % grid.cellCount;
        int yCell = grid.hoverIndex / grid.cellCount - (grid.index >= 0 ? grid.index : 0);

        if (grid.orientation == 0) {
            xCell = grid.hoverIndex % grid.stepCount - (grid.index >= 0 ? grid.index : 0);
            yCell = grid.hoverIndex / grid.stepCount;
        }

        // x is the cell's right edge, and step is passed as the cell width, so a flip by addRow
        // places the popup left of the cell.
        return addRow(parent,
                grid.x + xCell * grid.step + grid.step,
                grid.y + yCell * grid.step,
                grid.step, item);
    }

    public static ActionPopup addSlotFromCellTo(UiEvent event, InventoryPanel parent, Item3 item)
    {
        if (item == null) {
            return null;
        }

        GridSlider grid = (GridSlider)event.source;

        if (grid.hoverIndex < 0) {
            return null;
        }

        // Same cell arithmetic as addSlotFromCell, after the same clamp.
        grid.clampIndex();

        int xCell = grid.hoverIndex % grid.cellCount;
        int yCell = grid.hoverIndex / grid.cellCount - (grid.index >= 0 ? grid.index : 0);

        if (grid.orientation == 0) {
            xCell = grid.hoverIndex % grid.stepCount - (grid.index >= 0 ? grid.index : 0);
            yCell = grid.hoverIndex / grid.stepCount;
        }

        return addRow(parent,
                grid.x + xCell * grid.step + grid.step,
                grid.y + yCell * grid.step,
                grid.step, item);
    }
}
