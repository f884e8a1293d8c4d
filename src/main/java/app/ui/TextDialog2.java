/*
 * Shows a sequence of dialog entries in a framed panel that slides up from the bottom edge. A
 * title tab sits above the panel, a portrait is drawn on the left or right, and text is revealed
 * three characters per update. A click anywhere (shape 1000) finishes the current entry or moves
 * to the next one. Past the last entry both panels slide off, and update closes the dialog once
 * their motions stop. selectedIndex, lineIndex and charIndex form a typing cursor shared by
 * update, drawSelf and applyShape, and choice decides which of the three packet-sending buttons
 * stay enabled at the end.
 */
package app.ui;

import java.util.Vector;

// Dialog that types out its entries line by line; keywords from Symbol.table are revealed whole.
public final class TextDialog2 extends Screen2 {
	private Vector entries;
	private Motion[] scrollers = new Motion[2];
	private BorderPanel[] panels = new BorderPanel[2];
	/**
	 * Index of the entry being shown. It is -1 until update starts typing, and equals
	 * entries.size() while the dialog is leaving.
	 */
	private int selectedIndex = -1;
	/**
	 * Lines before lineIndex are drawn whole, the line at lineIndex only up to charIndex, and
	 * later lines not at all. A lineIndex equal to the line count means the entry is fully shown.
	 */
	private int charIndex;
	private int lineIndex;
	/**
	 * Besides selecting a section entry in onExit, the values -1 and -2 hold the dialog on its
	 * last entry and disable buttons there.
	 */
	private int choice;
	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	/**
	 * Becomes true after the entry's last line finishes typing or after a click reveals the entry;
	 * it gates the loading-screen tooltip.
	 */
	private boolean lineDone;
	private int marginLeft;
	private int panelTop;
	private int panelWidth;
	private int panelHeight;
	/**
	 * Set in update while any motion is active; typing waits while it is true.
	 */
	private boolean scrolling;
	/**
	 * Changes which buttons are enabled, and makes the middle button send selectedId, valueA and
	 * valueB instead of a plain packet.
	 */
	public boolean selectMode;
	public int selectedId;
	public int valueA;
	public int valueB;
	public boolean showEffect;

