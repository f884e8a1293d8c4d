/*
 * Shows one of three client icons, with prev and next arrows that cycle through them, and a
 * checkbox tied to config flag 34. update nudges the arrows back and forth from the game tick.
 * drawSelf dims the screen, draws the icon scaled above a 25 px bottom strip, and keeps retrying
 * the icon load until one arrives. changed is set whenever the flag is written. onExit reads it to
 * decide whether to rebuild the battle screen's panels and map.
 */
package app.ui;

import java.util.Vector;

public final class SelectorDialog
        extends Screen2 {
    private int index;
    private final CheckBox checkbox;
    private CachedImage image;
    private Button prevButton;
    private Button nextButton;
    private int prevX;
    private int nextX;
    /**
     * changed is set by the first-open default and by checkbox events, and is read only in onExit.
     */
    private boolean changed;

    public SelectorDialog(ScreenManager sceneManager) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.paused2 = false;
        this.enter(320, 185);
        this.loadImage();
        this.prevX = 170;
        this.prevButton = addTextNode(this.prevX, this.height - 21, "", this, 2006, -92);
        this.prevButton.angle = -360;
        this.addChild(this.prevButton);
        this.nextX = 255;
        this.nextButton = addTextNode(this.nextX, this.height - 21, "", this, 2007, -92);
        this.addChild(this.nextButton);
        this.checkbox = addWidget(4, this.height - 20, CharacterNames.textRu, this, 2008);
        // A setting byte of -1 is treated as never set. The first open turns flag 34 on, ticks the
        // box and marks changed, so onExit rebuilds.
        if (GameConfig.getInstance().getSettingByte(34) == -1) {
            GameConfig.getInstance().setFlag(34, true);
            this.checkbox.checked = true;
            this.changed = true;
        }
        this.backButton.setPosition(this.backButton.x + 10, -9);
    }

    @Override
    public final void fireEventFrom(int id, Object value, GameEntity source) {
        switch (id) {
            case 2008: {
                // This case has no break, but it is the last one, so nothing else runs.
                GameConfig.getInstance().setFlag(34, this.checkbox.checked);
                this.changed = true;
            }

        }
    }

    @Override
    public final void changeState(int id) {
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        // The offsets are saved so drawAt can restore them after the full-screen dim drawn from 0,
        // 0.
        int clipX = graphics.offsetX;
        int clipY = graphics.offsetY;
        this.drawAt(graphics, 0, 0);
        graphics.setColor(0);
        graphics.setAlpha(30);
        graphics.fillRect(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
        // Alpha goes back to 1 so that later drawing is not dimmed.
        graphics.alpha = 1.0f;
        this.drawAt(graphics, clipX, clipY);
        // An icon with width 1 or less counts as not loaded, so loadImage is retried each frame
        // until it returns a wider one. The icon is stretched to the dialog width and to the
        // height minus the 25 px strip, both times the game scale.
        if (this.image != null && this.image.width > 1) {
            graphics.drawImage(this.image, 0, 0, this.image.width, this.image.height, 0, 0.0f, 0.0f, this.width * Game2.getInstance().scale, (this.height - 25) * Game2.getInstance().scale, 20);
        } else {
            this.loadImage();
        }
        graphics.setColor(-8492991);
        graphics.fillRect(0, this.height - 25, this.width, 25);
    }

    @Override
    public final void update() {
        // tick / 3 % 3 cycles 0, 1, 2, holding each value for 3 ticks. For example, tick 7 gives
        // 2, so prev moves up to 2 px left and next 2 px right.
        this.prevButton.setPosition(this.prevX - Game2.getInstance().tick / 3 % 3, this.prevButton.y);
        this.nextButton.setPosition(this.nextX + Game2.getInstance().tick / 3 % 3, this.nextButton.y);
    }

    @Override
    public final Vector getShapes() {
        Vector vector;
        vector = super.getShapes();
        return vector;
    }

    @Override
    public final void applyShape(UiEvent r, int x, int y) {
        super.applyShape(r, x, y);
        switch (r.id) {
            default: {
                return;
            }
            case 2006: {
                // Stepping back from 0 wraps to 2, and stepping forward from 2 wraps to 0. This
                // keeps index in 0..2.
                --this.index;
                if (this.index < 0) {
                    this.index = 2;
                }
                this.loadImage();
                return;
            }
            // Case 2007 is empty and falls out of the switch to the forward step below.
            case 2007: {
            }

        }
        ++this.index;
        if (this.index > 2) {
            this.index = 0;
        }
        this.loadImage();
    }

    @Override
    public final void onExit() {
        super.onExit();
        this.image = null;
        // A rebuild happens only when flag 34 was written during this visit.
        if (this.changed) {
            BattleScreen.getInstance().buildPanels();
            BattleScreen.getInstance().loadMap();
        }
    }

    private void loadImage() {
        try {
            // Index 0..2 maps to icons 41..43. If the load throws, the previous image is kept, and
            // drawSelf retries when that image is missing.
            this.image = SpriteCache.getClientIcon(41 + this.index);
        } catch (Exception exception) {
            // empty catch block
        }
    }
}
