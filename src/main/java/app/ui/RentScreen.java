/*
 * Runs a rent window inside an item menu with two slots. While the list state is 0, the player
 * places an item in the first slot, and a copy of it with a pushed-forward expiry is shown in the
 * second slot as a preview. The first slot's item sets a price tier and a scaled count that are
 * drawn below the slots. Ids 300 (the button built in the constructor) and 2001 send a request
 * naming that item's category and slot. While the public paid flag is true, the preview is kept
 * and the text switches to a notice.
 */
package app.ui;

import java.util.Vector;

// Rent window: the item in the first slot is copied into the second slot, and confirming sends a rent request.
public final class RentScreen extends ItemMenu {
	/**
	 * Slot 0 holds the chosen item and slot 1 holds the preview; getShapes gives them shape ids
	 * 1001 and 1002.
	 */
	private GridSlider[] slots;
	private Button closeButton;
	public boolean paid;
	public Item3 rentedItem;
	public WorldObject effect;
	/**
	 * Counts down by one per update. rentItem sets it to 50 when already paid, which makes the
	 * paid notice blink until it reaches 0.
	 */
	private int cooldown;

	public RentScreen(BattleScreen battle) {
		super(battle, new String[]{CharacterNames.textNj, CharacterNames.characterTab});
		this.cooldown = 0;
		this.pendingItems = new Item3[1];
		this.slots = new GridSlider[2];
		this.slots[0] = new GridSlider((byte)1, 14, this.getLayoutType() + 20, 30, 30, 0x1e, 1, 1);
		this.slots[1] = new GridSlider((byte)1, 104, this.getLayoutType() + 20, 30, 30, 0x1e, 1, 1);
		this.closeButton = this.addTextNode(this.width - 70, this.height - 33, CharacterNames.textNl, this, 300, -8);
		this.addChildAt(this.closeButton, 0);
	}

	@Override
	public final void bindItems(Item3[] ms) {
		// Keeps only non-null items whose template category is 12 and whose expiry is not -1. They
		// are appended to itemBuffer, and nothing here clears it first.
		for (int i = 0; i < ms.length; i++) {
			if (ms[i] != null && ms[i].getTemplate().category == 12 && ms[i].expiry != -1L) {
				this.itemBuffer.add(ms[i]);
			}
		}
	}

	@Override
	public final void update() {
		super.update();
		if (BaseListScreen.state == 0) {
			// The preview copy is made once per chosen item and kept until the first slot empties.
			// Its expiry is set to now plus 1864000000, whatever the source's expiry was.
			if (this.pendingItems[0] != null) {
				if (this.rentedItem == null) {
					this.rentedItem = this.pendingItems[0].copy();
					this.rentedItem.expiry = MathUtil.now() + 1864000000L;
				}
			} else if (!this.paid) {
				// With no item chosen the preview is dropped, except when paid, in which case it
				// stays on show.
				this.rentedItem = null;
			}
			for (int i = 0; i < this.slots.length; i++) {
				this.slots[i].scrollStep();
			}
		} else {
			// In any other list state the items are reloaded on every update instead of stepping
			// the slots.
			this.reloadItems();
		}
		// A finished effect is released so that drawSelf stops drawing it.
		if (this.effect != null) {
			this.effect.advance();
			if (this.effect.isFinished()) {
				this.effect = null;
			}
		}
		if (this.cooldown > 0) {
			this.cooldown--;
		}
	}

