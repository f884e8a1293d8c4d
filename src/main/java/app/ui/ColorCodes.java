/*
 * Returns a fixed colour-code string naming cyan.
 */
package app.ui;

public final class ColorCodes {
   public static String cyanCode() {
      return "c#cyan";
   }
}
