/*
 * Base for windowed scenes that sit on a ScreenManager layer named by mode. A short scene is
 * centred on the display. A tall one is sized by slideIn and, depending on setting byte 29, stays
 * centred (0) or slides in from the left (1) or right (2). layoutButtons adds ten menu buttons in
 * two rows of five, which applyShape turns into actions while selected. handleEvent passes
 * unhandled child events to the child's parent, so data-less button ids reach applyShape. close
 * removes a short scene's layer at once; a tall scene may slide out, and getShapes removes its
 * layer later.
 */
package app.ui;

import java.util.Vector;

public abstract class Screen2 extends Scene {
    /**
     * Set while a tall scene is closing; getShapes removes the layer when this is set and no
     * motion remains. enter, slideIn and resetState clear it.
     */
    public boolean transitioning;
    public Overlay overlay;
    public ScreenManager sceneManager;
    public boolean paused2;
    protected Button backButton;
    private Button[] menuButtons;
    /**
     * Static, so the row chosen on small displays is shared by every Screen2 and kept when another
     * one opens.
     */
    private static boolean flipped = false;
    /**
     * Lets applyShape ignore toggle presses less than 300 ms apart.
     */
    private long lastToggleTime;
    private Button leftToggle;
    private Button rightToggle;

    public Screen2() {
        // mode is the layer value passed to removeLayer; mode 2 also changes where the back button
        // goes.
        mode = 3;
    }

    public int getLayoutType() {
        return 29;
    }

    public final int getLayoutX() {
        if (this.paused2) {
        }

        // Returns height - 33, for example 207 for a 240-tall scene.
        return this.height - 33;
    }

    public final void enter(int width, int height) {
        this.transitioning = false;
        // Only a scene not yet tall, given a height under 240, keeps the given size; otherwise
        // slideIn takes over using the width.
        if (!this.tall && height < 240) {
            this.setSize(width, height);
            BaseListScreen menuScreen = null;
            if (this.sceneManager.current instanceof BaseListScreen) {
                menuScreen = (BaseListScreen)this.sceneManager.current;
            }

            if (menuScreen != null && menuScreen.shown) {
                // Centred over an open BaseListScreen and shifted 11 px down, otherwise centred on
                // the screen.
                this.set(menuScreen.x + menuScreen.width / 2 - this.width / 2, menuScreen.y + 11 + menuScreen.height / 2 - this.height / 2);
            } else {
                this.set(Game2.getInstance().screenWidth / 2 - this.width / 2, Game2.getInstance().screenHeight / 2 - this.height / 2);
            }
        } else {
            this.slideIn(width);
        }

        // The back button is built once and reused; removeBackButton nulls it so the next enter
        // builds it again.
        if (this.backButton == null) {
            this.backButton = this.createBackButton();
        }

        // Mode 2 and tall scenes place the button 17 px in from the right edge; otherwise it goes
        // 20 px in from the given width, at the top.
        if (this.mode == 2) {
            this.backButton.setRightOffset(52);
            this.backButton.setPosition(this.width - 17, 3);
        } else if (this.tall) {
            this.backButton.setRightOffset(52);
            this.backButton.setPosition(this.width - 17, 3);
        } else {
            this.backButton.setRightOffset(-26);
            this.backButton.setPosition(width - 20, 0);
        }

    }

