/*
 * Runs a character selection screen with two modes: browsing the saved characters that readSlots
 * loads from a packet, and a create mode (selectMode) that cycles through one preview entry per
 * class name. fireEventFrom turns button events into index moves, mode switches, slot selection or
 * name submission. update advances per-screen counters (timeEvt, timeEvt2, eventNum) on every
 * fifth tick, and those counters choose the current character's animFrame and eventually send the
 * chosen slot to the server. drawSelf renders the scrolling background, decorations, the current
 * entry and its labels from that same shared state. activeSlots is re-pointed at listobj in create
 * mode and at savedSlots in browse mode, and currentSlotIndex always indexes into whichever is
 * active.
 */
package app.ui;

import java.io.IOException;
import java.util.Vector;

/**
 * Character selection screen: browses the saved characters and previews the
 * available classes when a new character is created.
 */
public final class SelectionScreen extends ScreenManager {
    /**
     * Name entry for a new character, capped at 12 characters; sendNewCharacter reads, trims and
     * normalises its text before sending it.
     */
    private ActionItem TextArea1;

    /**
     * Background SkillProjectile effects spawned in update on non-compact displays; each one is
     * removed once its advance() returns true.
     */
    private Vector rollers = new Vector();

    /**
     * Background WorldObjects that update shifts left one pixel per call; each is dropped when
     * isFinished() reports true.
     */
    private Vector floaters = new Vector();

    /**
     * Background scroll offset, wrapped to 0 when it reaches screenWidth; drawSelf draws the image
     * at -counter and at screenWidth-counter so the two copies tile without a gap.
     */
    private int counter = 0;

    /**
     * Index into savedSlots in browse mode; update copies it into currentSlotIndex, and selectSlot
     * uses it to pick the slot.
     */
    private int idx = 0;

    /**
     * Index into listobj in create mode, wrapped at both ends by the prev/next events.
     */
    private int slotIndex = 0;

    /**
     * Index into activeSlots of the entry that is drawn, positioned and hit-tested; it must stay
     * below activeSlots.size() for the get calls in the event handlers.
     */
    private int currentSlotIndex = 0;

    /**
     * Characters loaded by readSlots; a non-empty list decides whether the right button enters the
     * game or starts character creation.
     */
    private Vector savedSlots = new Vector();

    /**
     * One preview entry per class name, built once in the constructor; classId is the 1-based
     * position and compact the 0-based one.
     */
    private Vector listobj = new Vector();

    /**
     * Either savedSlots or listobj, depending on the mode; prev/next wrap against its size.
     */
    private Vector activeSlots = new Vector();

    /**
     * Four decorative Orbiters of shapes 1 to 4, updated each frame and drawn with the image
     * matching their shape.
     */
    private Vector markers = new Vector();

    /**
     * True while a new character is being created; it flips label text, focus, the animation
     * timeline and which list activeSlots points to.
     */
    private boolean selectMode = false;

    /**
     * Time of the last auto-select check, so update runs that check only when MathUtil.now() has
     * moved more than 5000 past it.
     */
    private long timeChk = 0;

    /**
     * Right-hand button; its code 2008 maps to confirm, enter game or start creation in
     * fireEventFrom, and update slides it toward a mode-dependent x.
     */
    private Button rj;

    /**
     * Centre button created with code 2009, which selects the current saved slot.
     */
    private Button rm;

    /**
     * Left-hand button created with code 4000, which leaves the screen through setPreview(false).
     */
    private Button rk;

    /**
     * Arrow created with code 2006, which moves to the next entry.
     */
    private Button nextBtn;

    /**
     * Arrow created with code 2005, which moves to the previous entry.
     */
    private Button prevBtn;

    /**
     * Fixed origin for prevBtn, so the per-tick jitter in update is applied to a constant base and
     * never accumulates.
     */
    private int prevBtnX;

    /**
     * Fixed origin for nextBtn, used the same way as prevBtnX.
     */
    private int nextBtnX;

    /**
     * Counter shown in create mode; it grows by random amounts while timeEvt is between 10 and
     * sh_y, and is reset to 0 when the timeline restarts.
     */
    private long elapsedTime = 0;

    /**
     * Invisible 110x58 box that only positions the class text block and its background sprite in
     * create mode.
     */
    private Widget panel1;

    /**
     * Current class name wrapped to panel1's width plus 10; startAnimation fills it, and drawSelf
     * reads it in create mode, so startAnimation must run before the first create-mode draw.
     */
    private String[] txt = null;

    /**
     * Saved slot chosen by selectSlot.
     */
    private TaskEntry slot;

    /**
     * Selection countdown. -1 means idle; selectSlot sets it to 0, and update then counts it up
     * every fifth tick until it sends the choice. updatePendingFlag sets it to -50, and update
     * counts it back up to -1, where it stops. fireEventFrom ignores all events while it is 0 or
     * more.
     */
    private int eventNum = -1;

    /**
     * Create-mode timeline step, advanced every fifth tick for the current entry only; its range
     * selects the animation frame and whether elapsedTime grows.
     */
    private int timeEvt = -1;

    /**
     * Browse-mode entrance countdown, started at sh_x+5 by startAnimation2 and decremented every
     * fifth tick; -1 disables it.
     */
    private int timeEvt2 = -1;

    /**
     * Effect drawn 30 pixels above the current character, and drawn in its place while eventNum is
     * between 6 and 11.
     */
    private WorldObject ec = new WorldObject(460, 0, 0, 1);

    /**
     * Six effects indexed by listener.compact, so every compact value used here must be below 6;
     * update copies one per entry as its timer.
     */
    private WorldObject[] el = {
            new WorldObject(533, 0, 0, -1),
            new WorldObject(534, 0, 0, -1),
            new WorldObject(532, 0, 0, -1),
            new WorldObject(537, 0, 0, -1),
            new WorldObject(603, 0, 0, -1),
            new WorldObject(625, 0, 0, -1)
    };

