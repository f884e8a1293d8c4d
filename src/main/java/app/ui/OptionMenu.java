/*
 * Builds, draws and runs a modal menu of options, either as a vertical text list in a panel or, in
 * grid layout, as a horizontal row of square cells. setUp turns the raw entries into labels and
 * titles, sizes the box, wraps the message and builds the Slider that holds the rows or cells. A
 * touch on the slider handle only starts pendingTimer; update counts it down and then acts on the
 * hovered row. When actionCode is at least 0, the choice goes to the server or opens a comma-built
 * submenu; otherwise it is dispatched locally by the row's id in optionIds. While the menu is on
 * top of the stack, update also moves the shared tooltip every call.
 */
package app.ui;

import java.util.Vector;

public final class OptionMenu extends Screen2
{
	/**
	 * Title for each option, read from the middle '#' segment of its raw entry and indexed by the
	 * option's position among the non-empty entries; update passes it as the message of the
	 * submenu it opens.
	 */
	private String[] titles;
	/**
	 * Display labels, one per non-empty raw entry; they may still contain commas, and only the
	 * text before the first comma is drawn.
	 */
	private String[] options;
	private Slider optionList;
	/**
	 * Action id for each entry of options, in the same order; update switches on the id of the
	 * chosen row when actionCode is negative.
	 */
	private int[] optionIds;
	/**
	 * Message split into lines wrapped to width - 18; it is an empty vector when the message is
	 * empty, so its size can always be read.
	 */
	private Vector textLines;
	private boolean scrollable;
	private Button button;
	/**
	 * Countdown started by a slider touch: applyShape sets it to 3, update lowers it by one per
	 * call, and the choice runs when it reaches 0, on the third update after the touch.
	 */
	private int pendingTimer;
	/**
	 * Player given to the five-argument constructor; the cases that use it cast it to Player and
	 * read its name.
	 */
	private Sprite3 payload;
	/**
	 * Side length in pixels of a grid cell; it also sets the width of the grid row and the wrap
	 * width of cell labels.
	 */
	private int cellSize = 70;
	/**
	 * Row chosen in the parent menu that opened this submenu, or -1 for a menu opened directly;
	 * when it is at least 0 it is written into the packet before the chosen row.
	 */
	private int itemSlot = -1;
	/**
	 * A value of at least 0 sends choices to the server instead of using optionIds, and together
	 * with Game2.isOnline() selects grid layout; -2, -3 and -4 send packets without closing.
	 */
	private int actionCode = -1;
	/**
	 * Set only by the constructor that takes no payload and no action code, before setUp runs, so
	 * setUp already builds the grid layout.
	 */
	private boolean gridForced;