    public final void slideIn(int h) {
        this.transitioning = false;
        boolean wasOpening = this.disabled;
        int full = Game2.getInstance().screenHeight;
        this.tall = true;
        // Displays at least 270 tall also mark the scene selected, which enables the menu cases in
        // applyShape, and widen it to at least 250.
        if (full >= 270) {
            boolean opening = this.disabled;
            if (GameConfig.getInstance().getSettingByte(29) == 0 && full > 240) {
                full = 240;
            }

            this.selected = true;
            if (h < 250) {
                h = 250;
            }
        }

        // Height is capped at 240 in every case: a 320-tall display with h 200 gives a 250 × 240
        // scene.
        if (full > 240) {
            boolean stillOpening = this.disabled;
            full = 240;
        }

        this.setSize(h, full);
        if (this.backButton == null) {
            this.backButton = this.createBackButton();
        }

        if (this.mode == 2) {
            this.backButton.setRightOffset(52);
            this.backButton.setPosition(h - 17, 3);
        } else if (this.tall) {
            boolean isOpening = this.disabled;
            this.backButton.setRightOffset(52);
            this.backButton.setPosition(h - 17, 3);
        } else {
            this.backButton.setRightOffset(-26);
            this.backButton.setPosition(h - 20, 0);
        }

        // Buttons are laid out after setSize because their positions come from width and height.
        this.layoutButtons();
        // Setting 0 centres the scene. Setting 1 starts at x = -h, just off the left edge, and
        // slides. Setting 2 starts at screenWidth - frameCount and slides toward screenWidth - h -
        // frameCount.
        if (GameConfig.getInstance().getSettingByte(29) == 0) {
            this.set(Game2.getInstance().screenWidth / 2 - this.width / 2, Game2.getInstance().screenHeight / 2 - this.height / 2);
        } else if (GameConfig.getInstance().getSettingByte(29) == 1) {
            this.set(-h, 0);
            this.startSlide(0, MainGame.getInstance().frameCount, this.y);
        } else if (GameConfig.getInstance().getSettingByte(29) == 2) {
            this.set(Game2.getInstance().screenWidth - MainGame.getInstance().frameCount, 0);
            this.startSlide(0, Game2.getInstance().screenWidth - h - MainGame.getInstance().frameCount, this.y);
        }

    }

    protected final void layoutButtons() {
        // Parallel arrays. tabIds and tabIds2 hold the event codes of the two rows that applyShape
        // switches on, and tabTexts and tabTexts2 supply the last addTextNode argument.
        int[] tabIds = new int[]{5657, 5658, 5659, 5660, 5656};
        int[] tabIds2 = new int[]{5651, 5652, 5653, 5654, 5655};
        int[] tabTexts = new int[]{674, 675, 676, 677, 673};
        int[] tabTexts2 = new int[]{687, 688, 689, 690, 680};
        // Buttons and toggles are created only on the first call; later calls just move them. The
        // toggles exist only if the display was under 300 tall at that time.
        if (this.menuButtons == null) {
            this.menuButtons = new Button[10];
            if (Game2.getInstance().screenHeight < 300) {
                this.rightToggle = this.addTextNode(0, 0, "", this, 9999, 287);
                this.leftToggle = this.addTextNode(0, 0, "", this, 9999, 287);
                this.leftToggle.angle = -360;
            }
        }

        int i;
        for(i = 0; i < 5; ++i) {
            if (this.menuButtons[i] == null) {
                this.menuButtons[i] = this.addTextNode(0, 0, CharacterNames.menuLabels[i], this, tabIds[i], tabTexts[i]);
                this.menuButtons[i + 5] = this.addTextNode(0, 0, CharacterNames.menuLabels[i + 5], this, tabIds2[i], tabTexts2[i]);
            }
        }

        // i is the column step, a sixth of the width: width 250 gives 41, with columns at x 28,
        // 69, 110, 151 and 192.
        i = this.width / 6;
        // yo spaces the rows into the gap below the scene: display 320 and scene 240 give 80 / 3 +
        // 2 = 28, so rows land at y 248 and 276.
        int yo = (Game2.getInstance().screenHeight - this.height) / 3 + 2;
        int j;
        if (Game2.getInstance().screenHeight >= 300) {
            for(j = 0; j < 5; ++j) {
                this.menuButtons[j].setPosition(i + j * i - 13, this.height - 20 + yo);
                this.menuButtons[j + 5].setPosition(i + j * i - 13, this.height - 20 + yo + yo);
            }
        } else {
            // small screens show one row at a time; the toggles switch between them
            yo = (Game2.getInstance().screenHeight - this.height) / 2 + 3;

            for(j = 0; j < 5; ++j) {
                // The row not shown is parked at (-100, -100), outside the scene.
                if (flipped) {
                    this.menuButtons[j + 5].setPosition(i + j * i + MathUtil.scale(this.width % i) - 13, this.height - 20 + yo);
                    this.menuButtons[j].setPosition(-100, -100);
                } else {
                    this.menuButtons[j + 5].setPosition(-100, -100);
                    this.menuButtons[j].setPosition(i + j * i + MathUtil.scale(this.width % i) - 13, this.height - 20 + yo);
                }
            }
        }

        // Buttons and toggles take focus only when the scene is selected and setting 29 is above
        // 0.
        boolean vis = !this.selected || GameConfig.getInstance().getSettingByte(29) <= 0;
        if (this.leftToggle != null) {
            // Each toggle follows the y of the visible row, read from button 0 or button 6, plus
            // scale(8).
            this.leftToggle.setPosition(11, !flipped ? this.menuButtons[0].y + MathUtil.scale(8) : this.menuButtons[6].y + MathUtil.scale(8));
            this.leftToggle.setFocusable(!vis);
        }

        if (this.rightToggle != null) {
            this.rightToggle.setPosition(this.width - 27, !flipped ? this.menuButtons[0].y + MathUtil.scale(8) : this.menuButtons[6].y + MathUtil.scale(8));
            this.rightToggle.setFocusable(!vis);
        }

        for(j = 0; j < this.menuButtons.length; ++j) {
            this.menuButtons[j].setFocusable(!vis);
        }

    }

