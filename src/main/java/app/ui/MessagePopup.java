/*
 * Modal popup that word-wraps a message into lines, sizes itself to fit them, and adds a confirm
 * button with id -7. The kind value and an optional icon choose how the lines are drawn. For kind
 * 3, update rewraps the message every frame with the seconds left and closes the popup once that
 * time has run out. applyShape routes ids 2000 to 3000 to delegate, handles a fixed set of ids
 * from 10000 upward itself, and passes every other id, including the confirm button, to the base
 * class. mode2 decides what event 10002 sends or whether it exits.
 */
package app.ui;

import java.util.Vector;

// Popup showing a wrapped message; kind 3 shows a countdown of duration seconds and closes when it runs out.
public class MessagePopup extends Screen2 {
    private String[] lines;
    /**
     * Message text; for kind 3 it is passed to MathUtil.format together with the seconds left.
     */
    public String key;
    private byte kind;
    /**
     * Seconds for a kind 3 countdown. update reads it every frame, so it may be set after
     * construction.
     */
    public int duration;
    /**
     * Whole seconds, MathUtil.now() / 1000, taken when the constructor ran.
     */
    private int startTime;
    /**
     * When set, drawSelf draws it and left-aligned text instead of the kind-based layouts.
     */
    public CachedImage icon;
    /**
     * Receives events with ids 2000 to 3000 after the popup closes, so it must be non-null before
     * such an event arrives.
     */
    public GameEntity delegate;
    public String caption = CharacterNames.reminder;
    public byte mode2;

