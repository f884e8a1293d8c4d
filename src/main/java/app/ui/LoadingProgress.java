/*
 * Holds the counter behind a loading bar and moves it. update lets it climb by itself to half of
 * maxProgress, advance nudges it toward a 99 percent cap, and fastFill pushes it on to maxProgress
 * in tenths. resetState turns the counter into a whole percentage, and a tip string rotates every
 * three seconds from update.
 */
package app.ui;

import java.util.Vector;

public final class LoadingProgress extends Screen2 {
    boolean reversing;
    int animPhase;
    public int progress;
    public int maxProgress;
    public boolean fastFill;
    private String tip;
    private int tipIndex;
    private long lastTipTime;

    public LoadingProgress(ScreenManager sceneManager) {
        this.sceneManager = sceneManager;
        // The space beyond 240 pixels is rounded down to a multiple of 14 and 192 is added. An
        // 800-pixel screen gives 560 / 14 * 14 + 192 = 752. The bar is centred and sits 35 pixels
        // above the bottom.
        setSize((Game2.getInstance().screenWidth - 240) / 14 * 14 + 192, 26);
        set(Game2.getInstance().screenWidth / 2 - this.width / 2, Game2.getInstance().screenHeight - 35);
        this.progress = 0;
        this.maxProgress = 120;
        this.tipIndex = MathUtil.random(CharacterNames.loadingTips.length);
        // lastTipTime starts at zero, so this first call always passes the three-second check and
        // sets tip to the entry after the random start.
        this.rotateTip();
    }

    public final void setMaxProgress(int maxProgress) {
        if (maxProgress < 100) {
            maxProgress = 100;
        }

        this.maxProgress = maxProgress;
    }

    private void rotateTip() {
        if (System.currentTimeMillis() - this.lastTipTime > 3000L) {
            this.lastTipTime = System.currentTimeMillis();
            ++this.tipIndex;
            if (this.tipIndex > CharacterNames.loadingTips.length - 1) {
                this.tipIndex = 0;
            }

            this.tip = CharacterNames.loadingTips[this.tipIndex];
        }
    }

    public final void advance() {
        ++this.progress;
        // The cap is 99 percent in integer arithmetic, so with maxProgress 200 the counter stops
        // at 198 and advance alone never reaches the maximum.
        if (this.progress > this.maxProgress * 99 / 100) {
            this.progress = this.maxProgress * 99 / 100;
        }

    }

    @Override
    public final void drawSelf(Graphics graphics) {
        graphics.restore();
        BattleScreen.drawHighlight(graphics);
    }

    public final int resetState() {
        return this.progress * 100 / this.maxProgress;
    }

    @Override
    public final void update() {
        this.rotateTip();
        // The bar advances by itself only up to half the maximum. Beyond that it moves only
        // through advance or fastFill.
        if (this.progress < this.maxProgress / 2) {
            ++this.progress;
        }

        if (this.progress >= this.maxProgress) {
            // When the bar is full and its host is a BattleScreen, the host's dialog is cleared.
            if (this.sceneManager instanceof BattleScreen) {
                ((BattleScreen)this.sceneManager).dialog = null;
            }
        } else {
            if (this.fastFill) {
                // A tenth of the maximum per tick: from 100 of 200 the bar reaches 200 in five
                // updates.
                this.progress += this.maxProgress / 10;
            }

            if (this.progress > this.maxProgress) {
                this.progress = this.maxProgress;
            }

        }
    }

    @Override
    public final Vector getShapes() {
        return new Vector();
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);
    }

    @Override
    public final void fireEventFrom(int index, Object data, GameEntity callback) {
    }

    @Override
    public final void changeState(int index) {
    }
}
