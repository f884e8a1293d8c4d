package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Static helpers shared by the whole client: logging, time, scaling, text formatting, random
 * numbers, geometry and file handles.
 */
public final class MathUtil {
    /** Hold time after which the desktop idle hold activates the engine. */
    public static long timeoutMillis = 30 * 60 * 1000L;
    private static final Random random = new Random();
    // Visual effects are skipped while safe mode is on; toggleOption flips it.
    private static boolean safeMode;

    // logging

    public static void logError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    /** Starts a log entry with the current time, before the error itself is logged. */
    public static void beginEntry() {
        System.err.print(new Date(now()) + ": ");
    }

    public static void flushLog() {
        System.err.flush();
    }

    public static void flushFrame() {
        Gdx.gl.glFlush();
    }

    // time

    public static long now() {
        return System.currentTimeMillis();
    }

    public static int currentSeconds() {
        return (int)(now() / 1000L);
    }

    /** Whole seconds from now until the given time in milliseconds. */
    public static int secondsUntil(long endTime) {
        return (int)((endTime - now()) / 1000L);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static boolean isPaused() {
        return MainGame.paused;
    }

    public static boolean isSafeMode() {
        return safeMode;
    }

    public static void toggleOption() {
        safeMode = !safeMode;
    }

    // scaling

    /**
     * Converts a length in base-scale units to the current render scale, so a layout keeps its size
     * on screen when a lower scale is chosen. Equal scales return the input.
     */
    public static int scale(int value) {
        Game2 game = Game2.getInstance();
        if (game.scale <= 0 || game.baseScale <= 0) {
            return value;
        }
        return value * game.baseScale / game.scale;
    }

    /** The offset for span, negated when flipped. */
    public static int selectOffset(boolean flipped, short span) {
        return flipped ? -span : span;
    }

    /** Toggles the mirror bit (2) of a frame transform when flipped. */
    public static short applyFlip(boolean flipped, short flags) {
        return flipped ? (short)(flags ^ 2) : flags;
    }

    // text

    /** Replaces the first "#" of template with value. A template without "#" is returned as is. */
    public static String format(String template, String value) {
        int at = template.indexOf('#');
        if (at < 0) {
            return template;
        }
        return template.substring(0, at) + value + template.substring(at + 1);
    }

    public static String format(String template, long value) {
        return format(template, String.valueOf(value));
    }

    /** Groups the digits by thousands: 1234567 gives "1,234,567". */
    public static String formatNumber(long value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(',');
            }
            out.append(digits.charAt(i));
        }
        return value < 0 ? "-" + out : out.toString();
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour up. Negative values count as 0. */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        String tail = (secs < 10 ? ":0" : ":") + secs;
        if (hours > 0) {
            return hours + (minutes < 10 ? ":0" : ":") + minutes + tail;
        }
        return minutes + tail;
    }

    /** A duration in milliseconds, formatted as formatTime does for seconds. */
    public static String formatTime(long millis) {
        return formatTime((int)(millis / 1000L));
    }

    /** A point in time (milliseconds) as day, month, hour and minute. */
    public static String toTimeString(long time) {
        return new SimpleDateFormat("dd/MM HH:mm").format(new Date(time));
    }

    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    public static String trim(String text) {
        return text.trim();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    /** Splits on every occurrence of the literal separator; empty parts are kept. */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String describe(Object value) {
        return String.valueOf(value);
    }

    public static String nameForLevel(int level) {
        return String.valueOf(level);
    }

    public static String cleanName(String name) {
        return name.trim();
    }

    /** A file-name-safe key for a login name. */
    public static String keyOf(String name) {
        return Integer.toHexString(name.toLowerCase().hashCode());
    }

    /** A login text as the login record (arr_reset) keeps it: as typed. */
    public static String encodeText(String text) {
        return text;
    }

    public static String randomName() {
        return Long.toString(System.currentTimeMillis(), 36) + Integer.toString(random.nextInt(1 << 20), 36);
    }

    // random

    /** 0 to bound - 1. */
    public static int random(int bound) {
        return bound <= 0 ? 0 : random.nextInt(bound);
    }

    /** min to max, both included. */
    public static int randomRange(int min, int max) {
        if (max < min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static int pickRandom(int[] values) {
        return values[random(values.length)];
    }

    /** An index picked with probability proportional to its weight. */
    public static int weightedRandom(int... weights) {
        int total = 0;
        for (int w : weights) {
            total += w;
        }
        int roll = random(total);
        for (int i = 0; i < weights.length; i++) {
            if ((roll -= weights[i]) < 0) {
                return i;
            }
        }
        return weights.length - 1;
    }

    // geometry

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static int absDiff(int a, int b) {
        return abs(a - b);
    }

    public static int ceilDiv(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int)Math.sqrt(dx * dx + dy * dy);
    }

    public static int distance(ShortPoint a, ShortPoint b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    /** Sum of the axis distances; cheaper than distance and never smaller. */
    public static int roughDistance(int x1, int y1, int x2, int y2) {
        return abs(x2 - x1) + abs(y2 - y1);
    }

    /** Whether the rectangles (left, top, right, bottom) overlap; touching edges count. */
    public static boolean inBounds(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        return left1 <= right2 && right1 >= left2 && top1 <= bottom2 && bottom1 >= top2;
    }

    /** Whether the point lies in the rectangle (left, top, right, bottom), edges included. */
    public static boolean inRect(int left, int top, int right, int bottom, int x, int y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** Whether the pointer is within 16 units of the point. */
    public static boolean isInRange(int x, int y) {
        int scale = Math.max(1, Game2.getInstance().scale);
        return abs(Gdx.input.getX() / scale - x) <= 16 && abs(Gdx.input.getY() / scale - y) <= 16;
    }

    /** Rotates point around center by degrees. */
    public static Block rotatePoint(ShortPoint center, ShortPoint point, int degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        int dx = point.x - center.x;
        int dy = point.y - center.y;
        return new Block((int)Math.round(center.x + dx * cos - dy * sin), (int)Math.round(center.y + dx * sin + dy * cos));
    }

    /** The point distance units from start toward end, stopping at end. */
    public static ShortPoint interpolate(ShortPoint start, ShortPoint end, double distance) {
        int length = distance(start, end);
        if (length <= distance || length == 0) {
            return ShortPoint.of(end.x, end.y);
        }
        return ShortPoint.of((int)(start.x + (end.x - start.x) * distance / length), (int)(start.y + (end.y - start.y) * distance / length));
    }

    /** Mirrored copy of the points: x is negated, y kept. */
    public static ShortPoint[] mirror(ShortPoint[] points) {
        ShortPoint[] result = new ShortPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = ShortPoint.of(-points[i].x, points[i].y);
        }
        return result;
    }

    /** The crossing point of segments a1-a2 and b1-b2, or null when they do not cross. */
    public static ShortPoint segmentIntersection(ShortPoint a1, ShortPoint a2, ShortPoint b1, ShortPoint b2) {
        long rx = a2.x - a1.x, ry = a2.y - a1.y;
        long sx = b2.x - b1.x, sy = b2.y - b1.y;
        long denom = rx * sy - ry * sx;
        if (denom == 0) {
            return null;
        }
        long qx = b1.x - a1.x, qy = b1.y - a1.y;
        long t = qx * sy - qy * sx;
        long u = qx * ry - qy * rx;
        if (denom < 0) {
            denom = -denom;
            t = -t;
            u = -u;
        }
        if (t < 0 || t > denom || u < 0 || u > denom) {
            return null;
        }
        return ShortPoint.of((int)(a1.x + rx * t / denom), (int)(a1.y + ry * t / denom));
    }

    /**
     * A point where segment p1-p2 meets the box with corners topLeft and bottomRight: p1 or p2
     * when inside, else a crossing of the first edge met in the order top, right, bottom, left;
     * null when they do not meet.
     */
    public static ShortPoint segmentRectIntersection(ShortPoint p1, ShortPoint p2, ShortPoint topLeft, ShortPoint bottomRight) {
        if (inRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, p1.x, p1.y)) {
            return p1;
        }
        if (inRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, p2.x, p2.y)) {
            return p2;
        }
        ShortPoint topRight = ShortPoint.of(bottomRight.x, topLeft.y);
        ShortPoint bottomLeft = ShortPoint.of(topLeft.x, bottomRight.y);
        ShortPoint hit;
        if ((hit = segmentIntersection(p1, p2, topLeft, topRight)) != null
                || (hit = segmentIntersection(p1, p2, topRight, bottomRight)) != null
                || (hit = segmentIntersection(p1, p2, bottomRight, bottomLeft)) != null) {
            return hit;
        }
        return segmentIntersection(p1, p2, bottomLeft, topLeft);
    }

    /** Whether the two shapes are the same segment: same points in the same order. */
    public static boolean shapesOverlap(ShortPoint[] a, ShortPoint[] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i].x != b[i].x || a[i].y != b[i].y) {
                return false;
            }
        }
        return true;
    }

    // colours and bytes

    /** An ARGB colour to the RGBA8888 form that Pixmap.setColor(int) takes. */
    public static int convert(long argb) {
        int c = (int)argb;
        return (c << 8) | (c >>> 24);
    }

    /** Packed resource data is used as stored. */
    public static byte[] convert(byte[] data) {
        return data;
    }

    /** Gunzips data that starts with the gzip header; other data is returned unchanged. */
    public static byte[] decompress(byte[] data) {
        if (data == null || data.length < 2 || (data[0] & 0xFF) != 0x1F || (data[1] & 0xFF) != 0x8B) {
            return data;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            logError(e);
            return null;
        }
    }

    // files

    public static FileHandle openResource(String name) {
        return Gdx.files.internal(name);
    }

    /** A file under the user's home folder, where the record store keeps its files too. */
    public static FileHandle externalHandle(String name) {
        return Gdx.files.external(name);
    }

    /** The bytes of an internal file, or null when it is missing. */
    public static byte[] readBytes(String name) {
        FileHandle file = openResource(name);
        return file.exists() ? file.readBytes() : null;
    }

    /** The saved window size ("arr_sc": width and height as shorts), 1024x600 by default. */
    public static short[] getWindowSize() {
        byte[] data = ArchiveLoader.readRecord("arr_sc");
        if (data != null && data.length >= 4) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                return new short[] {in.readShort(), in.readShort()};
            } catch (Exception e) {
                logError(e);
            }
        }
        return new short[] {1024, 600};
    }

    /** Server status probe: true when a connection to host:port opens within 3 seconds. */
    public static boolean checkServer(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