    /**
     * X coordinate where the current drag started; 0 means no start has been recorded yet, and
     * handleRelease resets it.
     */
    private int opoint_x = 0;

    /**
     * True when the last press landed inside the current character's bounds; only then can a drag
     * turn the character.
     */
    private boolean opos_a = false;

    /**
     * Upper bound of the el effect window in the browse countdown; timeEvt2 starts at this plus 5.
     */
    private static byte sh_x = 29;

    /**
     * Create-mode step at which elapsedTime stops growing and the idle animation loop begins.
     */
    private static byte sh_y = 90;

    /**
     * Three unit templates chosen per class in startAnimation; the preview GameScreen receives a
     * copy of ol[1].
     */
    private Unit2[] ol = new Unit2[3];

    /**
     * Makes the touch-mode single-character auto-select in update send its request only once.
     */
    private boolean style1;

    /**
     * In touch mode the touch name list is used, otherwise the normal one; its length fixes how
     * many preview entries listobj gets.
     */
    private static String[] getSlotNames() {
        if (Game2.isTouchMode())
            return CharacterNames.touchClassNames;
        return CharacterNames.classNames;
    }

    /**
     * Lays out every control relative to the screen size, builds the class preview list, prepares
     * BattleScreen and spreads the markers apart before the first frame.
     */
    public SelectionScreen() {
        setSize(Game2.getInstance().screenWidth,
                Game2.getInstance().screenHeight);
        // Bottom-left corner: 5 pixels in and 18+5 up from the bottom edge, with height 20 after
        // setSize.
        rk = addTextNode(5, Game2.getInstance().screenHeight - 18 - 5, "",
                this, 4000, 15);
        rk.setSize(58, 20);
        // Right-aligned with the same 5-pixel margin; setSize below copies rk's size so both
        // buttons match.
        rj = addTextNode(
                Game2.getInstance().screenWidth - rk.width - 5,
                rk.y, "", this, 2008, -8);
        rj.setSize(rk.width, rk.height);
        rm = addTextNode(
                Game2.getInstance().screenWidth / 2 - 28,
                rk.y, CharacterNames.enterGame, this, 2009, -8);
        rm.setSize(rk.width, rk.height);
        TextArea1 = addCharacterAt(
                Game2.getInstance().screenWidth / 2 - 60,
                this.height - 10 - 36, 122, CharacterNames.characterName, this, 0);
        TextArea1.maxLength = 12;
        // Example: screenWidth 320 gives 160-85 = 75 for prevBtnX, and nextBtnX below gives 160+62
        // = 222, so the two arrows flank the character at the centre.
        prevBtnX = Game2.getInstance().screenWidth / 2 - 36 - 25 - 24;
        prevBtn = addTextNode(prevBtnX,
                Game2.getInstance().screenHeight - 110, "", this,
                2005, -91);
        prevBtn.angle = -360;
        nextBtnX = Game2.getInstance().screenWidth / 2 + 62;
        nextBtn = addTextNode(nextBtnX,
                Game2.getInstance().screenHeight - 110, "", this,
                2006, -91);
        listobj.clear();
        // classId is i+1 and compact is i; compact later indexes el and is the value
        // sendNewCharacter writes.
        for (int i = 0; i < getSlotNames().length; i++) {
            TaskEntry target = new TaskEntry(this, (byte) 0);
            target.listener = new Player();
            target.listener.classId = (byte) (i + 1);
            target.listener.name = getSlotNames()[i];
            target.listener.compact = (byte) i;
            target.listener.flag = 1;
            target.listener.state = 1;
            target.listener.outer = 0;
            listobj.add(target);
        }
        // BattleScreen is sized to GameScreen2's scaled dimensions before its worker is started.
        BattleScreen.getInstance().setSize(
                ((GameScreen2) MainGame.getInstance().gameScreen)
                        .getScaledWidth(),
                ((GameScreen2) MainGame.getInstance().gameScreen)
                        .getScaledHeight());
        BattleScreen.getInstance().startWorker();
        LoadingScreen.suspended = true;
        MainGame.getInstance();
        panel1 = new Widget();
        panel1.setSize(110, 58);
        // Keeps the panel at least 10 pixels from the top: screenHeight 200 gives 100-108 = -8,
        // which is clamped to 10.
        int ml = Game2.getInstance().screenHeight / 2 - 108;
        if (ml < 10)
            ml = 10;
        panel1.set(
                Game2.getInstance().screenWidth / 2 - panel1.width / 2 + 14,
                ml);
        markers = new Vector();
        // All four markers start at the same centre point and differ only by shape.
        markers.addElement(new app.ui.Orbiter(this,
                Game2.getInstance().screenWidth / 2,
                Game2.getInstance().screenHeight - 70, 1));
        markers.addElement(new app.ui.Orbiter(this,
                Game2.getInstance().screenWidth / 2,
                Game2.getInstance().screenHeight - 70, 2));
        markers.addElement(new app.ui.Orbiter(this,
                Game2.getInstance().screenWidth / 2,
                Game2.getInstance().screenHeight - 70, 3));
        markers.addElement(new app.ui.Orbiter(this,
                Game2.getInstance().screenWidth / 2,
                Game2.getInstance().screenHeight - 70, 4));
        // pre-advance the markers so they do not all start at the same spot
        for (int i = 0; i < markers.size(); i++) {
            for (int j = 0; j < 20; j++)
                ((app.ui.Orbiter) markers.get(i)).update();
        }
    }

