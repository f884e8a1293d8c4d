/*
 * Draws and handles the player's equipment tabs on top of InventoryPanel, but only while
 * BaseListScreen.state is 1. The constructor builds the per-tab GridSliders, and drawSelf,
 * getShapes and applyShape all index grids by the selected tab. The cell-to-item mappings in
 * drawSelf and applyShape must stay in step. Tab 0 shows equipment and altSlotItems at indices 2,
 * 4, 6, 8 and 14 in two columns, and tab 1 shows equipment 0, 3, 7, 5 and 9 in one row. applyShape
 * records the clicked grid in selectedGrid, and getItemsFor reads it to choose which array an item
 * action works on.
 */
package app.ui;

import java.util.Vector;

/**
 * Inventory screen with tabs built from the item tab names. grids is indexed by tab, then by grid
 * within that tab. Only tabs 0 and 1 get grids, so every other entry stays null and callers check
 * for that. Everything tab-specific runs only while BaseListScreen.state is 1.
 */
public class ItemMenu extends InventoryPanel {

   /**
    * Pixel edge of one grid cell. The constructor's grid sizes and the tab 1 offset all scale from
    * it, so it has to hold its value before the constructor runs, which the field initializer
    * ensures.
    */
   private int cellSize = 32;
   private GridSlider[][] grids;
   protected Panel2 tabs;
   /**
    * Grid that last received a cell event: 0 or 1 for the tab 0 columns and 3 for the tab 1 row.
    * getItemsFor reads it to pick between equipment and altSlotItems.
    */
   private int selectedGrid;


