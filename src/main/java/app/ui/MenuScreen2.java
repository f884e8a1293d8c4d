/*
 * A sliding menu panel built from a ChoiceList of labels and ids. The constructor sizes the panel
 * from the screen height and label count, starts a slide-in to the right edge, and creates a
 * Slider that scrolls the rows. drawSelf paints the frame, footer and labels, and can place the
 * shared tooltip next to two ids during particular battle phases. A tap on a row or outside the
 * panel calls leave(); update() waits for the slide-out to end, closes the screen, and then passes
 * the stored row to runAction. runAction turns the row's id into a dialog, a confirmation button,
 * a packet or a new screen.
 */
package app.ui;

import java.util.Vector;

public final class MenuScreen2 extends Screen2 {
   private boolean leaving;
   private Slider itemList;
   private ChoiceList menuData;
   private int offset;
   private String subtitle;
   private CachedImage icon;
   // Selected menu item index (used when the slide-out animation finishes, to
   // know which action to run next).
   private int pendingIndex = -1;

   /**
    * Events and state changes sent to this screen are ignored.
    */
   @Override
   public final void fireEventFrom(int code, Object payload, GameEntity callback) {
   }

   @Override
   public final void changeState(int code) {
   }

   public MenuScreen2(Stage2 stage, ChoiceList menuData) {
      this.sceneManager = stage;
      this.menuData = menuData;
      this.offset = 0;
      short panelWidth = 170;
      // The panel height is the screen height minus 120, with a floor of 147. When the floor
      // applies, the panel also starts higher, at 30 instead of 55. For example, a screen 240 high
      // gives 120, which is raised to 147 with top 30. A screen 320 high gives 200 with top 55.
      int panelHeight = Game2.getInstance().screenHeight - 120;
      byte top = 55;
      if (panelHeight < 147) {
         panelHeight = 147;
         top = 30;
      }

      this.setSize(panelWidth, panelHeight);
      // The slide target x is screenWidth minus the panel width, so the panel ends flush with the
      // right edge of the screen.
      this.startSlideTo(2, Game2.getInstance().screenWidth - this.width, top, 20);
      int visibleRows;
      // At most 10 rows are shown at once; longer menus scroll inside the Slider.
      if ((visibleRows = menuData.labels.length) > 10) {
         visibleRows = 10;
      }

      // This is how many 32-pixel rows fit in the current height; a height of 200 gives 6.
      int fittingRows = this.height / 32;
      // Short menus shrink the panel to rows*32 plus 20 of padding. With 3 labels and height 200,
      // fittingRows is 6 and 200 > 116, so the height becomes 116.
      if (visibleRows < fittingRows && this.height > (visibleRows << 5) + 20) {
         this.height = (short)((visibleRows << 5) + 20);
         this.setSize(this.width, this.height);
      }

      // The list is 130 wide at x = width/2 - 68 and y = 10. Its viewport is fittingRows*32,
      // measured before any shrink, with a row step of 32 and visibleRows rows.
      this.itemList = new Slider((byte)1, this.width / 2 - 68, 10, 130, fittingRows << 5, 32, visibleRows);
      this.mode = 2;
      // The footer's second line appends this language description to its label.
      this.subtitle = MathUtil.describe(Game2.getInstance().language);
   }