    /**
     * Reads a signed byte count, then for each character an int id and the Player's own fields,
     * rebuilding both activeSlots and savedSlots. An exception mid-loop is swallowed, so the
     * entries read before it are kept. A count of 0 or below reads nothing and switches to create
     * mode.
     */
    public final void readSlots(Packet pack) throws IOException {
        byte col2 = pack.input.input.readByte();
        activeSlots.clear();
        savedSlots.clear();
        try {
            for (int i = 0; i < col2; i++) {
                TaskEntry target = new TaskEntry(this, (byte) 0);
                target.listener = new Player(pack.input.input.readInt());
                target.listener.read(pack);
                // The y written here is overwritten in update, which pins every listener to
                // screenHeight-61.
                target.listener.y = 0;
                target.listener.flag = 1;
                target.listener.state = 1;
                target.listener.outer = 0;
                activeSlots.add(target);
                savedSlots.add(target);
            }
        } catch (Exception e) {
        }
        idx = 0;
        // Starts the browse entrance countdown on the first slot only when at least one character
        // was announced.
        if (col2 > 0) {
            startAnimation2(idx);
            PlatformOverlay.get().setMode(
                    selectMode);
        }
        // An empty result, including a failed first read, drops straight into character creation.
        if (activeSlots.isEmpty())
            setPreview(true);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
        // Leaving the screen takes the non-preview path of setPreview, which schedules the return
        // to the menu through spareCounter.
        setPreview(false);
    }

    /**
     * Enters create mode on class newIndex. It syncs both indexes, re-points activeSlots at
     * listobj, and wraps the class text. When selectMode is already true, it picks three unit
     * templates by classId and rebuilds that entry's preview GameScreen. Callers set selectMode
     * before calling, or the preview is not built.
     */
    private void startAnimation(int newIndex) {
        timeEvt = 0;
        this.slotIndex = newIndex;
        this.currentSlotIndex = newIndex;
        activeSlots = listobj;
        txt = TextRenderer.wrapLines(
                TextRenderer.defaultStyle, getSlotNames()[newIndex],
                this.panel1.width + 10);
        if (activeSlots != null && activeSlots.size() > 0) {
            if (selectMode) {
                TaskEntry curSelected = (TaskEntry) activeSlots
                        .elementAt(newIndex);
                if (curSelected != null && curSelected.listener != null) {
                    // classIds outside 1 to 5 leave ol holding whatever templates the previous
                    // call stored.
                    switch (curSelected.listener.classId) {
                        case 1:
                            ol[0] = Game2.getInstance().units[699].copy();
                            ol[1] = Game2.getInstance().units[713].copy();
                            ol[2] = Game2.getInstance().units[743].copy();
                            break;
                        case 4:
                            ol[0] = Game2.getInstance().units[867].copy();
                            ol[1] = Game2.getInstance().units[878].copy();
                            ol[2] = Game2.getInstance().units[911].copy();
                            break;
                        case 3:
                            ol[0] = Game2.getInstance().units[811].copy();
                            ol[1] = Game2.getInstance().units[825].copy();
                            ol[2] = Game2.getInstance().units[844].copy();
                            break;
                        case 2:
                            ol[0] = Game2.getInstance().units[755].copy();
                            ol[1] = Game2.getInstance().units[770].copy();
                            ol[2] = Game2.getInstance().units[777].copy();
                            break;
                        case 5:
                            ol[0] = Game2.getInstance().units[867].copy();
                            ol[1] = Game2.getInstance().units[926].copy();
                            ol[2] = Game2.getInstance().units[911].copy();
                            break;
                        default:
                            break;
                    }
                    // In touch mode all three templates are replaced by the same unit, regardless
                    // of class.
                    if (Game2.isTouchMode()) {
                        for (int i = 0; i < ol.length; i++)
                            ol[i] = Game2.getInstance().units[854]
                                    .copy();
                    }
                    // The previous preview is emptied (board selection, animation parts, sprites,
                    // effects) before it is replaced, so nothing from the old class carries over.
                    if (curSelected.target != null) {
                        curSelected.target.board.selectedTarget = null;
                        curSelected.target.board.animParts.clear();
                        curSelected.target.sprites.clear();
                        curSelected.target.effects.clear();
                        curSelected.target = null;
                    }
                    timeEvt = 0;
                    elapsedTime = 0;
                    curSelected.priority = 1;
                    curSelected.target = new GameScreen(
                            this, ol[1].copy(),
                            curSelected.listener);
                    // Same anchor that drawSelf uses for the current entry: horizontal centre, 61
                    // pixels above the bottom.
                    curSelected.target.setPosition(
                            Game2.getInstance().screenWidth / 2,
                            Game2.getInstance().screenHeight - 61);
                }
            }
        }
    }

    /**
     * Starts the browse entrance: timeEvt2 = 29+5 = 34. At one decrement per five ticks, 34..30
     * shows frame 52, 29..6 shows frame 53, and 5..1 hides the overlay.
     */
    private void startAnimation2(int newIndex) {
        timeEvt2 = sh_x + 5;
        this.currentSlotIndex = newIndex;
        idx = newIndex;
    }

