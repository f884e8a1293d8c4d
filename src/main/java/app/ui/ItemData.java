/*
 * Item definition with a label, a kind, a rarity and semicolon-separated numeric values.
 */
package app.ui;

public final class ItemData
{
    public short id;
    public String label;
    public byte kind, rarity;
    public String valuesText;

    public ItemData(int id) {
        this.id = (short)id;
    }

    /**
     * "1;5;20" gives {1, 5, 20}. Empty text gives an empty array, and a non-numeric part throws
     * NumberFormatException.
     */
    public final int[] getValues() {
        if (this.valuesText.length() == 0) {
            return new int[0];
        }
        final String[] parts = this.valuesText.split(";");
        final int[] array = new int[parts.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = Integer.parseInt(parts[i]);
        }
        return array;
    }
}
