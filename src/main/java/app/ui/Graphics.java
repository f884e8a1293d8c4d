package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector3;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The drawing context the whole UI paints with, in the manner of a J2ME Graphics: a translation,
 * a clip, a colour for shapes, and images drawn with a transform and an anchor. Positions are in
 * game units, image sizes in pixels; one unit is renderScale pixels of the camera's world. Sprites
 * go through a SpriteBatch, shapes through a ShapeRenderer, text through BitmapFont. A tint, a hue
 * rotation and a flash (brightness, alpha) apply to images; hue and flash switch to effectBatch,
 * whose shader does them.
 */
public final class Graphics {
    // J2ME anchor bits
    private static final int HCENTER = 1;
    private static final int VCENTER = 2;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 32;

    /** While set, the frame shows only the player: the session is locked after a long idle. */
    public static boolean overlayMode;
    private static Graphics instance;
    private static long lastFrameTime;
    private static BitmapFont[] styleFonts = new BitmapFont[13];
    private static Hashtable sizedFonts = new Hashtable();
    private static final GlyphLayout layout = new GlyphLayout();

    public GameScreen2 screen;
    private SpriteBatch batch;
    public ShapeRenderer shapes;
    public SpriteBatch effectBatch;
    private SpriteBatch active;
    private boolean shapesPending;

    public int offsetX;
    public int offsetY;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public float alpha = 1.0F;
    /** Negative transforms of char sprites go through the drawImage form with an origin. */
    public boolean flipped;
    /** Images drawn while set use linear filtering (smooth rotation). */
    public boolean smooth;

    private int color = -1;
    private int tint = -1;
    private float hue;
    private float brightness = 1.0F;
    private float flashAlpha = 1.0F;
    private Vector saved = new Vector();

    public Graphics(GameScreen2 screen) {
        this.screen = screen;
        this.batch = new SpriteBatch();
        this.shapes = new ShapeRenderer();
        instance = this;
    }

    public static Graphics getInstance() {
        return instance;
    }

    public static ShapeRenderer getShapes() {
        return instance.shapes;
    }

    public static boolean isMobile() {
        return Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.iOS;
    }

    /** True while frames are being drawn; a hidden window draws none. */
    public static boolean isVisible() {
        return System.currentTimeMillis() - lastFrameTime < 1000L;
    }

    /** Asks the next frame to rebuild the shape renderer and the effect batch. */
    public static void reset() {
        GameScreen2.needsShapeReload = true;
    }

    public static int getDefaultColor() {
        return -1;
    }

    /** Loads the text styles' fonts. Until a font pack is loaded they are libGDX's own font. */
    public static void loadResources() {
        for (int i = 0; i < styleFonts.length; i++) {
            getFont(i);
        }
    }

    public static BitmapFont getFont(int style) {
        if (style < 0 || style >= styleFonts.length) {
            style = 0;
        }
        if (styleFonts[style] == null) {
            styleFonts[style] = new BitmapFont(true);
            styleFonts[style].getData().setScale(Game2.getInstance().scale * 0.75F);
        }
        return styleFonts[style];
    }

    /** A font whose line is size * renderScale / 4 pixels high. */
    public static BitmapFont fontOfSize(float size) {
        Integer key = Integer.valueOf(Math.round(size * Game2.getInstance().scale));
        BitmapFont font = (BitmapFont)sizedFonts.get(key);
        if (font == null) {
            font = new BitmapFont(true);
            font.getData().setScale(key.intValue() / 4.0F / font.getLineHeight());
            sizedFonts.put(key, font);
        }
        return font;
    }

    /** Width of text in the style's font, in pixels. */
    public static int measureText(int style, String text) {
        layout.setText(getFont(style), text);
        return (int)layout.width;
    }

    /** Height of text in the style's font, in pixels. */
    public static int styleMetric(int style, String text) {
        layout.setText(getFont(style), text);
        return (int)layout.height;
    }

