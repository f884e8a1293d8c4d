package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static draw helpers over Graphics for client icons, and the pixmap work behind cached images.
 * Sizes given in units are multiplied by the game scale into pixels. An id of -2 or less is a
 * special id: its value is an ARGB colour, filled as a rectangle.
 */
public final class ImageRenderer {

    private ImageRenderer() {
    }

    private static int scale() {
        return Game2.getInstance().scale;
    }

    /** Stretches client icon id, turned by the transform, over the width x height box at x, y. */
    public static void draw(Graphics g, int id, int transform, int x, int y, int width, int height) {
        if (SpriteCache.isSpecialId(id)) {
            Graphics.drawSprite(g, id, x, y, width * scale(), height * scale());
            return;
        }
        CachedImage image = SpriteCache.getClientIcon(id);
        if (image.width <= 1 && image.height <= 1) {
            return;
        }
        // a quarter turn swaps the sides, so the turned image fills the box
        boolean turned = transform == 90 || transform == 270 || transform == -90 || transform == -270;
        int w = (turned ? height : width) * scale();
        int h = (turned ? width : height) * scale();
        g.drawImage(image, 0, 0, image.width, image.height, transform, x, y, w, h, 20);
    }

    /** Draws client icon id at percent of its size, top-left at x, y. */
    public static void draw(Graphics g, int id, int transform, int x, int y, int percent) {
        draw(g, id, transform, x, y, percent, (byte)20);
    }

    /** Draws client icon id at percent of its size, placed by the J2ME anchor. */
    public static void draw(Graphics g, int id, int transform, int x, int y, int percent, byte anchor) {
        CachedImage image = SpriteCache.getClientIcon(id);
        if (image.width <= 1 && image.height <= 1) {
            return;
        }
        g.drawImage(image, 0, 0, image.width, image.height, transform, x, y, image.width * percent / 100, image.height * percent / 100, anchor);
    }

    /**
     * Draws a source rectangle given in units of the image (charScale for char sprites, the game
     * scale otherwise) as a width x height pixel quad.
     */
    public static void draw(Graphics g, CachedImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int width, int height, int anchor, boolean isChar) {
        int unit = isChar ? Game2.getCharScale() : scale();
        g.drawImage(image, srcX * unit, srcY * unit, srcWidth * unit, srcHeight * unit, transform, x, y, width, height, anchor);
    }

    /**
     * Stretches char sprite id along a beam from x, y at the angle in degrees (y down), length
     * units long, and gives the beam's end point.
     */
    public static int[] renderAt(Graphics g, int id, int angle, int x, int y, int length) {
        double radians = Math.toRadians(angle);
        int endX = x + (int)Math.round(Math.cos(radians) * length);
        int endY = y + (int)Math.round(Math.sin(radians) * length);
        CachedImage image = SpriteCache.getCharIcon(id);
        if (image.width > 1 || image.height > 1) {
            // drawn centred on the beam's middle, so the turn about the centre lines it up
            g.drawImage(image, 0, 0, image.width, image.height, angle, (x + endX) / 2.0F, (y + endY) / 2.0F, length * scale(), image.height, 3);
        }
        return new int[]{endX, endY};
    }

    /** Draws the image as a width x height pixel quad whose top-right corner is at x, 0. */
    public static void drawScaled(Graphics g, CachedImage image, int x, int width, int height) {
        g.drawImage(image, 0, 0, image.width, image.height, 0, x, 0, width, height, 24);
    }

    /** Writes one RGBA8888 pixel, as Pixmap.getPixel gives it. */
    public static void setPixel(CachedImage image, int x, int y, int rgba) {
        image.pixmap.setBlending(Blending.None);
        image.pixmap.drawPixel(x, y, rgba);
    }

    /** Copies a w x h block of src from srcX, srcY to dstX, dstY of the target. */
    public static void drawPixmap(Pixmap target, CachedImage src, int srcX, int srcY, int dstX, int dstY, int width, int height, Blending blending) {
        target.setBlending(blending);
        target.drawPixmap(src.pixmap, srcX, srcY, width, height, dstX, dstY, width, height);
    }

    /** Copies the srcWidth x srcHeight top-left of src, stretched to the destination rectangle. */
    public static void blitPixmap(Pixmap target, CachedImage src, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight, Blending blending) {
        target.setBlending(blending);
        target.drawPixmap(src.pixmap, 0, 0, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
    }

    /** Paints src into target at percent of its size, placed on x, y by the J2ME anchor. */
    public static void drawImageOnto(CachedImage target, CachedImage src, int x, int y, int percent, int anchor) {
        if (src == null || src.pixmap == null || target == null || target.pixmap == null) {
            return;
        }
        int w = src.width * percent / 100;
        int h = src.height * percent / 100;
        if ((anchor & 1) != 0) {
            x -= w / 2;
        } else if ((anchor & 8) != 0) {
            x -= w;
        }
        if ((anchor & 2) != 0) {
            y -= h / 2;
        } else if ((anchor & 32) != 0) {
            y -= h;
        }
        blitPixmap(target.pixmap, src, src.width, src.height, x, y, w, h, Blending.SourceOver);
    }

    /** A new image of width x height holding the decoded image stretched; the source pixmap is freed. */
    public static CachedImage scale(CachedImage image, int width, int height) {
        CachedImage scaled = CachedImage.create(Math.max(1, width), Math.max(1, height));
        scaled.pixmap.setFilter(Pixmap.Filter.BiLinear);
        blitPixmap(scaled.pixmap, image, image.width, image.height, 0, 0, scaled.width, scaled.height, Blending.None);
        image.pixmap.dispose();
        image.pixmap = null;
        return scaled;
    }

    /** Releases every cached image in the table and empties it. */
    public static void clearTable(Hashtable table) {
        for (Enumeration e = table.elements(); e.hasMoreElements(); ) {
            Object value = e.nextElement();
            if (value instanceof CachedImage) {
                ((CachedImage)value).release();
            }
        }
        table.clear();
    }

    /** Loads name.png from the internal files, or gives null when it is missing. */
    public static CachedImage loadImage(String name) {
        FileHandle file = Gdx.files.internal(name + ".png");
        return file.exists() ? CachedImage.decodeAndCache(file.readBytes()) : null;
    }

    /** Paints the whole of src into the target with its top-left at x, y. */
    public static void paintAt(Pixmap target, CachedImage src, int x, int y, Blending blending) {
        drawPixmap(target, src, 0, 0, x, y, src.width, src.height, blending);
    }

    /** Stretches src over width x height of the target at x, y; a side given as 0 keeps src's own. */
    public static void paintAt(Pixmap target, Pixmap src, int x, int y, int width, int height, Blending blending) {
        target.setBlending(blending);
        target.drawPixmap(src, 0, 0, src.getWidth(), src.getHeight(), x, y, width == 0 ? src.getWidth() : width, height == 0 ? src.getHeight() : height);
    }
}