    public final void removeBackButton() {
        this.removeChild(this.backButton);
        this.backButton = null;
    }

    private Button createBackButton() {
        // enter and slideIn reposition the button right after it is created.
        return this.mode == 2 ? this.addTextNode(this.width - 17, 3, "", this, -7, 52) : (this.tall ? this.addTextNode(this.width - 5, 5, "", this, -7, 49) : this.addTextNode(this.width - 5, 5, "", this, -7, -26));
    }

    public final Button addCenterLeftButton(String text, int id) {
        // The three bottom buttons sit 29 px above the bottom edge; at width 250 the centre, left
        // and right ones start at x 88, 60 and 130.
        return this.addTextNode(this.width / 2 - 37, this.height - 29, text, this, id, 7);
    }

    public final Button addLeftButton(String text, int id) {
        return this.addTextNode(this.width / 2 - 65, this.height - 29, text, this, id, -8);
    }

    public final Button addRightButton(String text, int id) {
        return this.addTextNode(this.width / 2 + 5, this.height - 29, text, this, id, -8);
    }

    public final ActionItem addLabel(int x, int y, int layoutType, String text, int id) {
        return this.addCharacterAt(x, y, layoutType, text, this, id);
    }

    public final CheckBox addText(int x, int y, String text, int id) {
        return this.addWidget(x, y, text, this, id);
    }

    /**
     * The plain untitled window most dialogs draw first; paused2 is the noIcon flag of drawPanel.
     */
    public final void drawBackground(Graphics g) {
        this.drawPanel(g, this.x, this.y, this.width, this.height, "", (byte) 2, this.paused2);
    }

    public void onHit() {
    }

    private void resetState() {
        // tall is cleared before close, so close takes the short-scene path and removes the layer
        // at once, with no slide-out.
        this.tall = false;
        this.transitioning = false;
        this.disabled = false;
        this.selected = false;
        this.close();
    }

