/*
 * Keeps a set of HUD widgets as one block, with bounds that relayout computes as the bounding box
 * of the children. The block can be opened or closed at once with setExpanded, or animated with
 * collapse and expand. In the animated case two Motion objects drive width and height, state
 * records the target, and updateScrollState settles it through setExpanded. draw clips the block
 * to its animated size according to alignMode, then draws extra content chosen by layoutMode, then
 * every child. The last child in the vector is drawn after the clip is lifted, so it is never cut
 * off by the animation.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.math.BigDecimal;
import java.util.Vector;

/*
 * Groups HUD widgets, lays them out as one block and expands or collapses them together.
 */
public final class LayoutGroup extends Widget
{
	public Vector children; // Widgets inside this group
	/**
	 * Extra widgets drawn only in layoutMode 5, where each may get a cooldown overlay; relayout
	 * does not measure them.
	 */
	public Vector secondaryItems;
	private boolean expanded; // If this group is visible or not
	/**
	 * Set by collapse and expand and cleared by setExpanded; while set, draw keeps drawing the
	 * group as long as its width or height is still above zero, even though expanded may already
	 * be false.
	 */
	private boolean forced;
	private boolean pendingFlag;
	private Motion hScroll; // Animates the width of the group
	private Motion vScroll; // Animates the height of the group
	private Motion spareScroll;
	/**
	 * Open size of the group. relayout sets it to the measured bounds and collapse copies the
	 * current size into it, so expand and setExpanded(true) return to it.
	 */
	private short fullWidth;
	private short fullHeight;
	private Scene owner;
	private byte alignMode; // The alignment of this group
	private byte layoutMode;
	byte state; // 0 = idle, 1 = animating open, 2 = animating closed
	/**
	 * Origin and clip saved by drawClipped while an animation clips the group; draw puts them back
	 * before drawing the topmost child. savedClipW and savedClipH hold the clip's x and y, and
	 * clipMaxW and clipMaxH hold its width and height.
	 */
	private int savedClipX;
	private int savedClipY;
	private int savedClipW;
	private int savedClipH;
	private int clipMaxW;
	private int clipMaxH;
	public boolean changed;
	private boolean wasActive;
	public CachedImage snapshot;
	/**
	 * Number of draw calls to wait before the target panel appears. It is reset to 5 while
	 * BattleScreen has no camera.
	 */
	private int countdown;

	/**
	 * The Motion objects start from the widget's current width and height. relayout retargets them
	 * once children are added.
	 */
	public LayoutGroup(BattleScreen owner, byte alignMode, int layoutMode)
	{
		this.children = new Vector();
		this.expanded = true;
		this.forced = false;
		this.hScroll = new Motion(this, (byte)2, this.width);
		this.vScroll = new Motion(this, (byte)3, this.height);
		this.countdown = 0;
		this.owner = owner;
		this.alignMode = alignMode;
		this.layoutMode = (byte)layoutMode;
	}

	/**
	 * Uses alignMode 2, so an animation keeps the bottom edge fixed. layoutMode stays 0, so draw
	 * adds no snapshot or extra content.
	 */
	public LayoutGroup(BattleScreen owner)
	{
		this.children = new Vector();
		this.expanded = true;
		this.forced = false;
		this.hScroll = new Motion(this, (byte)2, this.width);
		this.vScroll = new Motion(this, (byte)3, this.height);
		this.countdown = 0;
		this.owner = owner;
		this.alignMode = 2;
	}

	// used to remove widgets from this group
	public final void removeChild(ClippedWidget widget) {
		// Clearing skin detaches the widget from this group before the bounds are measured again.
		widget.skin = null;
		this.children.remove(widget);
		this.relayout();
	}

	// used to add widgets to this group
	public final void insertChild(ClippedWidget widget) {
		widget.skin = this;
		// Inserting at index 0 puts the new widget at the bottom of the draw order, so it never
		// becomes the topmost child that draw paints last.
		this.children.insertElementAt(widget, 0);
		this.relayout();
	}

	// used to add a vector of widgets to this group
	public final void addChildren(Vector widgets) {
		for(int index = 0; index < widgets.size(); ++index) {
			ClippedWidget widget;
			(widget = (ClippedWidget)widgets.elementAt(index)).skin = this;
			// Appended in order, so the last widget in the given vector becomes the topmost child.
			// relayout runs once after the whole batch rather than once per widget.
			this.children.addElement(widget);
		}

		this.relayout();
	}

	// recomputes the bounds of the group from its children
	public final void relayout() {
		// An empty group keeps all four values at 0.
		this.height = 0;
		this.width = 0;
		this.y = 0;
		this.x = 0;

		int index;
		for(index = 0; index < this.children.size(); ++index) {
			ShortPoint point = (ClippedWidget)this.children.elementAt(index);
			// The first child seeds the minimum, so the result does not depend on the earlier
			// values of x and y.
			if(index == 0) {
				this.x = point.x;
				this.y = point.y;
			} else {
				if(point.x < this.x) {
					this.x = point.x;
				}

				if(point.y < this.y) {
				    this.y = point.y;
				}
			}
		}

		// The extents are measured from the new origin. For example, children at (10,20) sized
		// 30x10 and at (5,25) sized 10x10 give origin (5,20), width max(35,10)=35 and height
		// max(10,15)=15.
		for(index = 0; index < this.children.size(); ++index) {
			ClippedWidget child = (ClippedWidget)this.children.elementAt(index);
			if(child.x + child.width - this.x > this.width) {
				this.width = (short)(child.x + child.width - this.x);
			}

			if(child.y + child.height - this.y > this.height) {
				this.height = (short)(child.y + child.height - this.y);
			}
		}

		this.hScroll.setTarget((int)this.width);
		this.vScroll.setTarget((int)this.height);

		this.fullWidth = this.width;
		this.fullHeight = this.height;
		// If a collapse or expand is animating, the new bounds end it at once in the requested
		// state. Otherwise a collapsed group keeps a zero size, and fullWidth and fullHeight
		// remember the open size.
		if(this.state == 2) {
			this.setExpanded(false);
		} else if(this.state == 1) {
			this.setExpanded(true);
		} else if(this.expanded) {
			this.hScroll.setTarget((int)this.width);
			this.vScroll.setTarget((int)this.height);
		} else {
			this.height = 0;
			this.width = 0;
			this.hScroll.setTarget((int)this.width);
			this.vScroll.setTarget((int)this.height);
		}
	}