	public TextDialog2(ScreenManager sceneManager, Vector entries, int choice) {
		this.sceneManager = sceneManager;
		this.entries = entries;
		this.paused2 = false;
		this.choice = choice;
		this.setSize(Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
		int maxLines = 0;
		for (DialogEntry w : (Vector<DialogEntry>)entries) {
			DialogEntry w1;
			if ((w1 = w).lines.size() > maxLines) {
				maxLines = w1.lines.size();
			}
		}
		// The height fits the longest entry plus one extra line, at 12 per line plus 6, with a
		// floor of 50. For example, 2 lines give 42, which is raised to 50, and 4 lines give 66.
		this.panelHeight = (maxLines + 1) * 12 + 6;
		this.marginLeft = 10;
		this.panelTop = Game2.getInstance().screenHeight - this.panelHeight - 20;
		this.panelWidth = this.width - 2 * this.marginLeft;
		// The panel is capped at 400 wide and centred. On a 640-wide screen the margin becomes 320
		// - 200 = 120.
		if (this.panelWidth > 400) {
			this.panelWidth = 400;
			this.marginLeft = Game2.getInstance().screenWidth / 2 - this.panelWidth / 2;
		}
		if (this.panelHeight < 50) {
			this.panelHeight = 50;
		}
		this.panels[0] = new BorderPanel();
		this.panels[0].setSize(this.panelWidth, this.panelHeight);
		// The main panel starts at y = height, below the visible area. Its Motion is given height
		// - panelHeight - 20 as its target.
		this.panels[0].set(this.marginLeft, this.height);
		this.scrollers[0] = new Motion(this.panels[0], (byte)1, this.height - this.panelHeight - 20);
		this.scrollers[0].duration = 100;
		this.panels[1] = new BorderPanel();
		this.panels[1].setSize(80, 16);
		this.panels[1].set(this.marginLeft + 40, this.height - 20);
		// The title tab's target is 20 above the main panel's target, which puts it over the
		// panel's top edge.
		this.scrollers[1] = new Motion(this.panels[1], (byte)1, this.height - this.panelHeight - 40);
		this.scrollers[1].duration = 100;
		// Ids 202, 201 and 200 match the applyShape cases that close and send packet 10, close and
		// send packet 11 or 53, and jump to the end.
		this.leftButton = this.addTextNode(this.width / 2 - 33, this.height - 28 - MainGame.getInstance().getCounter() / 2, CharacterNames.hu, this, 202, 15);
		this.middleButton = this.addTextNode(this.width / 2 - 30 - 25, this.height - 28 - MainGame.getInstance().getCounter() / 2, CharacterNames.hv, this, 201, 15);
		this.rightButton = this.addTextNode(this.width / 2 + 30 - 25, this.height - 28 - MainGame.getInstance().getCounter() / 2, CharacterNames.hw, this, 200, 15);
		this.leftButton.setSize(66, this.leftButton.height);
		this.middleButton.setSize(50, this.middleButton.height);
		this.rightButton.setSize(50, this.middleButton.height);
	}

	@Override
	public final void drawSelf(Graphics g) {
		// Nothing is drawn while the owner is a LoadingScreen.
		if (!(this.sceneManager instanceof LoadingScreen)) {
			this.panels[0].draw(g);
			int textX = this.panels[0].x - 10;
			short panelW = this.panels[0].width;
			// The bounds check skips the entry before typing starts (-1) and while the panels
			// slide out (index equal to size).
			if (this.selectedIndex >= 0 && this.entries != null && this.entries.size() > 0 && this.selectedIndex < this.entries.size()) {
				DialogEntry entry;
				// Entries with align 0 put the title tab 40 in from the panel's left edge; other
				// alignments put it 40 in from the right edge.
				if ((entry = (DialogEntry)this.entries.elementAt(this.selectedIndex)).align == 0) {
					this.panels[1].x = (short)(this.panels[0].x + 40);
				} else {
					this.panels[1].x = (short)(this.panels[0].x + this.panels[0].width - 40 - this.panels[1].width);
				}
				BorderPanel selectedPanel = this.panels[1];
				int savedX = g.offsetX;
				int savedY = g.offsetY;
				g.translate(selectedPanel.x, selectedPanel.y);
				// The tab frame is drawn from sprites here rather than through BorderPanel.draw,
				// and drawAt then receives the saved origin.
				SpriteCache.drawClientFull(g, 104, 0, 16, 0, (selectedPanel.width - 32) * Game2.getInstance().scale, selectedPanel.height * Game2.getInstance().scale, 8, 0, 8, 16, 20);
				SpriteCache.drawClient(g, 104, 0, 0, 0, 20);
				SpriteCache.drawClient(g, 105, 0, selectedPanel.width, selectedPanel.height, 40);
				selectedPanel.drawAt(g, savedX, savedY);
				TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.title, this.panels[1].x + this.panels[1].width / 2, this.panels[1].y + 7, 2, -2560, -10275328);
				int textY = this.panels[0].y + 12;
				int baseY = this.height - 20 - MainGame.getInstance().frameCount / 2;
				// Centred entries draw no portrait, and each line is centred on half the panel
				// width.
				if (entry.align == 2) {
					int centerX = panelW / 2;
					for (int line = 0; line < entry.lines.size(); line++) {
						String text = entry.lines.elementAt(line).toString();
						if (line == this.lineIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, text.substring(0, this.charIndex), centerX, textY + line * 12, 2, -1, -10275328);
						} else if (line < this.lineIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, text, centerX, textY + line * 12, 2, -1, -10275328);
						}
					}
					return;
				}
				if (entry.align == 0) {
					if (entry.icon != null) {
						Player.getInstance().drawIcon(g, textX + 30, baseY, entry.icon, 0, 0, false);
					} else if (entry.laneSet != null) {
						g.flipped = true;
						LaneSet laneSet = entry.laneSet;
						for (int li = 0; li < laneSet.lanes.length; li++) {
							SpriteCache.drawChar(g, laneSet.lanes[li].originX, laneSet.lanes[li].getOffset(true), textX + 30 - laneSet.lanes[li].originY, baseY + laneSet.lanes[li].depth, 33);
						}
						g.flipped = false;
					}
					// Text starts 60 to the right of the portrait column.
					textX += 60;
					for (int li = 0; li < entry.lines.size(); li++) {
						String text = entry.lines.elementAt(li).toString();
						if (li == this.lineIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, text.substring(0, this.charIndex), textX, textY + li * 12, 0, -1, -10275328);
						} else if (li < this.lineIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, text, textX, textY + li * 12, 0, -1, -10275328);
						}
					}
					return;
				}
				if (entry.align == 1) {
					// Right-side entries place the portrait near endX and anchor the text with
					// alignment 1 at endX - 40.
					int endX = textX + panelW;
					if (entry.icon != null) {
						Player.getInstance().drawIcon(g, endX - 10, baseY, entry.icon, 6, 0, true);
					} else if (entry.laneSet != null) {
						g.flipped = true;
						LaneSet laneSet = entry.laneSet;
						for (int li = 0; li < laneSet.lanes.length; li++) {
							if (laneSet.lanes[li].flipped) {
								SpriteCache.drawChar(g, laneSet.lanes[li].originX, laneSet.lanes[li].getOffset(false), endX - 10 + laneSet.lanes[li].originY, baseY + laneSet.lanes[li].depth, 33);
							} else {
								SpriteCache.drawChar(g, laneSet.lanes[li].originX, laneSet.lanes[li].getOffset(false), endX - 10 + laneSet.lanes[li].originY, baseY + laneSet.lanes[li].depth, 33);
							}
						}
						g.flipped = false;
					}
					for (int li = 0; li < entry.lines.size(); li++) {
						String text = entry.lines.elementAt(li).toString();
						if (li == this.lineIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, text.substring(0, this.charIndex), endX - 40, textY + li * 12, 1, -1, -10275328);
						} else if (li < this.lineIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, text, endX - 40, textY + li * 12, 1, -1, -10275328);
						}
					}
				}
			}
		}
	}

	@Override
	public final Vector getShapes() {
		// Id 1000 covers the whole screen, so any click on the dialog area can reach case 1000 in
		// applyShape.
		Vector vector;
		(vector = super.getShapes()).addElement(new UiEvent(1000, 0, 0, this.width, this.height, null, this));
		return vector;
	}

	@Override
	public final void update() {
		int busyCount = 0;
		// busyCount counts the scrollers whose isActive() is true. While any does, typing waits.
		this.scrolling = false;
		for (int idx = 0; idx < this.panels.length; idx++) {
			this.scrollers[idx].advance();
			if (this.scrollers[idx].isActive()) {
				busyCount++;
				this.scrolling = true;
			}
		}
		// Once selectedIndex is past the end and both motions have stopped, the dialog closes.
		// Typing is allowed to start at index 0 once at most one motion is running, but the
		// scrolling flag still holds it back until both stop.
		if (this.selectedIndex >= this.entries.size() && busyCount == 0) {
			this.close();
		} else if (busyCount <= 1 && this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}
		scan: {
			if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size() && !this.scrolling) {
				DialogEntry w = (DialogEntry)this.entries.elementAt(this.selectedIndex);
				if (this.lineIndex < w.lines.size()) {
					// Example: for an 11-character line with no keyword, the cursor goes 3, 6 and
					// 9, and the step to 12 moves on to the next line.
					this.charIndex += 3;
					String line = w.lines.elementAt(this.lineIndex).toString();
					if (this.charIndex < line.length()) {
						this.lineDone = false;
						// The lookahead reaches 10 characters past the cursor, capped at the end
						// of the line.
						String prefix = line.substring(0, this.charIndex + 10 > line.length() ? line.length() : this.charIndex + 10);
						int[] match = null;
						// skip past every keyword that starts within the next characters
						while (true) {
							// Each pass searches after the previous match. Padding the cut-off
							// part with spaces keeps positions relative to the start of the line.
							int offset = match == null ? 0 : match[0] + match[1];
							String lower = prefix.toLowerCase();
							String pad = "";
							for (int pos = 0; pos < offset; pos++) {
								pad = pad + " ";
							}
							String shown = pad + lower.substring(offset, lower.length());
							int pos = 0;
							int[] found;
							while (true) {
								if (pos >= Symbol.table.length) {
									found = null;
									break;
								}
								// The first table entry whose code appears anywhere in the
								// searched text wins, even if it is not the nearest one.
								if (shown.indexOf(Symbol.table[pos].code) != -1) {
									found = new int[]{shown.indexOf(Symbol.table[pos].code), Symbol.table[pos].code.length()};
									break;
								}
								pos++;
							}
							if (found == null) {
								// When no further keyword turns up, the cursor jumps to the end of
								// the last match if that end lies ahead, so a keyword that starts
								// inside the lookahead appears whole. break scan skips the line
								// change below.
								if (match != null && match[0] + match[1] > this.charIndex) {
									this.charIndex = match[0] + match[1];
								}
								break scan;
							}
							match = found;
						}
					}
					// This is reached only when the cursor passes the end of the line. It moves to
					// the next line and marks the entry done after its last line.
					this.charIndex = 0;
					this.lineIndex++;
					this.lineDone = this.lineIndex == w.lines.size();
				}
			}
		}
		boolean busy = busyCount > 0;
		// All buttons are re-enabled on each update and then narrowed, so the state decides them
		// afresh every time.
		this.rightButton.focusable = true;
		this.middleButton.focusable = true;
		this.leftButton.focusable = true;
		if (!busy && this.selectedIndex == this.entries.size() - 1) {
			DialogEntry w = (DialogEntry)this.entries.elementAt(this.selectedIndex);
			if (this.lineIndex == w.lines.size()) {
				// On the fully typed last entry, choice -1 leaves only the left button enabled and
				// -2 disables just the left one.
				if (this.choice == -1) {
					this.rightButton.focusable = false;
					this.middleButton.focusable = false;
				} else if (this.choice == -2) {
					this.leftButton.focusable = false;
				}
			}
		}
		// The tooltip is hidden on each update and shown again only by the cases below.
		Game2.getInstance().tooltip.visible = false;
		if (this.selectMode) {
			// In select mode with any button disabled, selectedId -1 keeps the middle and right
			// buttons and relabels the left one. Any other id leaves only the left button enabled.
			if (!this.middleButton.focusable || !this.rightButton.focusable || !this.leftButton.focusable) {
				if (this.selectedId == -1) {
					this.middleButton.setFocusable(true);
					this.rightButton.setFocusable(true);
					this.leftButton.setFocusable(false);
					this.leftButton.label = CharacterNames.goodbye;
					return;
				}
				this.middleButton.setFocusable(false);
				this.rightButton.setFocusable(false);
				this.leftButton.setFocusable(true);
				return;
			}
		} else {
			if (this.sceneManager instanceof LoadingScreen) {
				if (((LoadingScreen)this.sceneManager).stage == 0) {
					// On a LoadingScreen at stage 0, for the first five entries, the tooltip
					// appears near the lower right once a line has finished.
					if (this.selectedIndex < 5 && this.lineDone) {
						int tipX = this.width - 100;
						Game2.getInstance().tooltip.setPosition(tipX, this.height - 30 - MainGame.getInstance().frameCount / 2);
						Game2.getInstance().tooltip.visible = true;
					}
				}
			} else if (this.sceneManager instanceof BattleScreen && this.sceneManager.stack.lastElement().equals(this)) {
				// In a battle, with this dialog on top of the stack and the game not ready, the
				// tooltip marks the centre when the left button is disabled and 30 to the left of
				// centre when the middle one is.
				Game2.getInstance();
				if (!Game2.isReady()) {
					if (!this.leftButton.focusable) {
						int centerX = this.width / 2;
						Game2.getInstance().tooltip.setPosition(centerX, this.height - 15 - MainGame.getInstance().frameCount / 2);
						Game2.getInstance().tooltip.visible = true;
					}
					if (!this.middleButton.focusable) {
						int centerX = this.width / 2 - 30;
						Game2.getInstance().tooltip.setPosition(centerX, this.height - 15 - MainGame.getInstance().frameCount / 2);
						Game2.getInstance().tooltip.visible = true;
					}
				}
			}
		}
	}

	@Override
	public final void close() {
		super.close();
		// The effect is queued on the player after the normal close.
		if (this.showEffect) {
			Player.getInstance().effects.addElement(new WorldObject(105, 0, 0, 2));
		}
	}

	@Override
	public final void applyShape(UiEvent r, int px, int py) {
		super.applyShape(r, px, py);
		// When actionType on the current BattleScreen is 0, any click just closes the dialog.
		if (BattleScreen.peekInstance().actionType == 0) {
			this.close();
			return;
		}
		switch (r.id) {
			// Jumps past the last entry and slides both panels below the screen; update closes the
			// dialog after the motions stop.
			case 200:
				this.selectedIndex = this.entries.size();
				this.lineIndex = 0;
				this.charIndex = 0;
				if (this.selectedIndex >= this.entries.size()) {
					this.scrollers[0] = new Motion(this.panels[0], (byte)1, this.height + 20);
					this.scrollers[0].duration = 100;
					this.scrollers[1] = new Motion(this.panels[1], (byte)1, this.height);
					this.scrollers[1].duration = 100;
					return;
				}
				break;
			// Closes first, then sends packet 53 with selectedId, valueA and valueB in select
			// mode, or packet 11 otherwise. A failure while sending is dropped.
			case 201:
				this.close();
				try {
					if (this.selectMode) {
						Packet request;
						(request = new Packet((byte)53)).writeShort(this.selectedId);
						request.writeValue(this.valueA);
						request.writeValue(this.valueB);
						request.flushIfConnected();
						return;
					}
					new Packet((byte)11).flushIfConnected();
					return;
				} catch (Exception e) {
					return;
				}
			// Closes, and sends packet 10 only outside select mode.
			case 202:
				this.close();
				if (!this.selectMode) {
					new Packet((byte)10).flushIfConnected();
				}
				return;
			// A click first finishes the entry. If the cursor is not yet on the last line, or is
			// on it with more than one character left, all lines are revealed at once.
			case 1000:
				try {
					int advance = 1;
					DialogEntry w = (DialogEntry)this.entries.elementAt(this.selectedIndex);
					if (this.lineIndex < w.lines.size() - 1) {
						advance = 0;
						this.lineDone = true;
					} else if (this.lineIndex == w.lines.size() - 1) {
						String line = w.lines.elementAt(this.lineIndex).toString();
						if (this.charIndex < line.length() - 1) {
							advance = 0;
							this.lineDone = true;
						}
					}
					if (advance == 0) {
						this.charIndex = 0;
						this.lineIndex = w.lines.size();
						return;
					}
					// On the last entry with choice -1 or -2 clicks stop here, so the buttons are
					// the only way to go on.
					if (this.selectedIndex >= this.entries.size() - 1 && (this.choice == -1 || this.choice == -2)) {
						return;
					}
					// Otherwise the dialog steps to the next entry, and stepping past the end
					// starts the slide-out.
					this.selectedIndex++;
					this.lineIndex = 0;
					this.charIndex = 0;
					if (this.selectedIndex < this.entries.size()) {
						return;
					}
					this.scrollers[0] = new Motion(this.panels[0], (byte)1, this.height + 20);
					this.scrollers[1] = new Motion(this.panels[1], (byte)1, this.height);
					return;
				} catch (Exception e) {
					// While selectedIndex is still -1, elementAt throws and the click is ignored.
					break;
				}
			default:
		}
	}

	@Override
	public final void fireEventFrom(int id, Object data, GameEntity callback) {
	}

	@Override
	public final void changeState(int state) {
	}

	@Override
	public final void onExit() {
		super.onExit();
		Section section;
		// On exit, packet 12 is sent if the current battle group has an entry at index choice
		// whose type is 5; a negative choice never matches.
		if ((section = BattleScreen.peekInstance().currentGroup()) != null) {
			if (this.choice >= 0 && this.choice < section.entries.size() && ((Location)section.entries.elementAt(this.choice)).type == 5) {
				new Packet((byte)12).flushIfConnected();
			}
		}
	}
}
