/*
 * Builds a chat screen made of a message list, a bottom bar (input field, picker, buttons and a
 * toggle) and six Channels panels, one per tab bar slot. Clicks come back through applyShape by
 * event id, and values from children and popups come back through fireEventFrom. applySlot is the
 * common path whenever a tab is chosen. It snapshots every panel's state into the tab bar, resets
 * dirty panels and sets the picker for that slot. The static lastSlot keeps the choice across
 * screen instances, and onTabSelected restores it.
 */
package app.ui;

import java.util.Vector;

/**
 * Chat screen that registers itself as the session's chatSession on construction and clears it in
 * onClose. Tab-specific work runs only while BaseListScreen.state equals childCount().
 */
public class MainMenu extends BaseListScreen {

   /**
    * Editable text line of up to 80 characters. Id 5002 submits it, and a pick from the text
    * dialog (6003) replaces its text.
    */
   public ActionItem nameInput;
   public Panel2 tabBar;
   public IconDropdownBox classPicker;
   public CheckBox optionToggle;
   /**
    * One Channels panel per tab slot. There must be at least as many panels as tab bar labels,
    * because saveSlotStates reads slotButtons[i] for each label.
    */
   private Channels[] slotButtons;
   /**
    * Static, so the last chosen tab survives closing and reopening the screen.
    */
   private static int lastSlot = 0;
   private final Button actionButton;
   /**
    * Set in the constructor when the toggle starts checked; the first drawSelf then resets all
    * panels once and clears it.
    */
   private boolean pendingRefresh;


   public MainMenu(ScreenManager manager, int classId, String[] tabNames) {
      super(manager);
      BattleScreen.getInstance().chatSession = this;
      this.paused2 = false;
      this.slideIn(300);
      // The list holds one row per tab name plus a last row for the message label. With three or
      // fewer rows setupList gets 88, otherwise 66. StartMenu passes no names, so its list has one
      // row and uses 88.
      ChoiceList list;
      (list = new ChoiceList(5000)).labels = new String[tabNames.length + 1];

      for(int i = 0; i < tabNames.length; ++i) {
         list.labels[i] = tabNames[i];
      }

      list.labels[list.labels.length - 1] = CharacterNames.message;
      if(list.labels.length <= 3) {
         this.setupList(list, 88, list.labels.length);
      } else {
         this.setupList(list, 66, list.labels.length);
      }

      (this.tabBar = new Panel2(new ChoiceList(5005, CharacterNames.chatTabNames), this)).setPosition(this.tabBar.x, this.height - 55);
      // The tab bar (id 5005) sits 55 pixels above the bottom edge, and the input field spans the
      // width minus 165.
      this.nameInput = this.addCharacter(72, this.height - 30, this.width - 165, "", this, 5002, 0);
      this.nameInput.maxLength = 80;
      this.nameInput.height = 20;
      this.nameInput.editable = true;
      this.addChildAt(this.nameInput, this.childCount());
      // The picker starts on the caller's classId and reports changes as 6001.
      this.classPicker = this.createAnimation(10, this.height - 29, 9, this, 6001);
      this.classPicker.model.selectedIndex = classId;
      this.addChild(this.classPicker);
      this.addChildAt(this.classPicker, this.childCount());
      this.addChildAt(this.addTextNode(this.width - 88, this.height - 27, "", this, 5002, 33), this.childCount());
      Button dialogButton = this.addTextNode(52, this.height - 27, "", this, 5003, 38);
      // When the current seconds exceed BattleScreen.columnCount, selectedItem and statusMessage
      // are cleared. applyShape repeats this check before opening its dialogs.
      if(MathUtil.currentSeconds() > BattleScreen.getInstance().columnCount) {
         BattleScreen.getInstance().selectedItem = -1;
         BattleScreen.getInstance().statusMessage = "";
      }

      this.addChildAt(dialogButton, this.childCount());
      this.actionButton = this.addTextNode(this.width - 68, this.height - 27, "", this, 5555, 90);
      this.addChildAt(this.actionButton, this.childCount());
      this.addChildAt(this.addTextNode(32, this.height - 27, "", this, 5006, -24), this.childCount());
      this.addChildAt(this.addTextNode(this.width - 28, this.height - 27, "", this, 5004, 39), this.childCount());
      this.optionToggle = this.addWidget(this.width - 48, this.height - 27, "", this, 6002);
      this.optionToggle.checked = BattleScreen.getInstance().closing;
      this.addChildAt(this.optionToggle, this.childCount());
      // All six panels share one position and size; only the byte index differs.
      this.slotButtons = new Channels[6];
      this.slotButtons[0] = new Channels(6, this.getLayoutType() + 6, this.width - 8 - 7, 144, this, (byte)0, 5006, 16);
      this.slotButtons[1] = new Channels(6, this.getLayoutType() + 6, this.width - 8 - 7, 144, this, (byte)1, 5006, 16);
      this.slotButtons[2] = new Channels(6, this.getLayoutType() + 6, this.width - 8 - 7, 144, this, (byte)2, 5006, 16);
      this.slotButtons[3] = new Channels(6, this.getLayoutType() + 6, this.width - 8 - 7, 144, this, (byte)3, 5006, 16);
      this.slotButtons[4] = new Channels(6, this.getLayoutType() + 6, this.width - 8 - 7, 144, this, (byte)4, 5006, 16);
      this.slotButtons[5] = new Channels(6, this.getLayoutType() + 6, this.width - 8 - 7, 144, this, (byte)5, 5006, 16);

      for(int i = 0; i < this.slotButtons.length; ++i) {
         this.addChild(this.slotButtons[i]);
      }

      try {
         if(this.optionToggle.checked) {
            this.pendingRefresh = true;
         }
      } catch (Exception ignored) {
         ;
      }

   }

