/*
 * Collects chat messages in a Vector and sets dirty on each add.
 */
package app.ui;

import java.util.Vector;

public final class MessageLog {
   public Vector messages = new Vector();
   public boolean dirty;

   public final void add(ChatMessage message) {
      this.dirty = true;
      // The check runs before the add, so the log tops out at 101 entries.
      if(this.messages.size() > 100) {
         this.messages.remove(0);
      }

      this.messages.addElement(message);
   }
}
