/*
 * Holds a text, a Vector of lines and a float duration.
 */
package app.ui;

import java.util.Vector;

public final class TextEntry {
   public String text;
   public Vector lines = new Vector();
   public float duration;
}
