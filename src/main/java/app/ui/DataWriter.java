/*
 * Writes values to a DataOutputStream, either a given one or one over an internal byte buffer that
 * saveTo can hand to ArchiveLoader.writeRecord. writeString produces the format
 * DataReader.readString parses: short strings as charset indices, others as modified UTF-8. Errors
 * in close and saveTo are logged through MathUtil.logError rather than thrown.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataWriter {

    /**
     * Stays null when built around an outside stream, so saveTo needs an instance made with the
     * no-argument constructor.
     */
    public ByteArrayOutputStream buffer = null;
    public DataOutputStream output = null;

    public DataWriter(DataOutputStream stream) {
        this.output = stream;
    }

    public DataWriter() {
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
    }

    public final void writeByte(int val) {
        try {
            this.output.writeByte(val);
        } catch (Throwable throwable) {
            // rethrow passes the checked IOException on without a throws clause.
            throw rethrow(throwable);
        }
    }

    public final void writeBytes(byte[] data) throws IOException {
        for (int i = 0; i < data.length; i++) {
            this.output.writeByte(data[i]);
        }
    }

    public final void writeShort(int val) throws IOException {
        this.output.writeShort(val);
    }

    public final void writeInt(int val) throws IOException {
        this.output.writeInt(val);
    }

    public final void writeString(String str) throws IOException {
        // Strings of 1 to 255 characters get a length byte, then one charset index per character.
        // Characters missing from charset are stored as index 0, so they read back as charset's
        // first character.
        if (str.length() > 0 && str.length() <= 255) {

            this.output.writeByte(str.length());
            for (int i = 0; i < str.length(); i++) {
                int index = TextRenderer.charset.indexOf(str.charAt(i));
                if (index < 0) {
                    index = 0;
                }
                this.output.writeByte(index);
            }
        } else {

            // Empty or longer strings write a 0 marker, which DataReader.readString uses to choose
            // readUTF.
            this.output.writeByte(0);
            this.output.writeUTF(str);
        }
    }

    public final void close() {
        try {
            if (this.output != null) {
                this.output.close();
            }
            if (this.buffer != null) {
                this.buffer.close();
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    public final void saveTo(String path) {
        try {
            // The streams are closed and nulled only after the record is written. A failure at any
            // point is logged and leaves the fields as they were at that moment.
            ArchiveLoader.writeRecord(path, this.buffer.toByteArray());
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }

            if (this.buffer != null) {
                this.buffer.close();
                this.buffer = null;
            }
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