    public final SpriteBatch batch() {
        return this.batch;
    }

    private int unit() {
        return Game2.getInstance().scale;
    }

    /** Called with the batch and the shape renderer begun: starts a frame from a clean state. */
    public final void beginFrame() {
        instance = this;
        lastFrameTime = System.currentTimeMillis();
        this.active = this.batch;
        this.offsetX = 0;
        this.offsetY = 0;
        this.saved.clear();
        this.color = -1;
        this.alpha = 1.0F;
        this.clearEffects();
        this.shapesPending = false;
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        this.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
    }

    public final void endFrame() {
        this.flushShapes();
        this.active.end();
        if (this.active != this.batch) {
            this.active = this.batch;
        }
        this.shapes.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public final void translate(int x, int y) {
        this.offsetX += x;
        this.offsetY += y;
        // the clip stays where it is on screen, so its translated coordinates move back
        this.clipX -= x;
        this.clipY -= y;
    }

    /** Clips later drawing to the rectangle, given in translated units. */
    public final void setClip(int x, int y, int width, int height) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        if (this.active != null) {
            this.flushShapes();
            this.active.flush();
        }
        Vector3 a = this.screen.camera.project(new Vector3((x + this.offsetX) * unit(), (y + this.offsetY) * unit(), 0));
        Vector3 b = this.screen.camera.project(new Vector3((x + this.offsetX + width) * unit(), (y + this.offsetY + height) * unit(), 0));
        int left = (int)Math.min(a.x, b.x);
        int bottom = (int)Math.min(a.y, b.y);
        Gdx.gl.glScissor(left, bottom, Math.max(0, (int)Math.abs(b.x - a.x)), Math.max(0, (int)Math.abs(b.y - a.y)));
    }

    public final void setColor(int argb) {
        this.color = argb;
    }

    /** Percent opacity of later drawing; a negative value restores full opacity. */
    public final void setAlpha(int percent) {
        this.alpha = percent < 0 ? 1.0F : percent / 100.0F;
    }

    /** Multiplies images by the colour. */
    public final void setTint(int argb) {
        this.tint = argb;
    }

    /** Rotates the hue of images by the angle in degrees. */
    public final void rotate(float degrees) {
        this.hue = degrees;
    }

    /** Flash: images brightened by the factor and drawn at the given opacity. */
    public final void setColorScale(float brightness, float alpha) {
        this.brightness = brightness;
        this.flashAlpha = alpha;
    }

    /** Remembers colour, tint, hue, flash and opacity for the next restore. */
    public final void save() {
        this.saved.addElement(new double[]{this.color, this.tint, this.hue, this.brightness, this.flashAlpha, this.alpha});
    }

    /** Returns to the last saved state; with none saved, clears tint, hue and flash. */
    public final void restore() {
        if (this.saved.isEmpty()) {
            this.clearEffects();
            return;
        }
        double[] state = (double[])this.saved.remove(this.saved.size() - 1);
        this.color = (int)state[0];
        this.tint = (int)state[1];
        this.hue = (float)state[2];
        this.brightness = (float)state[3];
        this.flashAlpha = (float)state[4];
        this.alpha = (float)state[5];
    }

    private void clearEffects() {
        this.tint = -1;
        this.hue = 0.0F;
        this.brightness = 1.0F;
        this.flashAlpha = 1.0F;
    }

    /** A colour without alpha bits is opaque, as in J2ME. */
    private static Color toColor(int argb, float alpha) {
        Color c = new Color();
        Color.argb8888ToColor(c, argb);
        if ((argb >>> 24) == 0) {
            c.a = 1.0F;
        }
        c.a *= alpha;
        return c;
    }

    private void beginShapes(ShapeType type) {
        if (!this.shapesPending) {
            this.active.flush();
        }
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // GameScreen2 may replace the renderer, so the shape switch is allowed on each use.
        this.shapes.setAutoShapeType(true);
        this.shapes.set(type);
        this.shapes.setColor(toColor(this.color, this.alpha));
        this.shapesPending = true;
    }

