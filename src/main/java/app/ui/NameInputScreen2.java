/*
 * Shows a 220×125 dialog with a text field limited to 200 characters and an agree button. Pressing
 * agree sends the field's text in a type-C packet with code -93; if building or sending the packet
 * throws, a notice is shown instead. The screen keeps no other state.
 */
package app.ui;

import java.util.Vector;

public final class NameInputScreen2 extends Screen2 {
    private Creature nameField;

    public NameInputScreen2(ScreenManager parent) {
        this.mode = 2;
        this.sceneManager = parent;
        this.paused2 = false;
        this.setSize(220, 125);
        // The field is placed at (10, 40), is 170 pixels wide, and starts empty.
        this.nameField = this.addEntity(10, 40, 170, "", this, 3);
        this.nameField.maxLength = 200;
        this.addCenterLeftButton(CharacterNames.agree, 100);
    }

    @Override
    public final void fireEventFrom(int id, Object message, GameEntity sender) {
    }

    @Override
    public final void changeState(int event) {
    }

    @Override
    public final void drawSelf(Graphics g) {
        this.drawBackground(g);
        // The label is drawn at y 28, just above the field at y 40.
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.nameLabel, 10, 28, 0, -1, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getShapes() {
        Vector buttons;
        (buttons = super.getShapes()).addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
        return buttons;
    }

    @Override
    public final void applyShape(UiEvent event, int x, int y) {
        super.applyShape(event, x, y);

        try {
            switch(event.id) {
                case 100:
                    try {
                        Packet packet;
                        (packet = Packet.createTypeC((byte)-93)).writeString(this.nameField.getText());
                        packet.flushIfConnected();
                        break;
                    } catch (Exception e) {
                        // This error path also skips flushIfConnected, so nothing is sent when
                        // writing the string fails.
                        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.nameErrorText, -1);
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}
