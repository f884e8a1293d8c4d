/*
 * Implements a one-row selector that expands into a scrollable list of labels when its header is
 * touched. getShapes supplies the touch regions and applyShape handles them: the header region
 * expands or collapses the list, and a touch on the list arms closeDelay. update counts closeDelay
 * down once per call. When it reaches zero, update copies the Slider's hoverIndex into the model's
 * selectedIndex, collapses, and can notify the parent Scene.
 */
package app.ui;

import java.util.Vector;

public class DropdownBox extends ClippedWidget {

	private boolean notifyListener;
	/**
	 * Upper bound on the header width: getWidth never returns more than this, and labels wider
	 * than it minus 30 pixels are shortened.
	 */
	private int maxWidth2;

	// number of rows available for showing the items
	public int visibleRows;

	// expanded height: the header row plus the visible rows
	public int panelHeight;
	public ChoiceList model;
	public String[] displayLines;

	public int contentWidth;

	public boolean expanded;

	public Slider listView;

	// direction of the list: 0 opens below the header, 1 opens above it
	public int alignment;
	public int rowHeight;
	private short iconId;

	public boolean numbered;

	private int pendingSelection;

	// frames left until a picked entry is applied
	public int closeDelay;

	public DropdownBox(int x, int y, int width, int viewHeight, ChoiceList items, Scene parent, int alignment,
			boolean notify) {
		iconId = 12;
		rowHeight = 20;
		pendingSelection = -1;
		setPosition(x, y);
		this.parent = parent;
		maxWidth2 = width;
		notifyListener = notify;
		this.alignment = alignment;
		setModel(items, viewHeight);
	}

	public final void setModel(ChoiceList items, int visibleHeight) {
		visibleRows = visibleHeight;
		// With visibleHeight 5 and rowHeight 20 this gives 5*20 + 20 + 1 = 121 pixels.
		panelHeight = visibleHeight * rowHeight + rowHeight + 1;

		model = items;
		displayLines = new String[items.labels.length];
		for (int i = 0; i < items.labels.length; i++) {
			int textSize;
			// contentWidth is not reset here, so across repeated setModel calls it only grows;
			// each label needs its text width plus 30 pixels.
			if ((textSize = TextRenderer.getUnscaledWidth(TextRenderer.defaultStyle, items.labels[i])) + 30 > contentWidth) {
				contentWidth = textSize + 30;
			}

			// An overflowing label is cut to its first line wrapped at maxWidth2 - 30 and given an
			// ellipsis; the expanded list still draws the full label.
			if (textSize > maxWidth2 - 30) {
				displayLines[i] = TextRenderer.wrapLines(TextRenderer.defaultStyle, items.labels[i], maxWidth2 - 30)[0]
						.toString() + "...";
			} else {
				displayLines[i] = items.labels[i];
			}
		}

		// After this, contentWidth is at least maxWidth2, so getWidth returns maxWidth2 unless a
		// subclass lowers contentWidth.
		if (contentWidth < maxWidth2) {
			contentWidth = maxWidth2;
		}

		collapse();

		// Runs only when a list already exists. The box is sized to the full panel so the new
		// Slider takes its height from it, then collapsed again. The old hover index becomes the
		// selection and is reset to 0 when it falls outside the new items.
		if (listView != null) {
			int index = listView.hoverIndex;
			setSize(contentWidth, panelHeight);

			if (alignment == 0) {
				listView = new Slider((byte) 1, 0, 21, width, height - rowHeight - 1, rowHeight, items.labels.length);
			} else if (alignment == 1) {
				listView = new Slider((byte) 1, 0, 21 - height, width, height - rowHeight - 1, rowHeight, items.labels.length);
			}

			items.selectedIndex = index;
			if (items.labels.length > 0 && (items.selectedIndex >= items.labels.length || items.selectedIndex < 0)) {
				items.selectedIndex = 0;
			}

			listView.setIndex(items.selectedIndex);
			listView.hoverIndex = items.selectedIndex;
			collapse();
		}
	}

	public final short getSelectedIcon() {
		return model.iconIds[model.selectedIndex];
	}

	public final String getSelectedText() {
		return model.labels[model.selectedIndex];
	}

	public final void setSelectedIndex(int index) {
		model.selectedIndex = index;
	}

