/*
 * Builds a 29-byte array one byte at a time. Each step stores a constant in cursor, shifts it
 * right unsigned by a per-byte amount, and keeps the low eight bits through the byte cast. The
 * bytes then become a String. cursor is overwritten at every step, so it carries nothing between
 * calls except the last constant.
 */
package app.ui;

final class StringTable {
   private int cursor;

   @Override
   public final String toString() {
      byte[] bytes = new byte[29];
      this.cursor = -1305212728;
      // (byte)(c >>> n) keeps bits n to n+7 of the constant; a shift of 24 keeps the top byte.
      bytes[0] = (byte)(this.cursor >>> 16);
      this.cursor = 898807971;
      bytes[1] = (byte)(this.cursor >>> 24);
      this.cursor = -959138304;
      bytes[2] = (byte)(this.cursor >>> 21);
      this.cursor = -898419794;
      bytes[3] = (byte)(this.cursor >>> 12);
      this.cursor = -1818080043;
      bytes[4] = (byte)(this.cursor >>> 2);
      this.cursor = -796224309;
      bytes[5] = (byte)(this.cursor >>> 1);
      this.cursor = -1520256420;
      bytes[6] = (byte)(this.cursor >>> 16);
      this.cursor = 221399040;
      bytes[7] = (byte)(this.cursor >>> 16);
      this.cursor = 1851098842;
      bytes[8] = (byte)(this.cursor >>> 5);
      this.cursor = -1795175219;
      bytes[9] = (byte)(this.cursor >>> 1);
      this.cursor = -1140442420;
      bytes[10] = (byte)(this.cursor >>> 12);
      this.cursor = -432117991;
      bytes[11] = (byte)(this.cursor >>> 20);
      this.cursor = -157727993;
      bytes[12] = (byte)(this.cursor >>> 14);
      this.cursor = -1060459380;
      bytes[13] = (byte)(this.cursor >>> 17);
      this.cursor = -1688338161;
      bytes[14] = (byte)(this.cursor >>> 23);
      this.cursor = 1716535914;
      bytes[15] = (byte)(this.cursor >>> 20);
      this.cursor = 1254569074;
      bytes[16] = (byte)(this.cursor >>> 12);
      this.cursor = 1873765131;
      bytes[17] = (byte)(this.cursor >>> 8);
      this.cursor = -660925417;
      bytes[18] = (byte)(this.cursor >>> 15);
      this.cursor = 1099308469;
      bytes[19] = (byte)(this.cursor >>> 12);
      this.cursor = -959348554;
      bytes[20] = (byte)(this.cursor >>> 21);
      this.cursor = 86347823;
      bytes[21] = (byte)(this.cursor >>> 10);
      this.cursor = -233133430;
      bytes[22] = (byte)(this.cursor >>> 15);
      this.cursor = -1771399788;
      bytes[23] = (byte)(this.cursor >>> 20);
      this.cursor = -400331195;
      bytes[24] = (byte)(this.cursor >>> 12);
      this.cursor = -711559576;
      bytes[25] = (byte)(this.cursor >>> 18);
      this.cursor = 936406340;
      bytes[26] = (byte)(this.cursor >>> 24);
      this.cursor = -1609693712;
      bytes[27] = (byte)(this.cursor >>> 14);
      this.cursor = 61244676;
      bytes[28] = (byte)(this.cursor >>> 13);
      // new String(byte[]) decodes with the platform's default charset, so the result depends on
      // that charset for any byte above 127.
      return new String(bytes);
   }
}
