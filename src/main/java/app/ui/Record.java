package app.ui;

/**
 * A reward cell of the bonus screen: its id, title, group, item and claim status (0 pending,
 * 1 ready to receive, 2 received).
 */
public final class Record {
    public short id;
    public String title = "";
    public short group;
    public Item3 item;
    public byte status;

    /** Only a record that is ready to receive can be claimed. */
    public final boolean isAvailable() {
        return this.status == 1;
    }
}