	@Override
	public void drawSelf(Graphics g) {
		// Nothing is drawn while focusable is set; the header tile leaves 18 pixels on the right
		// for the iconId sprite, drawn with argument 0 or 180 by alignment.
		if (!focusable) {
			drawTile(g, 0, 0, getWidth() - 18, 20, 46, 22, 23, 1);

			if (hasShapes()) {
				g.save();
			}

			if (alignment == 0) {
				SpriteCache.drawClient(g, iconId, 0, getWidth(), 2, 24);
			} else if (alignment == 1) {
				SpriteCache.drawClient(g, iconId, 180, getWidth(), 2, 24);
			}

			g.restore();
			if (model.selectedIndex >= 0 && model.selectedIndex < model.labels.length) {
				// The header uses the shortened displayLines text with ":-space" removed; with
				// numbered set, index 2 is shown as "3. " plus the label.
				String label = displayLines[model.selectedIndex].trim().replaceAll(":-space", "");
				if (numbered) {
					label = model.selectedIndex + 1 + ". " + label;
				}

				if (selectable) {
					TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 5, 9, 0,
							-3089954, 0);
				} else {
					TextRenderer.drawText(TextRenderer.defaultStyle, g, label, 5, 9, 0, -1,
							-16777216);
				}
			}

			if (expanded) {
				SpriteCache.drawPanel(g, listView.x, listView.y, listView.width, listView.height);
				drawSprite(g, listView);
				// Each row sits at idx * step in Slider coordinates, with text centred at step /
				// 2; the pending row's text is offset one pixel right and down.
				for (int idx = 0; idx < model.labels.length; idx++) {
					if (listView.isIndexVisible(idx)) {
						if (idx == listView.hoverIndex) {
							SpriteCache.drawBorder(g, 1, idx * listView.step + 1, listView.width - 2,
									listView.step - 2);
						}

						String itemText = model.labels[idx];
						if (numbered) {
							itemText = idx + 1 + ". " + itemText;
						}

						if (idx == listView.pendingIndex) {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, itemText, 6,
									1 + idx * listView.step + listView.step / 2, 0, -1, -11184811);
						} else {
							TextRenderer.drawText(TextRenderer.defaultStyle, g, itemText, 5,
									idx * listView.step + listView.step / 2, 0, -1, -11184811);
						}
					}
				}

				drawEntity(g);
				listView.paintOnto(g, this, 0);
			}
		}
	}

	@Override
	public final void update() {
		if (!selectable) {
			if (expanded) {
				listView.scrollStep();
			}

			// closeDelay is 4 after a list touch, so the hovered entry is committed on the fourth
			// update after it, and only if hoverIndex is still non-negative.
			if (closeDelay > 0) {
				closeDelay--;
				if (closeDelay == 0 && listView.hoverIndex >= 0) {
					model.selectedIndex = listView.hoverIndex;
					collapse();
					if (notifyListener) {
						parent.fireEventFrom(model.id, model, this);
					}
				}
			}
		}
	}

	public final void collapse() {
		expanded = false;
		setSize(getWidth(), 20);
	}

	public final int getWidth() {
		if (contentWidth > maxWidth2) {
			return maxWidth2;
		} else {
			return contentWidth;
		}
	}

	@Override
	public void applyShape(UiEvent shape, int touchX, int touchY) {
		// Touches are ignored while closeDelay runs, so no second pick starts before the first is
		// applied; exceptions in the switch are swallowed.
		if (!selectable && !focusable && closeDelay <= 0) {
			try {
				switch (shape.id) {
				case -1000: // list header
					expanded = true;
					setSize(contentWidth, panelHeight);
					// The Slider is created on first expansion, at y 21 below the header or, for
					// alignment 1, at 21 minus the expanded height so it lies above.
					if (listView == null) {
						if (alignment == 0) {
							listView = new Slider((byte) 1, 0, 21, width, height - rowHeight, rowHeight,
									model.labels.length);
						} else if (alignment == 1) {
							listView = new Slider((byte) 1, 0, 21 - height, width, height - rowHeight, rowHeight,
									model.labels.length);
						}
					}
 
					// The scroll position survives only within visibleRows / 2 + 1 rows of the
					// selection: with 5 visible rows and selection 10, index 14 exceeds 13 and
					// resets to 10.
					boolean valid = true;
					if (listView.index < 0 || listView.index >= model.labels.length) {
						valid = false;
					} else if (listView.index > model.selectedIndex + visibleRows / 2 + 1) {
						valid = false;
					} else if (listView.index < model.selectedIndex - (visibleRows / 2 + 1)) {
						valid = false;
					}

					if (!valid) {
						listView.setIndex(model.selectedIndex);
					}

					listView.hoverIndex = model.selectedIndex;
					Controller.getInstance().onMenuSelected();
					break;
				case -1001: // list header when expanded
					collapse();
					break;
				case -1002: // list content
					if (shape.source.hoverIndex >= 0) {
						closeDelay = 4;
					}
					Controller.getInstance().onMenuSelected();
					break;
				}
			} catch (Exception exc) {
			}
		}
	}

	@Override
	public final Vector getShapes() {
		// Collapsed, only the header region -1000 exists. Expanded, the header closes the list as
		// -1001, and region -1002 carries listView as the source whose hoverIndex applyShape
		// reads.
		if (!selectable && !focusable) {
			Vector shapes = new Vector();
			if (!expanded) {
				shapes.addElement(new UiEvent(-1000, 0, 0, getWidth(), 20, null, this));
			} else {
				shapes.addElement(new UiEvent(-1001, 0, 0, getWidth(), 20, null, this));
				shapes.addElement(new UiEvent(-1002, listView.x, listView.y,
						listView.x + listView.width, listView.y + listView.height, listView, this));
			}

			return shapes;
		} else {
			return null;
		}
	}
}
