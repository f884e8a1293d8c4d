/*
 * A purchase dialog for a single item. The player sets a quantity and sees the unit price, the
 * total and the balance that pays for it, then confirms to send a buy request. update() recomputes
 * the total and affordability each tick, drawSelf only renders those cached values, and applyShape
 * handles taps on the item frame, the minus and plus nodes and confirm. A failed confirm starts a
 * cooldown that update counts down and drawSelf turns into a blinking warning.
 */
package app.ui;

import java.util.Vector;

public final class BuyDialog extends Screen2 {

	/////////////////////////////////////////

	private Item3 target;

	/**
	 * Slot that holds the item icon. Its x and y place the icon in drawSelf, and its newHandle
	 * with id 1000 is the icon's tap region.
	 */
	private GridSlider frame;

	private ActionItem quantityInput;

	/**
	 * Icon type passed to drawMarker beside the price, the total and the balance.
	 */
	private byte resourceType;

	/**
	 * Only its balance is used, as the payer when cost C is the first positive cost.
	 */
	private Lobby stock;

	/**
	 * Quantity times unit price, recomputed by update and read by drawSelf and by the confirm
	 * case.
	 */
	private int amount;

	/**
	 * Reset to true at the start of each update, so it reflects only the latest balance check.
	 */
	private boolean affordable = true;

	private String costText = "";

	/**
	 * Ticks left in the warning blink. Confirm sets it to 50 on a failed buy and update lowers it
	 * by one per tick.
	 */
	private int cooldown = 0;

	private byte spare;

	/////////////////////////////////////////

	public BuyDialog(ScreenManager manager, Item3 target, Lobby stock) {
		this.spare = 0;
		this.stock = stock;
		this.mode = 2;
		this.sceneManager = manager;
		this.target = target;
		this.paused2 = false;

		// Picks the marker icon from the first positive cost field, in the same A, B, C, D, E, F
		// order that update() uses to choose the balance. If no cost is positive it stays 0.
		if (target.costA > 0) resourceType = 2;
		else if (target.costB > 0) resourceType = 3;
		else if (target.costC > 0) resourceType = 0;
		else if (target.costD > 0) resourceType = 1;
		else if (target.costE > 0) resourceType = 7;
		else if (target.costF > 0) resourceType = 4;

		setSize(220, 168);

		// The quantity starts at 1 and is bounded to 1 to 999 by the fields set below.
		quantityInput = addCharacterAt(54, 43, 60, "", this, 2);
		quantityInput.precision = 4;
		quantityInput.minValue = 1;
		quantityInput.maxValue = 999;
		quantityInput.setLabel("1");

		// Ids 1001 and 1002 reach applyShape as minus and plus.
		ClippedWidget fi1 = addTextNode(119, 46, "", this, 1001, 58);
		ClippedWidget fi2 = addTextNode(140, 46, "", this, 1002, 57);

		// Confirm uses id 1003. The cancel button's id -7 has no case in this class's switch.
		Button t = addCenterLeftButton(CharacterNames.confirm, 1003);

		t.setRightOffset(-8);
		t.setPosition(t.x - 26, t.y);
		t = addCenterLeftButton(CharacterNames.cancel, -7);

		t.setRightOffset(-8);
		t.setPosition(t.x + 40, t.y);

		frame = new GridSlider((byte) 1, 9, 9, 30, 30, 30, 1, 1);

		// Only for item id 820 do the minus and plus nodes and the quantity field become
		// interactive.
		if (target.id == 820) {
			fi1.setFocusable(true);
			fi2.setFocusable(true);
			quantityInput.setSelectable(true);
		}
		
	}

	/////////////////////////////////////////

	public final void fireEvent(int e, Object data) {

	}

	public final void changeState(int tick) { }

	public final void fireEventFrom(int e, Object data, GameEntity callback) {

	}

	/////////////////////////////////////////

	public final int getLayoutType() {
		return 5;
	}

