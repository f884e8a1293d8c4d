/*
 * Panel with a single preview slot and a 4x4 grid of 16 pending items; the grid is filled only
 * with items of template 310. Clicking either grid picks an item through addSlotFromCell and moves
 * the highlight to that slot. When no index is selected, state 0 shows a fixed price of 100000 and
 * a hold text. When one is selected, it shows a blinking label with the item's template name.
 * Button 0 and event 2001 both send the slots of every non-null pending item in one packet, or
 * show a message when none exist.
 */
package app.ui;

import java.util.Vector;

public final class SquadScreen extends InventoryPanel {

	// bien
	public Item3 selected;
	public int selectedIndex;
	private Button closeButton;
	private GridSlider[] slots;
	public WorldObject effect;

	public SquadScreen(BattleScreen sceneManager) {
		super(sceneManager, CharacterNames.textListTN);
		// -1 means nothing is chosen; drawSelf picks between the price text and the blinking label
		// on this.
		this.selectedIndex = -1;

		// 16 entries match the 4 by 4 cells of slots[1].
		pendingItems = new Item3[16];
		reserveItems = new Item3[1];

		slots = new GridSlider[2];
		slots[0] = new GridSlider((byte) 1, 202, getLayoutType() + 20, 30, 30, 30, 1, 1);
		// slots[0] is the one-cell preview; slots[1] is the grid of 32-pixel cells at 4 by 4.
		slots[1] = new GridSlider((byte) 0, 14, this.getLayoutType() + 20, 128, 128, 32, 4, 4);
		// Button id 0 is handled in applyShape as the send action.
		closeButton = addTextNode(width - 70, height - 33, CharacterNames.agree, this, 0, -8);
		addChildAt(closeButton, 0);
	}

	@Override
	public final void bindItems(final Item3[] array) {
		for (int i = 0; i < array.length; ++i) {
			// Only items of template 310 are offered for the grid.
			if (array[i] != null && array[i].id == 310) {
				itemBuffer.add(array[i]);
			}
		}
	}

	@Override
	public final void onTabSelected(int n) {
		super.onTabSelected(n);
		// A tab change clears the preview and its index together.
		selectedIndex = -1;
		selected = null;
	}

	@Override
	public final void update() {
		super.update();

		if (BaseListScreen.state == 0) {
			for (int i = 0; i < slots.length; ++i) {
				slots[i].scrollStep();
			}

		} else {
			reloadItems();
		}

		if (effect != null) {
			effect.advance();
			if (effect.isFinished()) {
				effect = null;
			}
		}
	}

	@Override
	public final void drawSelf(Graphics g) {
		if (childCount() <= 0) {
			drawPanel(g, x, y, width, height, CharacterNames.bag, (byte) 2, paused2);
		}
		else {
			super.drawSelf(g);
		}

		if (BaseListScreen.state == 0) {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.textMJ, 14, this.getLayoutType() + 11, 0, -10831436, -16777216);
			SpriteCache.drawClient(g, 95, 0, 164 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);

			if (this.selectedIndex >= 0) {
				// Shown when tick % 20 is 13 to 19, 7 of every 20 ticks.
				if (Game2.getInstance().tick % 20 > 12) {
					TextRenderer.drawText(TextRenderer.defaultStyle, g, new StringBuilder().append(CharacterNames.textMU).append(" ").append(this.selected.getTemplate().label).toString(), this.slots[0].x - 50, this.getLayoutType() + 90, 0, -2560, -16777216);
				}

			} else {
				TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.format(CharacterNames.textLk, MathUtil.formatNumber(100000)), this.slots[0].x - 40, this.getLayoutType() + 60, 0, -1, -16777216);
				TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.holdText, this.slots[0].x - 40, this.getLayoutType() + 75, 0, -1, -16777216);
			}

			this.drawItemWithText(g, this.slots[0].x, this.slots[0].y, this.selected, this.slots[0].hoverIndex >= 0, CharacterNames.preview);
			this.drawSprite(g, this.slots[1]);

			for (int i = 0; i < this.slots[1].stepCount; ++i) {
				for (int j = 0; j < this.slots[1].cellCount; ++j) {
					// Cell (i, j) is drawn at (j*step, i*step) and holds item i*cellCount + j; in
					// a 4-wide grid, row 1, column 2 is item 6.
					this.drawItemPlainWithText(g, j * this.slots[1].step, i * this.slots[1].step, this.pendingItems[i * this.slots[1].cellCount + j], i * this.slots[1].stepCount + j == this.slots[1].hoverIndex, "");
				}
			}

			this.drawEntity(g);

			if (this.effect != null) {
				this.effect.drawFrame(g, this.slots[0].x + this.slots[0].step / 2, this.slots[0].y + this.slots[0].step / 2);
			}
		}
	}

	@Override
	public final Vector getShapes() {
		final Vector buttons = super.getShapes();

		if (BaseListScreen.state == 0) {
			for (int i = 0; i < slots.length; ++i) {
				buttons.addElement(slots[i].newHandle(1001 + i, this));
			}
		}
		return buttons;
	}

	@Override
	public final void applyShape(final UiEvent gridHandler, final int mouseX, final int mouseY) {
		if (BaseListScreen.state == this.childCount() && gridHandler.id == 0) {
			this.releaseItems();
		}

		super.applyShape(gridHandler, mouseX, mouseY);

		if (BaseListScreen.state == 0) {
			switch (gridHandler.id) {
				case 1001: {
					this.selectSlot(gridHandler.source, gridHandler.source.hoverIndex);
					super.unlockLevel = 10;
					super.selected2 = this.addSlotFromCell(gridHandler, (Screen2) this, this.selected);
					break;
				}

				case 1002: {
					try {
						super.unlockLevel = 1;
						this.selectSlot(gridHandler.source, gridHandler.source.hoverIndex);
						// Splits the hover index over 4 columns and joins it back as row*4 + col;
						// for example, hover 9 gives row 2, column 1 and index 9.
						final int row = gridHandler.source.hoverIndex / 4;
						final int col = gridHandler.source.hoverIndex % 4;
						super.selected2 = this.addSlotFromCell(gridHandler, this, super.pendingItems[(row << 2) + col]);
					} catch (Exception e) {
						// slot index outside the grid
					}
					break;
				}
				case 2001: {
					this.sendPendingItems();
					break;
				}
				case 0: {
					this.sendPendingItems();
					break;
				}
			}
		}
	}

	private void selectSlot(final Slider slider, final int n) {
		for (int i = 0; i < this.slots.length; ++i) {
			this.slots[i].hoverIndex = -1;
		}
		slider.hoverIndex = n;
	}

	private void sendPendingItems() {
		try {
			final Vector<Item3> items = new Vector<Item3>();
			for (int n = 0; n < super.pendingItems.length; ++n) {
				if (super.pendingItems[n] != null) {
					items.add(super.pendingItems[n]);
				}
			}
			// With nothing pending, a red message is shown and no packet is sent.
			if (items.size() == 0) {
				Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textMJ, -65536);
				return;
			}
			Packet packet;
			(packet = Packet.createTypeC((byte) (-86))).writeValue(items.size());
			for (int i = 0; i < items.size(); ++i) {
				packet.writeShort((items.get(i)).slot);
			}
			packet.flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}
}
