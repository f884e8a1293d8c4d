/*
 * Measures, draws and line-wraps text that contains inline symbol codes from Symbol.table. A code
 * with a positive width counts as an icon; a code without one switches the colour or style of the
 * text after it. measure caches the width of each string. drawRich splits text into cached
 * TextSegment runs and draws them with alignment. wrap breaks text into lines that fit a width
 * scaled by Game2's scale, and carries a pending style code over each break. Each cache is bounded
 * by clearing it whole once it grows past a limit.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Hashtable;
import java.util.Vector;

public final class TextRenderer2 {
   byte fontStyle;
   byte spacing;
   private byte lineGap;
   /**
    * Twice the style metric of a sample character, computed in updateGlyphHeight and stored as a
    * byte.
    */
   byte glyphHeight;
   private String buffer = "";
   private byte[] data = new byte[0];
   private Vector entries = new Vector();
   private Hashtable styleCache = new Hashtable();
   Hashtable glyphCache = new Hashtable();
   public Hashtable widthCache = new Hashtable();
   public Hashtable layoutCache = new Hashtable();
   /**
    * widthCache is emptied completely once it holds more than this many entries, just before the
    * next insert.
    */
   int cacheLimit = 1000;

   public TextRenderer2(int fontStyle) {
      this.fontStyle = (byte)fontStyle;
      this.buffer = "";
   }

   /**
    * Returns false, after logging, if any clearing step throws; widthCache and layoutCache are
    * left untouched here.
    */
   public final boolean reset() {
      try {
         this.buffer = "";
         ImageRenderer.clearTable(this.styleCache);
         ImageRenderer.clearTable(this.glyphCache);
         this.entries.clear();
         this.updateGlyphHeight();
         return true;
      } catch (Exception e) {
         MathUtil.logError(e);
         return false;
      }
   }

   public final void updateGlyphHeight() {
      this.glyphHeight = (byte)(Graphics.styleMetric(this.fontStyle, "\u1ea4") << 1);
   }

   /**
    * Symbol codes are cut out one at a time, each adding its width times the scale plus spacing;
    * the plain text left over is measured by Graphics. Example: one code of width 8 at scale 2
    * with spacing 1 gives 17, plus 30 of text is 47, minus 1 spacing for a multi-character string
    * gives 46.
    */
   public final int measure(String text) {
      if (this.widthCache.get(text) != null) {
         return ((Integer)this.widthCache.get(text)).intValue();
      } else {
         int symbolWidth = 0;
         String rest = text;

         for(int i = 0; i < rest.length(); ++i) {
            int[] found;
            // A hit can only happen while i is 0, because a later suffix cannot contain a code the
            // whole string lacked; found[1] therefore indexes rest directly, and i = -1 restarts
            // the scan on the shortened string.
            if ((found = findSymbol(rest.substring(i))) != null) {
               Symbol symbol = Symbol.table[found[0]];
               symbolWidth += symbol.width * Game2.getInstance().scale + this.spacing;
               rest = rest.substring(0, found[1]) + rest.substring(found[1] + symbol.code.length());
               i = -1;
            }
         }

         int textWidth = Graphics.measureText(this.fontStyle, rest);
         int total = symbolWidth + textWidth;
         if (text.length() > 1) {
            total -= this.spacing;
         }

         if (this.widthCache.size() > this.cacheLimit) {
            this.widthCache.clear();
         }

         // Only strings that have some plain text are cached, so an empty or all-symbol string is
         // measured again on every call.
         if (textWidth > 0) {
            this.widthCache.put(text, total);
         }

         return total;
      }
   }

   public final void drawPlain(BitmapFont font, int color, Graphics g, String text, int x, int y, int align) {
      g.drawString(this.fontStyle, font, text, x, y, align, color, 0.0F);
   }

   /**
    * Returns -1 for null or empty text; otherwise it returns the colour of the last segment drawn.
    * The cache key joins the starting colour with the text, so the same text in two colours is
    * split separately.
    */
   public final int drawRich(TextRenderer textRender, BitmapFont font, int color, Graphics g, String text, int x, int y, int align) {
      if (text == null || text.length() == 0) {
         return -1;
      } else {
         String key = color + "_" + text;
         TextEntry entry;
         if ((entry = (TextEntry)textRender.cache.get(key)) == null) {
            entry = new TextEntry();
            entry.text = key;
            entry.duration = 0.0F;
            String lower = text.toLowerCase();

            // At each position it tries codes 2 to 8 characters long in the lowercased copy. Once
            // more than 10 segments exist, scanning stops and the rest becomes one final segment.
            for(int i = 0; i < lower.length() - 1 && entry.lines.size() <= 10; ++i) {
               int length = 2;

               while(length <= 8) {
                  int end;
                  // Near the end of the string the substring is clamped, so shorter candidates
                  // repeat instead of overrunning.
                  if ((end = i + length) > text.length()) {
                     end = text.length();
                  }

                  Symbol symbol;
                  if ((symbol = (Symbol)Symbol.byCode.get(lower.substring(i, end))) == null) {
                     ++length;
                     continue;
                  }

                  String before;
                  // The text before the code becomes a segment in the colour in force up to this
                  // point.
                  if ((before = text.substring(0, i)).length() > 0) {
                     TextSegment segment = new TextSegment(textRender.styleIndex, font, before, color);
                     entry.duration += segment.width;
                     entry.lines.add(segment);
                  }

                  if (symbol.iconId > 0) {
                     TextSegment segment = new TextSegment(symbol.iconId, symbol.width);
                     entry.duration += segment.width;
                     entry.lines.add(segment);
                  } else {
                     // A code without an icon produces no segment; it only changes the colour of
                     // the segments that follow.
                     color = symbol.color;
                  }

                  // Both copies are cut past the code, and i = -1 makes the next pass start again
                  // at 0.
                  text = text.substring(i + symbol.code.length(), text.length());
                  lower = lower.substring(i + symbol.code.length(), lower.length());
                  i = -1;
                  break;
               }
            }

            if (text.length() > 0) {
               TextSegment segment = new TextSegment(textRender.styleIndex, font, text.substring(0, text.length()), color);
               entry.duration += segment.width;
               entry.lines.add(segment);
            }

            if (textRender.cache.size() > 100) {
               textRender.cache.clear();
            }

            textRender.cache.put(key, entry);
         }

         int lastColor = -1;
         float position = 0.0F;
         float total = entry.duration;
         float offset;
         // Align 2 centres the text and 1 right-aligns it; anything else draws from x. Example: a
         // total of 60 gives an offset of -30 when centred.
         if (align == 2) {
            offset = -total / 2.0F;
         } else if (align == 1) {
            offset = -total;
         } else {
            offset = 0.0F;
         }

         for(int i = 0; i < entry.lines.size(); ++i) {
            TextSegment segment;
            if ((segment = (TextSegment)entry.lines.get(i)).icon > 0) {
               // icon 752 is animated over four frames
               if (segment.icon == 752) {
                  // Positions are in scaled units, so they are divided by the scale to get screen
                  // x. Example: tick 13 gives 13 % 24 / 6 = 2, so frame 754 is drawn.
                  SpriteCache.drawClient(g, 752 + Game2.getInstance().tick % 24 / 6, 0, x + (int)((position + offset) / Game2.getInstance().scale) + Game2.getInstance().scale / 2, y, 6);
               } else {
                  SpriteCache.drawClient(g, segment.icon, 0, x + (int)((position + offset) / Game2.getInstance().scale) + Game2.getInstance().scale / 2, y, 6);
               }
            } else {
               g.drawString(this.fontStyle, font, segment.text, x, y, 0, segment.color, position + offset);
               // For these four colours a 1-pixel line is drawn 4 pixels below y, as wide as the
               // segment divided by the scale.
               if (segment.color == -16320832 || segment.color == -358383 || segment.color == -7812045 || segment.color == -2559) {
                  g.setColor(segment.color);
                  int lineX = x + (int)((position + offset) / Game2.getInstance().scale) - 1;
                  g.fillRect(lineX, y + 4, (int)segment.width / Game2.getInstance().scale, 1);
               }
            }

            position += segment.width;
            lastColor = segment.color;
         }

         return lastColor;
      }
   }

   /**
    * Returns the first table entry whose code starts the lowercased text, so table order decides
    * between codes that share a prefix.
    */
   public static Symbol symbolAt(String text) {
      String lower = text.toLowerCase();

      for(int i = 0; i < Symbol.table.length; ++i) {
         Symbol symbol = Symbol.table[i];
         if (lower.startsWith(symbol.code)) {
            return symbol;
         }
      }

      return null;
   }

   /**
    * Returns {table index, position} for the first table entry that occurs anywhere in the text;
    * that is not always the match that comes earliest in the text.
    */
   private static int[] findSymbol(String str) {
      String lower = str.toLowerCase();

      for(int i = 0; i < Symbol.table.length; ++i) {
         int index;
         if ((index = lower.indexOf(Symbol.table[i].code)) >= 0) {
            return new int[]{i, index};
         }
      }

      return null;
   }

   /**
    * Keeps the entry whose code appears at the smallest index; on a tie the earlier table entry
    * stays, because the comparison is strict.
    */
   public static Symbol earliestSymbol(String str) {
      String lower = str.toLowerCase();
      Symbol earliest = null;

      for(int i = 0; i < Symbol.table.length; ++i) {
         int index;
         if ((index = lower.indexOf(Symbol.table[i].code)) >= 0 && (earliest == null || index < lower.indexOf(earliest.code))) {
            earliest = Symbol.table[i];
         }
      }

      return earliest;
   }

   public final Vector wrap(String text, int width) {
      // Real newline characters, and then literal backslash-n pairs in the loop below, become " \n
      // " so that each one splits into a token of its own.
      String str = text.replaceAll("\\n", " \n ");
      String expanded = "";

      for(int i = 0; i < str.length(); ++i) {
         if (str.charAt(i) == '\\' && i + 1 < str.length() && str.charAt(i + 1) == 'n') {
            expanded = expanded + " \n ";
            ++i;
         } else {
            expanded = expanded + str.charAt(i);
         }
      }

      int maxWidth = width * Game2.getInstance().scale;
      Vector lines = new Vector();
      String[] words = MathUtil.split(expanded, " ");
      Vector pieces = new Vector();

      for(int i = 0; i < words.length; ++i) {
         String word = words[i];
         // Words that fit stay whole, and so does an empty one, so a blank text still gives a line.
         // Longer words are cut per character, and the character that overflows starts the next
         // piece.
         if (word.length() == 0 || this.measure(word) < maxWidth) {
            pieces.add(word);
         } else {
            String part = "";

            for(int c = 0; c < word.length(); ++c) {
               part = part + word.charAt(c);
               if (this.measure(part) >= maxWidth) {
                  if (part.length() > 1) {
                     pieces.add(part.substring(0, part.length() - 1));
                     part = word.charAt(c) + "";
                  } else {
                     pieces.add(part);
                     part = "";
                  }
               }
            }

            if (part.length() > 0) {
               pieces.add(part);
            }
         }
      }

      // joined puts exactly one space between pieces, so pos can walk joined as each token's
      // length plus one separator.
      String[] tokens = new String[pieces.size()];
      String joined = "";

      for(int i = 0; i < pieces.size(); ++i) {
         tokens[i] = (String)pieces.get(i);
         joined = joined + (String)pieces.get(i);
         if (i < pieces.size() - 1) {
            joined = joined + " ";
         }
      }

      Symbol pendingStyle = null;
      int pos = 0;
      int lineStart = 0;
      int lineWidth = 0;
      boolean afterBreak = false;

      for(int i = 0; i < tokens.length; ++i) {
         // A line ends at a newline token, or when adding this token would push the width past
         // maxWidth; the line is joined from lineStart up to pos.
         if (tokens[i].equals("\n") || lineWidth + this.measure(tokens[i]) > maxWidth) {
            if (afterBreak) {
               // A line opened by a newline token begins with that newline, and String.trim
               // removes it along with the spaces.
               lines.addElement(joined.substring(lineStart, pos).trim());
               afterBreak = false;
            } else {
               lines.addElement(MathUtil.trim(joined.substring(lineStart, pos)));
            }

            lineStart = pos;
            lineWidth = 0;
            // carry the active style code over to the start of the next line
            if (pendingStyle != null) {
               if (tokens[i].equals("\n")) {
                  // At a newline the code goes right after the newline character and replaces the
                  // space after it, which merges the newline into the next word; that is why the
                  // check below uses startsWith rather than equals.
                  joined = joined.substring(0, pos) + joined.substring(pos, pos + 1) + pendingStyle.code + joined.substring(pos + 2, joined.length());
               } else {
                  joined = joined.substring(0, pos) + pendingStyle.code + joined.substring(pos, joined.length());
               }

               // Re-splitting after the insertion leaves earlier tokens unchanged, so tokens[i]
               // now begins with the carried code.
               tokens = MathUtil.split(joined, " ");
               pendingStyle = null;
            }

            if (tokens[i].startsWith("\n")) {
               afterBreak = true;
            }
         }

         int c = 0;

         while(c < tokens[i].length()) {
            Symbol symbol;
            // A code at pos adds its scaled width plus spacing and is skipped over; a code without
            // a width becomes the style to carry over.
            if ((symbol = symbolAt(joined.substring(pos))) != null) {
               lineWidth += symbol.width * Game2.getInstance().scale + this.spacing;
               c += symbol.code.length() - 1;
               pos += symbol.code.length() - 1;
               if (symbol.width <= 0) {
                  pendingStyle = symbol;
               }

               ++pos;
               ++c;
               continue;
            }

            int[] found;
            // With no code at pos, the rest of the token is searched only to note a style code,
            // then measured whole with its trailing space.
            if ((found = findSymbol(joined.substring(pos, pos + tokens[i].length() - c))) != null && Symbol.table[found[0]].width <= 0) {
               pendingStyle = Symbol.table[found[0]];
            }

            int end = pos + tokens[i].length() - c;
            lineWidth += this.measure(joined.substring(pos, end) + " ");
            pos = end;
            break;
         }

         // Steps over the single space that separates tokens in joined.
         ++pos;
         if (i == tokens.length - 1) {
            lines.addElement(MathUtil.trim(joined.substring(lineStart, joined.length())));
         }
      }

      return lines;
   }
}
