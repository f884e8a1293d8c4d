/*
 * Wraps one image that starts as a CPU-side libGDX Pixmap, either decoded from bytes or created
 * blank, and becomes a GPU Texture on first use through getTexture or uploadTexture, which then
 * drops the pixmap. width and height are read once from the pixmap, so they stay valid after it is
 * gone. The static counters are shared by all instances. They are raised by decodeAndCache, create
 * and a first upload, and lowered when a pixmap or texture is disposed here. decodeAndCache and
 * rotate also register their result in GameScreen2.cachedTextures, and release hands textures to
 * GameScreen2.pendingTextures instead of disposing them.
 */
package app.ui;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Texture;

// Image held as a Pixmap until first used, then uploaded to a Texture; the static counters track live pixmaps and textures.
public final class CachedImage {

    /**
     * Null once release or uploadTexture has disposed it; rotate reads pixels from it, and
     * uploadTexture returns false without it.
     */
    public Pixmap pixmap;
    /**
     * Copied from the pixmap by readSize, like width, so both stay usable for drawing after the
     * pixmap is disposed.
     */
    public int height;
    /**
     * Package-private; created lazily by uploadTexture and cleared by release, which queues it
     * rather than disposing it.
     */
    Texture texture;
    public int width;
    /**
     * Set at construction and refreshed by the first upload and by every getTexture call.
     */
    public long lastUsed = System.currentTimeMillis();
    /**
     * Shared by all instances: raised by decodeAndCache and create, lowered whenever release or
     * uploadTexture disposes a pixmap.
     */
    public static int pixmapCount = 0;
    /**
     * Raised by the first successful upload of each image and lowered only by disposeTexture.
     */
    public static int textureCount = 0;

