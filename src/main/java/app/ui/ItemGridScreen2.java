/*
 * Shows BattleScreen's current item messages as a tabbed, scrollable grid whose tabs and per-tab
 * type codes are chosen from the category passed in. The constructor picks tab names and codes,
 * builds the selected page with buildPage and calls refreshTab. refreshTab copies the tab's code
 * into category and, for a tab with no items yet, sets its pageLoaded flag and sends a request
 * through BattleScreen. While that flag is set, drawing, updating and touch regions skip the grid.
 * getShapes places each item's marker and icon regions on every pass, and applyShape maps their
 * ids back to item indexes to open a SellDialog or call addSlot.
 */
package app.ui;

import java.util.Vector;

/**
 * Tabbed grid of items taken from BattleScreen's messages. Clicking an item opens a SellDialog, and
 * tapping its icon builds a selected2.
 */
public final class ItemGridScreen2 extends InventoryPanel {
   /**
    * Tab strip built on a ChoiceList with id 1001; its selected index picks the slot used in every
    * per-tab array below.
    */
   private Panel2 pager;
   /**
    * Items of each tab, taken in order from BattleScreen's messages; a slot stays null until
    * buildPage fills it, and refreshTab and buildPage both test that null.
    */
   private Item3[][] items4;
   private GridSlider[] scrollPanes;
   /**
    * Per-tab markers, one per item, moved onto their labels in getShapes and used as the sources
    * of the 2000-based regions.
    */
   private Slider[][] itemButtons;
   /**
    * Per-tab icon buttons, one per item, each holding its item's icon and placed relative to its
    * cell.
    */
   private Button[][] itemLabels;
   /**
    * Cell size in pixels; in touch mode buildPage widens the cell threefold and sets the height to
    * 40, and drawSelf lays out cells with these same fields.
    */
   private int cellWidth = 102;
   private int cellHeight = 50;
   /**
    * Item whose icon region (id 3000 + index) was last tapped, or -1; drawItem highlights it.
    */
   private int selectedIndex = -1;
   /**
    * Item whose marker region (id 2000 + index) last opened a SellDialog, or -1.
    */
   private int clickedIndex = -1;
   private String[] tabNames;
   /**
    * Type code of the selected tab; refreshTab replaces the value passed to the constructor with
    * the selected tab's entry in typeCodes.
    */
   public byte category;
   private byte[] typeCodes;
   /**
    * Per tab, true from the moment refreshTab sends a request for a tab with no items until
    * buildPage is called for it; while true the grid is not drawn, updated or given regions.
    */
   private boolean[] pageLoaded;