    public void applyShape(UiEvent evt, int x, int y) {
        // Menu ids act only while selected, which slideIn sets on displays at least 270 tall. Each
        // case resets this scene first, so its layer is removed before the next screen is pushed
        // or selected.
        if (this.selected) {
            switch(evt.id) {
            case 5651:
                this.resetState();
                BattleScreen.getInstance();
                BattleScreen.sendSelect(86);
                Controller.getInstance().onMenuSelected();
                break;
            case 5652:
                this.resetState();
                BattleScreen.getInstance();
                BattleScreen.sendSelect(88);
                Controller.getInstance().onMenuSelected();
                break;
            case 5653:
                this.resetState();
                BattleScreen.getInstance().push(new RecipientPickerScreen(BattleScreen.getInstance()));
                Controller.getInstance().onMenuSelected();
                break;
            case 5654:
                this.resetState();
                BattleScreen.getInstance();
                BattleScreen.sendSelect(111);
                Controller.getInstance().onMenuSelected();
                break;
            case 5655:
                this.resetState();
                BattleScreen.getInstance().resetToLobby();
                Controller.getInstance().onMenuSelected();
                break;
            case 5656:
                this.resetState();
                BattleScreen.getInstance().openPanelForState();
                Controller.getInstance().onMenuSelected();
                break;
            case 5657:
                this.resetState();
                BattleScreen.getInstance().push(new ShopScreen(BattleScreen.getInstance()));
                Controller.getInstance().onMenuSelected();
                break;
            case 5658:
                this.resetState();
                BattleScreen.getInstance();
                BattleScreen.sendSelect(72);
                Controller.getInstance().onMenuSelected();
                break;
            case 5659:
                this.resetState();
                this.sceneManager.push(new FriendsScreen(BattleScreen.getInstance()));
                Controller.getInstance().onMenuSelected();
                break;
            case 5660:
                this.resetState();
                BattleScreen.getInstance();
                BattleScreen.sendSelect(54);
                Controller.getInstance().onMenuSelected();
                break;
            case 9999:
                // Presses within 300 ms of the last flip are ignored, but onMenuToggled is still
                // called.
                if (System.currentTimeMillis() - this.lastToggleTime >= 300L) {
                    this.lastToggleTime = System.currentTimeMillis();
                    flipped = !flipped;
                    this.layoutButtons();
                }

                Controller.getInstance().onMenuToggled();
            }
        }

        // -9996 is the area beside a sliding scene that getShapes adds. It closes the scene except
        // when, outside loading, actionType is 5 with a phase below 9. It also stays open for an
        // Achievements scene when actionType is 3 and the phase is 0.
        if (evt.id == -9996 && !this.transitioning) {
            if (!Game2.isLoading() && (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase < 9 || this instanceof Achievements && BattleScreen.getInstance().actionType == 3 && BattleScreen.getInstance().actionPhase == 0)) {
                return;
            }

            this.close();
        }

    }

    /**
     * For 4001-4004, data must be a ChoiceList; its text, the name the menu was opened on, is
     * routed on by command id.
     */
    public final void onCommand(int cmdId, Object data) {
        switch(cmdId) {
        case 4001:
            BattleScreen.getInstance();
            BattleScreen.sendChat(((ChoiceList)data).text);
            break;
        case 4002:
            BattleScreen.getInstance();
            BattleScreen.showMessage(((ChoiceList)data).text);
            break;
        case 4003:
            BattleScreen.getInstance();
            BattleScreen.openChannel(((ChoiceList)data).text, this);
            break;
        case 4004:
            BattleScreen.getInstance().startWhisperChat(((ChoiceList)data).text);
            break;
        case 4005:
            BattleScreen.getInstance();
        }

    }

