/*
 * Lets the player move gold into a ProgressWindow's amount. The constructor builds a
 * nine-character amount field and two buttons with ids 1001 and 1002. applyShape handles those
 * ids. On confirm, an amount of zero or less, or one larger than the player's gold, shows a red
 * notice and keeps the dialog open. A valid amount is taken from Player gold, added to the
 * wallet's amount, and the dialog closes. Cancel closes the dialog without changing anything.
 */
package app.ui;

import java.util.Vector;

public final class GoldTransferDialog
        extends Screen2 {
    private ProgressWindow wallet;
    private ActionItem amountField;

    public GoldTransferDialog(ScreenManager sceneManager, ProgressWindow wallet) {
        this.mode = 2;
        this.sceneManager = sceneManager;
        this.wallet = wallet;
        this.paused2 = false;
        this.setSize(180, 137);
        this.amountField = new ActionItem(10, 45, 100, "", this);
        this.amountField.maxLength = 9;
        this.addChild(this.amountField);
        // The button ids 1001 and 1002 are the values applyShape switches on. Both buttons sit 35
        // px above the bottom edge.
        this.addTextNode(26, this.height - 35, CharacterNames.confirm, this, 1001, -8);
        this.addTextNode(this.width - 86, this.height - 35, CharacterNames.cancel, this, 1002, -8);
    }

    @Override
    public final void fireEventFrom(int id, Object value, GameEntity source) {
    }

    @Override
    public final void changeState(int id) {
    }

    @Override
    public final void drawSelf(Graphics graphics) {
        this.drawBackground(graphics);
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.bh, 10, 30, 0, -1, -16777216);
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
        switch (r.id) {
            case 1001: {
                boolean confirm = true;
                // getValue is read again for each check and for the transfer. For example, with
                // 500 gold an entry of 600 hits the second branch, and the dialog stays open.
                if (this.amountField.getValue() <= 0) {
                    Game2.getInstance().currentScreen.notifyMessage(CharacterNames.enterAmount, -65536);
                    confirm = false;
                } else if (this.amountField.getValue() > Player.getInstance().gold) {
                    Game2.getInstance().currentScreen.notifyMessage(CharacterNames.notEnoughGold, -65536);
                    confirm = false;
                } else {
                    Player player;
                    player = Player.getInstance();
                    // The player's gold is reduced first, then the same getValue is added to the
                    // wallet, so both sides change by the same amount.
                    player.gold -= this.amountField.getValue();
                    ProgressWindow target = this.wallet;
                    target.amount += this.amountField.getValue();
                }
                // A failed check returns here so the user can correct the amount. Success and
                // cancel both reach close() below.
                if (confirm) break;
                return;
            }
            case 1002: {
                break;
            }
            default: {
                return;
            }
        }
        this.close();
    }
}
