/*
 * Upgrade panel with an input slot, a preview slot, three tier options in a radio group and a
 * confirm button. In state 0, each update rebuilds a preview copy of the input item whenever the
 * input changes or the preview was cleared. The rebuild adds or raises the entry for the chosen
 * tier, up to a per-tier cap, and sets a gold or gem price. Confirming does one of two things. If
 * an item is pending, it moves that item from the player's slots into the input. Otherwise, if the
 * player can pay, it sends a packet naming the input item and the tier. While battle action type 5
 * runs, update also moves the shared tooltip.
 */
package app.ui;

import java.util.Vector;

public final class RecruitScreen extends ItemMenu {

	// bien
	public int[] cooldowns;
	/**
	 * Preview copy of the input item with its rebuilt entry list; null means the next update
	 * rebuilds it.
	 */
	public Item3 selected;
	public boolean pending;
	public boolean active;
	/**
	 * Price checked against the player's gems, not gold; it is 250000 when the next level is below
	 * the tier's threshold, else 0.
	 */
	private int requiredGold;
	/**
	 * Price checked against the player's gold; it is 250000 when the next level is at or above the
	 * threshold, else 0.
	 */
	private int cost;
	/**
	 * Input name the preview was built from; a different name forces a rebuild.
	 */
	private String lastName;
	/**
	 * Index 0 is the input slot and index 1 the preview slot; their handles get ids 1001 and 1002.
	 */
	private GridSlider[] slots7;
	public WorldObject effect;
	private Button statusLabel;
	/**
	 * Entry for the chosen tier with its level already raised; null once the tier is at its cap.
	 */
	private ItemRef2 nextUpgrade;

	private ListItem[] options;
	/**
	 * Group id 200 is the event that fireEventFrom handles by clearing the preview, so a tier
	 * change takes effect on the next update.
	 */
	private Group group;

