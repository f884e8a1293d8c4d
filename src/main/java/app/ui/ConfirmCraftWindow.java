/*
 * Runs a three-slot combine screen: two items of the same template group go in slots 0 and 1, a
 * third item goes in slot 2, and confirming sends request -43 with their categories and slots. The
 * confirm button (event 0) first asks for confirmation through a dialog, and the dialog's answer
 * 2001 calls submitCraft(false) to send. While confirming is true, another submit only restarts a
 * 50-frame cooldown, which update counts down and which makes the prompt blink in drawSelf.
 * bindItems fills itemBuffer from the craft list rather than the bag, and onTabSelected clears the
 * slots when a confirmation was in progress.
 */
package app.ui;

import java.util.Vector;

public final class ConfirmCraftWindow extends ItemMenu {
   private Button confirmButton;
   /**
    * Indexes 0 and 1 sit side by side at x 94 and 174, and index 2 is centred below them at x 134,
    * 45 pixels lower. Handle ids are index + 1001.
    */
   private GridSlider[] slots6;
   /**
    * Frames left in the blink phase. At 0, the prompt shows steadily while confirming.
    */
   private int cooldown;
   /**
    * While true, submitCraft only restarts the cooldown and drawSelf shows the prompt;
    * onTabSelected resets it and empties the slots.
    */
   public boolean confirming;
   public WorldObject effect;