   public ItemGridScreen2(BattleScreen sceneManager, byte category, String title, int tabIndex) {
      super(sceneManager, new String[]{title});
      this.slideIn(323);
      this.category = category;
      // Example: category 3 gives the textListSZ tabs with codes 2 and 3, so the first tab makes
      // category 2 and the second makes it 3.
      switch(category) {
      case 0:
      case 1:
         this.tabNames = CharacterNames.textListSZ;
         this.typeCodes = new byte[]{0, 1};
         break;
      case 2:
      case 3:
         this.tabNames = CharacterNames.textListSZ;
         this.typeCodes = new byte[]{2, 3};
         break;
      case 4:
      case 5:
         this.tabNames = CharacterNames.textListSZ;
         this.typeCodes = new byte[]{4, 5};
         break;
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
         this.tabNames = CharacterNames.textListSY;
         // All these tabs share one code; refreshTab tells them apart by sending the tab number
         // along with it.
         this.typeCodes = new byte[]{category, category, category, category, category};
         break;
      case 18:
         this.tabNames = new String[]{CharacterNames.textPf};
         this.typeCodes = new byte[]{category};
         break;
      case 19:
      case 30:
      case 35:
      case 37:
      case 38:
         this.tabNames = CharacterNames.textListSX;
         // The codes are fixed, so the passed category only picks this set; opening with 19 on tab
         // 0 ends with category 37 once refreshTab runs.
         this.typeCodes = new byte[]{37, 38, 19, 30, 35};
         break;
      case 20:
      case 8:
         // A negative tabIndex selects the textListTP tab set and starts on its first tab; any
         // other value uses textListSY at that tab.
         if (tabIndex < 0) {
            this.tabNames = CharacterNames.textListTP;
            tabIndex = 0;
         } else {
            this.tabNames = CharacterNames.textListSY;
         }

         this.typeCodes = new byte[]{category, category, category, category, category};
         break;
      case 32:
         this.tabNames = new String[]{CharacterNames.textPh};
         this.typeCodes = new byte[]{category};
         break;
      case 33:
         this.tabNames = new String[]{CharacterNames.textPi};
         this.typeCodes = new byte[]{category};
         break;
      case 34:
         this.tabNames = new String[]{CharacterNames.costume};
         this.typeCodes = new byte[]{category};
         break;
      case 36:
         this.tabNames = new String[]{CharacterNames.textPg};
         this.typeCodes = new byte[]{category};
         break;
      }

      this.sceneManager = sceneManager;
      this.paused2 = false;
      this.pager = new Panel2(new ChoiceList(1001, this.tabNames), this);
      // The per-tab arrays are sized by the tab count, and refreshTab reads typeCodes at the
      // selected tab, so every tab index the pager can select needs an entry there.
      this.pageLoaded = new boolean[this.tabNames.length];
      this.items4 = new Item3[this.tabNames.length][];
      this.itemLabels = new Button[this.tabNames.length][];
      this.itemButtons = new Slider[this.tabNames.length][];
      this.scrollPanes = new GridSlider[this.tabNames.length];
      this.pager.selectTab(tabIndex);
      // Builds the selected tab from the messages present now, so the refreshTab that follows
      // finds that tab filled and sends no request.
      this.buildPage(this.pager.getSelectedIndex());
      this.refreshTab();
   }