    public Vector getShapes() {
        // close sets counter to 50; each call counts down, and reaching 0 removes the layer even
        // if the slide has not ended.
        if (this.counter > 0) {
            --this.counter;
            if (this.counter == 0) {
                this.transitioning = false;
                this.sceneManager.removeLayer(this.mode);
            }
        }

        Vector vec = new Vector();
        boolean wasOpening = this.disabled;
        if (!this.tall) {
            // The 28 px overlay across the top is created on first use and gets a -9999 shape,
            // except for short scenes in mode 2.
            if (this.overlay == null) {
                this.overlay = new Overlay(this.width, 28);
                this.overlay.parent = this;
            }

            if (this.mode != 2) {
                vec.addElement(new UiEvent(-9999, 0, 0, this.overlay.width, this.overlay.height, this.overlay, this));
                boolean isPaused = this.paused2;
            }
        } else {
            // Settings 1 and 2 instead cover the display beside the panel with a -9996 shape,
            // right of it for 1 and left of it for 2.
            if (GameConfig.getInstance().getSettingByte(29) == 1) {
                vec.addElement(new UiEvent(-9996, this.width, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight, null, this));
            } else if (GameConfig.getInstance().getSettingByte(29) == 2) {
                vec.addElement(new UiEvent(-9996, -Game2.getInstance().screenWidth, 0, 0, Game2.getInstance().screenHeight, null, this));
            } else {
                if (this.overlay == null) {
                    this.overlay = new Overlay(this.width, 28);
                    this.overlay.parent = this;
                }

                vec.addElement(new UiEvent(-9999, 0, 0, this.overlay.width, this.overlay.height, this.overlay, this));
            }

            // A closing tall scene is removed as soon as its motion has ended, without waiting for
            // the counter.
            if (this.transitioning && this.motion == null) {
                this.transitioning = false;
                this.sceneManager.removeLayer(this.mode);
            }
        }

        return vec;
    }

    public final void handleEvent(int event, Object data, GameEntity child) {
        // Events from children that are not ClippedWidgets are ignored.
        if (child instanceof ClippedWidget) {
            ClippedWidget w = (ClippedWidget)child;
            switch(event) {
            case -11:
                this.cycleFocus();
                break;
            case -10:
                MainGame.getInstance();
                MainGame.exitApp();
                break;
            // -9 closes this scene when the main menu is current; elsewhere it makes the main menu
            // current and starts its random slide.
            case -9:
                if (Game2.getInstance().currentScreen instanceof MainMenuScreen) {
                    this.close();
                } else {
                    Stage2 s;
                    (s = MainMenuScreen.getInstance()).startRandomSlide();
                    Game2.getInstance().currentScreen = s;
                }
                break;
            case -8:
            case -6:
            case -5:
            case -4:
            case -3:
            case -1:
                // These ids are passed to the ScreenManager unchanged.
                this.sceneManager.handleEvent(event, data, child);
                break;
            // -7 is the id createBackButton gives the back button.
            case -7:
                this.close();
                break;
            default:
                // Other ids go to the child's parent. With no data they go to applyShape as a
                // zero-size UiEvent carrying the child, which is how menu buttons reach it; with
                // data they go through fireEventFrom.
                if (data == null) {
                    w.parent.applyShape(new UiEvent(event, 0, 0, 0, 0, null, child), 0, 0);
                } else {
                    w.parent.fireEventFrom(event, data, child);
                }
            }

        }
    }

    public void fireEvent(int event, Object data) {
    }

    public void close() {
        // onExit runs first on both paths.
        this.onExit();
        if (!this.tall) {
            boolean isOpening = this.disabled;
            this.sceneManager.removeLayer(this.mode);
        } else {
            // Setting 1 slides out to x = -width and setting 2 to screenWidth; setting 0 starts no
            // slide, so getShapes removes the layer once no motion remains.
            if (GameConfig.getInstance().getSettingByte(29) == 1) {
                this.startSlide(0, -this.width, this.y);
            } else if (GameConfig.getInstance().getSettingByte(29) == 2) {
                this.startSlide(0, Game2.getInstance().screenWidth, this.y);
            }

            this.transitioning = true;
            if (this.motion != null) {
                this.motion.repeat = true;
            }

            // 50 getShapes calls act as the limit if the motion does not end first.
            this.counter = 50;
        }
    }

    /**
     * Skips any slide-out and removes the layer at once, even for a tall scene.
     */
    public final void closeImmediately() {
        this.onExit();
        this.sceneManager.removeLayer(this.mode);
    }

    public void onExit() {
    }
}
