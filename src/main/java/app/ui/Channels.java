package app.ui;

import java.util.Vector;

/**
 * A chat-log panel, and the chat state all panels share. Messages are posted to one MessageLog per
 * kind; a panel lists the kind of its tab (TAB_KINDS), tab 0 every kind whose option slot in
 * channelSlots is on. A tap on a line makes it the selection and reports the panel's id to the
 * parent.
 */
public class Channels extends ClippedWidget {
    /** The channel or player that the chat input talks to. */
    public static String activeChannel = "";
    /** Per option slot 0-7 (kind OptionsScreen.channelOrder[slot]): the slot when on, -1 when off. */
    public static byte[] channelSlots = {0, 1, 2, -1, -1, -1, -1, -1};
    /** The messages of each kind; dirty marks new ones. */
    public static MessageLog[] channelStates = new MessageLog[10];
    /** The label of the entry last selected by name. */
    public static String selected = "";
    /** The entry last tapped in any panel. */
    public static ListEntry selection;
    /** The kind each chat tab lists, as the chat screen's tabs 1-4 pick channels 5, 3, 4 and 2. */
    private static final byte[] TAB_KINDS = {0, 5, 3, 4, 2};
    /** How many messages were ever posted; each panel lists again when it has not seen them all. */
    private static int posted;
    /** Every message still in its log, in the order it was posted. */
    private static Vector order = new Vector();

    static {
        for (int i = 0; i < channelStates.length; i++) {
            channelStates[i] = new MessageLog();
        }
        // The saved channel settings apply from the start, before OptionsScreen is ever opened.
        OptionsScreen.load();
    }

    public byte tab;
    public int id;
    public int rowHeight;
    public int visibleRows;
    /** Set by MainMenu on each list that its current view does not show: it neither draws nor takes taps. */
    public boolean enabled;
    /** One ListEntry per shown line: the index of its message in its log, and its sender. */
    public Vector entries = new Vector();
    private Vector lines = new Vector();
    public Slider scrollBox;
    private int seen;

    public Channels(int x, int y, int width, int height, Scene parent, byte tab, int id, int rowHeight) {
        this.parent = parent;
        this.tab = tab;
        this.id = id;
        this.rowHeight = rowHeight;
        setPosition(x, y);
        setSize(width, height);
        reset();
    }

    /** Adds a message of the given kind, from sender, to its log. */
    public static void post(int kind, String sender, String text) {
        ChatMessage message = new ChatMessage(kind, sender, null);
        message.body = text;
        add(message);
    }

    /** A channel message: sender's text to target (a player or channel name, or ""). */
    public static void post(String sender, String text, String target) {
        add(new ChatMessage(5, sender, target, text));
    }

    /** A channel message that carries an item link. */
    public static void post(String sender, String text, Alert link) {
        ChatMessage message = new ChatMessage(5, sender, activeChannel, text);
        message.channel = link;
        add(message);
    }

    private static void add(ChatMessage message) {
        channelStates[message.kind].add(message);
        order.addElement(message);
        posted++;
    }

    private boolean shows(int kind) {
        if (tab != 0) {
            return kind == (tab < TAB_KINDS.length ? TAB_KINDS[tab] : tab);
        }
        // A kind that no option slot switches always shows.
        byte[] order = OptionsScreen.channelOrder;
        for (int slot = 0; order != null && slot < order.length && slot < channelSlots.length; slot++) {
            if (order[slot] == kind) {
                return channelSlots[slot] >= 0;
            }
        }
        return true;
    }

    /** Lists the messages of this panel's tab again, newest last, and scrolls to the end. */
    public final void reset() {
        clear();
        seen = posted;
        for (int n = 0; n < order.size(); n++) {
            ChatMessage message = (ChatMessage) order.elementAt(n);
            int i = channelStates[message.kind].messages.indexOf(message);
            if (i < 0) {
                order.removeElementAt(n--);
                continue;
            }
            if (shows(message.kind)) {
                entries.addElement(new ListEntry(i, message.sender));
                lines.addElement(message.sender == null ? message.body : message.sender + ": " + message.body);
            }
        }
        visibleRows = Math.max(1, height / rowHeight);
        scrollBox = new Slider((byte) 1, 0, 0, width, height, rowHeight, entries.size());
        scrollBox.setIndex(Math.max(0, entries.size() - visibleRows));
    }

    /** The first row shown, which a list keeps while it is hidden. */
    public final short getState() {
        return (short) scrollBox.index;
    }

    /** Empties the list; its next update lists it again (the chat screen clears it each frame). */
    public final void clear() {
        entries.removeAllElements();
        lines.removeAllElements();
        seen = -1;
    }

    /** Lists the tab again when messages were posted since it last did. */
    @Override
    public void update() {
        if (seen != posted) {
            reset();
        }
    }

    /** Makes the entry with this label the selection and scrolls it into view. */
    public final void select(String label) {
        for (int i = 0; i < entries.size(); i++) {
            ListEntry entry = (ListEntry) entries.elementAt(i);
            if (label.equals(entry.label)) {
                selection = entry;
                scrollBox.setIndex(i);
                return;
            }
        }
    }

    @Override
    public void drawSelf(Graphics g) {
        if (focusable || enabled) {
            return;
        }
        int first = Math.max(0, scrollBox.index);
        for (int row = 0; row < visibleRows && first + row < entries.size(); row++) {
            String line = (String) lines.elementAt(first + row);
            TextRenderer.drawText(TextRenderer.defaultStyle, g, line, 2, row * rowHeight + rowHeight / 2, 0, entries.elementAt(first + row) == selection ? -2560 : -1, -16777216);
        }
    }

    @Override
    public final void onHit() {
    }

    @Override
    public Vector getShapes() {
        Vector shapes = new Vector();
        if (!enabled) {
            shapes.addElement(new UiEvent(id, 0, 0, width, height, null, this));
        }
        return shapes;
    }

    @Override
    public void applyShape(UiEvent event, int x, int y) {
        int index = Math.max(0, scrollBox.index) + y / rowHeight;
        if (index >= 0 && index < entries.size()) {
            selection = (ListEntry) entries.elementAt(index);
            parent.handleEvent(id, selection, this);
        }
    }
}
