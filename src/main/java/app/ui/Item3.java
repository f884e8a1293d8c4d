package app.ui;

import java.util.Vector;

/**
 * An item the player holds, or one shown in a shop, trade or reward. id picks the template;
 * slot and category say where it lies (Player.slotsOf(category)[slot]).
 */
public class Item3 implements Cloneable {
    /** Template id. */
    public short id;
    /** Index in its bag. */
    public short slot;
    /** Which bag holds it: 2 equipment and 3 accessories are placed by the template's slot. */
    public byte category;
    /** Stack size; 0 clears the slot. */
    public int quantity;
    /** Upgrade level, shown as "+count". */
    public byte count;
    /** Effect references, "id,value[,extra[,level]]" entries joined by ';' (see ItemRef2). */
    public String name = "";
    /** Expiry time in ms, -1 for none. */
    public long expiry = -1L;
    public boolean locked;
    public boolean special;
    /** Animation played over the item's cell until it finishes. */
    public WorldObject visual;
    /** Shop prices in six currencies (BuyDialog picks the currency by the first positive one). */
    public int costA;
    public int costB;
    public int costC;
    public int costD;
    public int costE;
    public int costF;
    /** Sale list only: the price before the discount, and how many are left (0 sold out). */
    public int basePrice;
    public int stock;
    /** Highest quantity a sell dialog offers for it, when positive. */
    public int maxCount;
    /** A preview copy (upgrade or combine result) that stands for no item the player holds. */
    public boolean virtual;
    /** playerId of the player whose bags hold it; ItemMenu stamps it on the arrays it opens. */
    public int ownerId;
    /** Highest template power first (see DepthComparator). */
    public static final DepthComparator VALUE_ORDER = new DepthComparator();

    public Item3() {
    }

    public Item3(int itemId) {
        this.id = (short) itemId;
        this.quantity = 1;
    }

    public Item3(int itemId, int count) {
        this.id = (short) itemId;
        this.quantity = count;
    }

    public Item3(int itemId, boolean locked) {
        this.id = (short) itemId;
        this.quantity = 1;
        this.locked = locked;
    }

    /**
     * Wire order: id (short), slot (short), quantity (int), upgrade level (byte), effect
     * references (string), expiry (long, -1 for none), locked (boolean). The bag is not part of it.
     */
    public final void readFrom(Packet packet) {
        this.id = packet.readShort();
        this.slot = packet.readShort();
        this.quantity = packet.readInt();
        this.count = packet.readByte();
        this.name = packet.readString();
        this.expiry = packet.readLong();
        this.locked = packet.readBoolean();
    }

    public final Unit getTemplate() {
        return Game2.getInstance().itemTemplates[this.id];
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setCount(int count) {
        this.count = (byte) count;
    }

    /** The price in its currency: the first positive cost in the order A to F, else 0. */
    public final int getPrice() {
        int[] costs = {this.costA, this.costB, this.costC, this.costD, this.costE, this.costF};
        for (int i = 0; i < costs.length; i++) {
            if (costs[i] > 0) {
                return costs[i];
            }
        }
        return 0;
    }

    /** Client icon id of its template. */
    public final int getIcon() {
        return getTemplate().icon;
    }

    /** Draws its icon centred on the current origin. */
    public final void draw(Graphics g) {
        ImageRenderer.draw(g, getIcon(), 0, 0, 0, 100, (byte) 3);
    }

    /** Stack size as drawn in a cell's corner. */
    public static String formatCount(int count) {
        return String.valueOf(count);
    }

    public final String getDisplayName() {
        return getTemplate().label;
    }

    public final boolean isStackable() {
        return getTemplate().stackable;
    }

    public final boolean isExpired() {
        return this.expiry != -1L && this.expiry < MathUtil.now();
    }

    /** Not expired. */
    public final boolean isValid() {
        return !isExpired();
    }

    /** A stack of none: the slot is cleared once quantity reaches 0. */
    public final boolean isEmpty() {
        return this.quantity == 0;
    }

    /** A locked item is bound to its owner and can't change hands. */
    public final boolean isTradeable() {
        return !this.locked;
    }

    /** Whether items of template id are special; an id outside the templates, such as no selection, is not. */
    public static boolean isSpecial(int id) {
        Unit[] templates = Game2.getInstance().itemTemplates;
        return id >= 0 && id < templates.length && templates[id].special;
    }

    /** The player whose bags hold it: on this client, the local player. */
    public final Player getOwner() {
        return Player.getInstance();
    }

    /** Upgrade tiers 1 to 3 of its template pick ItemUpgradePanel's cost tables. */
    public final boolean isTypeA() {
        return getTemplate().tier == 1;
    }

    public final boolean isTypeB() {
        return getTemplate().tier == 2;
    }

    public final boolean isTypeC() {
        return getTemplate().tier == 3;
    }

    /** An upgrade source: its template has one of the upgrade tiers. */
    public final boolean isReady() {
        return isTypeA() || isTypeB() || isTypeC();
    }

    /** Upgrade material: its type has a value in Game2.unitValues. */
    public final boolean isCollectable() {
        int[] values = Game2.getInstance().unitValues;
        return this.id >= 0 && this.id < values.length && values[this.id] > 0;
    }

    /** Merge material: its type has a value in Game2.itemValues. */
    public final boolean isMergeable() {
        long[] values = Game2.getInstance().itemValues;
        return this.id >= 0 && this.id < values.length && values[this.id] > 0;
    }

    /** What an offered stack adds to an upgrade: its template's power for each piece. */
    public final int getWeight() {
        return getTemplate().power * this.quantity;
    }

    /** The effect references, or null when there are none. */
    public final ItemRef2[] getEntries() {
        if (this.name == null || this.name.length() == 0) {
            return null;
        }
        String[] parts = MathUtil.split(this.name, ";");
        ItemRef2[] refs = new ItemRef2[parts.length];
        for (int i = 0; i < parts.length; i++) {
            refs[i] = new ItemRef2(parts[i]);
        }
        return refs;
    }

    /** Writes references back in the form getEntries() reads. */
    public static String fromList(Vector refs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < refs.size(); i++) {
            int[] values = ((ItemRef2) refs.elementAt(i)).values;
            if (i > 0) {
                text.append(';');
            }
            for (int j = 0; j < values.length; j++) {
                if (j > 0) {
                    text.append(',');
                }
                text.append(values[j]);
            }
        }
        return text.toString();
    }

    public static String fromArray(ItemRef2[] refs) {
        Vector list = new Vector();
        for (int i = 0; refs != null && i < refs.length; i++) {
            list.addElement(refs[i]);
        }
        return fromList(list);
    }

    /** Marks it as a preview (see virtual) before a screen shows it among results. */
    public final void prepare() {
        this.virtual = true;
    }

    /** A separate item with the same fields; the visual is not carried over. */
    public final Item3 copy() {
        try {
            Item3 copy = (Item3) super.clone();
            copy.visual = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            MathUtil.logError(e);
            return null;
        }
    }
}