    /**
     * Dispatches button events by code. Every event is ignored while eventNum is 0 or more, which
     * means a slot selection is in flight.
     */
    @Override
    public final void fireEventFrom(int event, Object obj,
                                    GameEntity src) {
        if (eventNum < 0)
            switch (event) {
                case 2005:
                    PlatformOverlay.get().clearState();
                    timeEvt = 0;
                    elapsedTime = 0;
                    if (selectMode) {
                        // Wraps backward: with 6 entries, slotIndex 0 becomes 5.
                        this.slotIndex--;
                        if (this.slotIndex < 0)
                            this.slotIndex = activeSlots.size() - 1;
                        startAnimation(this.slotIndex);
                    } else {
                        idx--;
                        if (idx < 0)
                            idx = activeSlots.size() - 1;
                        startAnimation2(idx);
                    }
                    ((TaskEntry) activeSlots.get(currentSlotIndex)).listener.facing = 3;
                    PlatformOverlay.get().setMode(selectMode);
                    break;
                case 2006:
                    PlatformOverlay.get().clearState();
                    timeEvt = 0;
                    elapsedTime = 0;
                    if (selectMode) {
                        // Wraps forward: with 6 entries, slotIndex 5 becomes 0.
                        this.slotIndex++;
                        if (this.slotIndex >= activeSlots.size())
                            this.slotIndex = 0;
                        startAnimation(this.slotIndex);
                    } else {
                        idx++;
                        if (idx >= activeSlots.size())
                            idx = 0;
                        startAnimation2(idx);
                    }
                    ((TaskEntry) activeSlots.get(currentSlotIndex)).listener.facing = 2;
                    ((TaskEntry) activeSlots.get(currentSlotIndex)).deadline = 0;
                    PlatformOverlay.get().setMode(selectMode);
                    break;
                case 2008:
                    // In create mode this submits the typed name; with saved characters it selects
                    // one; with none it starts creation on a random class.
                    if (selectMode)
                        sendNewCharacter();
                    else if (savedSlots.size() > 0) {
                        selectSlot();
                    } else {
                        timeEvt = 0;
                        elapsedTime = 0;
                        timeEvt2 = -1;
                        eventNum = -1;
                        // selectMode is set before startAnimation because only then does
                        // startAnimation build the preview.
                        selectMode = true;
                        this.startAnimation(MathUtil
                                .random(this.listobj.size()));
                        PlatformOverlay.get().setMode(selectMode);
                        PlatformOverlay.get().unlock();
                    }
                    break;
                case 2009:
                    selectSlot();
                    break;
                case 4000:
                    setPreview(false);
                    break;
                default:
                    break;
            }
    }

    /**
     * true enters create mode, starting on class 0 in touch mode and on a random class otherwise.
     * false clears the list text item, raises the loading and reset flags, and sets spareCounter
     * to 50 so drawSelf returns to the menu after 50 draws.
     */
    private void setPreview(boolean val) {
        selectMode = val;
        if (val) {
            PlatformOverlay.get().hideOverlay();
            PlatformOverlay.get().unlock();
            GameScreen.sharedEffect = null;
            if (Game2.isTouchMode()) {
                this.startAnimation(0);
            } else {
                this.startAnimation(MathUtil
                        .random(this.listobj.size()));
            }
        } else {
            this.createTextItem(CharacterNames.list).items
                    .clear();
            LoadingScreen.visible = true;
            Game2.getInstance().resetRequested = true;
            MainGame.getInstance().spareCounter = 50;
            PlatformOverlay.get().hideOverlay();
        }
    }

    @Override
    public final void changeState(int state) {
    }