	/**
	 * Must run after actionCode and gridForced are set, because several steps branch on
	 * isGridLayout. Empty raw entries are dropped from options but still counted in the width pass
	 * and in totalEntries.
	 */
	private void setUp(ScreenManager manager, String message, String[] options)
	{
		this.sceneManager = manager;
		this.paused2 = false;
		// titles keeps one slot per raw input entry, but a title is stored at the entry's
		// position among the non-empty entries, matching this.options, which drops empty entries.
		this.titles = new String[options.length];

		for (int i = 0; i < options.length; ++i)
		{
			this.titles[i] = "";
		}

		Vector parts = new Vector();

		// For example, the entry "A#T#B" becomes the label "AB" and stores "T" as its title; an
		// entry with one or two '#' segments keeps only its first segment as the label and leaves
		// its title empty.
		for (int i = 0; i < options.length; ++i)
		{
			if (options[i].length() > 0)
			{
				String[] segments = MathUtil.split(options[i], "#");
				String label = segments[0];

				if (segments.length > 2)
				{
					label = segments[0] + segments[2];
					this.titles[parts.size()] = segments[1];
				}

				// In grid layout every label is kept as it is; in list layout a label is kept only
				// when TextRenderer2.symbolAt finds something for it, and otherwise gets the
				// ":-chat" prefix.
				if (TextRenderer2.symbolAt(label) != null || this.isGridLayout())
				{
					parts.addElement(label);
				}
				else
				{
					parts.addElement(":-chat" + label);
				}
			}
		}

		this.options = new String[parts.size()];

		for (int i = 0; i < parts.size(); ++i)
		{
			this.options[i] = (String)parts.elementAt(i);
		}

		// The constructors that take an index array replace this array after setUp returns.
		this.optionIds = new int[this.options.length];

		for (int i = 0; i < this.optionIds.length; ++i)
		{
			this.optionIds[i] = this.optionIds[i];
		}

		// Widens the box to the rendered width of the text before the first comma plus 50 px
		// whenever that is larger than the current width; entries whose first part contains '#'
		// are not measured.
		for (int i = 0; i < options.length; ++i)
		{
			String[] parts2 = MathUtil.split(options[i], ",");
			String label = parts2[0];

			if (!label.contains("#"))
			{
				int requiredWidth = TextRenderer.getUnscaledWidth(TextRenderer.defaultStyle, label) + 50;

				if (requiredWidth > this.width)
				{
					this.setSize(requiredWidth, this.height);
				}
			}
		}

		// The width is at least 230 px, and the message below is wrapped against this final width.
		if (this.width < 230)
		{
			this.width = 230;
		}

		if (message.length() > 0)
		{
			this.textLines = TextRenderer.wrapText(TextRenderer.defaultStyle, message, this.width - 18);
		}
		else
		{
			this.textLines = new Vector();
		}

		// totalEntries counts all raw entries, empty ones included, plus the message lines;
		// topPadding is the number of 14 px message rows above the list.
		int totalEntries = options.length + this.textLines.size();
		int topPadding = this.textLines.size();

		if (!this.isGridLayout())
		{
			this.setSize(this.width, 200);

			// For example, 8 raw entries and a 3-line message give 11 entries, so the list scrolls
			// and starts without message padding.
			if (totalEntries >= 11)
			{
				topPadding = 0;
				this.textLines.size();
				this.scrollable = true;
			}

			// Without scrolling this equals options.length, which gives the list height in 17 px
			// rows.
			int entries = totalEntries - topPadding;
			this.enter(this.width, this.height);
			this.slideIn(this.width);

			// Rows are 17 high. Without scrolling, 3 options under a 2-line message give a list 51
			// high starting at header + 2*14 + 8. A scrolling list fills the box down to the button
			// row (170 high in a 240 box), so that its rows scroll inside it.
			if (this.scrollable)
			{
				this.optionList = new Slider((byte)1, 15, this.getLayoutType() + topPadding * 14 + 8, this.width - 20, this.getLayoutX() - this.getLayoutType() - 8, 17, options.length);
			}
			else
			{
				this.optionList = new Slider((byte)1, 15, this.getLayoutType() + topPadding * 14 + 8, this.width - 20, entries * 17, 17, options.length);
			}

			// Id 1000 is the one applyShape maps to close(), so this button dismisses the menu.
			this.button = this.addTextNode(this.width - 70, this.height - 29, CharacterNames.goodbye, this, 1000, -8);
			// The button is shown only when the list scrolls.
			this.button.setFocusable(!this.scrollable);
		}
		else
		{
			int requiredHeight;

			// For example, 4 entries give a row 280 px wide; 7 entries cap it at 5 * 70 + 35 = 385
			// px and make it scrollable. The slider is horizontal and centred with (width - row
			// width) / 2.
			if ((requiredHeight = options.length) > 5)
			{
				this.scrollable = true;
				requiredHeight = 5 * this.cellSize + this.cellSize / 2;
			}
			else
			{
				requiredHeight = requiredHeight * this.cellSize;
			}

			this.setSize(this.width, 40);
			this.optionList = new Slider((byte)0, (this.width - requiredHeight) / 2, this.getLayoutType() + topPadding * 14 + 8, requiredHeight, this.cellSize, this.cellSize, options.length);
			this.enter(this.width, this.height);
		}

		// Every constructor runs setUp, so the controller is notified once for each menu that is
		// built.
		Controller.getInstance().onMenuSelected();
	}

	/**
	 * True when gridForced is set, or when actionCode is at least 0 and Game2.isOnline() returns
	 * true; both fields are fixed before setUp, so only the online state can change the result
	 * later.
	 */
	private boolean isGridLayout()
	{
		return this.actionCode >= 0 && Game2.isOnline() || this.gridForced;
	}

	/**
	 * index must hold at least as many ids as there are non-empty entries; ids pair with options
	 * after the empty entries are dropped, so index[i] belongs to the i-th non-empty entry.
	 */
	public OptionMenu(ScreenManager manager, String message, String[] options, int[] index)
	{
		this.setUp(manager, message, options);
		this.optionIds = new int[this.options.length];

		for (int i = 0; i < this.optionIds.length; ++i)
		{
			this.optionIds[i] = index[i];
		}
	}

