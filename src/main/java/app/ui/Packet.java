/*
 * Carries one message with a type byte, built for sending through a DataWriter or read back from
 * received bytes through a DataReader. Outgoing packets are filled with the write methods; encode
 * then frames the body, deflating bodies over 99 bytes at level 9 and keeping the compressed form
 * only when it is smaller. send opens a fresh connection through the Channel singleton before
 * handing the packet over, while flushIfConnected uses only an existing connection. encode, send
 * and flushIfConnected all end by closing both streams.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public final class Packet implements Cloneable {

    public byte type;
    /**
     * Each constructor sets only one of input and output, so encode returns null for a received
     * packet and the read methods need one built from data.
     */
    public DataReader input = null;
    private DataWriter output = null;

    /**
     * Each factory fixes a negative type byte and writes one leading body byte: the caller gives
     * it for A, C and D, and it is fixed for B and E.
     */
    public static Packet createTypeA(byte code1) {
        Packet packet = new Packet((byte) -125);
        packet.writeValue(code1);
        return packet;
    }

    public static Packet createTypeB() {
        Packet packet = new Packet((byte) -124);
        packet.writeValue(-128);
        return packet;
    }

    public static Packet createTypeC(byte code) {
        Packet packet = new Packet((byte) -123);
        packet.writeValue(code);
        return packet;
    }

    public static Packet createTypeD(byte code) {
        Packet packet = new Packet((byte) -122);
        packet.writeValue(code);
        return packet;
    }

    public static Packet createTypeE() {
        Packet packet = new Packet((byte) -111);
        packet.writeValue(4);
        return packet;
    }

    public Packet(byte type) {
        this.type = type;
        output = new DataWriter();
    }

    public Packet(byte type, byte[] data) {
        this.type = type;
        input = new DataReader(data);
    }

    public final byte[] encode() {
        try {
            if (output == null) {
                return null;
            }
            // Flushing first makes sure every byte written so far is in the buffer before it is
            // copied.
            output.output.flush();
            byte[] data = output.buffer.toByteArray();
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            int originalLength = data.length;
            byte[] result;
            // Bodies of 99 bytes or fewer skip compression and use the plain three-byte header:
            // the type, then the length's high and low bytes.
            if (data.length > 99) {
                // The first four bytes are placeholders, later overwritten by the header.
                Deflater deflater;
                (deflater = new Deflater()).setLevel(9);
                deflater.setInput(data);
                deflater.finish();
                compressed.write(data, 0, 4);
                byte[] buffer = new byte[1024];
                while (!deflater.finished()) {
                    int count = deflater.deflate(buffer);
                    compressed.write(buffer, 0, count);
                }
                deflater.end();
                result = compressed.toByteArray();
                // The limit counts the four placeholder bytes. For large output, -128 and the type
                // go in front, and the placeholders at indexes 2 to 5 receive the payload length
                // as a 32-bit big-endian value, giving a six-byte header.
                if (result.length > 32767) {
                    int outputSize = result.length - 4;
                    compressed.reset();
                    compressed.write(new byte[]{-128, type});
                    compressed.write(result);
                    result = compressed.toByteArray();
                    result[2] = (byte) (outputSize >>> 24);
                    result[3] = (byte) (outputSize >> 16);
                    result[4] = (byte) (outputSize >> 8);
                    result[5] = (byte) outputSize;
                } else if (result.length >= data.length) {
                    compressed.reset();
                    compressed.write(new byte[]{type, (byte) (originalLength >> 8), (byte) originalLength});
                    compressed.write(data);
                    result = compressed.toByteArray();
                } else {
                    int outputSize = result.length - 4;
                    // The placeholders become the header itself: marker -80, the type and a 16-bit
                    // length; for example, 300 compressed bytes give 1 and 44.
                    result[0] = -80;
                    result[1] = type;
                    result[2] = (byte) (outputSize >> 8);
                    result[3] = (byte) outputSize;
                }
            } else {
                compressed.write(new byte[]{type, (byte) (originalLength >> 8), (byte) originalLength});
                compressed.write(data);
                result = compressed.toByteArray();
            }
            compressed.close();
            return result;
        } catch (Exception e) {
            // Any failure is logged and yields null; the finally block closes both streams whether
            // encoding worked or not.
            MathUtil.logError(e);
            return null;
        } finally {
            close();
        }
    }

    public final void close() {
        // Null checks are needed because only one of the two streams exists.
        if (input != null) {
            input.close();
        }
        if (output != null) {
            output.close();
        }
    }

    public final boolean readBoolean() {
        try {
            // Checked exceptions from the stream are rethrown unchanged through sneakyThrow; the
            // other typed reads follow the same pattern.
            return input.input.readBoolean();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final byte readByte() {
        try {
            return input.input.readByte();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final byte[] readBytes() {
        return input.readByteArray();
    }

    public final short readShort() {
        try {
            return input.input.readShort();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final int readUnsignedShort() {
        try {
            return input.input.readUnsignedShort();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final long readLong() {
        try {
            return input.input.readLong();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final int readInt() {
        try {
            return input.input.readInt();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String readString() {
        return input.readString();
    }

    public final void writeBoolean(boolean b) {
        try {
            output.output.writeBoolean(b);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void writeValue(int value) {
        output.writeByte(value);
    }

    public final void writeBytes(byte[] data) throws IOException {
        // Length-prefixed: a four-byte count, then the bytes themselves.
        output.output.writeInt(data.length);
        output.output.write(data);
    }

    public final void writeShort(int value) throws IOException {
        output.writeShort(value);
    }

    public final void writeCount(int count) throws IOException {
        output.writeInt(count);
    }

    public final void writeLong(long value) throws IOException {
        output.output.writeLong(value);
    }

    public final void writeString(String s) throws IOException {
        output.writeString(s);
    }

    public final void send() {
        try {
            // Always starts over: the channel is reset and connected to Game2's host and port,
            // even if a connection already existed.
            Channel.reset();
            Game2 g = Game2.getInstance();
            Channel.getInstance().connect(g.serverHost,
                    g.serverPort);
            // Waits up to ten seconds for the connection.
            int countdown = 20;
            while ((countdown > 0) && (!Channel.getInstance().isConnected())) {
                countdown--;
                MathUtil.sleep(500L);
            }
            // After the wait runs out, the packet is closed and dropped without being sent.
            if (!Channel.getInstance().isConnected()) {
                Channel.getInstance().disconnect();
                close();
                return;
            }
        } catch (Exception e) {
            // If connecting throws, the error is only logged and the packet is still handed to the
            // channel below.
            MathUtil.logError(e);
        }
        Channel.getInstance().send(this);
        close();
    }

    public final void flushIfConnected() {
        // Never opens a connection; the packet is closed either way, so it is discarded while
        // disconnected.
        if (Channel.getInstance().isConnected()) {
            Channel.getInstance().send(this);
        }
        close();
    }

    // Rethrows stream exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so the cast is not checked and the
        // original exception propagates; the RuntimeException return type lets callers write throw
        // sneakyThrow(e), although nothing is ever returned.
        throw (T) thrown;
    }

}