   /**
    * Builds a page from BattleScreen's current messages and does nothing once the selected tab has
    * items. The guard checks the selected tab, so page must be that tab.
    */
   public final void buildPage(int page) {
      if (this.items4[this.pager.getSelectedIndex()] == null) {
         // Clearing the flag lets drawSelf, update and getShapes use this page again.
         this.pageLoaded[page] = false;
         // The page length is the message count at the time of the call.
         this.items4[page] = new Item3[BattleScreen.getInstance().messages.size()];
         if (!Game2.isTouchMode()) {
            // Non-touch layout is a pane three cells wide and three tall at 102 by 50 pixels,
            // given ceilDiv(n, 3) rows of 3; for 7 items that is 3 rows, the last holding one
            // item.
            this.scrollPanes[page] = new GridSlider((byte)1, 10, this.getLayoutType() + 15 + 22, this.cellWidth * 3, this.cellHeight * 3, this.cellHeight, MathUtil.ceilDiv(this.items4[page].length, 3), 3);
            this.itemLabels[page] = new Button[this.items4[page].length];
            this.itemButtons[page] = new Slider[this.items4[page].length];

            int index = 0;

            for(int row = 0; row < this.scrollPanes[page].stepCount; ++row) {
               int cellY = row * this.cellHeight;

               for(int column = 0; column < this.scrollPanes[page].cellCount; ++column) {
                  int cellX = column * this.cellWidth;
                  // Messages are cast to Item3, so the vector must hold only items while a page is
                  // built.
                  this.items4[page][index] = (Item3)BattleScreen.getInstance().messages.elementAt(index);
                  // The icon button sits 40 pixels right of and 14 pixels below its cell's corner
                  // and fires id 1000.
                  this.itemLabels[page][index] = new Button(cellX + 40, cellY + 14, "", this, 1000, this.items4[page][index].getIcon());
                  this.itemButtons[page][index] = new Marker(0, 0, this.itemLabels[page][index].width, this.itemLabels[page][index].height, this.itemLabels[page][index].height, this.scrollPanes[page]);
                  ++index;
                  // Stops once every item is placed, so a short last row does not read past the
                  // end of the messages.
                  if (index >= this.itemLabels[page].length) {
                     break;
                  }
               }

               if (index >= this.itemLabels[page].length) {
                  return;
               }
            }
            return;
         }

         // touch mode shows one wide cell per row
         this.cellWidth *= 3;
         this.cellHeight = 40;
         // The pane is one column wide and four 40-pixel rows tall, with one row per item.
         this.scrollPanes[page] = new GridSlider((byte)1, 10, this.getLayoutType() + 15 + 7, this.cellWidth, this.cellHeight << 2, this.cellHeight, this.items4[page].length, 1);
         this.itemLabels[page] = new Button[this.items4[page].length];
         this.itemButtons[page] = new Slider[this.items4[page].length];

         int index = 0;

         for(int row = 0; row < this.scrollPanes[page].stepCount; ++row) {
            int cellY = row * this.cellHeight;

            for(int column = 0; column < this.scrollPanes[page].cellCount; ++column) {
               int cellX = column * this.cellWidth;
               this.items4[page][index] = (Item3)BattleScreen.getInstance().messages.elementAt(index);
               // The icon button sits 60 pixels left of the wide cell's right edge.
               this.itemLabels[page][index] = new Button(cellX + this.cellWidth - 60, cellY + 8, "", this, 1000, this.items4[page][index].getIcon());
               this.itemButtons[page][index] = new Marker(0, 5, this.itemLabels[page][row].width, this.itemLabels[page][row].height, this.itemLabels[page][row].height, this.scrollPanes[page]);
               ++index;
               if (index >= this.itemLabels[page].length) {
                  break;
               }
            }

            if (index >= this.itemLabels[page].length) {
               return;
            }
         }
      }

   }

   @Override
   public final void onTabSelected(int tab) {
      super.onTabSelected(tab);
      // pager is null until the constructor assigns it, so earlier calls only reach the
      // superclass; the tab is reselected and refreshed only in list state 0.
      if (this.pager != null && BaseListScreen.state == 0) {
         this.pager.selectTab(this.pager.getSelectedIndex());
         this.refreshTab();
      }

   }

   private void refreshTab() {
      // A tab switch drops any icon selection and clicked item, because those indexes belong to
      // the previous tab's items.
      this.clickedIndex = -1;
      this.selectedIndex = -1;
      this.category = this.typeCodes[this.pager.getSelectedIndex()];
      if (this.items4[this.pager.getSelectedIndex()] == null) {
         // page not built yet: request its items
         this.pageLoaded[this.pager.getSelectedIndex()] = true;
         // Codes whose tabs share one value send that code with a one-based tab number, e.g. code
         // 9 on the third tab sends 9 and 3; every other code is sent alone.
         switch(this.category) {
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
            BattleScreen.getInstance();
            BattleScreen.sendTwoValues(this.category, this.pager.getSelectedIndex() + 1);
            break;
         default:
            BattleScreen.getInstance();
            BattleScreen.sendSelect(this.category);
         }

      }
   }

   @Override
   public final void changeState(int key) {
   }

