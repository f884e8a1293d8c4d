/*
 * A sell-mode counterpart of the item dialog, with the same quantity picker, total, balance and
 * blinking warning. itemMode and the item id decide whether the quantity can be changed and how
 * high it may go. update() recomputes the total and picks the balance from the first positive cost
 * field among A, B, C, D and F. drawSelf renders the cached values plus a highlight flag that
 * applyShape sets. Confirm sends a packet with the item id and quantity once the total is positive
 * and covered.
 */
package app.ui;

import java.util.Vector;

public final class SellDialog extends Screen2 {

	/////////////////////////////////////////

	private Item3 target;

	private GridSlider frame;

	private ActionItem quantityInput;

	private byte resourceType;

	/**
	 * Quantity times unit price, refreshed by update and read by drawSelf and the confirm case.
	 */
	private int amount;

	private boolean affordable = true;

	private String costText = "";

	/**
	 * Ticks left in the warning blink. It is set to 50 when confirm finds the balance short, and
	 * update lowers it each tick.
	 */
	private int cooldown = 0;

	/**
	 * Mode code from the caller. Only the constructor reads it, to set the quantity bound and
	 * interactivity.
	 */
	public byte itemMode;

	/**
	 * Passed to drawItemPlain. It is true only after a tap on the item frame, and any other tap
	 * clears it.
	 */
	private boolean confirmed;

	/////////////////////////////////////////

	public SellDialog(ScreenManager manager, Item3 target, byte itemMode) {
		this.itemMode = itemMode;
		this.mode = 2;
		this.sceneManager = manager;
		this.target = target;
		this.paused2 = false;

		// Same priority order as update(), minus cost E. With no positive cost the icon type
		// stays 0.
		if (target.costA > 0) resourceType = 2;
		else if (target.costB > 0) resourceType = 3;
		else if (target.costC > 0) resourceType = 0;
		else if (target.costD > 0) resourceType = 1;
		else if (target.costF > 0) resourceType = 4;

		setSize(220, 155);

		// The quantity starts at 1 within 1 to 999, and unlike the buy dialog it is also added as
		// a child.
		quantityInput = addCharacterAt(54, 43, 60, "", this, 2);
		quantityInput.precision = 4;
		quantityInput.minValue = 1;
		quantityInput.maxValue = 999;
		quantityInput.setLabel("1");
		addChild(quantityInput);

		ClippedWidget fi1 = addTextNode(119, 46, "", this, 1001, 58);
		ClippedWidget fi2 = addTextNode(140, 46, "", this, 1002, 57);

		// Confirm uses id 1003, and the cancel button's id -7 has no case in the switch below.
		Button t = addCenterLeftButton(CharacterNames.confirm, 1003);

		t.setRightOffset(-8);
		t.setPosition(t.x - 26, t.y);
		t = addCenterLeftButton(CharacterNames.cancel, -7);

		t.setRightOffset(-8);
		t.setPosition(t.x + 40, t.y);

		frame = new GridSlider((byte) 1, 9, 9, 30, 30, 30, 1, 1);

		// In mode 0x28, items with ids 196 to 200 and a positive maxCount have their quantity
		// capped at maxCount. The early return leaves minus, plus and the field non-interactive.
		if (itemMode == 0x28 && target.maxCount > 0 && target.id >= 196 && target.id <= 200) {
			quantityInput.maxValue = target.maxCount;
			return;
		}

		// Any of the listed modes, or item id 826, makes the minus and plus nodes and the quantity
		// field interactive.
		if (itemMode == 0x28 || itemMode == 0x26 || itemMode == 0x12 || itemMode == 0x24 || itemMode == 0x20 || itemMode == 0x21 || itemMode == 0x22 || target.id == 826) {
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
		drawItemPlain(g, frame.x, frame.y, target, confirmed);

		TextRenderer.drawText(TextRenderer.defaultStyle, g, target.getTemplate().label, 44, 15, 0, 0xFFFFFFFF, 0xFF000000);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.priceLabel, 44, 30, 0, 0xFF5AB9B4, 0xFF000000);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(target.getPrice()), 64, 30, 0, 0xFFFFFFFF, 0xFF000000);