	@Override
	public final void drawSelf(Graphics g) {
		if (this.childCount() <= 0) {
			this.drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte)2, this.paused2);
		} else {
			super.drawSelf(g);
		}
		if (BaseListScreen.state == 0) {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.textNk, 14, this.getLayoutType() + 11, 0, -10831436, -16777216);
			if (!this.paid) {
				if (this.rentedItem != null) {
					// the price depends on the item code
					int price = 550;
					if (this.rentedItem.id == 0x7d) {
						price = 650;
					} else if (this.rentedItem.id == 0x7e) {
						price = 750;
					}
					long expiryTime;
					// An expiry already in the past counts as now, so the count below reaches its
					// cap.
					if ((expiryTime = this.pendingItems[0].expiry) < MathUtil.now()) {
						expiryTime = MathUtil.now();
					}
					int remaining;
					// The count grows as expiry nears. With price 550 the divisor is 864000000 /
					// 550 = 1570909. An item expiring 864000000 after now gives 0, which is raised
					// to 1. An already expired item gives 550, which the cap keeps.
					if ((remaining = (int)((MathUtil.now() + 864000000L - expiryTime) / (864000000 / price))) <= 0) {
						remaining = 1;
					}
					if (remaining > price) {
						remaining = price;
					}
					TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.format(CharacterNames.feeLabel, MathUtil.formatNumber(0x30d40)), this.slots[0].x, this.slots[0].y + 60, 0, -1, -16777216);
					TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.format(CharacterNames.textNn, MathUtil.formatNumber(remaining)), this.slots[0].x, this.slots[0].y + 75, 0, -1, -16777216);
					TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.format(CharacterNames.textNp, MathUtil.formatNumber(Player.getInstance().scaleValue(160))), this.slots[0].x, this.slots[0].y + 90, 0, -1, -16777216);
				}
			} else if (this.cooldown > 0 && Game2.getInstance().tick % 12 > 6 || this.cooldown == 0) {
				// While paid, the notice shows only on ticks where tick % 12 is 7 to 11 as long as
				// cooldown runs, and stays on once cooldown is 0.
				TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.textNo, this.slots[0].x, this.slots[0].y + 50, 0, -2560, -16777216);
			}
			SpriteCache.drawClient(g, 95, 0, 65 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
			this.drawItemWithText(g, this.slots[0].x, this.slots[0].y, this.pendingItems[0], this.slots[0].index >= 0, CharacterNames.textLF);
			this.drawItemWithText(g, this.slots[1].x, this.slots[1].y, this.rentedItem, this.slots[1].index >= 0, CharacterNames.textMk);
			if (this.effect != null) {
				this.effect.drawFrame(g, this.slots[1].x + this.slots[1].step / 2, this.slots[1].y + this.slots[1].step / 2);
			}
		}
	}

	@Override
	public final Vector getShapes() {
		Vector vector = super.getShapes();
		if (BaseListScreen.state == 0) {
			for (int i = 0; i < this.slots.length; i++) {
				// Slot i gets shape id 1001 + i, matching the cases in applyShape.
				vector.addElement(this.slots[i].newHandle(i + 0x3e9, this));
			}
		}
		return vector;
	}

	@Override
	public final void applyShape(UiEvent r, int px, int py) {
		// A click on shape id 0 while the list state equals the child count exits before the
		// parent handles the click.
		if (BaseListScreen.state == this.childCount() && r.id == 0) {
			this.onExit();
		}
		super.applyShape(r, px, py);
		if (BaseListScreen.state == 0) {
			switch (r.id) {
				case 1001:
					this.unlockLevel = 1;
					this.selectSlot(r.source, r.source.index);
					this.selected2 = this.addSlotFromCell(r, (Screen2)this, this.pendingItems[0]);
					// If placing into the first slot leaves it empty, the menu switches to tab 2
					// and prompts with the same hint text that is drawn above the slot.
					if (this.pendingItems[0] == null) {
						this.onTabSelected(2);
						Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textNk, -1);
						return;
					}
					break;
				case 1002:
					// The preview slot uses unlockLevel 10 and offers the preview item; the return
					// skips any further handling.
					this.unlockLevel = 10;
					this.selectSlot(r.source, r.source.index);
					this.selected2 = this.addSlotFromCell(r, (Screen2)this, this.rentedItem);
					return;
				case 2001:
				case 300:
					this.rentItem();
				default:
			}
		}
	}

	@Override
	public final void fireEventFrom(int id, Object data, GameEntity callback) {
		try {
			super.fireEventFrom(id, data, callback);
			// Event 200 clears the preview, so the next update rebuilds it from the first slot.
			if (id == 200) {
				this.rentedItem = null;
			}
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	private void selectSlot(Slider slot, int index) {
		// Only one slot stays highlighted: every index is reset to -1 before the clicked slot
		// takes its index.
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i].index = -1;
		}
		slot.index = index;
	}

	private void rentItem() {
		try {
			if (this.paid) {
				this.cooldown = 50;
				return;
			}
			if (this.rentedItem == null) {
				Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textNk, -65536);
				return;
			}
			// The request names the source item by the category and slot of the first slot's item,
			// not of the preview copy.
			Packet request;
			(request = Packet.createTypeC((byte)-41)).writeValue(this.pendingItems[0].category);
			request.writeShort(this.pendingItems[0].slot);
			request.flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	@Override
	public final void onTabSelected(int i) {
		super.onTabSelected(i);
		// Changing tabs after payment resets the window so that a new item can be chosen.
		if (this.paid) {
			this.paid = false;
			this.rentedItem = null;
		}
	}
}