   @Override
   public final void drawSelf(Graphics canvas) {
      SpriteCache.drawClient(canvas, 374, 0, 50, 3, 33);
      SpriteCache.drawClient(canvas, 374, 0, this.width - 50, 3, 33);
      this.drawIconTile(canvas, -3, 0, this.width, this.height, -28, 371, 372, 373, 3, 3, 90);
      this.drawIconTile(canvas, 27, this.height + 5, this.width - 30, 53, -28, 371, 372, 373, 3, 3, 90);

      int i;
      // Border pieces are placed every 20 pixels down both sides, starting at 20. The next loop
      // does the same along the bottom edge.
      for(i = 1; i < this.height / 20; ++i) {
         SpriteCache.drawClient(canvas, 375, 0, 3, i * 20, 3);
         SpriteCache.drawClient(canvas, 375, 0, this.width - 8, i * 20, 3);
      }

      for(i = 1; i < this.width / 20; ++i) {
         SpriteCache.drawClient(canvas, 375, 0, i * 20, this.height - 3, 3);
      }

      // Three pieces spaced 10 pixels apart trim both sides of the footer box below the panel.
      for(i = 1; i < 4; ++i) {
         SpriteCache.drawClient(canvas, 375, 0, 33, this.height + 13 + i * 10, 3);
         SpriteCache.drawClient(canvas, 375, 0, this.width - 7, this.height + 13 + i * 10, 3);
      }

      canvas.drawImage(this.icon, 45, this.height + 15);
      TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.footerTitle, 85, this.height + 22, 0, -2560, -10275328);
      TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.footerLabel + this.subtitle, 85, this.height + 37, 0, -2560, -10275328);
      this.drawSprite(canvas, this.itemList);
      // canvas.offsetY is read after drawSprite and added to each row's y, so the tooltip position
      // includes the list's current offset.
      int originY = canvas.offsetY;

      for(i = 0; i < this.menuData.labels.length; ++i) {
         SpriteCache.drawClient(canvas, 376, 0, 22, i * this.itemList.step + 7, 24);
         // This tests the Slider's own pendingIndex, not this screen's field. The highlighted
         // row's label is drawn one pixel right and one pixel down of the normal position.
         if (i == this.itemList.pendingIndex) {
            canvas.save();
            SpriteCache.drawClient(canvas, 306, 0, 22, i * this.itemList.step, 20);
            canvas.restore();
            TextRenderer.drawText(TextRenderer.styleTwo, canvas, this.menuData.labels[i], this.width / 2 - 10 + 1, this.itemList.step / 2 + i * this.itemList.step - 3 + 1, 2, -6488, -10275328);
         } else {
            SpriteCache.drawClient(canvas, 306, 0, 22, i * this.itemList.step, 20);
            TextRenderer.drawText(TextRenderer.styleTwo, canvas, this.menuData.labels[i], this.width / 2 - 10, this.itemList.step / 2 + i * this.itemList.step - 3, 2, -6488, -10275328);
         }

         // Point the tooltip at this item when the current battle action expects it.
         if (this.menuData.ids[i] == 12 && BattleScreen.getInstance().actionType == 0 && BattleScreen.getInstance().actionPhase == 1 && !this.isMoving()) {
            int tipX = this.width / 2 + 20;
            int tipY = originY + this.itemList.step / 2 + i * this.itemList.step;
            Game2.getInstance().tooltip.setPosition(tipX, tipY + 1);
            Game2.getInstance().tooltip.visible = true;
         } else if (this.menuData.ids[i] == 10 && BattleScreen.getInstance().actionType == 14 && BattleScreen.getInstance().actionPhase == 0 && !this.isMoving()) {
            int tipX = this.width / 2 + 20;
            int tipY = originY + this.itemList.step / 2 + i * this.itemList.step;
            Game2.getInstance().tooltip.setPosition(tipX, tipY + 1);
            Game2.getInstance().tooltip.visible = true;
         }
      }

      this.drawEntity(canvas);
      this.itemList.paintWithFrame(canvas, this);
   }

   @Override
   public final void update() {
      // While leaving stays true and motion stays null, this branch runs on every frame. Resetting
      // pendingIndex to -1 after runAction makes sure the chosen action runs only once.
      if (this.leaving && this.motion == null) {
         this.close();
         if (this.pendingIndex >= 0) {
            this.runAction(this.pendingIndex);
            this.pendingIndex = -1;
         }
      }

      // The list scroll advances by one step on every frame, whether or not the menu is leaving.
      this.itemList.scrollStep();
   }

   @Override
   public final Vector getShapes() {
      Vector widgets;
      (widgets = new Vector()).add(this.itemList.newHandle(1100, this));
      widgets.add(new UiEvent(1101, 0, 0, this.width, this.height, (String)null, this));
      widgets.add(new UiEvent(1101, 30, this.height + 5, this.width, this.height + 5 + 53, (String)null, this));
      widgets.add(new UiEvent(1102, -Game2.getInstance().screenWidth << 1, -Game2.getInstance().screenHeight << 1, Game2.getInstance().screenWidth << 1, Game2.getInstance().screenHeight << 1, (String)null, this));
      return widgets;
   }

   @Override
   public final void onExit() {
      super.onExit();
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      super.applyShape(event, x, y);
      // Taps are ignored while a slide is still in progress, so a selection cannot start during
      // the slide-in or the slide-out.
      if (this.motion == null) {
         switch(event.id) {
         case 1100:
            // Pick the item - remember which one and slide the menu out; it is run
            // once the slide-out finishes (see update()).
            this.pendingIndex = this.itemList.hoverIndex;
            this.leave();
            return;
         case 1102:
            this.leave();
            return;
         case 1103:
            // Instead of animating, the panel jumps off-screen to the left and a Board is pushed
            // at once. pendingIndex is left unchanged, so update() normally closes the menu with
            // no action.
            this.leaving = true;
            this.set(-this.width, 0);
            BattleScreen.getInstance().push(new Board(BattleScreen.getInstance(), Player.getInstance(), BattleScreen.getInstance().entries));
            Controller.getInstance().onMenuSelected();
            return;
         case 2001:
            ArchiveLoader.setActive(true);
            return;
         case 2002:
            MainGame.getInstance();
            MainGame.exitApp();
            return;
         case 2003:
            // The game restarts and a new main menu becomes the current screen. Execution then
            // falls into the empty default case.
            MainGame.getInstance().restartGame();
            Stage2 mainMenu;
            (mainMenu = MainMenuScreen.create()).startRandomSlide();
            Game2.getInstance().currentScreen = mainMenu;
         default:
         }
      }
   }

   private void leave() {
      this.leaving = true;
      // The x position is kept and the target y is -height-60, which places the panel fully above
      // the screen.
      this.startSlide(2, this.x, -this.height - 60);
      Controller.getInstance().onMenuSelected();
   }

   /**
    * runAction returns true when the id is recognised and false for an unknown id or for any
    * exception thrown along the way. Ids 1, 5 and 6 do not act directly; they add confirmation
    * buttons with codes 2001, 2003 and 2002, which applyShape handles.
    */
   private boolean runAction(int index) {
      try {
         switch(this.menuData.ids[index]) {
         case 0:
            this.sceneManager.push(new SelectorDialog(this.sceneManager));
            return true;
         case 1:
            this.sceneManager.addButton(CharacterNames.confirmDeleteData, 2001, this);
            return true;
         case 2:
            this.sceneManager.push(new SelectorDialog(this.sceneManager));
            return true;
         case 3:
            try {
               // If sending the packet fails, the error is logged and the method still returns
               // true.
               Packet.createTypeC((byte)-121).flushIfConnected();
               return true;
            } catch (Exception ex) {
               MathUtil.logError(ex);
               return true;
            }
         case 4:
            try {
               Packet.createTypeC((byte)-71).flushIfConnected();
               return true;
            } catch (Exception ex) {
               MathUtil.logError(ex);
               return true;
            }
         case 5:
            this.sceneManager.addButton(CharacterNames.confirmRestart, 2003, this);
            return true;
         case 6:
            this.sceneManager.addButton(CharacterNames.confirmExit, 2002, this);
            return true;
         case 7:
            BattleScreen.getInstance();
            BattleScreen.sendSelect(72);
            return true;
         case 8:
            this.sceneManager.push(new SocialScreen(BattleScreen.getInstance()));
            return true;
         case 9:
            this.sceneManager.push(new FriendsScreen(BattleScreen.getInstance()));
            return true;
         case 10:
            BattleScreen.getInstance();
            BattleScreen.sendSelect(54);
            return true;
         case 11:
            this.sceneManager.push(new NameInputScreen(this.sceneManager));
            return true;
         case 12:
            Achievements achievements;
            (achievements = Achievements.getInstance()).reset();
            achievements.scrollIndex = 0;
            achievements.enter(achievements.width, achievements.height);
            this.sceneManager.push(achievements);
            BattleScreen.getInstance().activeStack.clear();
            return true;
         case 13:
            // A please-wait text item is created with no items, and the loading screen is made
            // visible with spareCounter set to 50.
            this.sceneManager.createTextItem(CharacterNames.pleaseWait).items.clear();
            LoadingScreen.visible = true;
            MainGame.getInstance().spareCounter = 50;
            return true;
         case 14:
            this.sceneManager.push(new PasswordChangeScreen(this.sceneManager));
            return true;
         default:
            return false;
         }
      } catch (Exception ex) {
         return false;
      }
   }
}