	// returns the topmost (last) child, or null when there is none
	public final ClippedWidget lastChild() {
		return this.children.size() > 0?(ClippedWidget)this.children.lastElement():null;
	}

	// moves the widget to the end, keeping the previous last widget on top of it
	public final void moveToFront(ClippedWidget widget) {
		// Vector.lastElement throws on an empty vector. With [A,B,C], moveToFront(A) gives [B,C,A]
		// and then [B,A,C], so A sits just under the old top. Moving C itself leaves C last.
		Object previousLast = this.children.lastElement();
		this.children.removeElement(widget);
		this.children.addElement(widget);
		if(!widget.equals(previousLast)) {
			this.children.removeElement(previousLast);
			this.children.addElement(previousLast);
		}

	}

	// finishes a pending expand or collapse once the animation is done
	public final void updateScrollState() {
		// Both motions are advanced on every call, before the condition is tested, so neither one
		// skips a step.
		boolean hasOverflow = hScroll.advance();
        boolean hasVerticalRange = vScroll.advance();

        // The animation settles when one motion's advance returns true while the other is no
        // longer active. state == 1 picks the open state, and otherwise the closed state.
        if ((hasOverflow && !vScroll.isActive()) || (hasVerticalRange && !hScroll.isActive())) {
            setExpanded(state == 1);
        }

	}

	/**
	 * Passes the flag straight to setFocusable on every child except the last one, which keeps its
	 * own setting.
	 */
	private void setChildrenHidden(boolean hidden) {
		for(int index = 0; index < this.children.size(); ++index) {
			ClippedWidget child;
			// lastChild is looked up again on each pass. Children are compared with equals, not by
			// identity.
			if(!(child = (ClippedWidget)this.children.elementAt(index)).equals(this.lastChild())) {
				child.setFocusable(hidden);
			}
		}

	}

