/*
 * Record deserialized from a Packet, holding prices, limits, an expiry time and an optional reward
 * item.
 */
package app.ui;

public final class RecordEntry {
   public int id;
   public boolean locked;
   public String title = "";
   public String author = "";
   public String url = "";
   public int goldPrice;
   public int gemPrice;
   public int maxCount;
   public int minLevel;
   public long expireTime;
   public int slot;
   public Item3 reward;

   /**
    * Each read advances the packet, so fields must be read in exactly this order, with the reward
    * item read last, after slot.
    */
   public final void readFrom(Packet packet) {
      this.id = packet.readInt();
      this.locked = packet.readBoolean();
      this.title = packet.input.readString();
      this.author = packet.input.readString();
      this.url = packet.input.readString();
      this.goldPrice = packet.readInt();
      this.gemPrice = packet.readInt();
      this.maxCount = packet.readInt();
      this.minLevel = packet.readInt();
      this.expireTime = packet.readLong();
      this.slot = packet.readInt();
      // An expiry equal to a positive maxCount is cleared: maxCount 5 with expireTime 5 leaves
      // expireTime 0, while maxCount 0 keeps any expireTime.
      if(this.maxCount > 0 && this.expireTime == (long)this.maxCount) {
         this.expireTime = 0L;
      }

      Item3 item;
      (item = new Item3()).readFrom(packet);
      // A negative item id means no reward, and reward stays null.
      if(item.id >= 0) {
         this.reward = item;
      }

   }

   /**
    * The nested choice yields the first positive value among goldPrice, gemPrice, maxCount,
    * minLevel and expireTime, or 0, so the result is true whenever a reward exists or any of them
    * is positive; gold 0 with gems 30 gives 30 > 0.
    */
   public final boolean hasReward() {
      return this.reward != null || (this.goldPrice > 0?this.goldPrice:(this.gemPrice > 0?this.gemPrice:(this.maxCount > 0?this.maxCount:(this.minLevel > 0?this.minLevel:(this.expireTime > 0L?this.expireTime:0L))))) > 0L;
   }
}
