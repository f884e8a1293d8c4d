/*
 * Holds a level's name, width, height and star count.
 */
package app.ui;

public final class LevelEntry {
   public String name;
   public int width;
   public int height;
   public int stars;
}
