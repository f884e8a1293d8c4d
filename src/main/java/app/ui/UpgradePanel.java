/*
 * Dialog, 260 by 200, where the player types an amount and picks a price step from 10 to 1000 in a
 * dropdown. drawSelf labels the fields and shows the player's coins, the amount times the chosen
 * step, and the step itself. The button with id 100 sends both choices in a packet through
 * applyShape.
 */
package app.ui;

import java.util.Vector;

public final class UpgradePanel extends Screen2 {
    private ActionItem quantitySlider;
    private DropdownBox quantityPicker;
    /**
     * Each step becomes a dropdown label made of the value, a space and CharacterNames.textJS, in
     * the same order; the packet carries the chosen index, not the value.
     */
    private int[] priceSteps = {10, 50, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};

    public UpgradePanel(ScreenManager screenManager) {
        this.mode = 2;
        this.sceneManager = screenManager;
        this.paused2 = false;
        setSize(260, 200);
        String[] strArr = new String[this.priceSteps.length];
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = this.priceSteps[i] + " " + CharacterNames.textJS;
        }
        ChoiceList choices = new ChoiceList(0, strArr);
        this.quantitySlider = new ActionItem(90, 25, 100, "", this);
        // Input is limited to 6 characters and to the range 1 to 999999.
        this.quantitySlider.maxLength = 6;
        this.quantitySlider.minValue = 1;
        this.quantitySlider.maxValue = 999999;
        addChild(this.quantitySlider);
        this.quantityPicker = addEffect(90, 70, 100, 5, choices, this, 0);
        // The first price step is chosen until another is picked; drawSelf reads it.
        this.quantityPicker.setSelectedIndex(0);
        // Its id 100 is what applyShape answers.
        addCenterLeftButton(CharacterNames.agree, 100);
    }

    @Override
    public final void fireEventFrom(int i, Object obj, GameEntity entity) {
    }

    @Override
    public final void changeState(int i) {
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        drawBackground(graphics);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.enterSellPrice, 9, getLayoutType() - 15, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.oneZeniEquals, 84, getLayoutType() + 5, 1, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.sellWithQuantity, 84, getLayoutType() + 50, 1, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.feeLabel2, 84, getLayoutType() + 70, 1, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.textNz, 94, getLayoutType() + 70, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.owned2, 84, getLayoutType() + 90, 1, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.formatNumber(Player.getInstance().coins) + CharacterNames.ballzSuffix, 94, getLayoutType() + 90, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.invoice, 84, getLayoutType() + 110, 1, -1, -16777216);
        // Amount times step, computed as a long: an amount of 5 at step 200 shows 1000.
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.consumed + MathUtil.formatNumber((long) this.quantitySlider.getValue() * this.priceSteps[this.quantityPicker.model.selectedIndex]) + CharacterNames.ballzSuffix, 94, getLayoutType() + 110, 0, -1, -16777216);
        // The chosen step alone, such as 200.
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.returned + MathUtil.formatNumber(this.priceSteps[this.quantityPicker.model.selectedIndex]) + CharacterNames.zeniSuffix, 94, getLayoutType() + 125, 0, -1, -16777216);
    }

    @Override
    public final void update() {
    }

    @Override
    public final Vector getShapes() {
        Vector buttons = super.getShapes();
        // A shape covering the whole panel is added after the parent's.
        buttons.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
        return buttons;
    }

    @Override
    public final void applyShape(UiEvent event, int i, int i2) {
        super.applyShape(event, i, i2);
        switch (event.id) {
            case 100:
                try {
                    // Packet -89, built by createTypeC, carries the amount and then the step
                    // index; any exception is ignored.
                    Packet createTypeC = Packet.createTypeC((byte) -89);
                    createTypeC.writeCount(this.quantitySlider.getValue());
                    createTypeC.writeCount(this.quantityPicker.model.selectedIndex);
                    createTypeC.flushIfConnected();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                return;
        }
    }
}
