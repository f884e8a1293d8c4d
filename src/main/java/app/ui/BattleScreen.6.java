package app.ui;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import java.util.Vector;

public final class BattleScreen extends Scene {
    public static boolean busy;
    public static String statusText = "";
    public static int mode;
    public static long lastTime;
    public static short[][] mapData;
    public static int flags;
    /**
     * Prerendered bottom-bar image, built once in drawSelf and released before it is replaced.
     */
    private static Image cachedFrame;
    /**
     * Released on the next draw, which then starts the worker.
     */
    private static Image staleFrame;
    public Vector objects = new Vector<>();
    public Slot[] slots;
    public Board board;
    public Vector events = new Vector<>();
    public Vector nearby;
    public Vector others;
    public Unit2[] entries;
    private long startTime3;
    public int rowCount;
    public int columnCount;
    public short tileSize;
    public short viewWidth;
    public short barHeight;
    public short margin = 4;
    public Vector effects = new Vector<>();
    public Panel leftPanel;
    public Panel buttonB;
    public Panel activeMenu;
    public Dialog dialog;
    public ActionButton activeWeapon;
    private Button cachedWidgetA;
    private Button mpBar;
    private Button iconFrame;
    private Button currentSlot;
    private Button skillSlot;
    private Button statusBar;
    private Button hitActor;
    private Button cachedWidgetB;
    public Button selected4;
    public Layer layer;
    public ScrollBox infoBox;
    public ChatBox activeSlot;
    public boolean locked;
    private int tickRate = 33;
    public int lineCount;
    public MapObject camera;
    public Vector blockedTiles = new Vector<>();
    public int idleTicks = 0;
    public int selectedIndex;
    /**
     * Integer.MIN_VALUE means no record icon is painted.
     */
    public int highScore = Integer.MIN_VALUE;
    public int score;
    public boolean allowed2;
    public boolean paused;
    public Button bounceTarget;
    private Button cursorLeft;
    private Button activeSlot2;
    private Button bottomHighlight;
    private Button closestActor;
    public Vector activeBuffs;
    public Panel bottomMenu;
    public Panel bagSlots;
    public Panel bottomBar;
    public Panel cooldownBar;
    private Button actorPrev;
    private Button expBar;
    private Button attackTarget;
    private boolean fading;
    private long animStartTime;
    /**
     * The fade divides by maxRetries - animStep, so the two must differ.
     */
    private int maxRetries = 5;
    private int animStep = 1;
    private int[][] collisionGrid;
    public static boolean debugMode;
    /**
     * Holds BoardSettings entries that are advanced and pruned every frame.
     */
    private Vector floatingTexts = new Vector<>();