		drawMarker(g, 64, 30, MathUtil.formatNumber(target.getPrice()), resourceType);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.quantityLabel, 9, 55, 0, 0xFF5AB9B4, 0xFF000000);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.totalLabel, 9, 75, 0, 0xFF5AB9B4, 0xFF000000);

		drawMarker(g, 54, 75, MathUtil.formatNumber(amount), resourceType);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.ownedLabel, 9, 95, 0, 0xFF5AB9B4, 0xFF000000);

		// Costs A and B draw the total and balance in yellow, all others in grey.
		if (target.costA > 0 || target.costB > 0) {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(amount), 54, 75, 0, 0xFFFFF600, 0xFF000000);
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.trim(costText), 54, 95, 0, 0xFFFFF600, 0xFF000000);
		}
		else {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(amount), 54, 75, 0, 0xFFD0D9DE, 0xFF000000);
			TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.trim(costText), 54, 95, 0, 0xFFD0D9DE, 0xFF000000);
		}
		drawMarker(g, 54, 95, MathUtil.trim(costText), resourceType);

		if (affordable == false) {
			// The warning is steady at cooldown 0 and otherwise shows only when cooldown % 10 is 6
			// to 9. It sits at y 113 because this dialog is 155 tall and has no note row.
			if (cooldown == 0 || cooldown % 10 > 5) TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.notEnough + " " + costText, 9, 113, 0, 0xFFFF0000, 0xFF000000);
		}

	}

	public final void update() {
		affordable = true;
		amount = quantityInput.getValue() * target.getPrice();
		// A negative product, such as from overflow, resets the quantity to 0 and ends this tick
		// early. affordable stays true, and the next tick's zero total blocks confirm.
		if (amount < 0) {
			quantityInput.setValue(0);
			return;
		}

		// With no positive cost among A, B, C, D and F, costText keeps its value and the item
		// counts as covered. Cost E is not consulted.
		if (target.costA > 0) {
			costText = MathUtil.formatNumber(Player.getInstance().gems);
			if (Player.getInstance().gems < amount) affordable = false;
		}
		else if (target.costB > 0) {
			costText = MathUtil.formatNumber(Player.getInstance().crystals);
			if (Player.getInstance().crystals < amount) affordable = false;
		}
		else if (target.costC > 0) {
			// Cost C is compared against the player's gold here, not a lobby balance.
			costText = MathUtil.formatNumber(Player.getInstance().gold);
			if (Player.getInstance().gold < amount) affordable = false;
		}		
		else if (target.costD > 0) {
			costText = MathUtil.formatNumber(Player.getInstance().coins);
			if (Player.getInstance().coins < amount) affordable = false;
		}
		else if (target.costF > 0) {
			costText = BattleScreen.getInstance().idleTicks2 + "";
			if (BattleScreen.getInstance().idleTicks2 < amount) affordable = false;
		}
		
		if (cooldown > 0) cooldown --;

		Game2.getInstance();
		// The tooltip is shown next to the dialog only when not loading and the battle screen is
		// at action type 3, phase 0. It moves lower when the total is 3 or more.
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
		// Same shape set as the buy dialog: the back button is given zero width, then the icon
		// handle and a full-size region are appended.
		if (backButton != null) backButton.width = 0;
		Vector v = super.getShapes();
		v.addElement(frame.newHandle(1000, this));
		v.addElement(new UiEvent(0, 0, 0, width, height, backButton, this));
		return v;
	}

	public final void applyShape(UiEvent r, int x, int y) {
		super.applyShape(r, x, y);
		// Cleared before the switch, so the highlight survives only the tap that hits the item
		// frame.
		confirmed = false;

		switch (r.id) {
			case 1000: // select item
				confirmed = true;
				selected2 = addSlot(this, r, target);
				break;

			case 1001: // minus
			{
				quantityInput.setValue(quantityInput.getValue() - 1);
				// Minus stops at minValue. Plus below does not check maxValue in this method.
				if (quantityInput.getValue() < quantityInput.minValue) quantityInput.setValue(quantityInput.minValue);
				break;
			}

			case 1002: // plus
			{
				quantityInput.setValue(quantityInput.getValue() + 1);
				break;
			}

			case 1003: // confirm
			{
				// Uses the total cached by the last update, so a zero or reset total sends
				// nothing.
				if (amount <= 0) return;

				if (affordable == false) {
					cooldown = 50;
					return;
				}

				try {
					// Built with the plain constructor and type 0x79, then the item id and
					// quantity are written as shorts. Exceptions are logged.
					Packet m = new Packet((byte) 0x79);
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
