package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The record store: named records ("arr_config", "arr_sc", "arr_server", ...) kept as files under
 * basePath in the user's home folder, plus the HTTP download of maps and resource packs.
 */
public final class ArchiveLoader {
    /** The game's folder, relative to the user's home; DesktopLauncher sets it at start. */
    public static String basePath = "vdtt/";
    // Arrows move (-1 to -4), the rest are the action keys 15 to 25.
    private static final short[] defaultKeys = {Keys.UP, Keys.DOWN, Keys.LEFT, Keys.RIGHT, Keys.Q, Keys.W,
            Keys.E, Keys.R, Keys.A, Keys.S, Keys.D, Keys.F, Keys.Z, Keys.X, Keys.C};

    private static FileHandle file(String name) {
        return Gdx.files.external(basePath + name);
    }

    /** The path of a file named name in the game's folder, as Gdx.files.external takes it. */
    public static String resolvePath(String name) {
        return basePath + name;
    }

    public static boolean exists(String name) {
        return file(name).exists();
    }

    /** The record's bytes, or null when it is missing or can't be read. */
    public static byte[] readRecord(String name) {
        try {
            FileHandle file = file(name);
            return file.exists() ? file.readBytes() : null;
        } catch (Exception e) {
            MathUtil.logError(e);
            return null;
        }
    }

    public static void writeRecord(String name, byte[] data) {
        try {
            file(name).writeBytes(data, false);
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /** Writes the values as big-endian shorts, as DataReader reads them back. */
    public static void writeRecord(String name, short[] values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (short value : values) {
                out.writeShort(value);
            }
            writeRecord(name, bytes.toByteArray());
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /** A reader over the record, or null when it is missing. */
    public static DataReader open(String name) {
        byte[] data = readRecord(name);
        return data == null ? null : new DataReader(data);
    }

    public static String getString(String name) {
        byte[] data = readRecord(name);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void putString(String name, String value) {
        writeRecord(name, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static void putInt(String name, int value) {
        byte[] data = {(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
        writeRecord(name, data);
    }

    /** The int saved by putInt, or -1 when there is none. */
    public static int loadInt(String name) {
        byte[] data = readRecord(name);
        if (data == null || data.length < 4) {
            return -1;
        }
        return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
    }

    /** A flag is one byte, 1 for set; a missing record reads as false. */
    public static boolean loadFlag(String name) {
        byte[] data = readRecord(name);
        return data != null && data.length > 0 && data[0] == 1;
    }

    public static void saveFlag(String name, boolean value) {
        writeRecord(name, new byte[] {(byte)(value ? 1 : 0)});
    }

    /** The image saved under name, or null. */
    public static CachedImage load(String name) {
        byte[] data = readRecord(name);
        return data == null ? null : CachedImage.decode(data);
    }

    public static void release(CachedImage image) {
        if (image != null) {
            image.release();
        }
    }

    /** Hands a drawn image to the texture cache, which evicts it once it goes unused. */
    public static void register(CachedImage image) {
        GameScreen2.cachedTextures.add(image);
    }

    /** With true, deletes every saved record, so the next start begins from the defaults. */
    public static void setActive(boolean clear) {
        if (clear) {
            Gdx.files.external(basePath).deleteDirectory();
        }
    }

    /** The 15 key codes mapped to the game keys. */
    public static short[] readKeyTable() {
        return defaultKeys.clone();
    }

    /** Loads a downloaded resource pack: a zip of icons and mini maps. */
    public static void loadPack(byte[] data) {
        SpriteCache.loadSpriteZip(data);
    }

    /** The body of an HTTP GET, or null on any failure or a status other than 200. */
    public static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            MathUtil.logError(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