    /**
     * Draws the background, the floaters and rollers, then (outside touch mode) the markers and
     * ec, then the current entry with its mode-specific labels. The spareCounter countdown runs
     * first and stops drawing on the frame it reaches 0.
     */
    @Override
    public final void drawSelf(Graphics g) {
        if (MainGame.getInstance().spareCounter > 0) {
            MainGame.getInstance().spareCounter--;
            if (MainGame.getInstance().spareCounter == 0) {
                Game2.getInstance().returnToMenu();
                return;
            }
        }
        CachedImage ig = null;
        // Any failure while drawing the background, for example a missing cached image, is
        // swallowed so the rest of the frame still draws.
        try {
            if (!Game2.isCompact()) {
                ig = (CachedImage) MainGame.cache
                        .get(1);
                g.drawImage(ig, 0, 0, ig.width, ig.height, 0, 0 - counter, 0f,
                        Game2.getInstance().screenWidth * Game2.getInstance().scale,
                        Game2.getInstance().screenHeight * Game2.getInstance().scale, 0);
                g.drawImage(ig, 0, 0, ig.width, ig.height, 0,
                        Game2.getInstance().screenWidth - counter, 0f,
                        Game2.getInstance().screenWidth * Game2.getInstance().scale,
                        Game2.getInstance().screenHeight * Game2.getInstance().scale, 0);
            } else {
                ig = (CachedImage) MainGame.cache
                        .get(1);
                g.drawImage(ig, 0, 0, ig.width, ig.height, 0, 0f, 0f,
                        Game2.getInstance().screenWidth * Game2.getInstance().scale,
                        Game2.getInstance().screenHeight * Game2.getInstance().scale, 0);
            }
        } catch (Exception e) {
        }
        for (int i = 0; i < floaters.size(); i++)
            ((WorldObject) floaters.get(i))
                    .draw(g);
        for (int i = 0; i < rollers.size(); i++)
            ((SkillProjectile) rollers.get(i)).draw(g);
        if (!Game2.isTouchMode()) {
            ig = (CachedImage) MainGame.cache
                    .get(2);
            if (ig != null) {
                if (Game2.isTouchMode()) {
                    g.rotate(-150f);
                    g.drawImage(ig, 0, 0, ig.width, ig.height, 0,
                            Game2.getInstance().screenWidth / 2,
                            Game2.getInstance().screenHeight + 32,
                            ig.width * Game2.getInstance().scale / 4,
                            ig.height * Game2.getInstance().scale / 4, 0x21);
                    g.restore();
                } else {
                    g.drawImage(ig, 0, 0, ig.width, ig.height, 0,
                            Game2.getInstance().screenWidth / 2,
                            Game2.getInstance().screenHeight + 32,
                            ig.width * Game2.getInstance().scale / 4,
                            ig.height * Game2.getInstance().scale / 4, 0x21);
                }
            }
            for (int i = 0; i < markers.size(); i++) {
                Orbiter ob = (Orbiter) markers.get(i);
                app.ui.Graphics gx = g;
                try {
                    ig = null;
                    int dw = 0;
                    int dh = 0;
                    // Each marker shape uses its own cached image at a quarter of its size. An
                    // unknown shape leaves ig null, so drawImage throws and the catch skips only
                    // that marker.
                    switch (ob.shape) {
                        case 1:
                            ig = (CachedImage) MainGame.cache
                                    .get(3);
                            dw = ig.width / 4;
                            dh = ig.height / 4;
                            break;
                        case 2:
                            ig = (CachedImage) MainGame.cache
                                    .get(4);
                            dw = ig.width / 4;
                            dh = ig.height / 4;
                            break;
                        case 3:
                            ig = (CachedImage) MainGame.cache
                                    .get(5);
                            dw = ig.width / 4;
                            dh = ig.height / 4;
                            break;
                        case 4:
                            ig = (CachedImage) MainGame.cache
                                    .get(6);
                            dw = ig.width / 4;
                            dh = ig.height / 4;
                            break;
                        default:
                            break;
                    }
                    gx.drawImage(ig, 0, 0, ig.width, ig.height, 0,
                            (int) ob.x, (int) ob.y,
                            dw * Game2.getInstance().scale,
                            dh * Game2.getInstance().scale, 0x21);
                } catch (Exception e) {
                }
            }
            ec.draw(g);
        }
        // The current entry is drawn in create mode, and also in browse mode when not in touch
        // mode.
        if (selectMode || !Game2.isTouchMode()) {

            // Bounds check guards against an empty list or a stale index after activeSlots has
            // been switched.
            if (currentSlotIndex >= 0 && currentSlotIndex < this.activeSlots.size()) {
                int dx = Game2.getInstance().screenWidth / 2;
                int dy = Game2.getInstance().screenHeight - 61;
                TaskEntry se1 = (TaskEntry) activeSlots.get(currentSlotIndex);
                // Listener, ec and el are all re-anchored every frame to the same point that
                // startAnimation and update use.
                se1.listener.setPosition(dx, dy);
                ec.setPosition(dx, dy - 30);
                el[se1.listener.compact].setPosition(dx - 1, dy);
                // Only create-mode entries built by startAnimation have a preview target; saved
                // characters draw through their listener.
                if (se1.target != null) {
                    se1.target.setPosition(dx, dy);
                    if (Game2.isTouchMode())
                        drawTile(g, se1.listener.x - 50,
                                se1.listener.y - 60, 100, 70, 61, 22, 23, 1);
                    se1.target.drawSelf(g);
                } else {
                    // On an entry's first drawn frame only the bare character is drawn and the
                    // method returns, so labels and the overlay call start on the next frame.
                    if (!se1.active) {
                        se1.active = true;
                        se1.listener.draw(g);
                        return;
                    }
                    // The character is drawn while eventNum is in -1..5, or always in touch mode.
                    // Any other value below 12, including the -50 countdown, advances and draws ec
                    // instead until ec finishes.
                    if ((Game2.isTouchMode() || (eventNum >= -1 && eventNum < 6))) {
                        se1.listener.draw(g);
                    } else if (eventNum < 12 && !ec.isFinished()) {
                        ec.advance();
                        ec.draw(g);
                    }
                    // The per-entry timer effect is shown only while timeEvt is between 21 and
                    // sh_y-1.
                    if (se1.timer != null && !se1.timer.isFinished()
                            && (timeEvt > 20 && timeEvt < sh_y)
                            && !Game2.isTouchMode())
                        se1.timer.draw(g);
                    // Matches the frame-53 window of the browse countdown: timeEvt2 from 5 to 29.
                    if ((timeEvt2 >= 5 && timeEvt2 <= sh_x)
                            && !Game2.isTouchMode())
                        el[se1.listener.compact].draw(g);
                }
                if (!selectMode) {
                    // The name is drawn centred 66 pixels above the character's feet.
                    TextRenderer.drawText(TextRenderer.defaultStyle, g,
                            se1.listener.name, dx, se1.listener.y - 60 - 6,
                            2, -1, -16777216);
                    if (se1.listener.duration > 0) {
                        // While frame 53 plays, deadline grows by a thirtieth of duration per
                        // frame and is capped at duration. Duration 300 climbs by 10 per frame and
                        // reaches 300 after 30 frames.
                        if (se1.listener.animFrame == 53) {
                            se1.deadline += se1.listener.duration / 30;
                            if (se1.deadline > se1.listener.duration)
                                se1.deadline = se1.listener.duration;
                        }
                        TextRenderer.drawText(TextRenderer.defaultStyle, g,
                                CharacterNames.durationLabel + " " + Player.formatDuration
                                (se1.deadline), dx,
                                se1.listener.y - 60 - 6 - 10, 2,
                                -2560, -16777216);
                    }
                } else {
                    if (!Game2.isTouchMode()) {
                        SpriteCache.drawClient(g, 54,
                                0,
                                panel1.x - 38, panel1.y - 1, 0);
                        int tx = panel1.x + 5;
                        int ty = panel1.y + 8;
                        // Wrapped class text lines are drawn 10 pixels apart inside the panel, and
                        // the elapsed label sits just below the last line.
                        for (int i = 0; i < this.txt.length; i++) {
                            TextRenderer.drawText(TextRenderer.styleThree, g,
                                    this.txt[i], tx, ty + i * 10,
                                    0, -4391166, 0);
                        }
                        // The elapsed label blinks between sh_y and sh_y+60 (visible while tick%16
                        // is below 8) and is steady outside that window.
                        if (!Game2.isTouchMode()
                                && (timeEvt < sh_y
                                || timeEvt > sh_y + 60 || (Game2.getInstance().tick % 16) < 8))
                            TextRenderer.drawText(TextRenderer.styleThree,
                                    g, CharacterNames.elapsedLabel + " "
                                            + MathUtil.formatTime(elapsedTime), tx,
                                    ty + 1 + this.txt.length * 10,
                                    0, -4391166, 0);
                    }
                }
            }
            PlatformOverlay.get().showOverlay(-1);
        }
    }

