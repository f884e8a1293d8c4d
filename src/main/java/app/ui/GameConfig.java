/*
 * Keeps a lazily created singleton holding a 44-byte settings record, read from and written to
 * "arr_config" through ArchiveLoader. A record that is missing or has the wrong length is replaced
 * by defaults, keeping the leading bytes of a shorter one. Every setter writes the whole record
 * back at once. A read or write that throws rebuilds the defaults.
 */
package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

public final class GameConfig {
   private static GameConfig instance;
   private byte[] settings = ArchiveLoader.readRecord("arr_config");
   /**
    * Field initializers run in order, so settings is read before this size and the constructor
    * check use it.
    */
   private int settingsSize = 44;

   public GameConfig() {
      // A record longer than 44 bytes is also replaced, and none of its values are carried over.
      if(this.settings == null || this.settings.length != this.settingsSize) {
         this.initDefaults();
      }

   }

   private void initDefaults() {
      byte[] defaults;
      (defaults = new byte[this.settingsSize])[0] = 1;
      defaults[1] = 1;
      // Byte 2 defaults to 0 only when the platform id is 2 and the store id is not 2.
      if(Game2.getInstance().platformId == 2 && Game2.getInstance().storeId != 2) {
         defaults[2] = 0;
      } else {
         defaults[2] = 1;
      }

      defaults[3] = 1;
      defaults[4] = 0;
      defaults[5] = 0;
      defaults[6] = 1;
      defaults[7] = 0;
      defaults[8] = 1;
      // Byte 9 defaults to 2 on desktop and 1 on other application types.
      defaults[9] = (byte)(Gdx.app.getType() == ApplicationType.Desktop?2:1);
      defaults[10] = 0;
      defaults[11] = 0;
      defaults[12] = 0;
      defaults[13] = 0;
      defaults[14] = 0;
      defaults[15] = 0;
      defaults[16] = 0;
      defaults[17] = 1;
      defaults[18] = 1;
      defaults[19] = 0;
      defaults[20] = 0;
      defaults[21] = 0;
      defaults[22] = 0;
      defaults[23] = 0;
      defaults[24] = 0;
      defaults[25] = 0;
      defaults[26] = 0;
      defaults[27] = 0;
      defaults[28] = 0;
      defaults[29] = 0;
      defaults[30] = 1;
      defaults[31] = 1;
      defaults[32] = 1;
      defaults[33] = 1;
      defaults[34] = -1;
      defaults[35] = 0;
      defaults[36] = 0;
      defaults[37] = 0;
      defaults[38] = 0;
      defaults[39] = 0;
      defaults[40] = 0;
      defaults[41] = 1;
      defaults[42] = 0;
      defaults[43] = 0;
      // keep values from a shorter, older settings record
      if(this.settings != null && this.settings.length < defaults.length) {
         for(int i = 0; i < this.settings.length; ++i) {
            defaults[i] = this.settings[i];
         }
      }

      this.settings = defaults;
      // Defaults are persisted immediately, so the next launch reads a full-length record.
      ArchiveLoader.writeRecord("arr_config", defaults);
   }

   private void save() {
      ArchiveLoader.writeRecord("arr_config", this.settings);
   }

   public static GameConfig getInstance() {
      if(instance == null) {
         instance = new GameConfig();
      }

      return instance;
   }

   public final boolean isMusicOn() {
      // Overlay mode forces this to false whatever byte 15 holds.
      return Graphics.overlayMode?false:this.isFlagSet(15);
   }

   public final boolean isFlagSet(int index) {
      try {
         // Only the exact value 1 counts as set, so -1 or 2 read as false.
         return this.settings[index] == 1;
      } catch (Exception e) {
         // The current record already has full length, so this rebuild resets every stored value
         // to its default.
         this.initDefaults();
         return false;
      }
   }

   public final byte getSettingByte(int index) {
      try {
         return this.settings[index];
      } catch (Exception e) {
         this.initDefaults();
         return 0;
      }
   }

   public final void setFlag(int index, boolean value) {
      try {
         if(value) {
            this.settings[index] = 1;
         } else {
            this.settings[index] = 0;
         }

         this.save();
      } catch (Exception e) {
         this.initDefaults();
      }
   }

   public final void setValue(int index, int value) {
      try {
         if(this.settings != null) {
            this.settings[index] = (byte)value;
            this.save();
         }
      } catch (Exception e) {
         this.initDefaults();
      }
   }

   public static boolean isInstanceReady() {
      try {
         if(instance == null) {
            return false;
         } else {
            // Checks byte 19 without creating the instance, so it is false before the first
            // getInstance.
            return instance.settings[19] == 1;
         }
      } catch (Exception e) {
         return false;
      }
   }

   public final boolean isOptionOff() {
      // Reads byte 37 directly, without the reset fallback the other getters have.
      return this.settings[37] == 0;
   }
}
