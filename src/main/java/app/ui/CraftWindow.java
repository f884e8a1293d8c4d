/*
 * Runs a three-slot combine panel whose slots fill items3, which is also pendingItems, and sends
 * request 18 when confirm id 0 or 2001 reaches sendCraft. update steps the sliders, the effect and
 * the cooldown each frame, and drawSelf reads the same fields to draw the slots, item names and
 * blinking prompt. applyShape maps handle ids 1001 to 1003 to slots 0 to 2. releaseItems writes
 * the placed items back into the player's inventory arrays and empties items3.
 */
package app.ui;

import java.util.Vector;

/**
 * Three-slot crafting window. Slots 0 and 1 hold the two items to combine and slot 2 holds the
 * third item. Request type 18 is sent only when all three are filled and pass the checks in
 * sendCraft.
 */
public final class CraftWindow extends ItemMenu {
   /**
    * The constructor shares this array with pendingItems, so a write through either name is seen
    * by both.
    */
   public Item3[] items3 = new Item3[3];
   private Button confirmButton;
   /**
    * Indexes match items3, and handle ids are index + 1001.
    */
   private GridSlider[] slots5 = new GridSlider[3];
   /**
    * While true, sendCraft only restarts the cooldown; onTabSelected clears it together with the
    * slots.
    */
   public boolean confirmPending;
   private int cooldown;
   /**
    * One-shot animation drawn over slot 1, which update clears once it is finished.
    */
   public WorldObject effect;

