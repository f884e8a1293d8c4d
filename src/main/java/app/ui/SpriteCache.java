/*
 * Caches sprite images by id in per-kind tables (client, char, tree, minimap), fills them from a
 * zip archive or by queueing background loads, and draws them through Graphics and ImageRenderer.
 * Every lookup miss goes through queueIconLoad, which first stores the placeholder under that id
 * and then adds a ResourceEntry to one of Widget's queues and wakes its workers; until a real
 * image arrives, callers get the placeholder or a {0,0} size. Char tables are keyed by Integer
 * while client and tree tables use Short, so each lookup must box the same type as the put or it
 * misses. Several draw paths swap in an animation frame id derived from Game2's tick counter and
 * scale sizes by Game2's scale.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// UI sprite helper with caching + fallback loading
public final class SpriteCache {

   /**
    * 1x1 image handed back, and stored in the tables, for ids not loaded yet; the draw paths that
    * check for images larger than 1x1 skip it and report a {0,0} size.
    */
   public static CachedImage placeholder = CachedImage.create( 1, 1 );
 /**
  * Private and used here only by clearCaches, as are effectCache and overlayCache.
  */
 private static Hashtable  miscCache = new Hashtable ();
 private static Hashtable effectCache = new Hashtable();
 private static Hashtable overlayCache = new Hashtable();

 /**
  * Keyed by Short ids; filled from iconClient__ zip entries and by queueIconLoad.
  */
 public static Hashtable  clientIcons = new Hashtable ();
 /**
  * Keyed by Short ids; zip tree images are stored unscaled, unlike the other kinds.
  */
 public static Hashtable  treeIcons = new Hashtable ();
 /**
  * Keyed by Integer ids, unlike the Short-keyed client and tree tables.
  */
 public static Hashtable  charIcons = new Hashtable ();
 /**
  * Keyed by Short ids from mapmini__ zip entries; clearCaches does not empty it.
  */
 public static Hashtable  miniMaps = new Hashtable ();

 public static Vector pendingIcons  = new Vector ();

 /**
  * Ids of -2 and below bypass the tables and are drawn with g.drawSprite; -2 gives true, while -1
  * and 0 give false.
  */
 public static final boolean isSpecialId(int i )  {
        if ( i <= -2 )  {
            return true;
        }
        return false;
        }

 public static final CachedImage getIcon(int i )   {  String s  = "client";

        CachedImage image = null;
        // Checks the cached table only when icon caching is on, then tries ArchiveLoader under
        // "client_icon_" plus the id. A file hit is added to the screen pool but not to
        // clientIcons.
        if ( Game2.useIconCache()  ) {
                image = ( CachedImage ) clientIcons.get( ( short ) i ) ;

                }
        // Reached both when the cache is off and when the table has no usable image, so the
        // archive is tried in either case.
        if ( image == null || image.isEmpty() ) {
                if ( ( image = ArchiveLoader.load( ( s  + "_icon_" ) + i ) ) != null ) {
                        ScreenManager.pool.add( image );
                        }

            }
        // When both sources miss, a load is queued and the placeholder is returned, so this method
        // never returns null.
        if ( image == null || image.isEmpty() ) {
                queueIconLoad( i, s , clientIcons, false );
                image = placeholder;
                }

        return image;
        }

 /**
  * Table-only lookup with no archive fallback; a miss queues a non-forced load and returns the
  * placeholder.
  */
 public static final CachedImage getClientIcon(int i) {
        CachedImage image;
        if ( ( image = ( CachedImage ) clientIcons.get( ( short ) i ) ) == null || image.isEmpty() ) {
	        queueIconLoad( i, "client", clientIcons, false );
                image = placeholder;
	            }

        return image;
        }

 /**
  * The int id autoboxes to Integer, matching how charIcons is filled.
  */
 public static final CachedImage getCharIcon(int i) {
        CachedImage image;
        if ( ( image = ( CachedImage ) charIcons.get( i ) ) == null || image.isEmpty() ) {
                queueIconLoad( i, "char", charIcons, false );

                image = placeholder;
            }
        return image;
        }

 /**
  * Same as getCharIcon except that the queued entry is created with forced set to true.
  */
 public static final CachedImage getCharIconForced(int i) {
        CachedImage image;
        if ( ( image = ( CachedImage ) charIcons.get( i ) ) == null || image.isEmpty() ) {
                queueIconLoad( i, "char", charIcons, true );
                image = placeholder;
            }
        return image;
        }

 /**
  * Only the scale argument changes the result on the table path, and only outside debug mode;
  * rotation is fixed at 0 and anchor at 3.
  */
 public static final short[] drawClientScaled(Graphics g, int id, int unused, int x, int y, int anchor, float scale ) {
        // Id 713 blinks: for half of each 24-tick cycle it draws 713, otherwise 454. Tick 30 gives
        // 30 % 24 = 6, drawing 713; tick 40 gives 16, drawing 454.
        if ( id == 713 ) {
           if ( Game2.getInstance().tick % 24 < 12 ) {
                ImageRenderer.draw( g, id, 0, x + 4, y + 4, 100, ( byte ) 3 );
                } else {
                ImageRenderer.draw( g, 454, 0, x + 4, y + 4, 100, (byte) 3 );
                }
            return new short[] { 0, 0 };
            }
        // Special ids are drawn 20 units square times the game scale and reported as 20x20.
        if ( isSpecialId( id ) ) {
                g.drawSprite( g, id, x, y, 20 * Game2.getInstance().scale, 20 * Game2.getInstance().scale );
                return new short[] { 20, 20 };
            }
        return drawWithKindScaled( g, id, 0, x, y, 3, "client", clientIcons, Game2.getInstance().clientSizes, scale );
        }

 /**
  * Same blink and special-id handling as drawClientScaled, but it passes rotation and anchor
  * through to drawWithKind.
  */
 public static final short[] drawClient(Graphics g, int id, int rotation, int x, int y, int anchor ) {
        if ( id == 713 ) {
            if ( Game2.getInstance().tick % 24 < 12 ) {
                ImageRenderer.draw( g, id, rotation, x + 4, y + 4, 100, (byte ) 3 );
                } else {
                ImageRenderer.draw( g, 454, rotation, x + 4, y + 4, 100, (byte) 3 );
                }

            return new short[] { 0, 0 };
            }
        if ( isSpecialId( id ) ) {
                g.drawSprite( g, id, x, y, 20 * Game2.getInstance().scale, 20 * Game2.getInstance().scale );
                return new short[] { 20, 20 };
            }
        return drawWithKind( g, id, rotation, x, y, anchor, "client", clientIcons, Game2.getInstance().clientSizes );
    }
 /**
  * Draws bottom-centred: width 40 and height 60 at (100, 200) place the top-left at (80, 140). The
  * draw size is the given size times the game scale.
  */
 public static short[] drawTree(Graphics g, int id, int rotation, int x, int y, int width, int height)
    {
        try
        {
            Short key = new Short((short)id);
            CachedImage image = (CachedImage)treeIcons.get(key);
            // On a null lookup the load is queued, reading image.width below throws, and the catch
            // returns {0,0}.
            if(image == null || image.isEmpty()) {
                queueIconLoad(id, "tree", treeIcons, false);
            } else {
                g.drawImage(image, 0, 0, image.width, image.height, rotation, x - width / 2, y - height, width * Game2.getInstance().scale, height * Game2.getInstance().scale, 20);
            }
            return (new short[] {
                (short)image.width, (short)image.height
            });
        }
        catch(Exception e)
        {
            return (new short[] {
                0, 0
            });
        }
    }

 public static final short[] drawChar(Graphics g, int id, int rotation, int x, int y, int anchor ) {
       // Id 981 cycles through frames 981 to 986, each held for 5 ticks; tick 17 gives 17 / 5 % 6
       // = 3, drawing 984.
       if ( id == 981 ) {
            id += Game2.getInstance().tick / 5 % 6;
            // The frame is hidden while BattleScreen.actionType2 is 49 or 50 and y is above 350.
            if ( BattleScreen.getInstance().actionType2 >= 49 && BattleScreen.getInstance().actionType2 <= 50 && y < 350 ) {
                return new short[] { 0, 0 };
                }
            } else if ( id >= 6677 && id <= 6686 ) {
            // Any id in the range is replaced by the current frame, so every id in it shows the
            // same frame at a given tick.
            id = 6677 + Game2.getInstance().tick / 3 % 10;
            } else if ( id >= 9423 && id <= 9434 ) {
            id = 9423 + Game2.getInstance().tick / 3 % 12;
                } else if ( id >= 9518 && id <= 9535 ) {
            id = 9518 + Game2.getInstance().tick / 2 % 18;
                } else if ( id >= 8918 && id <= 8923 ) {
            id = 8918 + Game2.getInstance().tick / 3 % 6;
            } else if ( id >= 8930 && id <= 8934 ) {
            // Frames show only while tick / 4 % 100 is 0 to 4, the first 20 ticks of each 400-tick
            // cycle. Tick 10 gives 2, drawing 8932; tick 40 gives 10, drawing nothing.
            id = Game2.getInstance().tick / 4 % 100;
            if ( id > 4 ) {
                    return new short[] { 0, 0 };
                    }
            id += 8930;
            }
        return drawWithKind( g, id, rotation, x, y, anchor, "char", charIcons, Game2.getInstance().charSizes );
        }

 /**
  * Resolves the cached image with the key type the kind uses, queues a load and returns {0,0} on a
  * miss, and otherwise draws by kind. It returns the image's pixel size, not the drawn size.
  */
 private static final short[] drawWithKind(Graphics g, int id, int rotation, int x, int y, int anchor, String kind , Hashtable  icons , Hashtable  sizes )
    {
        try{Object cached;
        if(kind.equals("char"))
        {
            cached = icons.get(id);
            if(cached == null || ((CachedImage) (cached)).isEmpty())
            {
               queueIconLoad(id, kind, icons, false);
                return (new short[] {
                    0, 0
                });
            }
        } else
        {
            // The cast wraps ids above 32767 to negative keys, so such ids share keys with
            // negative ids.
            Short key = new Short((short)id);
            // ids of 32000 and above are taken from MainGame.tempCache
            if(id >= 32000 && icons.get(key) == null && MainGame.tempCache.get(id - 32000) != null) {
                icons.put(key, MainGame.tempCache.get(id - 32000));
                }
            cached = icons.get(key);
            if(cached == null || ((CachedImage) (cached)).isEmpty())
            {
               queueIconLoad(id, kind, icons, false);
                return (new short[] {
                    0, 0
                });
            }
        }
        // The size test keeps the 1x1 placeholder from being drawn, and a null Graphics draws
        // nothing; both fall through to {0,0}.
        if(g != null && cached != null && (((CachedImage) (cached)).width > 1 || ((CachedImage) (cached)).height > 1))
        {
            CachedImage image = ((CachedImage) (cached));
            int height = image.height;
            int width = image.width;
            switch(kind)
            {
            case "tree": 
                g.drawImage(image, 0, 0, width, height, rotation, x, y, 20);
                break;

            case "char": 
                ShortRect size = null;
                // Size tables are looked up with Short keys, even though charIcons itself uses
                // Integer keys.
                size = (ShortRect)sizes.get(new Short((short)id));
                if(size == null) {
                    size = (ShortRect)Game2.getInstance().defaultSizes.get(new Short((short)id));
                }
                // Without a stored size, each side is a quarter of the pixel size truncated, times
                // 2.5: width 130 gives 32, then 80.
                if(size == null)
                {
                    size = new ShortRect();
                    size.x = (short)(int)(((short)(width / 4)) * 2.5D);
                    size.y = (short)(int)(((short)(height / 4)) * 2.5D);
                }
                int drawW = size.x * Game2.getInstance().scale;
                int drawH = size.y * Game2.getInstance().scale;
                // A flipped Graphics with negative rotation takes the overload with two extra zero
                // float arguments.
                if(g.flipped && rotation < 0) {
                    g.drawImage(image, 0, 0, width, height, rotation, x, y, drawW, drawH, 0.0F, 0.0F, anchor);
                } else {
                    g.drawImage(image, 0, 0, width, height, rotation, x, y, drawW, drawH, anchor);
                }
                break;

            case "client": 
                // Outside debug mode client images are drawn at their pixel size; in debug mode
                // they are scaled by scale / baseScale.
                if(!BattleScreen.debugMode)
                {
                    // Smoothing is enabled only for this one draw and switched off right after, so
                    // later draws are unaffected.
                    g.smooth = true;
                    g.drawImage(image, 0, 0, width, height, rotation, x, y, width, height, anchor);
                    g.smooth = false;
                    break;
                }
                // Multiplies before the integer division: width 64, scale 3 and baseScale 2 give
                // 96.
                drawW = (width * Game2.getInstance().scale) / Game2.getInstance().baseScale;
                drawH = (height * Game2.getInstance().scale) / Game2.getInstance().baseScale;
                g.smooth = true;
                g.drawImage(image, 0, 0, width, height, rotation, x, y, drawW, drawH, anchor);
                g.smooth = false;
                break;

            default: 
                break;
            }
            return (new short[] {
                (short)width, (short)height
            });
        }
        } catch ( Exception e ) { e.printStackTrace(); }
        return (new short[] {
            0, 0
        });
        }

    /**
     * Unlike drawWithKind, it always uses Short keys, never consults MainGame.tempCache, and has
     * no size derived from the image. A char id missing from both size tables throws at size.x,
     * and the silent catch returns {0,0}.
     */
    private static final short[] drawWithKindScaled(Graphics g, int id, int rotation, int x, int y, int anchor, String kind,
            Hashtable icons, Hashtable sizes, float scale)
    {
        try
        {

        Short key = new Short((short)id);
        Object cached = icons.get(key);
        if(cached == null || ((CachedImage) (cached)).isEmpty())
        {
           queueIconLoad(id, kind, icons, false);
            return (new short[] {
                0, 0
            });
        }
        if(g != null && cached != null && (((CachedImage) (cached)).width > 1 || ((CachedImage) (cached)).height > 1))
        {
            CachedImage image = ((CachedImage) (cached));
            int height = image.height;
            int width = image.width;
            switch(kind)
            {
            case "tree": 
                g.drawImage(image, 0, 0, width, height, rotation, x, y, 20);
                break;

            case "char": 
                ShortRect size = null;
                size = (ShortRect)sizes.get(key);
                if(size == null) {
                    size = (ShortRect)Game2.getInstance().defaultSizes.get(key);
                }
                int drawW = size.x * Game2.getInstance().scale;
                int drawH = size.y * Game2.getInstance().scale;
                if(g.flipped && rotation < 0) {
                    g.drawImage(image, 0, 0, width, height, rotation, x, y, drawW, drawH, 0.0F, 0.0F, anchor);
                } else {
                    g.drawImage(image, 0, 0, width, height, rotation, x, y, drawW, drawH, anchor);
                }
                break;

            case "client": 
                if(!BattleScreen.debugMode)
                {
                    g.smooth = true;
                    // Only this branch applies the float scale: width 40 at scale 1.5 is drawn 60
                    // wide. The debug branch ignores it.
                    g.drawImage(image, 0, 0, width, height, rotation, x, y, width * scale, height * scale, anchor);
                    g.smooth = false;
                    break;
                }
                drawW = (width * Game2.getInstance().scale) / Game2.getInstance().baseScale;
                drawH = (height * Game2.getInstance().scale) / Game2.getInstance().baseScale;
                g.smooth = true;
                g.drawImage(image, 0, 0, width, height, rotation, x, y, drawW, drawH, anchor);
                g.smooth = false;
                break;

            default: 
                break;
            }
            return (new short[] {
                (short)width, (short)height
            });
        }
        } catch ( Exception e) { }
        return (new short[] {
            0, 0
        });
    }

 /**
  * drawChar at alpha percent opacity, tinted by color; the graphics state is restored after.
  */
 public static final short[] drawBlended(Graphics g, int id, int rotation, int x, int y, int alpha, int color, int anchor)
    {
        // The save and restore bracket the alpha and tint, so drawing after this call is not
        // tinted.
        g.save();
        g.setAlpha(alpha);
        g.setTint(color);
        short[] size = drawChar(g, id, rotation, x, y, anchor);
        g.restore();
        return size;
    }

 /**
  * Client icon at percent of its pixel size, with no extra float scale.
  */
 public static final short[] drawClientAt(Graphics g, int id, int rotation, int x, int y, int percent, int anchor)
    {
        return drawSpriteFloat(g, id, rotation, x, y, percent, 1.0F, anchor, "client", clientIcons);
    }

    public static final short[] drawCharScaled(Graphics g, int id, int rotation, int x, int y, int percent, float scale, int anchor)
    {
        return drawSpriteFloat(g, id, rotation, x, y, percent, scale, anchor, "char", charIcons);
    }


 /**
  * Source offsets arrive in screen units and are turned into char-image units: srcX 10, char scale
  * 4 and game scale 2 give 20.
  */
 public static final short[] drawCharSprite(Graphics g, int id, int x, int y, int width, int height, int srcX, int srcY)
    {
        if(isSpecialId(id))
        {
            g.drawSprite(g, id, x, y, width, height);
            return (new short[] {
                20, 20
            });
        } else
        {
            return drawSpriteImpl(g, id, 0, x, y, width, height, srcX * Game2.getCharScale() / Game2.getInstance().scale,
                srcY * Game2.getCharScale() / Game2.getInstance().scale, 20, 20, 0, "char", charIcons);
        }
    }

 /**
  * Unlike the drawWithKind paths, this uses any cached entry, the placeholder included, without an
  * isEmpty check. Ids of 0 and below return the image size without drawing.
  */
 private static final short[] drawSpriteImpl(Graphics g, int id, int rotation, int x, int y, int width, int height, int srcX, int srcY, int srcW,
            int srcH, int anchor, String kind, Hashtable icons)
    {
        try{Object cached;
        if(kind.equals("char")) {
            cached = icons.get(id);
        } else {
            cached = icons.get(new Short((short)id));
        }
        if(cached != null)
        {
            CachedImage image = (CachedImage)cached;
            if(id > 0)
            {
                int clipW;
                int clipH;
                // Ids 101 and 102 always use the given source size; other ids treat a zero source
                // size as the whole image in units.
                if(id == 101 || id == 102)
                {
                    clipW = srcW;
                    clipH = srcH;
                } else
                {
                    int unit = Game2.getInstance().scale;
                    if(kind.equals("char")) {
                        unit = Game2.getCharScale();
                    }
                    // A 120-pixel-wide char image at char scale 4 gives a full-width clip of 30.
                    clipW = srcW == 0 ? image.width / unit : srcW;
                    clipH = srcH == 0 ? image.height / unit : srcH;
                }
                ImageRenderer.draw(g, image, srcX, srcY, clipW, clipH, rotation, x, y, width, height, anchor, kind.equals("char"));
            }
            return (new short[] {
                (short)image.width, (short)image.height
            });
        } else
        {
           queueIconLoad(id, kind, icons, false);
        }
        } catch ( Exception e) { }
        return (new short[] {
            0, 0
        });
    }

 /**
  * Draws the whole image, in units, at percent of its pixel size times scale, with g.flipped set
  * to true for the duration of the draw.
  */
 private static final short[] drawSpriteFloat(Graphics g, int id, int rotation, int x, int y, int percent, float scale, int anchor, String kind, Hashtable icons)
    {
        try{Object cached;
        if(kind.equals("char")) {
            cached = icons.get(id);
        } else {
            cached = icons.get(new Short((short)id));
        }
        if(cached != null)
        {
            CachedImage image = (CachedImage)cached;
            if(id > 0)
            {
                g.flipped = true;
                int unit = Game2.getInstance().scale;
                if(kind.equals("char")) {
                    unit = Game2.getCharScale();
                }
                // Percent is applied in integers before the float scale: width 90 at 50 percent
                // gives 45, then times 1.5 gives 67.5, truncated to 67.
                ImageRenderer.draw(g, image, 0, 0, image.width / unit, image.height / unit, rotation, x, y, (int) ((image.width * percent) / 100 * scale), (int) ((image.height * percent) / 100 * scale), anchor, kind.equals("char"));
                g.flipped = false;
            }
            return (new short[] {
                (short)image.width, (short)image.height
            });
        } else
        {
           queueIconLoad(id, kind, icons, false);
        }
        } catch ( Exception e) { }
        return (new short[] {
            0, 0
        });
    }

 /**
  * Special ids are drawn as a sprite at the given size; other ids take the clipped client-table
  * path.
  */
 public static final short[] drawClientFull(Graphics g, int id, int rotation, int x, int y, int width, int height,
            int srcX, int srcY, int srcW, int srcH, int anchor)
    {
        if(isSpecialId(id))
        {
            g.drawSprite(g, id, x, y, width, height);
            return (new short[] {
                20, 20
            });
        } else
        {
            return drawSpriteImpl(g, id, rotation, x, y, width, height, srcX, srcY, srcW, srcH, anchor, "client", clientIcons);
        }
    }

  /**
   * Returns whatever drawImageFloat returns, or null when the image is missing.
   */
  public static final int[] drawCharInfo(Graphics g, int id, int rotation, int x, int y, int width)
    {
        return drawCharInfoImpl(g, id, rotation, x, y, width, 0, 0, 0, 0, 20, "char", charIcons);
    }

  /**
   * The srcX to anchor parameters are not read. Both branches differ only in key type, and a miss
   * queues a forced load and returns null.
   */
  private static int[] drawCharInfoImpl(Graphics g, int id, int rotation, int x, int y, int width, int srcX, int srcY,
            int srcW, int srcH, int anchor, String kind, Hashtable icons)
    {
        Object cached;
        try
        {
            if(kind.equals("char"))
            {
                cached = icons.get(id);
                if(cached != null)
                {
                    CachedImage image = (CachedImage)cached;
                    int imageW = image.width;
                    int imageH = image.height;
                    // Divides before multiplying: height 100, char scale 3 and game scale 2 give
                    // 33 * 2 = 66.
                    return g.drawImageFloat(image, 0, 0, imageW, imageH, rotation, x, y, width, image.height / Game2.getCharScale() * Game2.getInstance().scale);
                }
            } else
            {
                Short key = new Short((short)id);
                cached = icons.get(key);
                if(cached != null)
                {
                    CachedImage image = (CachedImage)cached;
                    int imageW = image.width;
                    int imageH = image.height;
                    return g.drawImageFloat(image, 0, 0, imageW, imageH, rotation, x, y, width, image.height / Game2.getCharScale() * Game2.getInstance().scale);
                }
            }
           queueIconLoad(id, kind, icons, true);
        }
        catch(Exception e)
        {
            return null;
        }
        return null;
    }

   /**
    * Reads every zip entry fully into memory, then picks the table and key type from the name
    * prefix; the id is the text between the prefix and ".png". Entries with other prefixes are
    * read and dropped.
    */
   public static void loadSpriteZip(byte[] data)
    {
        ZipInputStream zip = null;
        try
        {
            zip = new ZipInputStream(new ByteArrayInputStream(data));
            ZipEntry entry;
            while((entry = zip.getNextEntry()) != null)
                try
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // 512 << 10 is a 524288-byte read buffer, allocated again for each entry.
                    byte buffer[] = new byte[512 << 10];
                    int read;
                    // Reads until this entry's end, since the stream reports -1 at each entry
                    // boundary.
                    while((read = zip.read(buffer)) != -1) 
                        out.write(buffer, 0, read);
                    out.flush();
                    String name = entry.getName();
                    buffer = out.toByteArray();
                    if(name.startsWith("iconClient__"))
                    {
                        CachedImage image = CachedImage.decode(buffer);
                        // Client, char and minimap images are resized to scale / 4 of their size:
                        // 128 pixels at scale 2 become 64.
                        image = ImageRenderer.scale(image, image.width * 1 * Game2.getInstance().scale / 4, image.height * 1 * Game2.getInstance().scale / 4);
                        // iconClient__12.png is stored under Short 12; a non-numeric id throws,
                        // and only this entry is skipped.
                        SpriteCache.clientIcons.put(Short.parseShort(name.replace("iconClient__", "").replace(".png", "")), image);
                    } else
                    if(name.startsWith("iconChar__"))
                    {
                        CachedImage image1 = CachedImage.decode(buffer);
                        image1 = ImageRenderer.scale(image1, image1.width * 1 * Game2.getInstance().scale / 4, image1.height * 1 * Game2.getInstance().scale / 4);
                        // Char ids are parsed as int and stored under Integer keys, matching
                        // charIcons lookups.
                        SpriteCache.charIcons.put(Integer.parseInt(name.replace("iconChar__", "").replace(".png", "")), image1);
                    } else
                    if(name.startsWith("iconTree__"))
                    {
                        CachedImage image2 = CachedImage.decode(buffer);
                        SpriteCache.treeIcons.put(Short.parseShort(name.replace("iconTree__", "").replace(".png", "")), image2);
                    } else
                    if(name.startsWith("mapmini__"))
                    {
                        CachedImage image3 = CachedImage.decode(buffer);
                        image3 = ImageRenderer.scale(image3, image3.width * 1 * Game2.getInstance().scale / 4, image3.height * 1 * Game2.getInstance().scale / 4);
                        SpriteCache.miniMaps.put(Short.parseShort(name.replace("mapmini__", "").replace(".png", "")), image3);
                    }
                    out.close();
                }
                catch(Exception e) { }
        }
        catch(Exception e) {}
        finally
        {
            try
            {
                // If the stream was never created, the resulting exception is swallowed here.
                zip.close();
            }
            catch(Exception e) { }
        }
    }

  /**
   * Storing the placeholder before queueing means later lookups for this id find an entry even if
   * no load is queued. That happens when flag 19 is set on BattleScreen for char or tree, and when
   * the id is not positive.
   */
  private static void queueIconLoad(int id, String kind, Hashtable icons, boolean forced)
    {
        // The placeholder is stored under the same key type the lookups use, so the same id is not
        // seen as a miss again.
        if(kind.equals("char")) {
            icons.put(id, placeholder);
        } else {
            icons.put(new Short((short)id), placeholder);
        }

        // The kind test is a case-insensitive substring match, so only char and tree kinds are
        // skipped in battle.
        if(GameConfig.getInstance().isFlagSet(19) && Game2.getInstance().currentScreen instanceof BattleScreen && (kind.toLowerCase().contains("char") || kind.toLowerCase().contains("tree")))
        {
            return;
        }
        // Ids of 0 and below are never queued, but the workers are still notified below.
        if(id > 0)
        {
            ResourceEntry config = new ResourceEntry();
            config.extras = icons;
            config.loaded = forced;
            config.id = id;
            // Kind "char" with id 42 gives file name "iconChar/42.png".
            String s1 = (new StringBuilder()).append("icon").append(kind.substring(0, 1).toUpperCase()).append(kind.substring(1, kind.length())).append("/").append(id).append(".png").toString();
            config.fileName = s1;
            // Tree urls omit "_icon_": "tree_42" against "char_icon_42".
            if(kind.toLowerCase().contains("tree")) {
                config.url = (new StringBuilder()).append(kind).append("_").append(id).toString();
            } else {
                config.url = (new StringBuilder()).append(kind).append("_icon_").append(id).toString();
            }
            // Safe mode sends the entry to Widget.saveQueue instead of loadQueue.
            if(MathUtil.isSafeMode())
            {
                Widget.saveQueue.add(config);
            } else
            {
                Widget.loadQueue.add(config);
            }
        }
        // Called on every path except the early return for char and tree kinds in battle.
        Widget.notifyWorkers();
    }


  /**
   * Empties six tables through ImageRenderer; miniMaps is not included.
   */
  public static void clearCaches()
    {
        ImageRenderer.clearTable(miscCache);
        ImageRenderer.clearTable(clientIcons);
        ImageRenderer.clearTable(overlayCache);
        ImageRenderer.clearTable(charIcons);
        ImageRenderer.clearTable(effectCache);
        ImageRenderer.clearTable(treeIcons);
    }
   /**
    * Width in screen units: 64 pixels at scale 2 give 32, and null gives 0.
    */
   public static int getSpriteWidth(CachedImage image)
    {
        if(image == null)
            return 0;
        return image.width / Game2.getInstance().scale;
    }

   public static int getSpriteHeight(CachedImage image)
    {
        if(image == null)
            return 0;
        return image.height / Game2.getInstance().scale;
      }
    /**
     * Draws a horizontal bar from a left cap, a stretched middle fill and a mirrored right cap. Id
     * 14 first gets a background from icon 46, inset by 1 on each side.
     */
    public static void drawSlot(Graphics g, int id, int fillId, int y, int width, int height)
    {
        if(id == 14)
        {
            drawClientFull(g, 46, 0, 1, y + 1, (width - 2) * Game2.getInstance().scale, (height - 2) * Game2.getInstance().scale, 0, 0, 0, 0, 20);
        }
        int edge = 0;
        CachedImage image = getClientIcon(id);
        if(image != null)
        {
            // Cap width in units; the fill starts after it and spans width minus both caps: width
            // 200 with caps of 16 gives a 168-wide fill at 16.
            edge = image.width / Game2.getInstance().scale;
        }
        ImageRenderer.draw(g, fillId, 0, 0 + edge, y, width - (edge << 1), height);
        // When the cap id equals the fill id, only the fill is drawn.
        if(id != fillId)
        {
            drawClient(g, id, 0, 0, y, 20);
            // Rotation -360 with anchor 24 places the mirrored cap against the right end at x +
            // width.
            drawClient(g, id, -360, 0 + width, y, 24);
        }
    }


   /**
    * Left cap from icon 47, then a 29-high fill from icon 48 starting after the cap, drawn at y
    * -1.
    */
   public static void drawScrollHeader(Graphics g, int x, int width)
    {
        int edge = 0;
        CachedImage image = getClientIcon(47);
        if(image != null)
        {
            edge = image.width / Game2.getInstance().scale;
        }
        ImageRenderer.draw(g, 48, 0, x + edge, -1, width - edge, 29);
        drawClient(g, 47, 0, x, -1, 20);
    }
   public static void drawScrollBody(Graphics g, int x, int width)
    {
        // The lookup does not change the drawing, but on a miss it still queues a load of icon 47.
        CachedImage image = getClientIcon(47);
        if(image != null)
        {
            Game2.getInstance();
        }
        ImageRenderer.draw(g, 48, 0, x, -1, width, 29);
    }
   /**
    * Fill from x that stops one cap short of the end, then the mirrored cap placed at the right
    * end.
    */
   public static void drawScrollFooter(Graphics g, int x, int width)
    {
        int edge = 0;
        CachedImage image = getClientIcon(47);
        if(image != null)
        {
            edge = image.width / Game2.getInstance().scale;
        }
        ImageRenderer.draw(g, 48, 0, x, -1, width - edge, 29);
        drawClient(g, 47, -360, x + width, -1, 24);
    }

  public static void drawBorder(Graphics g, int x, int y, int w, int h)  {

        ImageRenderer.draw(g, -13, 0, x, y, w, h);
    }

  public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        // Saves the offsets so the panel can be drawn in its own coordinates and the translation
        // undone at the end.
        int ox = g.offsetX;
        int oy = g.offsetY;
        g.translate(x, y);


        // tl is the corner width in units. isSpecialId(23) is false, so th always comes from icon
        // 23's width.
        int tl = getClientIcon(22).width / Game2.getInstance().scale;
        int th = isSpecialId(23 ) ? tl : getClientIcon(23 ).width / Game2.getInstance().scale;

        ImageRenderer.draw(g, -8492991, 90, 1, 1, w - 2, h - 2);


        // Edges run between the corners: w 200, h 100 and tl 10 give a 180-wide top and bottom and
        // 80-high sides.
        ImageRenderer.draw(g, 23, 0, tl, 0, w - (tl << 1), th);
        ImageRenderer.draw(g, 23, 180, tl, h - th, w - (tl << 1), th);
        ImageRenderer.draw(g, 23, -90, 0, tl, th, h - (tl << 1));
        ImageRenderer.draw(g, 23, 90, w - th, tl, th, h - (tl << 1));

        // The four corners are icon 22 at rotations 0, -360, -180 and 180 with anchors 20, 24, 36
        // and 40.
        drawClient(g, 22, 0, 0, 0, 20);
        drawClient(g, 22, -360, w, 0, 24);
        drawClient(g, 22, -180, 0, h, 36);
        drawClient(g, 22, 180, w, h, 40);

        // Translating by the negated offsets resets them to zero, then the saved offsets are
        // applied again.
        g.translate( -g.offsetX, -g.offsetY );
        g.translate( ox, oy );
        }
  }