	public RecruitScreen(BattleScreen scene) {
		super(scene, new String[] { CharacterNames.textNe, CharacterNames.characterTab });
		// Blink timers: index 0 for the price line, 1 for the heading, 2 for the pending text;
		// each counts down to 0 once per update.
		this.cooldowns = new int[3];
		this.lastName = "";
		this.options = new ListItem[3];
		super.pendingItems = new Item3[1];
		(this.slots7 = new GridSlider[2])[0] = new GridSlider((byte) 1, 14, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
		this.slots7[1] = new GridSlider((byte) 1, 104, this.getLayoutType() + 20, 30, 30, 30, 1, 1);
		// Confirm button with id 300, put at child index 0 like the three options.
		this.statusLabel = this.addTextNode(this.width - 70, this.height - 33, CharacterNames.textNg, this, 300, -8);
		super.addChildAt(this.statusLabel, 0);
		this.options[0] = this.addMarker(14, this.getLayoutType() + 94, CharacterNames.textOt, this, this.group = new Group(200, 0));
		this.options[1] = this.addMarker(14, this.getLayoutType() + 112, CharacterNames.textOu, this, this.group);
		this.options[2] = this.addMarker(14, this.getLayoutType() + 130, CharacterNames.textOv, this, this.group);
		// the third tier starts selected
		this.group.selectedIndex = 2;
		// Only option 2 is checked, so the display agrees with selectedIndex 2.
		for (int i = 0; i < this.group.items.size(); ++i) {
			final ListItem option = (ListItem) this.group.items.elementAt(i);
			if (i == 2) {
				option.selected3 = true;
			}
			else {
				option.selected3 = false;
			}
		}
		super.addChildAt(this.options[0], 0);
		super.addChildAt(this.options[1], 0);
		super.addChildAt(this.options[2], 0);
	}

	@Override
	public final void bindItems(final Item3[] array) {
		// Null and non-tradeable items are left out of the list.
		for (int i = 0; i < array.length; ++i) {
			if (array[i] != null && array[i].isTradeable()) {
				super.itemBuffer.add(array[i]);
			}
		}
	}

	@Override
	public final void update() {
		super.update();
		// State 0 is the upgrade view; in any other state the item list is reloaded instead.
		if (BaseListScreen.state == 0) {
			for (int i = 0; i < this.options.length; ++i) {
				this.options[i].selectable = false;
			}
			if (super.pendingItems[0] == null) {
				// With the input empty, the preview survives only while an item is pending.
				if (!this.pending) {
					this.selected = null;
				}
			} else if (this.selected == null || !this.lastName.equals(super.pendingItems[0].name)) {
				this.lastName = super.pendingItems[0].name;
				this.selected = super.pendingItems[0].copy();
				final ItemRef2[] requirements = this.selected.getEntries();
				this.nextUpgrade = null;
				// Tier 0 uses entry id 349, cap 4 and threshold 3; tier 1 uses 350, 7 and 6; tier
				// 2 uses 298, 5 and 4.
				int upgradeId = 349;
				int maxLevel = 4;
				int priceThreshold = 3;
				switch (this.group.selectedIndex) {
					case 1: {
						upgradeId = 350;
						maxLevel = 7;
						priceThreshold = 6;
						break;
					}
					case 2: {
						upgradeId = 298;
						maxLevel = 5;
						priceThreshold = 4;
						break;
					}
				}
				this.cost = (this.requiredGold = 0);
				ItemRef2 trailingItem = null;
				ItemRef2 baseUpgrade = null;
				final Vector ordered = new Vector();
				if (requirements != null) {
					// Keeps the id-349 entry as an anchor and picks up any existing entry for the
					// chosen tier. Entries with ids 159, 163, 164, 165 or 148 are left out of the
					// ordered list; only the last of them is kept and added back at the end.
					for (int i = 0; i < requirements.length; ++i) {
						if (requirements[i].values[0] == 349) {
							baseUpgrade = requirements[i];
						}
						if (requirements[i].values[0] == upgradeId) {
							this.nextUpgrade = requirements[i];
						}
						final ItemRef2 requirement;
						if ((requirement = requirements[i]).values[0] != 159 && requirement.values[0] != 165 && requirement.values[0] != 163 && requirement.values[0] != 164 && requirement.values[0] != 148) {
							ordered.add(requirements[i]);
						}
						else {
							trailingItem = requirements[i];
						}
					}
				}
				if (this.nextUpgrade == null) {
					// No entry exists yet, so one is made from the text "upgradeId,0,1". Tier 0
					// puts it first, tier 1 after the anchor group, and tier 2 at the end.
					this.nextUpgrade = new ItemRef2(upgradeId + ",0,1");
					if (this.group.selectedIndex == 0) {
						ordered.insertElementAt(this.nextUpgrade, 0);
					}
					else if (this.group.selectedIndex == 1) {
						if (baseUpgrade == null) {
								ordered.insertElementAt(this.nextUpgrade, 0);
						}
						else {
							// From the anchor onward, i moves to the last entry whose definition
							// kind is 17. For example, [349, A(17), C, B(17)] puts the new entry
							// after B.
							int i = ordered.indexOf(baseUpgrade);
							for (int j = i; j < ordered.size(); ++j) {
								if (((ItemRef2) ordered.elementAt(j)).getDefinition().kind == 17) {
									i = j;
								}
							}
							ordered.insertElementAt(this.nextUpgrade, i + 1);
						}
					}
					else if (this.group.selectedIndex == 2) {
						ordered.add(this.nextUpgrade);
					}
				}
				else {
					// An existing entry rises one level while below the cap; at the cap no upgrade
					// is offered and both prices stay 0.
					if (this.nextUpgrade.getExtra() < maxLevel) {
						this.nextUpgrade.setExtra(this.nextUpgrade.getExtra() + 1);
					}
					else {
						this.nextUpgrade = null;
					}
				}
				if (this.nextUpgrade != null) {
					// For tier 2 (threshold 4), a next level of 3 sets the gem price to 250000,
					// and a next level of 4 or 5 sets the gold price to 250000.
					if (this.nextUpgrade.getExtra() < priceThreshold) {
						this.requiredGold = 250000;
					}
					else {
						this.cost = 250000;
					}
				}
				if (trailingItem != null) {
					ordered.add(trailingItem);
				}
				// The reordered entries are stored in the preview's name field through
				// Item3.fromList.
				this.selected.name = Item3.fromList(ordered);
			}
			for (int i = 0; i < this.slots7.length; ++i) {
				this.slots7[i].scrollStep();
			}
		}
		else {
			this.reloadItems();
		}
		if (this.effect != null) {
			this.effect.advance();
			if (this.effect.isFinished()) {
				this.effect = null;
			}
		}
		for (int k = 0; k < this.cooldowns.length; ++k) {
			if (this.cooldowns[k] > 0) {
				this.cooldowns[k]--;
			}
		}
		// The confirm button's label shows whether it will place a pending item or buy the
		// upgrade.
		if (this.pending) {
			this.statusLabel.label = CharacterNames.textNm;
		}
		else {
			this.statusLabel.label = CharacterNames.textNg;
		}
		// Guided step: phases 9 and 10 point the tooltip at option 0 or option 1, and at the
		// confirm button once that option is selected. Phase 11 points at the close button.
		if (BattleScreen.peekInstance().actionType == 5) {
			if (BattleScreen.peekInstance().actionPhase == 9) {
				if (super.pendingItems[0] == null) {
					if (BaseListScreen.state != 1) {
						Game2.getInstance().tooltip.setPosition(this.x + 145, this.y + 14);
					}
					else if (super.selected2 == null) {
						if (super.tabs.getSelectedIndex() != 0) {
							Game2.getInstance().tooltip.setPosition(this.x + 90, this.y + 47);
							Game2.getInstance().tooltip.visible = true;
						}
						else {
							Game2.getInstance().tooltip.setPosition(this.x + 65, this.y + 80);
							Game2.getInstance().tooltip.visible = true;
						}
					}
				}
				else if (BaseListScreen.state != 0) {
					Game2.getInstance().tooltip.setPosition(this.x + 80, this.y + 14);
				}
				else if (!this.options[0].selected3) {
					// Adding the MainGame counter to x moves the tooltip sideways as that counter
					// changes.
					Game2.getInstance().tooltip.setPosition(this.x + this.options[0].x + 25 + MainGame.getInstance().getCounter(), this.y + this.options[0].y + 9);
				}
				else {
					Game2.getInstance().tooltip.setPosition(this.x + this.statusLabel.x + 25 + MainGame.getInstance().getCounter(), this.y + this.statusLabel.y + 14);
				}
				Game2.getInstance().tooltip.visible = true;
			}
			else if (BattleScreen.peekInstance().actionPhase == 10) {
				if (super.pendingItems[0] == null) {
					if (BaseListScreen.state != 1) {
						Game2.getInstance().tooltip.setPosition(this.x + 145, this.y + 14);
					}
					else if (super.selected2 == null) {
						if (super.tabs.getSelectedIndex() != 0) {
							Game2.getInstance().tooltip.setPosition(this.x + 90, this.y + 47);
							Game2.getInstance().tooltip.visible = true;
						}
						else {
							Game2.getInstance().tooltip.setPosition(this.x + 65, this.y + 80);
							Game2.getInstance().tooltip.visible = true;
						}
					}
				}
				else if (BaseListScreen.state != 0) {
					Game2.getInstance().tooltip.setPosition(this.x + 80, this.y + 14);
				}
				else if (!this.options[1].selected3) {
					Game2.getInstance().tooltip.setPosition(this.x + this.options[1].x + 25 + MainGame.getInstance().getCounter(), this.y + this.options[1].y + 9);
				}
				else {
					Game2.getInstance().tooltip.setPosition(this.x + this.statusLabel.x + 25 + MainGame.getInstance().getCounter(), this.y + this.statusLabel.y + 14);
				}
				Game2.getInstance().tooltip.visible = true;
			}
			else if (BattleScreen.peekInstance().actionPhase == 11) {
				this.pointAtClose();
			}
		}
	}

	@Override
	public final void drawSelf(final Graphics hdc) {
		// With no children the bare panel frame is drawn; otherwise the parent draws.
		if (this.childCount() <= 0) {
			this.drawPanel(hdc, this.x, this.y, this.width, this.height, CharacterNames.bag, (byte) 2, super.paused2);
		}
		else {
			super.drawSelf(hdc);
		}
		if (BaseListScreen.state == 0) {
			// A timer t shows its text when t is 0 or t % 12 > 5, so it is hidden 6 of every 12
			// frames while counting down. For example, t = 50 gives 2 (hidden) and t = 47 gives 11
			// (shown).
			if (this.cooldowns[1] == 0 || this.cooldowns[1] % 12 > 5) {
				TextRenderer.drawText(TextRenderer.defaultStyle, hdc, CharacterNames.textNf, 14, this.getLayoutType() + 11, 0, -10831436, -16777216);
			}
			if (this.pending) {
				if (this.cooldowns[2] % 12 > 5 || this.cooldowns[2] == 0) {
					TextRenderer.drawText(TextRenderer.defaultStyle, hdc, CharacterNames.textNi, this.slots7[0].x, this.slots7[0].y + 50, 0, -2560, -16777216);
				}
			}
			else if (this.selected != null && (this.cooldowns[0] == 0 || this.cooldowns[0] % 12 > 5)) {
				if (this.nextUpgrade != null) {
					TextRenderer.drawText(TextRenderer.defaultStyle, hdc, MathUtil.format(CharacterNames.textNh, new StringBuilder().append(this.nextUpgrade.getExtra()).toString()), this.slots7[0].x, this.slots7[0].y + 45, 0, -1, -16777216);
				}
				else {
					// With no upgrade left, a text for the chosen tier's cap is shown instead of
					// the level.
					switch (this.group.selectedIndex) {
						case 0: {
							TextRenderer.drawText(TextRenderer.defaultStyle, hdc, CharacterNames.textOw, this.slots7[0].x, this.slots7[0].y + 50, 0, -2560, -16777216);
							break;
						}
						case 1: {
							TextRenderer.drawText(TextRenderer.defaultStyle, hdc, CharacterNames.textOx, this.slots7[0].x, this.slots7[0].y + 50, 0, -2560, -16777216);
							break;
						}
						case 2: {
							TextRenderer.drawText(TextRenderer.defaultStyle, hdc, CharacterNames.textOy, this.slots7[0].x, this.slots7[0].y + 50, 0, -2560, -16777216);
							break;
						}
					}
				}
				// The price is drawn white (-1) and turns red (-65536) if either balance is short.
				int n = -1;
				if (Player.getInstance().gold < this.cost || Player.getInstance().gems < this.requiredGold) {
					n = -65536;
				}
				if (this.cost > 0) {
					TextRenderer.drawText(TextRenderer.defaultStyle, hdc, MathUtil.format(CharacterNames.textLk, MathUtil.formatNumber(this.cost)), this.slots7[0].x, this.slots7[0].y + 60, 0, n, -16777216);
				}
				else if (this.requiredGold > 0) {
					TextRenderer.drawText(TextRenderer.defaultStyle, hdc, MathUtil.format(CharacterNames.feeLabel, MathUtil.formatNumber(this.requiredGold)), this.slots7[0].x, this.slots7[0].y + 60, 0, n, -16777216);
				}
			}
			// x goes 65, 64, 63 as tick/3 cycles through 0 to 2, so the sprite moves one pixel
			// every three ticks.
			SpriteCache.drawClient(hdc, 95, 0, 65 - Game2.getInstance().tick / 3 % 3, this.getLayoutType() + 25, 20);
			this.drawItemWithText(hdc, this.slots7[0].x, this.slots7[0].y, super.pendingItems[0], this.slots7[0].hoverIndex >= 0, CharacterNames.equipment);
			this.drawItemWithText(hdc, this.slots7[1].x, this.slots7[1].y, this.selected, this.slots7[1].hoverIndex >= 0, CharacterNames.textMk);
			if (this.effect != null) {
				this.effect.drawFrame(hdc, this.slots7[1].x + this.slots7[1].step / 2, this.slots7[1].y + this.slots7[1].step / 2);
			}
		}
	}

	@Override
	public final Vector getShapes() {
		final Vector buttons = super.getShapes();
		if (BaseListScreen.state == 0) {
			for (int i = 0; i < this.slots7.length; ++i) {
				// Slot handles exist only in the upgrade view; their ids are 1001 plus the slot
				// index.
				buttons.addElement(this.slots7[i].newHandle(1001 + i, this));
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
					super.unlockLevel = 1;
					this.selectSlot(gridHandler.source, gridHandler.source.hoverIndex);
					super.selected2 = this.addSlotFromCell(gridHandler, (Screen2) this, super.pendingItems[0]);
					// Clicking an empty input slot switches to tab 1 and shows the heading text as
					// a message.
					if (super.pendingItems[0] == null) {
						this.onTabSelected(1);
						Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textNf, -1);
						break;
					}
					break;
				}
				case 1002: {
					super.unlockLevel = 10;
					this.selectSlot(gridHandler.source, gridHandler.source.hoverIndex);
					super.selected2 = this.addSlotFromCell(gridHandler, (Screen2) this, this.selected);
					break;
				}
				// The button (300) and event 2001 both confirm through the same method.
				case 300: {
					this.sendTierUpgrade();
					break;
				}
				case 2001: {
					this.sendTierUpgrade();
					break;
				}
			}
		}
	}

	@Override
	public final void fireEventFrom(final int n, final Object o, final GameEntity previous) {
		try {
			super.fireEventFrom(n, o, previous);
			// The tier group's event clears the preview and its blink timer, so the next update
			// rebuilds it for the new tier.
			if (n == 200) {
				this.selected = null;
				this.cooldowns[0] = 0;
			}
		}
		catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	@Override
	public final void onTabSelected(final int n) {
		super.onTabSelected(n);
		// Leaving with an item pending drops that item's preview.
		if (this.pending) {
			this.pending = false;
			this.selected = null;
		}
	}

	private void selectSlot(final Slider slider, final int n) {
		// Only the chosen slider keeps a hover index, so at most one slot is highlighted.
		for (int i = 0; i < this.slots7.length; ++i) {
			this.slots7[i].hoverIndex = -1;
		}
		slider.hoverIndex = n;
	}

	private void sendTierUpgrade() {
		try {
			if (this.selected == null) {
				// With nothing to upgrade, the heading blinks for 50 frames.
				this.cooldowns[1] = 50;
			}
			else if (this.pending) {
				// A pending item is taken out of the player's slot array at its category and slot
				// and becomes the input.
				Player.getInstance().slotsOf(this.selected.category)[this.selected.slot] = null;
				super.pendingItems[0] = this.selected;
				this.pending = false;
				this.selected = null;
			}
			else {
				// A capped tier or a short balance makes the price line blink for 50 frames, and
				// nothing is sent.
				if (this.nextUpgrade == null || Player.getInstance().gold < this.cost || Player.getInstance().gems < this.requiredGold) {
					this.cooldowns[0] = 50;
					return;
				}
				if (this.selected == null) {
					Game2.getInstance().currentScreen.notifyMessage(CharacterNames.textNf, -65536);
					return;
				}
				Packet packet;
				(packet = Packet.createTypeC((byte) (-42))).writeValue(super.pendingItems[0].category);
				packet.writeShort(super.pendingItems[0].slot);
				packet.writeValue(this.group.selectedIndex);
				packet.flushIfConnected();
			}
		}
		catch (Exception e) {
			MathUtil.logError(e);
		}
	}
}
