/*
 * Previews a unit's action on a panel. The constructor copies appearance fields from a given
 * Player into a new Player, board, places a one-hit-point Monster target beside it and builds
 * three buttons. Each update runs board's current action with the effects and sprites vectors,
 * steps every Effect in sprites and its particles, and moves particles of non-looping effects into
 * pending. It then advances the projectiles in effects and rebuilds drawList, which drawSelf
 * paints. Under a SelectionScreen parent the action starts by itself; otherwise button 2002 starts
 * it and 2001 closes the panel.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

public final class GameScreen extends Panel {
    public Player board;
    public Vector sprites;
    private Vector pending;
    public Vector effects;
    private Vector drawList;
    private Slider[] buttonHandlers;
    private Button[] buttons;
    private Unit2 owner;
    private Monster menuPanel;
    private int spawnCount;
    private int frameCount;
    public static WorldObject sharedEffect;
    /**
     * Static and set by every constructor, so update's non-looping branch adds particles to the
     * newest panel's pending list, not necessarily this one's; closing sets it to null.
     */
    private static GameScreen current;

    public GameScreen(Scene sc, Unit2 at, Player em) {
        sprites = new Vector();
        pending = new Vector();
        effects = new Vector();
        drawList = new Vector();
        buttons = new Button[3];
        // Must be set before the first update, which writes particles through current.
        current = this;
        parent = sc;
        int ox = -sc.x;
        int oy = -sc.y;
        // The width is cut by MainGame's frameCount; the close button at index 0 is moved left by
        // half of that same value.
        int wd = Game2.getInstance().screenWidth - MainGame.getInstance().frameCount;
        int ht = Game2.getInstance().screenHeight;
        setPosition(ox, oy);
        setSize(wd, ht);
        // Only burning, typeId, facing, ability and the animParts entries are taken from em;
        // board's other state is its own.
        board = new Player(0x80000000);
        board.burning = em.burning;
        board.typeId = em.typeId;
        board.facing = em.facing;
        board.ability = em.ability;
        board.walkPhase = 1;
        board.renderLayer = 1;
        board.animParts.addAll(em.animParts);
        // Worked example: with wd 800 and ht 480, board sits at (300, 290) and menuPanel.moveBy
        // receives (500, 290), 200 pixels to board's right.
        menuPanel = new Monster(213);
        menuPanel.facingDirection = 3;
        menuPanel.hp = 1;
        menuPanel.maxHp = 1;
        board.setPosition(wd / 2 - 100, ht / 2 + 50);
        menuPanel.moveBy(board.x + 200, board.y);
        owner = at;
        // Indices 0 and 2 both carry id 2001 (close) and index 1 carries 2002 (start), which
        // applyShape switches on.
        buttons[0] = new Button(wd - 17 - MainGame.getInstance().frameCount / 2, 3, "", sc, 2001, 52);
        buttons[1] = new Button(wd / 2 - 38, ht - 28, CharacterNames.textMk, sc, 2002, 7);
        buttons[2] = new Button(wd / 2 + 8, ht - 28, CharacterNames.close, sc, 2001, 7);
        buttons[1].setSize(40, 23);
        buttons[2].setSize(40, 23);
        // buttonHandlers is built from buttons in the same order; getShapes reads both arrays with
        // one index.
        buttonHandlers = buildRects(buttons);
        // Being static and null-checked, sharedEffect is created at most once for all panels.
        if (parent instanceof SelectionScreen && sharedEffect == null && !Game2.isDesktop()) {
            sharedEffect = new WorldObject(460, 0, 0, 2);
        }
    }

    public final void placePreview(int x, int y) {
        board.setPosition(x, y);
        menuPanel.moveBy(board.x + 200, board.y);
        menuPanel.typeId = 1;
    }

    /**
     * Replaces any current action with a new UnitAction linking the unit, board and target, then
     * asks the Controller to play the unit's typeId.
     */
    private void openGame(Unit2 at) {
        board.currentAction = new UnitAction(at, board, menuPanel);
        Controller controller = Controller.getInstance();
        controller.playAction(at.typeId, true);
    }

    @Override
    public final void drawSelf(Graphics g) {
        // The graphics offsets are read before anything is drawn and passed to drawAll for the
        // buttons.
        int clipWidth = g.offsetX;
        int clipHeight = g.offsetY;
        if (parent instanceof SelectionScreen) {
            for (int i = 0; i < drawList.size(); ++i) {
                // The monster is not drawn on desktop
                if (!Game2.isDesktop() || !(drawList.get(i) instanceof Monster)) {
                    ((Sprite3) drawList.get(i)).draw(g);
                }
            }
        } else {
            // Outside the selection screen the frame is drawn first and the buttons last, so they
            // stay on top of the sprites.
            drawFrame(g);
            for (int i = 0; i < drawList.size(); ++i) {
                ((Sprite3) drawList.get(i)).draw(g);
            }
            drawAll(g, buttons, clipWidth, clipHeight);
        }
    }

    @Override
    public final void update() {
        ++frameCount;
        updateStates(buttons, buttonHandlers);
        // Emptied here and refilled at the end of update, so drawSelf always paints the list from
        // the last full update.
        drawList.clear();
        board.tick();
        if (parent instanceof SelectionScreen) {
            menuPanel.action = 0;
        }
        menuPanel.update();
        if (board.currentAction != null) {
            board.currentAction.advance(effects, sprites);
        } else if (parent instanceof SelectionScreen && spawnCount < 2 && frameCount > 20 && owner.isSummonType()) {
            ++spawnCount;
            openGame(owner);
            board.currentAction.step = 8;
            board.currentAction.advance(effects, sprites);
        }
        int index;
        // Advance each effect and spawn its particles on their scheduled frame
        for (index = sprites.size() - 1; index >= 0; --index) {
            // Iterating from the end keeps the index valid when a finished effect is removed
            // below.
            Effect effect;
            if ((effect = (Effect) sprites.elementAt(index)) != null) {
                effect.elapsed++;
                // elapsed wraps to 0 on reaching loopLength, and each wrap uses up one positive
                // repeat; with loopLength 10, elapsed runs 1 to 10 and returns to 0.
                if (effect.loopLength > 0 && effect.elapsed >= effect.loopLength) {
                    effect.elapsed = 0;
                    if (effect.repeats > 0) {
                        -- effect.repeats;
                    }
                }
                int j;
                // A particle is built for every template entry every frame, mirrored on x when
                // flipped, but kept only on the frame whose elapsed equals the entry's delay.
                for (j = 0; j < effect.getTemplate().entries.length; ++j) {
                    WorldObject particle;
                    if (effect.flipped) {
                        particle = new WorldObject(effect.getTemplate().entries[j].spriteId, effect.x - effect.getTemplate().entries[j].offsetX, effect.y + effect.getTemplate().entries[j].offsetY);
                    } else {
                        particle = new WorldObject(effect.getTemplate().entries[j].spriteId, effect.x + effect.getTemplate().entries[j].offsetX, effect.y + effect.getTemplate().entries[j].offsetY);
                    }
                    particle.hidden = effect.hidden;
                    particle.flipped = effect.flipped;
                    if (effect.angle != 0) {
                        particle.angle = effect.angle;
                    }
                    if (effect.elapsed == effect.getTemplate().entries[j].delay) {
                        effect.particles.addElement(particle);
                    }
                    // loopLength grows to the latest end of any entry; an entry with delay 5 and
                    // 12 frames makes it at least 17.
                    if (effect.getTemplate().entries[j].delay + particle.getFrameSet().frames.length > effect.loopLength) {
                        effect.loopLength = effect.getTemplate().entries[j].delay + particle.getFrameSet().frames.length;
                    }
                }
                // Looping effects keep and age their own particles; otherwise they are handed to
                // pending while repeats is nonzero and always cleared from the effect.
                if (effect.looping) {
                    for (j = effect.particles.size() - 1; j >= 0; --j) {
                        WorldObject particle;
                        (particle = (WorldObject) effect.particles.elementAt(j)).advance();
                        if (particle.isFinished()) {
                            effect.particles.removeElement(particle);
                        }
                    }
                } else {
                    if (effect.repeats != 0) {
                        current.pending.addAll(effect.particles);
                    }
                    effect.particles.clear();
                }
                // For owner typeIds 30 to 36 outside the selection screen while the Player
                // instance is active, effects and pending particles get angle 95.
                if (!(parent instanceof SelectionScreen) && owner.typeId >= 30 && owner.typeId <= 36 && Player.getInstance().isActive()) {
                    effect.angle = 95;
                }
                if (effect.isDone()) {
                    sprites.removeElement(effect);
                }
            }
        }
        // Forward loop; the decrement after a removal makes the next particle, which shifts into
        // this slot, get processed.
        for (index = 0; index < pending.size(); ++index) {
            WorldObject particle = (WorldObject) pending.get(index);
            if (!(parent instanceof SelectionScreen) && owner.typeId >= 30 && owner.typeId <= 36 && Player.getInstance().isActive()) {
                particle.angle = 95;
            }
            if (particle != null) {
                particle.advance();
            }
            if (particle.isFinished()) {
                pending.remove(particle);
                --index;
            }
        }
        for (index = effects.size() - 1; index >= 0; --index) {
            SkillProjectile projectile;
            (projectile = (SkillProjectile) effects.elementAt(index)).tick();
            // advance returning true marks the projectile for removal, done safely by the backward
            // loop.
            if (projectile.advance()) {
                effects.removeElement(projectile);
            }
        }
        drawList.add(board);
        if (!(parent instanceof SelectionScreen)) {
            drawList.add(menuPanel);
        }
        drawList.addAll(pending);
        drawList.addAll(sprites);
        drawList.addAll(effects);
        // board is always drawn. menuPanel is drawn only outside the selection screen. Point.reverseDrawOrder
        // decides the draw order.
        Collections.sort(drawList, ShortPoint.reverseDrawOrder);
    }

    @Override
    public final Vector getShapes() {
        Vector shapes = new Vector();
        for (int i = 0; i < buttons.length; ++i) {
            if (buttons[i] != null && !buttons[i].focusable && !buttons[i].selectable) {
                shapes.addElement(buttonHandlers[i].newHandle(buttons[i].id, this));
            }
        }
        // A full-screen shape with id 3000, added after the button handles; applyShape has no case
        // for it, so it does nothing here.
        shapes.addElement(new UiEvent(3000, 0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight, null, this));
        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int mode, int value) {
        switch (event.id) {
            case 2000: {
                return;
            }
            case 2001: {
                // Clears current as well; sharedEffect is static and stays.
                parent.removeChild(this);
                current = null;
                return;
            }
            case 2002: {
                // Only starts when no action is running, so pressing again mid-action does not
                // restart it.
                if (board.currentAction == null) {
                    openGame(owner);
                }
            }
            default: {
            }
        }
    }
}