	/**
	 * Setting gridForced before setUp makes the menu use grid layout whatever the online state.
	 */
	public OptionMenu(BattleScreen screen, String message, String[] options, int[] index)
	{
		this.gridForced = true;
		this.setUp(screen, message, options);
		this.optionIds = new int[this.options.length];

		for (int i = 0; i < this.optionIds.length; ++i)
		{
			this.optionIds[i] = index[i];
		}
	}

	/**
	 * The payload is stored after setUp, which never reads it; only the switch cases in update use
	 * it.
	 */
	public OptionMenu(BattleScreen screen, String message, String[] options, int[] index, Player player)
	{
		this.setUp(screen, message, options);
		this.payload = player;
		this.optionIds = new int[this.options.length];

		for (int i = 0; i < this.optionIds.length; ++i)
		{
			this.optionIds[i] = index[i];
		}
	}

	/**
	 * actionCode is set before setUp, so the menu uses grid layout when online, and every choice
	 * is sent with this code rather than looked up in optionIds.
	 */
	public OptionMenu(BattleScreen screen, String message, String[] options, int actionCode)
	{
		this.actionCode = actionCode;
		this.setUp(screen, message, options);
	}

	/**
	 * Used by update for comma-separated entries: itemIndex is the row chosen in the parent menu,
	 * and title becomes this submenu's message.
	 */
	private OptionMenu(ScreenManager manager, String title, String[] options, int optionCode, int itemIndex)
	{
		this.itemSlot = itemIndex;
		this.actionCode = optionCode;
		this.setUp(manager, title, options);
	}

	/**
	 * Left empty: choices arrive through applyShape and are carried out in update.
	 */
	@Override
	public final void fireEventFrom(int code, Object value, GameEntity callback)
	{
	}

	@Override
	public final void changeState(int index)
	{
	}

	/**
	 * Paints the panel and message only in list layout; the grid draws its slider cells without a
	 * panel.
	 */
	@Override
	public final void drawSelf(Graphics g)
	{
		if (!this.isGridLayout())
		{
			this.drawPanel(g, this.x, this.y, this.width, this.height, "", (byte)2, this.paused2);
		}

		int y;

		if (!this.isGridLayout())
		{
			// Message lines start 10 px under the layout top, or at y = 15 when the list scrolls,
			// and are spaced 14 px apart at x = 10.
			y = this.getLayoutType() + 10;

			if (this.scrollable)
			{
				y = 15;
			}

			for (int i = 0; i < this.textLines.size(); ++i)
			{
				TextRenderer.drawText(TextRenderer.defaultStyle, g, (String)this.textLines.elementAt(i), 10, y + i * 14, 0, -1, 0xff000000);
			}
		}

		this.drawSprite(g, this.optionList);

		if (!this.isGridLayout())
		{
			for (int i = 0; i < this.options.length; ++i)
			{
				if (this.optionList.isIndexVisible(i))
				{
					// The highlight spans the hovered row at its 17 px step and stops 25 px short
					// of the slider width.
					if (i == this.optionList.hoverIndex)
					{
						ImageRenderer.draw(g, -7, 0, 20, i * this.optionList.step, this.optionList.width - 25, this.optionList.step);
					}

					String text = MathUtil.split(this.options[i], ",")[0];

					// The pending row is drawn 1 px right and 1 px lower than the others, so it
					// looks pressed while its timer runs.
					if (i == this.optionList.pendingIndex)
					{
						TextRenderer.drawText(TextRenderer.defaultStyle, g, text, 1, 8 + i * this.optionList.step, 0, -1, 0xff000000);
					}
					else
					{
						TextRenderer.drawText(TextRenderer.defaultStyle, g, text, 0, 7 + i * this.optionList.step, 0, -1, 0xff000000);
					}
				}
			}
		}
		else
		{
			// Each visible cell gets a tile inset by 3 px and its label wrapped to cellSize - 12,
			// centred on the cell with alignment 2.
			for (int i = 0; i < this.options.length; ++i)
			{
				if (this.optionList.isIndexVisible(i))
				{
					this.drawTile(g, 3 + i * this.optionList.step, 3, this.optionList.step - 6, this.optionList.step - 6, 61, 22, 23, 1);
					String text = MathUtil.split(this.options[i], ",")[0];
					Vector lines = TextRenderer.wrapText(TextRenderer.defaultStyle, text, this.cellSize - 12);
					// Centres the wrapped lines of 12 px vertically: two lines in a 70 px cell
					// give y = (70 - 24) / 2 = 23, so the lines sit at 29 and 41.
					y = (this.optionList.step - lines.size() * 12) / 2;

					for (int j = 0; j < lines.size(); ++j)
					{
						if (i == this.optionList.pendingIndex)
						{
							TextRenderer.drawText(TextRenderer.defaultStyle, g, (String)lines.get(j), i * this.optionList.step + this.optionList.step / 2, y + 6 + j * 12, 2, -1, 0xff000000);
						}
						else
						{
							TextRenderer.drawText(TextRenderer.defaultStyle, g, (String)lines.get(j), i * this.optionList.step + this.optionList.step / 2, y + 6 + j * 12, 2, -1, 0xff000000);
						}
					}
				}
			}
		}

		this.drawEntity(g);
	}

