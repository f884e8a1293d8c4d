/*
 * Asks how many of an item to use, from 1 up to one less than its quantity, and sends the choice.
 * Three small buttons lower the count, raise it or jump to the maximum. Confirm closes the dialog,
 * then sends packet 118 with the item's slot and the chosen count.
 */
package app.ui;

import java.util.Vector;

public final class QuantityDialog extends Screen2 {
    private ActionItem countSpinner;
    private Item3 item;

    public QuantityDialog(ScreenManager sceneManager, Item3 item) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.item = item;
        paused2 = false;
        setSize(190, 120);
        // The spinner starts at 1 with a maximum of quantity - 1; a quantity of 5 allows 1 to 4.
        countSpinner = addCharacterAt(54, 43, 60, "", (Scene) this, 2);
        countSpinner.minValue = 1;
        countSpinner.setText("1");
        countSpinner.maxValue = item.getQuantity() - 1;
        addChild(countSpinner);
        // Icon buttons: 1001 lowers the count, 1002 raises it, 1003 sets it to the maximum.
        addTextNode(119, 46, "", this, 1001, 58);
        addTextNode(140, 46, "", this, 1002, 57);
        addTextNode(161, 46, "", this, 1003, 59);
        Button confirmButton = addCenterLeftButton(CharacterNames.confirm, 1004);
        confirmButton.setRightOffset(-8);
        confirmButton.set(confirmButton.x - 27, confirmButton.y);
        // Cancel reports id -7, which applyShape() only passes to the base handler.
        Button cancelButton = addCenterLeftButton(CharacterNames.cancel, -7);
        cancelButton.setRightOffset(-8);
        cancelButton.set(cancelButton.x + 40, cancelButton.y);
    }

    @Override
    public final void fireEvent(int i, Object o1) {
    }

    @Override
    public final void changeState(int i) {
    }

    @Override
    public final void fireEventFrom(int i, Object o1, GameEntity entity) {
    }

    @Override
    public final int getLayoutType() {
        // Fixed layout type 5 for this dialog.
        return 5;
    }

    @Override
    public final void drawSelf(Graphics g) {
        drawBackground(g);
        TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.title, 9, 20, 0, 0xffffffff, 0xff000000);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.quantityLabel, 9, 55, 0, 0xff5ab9b4, 0xff000000);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getShapes() {
        Vector shapes;
        (shapes = super.getShapes()).addElement(new UiEvent(0, 0, 0, width, height, overlay, this));
        return shapes;
    }

    @Override
    public final void applyShape(UiEvent event, int i, int i1) {
        super.applyShape(event, i, i1);
        switch (event.id) {
            case 1001:
                // Lowering never goes under 1: a value of 1 becomes 0 and is set back to 1.
                int num = countSpinner.getValue() - 1;
                if (num <= 0) {
                    num = 1;
                }

                countSpinner.setValue(num);
                return;
            case 1002:
                // Raising is not capped here; any limit is left to the spinner's own setValue.
                countSpinner.setValue(countSpinner.getValue() + 1);
                return;
            case 1003:
                countSpinner.setValue(countSpinner.maxValue);
                return;
            case 1004:
                // The dialog is closed before the count is read and sent, and a failed send is
                // only logged.
                close();

                try {
                    Packet stream;
                    (stream = new Packet((byte) 118)).writeShort(this.item.slot);
                    stream.writeCount(this.countSpinner.getValue());
                    stream.flushIfConnected();
                    return;
                } catch (Exception e) {
                    MathUtil.logError(e);
                }
                return;
        }
    }
}
