/*
 * Drives the start-up loading bar. The constructor starts one download thread per resource pack,
 * sharing a new loader with Game2, and wraps a LoadingProgress whose maximum is 200. Each update
 * counts newly finished packs from the loader's stage and ticks the bar. Once the bar was full on
 * an earlier update, it switches the game to the main menu. drawSelf steps a phase value kept on
 * the bar and, once that has warmed up, dims the screen and draws the percentage over it.
 */
package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

public final class LoadingScreen2 extends Screen2 {
    public LoadingProgress progressBar;
    private boolean finished;
    private long lastChangeTime;
    private int lastProgress;
    public static boolean exitPending;
    /** The resource packs fetched at start: the game data and the icon packs. */
    private static final String[] packs = {"arr_data_game", "iconCharZip", "iconTreeZip"};
    /** The loader the pack downloads report to, and how many of them the bar has taken in. */
    private LoadingScreen loader;
    private int loadedPacks;

    public LoadingScreen2(ScreenManager sceneManager) {
        this.sceneManager = sceneManager;
        setSize((Game2.getInstance().screenWidth - 240) / 14 * 14 + 192, 26);
        set(Game2.getInstance().screenWidth / 2 - width / 2, Game2.getInstance().screenHeight - 30);
        this.progressBar = new LoadingProgress(sceneManager);
        this.progressBar.setSize(width, height);
        this.progressBar.maxProgress = 200;
        // lastProgress and lastChangeTime feed the stall check in update, so the one-minute window
        // runs from construction until the percentage first changes.
        this.lastProgress = this.progressBar.resetState();
        this.lastChangeTime = MathUtil.now();
        // Each pack downloads on its own thread from Game2.resourceHost.
        this.loader = Game2.getInstance().loader = new LoadingScreen();
        for (int i = 0; i < packs.length; i++) {
            ResourceEntry entry = new ResourceEntry();
            entry.id = i;
            entry.fileName = entry.url = packs[i];
            new Thread(new ResourceFetchTask(this.loader, entry)).start();
        }
    }

    public final void fillFast() {
        this.progressBar.fastFill = true;
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        LoadingProgress bar = this.progressBar;
        Game2.getInstance();
        // The first ten frames only raise animPhase from 0 to 40 in steps of 4 and draw nothing;
        // from then on the overlay is drawn every frame.
        if (bar.animPhase < 40) {
            bar.animPhase += 4;
        } else {
            if (!bar.reversing) {
                // It rises by 8 from 40 and falls by 16 from 360. Both spans are exact multiples
                // of their step (40 and 20 steps), which the equality tests need in order to flip
                // direction.
                bar.animPhase += 8;
                if (bar.animPhase == 360) {
                    bar.reversing = true;
                }
            } else {
                bar.animPhase -= 16;
                if (bar.animPhase == 40) {
                    bar.reversing = false;
                }
            }

            graphics.restore();
            graphics.setAlpha(70);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
            graphics.smooth = true;
            SpriteCache.drawClient(graphics, 459, bar.animPhase, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2, 3);
            graphics.smooth = false;
            TextRenderer.drawText(graphics, CharacterNames.done, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2 - 5, 2, -48128);
            TextRenderer.drawText(graphics, bar.resetState() + "%", Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2 + 5, 2, -48128);
            graphics.alpha = 1.0F;
        }

    }

    @Override
    public final void update() {
        // Each finished pack moves the bar one step; once all are in, it runs to the end.
        while (this.loadedPacks < this.loader.stage) {
            // A loop rather than a single test, so several packs finishing between two frames are
            // each counted. Each one calls advance, which moves the counter by only one step.
            this.loadedPacks++;
            this.progressBar.advance();
            if (this.loadedPacks == packs.length) {
                // With all three packs in, update adds 20 per tick until the bar reaches 200.
                this.fillFast();
            }
        }
        this.progressBar.update();
        // finished is set only in the branch below, so the switch to the main menu happens one
        // update after the bar is full.
        if (this.finished) {
            Game2.gameReady = true;
            Stage2 stage = new MainMenuScreen2();
            Game2.getInstance().currentScreen = stage;
            // A pending exit only clears the flag and skips the non-desktop follow-up; the iOS
            // step after it still runs.
            if (exitPending) {
                exitPending = false;
            } else if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                // Off desktop, a pending path triggers restartGame and is then cleared; without
                // one the loading screen is opened.
                if (MainGame.getInstance().pendingPath != null) {
                    MainGame.getInstance().restartGame();
                    MainGame engine;
                    (engine = MainGame.getInstance()).pendingPath = null;
                } else {
                    MainGame.getInstance().openLoadingScreen();
                }
            }

            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                Controller.getInstance().onMenuSelected();
            }

        } else {
            if (this.progressBar.progress >= this.progressBar.maxProgress) {
                this.finished = true;
            }

            // Any change in the whole percentage restarts the one-minute stall timer.
            if (this.progressBar.resetState() != this.lastProgress) {
                this.lastProgress = this.progressBar.resetState();
                this.lastChangeTime = MathUtil.now();
            }

            // progress stuck for a minute: let the bar run to the end
            if (this.lastProgress > 0 && this.lastProgress < 100 && MathUtil.now() - this.lastChangeTime > 60000L) {
                this.fillFast();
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
