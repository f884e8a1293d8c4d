/*
 * Shows a wrapped message with one input field and a single agree button whose id the caller
 * chooses. That id decides what applyShape sends. Id 100 sends the text in a -93 packet. Id 101
 * sends the field's numeric value with writeCount in a -92 packet. Id 102 sends the text in a type
 * C -92 packet. Each of these three closes the dialog after flushing. Id 300 sends the text plus
 * the public selectedIndex in a -33 packet and leaves the dialog open.
 */
package app.ui;

import java.util.Vector;

public final class MessageDialog2
        extends Screen2 {
    private String[] lines;
    private ActionItem input;
    public int selectedIndex;

    public MessageDialog2(ScreenManager sceneManager, String text, int width, int buttonID) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.paused2 = false;
        this.setSize(180, 120);
        // The width argument is passed on to addCharacter. The dialog itself is always 180 by 120.
        this.input = this.addCharacter(20, 52, 120, "", this, 0, width);
        this.addChild(this.input);
        // Lines are wrapped to the dialog width minus 20. drawSelf centers them vertically on
        // getLayoutX()/2: with three lines, the offsets are -18, -6 and 6.
        this.lines = TextRenderer.wrapLines(TextRenderer.defaultStyle, text, this.width - 20);
        this.addCenterLeftButton(CharacterNames.agree, buttonID);
    }

    @Override
    public final void fireEventFrom(int id, Object value, GameEntity source) {
    }

    @Override
    public final void changeState(int id) {
    }

    @Override
    public final void drawSelf(Graphics g) {
        this.drawBackground(g);
        for (int i = 0; i < this.lines.length; ++i) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, this.lines[i], (width - 8) / 2, this.getLayoutX() / 2 + i * 12 - this.lines.length * 6, 2, -1, -16777216);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getShapes() {
        Vector vector;
        (vector = super.getShapes()).addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
        return vector;
    }

    @Override
    public final void applyShape(UiEvent r, int x, int y) {
        super.applyShape(r, x, y);
        Packet packet;
        MessageDialog2 dialog;
        switch (r.id) {
            default: {
                return;
            }
            case 100: {
                dialog = this;
                // close runs only after the flush returns, so an exception skips close and keeps
                // the dialog open.
                try {
                    (packet = new Packet((byte) -93)).writeString(dialog.input.getText());
                    packet.flushIfConnected();
                    dialog.close();
                } catch (Exception exception) {
                }
                return;
            }
            case 101: {
                dialog = this;
                try {
                    (packet = new Packet((byte) -92)).writeCount(dialog.input.getValue());
                    packet.flushIfConnected();
                    dialog.close();
                } catch (Exception exception) {
                }
                return;
            }
            case 102: {
                dialog = this;
                try {
                    (packet = Packet.createTypeC((byte) -92)).writeString(dialog.input.getText());
                    packet.flushIfConnected();
                    dialog.close();
                } catch (Exception exception) {
                }
                return;
            }
            // Case 300 is empty and falls out of the switch to the -33 send below.
            case 300: {
            }

        }
        dialog = this;
        try {
            (packet = new Packet((byte) -33)).writeString(dialog.input.getText());
            // selectedIndex is written as a short after the text, so the caller must set it before
            // the button is pressed.
            packet.writeShort(dialog.selectedIndex);
            packet.flushIfConnected();
        } catch (Exception exception) {
            // empty catch block
        }
    }
}