	public final void draw(Graphics graphics) {
		// Remembers the caller's origin so that it can be put back as the final step of draw.
		int startClipX = graphics.offsetX;
		int startClipY = graphics.offsetY;
		// Only while a motion is active is the group clipped to its current animated size. At rest
		// it is drawn unclipped.
		if(this.hScroll.isActive() || this.vScroll.isActive()) {
			switch(this.alignMode) {
			case 0:
				this.drawClipped(graphics, this.x, this.y, (int)this.width, (int)this.height);
				break;
			case 1:
				// alignMode picks which edges stay fixed while the size shrinks. Here the right
				// edge holds: with fullWidth 100 and width 40, the clip starts at x + 60.
				this.drawClipped(graphics, this.x + this.fullWidth - this.width, this.y, (int)this.width, (int)this.height);
				break;
			case 2:
				this.drawClipped(graphics, this.x, this.y + this.fullHeight - this.height, (int)this.width, (int)this.height);
				break;
			case 3:
				this.drawClipped(graphics, this.x + this.fullWidth - this.width, this.y + this.fullHeight - this.height, (int)this.width, (int)this.height);
				break;
			case 4:
				// Modes 4 and 5 clip only vertically, using the full width. Modes 6 and 7 clip
				// only horizontally, using the full height.
				this.drawClipped(graphics, this.x, this.y, (int)this.fullWidth, (int)this.height);
				break;
			case 5:
				this.drawClipped(graphics, this.x, this.y + this.fullHeight - this.height, (int)this.fullWidth, (int)this.height);
				break;
			case 6:
				this.drawClipped(graphics, this.x + this.fullWidth - this.width, this.y, (int)this.width, (int)this.fullHeight);
				break;
			case 7:
				this.drawClipped(graphics, this.x, this.y, (int)this.width, (int)this.fullHeight);
				break;
			default:
				break;
			}
		}

		// Because && binds tighter than ||, the group is drawn when it is expanded, or when a
		// collapse or expand is forced and some width or height remains.
		if(this.forced && (this.width > 0 || this.height > 0) || this.expanded) {
			this.drawAt(graphics, this.x + Game2.getInstance().offset.x, this.y + Game2.getInstance().offset.y);
			switch(this.layoutMode) {
			case 1:
				if(!Game2.isCompact()) {
					// The snapshot is built on the first draw and reused afterwards; clearSnapshot
					// makes the next draw build it again.
					if(this.snapshot == null) {
						this.snapshot = CachedImage.create(MathUtil.scale(74) * Game2.getInstance().scale, MathUtil.scale(14) * Game2.getInstance().scale);
						Pixmap pixmap = this.snapshot.pixmap;
						pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
						pixmap.fill();
						CachedImage icon = SpriteCache.getIcon(7);
						// Fills the cleared transparent pixmap with icon 7 twice, side by side: a
						// 36x14 copy at x 0 and another at x 38, both multiplied by the game
						// scale, leaving a 2-unit gap.
						ImageRenderer.blitPixmap(pixmap, icon, icon.width, icon.height, 0, 0, 36 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, Pixmap.Blending.None);
						ImageRenderer.blitPixmap(pixmap, icon, icon.width, icon.height, 38 * Game2.getInstance().scale, 0, 36 * Game2.getInstance().scale, 14 * Game2.getInstance().scale, Pixmap.Blending.None);

						ArchiveLoader.register(this.snapshot);
					}

					graphics.drawImage(this.snapshot, 16, 0);
					// While the indicator reports isActive, its label is drawn one pixel lower, at
					// y 8 instead of 7.
					if(BattleScreen.getInstance().ammoIndicator.isActive()) {
						// At most one of the two labels gets the -2560 colour: this one when
						// bonus2 is below 2, the next one when bonus2 equals 2. Neither gets it
						// when bonus2 is above 2.
						TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().ammoIndicator.label, 34, 8, 2, BattleScreen.getInstance().bonus2 < 2?-2560:-1, -10275328);
					} else {
						TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().ammoIndicator.label, 34, 7, 2, BattleScreen.getInstance().bonus2 < 2?-2560:-1, -10275328);
					}

					if(BattleScreen.getInstance().actorHead.isActive()) {
						TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().actorHead.label, 72, 8, 2, BattleScreen.getInstance().bonus2 == 2?-2560:-1, -10275328);
					} else {
						TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().actorHead.label, 72, 7, 2, BattleScreen.getInstance().bonus2 == 2?-2560:-1, -10275328);
					}
				}
				break;
			case 2:
				// Bakes the icon of each Button child into one cached image. Each icon is centred
				// on its button relative to the group origin and multiplied by the game scale, so
				// later frames draw a single image.
				if(this.snapshot == null) {
					this.snapshot = CachedImage.create(MathUtil.scale(175) * Game2.getInstance().scale, MathUtil.scale(75) * Game2.getInstance().scale);

					for(int index = 0; index < this.children.size(); ++index) {
						Button button;
						// The focusActor button is left out of the snapshot.
						if(this.children.get(index) instanceof Button && !(button = (Button)this.children.get(index)).equals(BattleScreen.getInstance().focusActor)) {
							if(button.equals(BattleScreen.getInstance().actionIcon)) {
								// The actionIcon is left out while rowCount is 200 or more.
								// Otherwise Game2.refresh is called before its icon is drawn.
								if(BattleScreen.getInstance().rowCount >= 200) {
									continue;
								}
								Game2.refresh();
							}

							CachedImage icon = SpriteCache.getIcon(button.iconId);
							ImageRenderer.drawImageOnto(this.snapshot, icon, (button.x - this.x + button.width / 2) * Game2.getInstance().scale, (button.y - this.y + button.height / 2) * Game2.getInstance().scale, MathUtil.scale(100), 3);
						}
					}

					ArchiveLoader.register(this.snapshot);
				}

				graphics.drawImage(this.snapshot, 0, 0);
				break;
			default:
				break;
			}

			// every child except the topmost one, which is drawn last
			for(int index = 0; index < this.children.size() - 1; ++index) {
				// Each child except the last is positioned through drawAt and drawn while the
				// animation clip may still apply. The last child is drawn after the clip is
				// restored.
				GameEntity child = (ClippedWidget)this.children.elementAt(index);
				this.drawAt(graphics, child.getX(), child.getY());
				child.drawSelf(graphics);
			}

			this.drawAt(graphics, this.x + Game2.getInstance().offset.x, this.y + Game2.getInstance().offset.y);
			switch(this.layoutMode) {
			case 1:
				// wasActive marks that an animation ran, so that Game2.refresh is called exactly
				// once, on the first draw after both motions stop.
				if(this.hScroll.isActive() || this.vScroll.isActive()) {
					this.wasActive = true;
					break;
				}

				if(this.wasActive) {
					this.wasActive = false;
					Game2.refresh();
				}
				break;
			case 5:
				graphics.save();
				Vector items;
				// Each secondary item whose index is below the size of blockedTiles, and which is
				// not focusable, gets an overlay. The overlay uses the first blocked tile whose
				// typeId equals tileData at that index.
				if((items = this.secondaryItems) != null) {
					Unit2 match = null;

					for(int index = 0; index < items.size(); ++index) {
						ClippedWidget item;
						short itemWidth = (item = (ClippedWidget)items.elementAt(index)).width;
						this.drawAt(graphics, item.getX(), item.getY());
						if(index < BattleScreen.getInstance().blockedTiles.size() && !item.focusable) {
							match = null;
							// The search stops at the first match. match is cleared for every
							// item, so an item with no match draws nothing.
							for(Unit2 tile : (Vector<Unit2>)BattleScreen.getInstance().blockedTiles) {
								if(tile.typeId == BattleScreen.getInstance().tileData[index]) {
									match = tile;
									break;
								}
							}

							if(match != null) {
								drawCooldownOverlay(graphics, match, item, itemWidth);
							}
						}
					}
				}

				// Resets the origin to the group, then moves it to the selected button before
				// drawing that button's overlay.
				this.drawAt(graphics, this.x + Game2.getInstance().offset.x, this.y + Game2.getInstance().offset.y);
				if(BattleScreen.getInstance().selected4 != null) {
					Button selected;
					short selectedWidth = (selected = BattleScreen.getInstance().selected4).width;
					this.drawAt(graphics, selected.getX(), selected.getY());

					// Only the first entry that has stock and is ready is drawn over the selected
					// button.
					for(int index = 0; index < BattleScreen.getInstance().entries.length; ++index) {
						if(BattleScreen.getInstance().entries[index].stack > 0 && BattleScreen.getInstance().entries[index].isReady()) {
							drawCooldownOverlay(graphics, BattleScreen.getInstance().entries[index], selected, selectedWidth);
							break;
						}
					}

					this.drawAt(graphics, this.x + Game2.getInstance().offset.x, this.y + Game2.getInstance().offset.y);
				}
				break;
			case 6:
				// Effects are laid out left to right from x 122, 18 pixels apart. Type 131 is
				// skipped and does not take a slot.
				int effectX = 122;

				for(int index = 0; index < Player.getInstance().statusEffects.size(); ++index) {
					StatusEffect effect;
					if((effect = (StatusEffect)Player.getInstance().statusEffects.elementAt(index)).type != 131) {
						ItemDef def = effect.getDef();
						Player player = Player.getInstance();
						// For def.kind 87 to 92 the icon depends on the player. In compact mode it
						// is 725 + tier - 1. Class 4 gives kind - 87 + 897, so kind 89 gives 899.
						// Class 5 gives kind - 87 + 1048. Any other class gives def.flag + kind -
						// 87 + classId * 6. Other kinds use def.flag.
						effect.drawTimer(graphics, effectX, 1,
								def.kind >= 87 && def.kind <= 92
								? Game2.isCompact() ? (short)(725 + player.tier - 1)
								: player.classId == 4 ? (short)(def.kind - 87 + 897)
								: player.classId == 5 ? (short)(def.kind - 87 + 1048)
								: (short)(def.flag + def.kind - 87 + player.classId * 6) : def.flag, false);
						// Stores the drawn position on the effect.
						effect.set(effectX, 1);
						effectX += 18;
					}
				}

				BattleScreen.getInstance();
				BattleScreen.getInstance();
				break;
			default:
				break;
			}
		}

		switch(this.layoutMode) {
		case 4:
			if(this.alignMode == 0) {
				this.drawAt(graphics, 0, 0);
				try {
					if(!Game2.isCompact()) {
						GameConfig.getInstance();
						TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().getClassInfo().name, Game2.getInstance().screenWidth - 50, 7, 2, -6488, -10275328);
					}

					// walks the experience through the level thresholds
					long experience = Player.getInstance().xp;
					int level = 0;
					for(; level < Game2.getInstance().levelThresholds.length && experience >= Game2.getInstance().levelThresholds[level]; experience -= Game2.getInstance().levelThresholds[level], level++) {}

					Game2.getInstance();
					int barX = MathUtil.scale(24);
					int barY = MathUtil.scale(4);
					int barWidth = MathUtil.scale(47);
					int barHeight = MathUtil.scale(8);
					int healthWidth;
					// Player computes each bar width from the full width barWidth, and a bar is
					// drawn only when that width is positive.
					if((healthWidth = Player.getInstance().getHealthBarWidth(barWidth)) > 0) {
						ImageRenderer.draw(graphics, 30, 0, barX, barY, healthWidth, barHeight);
					}

					int manaWidth;
					if((manaWidth = Player.getInstance().getManaBarWidth(barWidth)) > 0) {
						ImageRenderer.draw(graphics, 31, 0, barX, barY + MathUtil.scale(12), manaWidth, barHeight);
					}

					GameConfig.getInstance();
					Player.getInstance();
					int staminaHeight;
					// The stamina bar fills from the bottom. If the full height is 18 and
					// staminaHeight is 6, it starts 12 below barY.
					if((staminaHeight = Player.getStaminaBarHeight(MathUtil.scale(18))) > 0) {
						Game2.refresh();
						ImageRenderer.draw(graphics, -12, 0, MathUtil.scale(13), barY + (MathUtil.scale(18) - staminaHeight), MathUtil.scale(3), staminaHeight);
					}

					TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.formatNumber(Player.getInstance().hp), barX + barWidth / 2, barY + MathUtil.scale(4), 2, -6488, -10275328);
					TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.formatNumber(Player.getInstance().mp), barX + barWidth / 2, barY + MathUtil.scale(16), 2, -6488, -10275328);
					BattleScreen.getInstance();
					// Blinks with a period of 24 ticks: shown while tick / 12 is even, hidden for
					// the next 12 ticks.
					if(BattleScreen.hasAlert() && Game2.getInstance().tick / 12 % 2 == 0 && !Game2.isCompact()) {
						ImageRenderer.draw(graphics, 45, 0, MathUtil.scale(MainGame.getInstance().frameCount / 2), MathUtil.scale(12), MathUtil.scale(100));
					}

					if(BusyState.count > 0) {
						TextRenderer.drawText(TextRenderer.styleOne, graphics, CharacterNames.busyMessage, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2, 2, -16711681, -10275328);
					}
				} catch(Exception e) {
					MathUtil.logError(e);
				}

				// panel of the current target, shown after a short delay
				targetPanel: {
					try {
						Game2.refresh();
						// After the camera is first set, the panel is skipped for five draws
						// (countdown goes from 5 down to 0) and appears on the sixth.
						if(BattleScreen.getInstance().camera == null) {
							this.countdown = 5;
						} else if(this.countdown > 0) {
							this.countdown--;
							break targetPanel;
						}

						GameConfig.getInstance();
						if(BattleScreen.getInstance().camera != null) {
							int panelOffset = MathUtil.scale(21);
							// The panel is anchored to the right edge of the screen. The compact
							// layout uses a narrower offset of 99 instead of 186.
							int panelX = Game2.getInstance().screenWidth - MathUtil.scale(186) - panelOffset;
							if(Game2.isCompact()) {
								panelX = Game2.getInstance().screenWidth - MathUtil.scale(99) - panelOffset;
							}

							// A player target shows its own health and mana widths. A living
							// Creature2 shows both bars full. A living Monster shows health scaled
							// by scaleByHp and mana full. Dead creatures and monsters, and other
							// camera types, show no panel.
							if(BattleScreen.getInstance().camera instanceof Player) {
								Player targetPlayer = (Player)BattleScreen.getInstance().camera;
								ImageRenderer.draw(graphics, 28, 0, panelX + panelOffset, 0, MathUtil.scale(100));
								ImageRenderer.draw(graphics, 30, 0, panelX + MathUtil.scale(45), 0 + MathUtil.scale(4), MathUtil.scale(targetPlayer.getHealthBarWidth(47)), MathUtil.scale(8));
								ImageRenderer.draw(graphics, 31, 0, panelX + MathUtil.scale(45), 0 + MathUtil.scale(16), MathUtil.scale(targetPlayer.getManaBarWidth(47)), MathUtil.scale(8));
								ImageRenderer.draw(graphics, 32, 0, panelX + MathUtil.scale(34), 0 + MathUtil.scale(4), MathUtil.scale(3), MathUtil.scale(18));
								TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().camera.getTitle(), panelX + MathUtil.scale(69), 0 + MathUtil.scale(8), 2, -6488, -10275328);
								TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().camera.getSubtitle(), panelX + MathUtil.scale(69), 0 + MathUtil.scale(20), 2, -6488, -10275328);
								ImageRenderer.draw(graphics, targetPlayer.getPortraitId(), 0, panelX + MathUtil.scale(96), 0 + MathUtil.scale(4), MathUtil.scale(100));
							} else if(BattleScreen.getInstance().camera instanceof Creature2) {
								Creature2 npc;
								if(!(npc = (Creature2)BattleScreen.getInstance().camera).isDead()) {
									ImageRenderer.draw(graphics, 28, 0, panelX + panelOffset, 0, MathUtil.scale(100));
									ImageRenderer.draw(graphics, 30, 0, panelX + MathUtil.scale(45), 0 + MathUtil.scale(4), MathUtil.scale(47), MathUtil.scale(8));
									ImageRenderer.draw(graphics, 31, 0, panelX + MathUtil.scale(45), 0 + MathUtil.scale(16), MathUtil.scale(47), MathUtil.scale(8));
									ImageRenderer.draw(graphics, 32, 0, panelX + MathUtil.scale(34), 0 + MathUtil.scale(4), MathUtil.scale(3), MathUtil.scale(18));
									TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().camera.getTitle(), panelX + MathUtil.scale(69), 0 + MathUtil.scale(8), 2, -6488, -10275328);
									TextRenderer.drawText(Graphics.fontOfSize(80), graphics, BattleScreen.getInstance().camera.getSubtitle(), panelX + MathUtil.scale(69), 0 + MathUtil.scale(20), 2, -6488,
											-10275328);
									Lane appearance;
									if(!Game2.isCompact() && (appearance = npc.getFirstAttack()) != null) {
										SpriteInfo info = (SpriteInfo)Game2.getInstance().spriteInfos.get(appearance.originX);
										int scale = Game2.getInstance().scale;
										GameConfig.getInstance();
										SpriteCache.drawCharSprite(graphics, appearance.originX, panelX + MathUtil.scale(96), 0 + MathUtil.scale(4), scale * 20, scale * 20,
												info.width / 2 - 10 - appearance.originY, info.height - appearance.depth - 20);
									}
								}
							} else {
								Monster monster;
								if(BattleScreen.getInstance().camera instanceof Monster && !(monster = (Monster)BattleScreen.getInstance().camera).isDead()) {
									ImageRenderer.draw(graphics, 28, 0, panelX + panelOffset, 0, MathUtil.scale(100));
									ImageRenderer.draw(graphics, 30, 0, panelX + MathUtil.scale(45), 0 + MathUtil.scale(4), MathUtil.scale(monster.scaleByHp(47)), MathUtil.scale(8));
									ImageRenderer.draw(graphics, 31, 0, panelX + MathUtil.scale(45), 0 + MathUtil.scale(16), MathUtil.scale(47), MathUtil.scale(8));
									ImageRenderer.draw(graphics, 32, 0, panelX + MathUtil.scale(34), 0 + MathUtil.scale(4), MathUtil.scale(3), MathUtil.scale(18));
									if(Game2.getInstance().tick / 12 % 2 == 0 && monster.kind > 0) {
										ImageRenderer.draw(graphics, 45, 0, panelX + MathUtil.scale(21), 0 + MathUtil.scale(12), MathUtil.scale(100));
									}

									TextRenderer.drawText(TextRenderer.styleThree, graphics, BattleScreen.getInstance().camera.getTitle(), panelX + MathUtil.scale(69), 0 + MathUtil.scale(8), 2, -6488, -10275328);
									TextRenderer.drawText(Graphics.fontOfSize(80), graphics, BattleScreen.getInstance().camera.getSubtitle(), panelX + MathUtil.scale(69), 0 + MathUtil.scale(20), 2, -6488,
											-10275328);
									Lane appearance;
									if(!Game2.isCompact() && (appearance = monster.getHitbox()) != null) {
										SpriteInfo info = (SpriteInfo)Game2.getInstance().spriteInfos.get(appearance.originX);
										int scale = Game2.getInstance().scale;
										GameConfig.getInstance();
										// some states tilt the portrait
										if(monster.kind == 11) {
											graphics.rotate(180.0F);
										} else if(monster.kind == 2) {
											graphics.rotate(150.0F);
										} else if(monster.kind == 1) {
											graphics.rotate(120.0F);
										} else if(monster.kind == 10) {
											graphics.rotate(90.0F);
										} else if(monster.kind == 9) {
											graphics.rotate(60.0F);
										}

										SpriteCache.drawCharSprite(graphics, appearance.originX, panelX + MathUtil.scale(96), 0 + MathUtil.scale(4), scale * 20, scale * 20,
												info.width / 2 - 10 - appearance.originY, info.height - appearance.depth - 20);
										// restore is called only for the same five kinds that
										// rotated above, so each rotation is undone and unrotated
										// kinds do not pop extra state.
										if(monster.kind == 11 || monster.kind == 2 || monster.kind == 1 || monster.kind == 10
												|| monster.kind == 9) {
											graphics.restore();
										}
									}
								}
							}
						}
					} catch(Exception e) {}
				}

				// The text column moves with the main game's half counter. On screens 270 pixels
				// tall or shorter it starts 15 pixels higher, at y 33 instead of 48.
				int textX = 5 + MainGame.getInstance().getHalfCounter();
				int textY = 48;
				if(Game2.getInstance().screenHeight <= 270) {
					textY -= 15;
				}

				// targetX is read as a duration in milliseconds from turnStartTime. A value of 0
				// hides the timer, score and count lines.
				if(BattleScreen.getInstance().isSessionReady() && BattleScreen.getInstance().targetX != 0) {
					// In autoPlay the elapsed time is shown, in whole seconds since turnStartTime.
					if(BattleScreen.getInstance().autoPlay) {
						TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.elapsedLabel + MathUtil.formatTime((int)((MathUtil.now() - BattleScreen.getInstance().turnStartTime) / 1000L)), textX, textY + 15, 0, -1,
								-16777216);
					} else {
						// Integer division truncates the seconds and can go negative once targetX
						// has passed. For example, targetX 60000 with 15500 ms elapsed gives 44.
						int secondsLeft = (int)((BattleScreen.getInstance().targetX - (MathUtil.now() - BattleScreen.getInstance().turnStartTime)) / 1000L);
						// Classes 19 and 20 use a per-phase format when teamSide is 2 to 6, and
						// the time-left label otherwise. Class 8 uses the time-left label only
						// when teamSide is at most 0 and battleState is 9. Classes 6 and 10 always
						// use the time-left label. Any other class shows the remaining label only
						// while secondsLeft is positive.
						if(BattleScreen.getInstance().getClassInfo().classId != 19 && BattleScreen.getInstance().getClassInfo().classId != 20) {
							if(BattleScreen.getInstance().getClassInfo().classId == 8) {
								if(BattleScreen.getInstance().teamSide <= 0 && BattleScreen.getInstance().battleState == 9) {
									TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.timeLeftLabel + MathUtil.formatTime(secondsLeft), textX, textY + 15, 0, -1, -16777216);
								} else {
									TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.remainingLabel + MathUtil.formatTime(secondsLeft), textX, textY + 15, 0, -1, -16777216);
								}
							} else if(BattleScreen.getInstance().getClassInfo().classId != 6 && BattleScreen.getInstance().getClassInfo().classId != 10) {
								if(secondsLeft > 0) {
									TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.remainingLabel + MathUtil.formatTime(secondsLeft), textX, textY + 15, 0, -1, -16777216);
								}
							} else {
								TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.timeLeftLabel + MathUtil.formatTime(secondsLeft), textX, textY + 15, 0, -1, -16777216);
							}
						} else if(BattleScreen.getInstance().teamSide >= 2 && BattleScreen.getInstance().teamSide <= 6) {
							if(BattleScreen.getInstance().teamSide == 2) {
								TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.phaseTwoFormat, MathUtil.formatTime(secondsLeft)), textX, textY + 15, 0, -1, -16777216);
							} else if(BattleScreen.getInstance().teamSide == 3) {
								TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.phaseThreeFormat, MathUtil.formatTime(secondsLeft)), textX, textY + 15, 0, -1, -16777216);
							} else if(BattleScreen.getInstance().teamSide == 4) {
								TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.phaseFourFormat, MathUtil.formatTime(secondsLeft)), textX, textY + 15, 0, -1, -16777216);
							} else if(BattleScreen.getInstance().teamSide == 5) {
								TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.phaseFiveFormat, MathUtil.formatTime(secondsLeft)), textX, textY + 15, 0, -1, -16777216);
							} else if(BattleScreen.getInstance().teamSide == 6) {
								TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.phaseSixFormat, MathUtil.formatTime(secondsLeft)), textX, textY + 15, 0, -1, -16777216);
							}
						} else {
							TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.timeLeftLabel + MathUtil.formatTime(secondsLeft), textX, textY + 15, 0, -1, -16777216);
						}

						// Class 21 also shows the current map name, prefixed with the markup
						// "c#item", at a fixed spot.
						if(BattleScreen.getInstance().getClassInfo().classId == 21 && BattleScreen.getInstance().currentMapName != null) {
							String markup = new StringBuilder("c#item").append(BattleScreen.getInstance().currentMapName).toString();
							TextRenderer.drawMeasured(TextRenderer.defaultStyle, graphics, markup, MathUtil.scale(101) + 3, 21, 0, -2560, -16777216);
						}
					}

					// Score and count share the second line at textY + 25. Classes 4, 8 and 17
					// show the score under the count label, class 6 shows rewardCount, and classes
					// 10 and 16 show the score under the score label.
					if(BattleScreen.getInstance().getClassInfo().classId == 10 || BattleScreen.getInstance().getClassInfo().classId == 16) {
						TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.scoreLabel + MathUtil.formatNumber(BattleScreen.getInstance().score), textX, textY + 25, 0, -1, -16777216);
					}

					if(BattleScreen.getInstance().getClassInfo().classId != 17 && BattleScreen.getInstance().getClassInfo().classId != 4 && BattleScreen.getInstance().getClassInfo().classId != 8) {
						if(BattleScreen.getInstance().getClassInfo().classId == 6) {
							TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.countLabel + MathUtil.formatNumber(BattleScreen.getInstance().rewardCount), textX, textY + 25, 0, -1, -16777216);
						}
					} else {
						TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.countLabel + MathUtil.formatNumber(BattleScreen.getInstance().score), textX, textY + 25, 0, -1, -16777216);
					}
				}

				// The event line lands at textY + 5, above the timer line. Class 21 never shows
				// it, and it needs a tier above 0 and a current event.
				int eventY = textY - 15;
				if(BattleScreen.getInstance().getClassInfo().classId != 21) {
					ScheduledEvent event = EventSchedule.current();
					if(Player.getInstance().tier > 0 && event != null) {
						String text = event.name + CharacterNames.eventTimeSeparator + MathUtil.formatTime(MathUtil.secondsUntil(event.endTime));
						// blinks between yellow and white
						if(Game2.getInstance().tick % 16 >= 10) {
							TextRenderer.drawText(TextRenderer.defaultStyle, graphics, text, textX, eventY + 20, 0, -2560, -16777216);
						} else {
							TextRenderer.drawText(TextRenderer.defaultStyle, graphics, text, textX, eventY + 20, 0, -1, -16777216);
						}
					}
				}

				if(this.expanded) {
					// The background behind the four slots is 57 tall when slots[3] is focusable
					// and 73 otherwise, both scaled. It starts 5 scaled units up and left of
					// slots[0].
					if(BattleScreen.getInstance().slots[3].focusable) {
						BattleScreen.getInstance().drawTile(graphics, BattleScreen.getInstance().slots[0].x - MathUtil.scale(5), BattleScreen.getInstance().slots[0].y - MathUtil.scale(5), MathUtil.scale(67), MathUtil.scale(57), -11, 22,
								23, 1);
					} else {
						BattleScreen.getInstance().drawTile(graphics, BattleScreen.getInstance().slots[0].x - MathUtil.scale(5), BattleScreen.getInstance().slots[0].y - MathUtil.scale(5), MathUtil.scale(67), MathUtil.scale(73), -11, 22,
								23, 1);
					}

					this.drawAt(graphics, BattleScreen.getInstance().slots[0].getX(), BattleScreen.getInstance().slots[0].getY());
					BattleScreen.getInstance().slots[0].drawSelf(graphics);
					this.drawAt(graphics, BattleScreen.getInstance().slots[1].getX(), BattleScreen.getInstance().slots[1].getY());
					BattleScreen.getInstance().slots[1].drawSelf(graphics);
					this.drawAt(graphics, BattleScreen.getInstance().slots[2].getX(), BattleScreen.getInstance().slots[2].getY());
					BattleScreen.getInstance().slots[2].drawSelf(graphics);
					this.drawAt(graphics, BattleScreen.getInstance().slots[3].getX(), BattleScreen.getInstance().slots[3].getY());
					BattleScreen.getInstance().slots[3].drawSelf(graphics);
				}
			}
			break;
		default:
			break;
		}

		// Puts back the origin and clip saved by drawClipped, so that the topmost child below is
		// drawn unclipped.
		if(this.hScroll.isActive() || this.vScroll.isActive()) {
			this.drawAt(graphics, this.savedClipX, this.savedClipY);
			graphics.setClip(this.savedClipW, this.savedClipH, this.clipMaxW, this.clipMaxH);
		}

		GameEntity topmost;
		// The last child is drawn last, above everything else, including the mode 4 HUD.
		if((topmost = this.lastChild()) != null) {
			this.drawAt(graphics, topmost.getX(), topmost.getY());
			topmost.drawSelf(graphics);
		}

		// Restores the origin the caller had on entry.
		this.drawAt(graphics, startClipX, startClipY);
	}

	public final boolean isExpanded() {
		// While an animation is pending, this reports the state being animated toward rather than
		// the current value of expanded.
		return this.state > 0?this.state == 1:this.expanded;
	}

	public final boolean isScrolling() {
		// The group counts as scrolling while either motion is active or a collapse or expand is
		// still pending.
		if(!this.hScroll.isActive() && !this.vScroll.isActive() && this.state <= 0) {
			return false;
		}
		return true;
	}

	public final void collapse() {
		this.forced = true;
		// When neither motion reports isActive, the change is animated and finished by
		// updateScrollState; otherwise it is applied at once.
		if(!this.hScroll.isActive() && !this.vScroll.isActive()) {
			// The current size becomes the size to return to. A group collapsed at 80x30 expands
			// back to 80x30, even if its children have moved since.
			this.fullWidth = this.width;
			this.fullHeight = this.height;
			this.state = 2;
			this.hScroll.setTarget(0);
			this.vScroll.setTarget(0);
		} else {
			this.setExpanded(false);
			this.height = 0;
			this.width = 0;
			this.hScroll.setTarget((int)this.width);
			this.vScroll.setTarget((int)this.height);
		}
	}

	public final void expand() {
		this.forced = true;
		if(!this.hScroll.isActive() && !this.vScroll.isActive()) {
			// expand animates toward the saved open size, and updateScrollState settles it with
			// setExpanded(true).
			this.state = 1;
			this.hScroll.setTarget((int)this.fullWidth);
			this.vScroll.setTarget((int)this.fullHeight);
		} else {
			this.setExpanded(true);
			this.width = this.fullWidth;
			this.height = this.fullHeight;
			this.hScroll.setTarget((int)this.width);
			this.vScroll.setTarget((int)this.height);
		}
	}

	public final void setExpanded(boolean expanded) {
		// Settles at once. It ends any pending animation by clearing state and forced, and points
		// both motions at the final size.
		this.expanded = expanded;
		// Passes the inverse of the new state to setChildrenHidden, which hands it to setFocusable
		// on every child except the last.
		this.setChildrenHidden(!expanded);
		this.state = 0;
		this.forced = false;
		if(expanded) {
			this.width = this.fullWidth;
			this.height = this.fullHeight;
			this.hScroll.setTarget((int)this.width);
			this.vScroll.setTarget((int)this.height);
		} else {
			this.height = 0;
			this.width = 0;
			this.hScroll.setTarget((int)this.width);
			this.vScroll.setTarget((int)this.height);
		}

	}

	// saves the current clip and clips to the given area
	private void drawClipped(Graphics graphics, int left, int top, int clipWidth, int clipHeight) {
		// Saves the caller's origin and clip so that draw can put them back after the animated
		// part.
		this.savedClipX = graphics.offsetX;
		this.savedClipY = graphics.offsetY;
		this.savedClipW = graphics.clipX;
		this.savedClipH = graphics.clipY;
		this.clipMaxW = graphics.clipWidth;
		this.clipMaxH = graphics.clipHeight;
		// The clip is never allowed to be wider or taller than the clip already in effect.
		if(clipWidth > this.clipMaxW) {
			clipWidth = this.clipMaxW;
		}

		if(clipHeight > this.clipMaxH) {
			clipHeight = this.clipMaxH;
		}

		this.drawAt(graphics, left, top);
		// The clip is set at (0,0) after the origin moves to the clip corner, so it applies
		// relative to that corner.
		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	private static void drawCooldownOverlay(Graphics graphics, Unit2 unit, ClippedWidget widget, int size) {
		// The remaining ratio is measured against the widget size. Units with typeId 30 get no
		// overlay and no text.
		float remaining = unit.getRemainingRatio(size);
		if(unit.typeId != 30) {
			// The overlay is drawn only when the remaining amount is above 0 and no larger than
			// the size. It covers a region starting at size - remaining: with size 32 and
			// remaining 8, it starts at 24 and spans 8.
			if((float)size >= remaining && remaining > 0.0F) {
				// With the option off, or when the unit is ready, sprite 64 is drawn tinted and
				// the tint is then restored. Otherwise sprite 101 is drawn untinted.
				if(GameConfig.getInstance().isOptionOff() || unit.isReady()) {
					graphics.setTint(-2560);
					SpriteCache.drawClientFull(graphics, 64, 0, 0, MathUtil.scale(size), MathUtil.scale(size) * Game2.getInstance().scale, MathUtil.scale((int)remaining) * Game2.getInstance().scale, 0, size - (int)remaining, size, (int)remaining, 36);
					graphics.restore();
				} else {
					SpriteCache.drawClientFull(graphics, 101, 0, 0, MathUtil.scale(size), MathUtil.scale(size) * Game2.getInstance().scale, MathUtil.scale((int)remaining) * Game2.getInstance().scale, 0, size - (int)remaining, size, (int)remaining, 36);
				}
			}

			if(unit.getCooldownRemaining() > 0.0F) {
				// Cooldowns above 10 seconds show whole seconds, so 12500 ms shows 12. Shorter
				// cooldowns show two decimals, so 4250 ms shows 4.25.
				if(unit.getCooldownRemaining() / 1000.0F > 10.0F) {
					TextRenderer.drawText(TextRenderer.styleThree, graphics, MathUtil.formatNumber((long)unit.getCooldownRemaining() / 1000L), widget.width / 2, widget.height / 2, 2, -1, -16777216);
				} else {
					TextRenderer.drawText(TextRenderer.styleThree, graphics, String.valueOf(formatSeconds(unit.getCooldownRemaining() / 1000.0F)), widget.width / 2, widget.height / 2, 2, -1, -16777216);
				}
			}

		}
	}

	private static BigDecimal formatSeconds(float seconds) {
		// Going through Float.toString keeps the short decimal form of the float. Rounding mode 4
		// of BigDecimal is ROUND_HALF_UP, so 4.255 becomes 4.26.
		return new BigDecimal(Float.toString(seconds)).setScale(2, 4);
	}

	public final void clearSnapshot() {
		// The next draw in layoutMode 1 or 2 builds a new snapshot from the current state.
		this.snapshot = null;
	}
}
