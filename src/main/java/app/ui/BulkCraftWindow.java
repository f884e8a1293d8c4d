/*
 * Shows a panel with four single-cell slots and one 2-by-2 grid, and sends the non-null entries of
 * pendingItems to the server as one request. getShapes registers one handle per slider with ids
 * 1001 to 1005, and applyShape maps those ids back to slot selection and popups. Ids 0 and 2001
 * both lead to the send. update advances the sliders and the one-shot effect each frame, and
 * drawSelf reads selectedIndex, selectedItem and effect to decide what to draw; a selectedIndex of
 * -1 means no slot is chosen.
 */
package app.ui;

import java.util.Vector;

public final class BulkCraftWindow extends InventoryPanel {
   /**
    * Indexes 0 to 3 are the single-cell slots, left to right at x 114, 156, 198 and 240, and index
    * 4 is the 2-by-2 grid at x 14. Handle ids are index + 1001, so slots[4] answers to 1005.
    */
   private GridSlider[] slots;
   private Button confirmButton;
   /**
    * Set from outside this class, and reset to -1 on a tab change. drawSelf shows a notice for 0
    * and selectedItem's label for any higher value, and indexes slots with it to place the effect.
    */
   public int selectedIndex = -1;
   /**
    * One-shot animation. update clears it once isFinished, so drawSelf only draws it while it
    * runs.
    */
   public WorldObject effect;
   public Item3 selectedItem;