	public final void drawSelf(Graphics g) {
		drawBackground(g);
		drawItemPlain(g, frame.x, frame.y, target, false);

		TextRenderer.drawText(TextRenderer.defaultStyle, g, target.getTemplate().label, 44, 15, 0, 0xFFFFFFFF, 0xFF000000);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.priceLabel, 44, 30, 0, 0xFF5AB9B4, 0xFF000000);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(target.getPrice()), 64, 30, 0, 0xFFFFFFFF, 0xFF000000);

		drawMarker(g, 64, 30, MathUtil.formatNumber(target.getPrice()), resourceType);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.quantityLabel, 9, 55, 0, 0xFF5AB9B4, 0xFF000000);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.totalLabel, 9, 75, 0, 0xFF5AB9B4, 0xFF000000);

		drawMarker(g, 54, 75, MathUtil.formatNumber(amount), resourceType);

		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.ownedLabel, 9, 95, 0, 0xFF5AB9B4, 0xFF000000);
		
		// The note row shows at most one line, and cost C takes precedence over cost E.
		if (target.costC > 0) {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.costCNote, 9, 110, 0, 0xFFFFE6A8, 0xFF000000);
		}
		else if (target.costE > 0) {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.costENote, 9, 110, 0, 0xFFFFE6A8, 0xFF000000);
		}
		
		// Totals and balances for costs A and B are drawn in yellow, all others in grey.
		if (target.costA > 0 || target.costB > 0) {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(amount), 54, 75, 0, 0xFFFFF600, 0xFF000000);
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.trim(costText), 54, 95, 0, 0xFFFFF600, 0xFF000000);
		}
		else {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(amount), 54, 75, 0, 0xFFD0D9DE, 0xFF000000);
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.trim(costText), 54, 95, 0, 0xFFD0D9DE, 0xFF000000);
		}
		drawMarker(g, 54, 95, costText, resourceType);

		if (affordable == false) {
			// A steady warning shows while cooldown is 0. During the blink it shows only when
			// cooldown % 10 is 6 to 9, so counting down from 50, values 49 to 46 show and 45 to 40
			// are hidden.
			if (cooldown == 0 || cooldown % 10 > 5) TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.notEnough + " " + costText, 9, 123, 0, 0xFFFF0000, 0xFF000000);
		}

	}

	public final void update() {
		affordable = true;
		amount = quantityInput.getValue() * target.getPrice();
		// A negative product, for example from int overflow, resets the quantity to 0 and skips
		// the rest of this tick. affordable stays true and costText keeps its old value, and on
		// the next tick the total is 0, so confirm does nothing.
		if (amount < 0) {
			quantityInput.setValue(0);
			return;
		}

		// The first positive cost field, in the order A to F, picks the balance. If none is
		// positive, costText is unchanged and the item counts as affordable.
		if (target.costA > 0) {
			costText = MathUtil.formatNumber(Player.getInstance().gems);
			if (Player.getInstance().gems < amount) affordable = false;
		}
		else if (target.costB > 0) {
			costText = MathUtil.formatNumber(Player.getInstance().crystals);
			if (Player.getInstance().crystals < amount) affordable = false;
		}
		else if (target.costC > 0) {
			costText = MathUtil.formatNumber(stock.balance);
			if (stock.balance < amount) affordable = false;
		}	
		else if (target.costD > 0) {
			costText = MathUtil.formatNumber(Player.getInstance().coins);
			if (Player.getInstance().coins < amount) affordable = false;
		}
		else if (target.costE > 0) {
			costText = Player.getInstance().gemCount + "";
			if (Player.getInstance().gemCount < amount) affordable = false;
		}
		else if (target.costF > 0) {
			costText = BattleScreen.getInstance().idleTicks2 + "";
			if (BattleScreen.getInstance().idleTicks2 < amount) affordable = false;
		}
							
		if (cooldown > 0) cooldown --;

		Game2.getInstance();
		// The tooltip is placed relative to the dialog only while not loading and the battle
		// screen reports action type 3, phase 0. Its spot depends on whether the total is at least
		// 3.
		if (!Game2.isLoading() && BattleScreen.getInstance().actionType == 3 && BattleScreen.getInstance().actionPhase == 0) {
			if (amount >= 3) {
				Game2.getInstance().tooltip.setPosition(x+75, y+140);
			}
			else {
				Game2.getInstance().tooltip.setPosition(x+150, y+48);
			}					
			Game2.getInstance().tooltip.visible = true;
			
		}
	}

	public final Vector getShapes() {
		// The back button's width is zeroed before the base shapes are built. A full-size region
		// carrying the back button is then added after the icon handle.
		if (backButton != null) backButton.width = 0;
		Vector v = super.getShapes();
		v.addElement(frame.newHandle(1000, this));
		v.addElement(new UiEvent(0, 0, 0, width, height, backButton, this));
		return v;
	}

	public final void applyShape(UiEvent r, int x, int y) {
		super.applyShape(r, x, y);

		switch (r.id) {
			case 1000: // select item
				selected2 = addSlot(this, r, target);
				break;
			
			case 1001: // minus
				quantityInput.setValue(quantityInput.getValue() - 1);
				// Minus clamps at minValue, so the quantity never drops below 1 here. Plus does no
				// bound check in this method.
				if (quantityInput.getValue() < quantityInput.minValue) quantityInput.setValue(quantityInput.minValue);
				break;

			case 1002: // plus
				quantityInput.setValue(quantityInput.getValue() + 1);
				break;

			case 1003: // buy
			{
				// This uses the total from the last update, so a total that is zero or was reset
				// blocks sending.
				if (amount <= 0) return;

				if (affordable == false) {
					cooldown = 50;
					return;
				}

				try {
					// The request carries the item id and quantity as shorts, and 999 fits. Any
					// exception while building or sending is logged.
					Packet m = Packet.createTypeC((byte) 222);
					m.writeShort(target.id);
					m.writeShort(quantityInput.getValue());
					m.flushIfConnected();
					break;
				}
				catch (Exception ex) {
					MathUtil.logError(ex);
				}
			}
		}

	}
}