    /**
     * After a press on the current character in browse mode, the first drag records its x. A later
     * drag more than 10 pixels away turns the character toward it: from 100 to 115 gives facing 2,
     * and from 100 to 85 gives facing 3.
     */
    @Override
    public final void handleDrag(int x1, int y1) {
        try {
            super.handleDrag(x1, y1);
            if (opos_a && !selectMode) {
                if (opoint_x != 0) {
                    if (MathUtil.abs(x1 - opoint_x) > 10) {
                        TaskEntry se1 = (TaskEntry) activeSlots
                                .get(currentSlotIndex);
                        if (se1 != null) {
                            se1.listener.facing =
                                    (byte) ((opoint_x < x1) ? 2 : 3);
                        }
                    }
                } else
                    opoint_x = x1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records whether the press falls inside the current character's box, from its left/top to its
     * right edge and feet y. Any exception, such as an empty list, leaves opos_a unchanged.
     */
    @Override
    public final void handlePress(int x, int y) {
        super.handlePress(x, y);
        try {
            TaskEntry slot = (TaskEntry) activeSlots
                    .get(currentSlotIndex);
            if (slot == null || slot.listener == null)
                opos_a = false;
            else
                opos_a = MathUtil.inRect(
                        slot.listener.getLeft(), slot.listener.getTop(),
                        slot.listener.getRight(), slot.listener.y, x,
                        y);
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the start x makes the next drag record a fresh origin.
     */
    @Override
    public final void handleRelease(int x, int y) {
        super.handleRelease(x, y);
        opoint_x = 0;
    }

    /**
     * Per-frame logic: auto-selection, background scrolling and spawning, button layout and
     * labels, arrow jitter, effect advancement, and the per-entry animation timelines driven by
     * eventNum, timeEvt2 and timeEvt.
     */
    @Override
    public final void update() {
        try {
            // Touch mode with exactly one saved character hides every control and requests slot
            // 0 once (style1 guards it). The rest of update is skipped.
            if (Game2.isTouchMode()
                    && this.savedSlots.size() == 1) {
                this.rj.setFocusable(true);
                rk.setFocusable(true);
                rm.setFocusable(true);
                nextBtn.setFocusable(true);
                prevBtn.setFocusable(true);
                TextArea1.setFocusable(true);
                if (!style1) {
                    this.updatePendingFlag(0);
                    style1 = true;
                }
                return;
            }
            long sysTime = MathUtil.now();
            // With authState above 0, an empty player name picks slot 0. Otherwise it picks the
            // first slot whose name matches the player's name ignoring case. authState becomes 2
            // when a slot is picked.
            if ((Game2.authState > 0)
                    && (sysTime - timeChk > 5000)) {
                timeChk = sysTime;
                if (Player.getInstance().name.length() == 0
                        && this.activeSlots.size() > 0) {
                    Game2.authState = 2;
                    updatePendingFlag(0);
                } else {
                    for (int i = 0; i < this.activeSlots.size(); i++) {
                        String nickname = ((TaskEntry) activeSlots
                                .get(i)).listener.name;
                        if (nickname.toLowerCase().equals(
                                Player.getInstance().name.toLowerCase())) {
                            Game2.authState = 2;
                            updatePendingFlag(i);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        // Example: with screenWidth 320, counter cycles 0 to 319 and then wraps to 0.
        this.counter++;
        if (this.counter == Game2.getInstance().screenWidth)
            this.counter = 0;
        for (int i = 0; i < markers.size(); i++)
            ((app.ui.Orbiter) markers.get(i)).update();
        if (!Game2.isCompact()) {
            // Floaters are considered on ticks divisible by 9 and spawn only when
            // MathUtil.random(2) returns 0.
            if (Game2.getInstance().tick % 9 == 0
                    && MathUtil.random(2) == 0)
                floaters.add(new WorldObject(MathUtil.pickRandom(
                        new int[] { 502, 505, 506 }), MathUtil
                        .random(Game2.getInstance().screenWidth),
                        MathUtil.random(Game2.getInstance().screenHeight)));
            if (Game2.getInstance().tick % 10 == 0
                    && MathUtil.random(3) == 0) {
                int typ = 78;
                // Rollers start a full screen width or more to the right and aim at a Block left
                // of x 0, so they cross the whole screen.
                rollers.add(new SkillProjectile(typ, Game2.getInstance().screenWidth
                        + MathUtil.random(Game2.getInstance().screenWidth), MathUtil
                        .random(this.height),
                        new Block(-MathUtil.random(
                                Game2.getInstance().screenWidth), MathUtil
                                .random(this.height)), -1, -1, false, rollers,
                        new Vector()));
            }
            // Both removal loops run backward so removing an element does not skip the one after
            // it.
            for (int i = floaters.size() - 1; i >= 0; i--) {
                WorldObject obj = (WorldObject) floaters.get(i);
                obj.advance();
                obj.x -= 1;
                if (obj.isFinished())
                    floaters.remove(obj);
            }
            for (int i = rollers.size() - 1; i >= 0; i--) {
                SkillProjectile obj = (SkillProjectile) rollers.get(i);
                obj.tick();
                if (obj.advance())
                    rollers.remove(obj);
            }
        }
        TextArea1.setFocusable(!selectMode);
        if (selectMode) {
            rm.setFocusable(true);
            String val = CharacterNames.backLabel;
            rk.label = val;
            val = CharacterNames.confirmLabel;
            rj.label = val;
            // Slides rj 50 pixels per update toward the centre plus 2, snapping once within 50.
            // With width 320 the target is 162: 257 becomes 207, then snaps to 162 since 45 < 50.
            if (MathUtil.abs(this.width / 2 + 2 - rj.x) < 50)
                rj.x = (short) (this.width / 2 + 2);
            else if (rj.x < this.width / 2 + 2)
                rj.x += 50;
            else if (rj.x > this.width / 2 + 2)
                rj.x -= 50;

            // Same slide for rk toward its place left of centre: with width 320 and rk.width 58,
            // the target is 160-58-2 = 100.
            if (MathUtil.abs(this.width / 2 - rk.width - 2
                    - rk.x) < 50)
                rk.x = (short) (this.width / 2 - rk.width - 2);
            else if (rk.x < this.width / 2 - rk.width - 2)
                rk.x += 50;
            else if (rk.x > this.width / 2 - rk.width - 2)
                rk.x -= 50;
            if (Game2.isTouchMode()) {
                rk.setFocusable(true);
                rj.setPosition((short) (Game2.getInstance().screenWidth / 2 - rj.width / 2),
                        rj.y);
            }
        } else {
            String val = CharacterNames.backLabel;
            rk.label = val;
            // The right button reads enter game when characters exist and create character
            // otherwise.
            if (savedSlots.size() > 0) {
                val = CharacterNames.enterGame;
                rj.label = val;
                rm.setFocusable(true);
            } else {
                val = CharacterNames.createCharacter;
                rj.label = val;
                rm.setFocusable(activeSlots.isEmpty());
            }

            // In browse mode the right button's target is the right margin, shifted left by half
            // of MainGame's frameCount.
            if (MathUtil.abs(this.width - rk.width - 5 - rj.x
                    - MainGame.getInstance().frameCount / 2) < 50)
                rj.x = (short) (this.width - rk.width - 5);
            else if (rj.x < this.width - rk.width - 5
                    - MainGame.getInstance().frameCount / 2)
                rj.x += 50;
            else if (rj.x > this.width - rk.width - 5
                    - MainGame.getInstance().frameCount / 2)
                rj.x -= 50;

            if (MathUtil.abs(5 - rk.x) < 50)
                rk.x = 5;
            else if (rk.x < 5)
                rk.x += 50;
            else if (rk.x > 5)
                rk.x -= 50;
            // Browse mode re-pins the drawn index and the active list on every update.
            currentSlotIndex = idx;
            activeSlots = savedSlots;
        }
        // tick/3%3 steps through 0, 1, 2, holding each value for 3 ticks, so the arrows twitch
        // outward by up to 2 pixels.
        prevBtn.setPosition(prevBtnX - Game2.getInstance().tick / 3 % 3,
                prevBtn.y);
        nextBtn.setPosition(nextBtnX + Game2.getInstance().tick / 3 % 3,
                nextBtn.y);
        if (!Game2.isTouchMode() && this.activeSlots.size() > 1) {
            nextBtn.setFocusable(false);
            prevBtn.setFocusable(false);
        } else {
            nextBtn.setFocusable(true);
            prevBtn.setFocusable(true);
        }
        // Each el effect advances twice on even ticks and once on odd ones, about 1.5 steps per
        // update.
        for (int i = 0; i < el.length; i++) {
            el[i].advance();
            if (Game2.getInstance().tick % 2 == 0)
                el[i].advance();
        }
        for (int i = 0; i < activeSlots.size(); i++) {
            TaskEntry se1 = (TaskEntry) activeSlots.get(i);
            if (se1.target != null) {
                try {
                    // Only the entry at the outer screen's current index has its preview updated.
                    if (se1.equals(se1.outer.activeSlots
                            .get(se1.outer.currentSlotIndex)))
                        se1.target.update();
                } catch (Exception e) {
                }
            }
            if (se1.listener != null) {
                // Each entry lazily gets its own copy of the el effect for its class, placed at
                // its feet.
                if (se1.timer == null && !Game2.isTouchMode()) {
                    se1.timer = se1.outer.el[se1.listener.compact]
                            .copy();
                    se1.timer.setPosition(se1.listener.x - 1,
                            se1.listener.y);
                }
                se1.listener.refresh();
                se1.listener.y = (short) (Game2.getInstance().screenHeight - 61);
                // Gated on the current entry's iteration, so eventNum grows by one every fifth
                // tick regardless of how many entries there are.
                if (Game2.getInstance().tick % 5 == 0
                        && i == se1.outer.currentSlotIndex
                        && se1.outer.timeEvt < Integer.MAX_VALUE) {
                    if (se1.outer.eventNum >= 0
                            || se1.outer.eventNum < -1)
                        se1.outer.eventNum++;
                }
                // Non-touch mode holds frame 57 and sends the choice when eventNum reaches 15,
                // about 75 ticks after selectSlot. Touch mode sends at once. updatePendingFlag
                // sets eventNum to -50, so this branch runs through to one send.
                if (se1.outer.eventNum >= 0) {
                    if (!Game2.isTouchMode()) {
                        se1.listener.animFrame = 57;
                        if (se1.outer.eventNum == 15)
                            se1.outer.updatePendingFlag
                                    (se1.outer.idx);
                    } else {
                        se1.outer
                                .updatePendingFlag(se1.outer.idx);

                    }
                } else if (se1.outer.timeEvt2 >= 0
                        && !Game2.isTouchMode()) {
                    if (Game2.getInstance().tick % 5 == 0
                            && i == se1.outer.currentSlotIndex)
                        se1.outer.timeEvt2--;
                    if (se1.outer.timeEvt2 > sh_x) {
                        se1.listener.animFrame = 52;
                    } else if (se1.outer.timeEvt2 > 5) {
                        se1.listener.animFrame = 53;
                    } else if (se1.outer.timeEvt2 > 0) {
                        PlatformOverlay.get().hideOverlay();
                    }
                } else {
                    // Create-mode timeline per timeEvt: 0..4 cycles walk frames tick/5%6; 5..9
                    // shows frame 52; 10..89 shows frame 41 while elapsedTime grows each update;
                    // 90 and above loops frames 6..11 and hides the overlay.
                    if (se1.outer.selectMode) {

                        if (se1.outer.timeEvt >= 0) {

                            if (!Game2.isTouchMode()) {
                                if (se1.outer.timeEvt < 5) {
                                    se1.listener.animFrame = (short) (Game2.getInstance().tick / 5 % 6);
                                } else if (se1.outer.timeEvt < 10) {
                                    se1.listener.animFrame = 52;
                                } else if (se1.outer.timeEvt < sh_y) {
                                    addElapsed(se1.outer, MathUtil.randomRange(0, 200000000));
                                    se1.listener.animFrame = 41;
                                } else {
                                    se1.listener.animFrame = (short) (6 + Game2.getInstance().tick / 5 % 6);
                                    PlatformOverlay.get().hideOverlay();
                                }
                            } else {
                                if (se1.outer.timeEvt < sh_y) {
                                    addElapsed(se1.outer, MathUtil.randomRange(0, 200000000));
                                }
                            }
                            if (Game2.getInstance().tick % 5 == 0
                                    && i == se1.outer.currentSlotIndex) {
                                // The cap stops the increment from overflowing.
                                if (se1.outer.timeEvt < Integer.MAX_VALUE) {
                                    se1.outer.timeEvt++;
                                }
                            }

                        }
                    } else {
                        // Outside create mode, once no countdown is running, the create timeline
                        // and counter are reset, so the next creation starts from step 0.
                        se1.outer.elapsedTime = 0;
                        se1.outer.timeEvt = 0;
                    }
                }
                // Draw tokens are rebuilt from buildTokens every update, not appended.
                se1.listener.drawTokens.clear();
                se1.listener.drawTokens
                        .addAll(se1.listener.buildTokens());
            }
            if (se1.timer != null)
                se1.timer.advance();
        }

    }

    @Override
    public final void onHit() {
    }

    /**
     * Tapping the character region produced by getShapes (id 3001) selects the current saved slot.
     */
    @Override
    public final void applyShape(UiEvent se, int x, int y) {
        switch (se.id) {
            case 3001:
                selectSlot();
                break;
            default:
                break;
        }
    }

    /**
     * In browse mode, returns one 40x60 tap region over the current character, 20 pixels either
     * side of its x and reaching 60 up from its feet. Create mode returns an empty vector.
     */
    @Override
    public final Vector getShapes() {
        Vector col1 = new Vector();
        if (!selectMode) {
            if (currentSlotIndex >= 0
                    && currentSlotIndex < this.activeSlots
                    .size()) {
                TaskEntry se1 = (TaskEntry) activeSlots
                        .get(currentSlotIndex);
                col1.addElement(new UiEvent(3001, se1.listener.x
                        - 20, se1.listener.y - 60,
                        se1.listener.x + 20, se1.listener.y, null, this,
                        se1));
            }
        } else {
            if (this.panel1 != null) {
                Game2.isTouchMode();
            }
        }
        return col1;
    }

    /**
     * Sends the chosen class (the entry's compact index) and the normalised name in a new packet,
     * then shows a wait screen. Failures are logged, and the packet is closed only if it was
     * created.
     */
    public final void sendNewCharacter() {
        Packet pack = null;
        boolean sh7301 = false;
        try {
            sh7301 = true;
            String nv = TextArea1.getText().trim();
            // collapse repeated spaces in the entered name
            while (nv.contains("  "))
                nv = nv.replaceAll("  ", " ");
            TextArea1.setText(nv);
            pack = Packet.createTypeB();
            pack.writeValue(
                    (int) ((TaskEntry) activeSlots
                            .get(currentSlotIndex)).listener.compact);
            pack.writeString(nv);
            pack.flushIfConnected();
            pushWaitScreen();
        } catch (Exception e) {
            MathUtil.logError(e);
        } finally {
            if (sh7301 && pack != null)
                pack.close();
        }
    }

    /**
     * Sets eventNum to -50 first so update's send branch stops repeating. It then retries every
     * 100 ms until Game2.isOnline() is true, holding the calling thread until then, and sends the
     * slot index in a type-D packet. mode must index activeSlots, because the same index picks the
     * player.
     */
    private void updatePendingFlag(int mode) {
        eventNum = -50;
        Packet pack = null;
        boolean spacing = false;
        for (; ; ) {
            try {
                spacing = true;
                if (Game2.isOnline()) {
                    pack = Packet.createTypeD((byte) -127);
                    pack.writeValue(mode);
                    pack.flushIfConnected();
                    pushWaitScreen();
                    // The world that answers is entered as the chosen character.
                    Player.select(((TaskEntry) activeSlots.get(mode)).listener);
                    break;
                }
                Thread.sleep(100);
            } catch (Exception e) {
                MathUtil.logError(e);
                break;
            } finally {
                // The packet is created only on the online pass, so this close happens at most
                // once.
                if (spacing && pack != null)
                    pack.close();
            }
        }
    }

    /**
     * Records the slot at idx in savedSlots, clears and closes the overlay, and sets eventNum to 0
     * so update starts the send countdown.
     */
    private void selectSlot() {
        slot = (TaskEntry) savedSlots
                .get(idx);
        eventNum = 0;
        PlatformOverlay.get().clearState();
        PlatformOverlay.get().closeMenu();
    }

    /**
     * Adds amount to the screen's elapsedTime and returns the new total.
     */
    private static long addElapsed(SelectionScreen screen, long amount) {
        return screen.elapsedTime += amount;
    }
}