	/**
	 * Called every tick: scrolls the slider, positions the tooltip, and runs the pending choice
	 * when its countdown ends. Any exception is logged by the outer catch.
	 */
	@Override
	public final void update()
	{
		try
		{
			// Scrolling runs before every early return, so the list keeps moving while no choice
			// is pending.
			this.optionList.scrollStep();
			Game2.getInstance();

			// The tooltip is moved only while the game is not loading and this menu is the last
			// screen on the manager's stack.
			if (!Game2.isLoading() && this.sceneManager.stack.lastElement().equals(this))
			{
				int entityId = -1;
				Location entry;

				// The target id comes from the current entry and falls back to the current group
				// when there is no entry.
				if ((entry = BattleScreen.getInstance().getCurrentEntry()) != null)
				{
					entityId = entry.id;
				}

				Section section;

				if (entityId == -1 && (section = BattleScreen.getInstance().currentGroup()) != null)
				{
					entityId = section.id;
				}

				ShortPoint slot;

				// When the matching city object lies within 40 px of the player, the tooltip
				// offset is chosen by actionType, actionPhase, itemSlot and whether the menu has a
				// message.
				if ((slot = BattleScreen.getInstance().findCityObject(entityId)) != null && MathUtil.distance(Player.getInstance().x, Player.getInstance().y, slot.x, slot.y) < 40)
				{
					if (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase == 1)
					{
						int tipX = this.x + 60;
						Game2.getInstance().tooltip.setPosition(tipX, this.y + 60);
					}
					else if (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase == 2)
					{
						if (this.itemSlot == -1)
						{
							int tipX = this.x + 90;
							Game2.getInstance().tooltip.setPosition(tipX, this.y + 109);
						}
						else
						{
							int tipX = this.x + 60;
							Game2.getInstance().tooltip.setPosition(tipX, this.y + 45);
						}
					}
					else if (BattleScreen.getInstance().actionType == 14)
					{
						if (this.itemSlot == -1)
						{
							int tipX = this.x + 60;
							Game2.getInstance().tooltip.setPosition(tipX, this.y + 75);
						}
						else
						{
							int tipX = this.x + 60;
							Game2.getInstance().tooltip.setPosition(tipX, this.y + 45);
						}
					}
					else if (this.textLines.isEmpty() && BattleScreen.getInstance().actionType != 14)
					{
						int tipX = this.x + 60;
						Game2.getInstance().tooltip.setPosition(tipX, this.y + 45);
					}
					else
					{
						int tipX = this.x + 60;
						Game2.getInstance().tooltip.setPosition(tipX, this.y + 60);
					}
				}
				else if (BattleScreen.getInstance().camera != null && BattleScreen.getInstance().camera instanceof Creature2 && entry != null && ((Creature2)BattleScreen.getInstance().camera).type == 42)
				{
					BattleScreen.getInstance();
					// When the camera is a Creature2 of type 42, the tooltip is moved only if the
					// entry's block and actionType2 map to different indexes.
					int blockIndex = BattleScreen.findIndexByBlockId(entry.blockId);
					BattleScreen.getInstance();

					if (blockIndex != BattleScreen.findIndexByBlockId(BattleScreen.getInstance().actionType2))
					{
						int tipX = this.x + 60;
						Game2.getInstance().tooltip.setPosition(tipX, this.y + 60);
					}
				}
			}

			// With no choice pending, the method stops here after the scroll and tooltip steps.
			if (this.pendingTimer <= 0)
			{
				return;
			}

			--this.pendingTimer;

			// The choice runs only on the call that brings the timer to 0, and only if the hovered
			// row is still a valid index; otherwise the touch is dropped.
			if (this.pendingTimer != 0 || this.optionList.hoverIndex < 0 || this.optionList.hoverIndex >= this.options.length)
			{
				return;
			}

			Packet packet;

			// Server path: the menu closes first, and the packet or submenu follows.
			if (this.actionCode >= 0)
			{
				this.close();

				// A submenu row is sent as the action code, the parent row and the chosen row, in
				// that order.
				if (this.itemSlot >= 0)
				{
					// Code 30000 sends a different packet keyed by the selected cost. It clears
					// the selection when that item exists and has expired.
					if (this.actionCode == 30000)
					{
						(packet = new Packet((byte)-25)).writeShort(BattleScreen.getInstance().getSelectedCost());
						// For code 30000 the packet starts with the selected cost instead of the
						// action code; the parent row and the chosen row follow.
						packet.writeValue(this.itemSlot);
						packet.writeValue(this.optionList.hoverIndex);
						packet.flushIfConnected();

						if (Player.getInstance().inventory[BattleScreen.getInstance().getSelectedCost()] != null && Player.getInstance().inventory[BattleScreen.getInstance().getSelectedCost()].isExpired())
						{
							Player.getInstance().clearSelection();
							BattleScreen.getInstance().activeTrade = null;
						}

						return;
					}

					(packet = new Packet((byte)53)).writeShort(this.actionCode);
					// Every other action code goes out as packet 53 with the same three values.
					packet.writeValue(this.itemSlot);
					packet.writeValue(this.optionList.hoverIndex);
					packet.flushIfConnected();
					return;
				}

				String[] values;

				// An entry with no comma in its label is sent directly with just the row index; an
				// entry with commas becomes a submenu.
				if ((values = MathUtil.split(this.options[this.optionList.hoverIndex], ",")).length < 2)
				{
					if (this.actionCode != 30000)
					{
						(packet = new Packet((byte)53)).writeShort(this.actionCode);
						packet.writeValue(this.optionList.hoverIndex);
						packet.flushIfConnected();
						return;
					}

					(packet = new Packet((byte)-25)).writeShort(BattleScreen.getInstance().getSelectedCost());
					packet.writeValue(this.optionList.hoverIndex);
					packet.flushIfConnected();

					if (Player.getInstance().inventory[BattleScreen.getInstance().getSelectedCost()] != null && Player.getInstance().inventory[BattleScreen.getInstance().getSelectedCost()].isExpired())
					{
						Player.getInstance().clearSelection();
						BattleScreen.getInstance().activeTrade = null;
					}

					return;
				}

				// A comma-separated entry opens a submenu with the remaining parts.
				String[] choices = new String[values.length - 1];

				// For example, the entry "Colour,Red,Blue" gives the choices {"Red", "Blue"}; the
				// submenu's title comes from titles at the same row, and its itemSlot is that row.
				for (int i = 0; i < choices.length; ++i)
				{
					choices[i] = values[i + 1];
				}

				BattleScreen.getInstance().push(new OptionMenu(this.sceneManager, this.titles[this.optionList.hoverIndex], choices, this.actionCode, this.optionList.hoverIndex));
				return;
			}

			// Codes -2, -3 and -4 send their packet without calling close, so the menu stays
			// open after the choice.
			if (this.actionCode == -2)
			{
				(packet = new Packet((byte)5)).writeValue(this.optionList.hoverIndex);
				packet.flushIfConnected();
				return;
			}

			// Codes -3 and -4 use packet 53 like the server path, but without a parent row and
			// without closing.
			if (this.actionCode == -3 || this.actionCode == -4)
			{
				(packet = new Packet((byte)53)).writeShort(this.actionCode);
				packet.writeValue(this.optionList.hoverIndex);
				packet.flushIfConnected();
				return;
			}

			// Local path: the menu closes, and the chosen row's id from optionIds selects the
			// action.
			this.close();
			Player player;

			// Ids 0 and 2 to 6 open further menus whose ids lead back into this switch: 0 leads to
			// 100 and 101, 2 to 104 and 105, 3 to 106, 107 and 127, 4 to 108 to 112, 5 to 113 to
			// 117, and 6 to 118 to 121. Each submenu's option list must line up with its id array.
			switch (this.optionIds[this.optionList.hoverIndex])
			{
				// Opens only when hasResources(3) passes; below that level a notice is shown and
				// nothing opens.
				case 0:
					try
					{
						if (hasResources(3))
						{
							this.sceneManager.push(new OptionMenu(this.sceneManager, "", CharacterNames.levelThreeMenuOptions, new int[]
							{
								100, 101
							}));
						}
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 1:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(37);
					return;
				case 2:
					try
					{
						this.sceneManager.push(new OptionMenu(this.sceneManager, "", CharacterNames.pairMenuOptions, new int[]
						{
							104, 105
						}));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 3:
					try
					{
						if (hasResources(1))
						{
							this.sceneManager.push(new OptionMenu(this.sceneManager, "", CharacterNames.levelOneMenuOptions, new int[]
							{
								106, 107, 127
							}));
						}
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 4:
					try
					{
						this.sceneManager.push(new OptionMenu(this.sceneManager, CharacterNames.slotMenuMessage, CharacterNames.slotMenuOptions, new int[]
						{
							108, 109, 110, 111, 112
						}));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 5:
					try
					{
						this.sceneManager.push(new OptionMenu(this.sceneManager, CharacterNames.classMenuMessage, CharacterNames.classMenuOptions, new int[]
						{
							113, 114, 115, 116, 117
						}));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 6:
					try
					{
						this.sceneManager.push(new OptionMenu(this.sceneManager, CharacterNames.classExtraMenuMessage, CharacterNames.classExtraMenuOptions, new int[]
						{
							118, 119, 120, 121
						}));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 7:
					openPanel();
					return;
				case 8:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(8, 0);
					return;
				case 9:
					openPanel();
					return;
				case 10:
					this.openSubMenu();
					return;
				case 11:
					try
					{
						BattleScreen.getInstance();
						BattleScreen.sendSelect(86);
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 12:
					sendMenuAction();
					return;
				case 13:
					this.sendRequest();
					return;
				case 14:
					try
					{
						this.sceneManager.push(new PasswordChangeScreen(this.sceneManager));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 15:
					try
					{
						this.sceneManager.push(new WheelScreen(this.sceneManager));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 16:
					// Requests the first city object whose type is 59 and stops there; if none is
					// found, nothing is sent.
					for (int i = 0; i < BattleScreen.getInstance().cityList.size(); ++i)
					{
						Creature2 creature;

						if ((creature = (Creature2)BattleScreen.getInstance().cityList.get(i)).type == 59)
						{
							BattleScreen.getInstance();
							BattleScreen.requestCityObject(creature);
							return;
						}
					}

					return;
				case 50:
					try
					{
						// The payload cases need a Player payload; any other payload throws inside
						// the try and the exception is only logged.
						player = (Player)this.payload;
						BattleScreen.getInstance();
						BattleScreen.sendNotice(player.name);
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 52:
					try
					{
						player = (Player)this.payload;
						(packet = new Packet((byte)32)).writeString(player.name);
						packet.flushIfConnected();
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 54:
					try
					{
						player = (Player)this.payload;
						BattleScreen screen = BattleScreen.getInstance();
						String target = player.name;

						try
						{
							// The packet is sent whether or not the top screen is a progress bar.
							if (screen.stack.lastElement() instanceof ProgressBarScreen && !screen.activeStack.isEmpty()
									&& ((Projectile)screen.activeStack.lastElement()).owner.id == 223)
							{
								Achievements.getInstance();
							}

							(packet = new Packet((byte)86)).writeString(target);
							packet.flushIfConnected();
						}
						catch (Exception e)
						{
							MathUtil.logError(e);
						}
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 58:
					try
					{
						player = (Player)this.payload;
						(packet = new Packet((byte)19)).writeString(player.name);
						packet.flushIfConnected();
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 60:
					try
					{
						player = (Player)this.payload;
						(packet = Packet.createTypeC((byte)-104)).writeString(player.name);
						packet.flushIfConnected();
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 61:
					try
					{
						player = (Player)this.payload;
						(packet = Packet.createTypeC((byte)-105)).writeString(player.name);
						packet.flushIfConnected();
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 63:
					try
					{
						player = (Player)this.payload;
						(packet = Packet.createTypeC((byte)-5)).writeString(player.name);
						packet.flushIfConnected();
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 100:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(0);
					return;
				case 101:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(1);
					return;
				case 102:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(2);
					return;
				case 103:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(3);
					return;
				case 104:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(4);
					return;
				case 105:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(5);
					return;
				case 106:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(18);
					return;
				case 107:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(19);
					return;
				case 108:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(8, 1);
					return;
				case 109:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(8, 2);
					return;
				case 110:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(8, 3);
					return;
				case 111:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(8, 4);
					return;
				case 112:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(8, 5);
					return;
				case 113:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(9, Player.getInstance().classId);
					return;
				case 114:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(10, Player.getInstance().classId);
					return;
				case 115:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(11, Player.getInstance().classId);
					return;
				case 116:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(12, Player.getInstance().classId);
					return;
				case 117:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(13, Player.getInstance().classId);
					return;
				case 118:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(14, Player.getInstance().classId);
					return;
				case 119:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(15, Player.getInstance().classId);
					return;
				case 120:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(16, Player.getInstance().classId);
					return;
				case 121:
					BattleScreen.getInstance();
					BattleScreen.sendTwoValues(17, Player.getInstance().classId);
					return;
				case 122:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(81);
					return;
				case 123:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(82);
					return;
				case 124:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(83);
					return;
				case 125:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(108);
					return;
				case 126:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(102);
					return;
				case 127:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(30);
					return;
				case 200:
					BattleScreen.getInstance().push(new DefaultInventoryPanel(BattleScreen.getInstance()));
					return;
				case 201:
					try
					{
						if (hasResources(4))
						{
							BattleScreen.getInstance();
							BattleScreen.sendSelect(50);
						}
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 202:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(87);
					return;
				case 203:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(90);
					return;
				case 204:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(94);
					return;
				case 205:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(95);
					return;
				case 206:
					this.openSubMenu();
					return;
				case 207:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(85);
					return;
				case 208:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(84);
					return;
				case 209:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(101);
					return;
				case 301:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(102);
					return;
				case 302:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(87);
					return;
				case 303:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(90);
					return;
				case 401:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(94);
					return;
				case 402:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(98);
					return;
				case 501:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(99);
					return;
				case 502:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(100);
					return;
				case 503:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(101);
					return;
				case 504:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(103);
					return;
				case 601:
					this.sendRequest();
					return;
				case 602:
					sendMenuAction();
					return;
				case 603:
					try
					{
						this.sceneManager.push(new PersonalityScreen(BattleScreen.getInstance(), CharacterNames.textListUN, (byte)106));
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 800:
					BattleScreen.getInstance().push(new ShopScreen(BattleScreen.getInstance()));
					return;
				case 801:
					BattleScreen.getInstance().push(new MapView(BattleScreen.getInstance()));
					return;
				case 802:
					BattleScreen.getInstance().push(new HelpDialog(BattleScreen.getInstance()));
					return;
				case 803:
					BattleScreen.getInstance().resetToLobby();
					return;
				case 804:
					BattleScreen.getInstance().openDialog();
					return;
				case 805:
					BattleScreen.getInstance().push(new Board(BattleScreen.getInstance(), Player.getInstance(), BattleScreen.getInstance().entries, 2));
					return;
				case 900:
					this.sceneManager.push(new InfoScreen(this.sceneManager));
					return;
				case 901:
					// Shows a please-wait item with its items cleared, turns the loading screen on
					// and sets the spare counter to 50.
					BattleScreen.getInstance().createTextItem(CharacterNames.pleaseWait).items.clear();
					LoadingScreen.visible = true;
					MainGame.getInstance().spareCounter = 50;
					return;
				case 902:
					Game2.getInstance().currentScreen.addButton(CharacterNames.textHq, 2991, Game2.getInstance().currentScreen);
					return;
				case 903:
					BattleScreen.getInstance();
					BattleScreen.sendSelect(56);
					return;
				case 904:
					this.sceneManager.push(new NameInputScreen(this.sceneManager));
					return;
				case 905:
					this.sceneManager.push(new OptionsDialog(this.sceneManager));
					return;
				case 4001:
					player = (Player)this.payload;
					BattleScreen.getInstance();
					BattleScreen.sendChat(player.name);
					return;
				case 4002:
					try
					{
						player = (Player)this.payload;
						BattleScreen.getInstance();
						BattleScreen.showMessage(player.name);
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 4003:
					try
					{
						// The active channel is set to the player's name before the channel is
						// opened with a new StartMenu.
						Channels.activeChannel = (player = (Player)this.payload).name;
						StartMenu startMenu = new StartMenu(BattleScreen.getInstance(), 5);
						BattleScreen.getInstance().openChannel(player.name, startMenu);
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 4004:
					try
					{
						player = (Player)this.payload;
						BattleScreen.getInstance().startWhisperChat(player.name);
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				case 4005:
					try
					{
						BattleScreen.getInstance();
					}
					catch (Exception e)
					{
						MathUtil.logError(e);
					}

					return;
				default:
					return;
			}
		}
		catch (Exception e)
		{
			MathUtil.logError(e);
		}
	}

	/**
	 * Shared by ids 12 and 602: sends selection 57 only when the player is at least level 1.
	 */
	private static void sendMenuAction()
	{
		try
		{
			if (hasResources(1))
			{
				BattleScreen.getInstance();
				BattleScreen.sendSelect(57);
			}
		}
		catch (Exception e)
		{
			MathUtil.logError(e);
		}
	}

	/**
	 * Returns whether the player's level is at least resourceType. For example, a level-2 player
	 * calling hasResources(3) gets the textKH and textKP notice and false.
	 */
	private static boolean hasResources(int resourceType)
	{
		if (Player.getInstance().level < resourceType)
		{
			// Thresholds 1 and 2, 3 and 4, and 5 each show their own notice; any other threshold
			// fails without a message.
			switch (resourceType)
			{
				case 1:
				case 2:
					Game2.getInstance().currentScreen.notifyMessage(MathUtil.join(CharacterNames.textKH, CharacterNames.textKO), -1);
					break;
				case 3:
				case 4:
					Game2.getInstance().currentScreen.notifyMessage(MathUtil.join(CharacterNames.textKH, CharacterNames.textKP), -1);
					break;
				case 5:
					Game2.getInstance().currentScreen.notifyMessage(MathUtil.join(CharacterNames.textKH, CharacterNames.textKQ), -1);
					break;
				default:
					break;
			}

			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Touch targets for this menu; the slider handle always carries id 1001, which applyShape
	 * turns into a pending choice.
	 */
	@Override
	public final Vector getShapes()
	{
		Vector controls = super.getShapes();

		if (this.isGridLayout())
		{
			(controls = new Vector()).addElement(this.optionList.newHandle(1001, this));
			// In grid layout, this full-screen event replaces the base controls and is shifted by
			// -x, -y so it covers the screen from any menu position. Touching it reaches the
			// default branch of applyShape, which closes the menu.
			controls.addElement(new UiEvent(0, -this.x, -this.y, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight, null, this));
		}
		else
		{
			// In list layout the handle is added to the base controls, which include the button
			// with id 1000.
			controls.addElement(this.optionList.newHandle(1001, this));
		}

		return controls;
	}

	/**
	 * Call order matters: the base handler runs first, then the id selects close, pending choice
	 * or, in grid layout, close on an outside touch.
	 */
	@Override
	public final void applyShape(UiEvent event, int touchX, int hint)
	{
		super.applyShape(event, touchX, hint);

		switch (event.id)
		{
			case 1000:
				this.close();
				return;
			case 1001:
				// A touch that hovers no row starts nothing; a new touch during the countdown sets
				// the timer back to 3.
				if (event.source.hoverIndex >= 0)
				{
					this.pendingTimer = 3;
					return;
				}
				break;
			default:

				// In list layout, ids other than 1000 and 1001 fall through here without closing.
				if (this.isGridLayout())
				{
					this.close();
				}
				break;
		}
	}

	/**
	 * Shared by ids 13 and 601: opens the personality screen with list TL and code 78 when the
	 * player is at least level 1.
	 */
	private void sendRequest()
	{
		try
		{
			if (hasResources(1))
			{
				this.sceneManager.push(new PersonalityScreen(BattleScreen.getInstance(), CharacterNames.textListTL, (byte)78));
			}
		}
		catch (Exception e)
		{
			MathUtil.logError(e);
		}
	}

	/**
	 * Shared by ids 7 and 9: sends selection 50 without the level check that id 201 applies to the
	 * same selection.
	 */
	private static void openPanel()
	{
		try
		{
			BattleScreen.getInstance();
			BattleScreen.sendSelect(50);
		}
		catch (Exception e)
		{
			MathUtil.logError(e);
		}
	}

	/**
	 * Shared by ids 10 and 206: needs level 5, then opens a menu whose eleven ids pair in order
	 * with the non-empty entries of textListTh.
	 */
	private void openSubMenu()
	{
		try
		{
			if (hasResources(5))
			{
				this.sceneManager.push(new OptionMenu(this.sceneManager, "", CharacterNames.textListTh, new int[]
				{
					122, 123, 125, 126, 202, 203,
					204, 205, 207, 208, 209
				}));
			}
		}
		catch (Exception e)
		{
			MathUtil.logError(e);
		}
	}
}
