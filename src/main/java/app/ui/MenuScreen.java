/*
 * Runs a slide-in menu whose buttons send selections to BattleScreen, push sub-screens or ask for
 * confirmation. Events arrive by two paths. fireEventFrom handles ids 508–515. applyShape handles
 * touched shapes: it forwards ids 1001–1099 to the scene manager and handles the confirmation
 * replies 2003 and 2004. getShapes supplies the touch areas. showPrompt slides the menu below the
 * screen and sets pendingShow, so update closes the menu once the slide has ended.
 */
package app.ui;

import java.util.Vector;

public final class MenuScreen extends Screen2 {
    /**
     * Set by showPrompt. update closes the screen once this is set and motion is null, which means
     * the slide has finished.
     */
    private boolean pendingShow;
    private Button[] items;

    @Override
    public final void fireEventFrom(final int n, final Object o, final GameEntity callback) {
        // onMenuSelected runs before the switch, so it is called for every id, including ids no
        // case handles.
        Controller.getInstance().onMenuSelected();
        switch (n) {
            case 508: {
                BattleScreen.getInstance();
                BattleScreen.sendSelect(72);
                return;
            }
            case 509: {
                this.sceneManager.push(new SocialScreen(BattleScreen.getInstance()));
                return;
            }
            case 510: {
                this.sceneManager.push(new FriendsScreen(BattleScreen.getInstance()));
                return;
            }
            case 511: {
                BattleScreen.getInstance();
                BattleScreen.sendSelect(54);
                return;
            }
            case 512: {
                this.sceneManager.push(new NameInputScreen(this.sceneManager));
                return;
            }
            // Resets Achievements, scrolls it to the top and sizes it to its own width and height
            // before pushing it. It then clears BattleScreen's activeStack.
            case 513: {
                final Achievements instance = Achievements.getInstance();
                instance.reset();
                instance.scrollIndex = 0;
                instance.enter(instance.width, instance.height);
                this.sceneManager.push(instance);
                BattleScreen.getInstance().activeStack.clear();
                return;
            }
            case 514: {
                // Adds a button that sends event 2003 back to this screen. applyShape handles that
                // id when the button is touched.
                this.sceneManager.addButton(CharacterNames.textNO, 2003, this);
                return;
            }
            case 515: {
                this.sceneManager.push(new PasswordChangeScreen(this.sceneManager));
                return;
            }
        }
    }

    @Override
    public final void changeState(final int n) {
    }

    @Override
    public final void drawSelf(final Graphics graphics) {
        // Draws sprite slot 0 from (-6, -6), using the screen's width and twice its height.
        SpriteCache.drawSlot(graphics, -6, -6, 0, this.width, this.height << 1);
    }

    @Override
    public final void update() {
        // Closing waits until the slide started by showPrompt has finished.
        if (this.pendingShow && this.motion == null) {
            this.close();
        }
        if (BattleScreen.getInstance().actionType == 3 && BattleScreen.getInstance().actionPhase == 0) {
            final short n = this.x;
            final Button[] items = this.items;
            throw new NullPointerException();
        }
        if (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase < 9) {
            final Game2 instance = Game2.getInstance();
            final short n2 = this.x;
            final Button[] items2 = this.items;
            final int actionPhase = BattleScreen.getInstance().actionPhase;
            throw new NullPointerException();
        }
        if (BattleScreen.getInstance().actionType == 17 && BattleScreen.getInstance().actionPhase == 0) {
            final short n3 = this.x;
            final Button[] items3 = this.items;
            throw new NullPointerException();
        }
        // Clears scrollTracker.moved each time update runs to its end.
        Game2.getInstance().scrollTracker.moved = false;
    }

    @Override
    public final Vector getShapes() {
        final Vector<UiEvent> vector = new Vector<UiEvent>();
        // Outside the game screen, two shapes are returned. Shape 1100 covers the menu's own area.
        // Shape 1102 is a rectangle at (-2W, -2H) of size 2W by 2H, where W and H are the screen
        // width and height.
        if (!Game2.getInstance().scrollTracker.isInGameScreen()) {
            vector.add(new UiEvent(1100, 0, 0, this.width, this.height, null, this));
            vector.add(new UiEvent(1102, -Game2.getInstance().screenWidth << 1, -Game2.getInstance().screenHeight << 1, Game2.getInstance().screenWidth << 1, Game2.getInstance().screenHeight << 1, null, this));
        }
        return vector;
    }

    @Override
    public final void applyShape(final UiEvent uiEvent, final int n, final int n2) {
        super.applyShape(uiEvent, n, n2);
        // Touches are ignored while a slide is running, so a closing menu cannot start another
        // action.
        if (this.motion != null) {
            return;
        }
        // Ids strictly between 1000 and 1100 go to the scene manager with a null argument.
        if (uiEvent.id > 1000 && uiEvent.id < 1100) {
            this.sceneManager.handleEvent(uiEvent.id, null, this.sceneManager);
            Controller.getInstance().onMenuSelected();
            return;
        }
        // This switch differs from fireEventFrom in several cases. Ids 512, 514 and 515 do not
        // call onMenuSelected here. 513 uses showAchievements. 515 asks for confirmation with
        // event 2004 instead of pushing a password screen.
        switch (uiEvent.id) {
            case 508: {
                BattleScreen.getInstance();
                BattleScreen.sendSelect(72);
                Controller.getInstance().onMenuSelected();
                return;
            }
            case 509: {
                this.sceneManager.push(new SocialScreen(BattleScreen.getInstance()));
                Controller.getInstance().onMenuSelected();
                return;
            }
            case 510: {
                this.sceneManager.push(new FriendsScreen(BattleScreen.getInstance()));
                Controller.getInstance().onMenuSelected();
                return;
            }
            case 511: {
                BattleScreen.getInstance();
                BattleScreen.sendSelect(54);
                Controller.getInstance().onMenuSelected();
                return;
            }
            case 512: {
                this.sceneManager.push(new NameInputScreen(this.sceneManager));
                return;
            }
            case 513: {
                BattleScreen.getInstance().showAchievements();
                Controller.getInstance().onMenuSelected();
                return;
            }
            case 514: {
                this.sceneManager.addButton(CharacterNames.textNO, 2003, this);
                return;
            }
            case 515: {
                this.sceneManager.addButton(CharacterNames.exitLabel, 2004, this);
                return;
            }
            case 1102: {
                this.showPrompt();
                return;
            }
            // Reached when the button added for 514 is confirmed. It closes the menu, shows a
            // please-wait text item with its items cleared, makes LoadingScreen visible and sets
            // MainGame's spareCounter to 50.
            case 2003: {
                this.close();
                this.sceneManager.createTextItem(CharacterNames.pleaseWait).items.clear();
                LoadingScreen.visible = true;
                MainGame.getInstance().spareCounter = 50;
                return;
            }
            // Reached when the button added for 515 is confirmed; it exits the application.
            case 2004: {
                MainGame.getInstance();
                MainGame.exitApp();
                break;
            }
        }
    }

    public final void showPrompt() {
        this.pendingShow = true;
        // Slides to y = screenHeight + 20 and keeps the current x.
        this.startSlide(3, this.x, Game2.getInstance().screenHeight + 20);
        Controller.getInstance().onMenuSelected();
    }
}