	public ConfirmCraftWindow(BattleScreen screen) {
      super(screen, new String[]{CharacterNames.confirmCraftTitle, CharacterNames.characterTab});
      // One entry per slot, indexed the same as slots6.
      this.pendingItems = new Item3[3];
      this.slots6 = new GridSlider[3];
      this.slots6[0] = new GridSlider((byte)1, 94, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots6[1] = new GridSlider((byte)1, 174, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
      this.slots6[2] = new GridSlider((byte)1, 134, this.getLayoutType() + 65, 30, 30, 30, 1, 1);
      this.confirmButton = this.addTextNode(this.width - 70, this.height - 33, CharacterNames.confirmCraftTitle, this, 0, -8);
      this.addChildAt(this.confirmButton, 0);
   }

   @Override
   public final void bindItems(Item3[] items) {
      // The bag tab lists the server's craft list in place of the bag.
      if (items == Player.getInstance().inventory) {
         items = Player.getInstance().shopItems;
      }
      for(int i = 0; i < items.length; ++i) {
         // Only non-null stackable items that are not already in a slot enter itemBuffer.
         if (items[i] != null && items[i].isStackable() && !this.holds(items[i])) {
            this.itemBuffer.add(items[i]);
         }
      }
   }

   @Override
   public final void update() {
      try {
         super.update();
         // In state 0 the slot sliders step their scroll; otherwise the list is reloaded every
         // frame.
         if (BaseListScreen.state == 0) {
            for(int i = 0; i < this.slots6.length; ++i) {
               this.slots6[i].scrollStep();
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

         // Stops at 0 and never goes negative.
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
         if (this.childCount() <= 0) {
            drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte)2, this.paused2);
         } else {
            super.drawSelf(graphics);
         }

         if (BaseListScreen.state == 0) {
            // x is the panel's inner centre, 4 + (width - 8) / 2; a width of 300 gives 150.
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.confirmCraftHint, 4 + (this.width - 8) / 2, this.getLayoutType() + 11, 2, -10831436, -16777216);
            drawItemWithText(graphics, this.slots6[0].x, this.slots6[0].y, this.pendingItems[0], this.slots6[0].hoverIndex >= 0, CharacterNames.confirmCraftSlotLabel);
            drawItemWithText(graphics, this.slots6[1].x, this.slots6[1].y, this.pendingItems[1], this.slots6[1].hoverIndex >= 0, CharacterNames.confirmCraftSlotLabel);
            drawItemWithText(graphics, this.slots6[2].x, this.slots6[2].y, this.pendingItems[2], this.slots6[2].hoverIndex >= 0, CharacterNames.gemTransfer);
            SpriteCache.drawClient(graphics, 95, 0, 142 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
            if (this.pendingItems[0] != null) {
               // The names appear under slots 0 and 1 at x 108 and 188, each 14 pixels right of
               // its slot's x.
               TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.pendingItems[0].getDisplayName() + ")", 108, this.getLayoutType() + 60, 33, -1, -16777216);
            }

            if (this.pendingItems[1] != null) {
               TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.pendingItems[1].getDisplayName() + ")", 188, this.getLayoutType() + 60, 33, -1, -16777216);
            }

            // During the cooldown, the prompt shows only when tick % 12 is 7 to 11, which is 5 of
            // every 12 frames; once the cooldown reaches 0 it stays visible.
            if (this.confirming && (this.cooldown > 0 && Game2.getInstance().tick % 12 > 6 || this.cooldown == 0)) {
               TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.promptFormat, CharacterNames.confirmCraftTitle.toLowerCase()), this.width / 2, this.getLayoutType() + 108, 2, -2560, -16777216);
            }

            if (this.effect != null) {
               // The effect plays over slot 1, centred at its x and y plus half its step.
               this.effect.drawFrame(graphics, this.slots6[1].x + this.slots6[1].step / 2, this.slots6[1].y + this.slots6[1].step / 2);
            }
         }
      } catch (Exception e) {
         MathUtil.logError(e);
      }
   }

   @Override
   public final Vector getShapes() {
      Vector buttons = super.getShapes();
      if (BaseListScreen.state == 0) {
         for(int i = 0; i < this.slots6.length; ++i) {
            buttons.addElement(this.slots6[i].newHandle(i + 1001, this));
         }
      }

      return buttons;
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      // When confirm arrives while state equals childCount(), the placed items are released before
      // the superclass handles the event.
      if (BaseListScreen.state == this.childCount() && event.id == 0) {
         super.releaseItems();
      }

      super.applyShape(event, x, y);
      if (BaseListScreen.state == 0) {
         switch(event.id) {
         case 0:
            this.submitCraft(true);
            break;
         case 1001:
            // unlockLevel 1 to 3 names the slot that a picked item goes into, one above its
            // pendingItems index. An empty slot gets a hint popup 32 pixels to its right, and a
            // filled slot gets the item's cell actions.
            this.unlockLevel = 1;
            this.selectSlot(event.source, event.source.hoverIndex);
            if (this.pendingItems[0] == null) {
               this.selected2 = this.createPopup(CharacterNames.confirmCraftFirstHint, this, event.source.x + 32, event.source.y, 100);
               return;
            }

            this.selected2 = addSlotFromCell(event, this, this.pendingItems[0]);
            return;
         case 1002:
            this.unlockLevel = 2;
            this.selectSlot(event.source, event.source.hoverIndex);
            if (this.pendingItems[1] == null) {
               this.selected2 = this.createPopup(CharacterNames.confirmCraftSecondHint, this, event.source.x + 32, event.source.y, 100);
               return;
            }

            this.selected2 = addSlotFromCell(event, this, this.pendingItems[1]);
            return;
         case 1003:
            this.unlockLevel = 3;
            this.selectSlot(event.source, event.source.hoverIndex);
            if (this.pendingItems[2] == null) {
               this.selected2 = this.createPopup(CharacterNames.confirmCraftThirdHint, this, event.source.x + 32, event.source.y, 100);
               return;
            }

            this.selected2 = addSlotFromCell(event, this, this.pendingItems[2]);
            return;
         case 2001:
            this.submitCraft(false);
         }
      }

   }

   private void selectSlot(Slider slider, int index) {
      for(int i = 0; i < this.slots6.length; ++i) {
         this.slots6[i].hoverIndex = -1;
      }

      slider.hoverIndex = index;
   }

   @Override
   public final void onTabSelected(int value) {
      super.onTabSelected(value);
      // Only an interrupted confirmation clears the slots; a plain tab change keeps them.
      if (this.confirming) {
         this.confirming = false;

         for(int i = 0; i < this.pendingItems.length; ++i) {
            this.pendingItems[i] = null;
         }
      }

   }

   @Override
   public final void releaseItems() {
      super.releaseItems();
   }

   /**
    * needsConfirmation true opens the dialog, and false sends at once. The checks run in order:
    * confirming, then all three slots filled, then slots 0 and 1 sharing a groupId. A mismatch or
    * an empty slot shows a red message and sends nothing. The packet writes category then slot for
    * items 0 and 1, and only the slot for item 2.
    */
   private void submitCraft(boolean needsConfirmation) {
      try {
         if (this.confirming) {
            // Pressing again while a confirmation is showing only restarts the blink.
            this.cooldown = 50;
         } else {
            if (this.pendingItems[0] != null && this.pendingItems[1] != null && this.pendingItems[2] != null) {
               if (this.pendingItems[0].getTemplate().groupId != this.pendingItems[1].getTemplate().groupId) {
                  Game2.getInstance().currentScreen.notifyMessage(CharacterNames.mismatchError, -65536);
                  return;
               }

               if (needsConfirmation) {
                  // The confirmation dialog answers with event 2001, which sends the request.
                  Game2.getInstance().currentScreen.addButton(CharacterNames.confirmCraftSlotLabel + " " + MathUtil.format(CharacterNames.confirmPrompt, CharacterNames.confirmCraftTitle.toLowerCase()), 2001, this);
               } else {
                  Packet packet;
                  (packet = Packet.createTypeC((byte)-43)).writeValue(this.pendingItems[0].category);
                  packet.writeShort(this.pendingItems[0].slot);
                  packet.writeValue(this.pendingItems[1].category);
                  packet.writeShort(this.pendingItems[1].slot);
                  packet.writeShort(this.pendingItems[2].slot);
                  packet.flushIfConnected();
               }

               return;
            }

            // Reached when any of the three slots is empty.
            Game2.getInstance().currentScreen.notifyMessage(CharacterNames.confirmCraftHint, -65536);
         }

      } catch (Exception e) {
         // Failures are logged and swallowed, and the slots stay as they were.
         MathUtil.logError(e);
      }
   }
}