   public CraftWindow(BattleScreen screen) {
      super(screen, new String[]{CharacterNames.teleport, CharacterNames.characterTab});
      this.slots5[0] = new GridSlider((byte)1, 94, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots5[1] = new GridSlider((byte)1, 174, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots5[2] = new GridSlider((byte)1, 134, this.getLayoutType() + 65, 30, 30, 30, 1, 1);
      // All three slots are inputs, so the bag's put-in fills them.
      this.pendingItems = this.items3;
      this.confirmButton = this.addTextNode(this.width - 70, this.height - 33, CharacterNames.teleport, this, 0, -8);
      this.addChildAt(this.confirmButton, 0);
   }

   @Override
   public final void bindItems(Item3[] items) {
      for(int i = 0; i < items.length; ++i) {
         // Each non-null stackable item enters itemBuffer, and non-stackable items are left out.
         if (items[i] != null && items[i].isStackable()) {
            this.itemBuffer.add(items[i]);
         }
      }
   }

   @Override
   public final void update() {
      try {
         super.update();
         // In state 0 the slot sliders step their scroll; in other states the list is rebuilt
         // every frame.
         if (BaseListScreen.state == 0) {
            for(int i = 0; i < this.slots5.length; ++i) {
               this.slots5[i].scrollStep();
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

         // The cooldown counts frames down to 0. sendCraft sets it to 50 while a confirmation is
         // pending, and paint uses it to blink the prompt.
         if (this.cooldown > 0) {
            --this.cooldown;
         }
      } catch (Exception e) {
         MathUtil.logError(e);
      }
   }

   @Override
   public final void drawSelf(Graphics graphics) {
      try {
         // With no children, the plain bag panel replaces the superclass frame.
         if (this.childCount() <= 0) {
            drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte)2, this.paused2);
         } else {
            super.drawSelf(graphics);
         }

         if (BaseListScreen.state == 0) {
            // The missingItems text also serves as the header, centred at 4 + (width - 8) / 2.
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.missingItems, 4 + (this.width - 8) / 2, this.getLayoutType() + 11, 2, -10831436, -16777216);
            drawItemWithText(graphics, this.slots5[0].x, this.slots5[0].y, this.items3[0], this.slots5[0].hoverIndex >= 0, CharacterNames.equipment);
            drawItemWithText(graphics, this.slots5[1].x, this.slots5[1].y, this.items3[1], this.slots5[1].hoverIndex >= 0, CharacterNames.equipment);
            drawItemWithText(graphics, this.slots5[2].x, this.slots5[2].y, this.items3[2], this.slots5[2].hoverIndex >= 0, CharacterNames.gemTransfer);
            SpriteCache.drawClient(graphics, 95, 0, 142 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
            if (this.items3[0] != null) {
               // The names sit at x 108 and 188, 14 pixels right of slots 0 and 1.
               TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.items3[0].getDisplayName() + ")", 108, this.getLayoutType() + 60, 33, -1, -16777216);
            }

            if (this.items3[1] != null) {
               TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.items3[1].getDisplayName() + ")", 188, this.getLayoutType() + 60, 33, -1, -16777216);
            }

            // While the cooldown runs, the prompt shows only when tick % 12 is 7 to 11. For
            // example, tick 30 gives 6 and hides it, and tick 31 gives 7 and shows it. At cooldown
            // 0 it stays on.
            if (this.confirmPending && (this.cooldown > 0 && Game2.getInstance().tick % 12 > 6 || this.cooldown == 0)) {
               TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.promptFormat, CharacterNames.teleport.toLowerCase()), this.width / 2, this.getLayoutType() + 108, 2, -2560, -16777216);
            }

            if (this.effect != null) {
               // Centred on slot 1 at its x and y plus half its step.
               this.effect.drawFrame(graphics, this.slots5[1].x + this.slots5[1].step / 2, this.slots5[1].y + this.slots5[1].step / 2);
            }
         }
      } catch (Exception e) {
         MathUtil.logError(e);
      }
   }

   @Override
   public final Vector getShapes() {
      Vector buttons = super.getShapes();
      // Slot handles are offered only in state 0, so ids 1001 to 1003 arrive only there.
      if (BaseListScreen.state == 0) {
         for(int i = 0; i < this.slots5.length; ++i) {
            buttons.addElement(this.slots5[i].newHandle(i + 1001, this));
         }
      }

      return buttons;
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      // Confirm while state equals childCount() returns the placed items before the superclass
      // handles the event.
      if (BaseListScreen.state == this.childCount() && event.id == 0) {
         this.releaseItems();
      }

      super.applyShape(event, x, y);
      if (BaseListScreen.state == 0) {
         switch(event.id) {
         case 0:
            this.sendCraft();
            break;
         case 1001:
            // unlockLevel is 1-based, one above the items3 index: the slot a bag item is put into.
            this.unlockLevel = 1;
            this.selectSlot(event.source, event.source.hoverIndex);
            if (this.items3[0] == null) {
               this.selected2 = this.createPopup(CharacterNames.needFirst, this, event.source.x + 32, event.source.y, 100);
               return;
            }

            // A filled slot opens that item's cell actions instead of the hint popup.
            this.selected2 = addSlotFromCell(event, this, this.items3[0]);
            return;
         case 1002:
            this.unlockLevel = 2;
            this.selectSlot(event.source, event.source.hoverIndex);
            if (this.items3[1] == null) {
               this.selected2 = this.createPopup(CharacterNames.needSecond, this, event.source.x + 32, event.source.y, 100);
               return;
            }

            this.selected2 = addSlotFromCell(event, this, this.items3[1]);
            return;
         case 1003:
            this.unlockLevel = 3;
            this.selectSlot(event.source, event.source.hoverIndex);
            if (this.items3[2] == null) {
               this.selected2 = this.createPopup(CharacterNames.needThird, this, event.source.x + 32, event.source.y, 100);
               return;
            }

            this.selected2 = addSlotFromCell(event, this, this.items3[2]);
            return;
         case 2001:
            this.sendCraft();
         }
      }

   }

   /**
    * Clears hover on all three sliders, then sets it only on the clicked one.
    */
   private void selectSlot(Slider slider, int index) {
      for(int i = 0; i < this.slots5.length; ++i) {
         this.slots5[i].hoverIndex = -1;
      }

      slider.hoverIndex = index;
   }

   @Override
   public final void onTabSelected(int value) {
      super.onTabSelected(value);
      // Only a tab change during a pending confirmation empties the slots.
      if (this.confirmPending) {
         this.confirmPending = false;

         for(int i = 0; i < this.items3.length; ++i) {
            this.items3[i] = null;
         }
      }

   }

   // Puts the items placed in the slots back into the player's inventory.
   @Override
   public final void releaseItems() {
      super.releaseItems();

      for(int i = 0; i < this.items3.length; ++i) {
         if (this.items3[i] != null) {
            // Each item goes back to slotsOf(category) at its own slot index; for example,
            // category 0 and slot 5 write slotsOf(0)[5]. The slot is then emptied, so a second
            // call does nothing.
            Player.getInstance().slotsOf(this.items3[i].category)[this.items3[i].slot] = this.items3[i];
            this.items3[i] = null;
         }
      }

   }

   /**
    * Both confirm ids arrive here. Nothing is sent while confirmPending is true, and nothing is
    * sent unless all three slots are filled and every check below passes.
    */
   private void sendCraft() {
      try {
         if (this.confirmPending) {
            this.cooldown = 50;
         } else {
            if (this.items3[0] != null && this.items3[1] != null && this.items3[2] != null) {
               // The checks run in this order: group match first, then level above 14 needs
               // item 158, then level above 10 needs 157 or 158. Level 12 with 157 passes.
               // Level 15 with 157 stops at the first level check.
               if (this.items3[0].getTemplate().groupId != this.items3[1].getTemplate().groupId) {
                  Game2.getInstance().currentScreen.notifyMessage(CharacterNames.mismatchError, -65536);
                  return;
               }

               if (this.items3[0].count > 14 && this.items3[2].id != 158) {
                  Game2.getInstance().currentScreen.notifyMessage(CharacterNames.errorLevelHigh, -65536);
                  return;
               }

               if (this.items3[0].count > 10 && this.items3[2].id != 158 && this.items3[2].id != 157) {
                  Game2.getInstance().currentScreen.notifyMessage(CharacterNames.errorLevelMid, -65536);
                  return;
               }

               // Writes category through writeValue and then slot as a short for items 0 and 1,
               // then only item 2's slot.
               Packet packet;
               (packet = Packet.createTypeC((byte)18)).writeValue(this.items3[0].category);
               packet.writeShort(this.items3[0].slot);
               packet.writeValue(this.items3[1].category);
               packet.writeShort(this.items3[1].slot);
               packet.writeShort(this.items3[2].slot);
               packet.flushIfConnected();
               return;
            }

            // Reached when any of the three slots is empty.
            Game2.getInstance().currentScreen.notifyMessage(CharacterNames.missingItems, -65536);
         }

      } catch (Exception e) {
         // Failures are logged and swallowed, and the slots stay filled.
         MathUtil.logError(e);
      }
   }
}
