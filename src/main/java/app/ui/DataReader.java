/*
 * Reads values from a DataInputStream built from a given stream or a byte array, in the formats
 * DataWriter produces. Byte arrays are a 4-byte length followed by the bytes. Strings use
 * DataWriter's one-byte-length scheme, with TextRenderer.charset as the shared index table.
 * Methods that don't declare IOException pass checked failures on unchanged through rethrow.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
    public DataInputStream input = null;

    public DataReader(DataInputStream inputStream) {
        this.input = inputStream;
    }

    public DataReader(InputStream inputStream) {
        this.input = new DataInputStream(inputStream);
    }

    public DataReader(byte[] data) {
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Widened to short so callers get 0–255 rather than a signed byte.
     */
    public final short readUnsignedByte() throws IOException {
        return (short) this.input.readUnsignedByte();
    }

    public final byte[] readBytes(byte[] data, int offset, int length) throws IOException {
        this.input.readFully(data, offset, length);
        return data;
    }

    public final byte[] readByteArray() {
        try {
            // A negative length prefix makes the array creation throw NegativeArraySizeException.
            byte[] data = new byte[this.input.readInt()];
            this.input.readFully(data);
            return data;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final String readString() {
        try {
            // A first byte of 0 marks a modified-UTF-8 string. A value of 1–255 is a count of
            // charset index bytes, so 2 followed by two index bytes gives a two-character string.
            short shortData = (short) this.input.readUnsignedByte();
            if (shortData == 0) {
                return this.input.readUTF();
            }

            String chars = TextRenderer.charset;
            String str = "";
            for (int count = 0; count < shortData; ++count) {
                str = str + chars.charAt(this.input.readUnsignedByte());
            }

            return str;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A null stream is skipped and close failures are swallowed.
     */
    public final void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (Exception ex) {
        }
    }

    // Rethrows checked exceptions without declaring them.
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