   @Override
   public final void drawSelf(Graphics g) {
      super.drawSelf(g);
      if (BaseListScreen.state == 0) {
         if (!Game2.isTouchMode()) {
            this.pager.draw(g);
         }

         // A tab still waiting for its items draws nothing past the frame and pager.
         if (this.pageLoaded[this.pager.getSelectedIndex()]) {
            return;
         }

         // A built tab with no items shows the textQG message, centred, in place of a grid.
         if (this.items4[this.pager.getSelectedIndex()].length == 0) {
            TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.textQG, this.width / 2, this.height / 2 + 10, 2, -2560, 2, 1);
            return;
         }

         if (this.category == 38) {
            TextRenderer.drawText(g, CharacterNames.textSc, 4 + (this.width - 8) / 2, this.height - 16, 2, -2560);
         }

         this.drawSprite(g, this.scrollPanes[this.pager.getSelectedIndex()]);
         int index = 0;

         // index counts every cell, drawn or not, so it stays at row * cellCount + column and
         // matches the items4 and itemLabels slots and the region ids.
         for(int row = 0; row < this.scrollPanes[this.pager.getSelectedIndex()].stepCount; ++row) {
            int cellY = row * this.cellHeight;

            for(int column = 0; column < this.scrollPanes[this.pager.getSelectedIndex()].cellCount; ++column) {
               int cellX = column * this.cellWidth;
               // Rows scrolled out of view draw nothing but still advance index.
               if (this.scrollPanes[this.pager.getSelectedIndex()].isIndexVisible(row)) {
                  g.setTint(-2965602);
                  this.drawFrame(g, cellX, cellY, this.cellWidth - 2, this.cellHeight - 2, 61, 55, 56);
                  g.restore();
                  this.drawItem(g, cellX + 5, cellY + 5, this.items4[this.pager.getSelectedIndex()][index], this.selectedIndex == index);
                  // The offsets are saved so the label can be drawn at its own position with
                  // drawAt and the origin restored afterwards.
                  int savedX = g.offsetX;
                  int savedY = g.offsetY;
                  if (Game2.isTouchMode()) {
                     // Touch mode puts the name, cut to 28, and the count to the right of the icon
                     // at x + 40.
                     TextRenderer.drawText(TextRenderer.styleTwo, g, MathUtil.truncate(this.items4[this.pager.getSelectedIndex()][index].getTemplate().label, 28), cellX + 40, cellY + 11, 0, -6488, -10275328);
                     TextRenderer.drawText(TextRenderer.styleTwo, g, CharacterNames.countLabel + " " + MathUtil.formatNumber(this.items4[this.pager.getSelectedIndex()][index].getQuantity()), cellX + 40, cellY + 23, 0, -1, -11184811);
                     this.drawAt(g, savedX + this.itemLabels[this.pager.getSelectedIndex()][index].x, savedY + this.itemLabels[this.pager.getSelectedIndex()][index].y);
                  } else {
                     TextRenderer.drawText(TextRenderer.styleTwo, g, MathUtil.truncate(this.items4[this.pager.getSelectedIndex()][index].getTemplate().label, 28), cellX + 5, cellY + 39, 0, -6488, -10275328);
                     this.drawAt(g, savedX + this.itemLabels[this.pager.getSelectedIndex()][index].x, savedY + this.itemLabels[this.pager.getSelectedIndex()][index].y);
                     // Drawn after drawAt has moved the origin to the label, so (0, -6) puts the
                     // count just above the icon button.
                     TextRenderer.drawText(TextRenderer.styleTwo, g, CharacterNames.countLabel + " " + MathUtil.formatNumber(this.items4[this.pager.getSelectedIndex()][index].getQuantity()), 0, -6, 0, -1, -11184811);
                  }

                  this.itemLabels[this.pager.getSelectedIndex()][index].drawSelf(g);
                  this.drawAt(g, savedX, savedY);
               }

               ++index;
               if (index >= this.itemLabels[this.pager.getSelectedIndex()].length) {
                  break;
               }
            }

            if (index >= this.itemLabels[this.pager.getSelectedIndex()].length) {
               break;
            }
         }

         this.drawEntity(g);
         this.scrollPanes[this.pager.getSelectedIndex()].paintWithFrame(g, this);
      }

   }

   @Override
   public final void update() {
      if (!Game2.isTouchMode()) {
         super.update();
      }

      if (BaseListScreen.state == 0) {
         this.pager.tick();
         // A tab still waiting for its items is neither scrolled nor updated.
         if (this.pageLoaded[this.pager.getSelectedIndex()]) {
            return;
         }

         this.scrollPanes[this.pager.getSelectedIndex()].scrollStep();

         // A label is highlighted only while its marker has a pending index.
         for(int index = 0; index < this.itemLabels[this.pager.getSelectedIndex()].length; ++index) {
            this.itemLabels[this.pager.getSelectedIndex()][index].update();
            this.itemButtons[this.pager.getSelectedIndex()][index].scrollStep();
            if (this.itemButtons[this.pager.getSelectedIndex()][index].pendingIndex != -1) {
               this.itemLabels[this.pager.getSelectedIndex()][index].highlighted = true;
            } else {
               this.itemLabels[this.pager.getSelectedIndex()][index].highlighted = false;
            }
         }

         // Action type 3 on categories 4 and 5 places the shared selected2: phase 0 near the top
         // left, phase 1 near the top right.
         if (BattleScreen.getInstance().actionType == 3 && (this.category == 4 || this.category == 5)) {
            if (BattleScreen.getInstance().actionPhase == 0) {
               int tooltipX = this.x + 80;
               Game2.getInstance().tooltip.setPosition(tooltipX, this.y + 80);
               Game2.getInstance().tooltip.visible = true;
               return;
            }

            if (BattleScreen.getInstance().actionPhase == 1) {
               Game2.getInstance().tooltip.setPosition(this.x + this.width - 10, this.y + 10);
               Game2.getInstance().tooltip.visible = true;
            }
         }
      }
   }

   @Override
   public final Vector getShapes() {
      Vector regions = super.getShapes();
      if (BaseListScreen.state == 0) {
         // While the tab waits for its items, only the pager region is added to the superclass
         // regions, so tabs can still be switched.
         if (this.pageLoaded[this.pager.getSelectedIndex()]) {
            regions.addElement(this.pager.getClickEvent());
            return regions;
         }

         for(int index = 0; index < this.itemLabels[this.pager.getSelectedIndex()].length; ++index) {
            int labelX = this.scrollPanes[this.pager.getSelectedIndex()].x + this.itemLabels[this.pager.getSelectedIndex()][index].x;
            // On-screen label position is the pane origin plus the label offset, minus the scroll
            // position; e.g. pane y 40, label y 64 and scroll 50 give 54.
            int labelY = this.scrollPanes[this.pager.getSelectedIndex()].y + this.itemLabels[this.pager.getSelectedIndex()][index].y - this.scrollPanes[this.pager.getSelectedIndex()].position;
            // only labels lying wholly inside the scroll pane get touch regions
            if (MathUtil.inRect(this.scrollPanes[this.pager.getSelectedIndex()].x, this.scrollPanes[this.pager.getSelectedIndex()].y, this.scrollPanes[this.pager.getSelectedIndex()].x + this.scrollPanes[this.pager.getSelectedIndex()].width, this.scrollPanes[this.pager.getSelectedIndex()].y + this.scrollPanes[this.pager.getSelectedIndex()].height, labelX, labelY) && MathUtil.inRect(this.scrollPanes[this.pager.getSelectedIndex()].x, this.scrollPanes[this.pager.getSelectedIndex()].y, this.scrollPanes[this.pager.getSelectedIndex()].x + this.scrollPanes[this.pager.getSelectedIndex()].width, this.scrollPanes[this.pager.getSelectedIndex()].y + this.scrollPanes[this.pager.getSelectedIndex()].height, labelX + this.itemLabels[this.pager.getSelectedIndex()][index].width, labelY + this.itemLabels[this.pager.getSelectedIndex()][index].height)) {
               // The marker is moved onto its label and takes its size (an icon label grows when its
               // icon arrives) so that its 2000-based region matches what is drawn. The coordinates
               // are cut to short.
               this.itemButtons[this.pager.getSelectedIndex()][index].x = (short)labelX;
               this.itemButtons[this.pager.getSelectedIndex()][index].y = (short)labelY;
               this.itemButtons[this.pager.getSelectedIndex()][index].setSize(this.itemLabels[this.pager.getSelectedIndex()][index].width, this.itemLabels[this.pager.getSelectedIndex()][index].height);
               regions.addElement(new UiEvent(index + 2000, this.itemButtons[this.pager.getSelectedIndex()][index].x, this.itemButtons[this.pager.getSelectedIndex()][index].y, this.itemButtons[this.pager.getSelectedIndex()][index].x + this.itemButtons[this.pager.getSelectedIndex()][index].width, this.itemButtons[this.pager.getSelectedIndex()][index].y + this.itemButtons[this.pager.getSelectedIndex()][index].height, this.itemButtons[this.pager.getSelectedIndex()][index], this));
               // The 28-pixel icon square sits 35 pixels left of a fixed x near the pane's left
               // edge in touch mode, or 35 left of and 9 above the label otherwise.
               if (Game2.isTouchMode()) {
                  int iconX = this.scrollPanes[this.pager.getSelectedIndex()].x + 40;
                  regions.addElement(new UiEvent(index + 3000, iconX - 35, labelY - 3, iconX - 35 + 28, labelY - 3 + 28, this.scrollPanes[this.pager.getSelectedIndex()], this));
               } else {
                  regions.addElement(new UiEvent(index + 3000, labelX - 35, labelY - 9, labelX - 35 + 28, labelY - 9 + 28, this.scrollPanes[this.pager.getSelectedIndex()], this));
               }
            }
         }

         if (!Game2.isTouchMode()) {
            regions.addElement(this.pager.getClickEvent());
         }

         // Region 1002 covers the whole pane.
         regions.addElement(new UiEvent(1002, this.scrollPanes[this.pager.getSelectedIndex()].x, this.scrollPanes[this.pager.getSelectedIndex()].y, this.scrollPanes[this.pager.getSelectedIndex()].x + this.scrollPanes[this.pager.getSelectedIndex()].width, this.scrollPanes[this.pager.getSelectedIndex()].y + this.scrollPanes[this.pager.getSelectedIndex()].height, this.scrollPanes[this.pager.getSelectedIndex()], this));
         return regions;
      }

      return regions;
   }

   @Override
   public final void applyShape(UiEvent event, int pointerX, int pointerY) {
      try {
         super.applyShape(event, pointerX, pointerY);
         if (BaseListScreen.state == 0) {
            // Both indexes reset on every event, so a selected2 selection lasts only until the next
            // input.
            this.clickedIndex = -1;
            this.selectedIndex = -1;
            if (!this.pageLoaded[this.pager.getSelectedIndex()]) {
               // 3000-based ids are tested first because they also pass the 2000 check; e.g. id
               // 3004 selects item 4 and passes it to addSlot.
               if (event.id >= 3000) {
                  this.selectedIndex = event.id - 3000;
                  this.selected2 = addSlot(this, event, this.items4[this.pager.getSelectedIndex()][this.selectedIndex]);
               } else if (event.id >= 2000) {
                  this.clickedIndex = event.id - 2000;
                  // The SellDialog gets the item and the selected tab's category.
                  this.sceneManager.push(new SellDialog(this.sceneManager, this.items4[this.pager.getSelectedIndex()][this.clickedIndex], this.category));
               }
            }

            switch(event.id) {
            case 1001:
               // The tab changes only when the pager reports a hovered tab; refreshTab then
               // requests its items if it has none.
               if (event.source.hoverIndex >= 0) {
                  this.pager.selectTab(event.source.hoverIndex);
                  this.refreshTab();
               }
            }
         }

      } catch (Exception e) {
         // errors while handling input are ignored
      }
   }
}