   public ItemMenu(ScreenManager manager, String[] names) {
      super(manager, names);
      // The tab list carries event id 500, which applyShape handles to switch tabs.
      ChoiceList tabList;
      (tabList = new ChoiceList(500)).labels = CharacterNames.itemTabNames;
      this.tabs = new Panel2(tabList, this);
      // One row per item page name. Only rows 0 and 1 are filled below, so every later row stays
      // null and every loop over grids must skip nulls.
      this.grids = new GridSlider[CharacterNames.itemPageNames.length][];
      this.grids[0] = new GridSlider[2];
      // Tab 0 gets two grids of five cells each, at x 49 and x 221, sharing the same y offset
      // below the layout.
      this.grids[0][0] = new GridSlider((byte) 1, 49, this.getLayoutType() + 40, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
      this.grids[0][1] = new GridSlider((byte) 1, 221, this.getLayoutType() + 40, this.cellSize, this.cellSize * 5, this.cellSize, 5, 1);
      this.grids[1] = new GridSlider[1];
      // Tab 1 is a single five-cell row that starts four cells right of the tab 0 columns. With
      // cellSize 32 its x is getLayoutType() + 40 + 128.
      this.grids[1][0] = new GridSlider(70, this.getLayoutType() + 40 + (this.cellSize << 2), this.cellSize * 5, this.cellSize, this.cellSize, this.cellSize, 5);
      // In touch mode the second entry of the inherited enabled array is switched on.
      if(Game2.isTouchMode()) {
         this.enabled[1] = true;
      }

   }

   @Override
   public void update() {
      super.update();
   }

   @Override
   public void drawSelf(Graphics graphics) {
      try {
         super.drawSelf(graphics);
         // Tabs and grids draw only in state 1; in other states only what the parent drew is
         // shown.
         if(BaseListScreen.state != 1) {
            return;
         }

         this.tabs.draw(graphics);
         this.tabs.drawAt(graphics, this.x, this.y);
         int row;
         String label;
         switch(this.tabs.getSelectedIndex()) {
         case 0:

            try {
               Player player = Player.getInstance();
               Item3 item = null;
               row = 0;

               // This loop walks grid 0's rows. Its exit branch then draws grid 1 and the player
               // panel and returns, so case 0 never falls through into case 1.
               while(true) {
                  // Once row reaches grid 0's stepCount, the left column is done and the same row
                  // counter is reused for the right column.
                  if(row >= this.grids[this.tabs.getSelectedIndex()][0].stepCount) {
                     for(row = 0; row < this.grids[this.tabs.getSelectedIndex()][1].stepCount; ++row) {
                        label = CharacterNames.slotNames[row];
                        switch(row) {
                        case 0:
                           item = player.altSlotItems[2];
                           break;
                        case 1:
                           // For class 4, row 1 switches its label to slotNames[5]; the item slot
                           // stays the same.
                           if(player.classId == 4) {
                              label = CharacterNames.slotNames[5];
                           }

                           item = player.altSlotItems[4];
                           break;
                        case 2:
                           item = player.altSlotItems[6];
                           break;
                        case 3:
                           item = player.altSlotItems[8];
                           break;
                        case 4:
                           item = player.altSlotItems[14];
                        }

                        this.drawItemWithText(graphics, this.grids[this.tabs.getSelectedIndex()][1].x, this.grids[this.tabs.getSelectedIndex()][1].y + row * this.grids[this.tabs.getSelectedIndex()][1].step, item, row == this.grids[this.tabs.getSelectedIndex()][1].hoverIndex, label);
                        // While items are not all loaded, a cell whose item is not yet in
                        // itemBuffer gets a 27 by 27 image drawn one pixel inside its corner over
                        // the item.
                        if(!this.itemsLoaded && !this.itemBuffer.contains(item)) {
                           ImageRenderer.draw(graphics, -23, 0, this.grids[this.tabs.getSelectedIndex()][1].x + 1, this.grids[this.tabs.getSelectedIndex()][1].y + row * this.grids[this.tabs.getSelectedIndex()][1].step + 1, 27, 27);
                        }
                     }

                     // The frame argument cycles from 0 to 5 and changes every four ticks. For
                     // example, tick 25 gives 25 / 4 = 6, and 6 % 6 = 0.
                     Player.getInstance().drawPanel(graphics, this.width / 2, 170, player.countItems(player.equipment), Game2.getInstance().tick / 4 % 6, player.level, false, false);
                     Player.getInstance().drawHeader(graphics, this.width / 2);
                  } else {
                     // Left column rows 0 to 4 read equipment indices 2, 4, 6, 8 and 14, the same
                     // order the 1010 branch of applyShape uses.
                     label = CharacterNames.slotNames[row];
                     switch(row) {
                     case 0:
                        item = player.equipment[2];
                        break;
                     case 1:
                        if(player.classId == 4) {
                           label = CharacterNames.slotNames[5];
                        }

                        item = player.equipment[4];
                        break;
                     case 2:
                        item = player.equipment[6];
                        break;
                     case 3:
                        item = player.equipment[8];
                        break;
                     case 4:
                        item = player.equipment[14];
                     }

                     short cellX = this.grids[this.tabs.getSelectedIndex()][0].x;
                     this.drawItemWithText(graphics, cellX, this.grids[this.tabs.getSelectedIndex()][0].y + row * this.grids[this.tabs.getSelectedIndex()][0].step, item, row == this.grids[this.tabs.getSelectedIndex()][0].hoverIndex, label);
                     if(!this.itemsLoaded && !this.itemBuffer.contains(item)) {
                        ImageRenderer.draw(graphics, -23, 0, cellX + 1, this.grids[this.tabs.getSelectedIndex()][0].y + row * this.grids[this.tabs.getSelectedIndex()][0].step + 1, 27, 27);
                     }

                     ++row;
                     continue;
                  }

                  return;
               }
            } catch (Exception error) {
               // A failure while drawing tab 0 is logged and ends this screen's drawing for the
               // frame.
               MathUtil.logError(error);
               return;
            }
         case 1:
            Player player = Player.getInstance();
            Item3 item = null;

            // Tab 1's grid is horizontal, so row moves x by step while y stays fixed. The loop is
            // bounded by cellCount rather than stepCount.
            for(row = 0; row < this.grids[this.tabs.getSelectedIndex()][0].cellCount; ++row) {
               // Cell order maps to equipment indices 0, 3, 7, 5 and 9, matching the 1020 branch
               // of applyShape.
               switch(row) {
               case 0:
                  item = player.equipment[0];
                  break;
               case 1:
                  item = player.equipment[3];
                  break;
               case 2:
                  item = player.equipment[7];
                  break;
               case 3:
                  item = player.equipment[5];
                  break;
               case 4:
                  item = player.equipment[9];
               }

               this.drawItemWithText(graphics, this.grids[this.tabs.getSelectedIndex()][0].x + row * this.grids[this.tabs.getSelectedIndex()][0].step, this.grids[this.tabs.getSelectedIndex()][0].y, item, row == this.grids[this.tabs.getSelectedIndex()][0].hoverIndex, CharacterNames.extraSlotNames[row]);
               if(!this.itemsLoaded && !this.itemBuffer.contains(item)) {
                  ImageRenderer.draw(graphics, -23, 0, this.grids[this.tabs.getSelectedIndex()][0].x + row * this.grids[this.tabs.getSelectedIndex()][0].step + 1, this.grids[this.tabs.getSelectedIndex()][0].y + 1, 27, 27);
               }
            }
         }
      } catch (Exception error) {
         MathUtil.logError(error);
      }

   }

   @Override
   public Vector getShapes() {
      Vector controls = super.getShapes();
      int index;
      // In state 1 the tab list's click area is added first, then one handle for each non-null
      // grid of the selected tab. Handle ids are the grid index plus 1010 on tab 0 (giving 1010
      // and 1011) and plus 1020 on tab 1 (giving 1020), which is how applyShape tells the grids
      // apart.
      if(BaseListScreen.state == 1) {
         controls.addElement(this.tabs.getClickEvent());
         switch(this.tabs.getSelectedIndex()) {
         case 0:
            if(this.grids[this.tabs.getSelectedIndex()] != null) {
               for(index = 0; index < this.grids[this.tabs.getSelectedIndex()].length; ++index) {
                  if(this.grids[this.tabs.getSelectedIndex()][index] != null) {
                     controls.addElement(this.grids[this.tabs.getSelectedIndex()][index].newHandle(index + 1010, this));
                  }
               }
            }
            return controls;
         case 1:
            break;
         // Tabs past 1 have no grids, so they add only the tab click area.
         default:
            return controls;
         }

         if(this.grids[this.tabs.getSelectedIndex()] != null) {
            for(index = 0; index < this.grids[this.tabs.getSelectedIndex()].length; ++index) {
               if(this.grids[this.tabs.getSelectedIndex()][index] != null) {
                  controls.addElement(this.grids[this.tabs.getSelectedIndex()][index].newHandle(index + 1020, this));
               }
            }
         }
      }

      return controls;
   }

   @Override
   public void applyShape(UiEvent event, int x, int y) {
      try {
         super.applyShape(event, x, y);
         if(BaseListScreen.state != 1) {
            return;
         }

         Item3 item = null;
         switch(event.id) {
         // A negative hoverIndex means no tab was hit, so the selection stays as it is.
         case 500:
            if(event.source.hoverIndex >= 0) {
               this.tabs.selectTab(event.source.hoverIndex);
            }
            break;
         case 1010:
            // Recording the grid here makes a later getItemsFor choose equipment for this column.
            this.selectedGrid = 0;
            // Only the clicked cell stays highlighted, because setHover clears every other grid.
            this.setHover(event.source, event.source.hoverIndex);
            switch(event.source.hoverIndex) {
            case 0:
               item = Player.getInstance().equipment[2];
               break;
            case 1:
               item = Player.getInstance().equipment[4];
               break;
            case 2:
               item = Player.getInstance().equipment[6];
               break;
            case 3:
               item = Player.getInstance().equipment[8];
               break;
            case 4:
               item = Player.getInstance().equipment[14];
            }

            // The cell opens only when all items are loaded or this item is already in itemBuffer;
            // otherwise the click just moves the highlight. A hoverIndex outside 0 to 4 leaves
            // item null.
            if(this.itemsLoaded || this.itemBuffer.contains(item)) {
               this.selected2 = this.addSlotFromCell(event, (Screen2)this, item);
            }
            break;
         case 1011:
            // The right column works the same way but reads altSlotItems.
            this.selectedGrid = 1;
            this.setHover(event.source, event.source.hoverIndex);
            switch(event.source.hoverIndex) {
            case 0:
               item = Player.getInstance().altSlotItems[2];
               break;
            case 1:
               item = Player.getInstance().altSlotItems[4];
               break;
            case 2:
               item = Player.getInstance().altSlotItems[6];
               break;
            case 3:
               item = Player.getInstance().altSlotItems[8];
               break;
            case 4:
               item = Player.getInstance().altSlotItems[14];
            }

            if(this.itemsLoaded || this.itemBuffer.contains(item)) {
               this.selected2 = this.addSlotFromCell(event, (Screen2)this, item);
            }
            break;
         case 1020:
            // Tab 1 uses 3. Because getItemsFor sends every tab other than 0 to equipment, only 0
            // versus 1 on tab 0 actually matters there.
            this.selectedGrid = 3;
            this.setHover(event.source, event.source.hoverIndex);
            switch(event.source.hoverIndex) {
            case 0:
               item = Player.getInstance().equipment[0];
               break;
            case 1:
               item = Player.getInstance().equipment[3];
               break;
            case 2:
               item = Player.getInstance().equipment[7];
               break;
            case 3:
               item = Player.getInstance().equipment[5];
               break;
            case 4:
               item = Player.getInstance().equipment[9];
            }

            if(this.itemsLoaded || this.itemBuffer.contains(item)) {
               this.selected2 = this.addSlotFromCell(event, (Screen2)this, item);
            }
         }
      } catch (Exception error) {
         MathUtil.logError(error);
      }

   }

   // Clears the hover state of every grid, then marks the given one.
   private void setHover(Slider slider, int index) {
      // Walks every tab's grids and skips the null rows left for tabs without grids.
      for(int page = 0; page < this.grids.length; ++page) {
         if(this.grids[page] != null) {
            for(int grid = 0; grid < this.grids[page].length; ++grid) {
               if(this.grids[page][grid] != null) {
                  this.grids[page][grid].hoverIndex = -1;
               }
            }
         }
      }

      slider.hoverIndex = index;
   }

   @Override
   public final Item3[] getItemsFor(Item3 item) {
      // Outside the two handled states, the player's inventory is returned unchanged. In state 1,
      // tab 0's right column (selectedGrid 1) gets altSlotItems with category 3, and tab 0's left
      // column and all other tabs get equipment with category 2. For example, a tab 1 click sets
      // selectedGrid to 3, but tab != 0 already selects equipment.
      Item3[] items = Player.getInstance().inventory;
      if(BaseListScreen.state == 1) {
         if(this.tabs.getSelectedIndex() != 0 || this.selectedGrid == 0) {
            items = Player.getInstance().equipment;
            item.category = 2;
         } else {
            items = Player.getInstance().altSlotItems;
            item.category = 3;
         }

         // Every non-null item in the chosen array is given the playerId of the passed item's
         // owner.
         for(int i = 0; i < items.length; ++i) {
            if(items[i] != null) {
               items[i].ownerId = item.getOwner().playerId;
            }
         }
      } else if(BaseListScreen.state == this.childCount()) {
         // When the state equals the child count, the category is reset to 0 and the inventory is
         // returned.
         item.category = 0;
      }

      return items;
   }

   @Override
   public final int getMode() {
      // State 1 forces mode 0; other states defer to the parent.
      return BaseListScreen.state == 1?0:super.getMode();
   }
}
