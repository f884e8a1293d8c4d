package app.ui;

/**
 * Sound and quality levels, saved with the login in the "arr_reset" record.
 */
public final class Prefs {
    public static short music;
    public static short sound;
    public static short quality;
}