   @Override
   public void changeState(int frame) {
   }

   @Override
   public void drawSelf(Graphics graphics) {
      super.drawSelf(graphics);
      // The tab bar draws only while the state equals the child count, the same condition every
      // handler here tests.
      if(BaseListScreen.state == this.childCount()) {
         this.tabBar.draw(graphics);
      }

      if(this.pendingRefresh) {
         this.pendingRefresh = false;

         // Reset runs once per pending request, because the flag is cleared first.
         for(int i = 0; i < this.slotButtons.length; ++i) {
            this.slotButtons[i].reset();
         }
      }

   }

   @Override
   public Vector getShapes() {
      Vector controls = super.getShapes();
      if(this.childCount() <= 0) {
         controls.removeElementAt(0);
      }

      if(BaseListScreen.state == this.childCount()) {
         controls.addElement(this.tabBar.getClickEvent());
      }

      return controls;
   }

   @Override
   public void applyShape(UiEvent event, int x, int y) {
      super.applyShape(event, x, y);
      if(BaseListScreen.state == this.childCount()) {
         Channels channel;
         switch(event.id) {
         // Ids 5000 and 5001 end handling here with no further action.
         case 5000:
            return;
         case 5001:
            return;
         case 5002:
            // Both the input field and the text node carry 5002, so either one submits the line.
            BattleScreen.getInstance().onChatSubmit(this.nameInput);
            break;
         case 5003:
            // If the current seconds exceed columnCount, the dialog stays closed and the cooldown
            // message shows instead. Otherwise a TextDialog opens 88 pixels above the button and
            // reports its pick as 6003.
            if(MathUtil.currentSeconds() > BattleScreen.getInstance().columnCount) {
               this.sceneManager.notifyMessage(CharacterNames.cooldownMessage, -1);
               return;
            }

            this.selected2 = new TextDialog(event.source.x, event.source.y - 88, 6003, this);
            this.moveToFront(this.selected2);
            break;
         case 5004:
            this.sceneManager.push(new OptionsScreen(this.sceneManager));
            break;
         case 5005:
            if(event.source.hoverIndex >= 0) {
               this.tabBar.selectTab(event.source.hoverIndex);
               this.applySlot();
               // On tab 1 the shared Channels.selected must name an entry in that panel; if it
               // does not, the first entry is chosen. An empty panel leaves it unchanged.
               if(this.tabBar.getSelectedIndex() == 1) {
                  channel = this.slotButtons[this.tabBar.getSelectedIndex()];
                  boolean found = false;

                  for(int i = 0; i < channel.entries.size(); ++i) {
                     if(((ListEntry)channel.entries.elementAt(i)).label.equals(Channels.selected)) {
                        found = true;
                        break;
                     }
                  }

                  // Fall back to the first entry when the selected one is not listed
                  if(!found && channel.entries.size() > 0) {
                     Channels.selected = ((ListEntry)channel.entries.firstElement()).label;
                     channel.select(Channels.selected);
                  }
               }

               // Resets the panel at the hovered index, which selectTab has just made the current
               // tab.
               if(this.optionToggle.checked) {
                  this.slotButtons[event.source.hoverIndex].reset();
               }
            }
            break;
         case 5006:
            // This check matches the one for id 5003 but also clears selectedItem and
            // statusMessage before showing the message.
            if(MathUtil.currentSeconds() > BattleScreen.getInstance().columnCount) {
               BattleScreen.getInstance().selectedItem = -1;
               BattleScreen.getInstance().statusMessage = "";
               this.sceneManager.notifyMessage(CharacterNames.cooldownMessage, -1);
               return;
            }

            this.selected2 = new ConfirmDialog(event.source.x, event.source.y - 88, this);
            this.moveToFront(this.selected2);
            break;
         case 5555:
            // The constructor set chatSession to this screen, so while it is registered this
            // resets this screen's overlay and tab bar.
            BattleScreen.getInstance().chatSession.reset();
         }

      }
   }