    /**
     * Sizing is a two-step fit: wrap at a width of 205, and if that yields ten or more lines,
     * rewrap at 240. Then seven or more lines set the height to (lines + 1) * 20, so 8 lines give
     * 180; fewer lines keep 140.
     */
    public MessagePopup(String keyText, ScreenManager parent, int kindType) {
        parent.removeChild(parent.selected2);
        if (parent.current != null) {
            parent.current.removeChild(parent.current.selected2);
        }
        this.mode = 4;
        this.sceneManager = parent;
        this.kind = (byte) kindType;
        this.key = keyText;
        int enteredWidth = 205;
        enter(205, 140);
        if (kindType == 3) {
            this.startTime = (int) (MathUtil.now() / 1000L);
            // The wrap width is the popup width minus 30, e.g. 175 when the width is 205.
            this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, MathUtil.format(this.key, "" + this.duration), this.width - 30);
        } else {
            this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, this.key, this.width - 30);
        }
        if (this.lines.length >= 10) {
            enteredWidth = 240;
            enter(240, 140);
            if (kindType == 3) {
                this.startTime = (int) (MathUtil.now() / 1000L);
                this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, MathUtil.format(this.key, "" + this.duration), this.width - 30);
            } else {
                this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, this.key, this.width - 30);
            }
        }
        if (this.lines.length >= 7) {
            enter(enteredWidth, (this.lines.length + 1) * 20);
        }
        // Id -7 matches none of the cases in applyShape, so the base class handles the confirm
        // button.
        addCenterLeftButton(CharacterNames.confirm, -7);
    }

    @Override
    public final void update() {
        int remaining;
        if (this.kind == 3) {
            // Elapsed whole seconds are subtracted from duration. With duration 5, after 6 seconds
            // the result is -1, which still shows 0; after 7 seconds it is -2, which closes the
            // popup.
            remaining = (int) (this.duration - (MathUtil.now() / 1000L - this.startTime));
            if (remaining < -1) {
                close();
            }
            if (remaining < 0) remaining = 0;
            this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, MathUtil.format(this.key, "" + remaining), this.width - 30);
        }
        Game2.getInstance();
        // While loading during battle action type 10, phase 1, the shared tooltip is shown 40 px
        // left of the popup's centre line and 23 px above its bottom edge.
        if ((Game2.isLoading()) && BattleScreen.getInstance().actionType == 10 && BattleScreen.getInstance().actionPhase == 1) {
            int ax = this.x + this.width / 2 - 40;
            int ay = this.y + this.height;
            Game2.getInstance().tooltip.setPosition(ax, ay - 23);
            Game2.getInstance().tooltip.visible = true;
        }
    }

    @Override
    public void drawSelf(Graphics g) {
        // Draws the captioned frame in style 2 first, then the inherited content, and then the
        // text on top of both.
        drawPanel(g, this.x, this.y, this.width, this.height, this.caption, (byte) 2, true);
        drawAt(g, this.x + 4, this.y + this.getLayoutType());

        if (this.icon != null) {
            g.drawImage(this.icon, 0, 0, this.icon.width, this.icon.height, 0, this.width / 2, 23.0F, 3);
            // With an icon, the lines are left-aligned at x 10 and shifted 25 px further down than
            // in the other layouts.
            for (int i = 0; i < this.lines.length; i++) {
                TextRenderer.drawText(TextRenderer.defaultStyle, g, this.lines[i], 10, this.getLayoutX() / 2 + 25 + i * 12 - this.lines.length * 6, 0, -1, 0xff000000);
            }
        } else {
            // allEnabled stays true only when no Button among the items is selectable.
            boolean allEnabled = true;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i) instanceof Button && ((Button) this.items.get(i)).selectable) {
                    allEnabled = false;
                    break;
                }
            }
            // The drawTextWith style is used, centred, for kind 1, for the please-wait message, or
            // for a single line with no selectable button. Kind 2 is black and left-aligned at x
            // 15, and everything else is black and centred.
            if (this.kind == 1 || this.key.equals(CharacterNames.pleaseWait) || (allEnabled && this.lines.length == 1)) {
                for (int i = 0; i < this.lines.length; i++) {
                    TextRenderer.drawTextWith(TextRenderer.defaultStyle, g, this.lines[i], (this.width - 8) / 2, this.getLayoutX() / 2 - 4 + i * 12 - this.lines.length * 6, 2, 0xfffff600, 1, 2, 0);
                }
            } else if (this.kind == 2) {
                for (int i = 0; i < this.lines.length; i++) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, this.lines[i], 15, this.getLayoutX() / 2 - 4 + i * 12 - this.lines.length * 6, 0, -1, 0xff000000);
                }
            } else {
                for (int i = 0; i < this.lines.length; i++) {
                    TextRenderer.drawText(TextRenderer.defaultStyle, g, this.lines[i], (this.width - 8) / 2, this.getLayoutX() / 2 - 4 + i * 12 - this.lines.length * 6, 2, -1, 0xff000000);
                }
            }
        }
    }

    // Ids 2000..3000 close the popup and go to the delegate; the others are the popup's own buttons.
    @Override
    public void applyShape(UiEvent event, int px, int py) {
        if (event.id < 2000 || event.id > 3000) {
            switch (event.id) {
                case 10000:
                    close();
                    break;
                case 10001:
                    close();
                    break;
                // eventHandlerInner runs before close, so the packet or exit happens while the
                // popup is still open.
                case 10002:
                    eventHandlerInner();
                    close();
                    return;
                // Closes first, then passes the event to the scene's current screen when it is a
                // BaseListScreen.
                case 10003:
                    close();
                    if (this.sceneManager.current instanceof BaseListScreen) {
                        ((BaseListScreen) this.sceneManager.current).applyShape(event, px, py);
                    }
                    return;
                // Sends the first input field's text with action type -128, or -127 for 10005, and
                // leaves the popup open.
                case 10004:
                    submitInput((byte)-128);
                    return;
                case 10005:
                    submitInput((byte)-127);
                    return;
                // Same as in CountdownDialog: packet -122, then a main menu refresh when that is
                // the current screen, then close even after a failure.
                case 10006: {
                    try {
                        Packet pkt = Packet.createTypeD((byte) -122);
                        pkt.flushIfConnected();
                        if (Game2.getInstance().currentScreen instanceof MainMenuScreen) {
                            ((MainMenuScreen) Game2.getInstance().currentScreen).refresh();
                        }
                    } catch (Exception e) {
                        MathUtil.logError(e);
                    }
                    close();
                    return;
                }
                case 10007:
                    if (this.sceneManager instanceof MainMenuScreen) {
                        ((MainMenuScreen) this.sceneManager).refresh();
                    } else if (this.sceneManager instanceof MainMenuScreen2) {
                        MainMenuScreen2.startUpload();
                    }
                    close();
                    return;
                // focusTarget is raised only when there was a live connection to drop.
                case 10008:
                    close();
                    if (Channel.getInstance().isConnected()) {
                        Game2.getInstance().focusTarget = true;
                        Channel.getInstance().disconnect();
                    }
                    return;
                case 10009:
                    close();
                    return;
                // Clears Game2.pendingAction after closing.
                case 10010:
                    close();
                    Game2.pendingAction = 0;
                    return;
                // The panel is pushed onto the battle screen before the static eventType and its
                // state are set to 3, and it is opened last.
                case 10011: {
                    close();
                    EventPanel panel = new EventPanel(BattleScreen.getInstance());
                    BattleScreen.getInstance().push(panel);
                    EventPanel.eventType = 3;
                    panel.setState(3);
                    panel.open();
                    return;
                }
                // Does not close the popup. It shows a please-wait text item with its items
                // cleared, makes LoadingScreen visible and sets MainGame's spareCounter to 50.
                case 20000:
                    this.sceneManager.createTextItem(CharacterNames.pleaseWait).items.clear();
                    LoadingScreen.visible = true;
                    MainGame.getInstance().spareCounter = 50;
                    return;
                // Ends the JVM at once with status 0, so the return after it is not reached.
                case 30000:
                    System.exit(0);
                    return;
                // Covers the confirm button id -7 and any id not listed above.
                default:
                    super.applyShape(event, px, py);
                    break;
            }
        } else {
            close();
            this.delegate.applyShape(event, px, py);
        }
    }

    @Override
    public final Vector getShapes() {
        return super.getShapes();
    }

    @Override
    public final void fireEventFrom(int state, Object payload, GameEntity source) {
    }

    @Override
    public final void changeState(int state) {
    }

    /**
     * Returns the first ActionItem among the items, or null when the popup has none.
     */
    public final ActionItem getInputField() {
        ActionItem result = null;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof ActionItem) {
                result = (ActionItem) this.items.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Sends an empty string when there is no input field; the field is cleared before the packet
     * is sent.
     */
    private void submitInput(byte actionType) {
        Packet pkt;
        try {
            String text = "";
            ActionItem actionItem = null;
            if ((actionItem = getInputField()) != null) {
                text = actionItem.getText();
                actionItem.setText("");
            }
            pkt = Packet.createTypeA(actionType);
            pkt.writeString(text);
            pkt.flushIfConnected();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    // mode2 -126 exits the app; any other value is sent as a packet.
    private void eventHandlerInner() {
        try {
            if (this.mode2 == -126) {
                MainGame.getInstance();
                MainGame.exitApp();
                return;
            }
            // Send errors are logged rather than rethrown.
            Packet pkt = Packet.createTypeD(this.mode2);
            pkt.flushIfConnected();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }
}
