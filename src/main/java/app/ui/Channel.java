package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 * The connection to the game server: the socket with its reader and writer, a send thread
 * (SendLoop) that drains the queue, a receive thread (ChannelPump) that reads each packet and hands
 * it to the handler, and the connect and reconnect tasks.
 */
public final class Channel {
    private static Channel instance;

    /** Counted down once a frame by GameScreen2. */
    public static int cooldown;

    public SocketConnection socket;
    public DataWriter writer;
    public DataReader reader;
    public PacketHandler handler;
    public Vector queue = new Vector();
    public final Object sendLock = new Object();
    public final Object reconnectLock = new Object();
    public volatile boolean running;
    public volatile boolean sending;
    public volatile boolean reconnecting;
    public volatile boolean ready;
    public Thread sendThread;
    public Thread receiveThread;
    public Thread tickTask;
    public int sentBytes;
    public String storagePath;

    public static Channel getInstance() {
        if (instance == null) {
            instance = new Channel();
        }
        return instance;
    }

    /** Closes the current connection; the next getInstance() gives a fresh channel with the same handler. */
    public static void reset() {
        if (instance != null) {
            PacketHandler handler = instance.handler;
            instance.disconnect();
            instance = new Channel();
            instance.handler = handler;
        }
    }

    /**
     * Starts the send, receive and tick threads, opens the socket on a ConnectTask thread, and a
     * ReconnectTask that gives up after 20 s.
     */
    public final void connect(String host, int port) {
        running = true;
        reconnecting = true;
        sendThread = new Thread(new SendLoop(this));
        receiveThread = new ChannelPump(this);
        tickTask = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    if (Game2.getInstance().currentScreen instanceof BattleScreen) {
                        PositionSync.sendPosition();
                    }
                    MathUtil.sleep(100L);
                }
            }
        });
        sendThread.start();
        receiveThread.start();
        new Thread(new ConnectTask(this, host, port)).start();
        new Thread(new ReconnectTask(this)).start();
    }

    /** True once the socket is open and ConnectTask has queued the handshake, then the tick task. */
    public final boolean isConnected() {
        return running && tickTask != null && tickTask.isAlive() && socket != null && socket.socket != null && socket.socket.isConnected();
    }

    public final void disconnect() {
        running = false;
        ready = false;
        queue.removeAllElements();
        synchronized (sendLock) {
            sendLock.notifyAll();
        }
        if (socket != null) {
            socket.close();
        }
        if (reader != null) {
            reader.close();
        }
        socket = null;
        reader = null;
        writer = null;
    }

    /** Queues the packet's encoded bytes for the send thread. */
    public final void send(Packet packet) {
        byte[] data = packet.encode();
        if (data == null) {
            return;
        }
        queue.addElement(data);
        sending = true;
        synchronized (sendLock) {
            sendLock.notifyAll();
        }
    }

    // Movement: 1 and 2 carry a one-byte delta on x or y, 3 the whole position as two shorts. The
    // secure variants, used in player modes 2 and 7, are 4, 6 and 9.
    public final void sendMoveX(int delta) {
        sendDelta((byte) 1, delta);
    }

    public final void sendMoveY(int delta) {
        sendDelta((byte) 2, delta);
    }

    public final void sendMoveXSecure(int delta) {
        sendDelta((byte) 4, delta);
    }

    public final void sendMoveYSecure(int delta) {
        sendDelta((byte) 6, delta);
    }

    public final void sendPosition(short x, short y) {
        sendPoint((byte) 3, x, y);
    }

    public final void sendPositionSecure(short x, short y) {
        sendPoint((byte) 9, x, y);
    }

    private void sendDelta(byte type, int delta) {
        Packet packet = new Packet(type);
        packet.writeValue(delta);
        send(packet);
    }

    private void sendPoint(byte type, short x, short y) {
        try {
            Packet packet = new Packet(type);
            packet.writeShort(x);
            packet.writeShort(y);
            send(packet);
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    /**
     * Reads one packet, in the three forms Packet.encode writes, and hands it to the handler.
     * Without a reader yet it waits 100 ms instead.
     */
    static void dispatch(Channel channel, Object handler) throws Exception {
        DataReader in = channel.reader;
        if (in == null) {
            MathUtil.sleep(100L);
            return;
        }
        DataInputStream stream = in.input;
        byte first = stream.readByte();
        byte type = first;
        byte[] data;
        if (first == -80 || first == -128) {
            type = stream.readByte();
            int size = first == -80 ? stream.readUnsignedShort() : stream.readInt();
            byte[] packed = new byte[size];
            stream.readFully(packed);
            data = inflate(packed);
        } else {
            data = new byte[stream.readUnsignedShort()];
            stream.readFully(data);
        }
        channel.ready = true;
        ((PacketHandler) handler).onMessage(new Packet(type, data));
    }

    private static byte[] inflate(byte[] packed) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && inflater.needsInput()) {
                break;
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }

    static void setStoragePath(Channel channel, String path) {
        channel.storagePath = path;
    }
}
