/*
 * Holds one chat line: kind, sender, target, body text and a channel alert. The mine flag is set
 * when the line belongs to the local player.
 */
package app.ui;

public final class ChatMessage {
   public int kind;
   public String sender;
   public String body = "";
   public String target;
   public boolean mine;
   public Alert channel;

   public ChatMessage(int kind, String sender, String target) {
      this.kind = kind;
      this.sender = sender;
      this.target = target;
      // kinds 0 and 9 count as mine regardless of sender; sender must be non-null for the equals
      // call.
      if(kind == 0 || kind == 9 || sender.equals(Player.getInstance().name)) {
         this.mine = true;
      }

   }

   public ChatMessage(int kind, String sender, String target, String body) {
      this.kind = kind;
      this.sender = sender;
      this.target = target;
      this.body = body;
      // This form marks an empty body as mine instead of testing the kind.
      if(body.length() == 0 || sender.equals(Player.getInstance().name)) {
         this.mine = true;
      }

   }
}