    /**
     * Draws one frame of the battle scene. Every failure is caught at the bottom, logged, and ends
     * the frame, so the next call starts over.
     */
    @Override
    public final void drawSelf(Canvas canvas) {
        try {
            // The counter drops by one each frame while it is positive. The frame in which it
            // reaches zero closes the game state and draws nothing. A value of zero or less never
            // triggers the close.
            if (SpawnPoint.getInstance().spareCounter > 0) {
                SpawnPoint.getInstance().spareCounter--;
                if (SpawnPoint.getInstance().spareCounter == 0) {
                    Game2.getState().close();
                    return;
                }
            }
            drawAt(canvas, 0, 0);
            if (dialog != null) {
                dialog.drawSelf(canvas);
                // The dialog stays up for 3000 ms after startTime3. Until then the frame ends
                // here, so nothing is drawn over it. Once the time runs out, the dialog is cleared
                // and the rest of the frame draws in the same call.
                if (ErrorLog.now() - startTime3 < 3000L) {
                    return;
                }
                dialog = null;
            }
            // An idle scene drops any dialog. busy stops the frame only when the scene is not
            // idle.
            if (isIdle()) {
                dialog = null;
            } else if (busy) {
                return;
            }
            // The frame is released and nulled before the worker starts, so the worker starts only
            // once for each stale frame.
            if (staleFrame != null) {
                ArchiveLoader.release(staleFrame);
                staleFrame = null;
                startWorker();
            }
            // The area above the bottom bar is filled only when the screen is taller than
            // barHeight.
            if (Game2.getState().screenHeight > this.barHeight) {
                canvas.setColor(-1);
                canvas.fillRect(0, 0, Game2.getState().screenWidth, Game2.getState().screenHeight - this.barHeight);
            }
            if (idleTicks == 2) {
                canvas.setColor(-7812062);
                canvas.fillRect(0, 0, width, height);
            }
            // World drawing is offset by the negative scroll.
            drawAt(canvas, -Game2.getState().scrollX, -Game2.getState().scrollY);
            // scale is saved here. While Config.isMusicOn() holds, it is lowered by one and
            // debugMode is set. Both are put back after FloatingText.drawEffects, so everything
            // drawn in between uses the lowered scale.
            int scale = Game2.getState().scale;
            if (Config.getInstance().isMusicOn()) {
                Game2.getState().scale = scale - 1;
                debugMode = true;
            }
            // While map item 76 is present, the top bar area is filled and no objects are drawn.
            if (GameMap.getInstance().getItem(76) != null) {
                canvas.setColor(-1);
                canvas.fillRect(0, 0, viewWidth, this.barHeight);
            } else {
                // The first pass draws bodies: VisualEffect entries only outside safe mode, and
                // suspended entries only their overlay. The second pass then puts the overlays of
                // non-suspended entries above every body.
                for (int i = 0; i < activeBuffs.size(); i++) {
                    MapObject selectedCharacter;
                    if ((selectedCharacter = (MapObject) activeBuffs.elementAt(i)) instanceof VisualEffect) {
                        MapObject visualEffect = (VisualEffect) selectedCharacter;
                        if (!ErrorLog.isSafeMode()) {
                            visualEffect.draw(canvas);
                        }
                    } else if (selectedCharacter.suspended) {
                        selectedCharacter.drawOverlay(canvas);
                    } else {
                        selectedCharacter.draw(canvas);
                    }
                }
                // 镜头跟随的对象最后绘制，叠在其他对象之上
                MapObject selectedCharacter = null;
                for (int i = 0; i < activeBuffs.size(); i++) {
                    MapObject item;
                    if (!(item = (MapObject) activeBuffs.elementAt(i)).suspended) {
                        // The camera target is found with equals, so the match depends on
                        // MapObject.equals.
                        if (item.equals(camera)) {
                            selectedCharacter = item;
                        } else {
                            item.drawOverlay(canvas);
                        }
                    }
                }
                if (selectedCharacter != null) {
                    selectedCharacter.drawOverlay(canvas);
                }
            }
            // While config flag 43 is set, floating texts neither advance nor get removed.
            if (!Config.getInstance().isFlagSet(43)) {
                // 推进飘字，播放完的移除
                for (int i = floatingTexts.size() - 1; i >= 0; i--) {
                    BoardSettings boardSettings = (BoardSettings) floatingTexts.get(i);
                    boardSettings.counter++;
                    boolean visible;
                    if (boardSettings.parent != null && boardSettings.origin != null) {
                        int frame;
                        // frame is width + counter / zoom with integer division, so it steps once
                        // every zoom frames. For example, width 3, counter 7 and zoom 2 give 6.
                        // The entry is dropped once frame passes height. zoom must not be zero.
                        if ((frame = boardSettings.width + boardSettings.counter / boardSettings.zoom) > boardSettings.height) {
                            boardSettings.template.active = false;
                            visible = false;
                        } else {
                            boardSettings.template.active = true;
                            if (boardSettings.origin.x < boardSettings.parent.x) {
                                // Glyph id is frame + 10000. It is placed 10 px to the side of
                                // parent away from origin and 50 px above it, with a different
                                // angle argument for each side.
                                Audio.drawChar(canvas, frame + 10000, -360, boardSettings.parent.x + 10, boardSettings.parent.y - 50, 3);
                            } else {
                                Audio.drawChar(canvas, frame + 10000, 0, boardSettings.parent.x - 10, boardSettings.parent.y - 50, 3);
                            }
                            visible = true;
                        }
                    } else {
                        visible = false;
                    }
                    if (!visible) {
                        floatingTexts.remove(i);
                    }
                }
            }
            FloatingText.drawEffects(canvas);
            Game2.getState().scale = scale;
            debugMode = false;
            // The fade and the one-time cache build both require idleTicks to be 0.
            if (getInstance().idleTicks == 0) {
                if (fading) {
                    int clipX = canvas.clipX;
                    int clipY = canvas.clipY;
                    drawAt(canvas, 0, 0);
                    // Overlay opacity grows with the time since animStartTime: seconds /
                    // (maxRetries - animStep) * 100. With the defaults 5 and 1, 2000 ms gives 2 /
                    // 4 * 100 = 50. Alpha goes back to 1.0F right after the fill, so later drawing
                    // is unaffected.
                    canvas.setAlpha((int) ((System.currentTimeMillis() - animStartTime) / 1000.0F / (maxRetries - animStep) * 100.0F));
                    canvas.setColor(-16777216);
                    canvas.fillRect(0, 0, Game2.getState().screenWidth, Game2.getState().screenHeight);
                    canvas.alpha = 1.0F;
                    drawAt(canvas, clipX, clipY);
                }
                // 只执行一次：把底部界面绘制进缓存图
                if (!Game2.getState().iconsLoaded && idleTicks == 0 && hitActor != null) {
                    if (Game2.isTouch()) {
                        Audio.loadSpriteZip(ErrorLog.convert(Gdx.files.internal("vdtt2").readBytes()));
                    }
                    Game2.getState().iconsLoaded = true;
                    ArchiveLoader.release(cachedFrame);
                    Pixmap pixmap;
                    (pixmap = (cachedFrame = Image.create(width * Game2.getState().scale, height * Game2.getState().scale)).pixmap).setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                    pixmap.fill();
                    int fontScale = ErrorLog.scale(14);
                    Achievements.getCurrent();
                    int internalBorder = ErrorLog.scale(16 + Achievements.getOffset());
                    int menuHeight = Game2.getState().screenHeight - internalBorder;
                    // bottomPadding is the y of the bottom row. If ErrorLog.scale returned its
                    // input, screenHeight 320 and offset 0 would give internalBorder 16,
                    // menuHeight 304 and bottomPadding 320 - 8 - 7 - 1 = 304.
                    int bottomPadding = Game2.getState().screenHeight - internalBorder / 2 - fontScale / 2 - ErrorLog.scale(1);
                    // Since + binds tighter than <<, the height is ((setting + 1) << 1) + 12. A
                    // setting of 2 gives 3 * 2 + 12 = 18.
                    hitActor.setSize(36, (Config.getInstance().getSettingByte(30) + 1 << 1) + 12);
                    if (cachedWidgetB != null) {
                        cachedWidgetB.setSize(36, (Config.getInstance().getSettingByte(30) + 1 << 1) + 12);
                    }
                    // Positions chain off each other. statusBar uses cachedWidgetA's new x, expBar
                    // uses mpBar or cachedWidgetB, and infoBox uses expBar and statusBar, so this
                    // order must hold.
                    mpBar.setPosition(2 * hitActor.x + ErrorLog.scale(hitActor.width - SpawnPoint.getInstance().speed / 2), expBar.y);
                    cachedWidgetA.setPosition(Game2.getState().screenWidth - ErrorLog.scale(hitActor.width + hitActor.x), cachedWidgetA.y);
                    statusBar.setPosition(cachedWidgetA.x - ErrorLog.scale(hitActor.x + hitActor.width - SpawnPoint.getInstance().speed / 2), statusBar.y);
                    if (Game2.isTouch()) {
                        expBar.setPosition(cachedWidgetB.x + ErrorLog.scale(hitActor.width + 4), expBar.y);
                        if (Game2.isPhone()) {
                            cachedWidgetA.setPosition(cachedWidgetA.x, expBar.y);
                            statusBar.setPosition(statusBar.x, expBar.y);
                        }
                        infoBox.setPosition(expBar.x + ErrorLog.scale(hitActor.width + 4), bottomPadding);
                        // infoBox fills the gap between expBar's right edge and statusBar, less 8.
                        infoBox.setSize(statusBar.x - expBar.x - expBar.width - 8, internalBorder);
                    } else {
                        expBar.setPosition(mpBar.x + ErrorLog.scale(hitActor.width + 4), expBar.y);
                        infoBox.setPosition(mpBar.x + ErrorLog.scale(2 * hitActor.width) + hitActor.x + 8, bottomPadding);
                        infoBox.setSize(statusBar.x - infoBox.x - 8, internalBorder);
                        expBar.setPosition(expBar.x, bottomPadding);
                        cachedWidgetA.setPosition(cachedWidgetA.x, bottomPadding);
                        statusBar.setPosition(statusBar.x, bottomPadding);
                    }
                    ScrollBox box;
                    (box = infoBox).scrollBox = new ScrollState((byte) 1, 0, 0, box.width, box.height, box.visibleRows, box.items.size());
                    // Bottom buttons move to the bottomPadding row and take hitActor's size only
                    // after the positions above were worked out from hitActor's earlier width.
                    hitActor.setPosition(hitActor.x, bottomPadding);
                    mpBar.setPosition(mpBar.x, bottomPadding);
                    mpBar.setSize(hitActor.width, hitActor.height);
                    expBar.setSize(hitActor.width, hitActor.height);
                    cachedWidgetA.setSize(hitActor.width, hitActor.height);
                    statusBar.setSize(hitActor.width, hitActor.height);
                    Game2.refresh();
                    int barY = menuHeight - ErrorLog.scale(1);
                    if (!Game2.isTouch()) {
                        Widget backdrop;
                        (backdrop = new Widget()).setSize(Game2.getState().screenWidth, infoBox.height + 2);
                        pixmap.setColor(ErrorLog.convert(-1274473710L));
                        pixmap.setBlending(Pixmap.Blending.SourceOver);
                        pixmap.fillRectangle(0 * Game2.getState().scale, barY * Game2.getState().scale, backdrop.width * Game2.getState().scale, backdrop.height * Game2.getState().scale);
                        int iconY = hitActor.y + ErrorLog.scale(1);
                        Image frameIcon = Audio.getIcon(82);
                        ScaledSpritePainter.paintScaled(pixmap, frameIcon, hitActor.width * Game2.getState().scale, 14 * Game2.getState().scale, hitActor.x * Game2.getState().scale, iconY * Game2.getState().scale, ErrorLog.scale(36) * Game2.getState().scale,
                                ErrorLog.scale(14) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        ScaledSpritePainter.paintScaled(pixmap, frameIcon, mpBar.width * Game2.getState().scale, fontScale * Game2.getState().scale, mpBar.x * Game2.getState().scale, iconY * Game2.getState().scale, ErrorLog.scale(36) * Game2.getState().scale,
                                ErrorLog.scale(14) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    }
                    if (!Game2.isPhone()) {
                        int iconY = hitActor.y + ErrorLog.scale(1);
                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(73), expBar.width * Game2.getState().scale, fontScale * Game2.getState().scale, expBar.x * Game2.getState().scale, iconY * Game2.getState().scale,
                                ErrorLog.scale(36) * Game2.getState().scale, ErrorLog.scale(14) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(82), statusBar.width * Game2.getState().scale, fontScale * Game2.getState().scale, statusBar.x * Game2.getState().scale, iconY * Game2.getState().scale,
                                ErrorLog.scale(36) * Game2.getState().scale, ErrorLog.scale(14) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        short widgetX = cachedWidgetA.x;
                        int widgetY = cachedWidgetA.y + 1;
                        boolean enabled = Achievements.getCurrent().enabled;
                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(82), cachedWidgetA.width * Game2.getState().scale, fontScale * Game2.getState().scale, widgetX * Game2.getState().scale, widgetY * Game2.getState().scale,
                                ErrorLog.scale(36) * Game2.getState().scale, ErrorLog.scale(14) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    }
                    Button slot = this.skillSlot;
                    Game2.refresh();
                    Image slotIcon = Audio.getIcon(81);
                    ScaledSpritePainter.paintScaled(pixmap, slotIcon, 25 * Game2.getState().scale, 25 * Game2.getState().scale, currentSlot.x * Game2.getState().scale, currentSlot.y * Game2.getState().scale, currentSlot.width * Game2.getState().scale,
                            currentSlot.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    Game2.refresh();
                    ScaledSpritePainter.paintScaled(pixmap, slotIcon, 25 * Game2.getState().scale, 25 * Game2.getState().scale, iconFrame.x * Game2.getState().scale, iconFrame.y * Game2.getState().scale, iconFrame.width * Game2.getState().scale,
                            iconFrame.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    Button slotAgain = this.skillSlot;
                    int slotCenterX = currentSlot.x + currentSlot.width / 2;
                    int slotCenterY = currentSlot.y + currentSlot.height / 2;
                    Image marker = Audio.getIcon(604);
                    ScaledSpritePainter.paintAt(pixmap, marker, slotCenterX * Game2.getState().scale - marker.width / 2, slotCenterY * Game2.getState().scale - marker.height / 2, Pixmap.Blending.SourceOver);
                    Game2.refresh();
                    int frameCenterX = iconFrame.x + iconFrame.width / 2;
                    int frameCenterY = iconFrame.y + iconFrame.height / 2;
                    // highScore starts at Integer.MIN_VALUE, so no record icon is painted until it
                    // holds a valid index into records. An icon that fails to load is skipped
                    // without logging. A loaded icon is released after painting.
                    if (highScore >= 0 && highScore < Game2.getState().records.length) {
                        try {
                            Image clientIcon = ArchiveLoader.load(new StringBuilder("client_icon_").append(Game2.getState().records[highScore].iconName).toString());
                            ScaledSpritePainter.paintAt(pixmap, clientIcon, frameCenterX * Game2.getState().scale - clientIcon.width / 2, frameCenterY * Game2.getState().scale - clientIcon.height / 2, Pixmap.Blending.SourceOver);
                            clientIcon.release();
                        } catch (Exception e1) {}
                    }
                    if (selected4 != null) {
                        Button selected;
                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon((selected = selected4).iconId), 29 * Game2.getState().scale, 29 * Game2.getState().scale, selected.x * Game2.getState().scale, selected.y * Game2.getState().scale,
                                selected.width * Game2.getState().scale, selected.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(647), 25 * Game2.getState().scale, 25 * Game2.getState().scale, selected.x * Game2.getState().scale, selected.y * Game2.getState().scale, selected.width * Game2.getState().scale,
                                selected.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    }
                    short[] shortcuts = getShortcuts();
                    int shortcutIndex = 0;
                    if (bagSlots != null && bagSlots.secondaryItems != null) {
                        try {
                            for (int i = 0; i < bagSlots.secondaryItems.size(); i++) {
                                short spriteId = 460;
                                try {
                                    // For the first blockedTiles.size() slots, the sprite comes
                                    // from the entry whose typeId matches the next shortcut.
                                    // shortcutIndex advances only on a match, so shortcuts are
                                    // consumed in order. Slots past that count keep sprite 460.
                                    if (i < getInstance().blockedTiles.size()) {
                                        Unit2 unit = null;
                                        for (int k = 0; k < entries.length; k++) {
                                            if ((unit = entries[k]).typeId == shortcuts[shortcutIndex]) {
                                                shortcutIndex++;
                                                break;
                                            }
                                        }
                                        spriteId = unit.getSpriteId(GameMap.getInstance());
                                        // An entry with typeId 30 gets its own icon and skips the
                                        // normal slot drawing.
                                        if (unit.typeId == 30) {
                                            Button button = (Button) bagSlots.secondaryItems.get(i);
                                            Game2.refresh();
                                            ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(100), 50 * Game2.getState().scale, 50 * Game2.getState().scale, button.x * Game2.getState().scale,
                                                    button.y * Game2.getState().scale, button.width * Game2.getState().scale, button.height * Game2.getState().scale,
                                                    Pixmap.Blending.SourceOver);
                                            continue;
                                        }
                                    }
                                    Button button;
                                    if ((button = (Button) bagSlots.secondaryItems.get(i)).equals(selected4)) {
                                        Game2.refresh();
                                    }
                                    // When isOptionOff() is false and the slot is not selected4,
                                    // icon 646 goes beneath the slot sprite. Otherwise the sprite
                                    // goes beneath icon 647.
                                    if (!Config.getInstance().isOptionOff() && !button.equals(selected4)) {
                                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(646), 29 * Game2.getState().scale, 29 * Game2.getState().scale, button.x * Game2.getState().scale, button.y * Game2.getState().scale,
                                                button.width * Game2.getState().scale, button.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(spriteId), 25 * Game2.getState().scale, 25 * Game2.getState().scale, button.x * Game2.getState().scale, button.y * Game2.getState().scale,
                                                button.width * Game2.getState().scale, button.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                                    } else {
                                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(spriteId), 29 * Game2.getState().scale, 29 * Game2.getState().scale, button.x * Game2.getState().scale, button.y * Game2.getState().scale,
                                                button.width * Game2.getState().scale, button.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                                        ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(647), 25 * Game2.getState().scale, 25 * Game2.getState().scale, button.x * Game2.getState().scale, button.y * Game2.getState().scale,
                                                button.width * Game2.getState().scale, button.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                                    }
                                } catch (Exception e1) {
                                    // A failure on one slot is logged, and the loop moves on to
                                    // the next slot.
                                    ErrorLog.log(e1);
                                }
                            }
                            int size = bagSlots.secondaryItems.size();
                            Game2.refresh();
                            // Without touch and with the option off, empty-slot icons pad the row
                            // up to 7. They take positions from collisionGrid rows starting at
                            // size - 1; with 4 slots, rows 3, 4 and 5 hold the 3 fillers.
                            if (size < 7 && Config.getInstance().isOptionOff() && !Game2.isTouch()) {
                                int missing = 7 - size;
                                for (int k = 0; k < missing; k++) {
                                    Game2.refresh();
                                    Image emptySlot = Audio.getIcon(81);
                                    ScaledSpritePainter.paintScaled(pixmap, emptySlot, emptySlot.width, emptySlot.height, collisionGrid[size - 1 + k][0] * Game2.getState().scale,
                                            collisionGrid[size - 1 + k][1] * Game2.getState().scale, ErrorLog.scale(25) * Game2.getState().scale, ErrorLog.scale(25) * Game2.getState().scale,
                                            Pixmap.Blending.SourceOver);
                                }
                            }
                        } catch (Exception e1) {
                            ErrorLog.log(e1);
                        }
                    }
                    Config.getInstance();
                    Game2.refresh();
                    ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(28), 99 * Game2.getState().scale, 29 * Game2.getState().scale, ErrorLog.scale(SpawnPoint.getInstance().speed / 2) * Game2.getState().scale, 0 * Game2.getState().scale,
                            ErrorLog.scale(99) * Game2.getState().scale, ErrorLog.scale(29) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    Game2.refresh();
                    Image mapIcon = Audio.getIcon(GameMap.getInstance().getIconId());
                    int iconWidth = 20 * Game2.getState().scale;
                    int iconHeight = 20 * Game2.getState().scale;
                    int halfSpeed = SpawnPoint.getInstance().speed / 2;
                    ScaledSpritePainter.paintScaled(pixmap, mapIcon, iconWidth, iconHeight, ErrorLog.scale(75) * Game2.getState().scale, ErrorLog.scale(4) * Game2.getState().scale, ErrorLog.scale(20) * Game2.getState().scale, ErrorLog.scale(20) * Game2.getState().scale,
                            Pixmap.Blending.SourceOver);
                    if (!actorPrev.hidden) {
                        Image stateIcon = Audio.getIcon(Button.getIconId());
                        int stateWidth;
                        int stateHeight;
                        switch (Button.getIconId()) {
                            case 722:
                                stateWidth = ErrorLog.scale(9);
                                stateHeight = ErrorLog.scale(9);
                                break;
                            case 723:
                                stateWidth = ErrorLog.scale(11);
                                stateHeight = ErrorLog.scale(8);
                                break;
                            case 724:
                                stateWidth = ErrorLog.scale(10);
                                stateHeight = ErrorLog.scale(9);
                                break;
                            default:
                                stateWidth = ErrorLog.scale(10);
                                stateHeight = ErrorLog.scale(10);
                                break;
                        }
                        ScaledSpritePainter.paintRotated(pixmap, stateIcon, stateWidth * Game2.getState().scale, stateHeight * Game2.getState().scale, (actorPrev.x + ErrorLog.scale(4)) * Game2.getState().scale,
                                (actorPrev.y + ErrorLog.scale(3)) * Game2.getState().scale, stateWidth * Game2.getState().scale, stateHeight * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    }
                    int menuWidth = ErrorLog.scale(86);
                    int menuBarHeight = ErrorLog.scale(16);
                    int menuX = Game2.getState().screenWidth - menuWidth;
                    Widget menuBox;
                    (menuBox = new Widget()).setSize(menuWidth + ErrorLog.scale(6), menuBarHeight + ErrorLog.scale(6));
                    if (!Game2.isTouch()) {
                        // 右上角菜单框：底色、四角与四边
                        int menuY = 0 - ErrorLog.scale(4);
                        pixmap.setColor(ErrorLog.convert(-16777216L));
                        pixmap.setBlending(Pixmap.Blending.SourceOver);
                        pixmap.fillRectangle((menuX + 1) * Game2.getState().scale, (menuY + 1) * Game2.getState().scale, (menuBox.width - 2) * Game2.getState().scale,
                                (menuBox.height - 2) * Game2.getState().scale);
                        Image corner;
                        // cornerSize is the corner width in logical units. Edges are stretched
                        // over the box width or height minus two corners, and each rotated copy is
                        // released after painting.
                        int cornerSize = (corner = Audio.getIcon(3)).width / Game2.getState().scale;
                        ScaledSpritePainter.paintAt(pixmap, corner, menuX * Game2.getState().scale, menuY * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        Image topRight = Image.rotate(corner, corner.width, corner.height, -360);
                        ScaledSpritePainter.paintAt(pixmap, topRight, (menuX + menuBox.width - cornerSize) * Game2.getState().scale, menuY * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        topRight.release();
                        Image bottomLeft = Image.rotate(corner, corner.width, corner.height, -180);
                        ScaledSpritePainter.paintAt(pixmap, bottomLeft, menuX * Game2.getState().scale, (menuY + menuBox.height - cornerSize) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        bottomLeft.release();
                        Image bottomRight = Image.rotate(corner, corner.width, corner.height, -270);
                        ScaledSpritePainter.paintAt(pixmap, bottomRight, (menuX + menuBox.width - cornerSize) * Game2.getState().scale, (menuY + menuBox.height - cornerSize) * Game2.getState().scale,
                                Pixmap.Blending.SourceOver);
                        bottomRight.release();
                        Image edge = Audio.getIcon(4);
                        ScaledSpritePainter.paintAt(pixmap, edge.pixmap, (menuX + cornerSize) * Game2.getState().scale, menuY * Game2.getState().scale, (menuBox.width - (cornerSize << 1)) * Game2.getState().scale, 0,
                                Pixmap.Blending.SourceOver);
                        Image bottomEdge = Image.rotate(edge, edge.width, edge.height, 180);
                        ScaledSpritePainter.paintAt(pixmap, bottomEdge.pixmap, (menuX + cornerSize) * Game2.getState().scale, (menuY + menuBox.height - edge.width / Game2.getState().scale) * Game2.getState().scale,
                                (menuBox.width - (cornerSize << 1)) * Game2.getState().scale, 0, Pixmap.Blending.SourceOver);
                        bottomEdge.release();
                        Image leftEdge = Image.rotate(edge, edge.width, edge.height, 270);
                        ScaledSpritePainter.paintAt(pixmap, leftEdge.pixmap, menuX * Game2.getState().scale, (menuY + cornerSize) * Game2.getState().scale, 0, (menuBox.height - (cornerSize << 1)) * Game2.getState().scale,
                                Pixmap.Blending.SourceOver);
                        leftEdge.release();
                        Image rightEdge = Image.rotate(edge, edge.width, edge.height, 90);
                        ScaledSpritePainter.paintAt(pixmap, rightEdge.pixmap, (menuX + menuBox.width - edge.width / Game2.getState().scale) * Game2.getState().scale, (menuY + cornerSize) * Game2.getState().scale, 0,
                                (menuBox.height - (cornerSize << 1)) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        rightEdge.release();
                        ScaledSpritePainter.paintAt(pixmap, Audio.getIcon(643), (menuX + ErrorLog.scale(2)) * Game2.getState().scale, 0 * Game2.getState().scale, 0, 0, ErrorLog.scale(84) * Game2.getState().scale,
                                menuBarHeight * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        Image arrow = Audio.getIcon(715);
                        Image menuArrow;
                        // The arrow is rotated one way when the menu is expanded and the opposite
                        // way when it is collapsed.
                        if (activeMenu.isExpanded()) {
                            menuArrow = Image.rotate(arrow, arrow.width, arrow.height, 90);
                        } else {
                            menuArrow = Image.rotate(arrow, arrow.width, arrow.height, 270);
                        }
                        ScaledSpritePainter.paintScaled(pixmap, menuArrow, 14 * Game2.getState().scale, 14 * Game2.getState().scale, bounceTarget.x * Game2.getState().scale, bounceTarget.y * Game2.getState().scale, ErrorLog.scale(14) * Game2.getState().scale,
                                ErrorLog.scale(14) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        if (cursorLeft != null && getInstance().isSessionReady()) {
                            ScaledSpritePainter.paintRotated(pixmap, Audio.getIcon(cursorLeft.iconId), 18 * Game2.getState().scale, 18 * Game2.getState().scale, cursorLeft.x * Game2.getState().scale, cursorLeft.y * Game2.getState().scale,
                                    cursorLeft.width * Game2.getState().scale, cursorLeft.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        }
                        if (closestActor != null) {
                            ScaledSpritePainter.paintScaled(pixmap, Audio.getIcon(closestActor.iconId), 18 * Game2.getState().scale, 18 * Game2.getState().scale, closestActor.x * Game2.getState().scale, closestActor.y * Game2.getState().scale,
                                    ErrorLog.scale(18) * Game2.getState().scale, ErrorLog.scale(18) * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        }
                        Game2.refresh();
                        short targetX = attackTarget.x;
                        short targetY = attackTarget.y;
                        Image toggleArrow = Audio.getIcon(715);
                        if (buttonB.isExpanded()) {
                            ScaledSpritePainter.paintScaled(pixmap, toggleArrow, 14 * Game2.getState().scale, 14 * Game2.getState().scale, targetX * Game2.getState().scale, targetY * Game2.getState().scale, 14 * Game2.getState().scale,
                                    14 * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        } else {
                            ScaledSpritePainter.paintScaled(pixmap, Image.rotate(toggleArrow, toggleArrow.width, toggleArrow.height, 180), 14 * Game2.getState().scale, 14 * Game2.getState().scale, targetX * Game2.getState().scale,
                                    targetY * Game2.getState().scale, 14 * Game2.getState().scale, 14 * Game2.getState().scale, Pixmap.Blending.SourceOver);
                        }
                    }
                    if (activeSlot2 != null) {
                        Image highlight = Audio.getIcon(256);
                        // These highlights are painted through cachedFrame rather than pixmap.
                        ScaledSpritePainter.paintFrame(cachedFrame, highlight, activeSlot2.x * Game2.getState().scale, activeSlot2.y * Game2.getState().scale, ErrorLog.scale(100), 20);
                    }
                    if (bottomHighlight != null) {
                        Image highlight = Audio.getIcon(256);
                        ScaledSpritePainter.paintFrame(cachedFrame, highlight, bottomHighlight.x * Game2.getState().scale, bottomHighlight.y * Game2.getState().scale, ErrorLog.scale(100), 20);
                    }
                    if (Config.getInstance().getSettingByte(12) == 0) {
                        ScaledSpritePainter.paintRotated(pixmap, Audio.getIcon(20), 60 * Game2.getState().scale, 60 * Game2.getState().scale, activeWeapon.x * Game2.getState().scale, activeWeapon.y * Game2.getState().scale, activeWeapon.width * Game2.getState().scale,
                                activeWeapon.height * Game2.getState().scale, Pixmap.Blending.SourceOver);
                    }
                    if (buttonB.isExpanded() && !buttonB.isScrolling()) {
                        short slotX = activeSlot.x;
                        short slotY = activeSlot.y;
                        Image footer = ChatBox.footerImage;
                    }
                }
                // The cached bar, labels and panels appear only when this scene is on top of the
                // stack, or when the stack holds exactly two entries with an Overlay on top.
                if (stack.size() > 0 && stack.lastElement().equals(this) || stack.size() == 2 && stack.lastElement() instanceof Overlay) {
                    int clipX = canvas.clipX;
                    int clipY = canvas.clipY;
                    drawAt(canvas, 0, 0);
                    // The cache is drawn after the offsets are reset to 0,0, so it lines up with
                    // screen coordinates.
                    canvas.drawImage(cachedFrame, 0, 0);
                    if (!isInTransitState() && !GameMap.getInstance().isLoading()) {
                        boolean allowed = this.allowed2;
                        if (!Game2.isTouch()) {
                            // Without touch, the preview hint takes precedence over the auto-fight
                            // hint. Neither shows during a transition or while the map is loading.
                            if (GameMap.getInstance().isPreview()) {
                                TextRenderer font = TextRenderer.titleFont;
                                String text = Strings.autoPath;
                                int centerX = Game2.getState().screenWidth / 2;
                                int screenHeight = Game2.getState().screenHeight;
                                Achievements.getCurrent();
                                TextRenderer.drawText(font, canvas, text, centerX, screenHeight - ErrorLog.scale(60 + Achievements.getOffset()), 2, -16711681, 4, 1);
                            } else if (Achievements.getCurrent().enabled) {
                                TextRenderer font = TextRenderer.titleFont;
                                String text = Strings.autoFight;
                                int centerX = Game2.getState().screenWidth / 2;
                                int screenHeight = Game2.getState().screenHeight;
                                Achievements.getCurrent();
                                TextRenderer.drawText(font, canvas, text, centerX, screenHeight - ErrorLog.scale(60 + Achievements.getOffset()), 2, -16711808, 4, 1);
                            }
                        }
                    }
                    try {
                        // With a selected target, the label gets inline markup and the time and is
                        // drawn through drawRich. Otherwise it is drawn plain. A failure here is
                        // logged, so the panels below are still drawn.
                        String text = Strings.mapLabel + GameMap.getInstance().getName();
                        if (GameMap.getInstance().selectedTarget != null) {
                            String richText = text + "c#cyan" + Strings.timeLabel + ErrorLog.format(GameMap.getInstance().getTime());
                            TextRenderer font = TextRenderer.bodyFont;
                            short widgetHeight = height;
                            Achievements.getCurrent();
                            TextRenderer.drawRich(font, canvas, richText, 5, widgetHeight - ErrorLog.scale(21 + Achievements.getOffset()), 0, -2560, -10275328);
                        } else {
                            Game2.refresh();
                            TextRenderer font = TextRenderer.bodyFont;
                            short widgetHeight = height;
                            Achievements.getCurrent();
                            TextRenderer.drawPlain(font, canvas, text, 5, widgetHeight - ErrorLog.scale(21 + Achievements.getOffset()), 0, -2560, -10275328);
                        }
                    } catch (Exception e1) {
                        ErrorLog.log(e1);
                    }
                    drawAt(canvas, clipX, clipY);
                    // Panels are drawn after the saved clip offsets are passed back, with later
                    // panels on top. activeMenu is skipped on touch.
                    bottomMenu.draw(canvas);
                    leftPanel.draw(canvas);
                    Game2.getState();
                    Game2.refresh();
                    buttonB.draw(canvas);
                    bagSlots.draw(canvas);
                    cooldownBar.draw(canvas);
                    if (!Game2.isTouch()) {
                        activeMenu.draw(canvas);
                    }
                    bottomBar.draw(canvas);
                }
            }
            return;
        } catch (Exception e1) {
            ErrorLog.log(e1);
            return;
        }
    }
}