    private void flushShapes() {
        if (this.shapesPending) {
            this.shapes.flush();
            this.shapesPending = false;
            // The shapes' flush binds their own shader program, which draws text and images as
            // solid boxes: the sprite batch's program is bound again.
            this.active.getShader().bind();
        }
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.beginShapes(ShapeType.Filled);
        this.shapes.rect((x + this.offsetX) * unit(), (y + this.offsetY) * unit(), width * unit(), height * unit());
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.beginShapes(ShapeType.Line);
        this.shapes.rect((x + this.offsetX) * unit(), (y + this.offsetY) * unit(), width * unit(), height * unit());
    }

    /** Fills the translucent ellipse of an aura, width x height units, centred on x, y. */
    public static void drawAura(Graphics g, int width, int x, int y, int height, ShapeRenderer shapes) {
        g.beginShapes(ShapeType.Filled);
        shapes.setColor(toColor(0x80FFFFFF, g.alpha));
        shapes.ellipse((x + g.offsetX - width / 2) * g.unit(), (y + g.offsetY - height / 2) * g.unit(), width * g.unit(), height * g.unit());
    }

    /** Fills a width x height pixel square for a special sprite id, whose value is its colour. */
    public static void drawSprite(Graphics g, int id, int x, int y, int width, int height) {
        g.beginShapes(ShapeType.Filled);
        g.shapes.setColor(toColor(id, g.alpha));
        g.shapes.rect((x + g.offsetX) * g.unit(), (y + g.offsetY) * g.unit(), width, height);
    }

    /** Picks the batch for the current effects, switching and setting the shader as needed. */
    private SpriteBatch spriteBatch() {
        this.flushShapes();
        boolean effects = this.hue != 0.0F || this.brightness != 1.0F;
        SpriteBatch wanted = effects ? this.effectBatch() : this.batch;
        if (wanted != this.active) {
            this.active.end();
            wanted.setProjectionMatrix(this.screen.camera.combined);
            wanted.begin();
            this.active = wanted;
        } else if (effects) {
            wanted.flush();
        }
        if (effects) {
            wanted.getShader().setUniformf("u_hue", (float)Math.toRadians(this.hue));
            wanted.getShader().setUniformf("u_bright", this.brightness);
        }
        Color c = toColor(this.tint, this.alpha * this.flashAlpha);
        wanted.setColor(c);
        return wanted;
    }

    private SpriteBatch effectBatch() {
        if (this.effectBatch == null) {
            String vertex = "attribute vec4 a_position; attribute vec4 a_color; attribute vec2 a_texCoord0;\n"
                + "uniform mat4 u_projTrans; varying vec4 v_color; varying vec2 v_texCoords;\n"
                + "void main() { v_color = a_color; v_color.a = v_color.a * (255.0/254.0);"
                + " v_texCoords = a_texCoord0; gl_Position = u_projTrans * a_position; }\n";
            String fragment = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
                + "varying vec4 v_color; varying vec2 v_texCoords; uniform sampler2D u_texture;\n"
                + "uniform float u_hue; uniform float u_bright;\n"
                + "void main() { vec4 t = texture2D(u_texture, v_texCoords); vec3 k = vec3(0.57735);"
                + " float c = cos(u_hue);"
                + " vec3 rgb = t.rgb * c + cross(k, t.rgb) * sin(u_hue) + k * dot(k, t.rgb) * (1.0 - c);"
                + " gl_FragColor = vec4(clamp(rgb * u_bright, 0.0, 1.0), t.a) * v_color; }\n";
            ShaderProgram shader = new ShaderProgram(vertex, fragment);
            if (!shader.isCompiled()) {
                throw new IllegalStateException(shader.getLog());
            }
            this.effectBatch = new SpriteBatch(1000, shader);
        }
        return this.effectBatch;
    }

