/*
 * Modal dialog that shows centred text lines above one confirm button with id 2112, and can press
 * that button itself after a short delay. startCountdown arms a 3.5 second deadline. update then
 * rewrites the button label with the whole seconds left and, once the deadline passes, closes the
 * dialog and forwards the button's event to parentScreen. Events with ids 2000 to 3000, which
 * include the confirm button, take that same path, so parentScreen must be set before either can
 * happen. Other event ids close the dialog, send packets, refresh menus or disconnect.
 */
package app.ui;

import java.util.Vector;

// Dialog whose confirm button fires itself on parentScreen once the countdown started by startCountdown runs out.
public final class CountdownDialog extends Screen2 {

    private String defaultText = CharacterNames.reminder;
    private Button label;
    /**
     * Sent as the argument of the type D packet for event 10002.
     */
    private byte targetId;
    private byte mode5;
    /**
     * Zero until startCountdown runs, which keeps update idle; after that it holds an absolute
     * time in milliseconds.
     */
    private long deadline;
    public ScreenManager parentScreen;
    private String[] lines;

    /**
     * Clears the selected child of the scene manager and of its current screen, then sizes the
     * dialog to 200 x 140. The back button is removed, which leaves confirm as the only button
     * added here.
     */
    public CountdownDialog(String[] lines, ScreenManager sceneManager) {
        sceneManager.removeChild(sceneManager.selected2);
        if (sceneManager.current != null) {
            sceneManager.current.removeChild(sceneManager.current.selected2);
        }
        mode = 4;
        this.sceneManager = sceneManager;
        this.lines = lines;
        mode5 = 0;
        enter(200, 140);
        label = addCenterLeftButton(CharacterNames.confirm, 2112);
        removeBackButton();
    }

    /**
     * Calling this again pushes the deadline back to 3500 ms from that moment.
     */
    public final void startCountdown() {
        deadline = System.currentTimeMillis() + 3500L;
    }

    public final void setLabelText(String text) {
        label.label = text;
    }

    @Override
    public final void drawSelf(Graphics g) {
        // Grey fill from (2,19), then a brown frame inset four more pixels on each side, then the
        // inherited content at x + 4.
        g.setColor(0xff555555);
        g.fillRect(2, 19, this.width - 3, this.height - 29);
        g.setColor(0xff633600);
        g.drawRect(6, 23, this.width - 12, this.height - 38);
        drawAt(g, this.x + 4, this.y + getLayoutType());

        // Lines sit 12 pixels apart and are shifted up by half the block height, so they centre on
        // getLayoutX() / 2; with three lines the offsets are -18, -6 and 6.
        for (int i = 0; i < this.lines.length; i++) {
            TextRenderer.drawText(g, this.lines[i],
                    this.width / 2,
                    this.getLayoutX() / 2 + i * 12 - this.lines.length * 6,
                    2, 0xFFFFFFFF);
        }
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        // The base handling runs first, for every event id.
        super.applyShape(event, x, y);
        // This range includes the confirm button's id 2112, so pressing confirm does exactly what
        // the countdown does when it expires.
        if (event.id >= 2000 && event.id <= 3000) {
            close();
            parentScreen.applyShape(event, x, y);
            return;
        }

        switch (event.id) {
            case 10000:
                close();
                return;

            case 10001:
                close();
                return;

            // Send errors are logged, and the dialog closes either way.
            case 10002: {
                try {
                    Packet pkt = Packet.createTypeD(targetId);
                    pkt.flushIfConnected();
                } catch (Exception e) {
                    MathUtil.logError(e);
                }
                close();
                return;
            }

            // Forwards to the current screen only when it is a BaseListScreen, and only after
            // closing.
            case 10003:
                close();
                if (sceneManager.current instanceof BaseListScreen) {
                    ((BaseListScreen) sceneManager.current).applyShape(event, x, y);
                }
                break;

            // Sends the first input field's text with action type -128, or -127 for 10005; the
            // dialog stays open.
            case 10004:
                submitInput((byte) -128); 
                break;

            case 10005:
                submitInput((byte) -127); 
                break;

            // Sends type D packet -122 and refreshes the main menu if it is the game's current
            // screen; failures are logged and the dialog closes regardless.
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

            // A MainMenuScreen manager is refreshed, while a MainMenuScreen2 manager starts an
            // upload instead.
            case 10007:
                if (sceneManager instanceof MainMenuScreen) {
                    ((MainMenuScreen) sceneManager).refresh();
                } else if (sceneManager instanceof MainMenuScreen2) {
                    MainMenuScreen2.startUpload();
                }
                close();
                break;

            case 10008:
                close();
                // focusTarget is set only when there was an open connection to drop.
                if (Channel.getInstance().isConnected()) {
                    Game2.getInstance().focusTarget = true;
                    Channel.getInstance().disconnect();
                }
                break;

            default:
                break;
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
     * Returns the first ActionItem among the dialog's items, or null when there is none; it
     * changes no state.
     */
    private ActionItem resetState() {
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
     * An empty string is sent when there is no input field. The field is cleared before the packet
     * is sent, whether or not sending then succeeds.
     */
    private void submitInput(byte actionType) {
        try {
            String text = "";

            ActionItem ai = null;
            if ((ai = resetState()) != null) {
                text = ai.getText();
                ai.setText("");
            }

            Packet pkt = Packet.createTypeA(actionType);
            pkt.writeString(text);
            pkt.flushIfConnected();
        } catch (Exception ex) {
            MathUtil.logError(ex);
        }
    }

    @Override
    public final void update() {
        if (deadline <= 0L) {
            return;
        }

        // Exceptions here are swallowed, so update keeps being callable each frame.
        try {
            // Division by 1000 truncates, so 1200 ms left shows (1) and 900 ms shows (0).
            int remainingMs = (int) (deadline - System.currentTimeMillis());

            // Past the deadline, a confirm button that still has id 2112 closes the dialog and
            // hands its first UiEvent to parentScreen. Otherwise the label keeps showing (0).
            if (remainingMs < 0) {
                remainingMs = 0;
                if (label.id == 2112) {
                    close();
                    parentScreen.applyShape(
                            (UiEvent) label.getShapes().get(0),
                            this.x,
                            this.y
                    );
                    return;
                }
            }

            label.label = CharacterNames.countdownText + " (" + (remainingMs / 1000) + ")";
        } catch (Exception ex) {
        }
    }
}
