/*
 * Holds a list of item ids into Game2's items table, with a kind, a tier and linked ids. addItems
 * and addLinked append fresh copies of those definitions to a caller's Vector. removeHidden,
 * removeSpecial and keepUsable rewrite itemIds by category, and hasUsable tests for categories 1
 * or 7. withTier makes a variant sharing both id arrays. Each method catches its own exceptions,
 * so a bad id stops the work at that point.
 */
package app.ui;

import java.util.Vector;

public final class ItemGroup
{
    public int kind;
    public short[] itemIds;
    public int tier;
    public short[] linkedIds;

    public ItemGroup() {
        this.tier = 0;
    }

    /**
     * Both arrays are shared with the original. A later filter on one group reassigns only that
     * group's itemIds.
     */
    public final ItemGroup withTier(final int tier) {
        final ItemGroup itemGroup = new ItemGroup();
        itemGroup.kind = this.kind;
        itemGroup.itemIds = this.itemIds;
        itemGroup.linkedIds = this.linkedIds;
        itemGroup.tier = tier;
        return itemGroup;
    }

    /**
     * Appends copies in reverse id order. When b is true, type ids 325 to 330 and 335 to 337 are
     * skipped. Quality comes from the first matching kind rule, some of which also need a specific
     * type id, and otherwise from tier.
     */
    public final void addItems(final Vector vector, final boolean b) {
        try {
            for (int i = this.itemIds.length - 1; i >= 0; --i) {
                final Item2 copy = Game2.getInstance().items[this.itemIds[i]].copy();
                if (!b || (copy.typeId < 325 || copy.typeId > 330) && (copy.typeId < 335 || copy.typeId > 337)) {
                    if (this.kind == 1053) {
                        copy.quality = -77;
                    }
                    else if (this.kind == 1181) {
                        copy.quality = 128;
                    }
                    else if (this.kind == 1191) {
                        copy.quality = -80;
                    }
                    else if (this.kind == 1049 && copy.typeId == 1177) {
                        copy.quality = 147;
                    }
                    else if (this.kind == 168 && (copy.typeId == 1190 || copy.typeId == 1192)) {
                        copy.quality = -19;
                    }
                    else if (this.kind == 1170 && (copy.typeId == 1190 || copy.typeId == 1192)) {
                        copy.quality = -50;
                    }
                    else {
                        copy.quality = this.tier;
                    }
                    vector.add(copy);
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Adds the definition at linkedIds[n - 1], so n 1 picks entry 0 and n 3 picks entry 2. n 2
     * adds nothing. Nothing is added when an item with the same typeId is already in the vector.
     */
    public final void addLinked(final Vector vector, final int n) {
        try {
            if (this.linkedIds.length <= 0 || n == 2) {
                return;
            }
            final Item2 copy = Game2.getInstance().items[this.linkedIds[n - 1]].copy();
            for (int i = 0; i < vector.size(); ++i) {
                if (((Item2)vector.get(i)).typeId == copy.typeId) {
                    return;
                }
            }
            vector.add(copy);
        }
        catch (Exception ex) {}
    }

    /**
     * Keeps every item outside categories 1 and 7. Items in those two categories are kept only
     * when they have effects whose id is in Game2.knownIds. The id comes from effect 0, or from
     * effect 30 when effect 0 has id 0 and there are more than 30 effects.
     */
    public final void removeHidden() {
        try {
            final Vector vector = new Vector<Short>();
            // Walking backwards and appending reverses the order, so ids [a, b, c] that all pass
            // become [c, b, a]. Each call flips the order again.
            for (int i = this.itemIds.length - 1; i >= 0; --i) {
                final Item2 itemDefinition = Game2.getInstance().items[this.itemIds[i]];
                short id = 0;
                if (itemDefinition.effects != null && itemDefinition.effects.length > 0 && (id = itemDefinition.effects[0].id) == 0 && itemDefinition.effects.length > 30) {
                    // When slot 0 has id 0, the id is taken from slot 30 if there is one.
                    id = itemDefinition.effects[30].id;
                }
                if ((itemDefinition.category == 1 || itemDefinition.category == 7) && (itemDefinition.effects == null || itemDefinition.effects.length <= 0 || !Game2.knownIds.contains(id))) {
                    continue;
                }
                vector.add(this.itemIds[i]);
            }
            // itemIds is replaced only after the scan, so an exception during the scan leaves the
            // old array.
            this.itemIds = new short[vector.size()];
            for (int j = 0; j < vector.size(); ++j) {
                this.itemIds[j] = (short)vector.get(j);
            }
        }
        catch (Exception ex) {}
    }

    public final void removeSpecial() {
        try {
            final Vector vector = new Vector<Short>();
            // Rebuilds in reverse order as in removeHidden, keeping categories other than 1 and 7.
            for (int i = this.itemIds.length - 1; i >= 0; --i) {
                final Item2 itemDefinition = Game2.getInstance().items[this.itemIds[i]];
                if (itemDefinition.category != 1 && itemDefinition.category != 7) {
                    vector.add(this.itemIds[i]);
                }
            }
            this.itemIds = new short[vector.size()];
            for (int j = 0; j < vector.size(); ++j) {
                this.itemIds[j] = (short)vector.get(j);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Any exception, such as an id outside the items table, reports false.
     */
    public final boolean hasUsable() {
        try {
            for (int i = this.itemIds.length - 1; i >= 0; --i) {
                final Item2 itemDefinition = Game2.getInstance().items[this.itemIds[i]];
                if (itemDefinition.category == 1 || itemDefinition.category == 7) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public final void keepUsable() {
        try {
            final Vector vector = new Vector<Short>();
            // Keeps only categories 1 and 7, the complement of removeSpecial, and also reverses
            // the order.
            for (int i = this.itemIds.length - 1; i >= 0; --i) {
                final Item2 itemDefinition = Game2.getInstance().items[this.itemIds[i]];
                if (itemDefinition.category == 1 || itemDefinition.category == 7) {
                    vector.add(this.itemIds[i]);
                }
            }
            this.itemIds = new short[vector.size()];
            for (int j = 0; j < vector.size(); ++j) {
                this.itemIds[j] = (short)vector.get(j);
            }
        }
        catch (Exception ex) {}
    }
}
