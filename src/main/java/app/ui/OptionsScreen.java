/*
 * Options panel of fourteen check boxes. Toggles 0 to 7 switch channel slots in
 * Channels.channelSlots, and toggles 8 to 13 each mirror one GameConfig flag. Changes arrive in
 * fireEventFrom, which writes the slot or flag, redraws every box from the stored values and saves
 * the slots to the "chanels" record. load resets defaults before reading that record, so a missing
 * or wrong-length record leaves the defaults in place.
 */
package app.ui;

import java.util.Vector;

public final class OptionsScreen extends Screen2 {

   /**
    * Static so that load and refreshToggles can run before any screen exists; refreshToggles does
    * nothing while it is null.
    */
   private static CheckBox[] toggles;
   /**
    * Reset to a fixed order each time resetDefaults runs.
    */
   public static byte[] channelOrder;


   public OptionsScreen(ScreenManager manager) {
      this.mode = 2;
      this.sceneManager = manager;
      this.paused2 = false;
      this.setSize(240, 196);
      // The defaults button (id 2001) is lifted 5 pixels above its placed position.
      ShortPoint title;
      (title = this.addCenterLeftButton(CharacterNames.defaultValue, 2001)).set(title.x, title.y - 5);
      toggles = new CheckBox[14];

      // Rows 0 to 2 put toggle i on the left (x 20) and toggle i+4 on the right (x 135), 18 pixels
      // apart starting at y 25. Row 3 swaps labels: toggle 3 shows optionNames[7] and toggle 7
      // shows optionNames[3]. Rows 4 to 6 place toggles 8 to 13 in pairs starting at y 44; for
      // example, row 5 puts toggle 10 at y 134.
      for(int i = 0; i < 7; ++i) {
         switch(i) {
         case 3:
            toggles[i + 4] = this.addText(135, 25 + i * 18, CharacterNames.optionNames[i], i + 4);
            toggles[i] = this.addText(20, 25 + i * 18, CharacterNames.optionNames[i + 4], i);
            break;
         case 4:
         case 5:
         case 6:
            toggles[i << 1] = this.addText(20, 44 + i * 18, CharacterNames.optionNames[i << 1], i << 1);
            // Toggles 11 and 13 sit one row higher in the right column
            if((i << 1) + 1 == 11 || (i << 1) + 1 == 13) {
               toggles[(i << 1) + 1] = this.addText(135, 44 + (i - 1) * 18, CharacterNames.optionNames[(i << 1) + 1], (i << 1) + 1);
            } else {
               toggles[(i << 1) + 1] = this.addText(135, 44 + i * 18, CharacterNames.optionNames[(i << 1) + 1], (i << 1) + 1);
            }

            // Toggles 9 and 12 are marked focusable.
            if((i << 1) + 1 == 9) {
               toggles[(i << 1) + 1].focusable = true;
            } else if(i << 1 == 12) {
               toggles[i << 1].focusable = true;
            }
            break;
         default:
            toggles[i] = this.addText(20, 25 + i * 18, CharacterNames.optionNames[i], i);
            toggles[i + 4] = this.addText(135, 25 + i * 18, CharacterNames.optionNames[i + 4], i + 4);
         }
      }

      load();
   }

   @Override
   public final void changeState(int frame) {
   }

   @Override
   public final void drawSelf(Graphics graphics) {
      this.drawBackground(graphics);
      TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.chooseChannelType, 20, 15, 0, -1);
      TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.optionsTitle, 20, 105, 0, -1);
   }

   @Override
   public final void applyShape(UiEvent event, int x, int y) {
      super.applyShape(event, x, y);
      switch(event.id) {
      // Restores defaults: flag 8 on, flags 16, 23 and 24 off, and channel slots 0 to 2 on. Flags
      // 0 and 1 are left unchanged.
      case 2001:
    	  GameConfig.getInstance().setFlag(8, true);
    	  GameConfig.getInstance().setFlag(16, false);
    	  GameConfig.getInstance().setFlag(23, false);
    	  GameConfig.getInstance().setFlag(24, false);
    	  resetDefaults();
    	  save();
         break;
      default:
         break;
      }

   }

   @Override
   public final void fireEventFrom(int id, Object value, GameEntity callback) {
      // A channel toggle stores its own id when checked and -1 when not; for example, checking
      // toggle 5 sets channelSlots[5] to 5.
      if(id < 8) {
         Channels.channelSlots[id] = (byte)(toggles[id].checked?id:-1);
      } else if(id == 8) {
    	  GameConfig.getInstance().setFlag(8, toggles[id].checked);
      } else if(id == 10) {
    	  GameConfig.getInstance().setFlag(24, toggles[id].checked);
      } else if(id == 12) {
    	  GameConfig.getInstance().setFlag(23, toggles[id].checked);
      } else if(id == 9) {
    	  GameConfig.getInstance().setFlag(16, toggles[id].checked);
      } else if(id == 11) {
    	  // Flags 1 and 0 also save achievements and apply sound or music at once.
    	  GameConfig.getInstance().setFlag(1, toggles[id].checked);
    	  Achievements.getInstance().save();
         Controller.getInstance().setSoundOn(toggles[id].checked);
      } else if(id == 13) {
    	  GameConfig.getInstance().setFlag(0, toggles[id].checked);
    	  Achievements.getInstance().save();
         Controller.getInstance().setMusicOn(toggles[id].checked);
      }

      refreshToggles();
      // save writes only the channel slots; the flags are persisted by whatever GameConfig does.
      save();
   }

   public static void load() {
      try {
         resetDefaults();
         byte[] stored;
         // A stored record is used only if it has exactly as many bytes as channelSlots, which is
         // eight after resetDefaults.
         if((stored = ArchiveLoader.readRecord("chanels")) != null && stored.length == Channels.channelSlots.length) {
            for(int i = 0; i < stored.length; i++) {
               Channels.channelSlots[i] = stored[i];
            }
         }
      } catch (Exception error) {
         MathUtil.logError(error);
      }

      refreshToggles();
   }

   private static void resetDefaults() {
      channelOrder = new byte[]{0, 1, 6, 9, 3, 4, 5, 2};
      Channels.channelSlots = new byte[]{0, 1, 2, -1, -1, -1, -1, -1};
      refreshToggles();
   }

   private static void refreshToggles() {
      try {
         if(toggles != null) {
            for(int i = 0; i < Channels.channelSlots.length; ++i) {
               if(toggles[i] != null) {
                  // A slot counts as on when its stored byte is non-negative.
                  toggles[i].checked = Channels.channelSlots[i] >= 0;
               }
            }

            // Boxes map to flags as follows: 8 to 8, 9 to 16, 10 to 24, 11 to 1, 12 to 23 and 13
            // to 0, the same mapping fireEventFrom writes.
            toggles[8].checked = GameConfig.getInstance().isFlagSet(8);
            toggles[10].checked = GameConfig.getInstance().isFlagSet(24);
            toggles[12].checked = GameConfig.getInstance().isFlagSet(23);
            toggles[9].checked = GameConfig.getInstance().isFlagSet(16);
            toggles[11].checked = GameConfig.getInstance().isFlagSet(1);
            toggles[13].checked = GameConfig.getInstance().isFlagSet(0);
         }
      } catch (Exception error) {
         MathUtil.logError(error);
      }

   }

   private static void save() {
      ArchiveLoader.writeRecord("chanels", Channels.channelSlots);
   }

   @Override
   public final void update() {
   }

   @Override
   public final Vector getShapes() {
      // After the parent's shapes, a full-size event carrying the overlay is added.
      Vector controls;
      (controls = super.getShapes()).addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
      return controls;
   }
}
