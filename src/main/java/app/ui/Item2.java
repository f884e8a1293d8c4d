/*
 * Item instance data with category tests, plus a copy that carries type, category, quality,
 * stackable and effects.
 */
package app.ui;

public final class Item2 {
    public int typeId;
    public int category;
    public int count;
    public int quality;
    public boolean stackable;
    public ItemEffect[] effects;
    public static int createdCount;
    public static int copiedCount;

    public Item2() {
        this.quality = 0;
    }

    /**
     * The effects array is shared, not duplicated. count is not copied, so a copy starts at 0.
     */
    public final Item2 copy() {
        final Item2 copy = new Item2();
        return this.copyInto(copy);
    }

    public final Item2 copyInto(final Item2 item2) {
        item2.typeId = this.typeId;
        item2.category = this.category;
        item2.quality = this.quality;
        item2.effects = this.effects;
        item2.stackable = this.stackable;
        return item2;
    }

    public final boolean isPotion() {
        return this.category == 6;
    }

    public final boolean isKey() {
        return this.category == 11;
    }

    public final boolean isWeapon() {
        return this.category == 1;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }
}
