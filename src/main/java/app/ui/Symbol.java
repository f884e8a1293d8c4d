package app.ui;

import java.util.Hashtable;

/**
 * An inline code in chat and dialog text (an emoticon or a colour tag) that TextRenderer2 draws as
 * an icon or a colour instead of its letters.
 */
public final class Symbol {
    /** Every known code, searched in order; the codes come with the game's data. */
    public static Symbol[] table = new Symbol[0];
    /** The same symbols keyed by their code. */
    public static Hashtable byCode = new Hashtable();
    public String code;
    public int iconId;
    public int width;
    public int color;
}