   /**
    * Every id except 6002 and 6009 first closes the open popup (selected2) whose pick acts on
    * nameInput's line.
    */
   @Override
   public void fireEventFrom(int id, Object value, GameEntity callback) {
      if(BaseListScreen.state == this.childCount()) {
         if(id != 6002 && id != 6009) {
            this.removeChild(this.selected2);
         }

         this.onCommand(id, value);
         switch(id) {
         case 6001:
            // Terrain is written only on tab 0 and only for picker indices 0, 1, 6, 7 or 8; other
            // indices are shown but not stored.
            if(this.tabBar.getSelectedIndex() == 0 && (this.classPicker.model.selectedIndex == 1 || this.classPicker.model.selectedIndex == 7 || this.classPicker.model.selectedIndex == 6 || this.classPicker.model.selectedIndex == 0 || this.classPicker.model.selectedIndex == 8)) {
               BattleScreen.getInstance().terrain = (byte)this.classPicker.model.selectedIndex;
            }
            break;
         case 6002:
        	 // Flag 6 and BattleScreen.closing both mirror the toggle, and the constructor reads
        	 // closing back into it on the next open.
        	 GameConfig.getInstance().setFlag(6, this.optionToggle.checked);
            if(this.optionToggle.checked) {
               this.slotButtons[this.tabBar.getSelectedIndex()].reset();
               this.sceneManager.notifyMessage(CharacterNames.enabledMessage, -1);
            } else {
               this.sceneManager.notifyMessage(CharacterNames.disabledMessage, -1);
            }

            BattleScreen.getInstance().closing = this.optionToggle.checked;
            break;
         case 6003:
            this.nameInput.setText(value.toString());
            break;
         case 6007:
            // Channels.selection must be set before ids 6007 and 6008 arrive.
            BattleScreen.getInstance().startWhisperChat(Channels.selection.label);
            break;
         case 6008:
            try {
               BattleScreen.getInstance();
               BattleScreen.sendChat(Channels.selection.label);
            } catch (Exception error) {
               MathUtil.logError(error);
            }
         }

      }
   }

   @Override
   public void update() {
      super.update();

      // Every panel is first enabled and updated, then the current tab's panel is disabled. Its
      // flag stays off until the next update turns it on again.
      for(int i = 0; i < this.slotButtons.length; ++i) {
         this.slotButtons[i].enabled = true;
         this.slotButtons[i].update();
      }

      if(BaseListScreen.state == this.childCount()) {
         this.tabBar.tick();
         this.slotButtons[this.tabBar.getSelectedIndex()].enabled = false;
      }

   }

   @Override
   public void onExit() {
      super.onExit();
      // Pairs with the registration in the constructor, so BattleScreen no longer points at a
      // closed screen.
      BattleScreen.getInstance().chatSession = null;
   }

   private void applySlot() {
      // The current panel is cleared, then ids is reallocated to the label count and refilled from
      // each panel's state.
      this.slotButtons[this.tabBar.getSelectedIndex()].clear();
      this.tabBar.data.ids = new short[this.tabBar.data.labels.length];
      this.saveSlotStates();

      try {
         // With the toggle on, a panel marked dirty is reset once and its flag is cleared, so the
         // next pass skips it. Any exception here, such as a missing state entry, is ignored.
         if(this.optionToggle.checked && Channels.channelStates[this.tabBar.getSelectedIndex()].dirty) {
            Channels.channelStates[this.tabBar.getSelectedIndex()].dirty = false;
            this.slotButtons[this.tabBar.getSelectedIndex()].reset();
         }
      } catch (Exception ignored) {
         ;
      }

      // Tab 0 restores the picker from the stored terrain, so values written by 6001 survive tab
      // switches; other tabs get fixed picker values.
      if(this.tabBar.getSelectedIndex() == 0) {
         this.classPicker.setSelectedByte(BattleScreen.getInstance().terrain);
      } else {
         this.playMusicForSlot(this.tabBar.getSelectedIndex());
      }

      lastSlot = this.tabBar.getSelectedIndex();
   }

   private void saveSlotStates() {
      // Throws if there are more labels than slotButtons.
      for(int i = 0; i < this.tabBar.data.labels.length; ++i) {
         this.tabBar.data.ids[i] = this.slotButtons[i].getState();
      }

   }

   private void playMusicForSlot(int slot) {
      // Slots 1 to 4 map to picker bytes 5, 3, 4 and 2; any other slot leaves the picker as it is.
      if(slot == 1) {
         this.classPicker.setSelectedByte((byte)5);
      } else if(slot == 2) {
         this.classPicker.setSelectedByte((byte)3);
      } else if(slot == 3) {
         this.classPicker.setSelectedByte((byte)4);
      } else if(slot == 4) {
         this.classPicker.setSelectedByte((byte)2);
      }

   }

   public final void refresh() {
      // Keeps the open popup so it can be brought back to front and restored as selected2 after
      // the tab is re-applied.
      Panel popup = this.selected2;
      this.tabBar.selectTab(this.tabBar.getSelectedIndex());
      this.applySlot();
      if(popup != null) {
         this.moveToFront(popup);
         this.selected2 = popup;
      }

   }

   @Override
   public void onTabSelected(int slot) {
      super.onTabSelected(slot);
      if(BaseListScreen.state == this.childCount()) {
         // Reselects the static lastSlot rather than the slot passed in, so the last chat tab
         // comes back.
         this.tabBar.selectTab(lastSlot);
         this.applySlot();
      }

   }

   public final void reset() {
      this.overlay = null;
      this.tabBar.reset();
   }
}