	public BulkCraftWindow(BattleScreen screen) {
      super(screen, new String[]{CharacterNames.tabTitles[8]});
      // Four entries match the four cells of the 2-by-2 grid, read as pendingItems[row * cellCount
      // + column]; sendPendingItems sends the non-null ones.
      this.pendingItems = new Item3[4];
      this.reserveItems = new Item3[4];
      this.slots = new GridSlider[5];
      // Every slider shares y = getLayoutType() + 20, so they sit in one row under the hint text
      // drawn at +11.
      this.slots[0] = new GridSlider((byte)1, 114, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots[1] = new GridSlider((byte)1, 156, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots[2] = new GridSlider((byte)1, 198, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots[3] = new GridSlider((byte)1, 240, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots[4] = new GridSlider((byte)0, 14, this.getLayoutType() + 20, 64, 64, 32, 2, 2);
      // The button is created with argument 0, matching event id 0, which applyShape treats as
      // confirm; addChildAt puts it at child index 0.
      this.confirmButton = this.addTextNode(this.width - 70, this.height - 33, CharacterNames.merge, this, 0, -8);
      this.addChildAt(this.confirmButton, 0);
   }

   @Override
   public final void bindItems(Item3[] items) {
      for(int i = 0; i < items.length; ++i) {
         // Only non-null items of template 683 enter itemBuffer.
         if (items[i] != null && items[i].id == 683) {
            this.itemBuffer.add(items[i]);
         }
      }

   }

   @Override
   public final void onTabSelected(int value) {
      super.onTabSelected(value);
      // Dropping the selection makes drawSelf fall back to the default info text.
      this.selectedIndex = -1;
   }

   @Override
   public final void update() {
      super.update();
      // In state 0 the sliders step their scroll; in any other state the item list is rebuilt
      // every frame through reloadItems.
      if (BaseListScreen.state == 0) {
         for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i].scrollStep();
         }
      } else {
         this.reloadItems();
      }

      if (this.effect != null) {
         this.effect.advance();
         if (this.effect.isFinished()) {
            this.effect = null;
         }
      }

   }

   @Override
   public final void drawSelf(Graphics graphics) {
      // With no children, the plain bag panel is drawn in place of the superclass frame.
      if (this.childCount() <= 0) {
         drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte)2, this.paused2);
      } else {
         super.drawSelf(graphics);
      }

      if (BaseListScreen.state == 0) {
         TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.bulkCraftHint, 14, this.getLayoutType() + 11, 0, -10831436, -16777216);
         // The sprite's x cycles through 87, 86 and 85 as tick / 3 runs mod 3; for example, tick 7
         // gives 87 - 2 = 85, a three-frame wobble.
         SpriteCache.drawClient(graphics, 95, 0, 87 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
         if (this.selectedIndex >= 0) {
            // The text blinks: it is drawn only when tick % 20 is 13 to 19, which is 7 of every 20
            // frames.
            if (Game2.getInstance().tick % 20 > 12) {
               if (this.selectedIndex == 0) {
                  TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.bulkCraftFirstSlotNotice, this.slots[0].x, this.getLayoutType() + 90, 0, -6488, -16777216);
               } else {
                  // This reads selectedItem's template, so a selectedIndex above 0 expects
                  // selectedItem to be set.
                  TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.bulkCraftResultPrefix + " " + this.selectedItem.getTemplate().label, this.slots[0].x, this.getLayoutType() + 90, 0, -2560, -16777216);
               }
            }
         } else {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.bulkCraftAmountFormat, MathUtil.random(100000)), this.slots[0].x, this.getLayoutType() + 60, 0, -1, -16777216);
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.bulkCraftInfo, this.slots[0].x, this.getLayoutType() + 75, 0, -1, -16777216);
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.hintText, this.slots[0].x, this.getLayoutType() + 90, 0, -16742145, -16777216);
         }

         int row;
         // Each single-cell slot shows selectedItem only when it is the selected slot; otherwise
         // it shows an empty frame with its label from bulkCraftSlotLabels[row].
         for(row = 0; row < this.pendingItems.length; ++row) {
            if (this.selectedIndex == row) {
               drawItemWithText(graphics, this.slots[row].x, this.slots[row].y, this.selectedItem, this.slots[row].hoverIndex >= 0, CharacterNames.bulkCraftSlotLabels[row]);
            } else {
               drawItemWithText(graphics, this.slots[row].x, this.slots[row].y, null, this.slots[row].hoverIndex >= 0, CharacterNames.bulkCraftSlotLabels[row]);
            }
         }

         this.drawSprite(graphics, this.slots[4]);

         // Walks the grid row by row, stepCount rows by cellCount columns, offsetting each cell by
         // step pixels.
         for(row = 0; row < this.slots[4].stepCount; ++row) {
            for(int column = 0; column < this.slots[4].cellCount; ++column) {
               this.drawItemPlainWithText(graphics, column * this.slots[4].step, row * this.slots[4].step, this.pendingItems[row * this.slots[4].cellCount + column], row * this.slots[4].stepCount + column == this.slots[4].hoverIndex, "");
            }
         }

         this.drawEntity(graphics);
         // The effect is centred on the selected slot, at its x and y plus half its step.
         if (this.effect != null && this.selectedIndex >= 0) {
            this.effect.drawFrame(graphics, this.slots[this.selectedIndex].x + this.slots[this.selectedIndex].step / 2, this.slots[this.selectedIndex].y + this.slots[this.selectedIndex].step / 2);
         }
      }

   }

   @Override
   public final Vector getShapes() {
      Vector buttons = super.getShapes();
      // Slot handles exist only in state 0, so slot events cannot arrive in other states.
      if (BaseListScreen.state == 0) {
         for(int i = 0; i < this.slots.length; ++i) {
            buttons.addElement(this.slots[i].newHandle(i + 1001, this));
         }
      }

      return buttons;
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      // When the confirm id arrives while state equals childCount(), releaseItems runs before the
      // superclass sees the event.
      if (BaseListScreen.state == this.childCount() && event.id == 0) {
         this.releaseItems();
      }

      super.applyShape(event, x, y);
      if (BaseListScreen.state == 0) {
         switch(event.id) {
         case 0:
            this.sendPendingItems();
            break;
         case 1001:
         case 1002:
         case 1003:
         case 1004:
            this.selectSlot(event.source, event.source.hoverIndex);
            // Ids 1001 to 1004 map to slots 0 to 3, and unlockLevel becomes slotIndex + 10; for
            // example, id 1003 gives slot 2 and level 12.
            int slotIndex = event.id - 1001;
            this.unlockLevel = slotIndex + 10;
            // If the clicked slot is already the selected one and holds an item, that item's cell
            // actions open; otherwise a hint popup from bulkCraftSlotHints opens 32 pixels below
            // the slot.
            if (this.selectedIndex == slotIndex && this.selectedItem != null) {
               this.selected2 = addSlotFromCell(event, this, this.selectedItem);
               return;
            }

            this.selected2 = this.createPopup(CharacterNames.bulkCraftSlotHints[slotIndex], this, this.slots[slotIndex].x, this.slots[slotIndex].y + 32, 250);
            break;
         case 1005:
            try {
               // A grid click sets unlockLevel to 1 and keeps the clicked cell as the only hovered
               // one.
               this.unlockLevel = 1;
               this.selectSlot(event.source, event.source.hoverIndex);
               int row = event.source.hoverIndex / 5;
               int column = event.source.hoverIndex % 5;
               this.selected2 = addSlotFromCellTo(event, this, this.pendingItems[(row << 2) + column]);
               return;
            } catch (Exception e) {
               return;
            }
         case 2001:
            this.sendPendingItems();
         }
      }

   }

   /**
    * Clears hover on every slider, then marks only the given one, so only the clicked slider keeps
    * a hover index.
    */
   private void selectSlot(Slider slider, int index) {
      for(int i = 0; i < this.slots.length; ++i) {
         this.slots[i].hoverIndex = -1;
      }

      slider.hoverIndex = index;
   }

   /**
    * Sends request -45 with the count of non-null pendingItems, followed by each item's slot as a
    * short. For example, entries {A, null, B, null} send 2, then A.slot, then B.slot. With nothing
    * placed, it only shows the hint in red (-65536 is opaque red in ARGB).
    */
   private void sendPendingItems() {
      try {
         Vector selected = new Vector();

         for(int i = 0; i < this.pendingItems.length; ++i) {
            if (this.pendingItems[i] != null) {
               selected.add(this.pendingItems[i]);
            }
         }

         if (selected.size() == 0) {
            Game2.getInstance().currentScreen.notifyMessage(CharacterNames.bulkCraftHint, -65536);
         } else {
            Packet packet;
            (packet = Packet.createTypeC((byte)-45)).writeValue(selected.size());

            for(int i = 0; i < selected.size(); ++i) {
               packet.writeShort(((Item3)selected.get(i)).slot);
            }

            packet.flushIfConnected();
         }
      } catch (Exception e) {
         // Any exception while building or sending is logged and swallowed, and pendingItems is
         // left as it was.
         MathUtil.logError(e);
      }
   }
}
