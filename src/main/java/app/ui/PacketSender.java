package app.ui;

/**
 * Queues already encoded bytes on the channel's send thread.
 */
public final class PacketSender implements Runnable {
    private byte[] data;

    public PacketSender(byte[] data) {
        this.data = data;
    }

    @Override
    public final void run() {
        Channel channel = Channel.getInstance();
        channel.queue.addElement(this.data);
        synchronized (channel.sendLock) {
            channel.sendLock.notifyAll();
        }
    }
}
