/*
 * Runs a multi-page social screen: page 0 holds an inner three-tab list (chatFilter members, the
 * SkillList requests, and the local Player followed by floatingTexts2), page 1 a filtered, sorted
 * contact list and page 2 a filtered, sorted pending list, each row with a check box. The current
 * page is the shared static BaseListScreen.state, and update, getShapes and drawSelf each branch
 * on it to scroll, hit-test and paint the matching Slider in sections. Taps reach applyShape and
 * change events or chosen context-menu entries reach fireEventFrom; most of them end in a Packet
 * sent with flushIfConnected. applySlot, saveSlotStates and refreshAll rebuild rows and Sliders,
 * so they need the sections and rowWidgets arrays allocated first. The static timer and
 * selectedIndex carry the last page and inner tab into the next instance.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

public final class FriendsScreen extends MainMenu {

	/**
	 * Last inner tab picked on page 0; static, so onTabSelected restores it in later instances of
	 * the screen.
	 */
	private static int selectedIndex;
	private final Button reportButton;
	private final Button actionButton2;
	private Button primaryButton;
	private Button secondaryButton;
	private Button infoButton;
	private CheckBox shareCheckbox;
	private CheckBox optionCheckbox, settingCheckbox;
	/**
	 * Nothing in this class adds to it; its size sets the request tab's row count, and each
	 * element is read as a SkillList whose first member is shown.
	 */
	public Vector requests = new Vector();
	/**
	 * Page 2 rows: BattleScreen.pending entries, only pinned ones when enemyFilter is checked,
	 * sorted by PinnedEntry.ORDER.
	 */
	private Vector friends = new Vector();
	/**
	 * Page 1 rows: contactList entries, only highlighted ones when friendFilter is checked, sorted
	 * by RankedName.ORDER.
	 */
	private Vector playerList = new Vector();
	/**
	 * Inner tab 2 rows: the local Player first, then floatingTexts2; rebuilt by refreshFriends.
	 */
	private Vector groupList = new Vector();
	/**
	 * sections[0] has one Slider per inner tab; sections[1] and sections[2] hold one each for
	 * pages 1 and 2.
	 */
	private Slider[][] sections;
	private Panel2 tabs;
	private String[] tabLabels = CharacterNames.friendTabLabels;
	/**
	 * When false, getShapes drops the first inherited shape and drawSelf draws a plain panel
	 * instead of the superclass frame.
	 */
	private boolean headerVisible = true;
	/**
	 * Set by the refresh button (id 103); the next refreshAll that finds no requests shows a
	 * notice once and clears it.
	 */
	private boolean awaitingFirstItem;
	private CheckBox friendFilter;
	private CheckBox enemyFilter;
	/**
	 * Per-row check boxes, [0] for page 1 and [1] for page 2, sized to the unfiltered source list
	 * so the filtered lists never index past them.
	 */
	private CheckBox[][] rowWidgets;
	/**
	 * Hit areas that getShapes moves over the visible check boxes each frame; indexed like
	 * rowWidgets.
	 */
	private Slider[][] rowHitboxes;
	private int itemHeight;
	/**
	 * Null until onTabSelected selects page 1 or 2, then points at playerList or friends; nameAt
	 * and the page 2 draw loop read rows through it.
	 */
	private Vector activeList;
	/**
	 * Inner-tab row spacing; 28 * 5 = 140 is passed beside it to each page 0 Slider.
	 */
	private int rowHeight = 28;
	/**
	 * Last page selected; static, so the constructor reopens it through onTabSelected(timer).
	 */
	public static int timer;
	
	/**
	 * Builds the controls, assigns each to an outer page with addChildAt and to an inner tab with
	 * tabs.addItem, then fills every list. The order matters: sections[0] must exist before
	 * refreshAll, and rowWidgets, rowHitboxes, sections[1] and sections[2] before applySlot and
	 * saveSlotStates.
	 */
	public FriendsScreen(BattleScreen sceneManager) {
		super(sceneManager, 4, CharacterNames.friendScreenTitles);
		this.sceneManager = sceneManager;
		paused2 = false;
		setSize(300, 220);
		tabs = new Panel2(new ChoiceList(1001, tabLabels), this);
		tabs.extent = getLayoutX() - 12;
		// Buttons are laid out right to left from here: secondary 57 pixels left of primary,
		// report 57 and info 114 to its left, while the refresh button and actionButton2 take
		// primary's own spot on other tabs or pages.
		primaryButton = addTextNode(width - 8 - 57, getLayoutType() + getLayoutX() - 25, CharacterNames.commonLabels[2], this, 101, 15);
		primaryButton.setSize(54, 20);
		secondaryButton = addTextNode(primaryButton.x - 57, primaryButton.y, CharacterNames.secondaryLabel, this, 102, 15);
		secondaryButton.setSize(primaryButton.width, primaryButton.height);
		shareCheckbox = addWidget(10, getLayoutType() + getLayoutX() - 21, CharacterNames.shareLabel, this, 104);
		optionCheckbox = addWidget(80, getLayoutType() + getLayoutX() - 21, CharacterNames.optionLabel, this, 105);
		optionCheckbox.checked = BattleScreen.getInstance().shaking;
		settingCheckbox = addWidget(10, getLayoutType() + getLayoutX() - 21, CharacterNames.settingLabel, this, 106);
		settingCheckbox.checked = GameConfig.getInstance().isFlagSet(38);
		Button t;
		(t = addTextNode(primaryButton.x, primaryButton.y, CharacterNames.refreshLabel, this, 103, 15)).setSize(primaryButton.width, primaryButton.height);
		tabs.addItem(primaryButton, 0);
		tabs.addItem(secondaryButton, 0);
		tabs.addItem(shareCheckbox, 0);
		tabs.addItem(optionCheckbox, 0);
		// Inner tab 0 gets the primary and secondary buttons and the share and option boxes; inner
		// tab 1 gets the setting box and the refresh button in the same places.
		tabs.addItem(settingCheckbox, 1);
		tabs.addItem(t, 1);
		// The inner tabs sit on page 0: their controls are that page's too, so the other pages,
		// whose buttons share these places, hide them. onTabSelected reselects the inner tab there.
		addChildAt(primaryButton, 0);
		addChildAt(secondaryButton, 0);
		addChildAt(shareCheckbox, 0);
		addChildAt(optionCheckbox, 0);
		addChildAt(settingCheckbox, 0);
		addChildAt(t, 0);
		sections = new Slider[3][];
		sections[0] = new Slider[3];
		tabs.addItem(baseButtons[0]);
		refreshAll();
		// Page 1 controls start here; page 2 shares actionButton2 with it.
		infoButton = addTextNode(primaryButton.x - 114, primaryButton.y, CharacterNames.addEntryLabel, this, 1002, 7);
		infoButton.setSize(primaryButton.width, primaryButton.height);
		addChildAt(infoButton, 1);
		actionButton2 = addTextNode(primaryButton.x, primaryButton.y, CharacterNames.selectionActionLabel, this, 1004, 7);
		actionButton2.setSize(primaryButton.width, primaryButton.height);
		addChildAt(actionButton2, 1);
		addChildAt(actionButton2, 2);
		reportButton = addTextNode(primaryButton.x - 57, primaryButton.y, CharacterNames.pendingActionLabel, this, 1005, 7);
		reportButton.setSize(primaryButton.width, primaryButton.height);
		addChildAt(reportButton, 1);
		friendFilter = addText(shareCheckbox.x, shareCheckbox.y, CharacterNames.filterLabel, 100);
		// Restores the filter from a flag stored per player id; fireEventFrom case 100 saves under
		// the same key, so the two strings must stay identical.
		friendFilter.checked = ArchiveLoader.loadFlag(new StringBuilder("friend").append(Player.getInstance().playerId).toString());
		addChildAt(friendFilter, 1);
		enemyFilter = addText(shareCheckbox.x, shareCheckbox.y, CharacterNames.filterLabel, 101);
		// Same pattern for the page 2 filter, paired with the key saved in fireEventFrom case 101.
		enemyFilter.checked = ArchiveLoader.loadFlag(new StringBuilder("enermy").append(Player.getInstance().playerId).toString());
		addChildAt(enemyFilter, 2);
		rowWidgets = new CheckBox[2][];
		rowHitboxes = new Slider[2][];
		sections[1] = new Slider[1];
		sections[2] = new Slider[1];
		applySlot();
		saveSlotStates();
		// Reopens the page held in the static timer, which also restores the inner tab or sets
		// activeList.
		onTabSelected(timer);
		// Sends a bodyless packet of type 43 once the screen is built.
		new Packet((byte) 43).flushIfConnected();
	}

	/**
	 * Rebuilds page 1: filters and sorts contactList into playerList, then recreates its Slider
	 * with playerList.size() rows and a fresh check box and hit area per contact, so every row
	 * check resets whenever the filter changes.
	 */
	public final void applySlot() {
		playerList.clear();
		if (friendFilter.checked) {
			for (int index = 0; index < BattleScreen.getInstance().contactList.size(); index++) {
				RankedName p;
				if ((p = (RankedName) BattleScreen.getInstance().contactList.elementAt(index)).highlighted) playerList.add(p);
			}
		} else playerList.addAll(BattleScreen.getInstance().contactList);
		Collections.sort(playerList, RankedName.ORDER);
		// 21 << 3 = 168, eight times the row height, is passed to the Slider together with the row
		// height itself.
		itemHeight = 21;
		sections[1][0] = new Slider((byte) 1, 7, getLayoutType() + 5, height - 8 - 6, itemHeight << 3, itemHeight, playerList.size());
		rowWidgets[0] = new CheckBox[BattleScreen.getInstance().contactList.size()];
		rowHitboxes[0] = new Slider[BattleScreen.getInstance().contactList.size()];
		for (int index = 0; index < BattleScreen.getInstance().contactList.size(); index++) {
			// Each box sits at y = 2 + index * step, e.g. 2 + 3 * 21 = 65 for row 3 when step is
			// 21; getShapes later subtracts the scroll position.
			rowWidgets[0][index] = new CheckBox(3, 2 + index * sections[1][0].step, "", this, 0);
			rowHitboxes[0][index] = new Marker(0, 0, rowWidgets[0][index].width, rowWidgets[0][index].height, rowWidgets[0][index].height, sections[1][0]);
		}
	}

	/**
	 * Does for page 2 what applySlot does for page 1: pending entries, kept only when pinned if
	 * enemyFilter is checked, sorted into friends, with rowWidgets[1] and rowHitboxes[1] rebuilt.
	 */
	public final void saveSlotStates() {
		friends.clear();
		if (enemyFilter.checked) {
			for (int index = 0; index < BattleScreen.getInstance().pending.size(); index++) {
				PinnedEntry pinned;
				if ((pinned = (PinnedEntry) BattleScreen.getInstance().pending.elementAt(index)).pinned) friends.add(pinned);
			}
		} else friends.addAll(BattleScreen.getInstance().pending);
		Collections.sort(friends, PinnedEntry.ORDER);
		itemHeight = 21;
		sections[2][0] = new Slider((byte) 1, 7, getLayoutType() + 5, height - 8 - 6, itemHeight << 3, itemHeight, friends.size());
		rowWidgets[1] = new CheckBox[BattleScreen.getInstance().pending.size()];
		rowHitboxes[1] = new Slider[BattleScreen.getInstance().pending.size()];
		for (int index = 0; index < BattleScreen.getInstance().pending.size(); index++) {
			rowWidgets[1][index] = new CheckBox(3, 2 + index * sections[2][0].step, "", this, 0);
			rowHitboxes[1][index] = new Marker(0, 0, rowWidgets[1][index].width, rowWidgets[1][index].height, rowWidgets[1][index].height, sections[2][0]);
		}
	}

	/**
	 * Sizes inner tab 0 by chatFilter.members and copies chatFilter.showAll into the share box;
	 * chatFilter must be non-null here.
	 */
	private void refreshHeader() {
		sections[0][0] = new Slider((byte) 1, 8, getLayoutType() + 35, height - 18, rowHeight * 5, rowHeight, BattleScreen.getInstance().chatFilter.members.size());
		shareCheckbox.checked = BattleScreen.getInstance().chatFilter.showAll;
	}

	private void refreshRequests() {
		sections[0][1] = new Slider((byte) 1, 8, getLayoutType() + 35, height - 18, rowHeight * 5, rowHeight, requests.size());
	}

	/**
	 * The local Player is always row 0, which is the row openContextMenu skips by comparing with
	 * Player.getInstance().
	 */
	private void refreshFriends() {
		groupList.clear();
		groupList.add(Player.getInstance());
		groupList.addAll(BattleScreen.getInstance().floatingTexts2);
		sections[0][2] = new Slider((byte) 1, 8, getLayoutType() + 35, height - 8 - 10, rowHeight * 5, rowHeight, groupList.size());
	}

	/**
	 * Rebuilds all three inner-tab Sliders, resetting their counts; the notice below fires only
	 * after the refresh button has set awaitingFirstItem.
	 */
	public final void refreshAll() {
		refreshHeader();
		refreshRequests();
		refreshFriends();
		if (awaitingFirstItem && requests.size() == 0) {
			sceneManager.notifyMessage(CharacterNames.noRequestsMessage, -1);
			awaitingFirstItem = false;
		}
	}

	/**
	 * Sends the row's name from activeList in packet 76 on page 1 or packet -18 on page 2; other
	 * pages send nothing, and a failure is only logged.
	 */
	private void playMusicForSlot(int index) {
		try {
			if (BaseListScreen.state == 1) {
				Packet packet;
				(packet = new Packet((byte) 76)).writeString(nameAt(index));
				packet.flushIfConnected();
			} else if (BaseListScreen.state == 2) {
				Packet packet;
				(packet = new Packet((byte) -18)).writeString(nameAt(index));
				packet.flushIfConnected();
			}
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Looks up a row's label on page 1 or name on page 2 in activeList; a bad index or cast is
	 * logged and, like any other page, yields an empty string.
	 */
	private String nameAt(int index) {
		try {
			if (BaseListScreen.state == 1) return ((RankedName) activeList.elementAt(index)).label;
			else if (BaseListScreen.state == 2) return ((PinnedEntry) activeList.elementAt(index)).name;
		} catch (Exception e) {
			MathUtil.logError(e);
		}
		return "";
	}

	@Override
	public final void onExit() {
		super.onExit();
	}

	@Override
	public final void fireEventFrom(int id, Object payload, GameEntity callback) {
		super.fireEventFrom(id, payload, callback);
		// Only slots below childCount() react. onCommand still sees every id before the switch.
		if (BaseListScreen.state < childCount()) {
			onCommand(id, payload);
			switch (id) {
				// Cases 100 and 101 match the ids of friendFilter and enemyFilter: each saves the
				// box's new state under the per-player key, then rebuilds its list so the filter
				// applies.
				case 100:
					ArchiveLoader.saveFlag(new StringBuilder("friend").append(Player.getInstance().playerId).toString(), friendFilter.checked);
					applySlot();
					break;
				case 101:
					ArchiveLoader.saveFlag(new StringBuilder("enermy").append(Player.getInstance().playerId).toString(), enemyFilter.checked);
					saveSlotStates();
					break;
				// Sends the payload's text through BattleScreen.sendFriendRequest; offered by the
				// page 1 menu for priority 2 rows.
				case 2000:
					BattleScreen.getInstance();
					BattleScreen.sendFriendRequest(((ChoiceList) payload).text);
					break;
				case 2005:
					groupChat((ChoiceList) payload);
					break;
				// Cases 55, 56 and 57 come from the page 0 menus built in openContextMenu.
				case 55:
					acceptRequest((ChoiceList) payload);
					break;
				case 56:
					acceptItem((ChoiceList) payload);
					break;
				case 57:
					rejectItem((ChoiceList) payload);
					break;
				case 104:
					sendShareToggle();
					break;
				// Writes the option box to BattleScreen.shaking; update copies that value back
				// every frame.
				case 105:
					BattleScreen.getInstance().shaking = optionCheckbox.checked;
					break;
				case 106:
					GameConfig.getInstance().setFlag(38, settingCheckbox.checked);
					break;
				// 2001 is used by the page 1 and page 2 menus alike; groupMenu picks the packet
				// from the page.
				case 2001:
					groupMenu((ChoiceList) payload);
					break;
				case 2006:
					chatText((ChoiceList) payload);
					break;
			}
		}
	}

	@Override
	public final void changeState(int index) {
	}

	@Override
	public final void applyShape(UiEvent event, int x, int y) {
		super.applyShape(event, x, y);
		// ids from 8000 on belong to the check boxes of the list rows
		if (BaseListScreen.state < childCount()) if (event.id >= 8000 && event.id < 9000) {
			// Example: id 8003 toggles the check box of row 3 in the current page's row set.
			int index = event.id - 8000;
			if (BaseListScreen.state == 1) rowWidgets[0][index].checked = !rowWidgets[0][index].checked;
			else rowWidgets[1][index].checked = !rowWidgets[1][index].checked;
		} else switch (event.id) {
			case 101:
				// While chatFilter has members, the primary button moves to the page at
				// childCount(), selects tab 4 of tabBar and refreshes instead of sending packet
				// 41.
				if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
					headerVisible = true;
					reset();
					onTabSelected(childCount());
					tabBar.selectTab(4);
					BattleScreen.sendRequest(3);
					refresh();
					return;
				}
				sendGroupRequest();
				break;
			case 1004:
				acceptAll();
				break;
			case 1005:
				reportTabOf();
				break;
			case 102:
				shareItem();
				break;
			case 103:
				// The flag is set before asking for data, so the refreshAll that follows can
				// report an empty result.
				awaitingFirstItem = true;
				requestRefresh();
				break;
			case 1001:
				// hoverIndex is negative when no tab was hit; the choice is kept in the static
				// selectedIndex for later instances.
				if (event.source.hoverIndex >= 0) {
					selectedIndex = event.source.hoverIndex;
					tabs.selectTab(event.source.hoverIndex);
					reloadTab();
				}
				break;
			case 1002:
				sceneManager.push(new InputDialog(sceneManager, this));
				break;
			case 1003:
				// Only a row under the pointer opens a menu, so openContextMenu never gets a
				// negative index.
				if (event.source.hoverIndex >= 0) openContextMenu(event.source.hoverIndex, x, y);
				break;
		}
	}

	@Override
	public final void onTabSelected(int slot) {
		super.onTabSelected(slot);
		timer = slot;
		if (tabs != null) if (BaseListScreen.state == 0) {
			tabs.selectTab(selectedIndex);
			reloadTab();
		} else if (BaseListScreen.state == childCount()) {
			BattleScreen.sendRequest(3);
			refresh();
		} else if (BaseListScreen.state == 1) activeList = playerList;
		else if (BaseListScreen.state == 2) activeList = friends;
	}

	/**
	 * Only the requests inner tab (1) asks for fresh data with packet 45; the other tabs keep what
	 * they hold.
	 */
	private void reloadTab() {
		if (tabs != null) switch (tabs.getSelectedIndex()) {
			case 1:
				requestRefresh();
				break;
		}
	}

	@Override
	public final Vector getShapes() {
		Vector vector = super.getShapes();
		if (!headerVisible) vector.removeElementAt(0);
		if (BaseListScreen.state == 0) {
			vector.addElement(tabs.getClickEvent());
			vector.addElement(sections[0][tabs.getSelectedIndex()].newHandle(1003, this));
		} else if (BaseListScreen.state == 1) {
			int px, py;
			for (int index = 0; index < playerList.size(); index++) {
				px = sections[1][0].x + rowWidgets[0][index].x;
				// Screen y of the box is the list top plus its row offset minus the scroll
				// position, e.g. row offset 65 with position 42 places it 23 below the list top.
				py = sections[1][0].y + rowWidgets[0][index].y - sections[1][0].position;
				// Both the top-left and bottom-right corners must lie inside the list, so a row
				// partly scrolled out gets no hitbox.
				if (MathUtil.inRect(sections[1][0].x, sections[1][0].y, sections[1][0].x + sections[1][0].width, sections[1][0].y + sections[1][0].height, px, py) && MathUtil.inRect(sections[1][0].x, sections[1][0].y, sections[1][0].x + sections[1][0].width, sections[1][0].y + sections[1][0].height, px + rowWidgets[0][index].width, py + rowWidgets[0][index].height)) {
					// The hitbox is moved onto the box in screen terms; its coordinates are stored
					// as short.
					rowHitboxes[0][index].x = (short) px;
					rowHitboxes[0][index].y = (short) py;
					vector.addElement(rowHitboxes[0][index].newHandle(index + 8000, this));
				}
			}
			vector.addElement(sections[1][0].newHandle(1003, this));
		} else if (BaseListScreen.state == 2) {
			int px, py;
			for (int index = 0; index < friends.size(); index++) {
				px = sections[2][0].x + rowWidgets[1][index].x;
				py = sections[2][0].y + rowWidgets[1][index].y - sections[2][0].position;
				if (MathUtil.inRect(sections[2][0].x, sections[2][0].y, sections[2][0].x + sections[2][0].width, sections[2][0].y + sections[2][0].height, px, py) && MathUtil.inRect(sections[2][0].x, sections[2][0].y, sections[2][0].x + sections[2][0].width, sections[2][0].y + sections[2][0].height, px + rowWidgets[1][index].width, py + rowWidgets[1][index].height)) {
					rowHitboxes[1][index].x = (short) px;
					rowHitboxes[1][index].y = (short) py;
					vector.addElement(rowHitboxes[1][index].newHandle(index + 8000, this));
				}
			}
			vector.addElement(sections[2][0].newHandle(1003, this));
		}
		return vector;
	}

	@Override
	public final void drawSelf(Graphics canvas) {
		if (headerVisible) super.drawSelf(canvas);
		else drawPanel(canvas, x, y, width, height, CharacterNames.groupLabel, (byte) 2, paused2);
		if (BaseListScreen.state == 0) {
			tabs.draw(canvas);
			// Moves the origin into the list area 22 below the layout top before rows are painted;
			// it is moved back before the count label and the Slider frame.
			drawAt(canvas, x + 4, y + getLayoutType() + 22);
			drawSprite(canvas, sections[0][tabs.getSelectedIndex()]);
			switch (tabs.getSelectedIndex()) {
				case 0:
					drawHeaderPanel(canvas);
					break;
				case 1:
					drawReqPanel(canvas);
					break;
				case 2:
					drawFriendPanel(canvas);
					break;
			}

			drawEntity(canvas);
			drawAt(canvas, x + 4, y + getLayoutType());

			// Member count, shown only on inner tab 2.
			if (tabs.getSelectedIndex() == 2) TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.memberCountLabel + groupList.size(), 10, getLayoutX() - 10, 0, -1);
			sections[0][tabs.getSelectedIndex()].paintWithFrame(canvas, this);

		} else if (BaseListScreen.state == 1) {
			drawAt(canvas, x + 4, y + getLayoutType());
			drawSprite(canvas, sections[1][0]);
			// Only rows the Slider reports as visible are painted, and the hovered one gets a
			// border first.
			for (int index = 0; index < sections[1][0].stepCount; index++) if (sections[1][0].isIndexVisible(index)) {
				if (index == sections[1][0].hoverIndex) SpriteCache.drawBorder(canvas, 0, index * sections[1][0].step, sections[1][0].width, sections[1][0].step - 1);
				drawPlayerRow(canvas, index);
			}
			drawEntity(canvas);
			TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.totalCountLabel + activeList.size(), shareCheckbox.x, shareCheckbox.y - 6, 0, -1);
			sections[1][0].paintWithFrame(canvas, this);
		} else if (BaseListScreen.state == 2) {
			drawAt(canvas, x + 4, y + getLayoutType());
			drawSprite(canvas, sections[2][0]);

			for (int index = 0; index < sections[2][0].stepCount; index++) {
				if (sections[2][0].isIndexVisible(index)) {
					if (index == sections[2][0].hoverIndex) SpriteCache.drawBorder(canvas, 0, index * sections[2][0].step, sections[2][0].width, sections[2][0].step - 1);
					PinnedEntry pinned;
					// Pinned rows get icon 302, others icon 304.
					if ((pinned = (PinnedEntry) activeList.elementAt(index)).pinned) SpriteCache.drawClient(canvas, 302, 0, 24, 6 + index * sections[2][0].step, 20);
					else SpriteCache.drawClient(canvas, 304, 0, 24, 6 + index * sections[2][0].step, 20);
					// The pending row's text is drawn one pixel right and down from the other
					// rows.
					if (index == sections[2][0].pendingIndex) TextRenderer.drawText(TextRenderer.defaultStyle, canvas, pinned.name, 37, 11 + index * sections[2][0].step, 0, -1, -16777216);
					else TextRenderer.drawText(TextRenderer.defaultStyle, canvas, pinned.name, 36, 10 + index * sections[2][0].step, 0, -1, -16777216);
					// Saves the offset, moves to the box's row position, draws it and restores the
					// offset so the next row is still placed relative to the list.
					int savedX = canvas.offsetX;
					int savedY = canvas.offsetY;
					drawAt(canvas, savedX + rowWidgets[1][index].x, savedY + rowWidgets[1][index].y);
					rowWidgets[1][index].drawSelf(canvas);
					drawAt(canvas, savedX, savedY);
				}
			}

			drawEntity(canvas);
			TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.totalCountLabel + activeList.size(), shareCheckbox.x, shareCheckbox.y - 6, 0, -1);
			sections[2][0].paintWithFrame(canvas, this);
		}
	}

	/**
	 * Draws each visible chatFilter member with portrait, name and level; row 0 carries the leader
	 * label and icon 44 when showAll is set. An exception in a row, such as an index past the list
	 * end, skips only that row.
	 */
	private void drawHeaderPanel(Graphics canvas) {
		for (int index = 0; index < sections[0][tabs.getSelectedIndex()].stepCount; index++) {
			if (sections[0][tabs.getSelectedIndex()].isIndexVisible(index)) {
				try {
					UnitData entry = (UnitData) BattleScreen.getInstance().chatFilter.members.elementAt(index);
					drawTile(canvas, 2, index * sections[0][tabs.getSelectedIndex()].step, sections[0][tabs.getSelectedIndex()].width - 2, sections[0][tabs.getSelectedIndex()].step - 2, 46, 22, 23, 1);
					if (index == sections[0][tabs.getSelectedIndex()].hoverIndex) {
						SpriteCache.drawBorder(canvas, 3, 1 + index * sections[0][tabs.getSelectedIndex()].step, sections[0][tabs.getSelectedIndex()].width - 4, sections[0][tabs.getSelectedIndex()].step - 3);
					}
					int textX = 32;
					int textY = index * sections[0][tabs.getSelectedIndex()].step + 8;
					ImageRenderer.draw(canvas, entry.getDisplayIndex(), 0, 5, textY - 5, 100);
					int color = index == sections[0][tabs.getSelectedIndex()].hoverIndex ? -2560 : -1;
					// The pending row's text shifts by one pixel, except on the local player's own
					// row.
					if (index == sections[0][tabs.getSelectedIndex()].pendingIndex && !entry.unitName.equals(Player.getInstance().name)) {
						textX++;
						textY++;
					}
					TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.commonLabels[3] + " " + entry.unitName, textX, textY, 0, color);
					TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.commonLabels[5] + " " + MathUtil.nameForLevel(entry.level) + Game2.getInstance().levelSuffix(entry.level), textX, textY + 10, 0, color);
					if (index == 0) {
						TextRenderer.drawText(TextRenderer.defaultStyle, canvas, "(" + CharacterNames.leaderLabel + ")", width - 8 - 15, textY + sections[0][tabs.getSelectedIndex()].step / 2 - 15, 1, -7812062);
						if (BattleScreen.getInstance().chatFilter.showAll) {
							SpriteCache.drawClient(canvas, 44, 0, width - 8 - 28, textY + sections[0][tabs.getSelectedIndex()].step / 2 - 9, 0);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Each request is a SkillList whose first member supplies portrait, name and level; selected
	 * requests show icon 44, and the right side shows either the expired label or the kind
	 * followed by remainingSuffix.
	 */
	private void drawReqPanel(Graphics canvas) {
		for (int index = 0; index < sections[0][tabs.getSelectedIndex()].stepCount; index++) {
			if (sections[0][tabs.getSelectedIndex()].isIndexVisible(index)) {
				try {
					SkillList skill;
					UnitData entry = (UnitData) (skill = (SkillList) requests.elementAt(index)).members.firstElement();
					drawTile(canvas, 2, index * sections[0][tabs.getSelectedIndex()].step, sections[0][tabs.getSelectedIndex()].width - 2, sections[0][tabs.getSelectedIndex()].step - 2, 46, 22, 23, 1);
					if (index == sections[0][tabs.getSelectedIndex()].hoverIndex) {
						SpriteCache.drawBorder(canvas, 3, 1 + index * sections[0][tabs.getSelectedIndex()].step, sections[0][tabs.getSelectedIndex()].width - 4, sections[0][tabs.getSelectedIndex()].step - 3);
					}
					int textX = 32;
					int textY = index * sections[0][tabs.getSelectedIndex()].step + 8;
					ImageRenderer.draw(canvas, entry.getDisplayIndex(), 0, 5, textY - 5, 100);
					int color = index == sections[0][tabs.getSelectedIndex()].hoverIndex ? -2560 : -1;
					if (index == sections[0][tabs.getSelectedIndex()].pendingIndex && !entry.unitName.equals(Player.getInstance().name)) {
						textX++;
						textY++;
					}
					TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.commonLabels[3] + " " + entry.unitName, textX, textY, 0, color);
					if (skill.selected) {
						SpriteCache.drawClient(canvas, 44, 0, width - 8 - 28, textY + sections[0][tabs.getSelectedIndex()].step / 2 - 9, 0);
					}
					TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.commonLabels[5] + " " + MathUtil.nameForLevel(entry.level) + Game2.getInstance().levelSuffix(entry.level), textX, textY + 10, 0, color);
					if (skill.isExpired()) {
						TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.expiredLabel, width - 8 - 15, textY + sections[0][tabs.getSelectedIndex()].step / 2 - 15, 1, -65536);
					} else {
						TextRenderer.drawText(TextRenderer.defaultStyle, canvas, "(" + skill.kind + CharacterNames.remainingSuffix, width - 8 - 15, textY + sections[0][tabs.getSelectedIndex()].step / 2 - 15, 1, -7812062);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Unlike the other two panels, the try wraps the whole loop, so one failing row stops the
	 * remaining rows from drawing that frame.
	 */
	private void drawFriendPanel(Graphics canvas) {
		try {
			Player player;
			for (int index = 0; index < sections[0][tabs.getSelectedIndex()].stepCount; index++) {
				if (sections[0][tabs.getSelectedIndex()].isIndexVisible(index)) {
					player = (Player) groupList.get(index);
					drawTile(canvas, 2, index * sections[0][tabs.getSelectedIndex()].step, sections[0][tabs.getSelectedIndex()].width - 2, sections[0][tabs.getSelectedIndex()].step - 2, 46, 22, 23, 1);
					if (index == sections[0][tabs.getSelectedIndex()].hoverIndex) {
						SpriteCache.drawBorder(canvas, 3, 1 + index * sections[0][tabs.getSelectedIndex()].step, sections[0][tabs.getSelectedIndex()].width - 4, sections[0][tabs.getSelectedIndex()].step - 3);
					}
					int textX = 32;
					int textY = index * sections[0][tabs.getSelectedIndex()].step + 8;
					ImageRenderer.draw(canvas, player.getPortraitId(), 0, 5, textY - 5, 100);
					int color = index == sections[0][tabs.getSelectedIndex()].hoverIndex ? -2560 : -1;
					if (index == sections[0][tabs.getSelectedIndex()].pendingIndex && !player.name.equals(Player.getInstance().name)) {
						textX++;
						textY++;
					}
					TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.commonLabels[3] + " " + player.name, textX, textY, 0, color);
					TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.commonLabels[5] + " " + MathUtil.nameForLevel(player.getLevel()) + Game2.getInstance().levelSuffix(player.getLevel()), textX, textY + 10, 0, color);
				}
			}
		} catch (Exception e3) {
		}
	}

	@Override
	public final void update() {
		super.update();
		if (BaseListScreen.state == 0) {
			tabs.tick();
			for (int index = 0; index < sections[0].length; index++) {
				sections[0][index].scrollStep();
			}
			// The share and option boxes lose focus only while chatFilter has members and is
			// restricted.
			if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
				headerVisible = true;
				if (BattleScreen.getInstance().chatFilter.isRestricted()) {
					shareCheckbox.focusable = false;
					optionCheckbox.focusable = false;
				} else {
					shareCheckbox.focusable = true;
					optionCheckbox.focusable = true;
				}
			} else {
				shareCheckbox.focusable = true;
				optionCheckbox.focusable = true;
			}
			if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
				// With exactly one member the secondary button shows the single-member label;
				// while chatFilter has any members it cannot be focused.
				if (BattleScreen.getInstance().chatFilter.members.size() == 1) {
					String singleLabel = CharacterNames.secondarySingleLabel;
					secondaryButton.label = singleLabel;
				} else {
					String secondaryLabel = CharacterNames.secondaryLabel;
					secondaryButton.label = secondaryLabel;
				}
				secondaryButton.setFocusable(false);
				String groupLabel = CharacterNames.primaryGroupLabel;
				primaryButton.label = groupLabel;
			} else {
				secondaryButton.setFocusable(true);
				String idleLabel = CharacterNames.primaryIdleLabel;
				primaryButton.label = idleLabel;
			}
		} else if (BaseListScreen.state == 1) {
			sections[1][0].scrollStep();
			int index = 0;
			for (int pos = 0; pos < playerList.size(); pos++) {
				if (((RankedName) playerList.get(pos)).priority == 2) {
					index++;
				}
			}
			// Passes true only when no page 1 row has priority 2.
			reportButton.setSelectable(index == 0);
			int pos = 0;
			for (int row = 0; row < rowWidgets[0].length; row++) {
				if (rowWidgets[0][row].checked) {
					pos++;
				}
			}
			// Passes true only when no box in rowWidgets[0] is checked; the count runs over the
			// whole array, which is sized to the unfiltered contacts.
			actionButton2.setSelectable(pos == 0);
		} else if (BaseListScreen.state == 2) {
			sections[2][0].scrollStep();
			int index = 0;
			for (int pos = 0; pos < rowWidgets[1].length; pos++) {
				if (rowWidgets[1][pos].checked) {
					index++;
				}
			}
			actionButton2.setSelectable(index == 0);
		}
		
		// Action type 5 in phase 2 calls pointAtClose on every update while it lasts, whatever the
		// page.
		if (BattleScreen.getInstance().actionType == 5 && BattleScreen.getInstance().actionPhase == 2) {
			pointAtClose();
		}
		// Copies BattleScreen.shaking each frame, so changes made elsewhere show in the box.
		optionCheckbox.checked = BattleScreen.getInstance().shaking;
	}

	/**
	 * Icon 302 for highlighted rows, 304 for priority 1, 303 otherwise; priority 2 rows append
	 * pendingSuffix to the label. Errors are logged, not rethrown.
	 */
	private void drawPlayerRow(Graphics canvas, int pos) {
		try {
			RankedName p = (RankedName) activeList.elementAt(pos);
			if (p.highlighted) SpriteCache.drawClient(canvas, 302, 0, 24, 6 + pos * sections[1][0].step, 20);
			else if (p.priority == 1) SpriteCache.drawClient(canvas, 304, 0, 24, 6 + pos * sections[1][0].step, 20);
			else SpriteCache.drawClient(canvas, 303, 0, 24, 6 + pos * sections[1][0].step, 20);
			if (pos == sections[1][0].pendingIndex) TextRenderer.drawText(TextRenderer.defaultStyle, canvas, p.label + (p.priority == 2 ? CharacterNames.pendingSuffix : ""), 37, 11 + pos * sections[1][0].step, 0, -3089954, -16777216);
			else TextRenderer.drawText(TextRenderer.defaultStyle, canvas, p.label + (p.priority == 2 ? CharacterNames.pendingSuffix : ""), 36, 10 + pos * sections[1][0].step, 0, -3089954, -16777216);
			int savedX = canvas.offsetX;
			int savedY = canvas.offsetY;
			drawAt(canvas, savedX + rowWidgets[0][pos].x, savedY + rowWidgets[0][pos].y);
			rowWidgets[0][pos].drawSelf(canvas);
			drawAt(canvas, savedX, savedY);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Returns null for a negative index; on inner tab 1 it gives the request's first member, on
	 * any other tab the chatFilter member at that index.
	 */
	private UnitData getRequest(int index) {
		UnitData entry = null;
		if (index >= 0) {
			if (tabs.getSelectedIndex() == 1) entry = (UnitData) ((SkillList) requests.elementAt(index)).members.firstElement();
			else entry = (UnitData) BattleScreen.getInstance().chatFilter.members.elementAt(index);
		}
		return entry;
	}

	/**
	 * Builds the entries for the tapped row from its page, inner tab and chatFilter state, then
	 * calls startMenu; for the local player's own row on page 0 no entries are added and s stays
	 * empty.
	 */
	private void openContextMenu(int index, int px, int py) {
		Vector vector = new Vector();
		String s = "";
		if (BaseListScreen.state == 0) {
			if (tabs.getSelectedIndex() == 2) {
				Player player;
				if (!(player = (Player) groupList.elementAt(index)).equals(Player.getInstance())) {
					if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
						// With chatFilter members, 2005 with the invite label appears only when
						// the filter is restricted and lacks this name; with a null or empty
						// filter 2005 uses the group label.
						if (BattleScreen.getInstance().chatFilter.isRestricted() && !BattleScreen.getInstance().chatFilter.contains(player.name)) vector.addElement(new ListEntry(2005, CharacterNames.inviteLabel));
					} else vector.addElement(new ListEntry(2005, CharacterNames.groupLabel));
					// The string addMenuItems returns is passed on to startMenu.
					s = addMenuItems(vector, player.name);
				}
			} else {
				UnitData entry;
				if (!(entry = getRequest(index)).unitName.equals(Player.getInstance().name)) {
					if (tabs.getSelectedIndex() == 0 && BattleScreen.getInstance().chatFilter != null && BattleScreen.getInstance().chatFilter.isRestricted()) {
						vector.addElement(new ListEntry(56, CharacterNames.promoteMemberLabel));
						vector.addElement(new ListEntry(57, CharacterNames.removeMemberLabel));
					}
					s = addMenuItems(vector, entry.unitName);
					SkillList skill;
					// Join (55) is offered only on the requests tab, with no chatFilter members,
					// for a request that is neither expired nor selected.
					if (tabs.getSelectedIndex() == 1 && (BattleScreen.getInstance().chatFilter == null || BattleScreen.getInstance().chatFilter.isEmpty()) && !(skill = (SkillList) requests.elementAt(index)).isExpired() && !skill.selected) {
						vector.addElement(new ListEntry(55, CharacterNames.joinLabel));
					}
				}
			}
		} else if (BaseListScreen.state == 1) {
			RankedName p;
			// Priority 2 rows offer accept and decline, rows below 2 offer remove; every page 1
			// menu then gets an invite or group entry and a message entry (2006).
			if ((p = (RankedName) playerList.elementAt(index)).priority == 2) {
				vector.addElement(new ListEntry(2000, CharacterNames.acceptLabel));
				vector.addElement(new ListEntry(2001, CharacterNames.declineLabel));
			}
			if (p.priority < 2) {
				vector.addElement(new ListEntry(2001, CharacterNames.removeLabel));
			}
			if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
				if (BattleScreen.getInstance().chatFilter.isRestricted() && !BattleScreen.getInstance().chatFilter.contains(p.label)) vector.addElement(new ListEntry(2005, CharacterNames.inviteLabel));
			} else vector.addElement(new ListEntry(2005, CharacterNames.groupInviteLabel));
			vector.addElement(new ListEntry(2006, CharacterNames.messageLabel));
			s = addMenuItems(vector, p.label);
		} else if (BaseListScreen.state == 2) {
			PinnedEntry pinned = (PinnedEntry) activeList.elementAt(index);
			vector.addElement(new ListEntry(2001, CharacterNames.removeEnemyLabel));
			if (BattleScreen.getInstance().chatFilter != null && !BattleScreen.getInstance().chatFilter.isEmpty()) {
				if (BattleScreen.getInstance().chatFilter.isRestricted() && !BattleScreen.getInstance().chatFilter.contains(pinned.name)) vector.addElement(new ListEntry(2005, CharacterNames.inviteLabel));
			} else vector.addElement(new ListEntry(2005, CharacterNames.groupLabel));
			s = addMenuItems(vector, pinned.name);
		}
		startMenu(vector, s, index, px, py);
	}

	/**
	 * Sends a bodyless packet of type 44, logging any exception; sendGroupRequest, sendShareToggle
	 * and requestRefresh follow the same pattern with 41, 42 and 45.
	 */
	private void shareItem() {
		try {
			new Packet((byte) 44).flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	private void sendGroupRequest() {
		try {
			new Packet((byte) 41).flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	private void sendShareToggle() {
		try {
			new Packet((byte) 42).flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Static, using no instance state; called by the refresh button and by reloadTab for the
	 * requests tab.
	 */
	private static void requestRefresh() {
		try {
			new Packet((byte) 45).flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Sends every page 1 row with priority 2 through playMusicForSlot and reports how many were
	 * sent, with no message when none were. Indices come from playerList and names from
	 * activeList, which is the same list on page 1.
	 */
	private void reportTabOf() {
		int count = 0;
		for (int row = 0; row < playerList.size(); row++) {
			if (((RankedName) playerList.get(row)).priority == 2) {
				playMusicForSlot(row);
				count++;
			}
		}
		if (count > 0) {
			Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.processedCountMessage, String.valueOf(count)), -1);
		}
	}

	/**
	 * Handler for 55: resolves the row with getRequest and passes its name to
	 * BattleScreen.sendText.
	 */
	private void acceptRequest(ChoiceList pos) {
		try {
			UnitData entry = getRequest(pos.id);
			BattleScreen.getInstance();
			BattleScreen.sendText(entry.unitName);
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Sends the same packets as playMusicForSlot, for the row index carried in the menu choice.
	 */
	private void groupMenu(ChoiceList pos) {
		try {
			if (BaseListScreen.state == 1) {
				Packet packet;
				(packet = new Packet((byte) 76)).writeString(nameAt(pos.id));
				packet.flushIfConnected();
			} else if (BaseListScreen.state == 2) {
				Packet packet;
				(packet = new Packet((byte) -18)).writeString(nameAt(pos.id));
				packet.flushIfConnected();
			}
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * On page 0 the name comes from groupList, since only inner tab 2 offers 2005 there; on other
	 * pages it comes from activeList through nameAt.
	 */
	private void groupChat(ChoiceList pos) {
		try {
			if (BaseListScreen.state == 0) {
				Player player = (Player) groupList.elementAt(pos.id);
				BattleScreen.getInstance();
				BattleScreen.sendNotice(player.name);
			} else try {
				BattleScreen.getInstance();
				BattleScreen.sendNotice(nameAt(pos.id));
			} catch (Exception e) {
				MathUtil.logError(e);
			}
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Handler for 57, offered only on inner tab 0, so getRequest gives the chatFilter member whose
	 * name goes into packet 47.
	 */
	private void rejectItem(ChoiceList pos) {
		try {
			Packet packet;
			(packet = new Packet((byte) 47)).writeString(getRequest(pos.id).unitName);
			packet.flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Handler for 56, built the same way with packet 46.
	 */
	private void acceptItem(ChoiceList pos) {
		try {
			Packet packet;
			(packet = new Packet((byte) 46)).writeString(getRequest(pos.id).unitName);
			packet.flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Handler for 2006: sends the choice's text in a packet made by createTypeC(15) rather than
	 * the plain constructor.
	 */
	private void chatText(ChoiceList pos) {
		try {
			Packet packet;
			(packet = Packet.createTypeC((byte) 15)).writeString(pos.text);
			packet.flushIfConnected();
		} catch (Exception e) {
			MathUtil.logError(e);
		}
	}

	/**
	 * Sends every checked row of the current page (row set 0 on page 1, otherwise 1) through
	 * playMusicForSlot, and shows noSelectionMessage when none is checked.
	 */
	private void acceptAll() {
		int count = 0;
		int rowSet = BaseListScreen.state == 1 ? 0 : 1;
		for (int row = 0; row < rowWidgets[rowSet].length; row++) {
			if (rowWidgets[rowSet][row].checked) {
				playMusicForSlot(row);
				count++;
			}
		}
		if (count == 0) {
			Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noSelectionMessage, -65536);
		}
	}
}