    /**
     * Decodes encoded image bytes into a Pixmap; any failure, including a null array, returns
     * null. Unlike decodeAndCache, it neither registers the image in GameScreen2.cachedTextures
     * nor changes pixmapCount.
     */
    public static CachedImage decode(byte[] data) {
        try {
            CachedImage img = new CachedImage();
            img.pixmap = new Pixmap(data, 0, data.length);
            img.readSize();
            return img;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Decodes the same way as decode. Registration and counting happen only after the pixmap and
     * its size were read, so a failed decode leaves both the cache and the counter untouched.
     */
    public static CachedImage decodeAndCache(byte[] data) {
        try {
            CachedImage img = new CachedImage();
            img.pixmap = new Pixmap(data, 0, data.length);
            img.readSize();
            GameScreen2.cachedTextures.add(img);
            pixmapCount++;
            return img;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Makes a blank RGBA8888 pixmap of w by h pixels. Failures are logged through
     * MathUtil.logError and yield null, and the image is not added to any cache here.
     */
    public static CachedImage create(int w, int h) {
        try {
            CachedImage img = new CachedImage();
            img.pixmap = new Pixmap(w, h, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
            img.readSize();
            pixmapCount++;
            return img;
        } catch (Exception ex) {
            MathUtil.logError(ex);
            return null;
        }
    }

    /**
     * Frees the CPU side at once and defers the GPU side: the pixmap is disposed and uncounted,
     * while the texture goes to GameScreen2.pendingTextures and textureCount is left as is. The
     * shared SpriteCache.placeholder is never released, and a second call does nothing because
     * both fields are already null.
     */
    public final void release() {
        try {
            if (!(this.equals(SpriteCache.placeholder))) {
                if (this.pixmap != null) {
                    this.pixmap.dispose();
                    this.pixmap = null;
                    pixmapCount--;
                }

                // textures are queued rather than disposed here
                Texture tex = this.texture;
                if (tex != null) {
                    GameScreen2.pendingTextures.add(tex);
                    this.texture = null;
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * True after release. An uploaded image still holds its texture, so it is not empty even
     * though its pixmap is gone.
     */
    public final boolean isEmpty() {
        return this.texture == null && this.pixmap == null;
    }

    private void readSize() {
        this.width = this.pixmap.getWidth();
        this.height = this.pixmap.getHeight();
    }

    /**
     * The first call uploads and returns the texture, and later calls return the same one. For the
     * placeholder nothing is uploaded, and whatever texture it holds, possibly null, is returned.
     */
    public final Texture getTexture() {
        try {
            uploadTexture();
            this.lastUsed = System.currentTimeMillis();
            return this.texture;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The only place textureCount is lowered, so textures queued by release stay counted until
     * they are passed here. Exceptions, such as a null argument, are swallowed and leave the
     * counter unchanged.
     */
    public static void disposeTexture(Texture tex) {
        try {
            tex.dispose();
            textureCount--;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Returns true only on the call that disposes the pixmap; later calls find it null and return
     * false while the texture stays. The pixmap is disposed whenever it is present, even if a
     * texture was already set.
     */
    public final boolean uploadTexture() {
        try {
            if (this.equals(SpriteCache.placeholder)) {
                return false;
            }
            if (this.pixmap == null) {
                return false;
            }
            if (this.texture == null) {
                this.texture = new Texture(this.pixmap);
                this.lastUsed = System.currentTimeMillis();
                textureCount++;
            }
            this.pixmap.dispose();
            this.pixmap = null;
            pixmapCount--;
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // Copies the w x h area of src into a new image, rotated or mirrored according to angle, and registers it in the cache.
    public static CachedImage rotate(CachedImage src, int w, int h, int angle) {
        // Stays null for any angle not handled below, in which case nothing is cached and null is
        // returned.
        CachedImage target = null;
        try {
            int offX = 0;
            int offY = 0;
            int counterX = 0;
            int counterY = 0;

            // A straight copy of the w x h area from the top-left corner of src.
            if (angle == 0) {
                target = create(w, h);
                ImageRenderer.drawPixmap(target.pixmap, src, offX, offY, counterX, counterY, w, h, Blending.None);
            }
            // Mirror across the vertical axis: columns are read right to left, so with w = 4
            // target column 0 takes source column 3.
            if (angle == -360) {
                target = create(w, h);
                for (int row = 0; row < h; row++) {
                    for (int col = w - 1; col >= 0; col--) {
                        int px = offX + col;
                        int py = offY + row;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }
            } else if (angle == -180) {
                target = create(w, h);
                for (int row = 0; row < h; row++) {
                    for (int col = 0; col < w; col++) {
                        int px = offX + col;
                        int py = (offY + h) - 1 - row;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }

            } else if (angle == 180) {
                target = create(w, h);
                for (int row = 0; row < h; row++) {
                    for (int col = 0; col < w; col++) {
                        int px = (offX + w) - 1 - col;
                        int py = (offY + h) - 1 - row;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }

            } else if (angle == 270) {
                target = create(h, w);
                for (int row = 0; row < w; row++) {
                    for (int col = 0; col < h; col++) {
                        int px = (offX + w) - 1 - row;
                        int py = offY + col;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }
            } else if (angle == -270) {
                target = create(h, w);
                for (int row = 0; row < w; row++) {
                    for (int col = 0; col < h; col++) {
                        int px = (offX + w) - 1 - row;
                        int py = (offY + h) - 1 - col;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }

            } else if (angle == 90) {
                target = create(h, w);
                for (int row = 0; row < w; row++) {
                    for (int col = 0; col < h; col++) {
                        int px = offX + row;
                        int py = (offY + h) - 1 - col;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }
            } else if (angle == -270) {
                target = create(h, w);
                for (int row = 0; row < w; row++) {
                    for (int col = 0; col < h; col++) {
                        int px = offX + row;
                        int py = (offY + h) - 1 - col;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }
                
            } else if (angle == -90) {
                target = create(h, w);
                for (int row = 0; row < w; row++) {
                    for (int col = 0; col < h; col++) {
                        int px = offX + row;
                        int py = offY + col;
                        int color = src.pixmap.getPixel(px, py);
                        ImageRenderer.setPixel(target, counterX, counterY, color);
                        counterX++;
                    }
                    counterX = 0;
                    counterY++;
                }
            }
        } catch (Exception ex) {
            // a partly built image is still cached and returned
        } finally {
            if (target != null) {
                GameScreen2.cachedTextures.add(target);
            }
        }

        return target;
    }
}
