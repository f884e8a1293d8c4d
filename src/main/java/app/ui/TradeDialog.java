/*
 * Lets the player pick a quantity of an item and confirm it. The constructor builds a quantity
 * field bounded from 1 to the item's quantity, three step buttons and the confirm and cancel
 * buttons. applyShape turns clicks into field changes. Confirming closes the dialog and calls
 * sendRequest once per unit. update shows the shared tooltip under the dialog while BattleScreen
 * reports actionType 0 and actionPhase 2.
 */
package app.ui;

import java.util.Vector;

public final class TradeDialog extends Screen2 {

    private ActionItem quantityField;
    private Item3        item;

    public TradeDialog(ScreenManager sceneManager, Item3 item) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.item = item;
        this.paused2 = false;
        enter(190, 120);

        // The field starts at "1", and its maxValue is set only here from item.getQuantity(), so
        // later changes to the item do not move the bound.
        this.quantityField = addCharacterAt(54, 43, 60, "", (Scene)this, 2);
        this.quantityField.minValue = 1;
        this.quantityField.setLabel("1");
        this.quantityField.maxValue = item.getQuantity();
        addChild(this.quantityField);

        // Ids 1001, 1002 and 1003 are the minus, plus and max buttons handled in applyShape.
        addTextNode(119, 46, "", this, 1001, 58);
        addTextNode(140, 46, "", this, 1002, 57);
        addTextNode(161, 46, "", this, 1003, 59);

        // Confirm sends id 1004 and cancel sends -7. The offsets of -27 and +40 move the two
        // centred buttons apart.
        Button t = addCenterLeftButton(CharacterNames.confirm, 1004);
        t.setRightOffset(-8);
        t.setPosition(t.x - 27, t.y);

        Button cancelBtn = addCenterLeftButton(CharacterNames.cancel, -7);
        cancelBtn.setRightOffset(-8);
        cancelBtn.setPosition(cancelBtn.x + 40, cancelBtn.y);
    }

    public void fireEvent(int childIndex, Object parent) {
    }

    public void changeState(int keyCode) {
    }

    public void fireEventFrom(int keyCode, Object parent, GameEntity object) {
    }

    public int getLayoutType() {
        return 5;
    }

    public void drawSelf(Graphics g) {
        drawBackground(g);
        TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.tradeTitle, 9, 20, 0, 0xFFFFFFFF, 0xFF000000);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.quantityLabel, 9, 55, 0, -10831436, 0xFF000000);
    }

    public void update() {
        // The tooltip is only moved and made visible here; nothing in this dialog hides it.
        if(BattleScreen.getInstance().actionType == 0 && BattleScreen.getInstance().actionPhase == 2) {
            int x = this.x + 80;
            int y = (this.y + this.height);
            Game2.getInstance().tooltip.setPosition(x, y - 18);
            Game2.getInstance().tooltip.visible = true;
        }
    }

    public Vector getShapes() {
        Vector controls = super.getShapes();
        // Covers the whole dialog with id 0, which no case in applyShape handles, so clicks there
        // reach only super.applyShape.
        controls.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
        return controls;
    }

    /**
     * Handles the dialog's button clicks.
     */
    public void applyShape(UiEvent control, int x, int y) {
        super.applyShape(control, x, y);
        switch(control.id) {

        // Quantity / minus button.
        case 1001:
            int i = quantityField.getValue() - 1;
            // This clamp keeps the value at 1 or more; for example, 1 becomes 0 and is set back to
            // 1.
            if(i <= 0) i = 1;
            quantityField.setValue(i);
            return;

        // Quantity / plus button
        case 1002:
            quantityField.setValue(quantityField.getValue() + 1);
            return;

        // Quantity / max button
        case 1003:
            // Jumps to the field's maxValue, which the constructor set to item.getQuantity().
            quantityField.setValue(quantityField.maxValue);
            return;

        // "Confirm" button
        case 1004:
            try {
                // Any value from 0 up to the item's quantity passes. The dialog closes before
                // sending, and a value of 3 makes three sendRequest calls, while 0 sends nothing.
                if((this.quantityField.getValue() >= 0) && (this.quantityField.getValue() <= this.item.getQuantity())) {
                    this.close();
                    for(int i0 = 0; i0 < this.quantityField.getValue(); i0++) {
                        BattleScreen.getInstance().sendRequest(this.item);
                    }
                } else {
                    // A value outside the range shows invalidQuantity and leaves the dialog open
                    // for another try.
                    BattleScreen.getInstance().notifyMessage(CharacterNames.invalidQuantity, -65536);
                }
            } catch(Exception ex) {
                MathUtil.logError(ex);
            }
            return;
        }
    }
}