    public final void drawImage(CachedImage image, int x, int y) {
        // An image that nothing loads (missing art, such as MenuScreen2's icon) draws nothing.
        if (image != null) {
            this.drawImage(image, 0, 0, image.width, image.height, 0, x, y, image.width, image.height, 0.0F, 0.0F, 20);
        }
    }

    public final void drawImage(CachedImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, float x, float y, int anchor) {
        this.drawImage(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, srcWidth, srcHeight, 0.0F, 0.0F, anchor);
    }

    public final void drawImage(CachedImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, float x, float y, float width, float height, int anchor) {
        this.drawImage(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, width, height, width / 2.0F, height / 2.0F, anchor);
    }

    /** Draws at the anchor, as drawImage does, and gives the drawn size in pixels. */
    public final int[] drawImageFloat(CachedImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int width, int height) {
        this.drawImage(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, width, height, 20);
        return new int[]{width, height};
    }

    /**
     * Draws the source rectangle of the image as a width x height pixel quad at unit position x, y.
     * The transform is a J2ME one: 90, 180 and 270 turn clockwise, -360 mirrors, -180 flips, -90 and
     * -270 mirror then turn 270 or 90. Any other value is an angle in degrees, turned about originX,
     * originY, in pixels from the quad's top-left. The anchor places the turned box on x, y.
     */
    public final void drawImage(CachedImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, float x, float y, float width, float height, float originX, float originY, int anchor) {
        Texture texture = image.getTexture();
        if (texture == null) {
            return;
        }
        float rotation = transform;
        boolean mirror = false;
        boolean code = true;
        switch (transform) {
            case -360: rotation = 0; mirror = true; break;
            case -180: rotation = 180; mirror = true; break;
            case -90: rotation = 270; mirror = true; break;
            case -270: rotation = 90; mirror = true; break;
            case 0: case 90: case 180: case 270: break;
            default: code = false; break;
        }
        boolean turned = code && (rotation == 90 || rotation == 270);
        float boxWidth = turned ? height : width;
        float boxHeight = turned ? width : height;
        float left = (x + this.offsetX) * unit();
        float top = (y + this.offsetY) * unit();
        if ((anchor & HCENTER) != 0) {
            left -= boxWidth / 2.0F;
        } else if ((anchor & RIGHT) != 0) {
            left -= boxWidth;
        }
        if ((anchor & VCENTER) != 0) {
            top -= boxHeight / 2.0F;
        } else if ((anchor & BOTTOM) != 0) {
            top -= boxHeight;
        }
        float quadX = left + (boxWidth - width) / 2.0F;
        float quadY = top + (boxHeight - height) / 2.0F;
        if (code) {
            originX = width / 2.0F;
            originY = height / 2.0F;
        }
        SpriteBatch target = this.spriteBatch();
        if (this.smooth) {
            target.flush();
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        // the camera's y axis points down, so the texture is flipped upright
        target.draw(texture, quadX, quadY, originX, originY, width, height, 1.0F, 1.0F, rotation,
            srcX, srcY, srcWidth, srcHeight, mirror, true);
        if (this.smooth) {
            target.flush();
            texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        }
    }

    /**
     * Draws text vertically centred on y. Align 2 centres it on x and 1 ends it at x; offset is
     * added in pixels.
     */
    public final void drawString(int style, BitmapFont font, String text, int x, int y, int align, int color, float offset) {
        if (text == null || text.length() == 0) {
            return;
        }
        SpriteBatch target = this.spriteBatch();
        layout.setText(font, text);
        float left = (x + this.offsetX) * unit() + offset;
        if (align == 2) {
            left -= layout.width / 2.0F;
        } else if (align == 1) {
            left -= layout.width;
        }
        float top = (y + this.offsetY) * unit() - layout.height / 2.0F;
        font.setColor(toColor(color, this.alpha * this.flashAlpha));
        font.draw(target, text, left, top);
    }
}
