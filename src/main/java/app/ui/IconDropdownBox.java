/*
 * Turns the dropdown into an icon picker: the header shows only the selected entry's icon, and the
 * expanded list draws each entry's icon beside its label. It reuses the parent's closeDelay,
 * listView and update timing, and extends applyShape to post a battle message when row 6 or 7 is
 * picked. With maxWidth2 at 20 the header is 20 pixels wide, while the expanded panel is 100 wide
 * and opens above the header.
 */
package app.ui;

public final class IconDropdownBox extends DropdownBox {
	public IconDropdownBox(int x, int y, int viewHeight, ChoiceList items, Scene parent) {
		super(x, y, 20, viewHeight, items, parent, 1, true);
		// displayLines is rebuilt as empty strings since the header shows no text, and panelHeight
		// drops the extra header row that setModel added.
		displayLines = new String[items.labels.length];
		setPosition(x, y);
		contentWidth = 100;
		panelHeight = viewHeight * rowHeight;
		for (int i = 0; i < displayLines.length; ++i) {
			displayLines[i] = "";
			TextRenderer.getScaledWidth(TextRenderer.defaultStyle, items.labels[i]);
		}
	}

	@Override
	public final void drawSelf(Graphics g) {
		// An out-of-range selection is written back as 0 before use, so drawing can change the
		// model.
		if (model.selectedIndex < 0 || model.selectedIndex >= model.iconIds.length) {
			model.selectedIndex = 0;
		}

		short icon = model.iconIds[model.selectedIndex];
		if (hasShapes()) {
			g.save();
		}

		SpriteCache.drawClient(g, icon, 0, getWidth() - 2, 2, 24);

		g.restore();
		int idx;
		if (expanded) {
			SpriteCache.drawPanel(g, listView.x, listView.y, listView.width, listView.height);
			idx = 0;

			// Background columns are tiled every 40 pixels while idx stays below width - 40,
			// alternating the angle argument between 90 and -270; with width 100 this draws
			// columns at x 3 and 43.
			while (idx < listView.width - 40) {
				if (alignment == 0) {
					ImageRenderer.draw(g, 46, idx / 40 % 2 == 0 ? 90 : -270, idx + 3, 24, 34,
							listView.height - 6);
				} else if (alignment == 1) {
					ImageRenderer.draw(g, 46, idx / 40 % 2 == 0 ? 90 : -270, idx + 3, -listView.height + 3,
							34, listView.height - 6);
				}

				idx += 40;
			}

			idx = 0;
			drawSprite(g, listView);
			try {
				for (; idx < model.labels.length; ++idx) {
					if (listView.isIndexVisible(idx)) {
						if (idx == listView.hoverIndex) {
							SpriteCache.drawBorder(g, 1, idx * listView.step + 1, listView.width - 2,
									listView.step - 2);
						}

						if (idx == listView.pendingIndex) {
							SpriteCache.drawClient(g, model.iconIds[idx], 0, 11,
									1 + idx * listView.step + listView.step / 2, 3);
							TextRenderer.drawText(TextRenderer.defaultStyle, g, model.labels[idx], 26,
									0 + idx * listView.step + listView.step / 2, 0, -1, -11184811);
							// Row 7 gets an extra animated sprite at the right edge that cycles
							// through four frames starting at 752, advancing one frame every 10
							// ticks.
							if (idx == 7) {
								SpriteCache.drawClient(g, 752 + Game2.getInstance().tick / 10 % 4, 0,
										listView.width - 3, 1 + idx * listView.step + listView.step / 2 - 3
												+ 1, 10);
							}
						} else {
							SpriteCache.drawClient(g, model.iconIds[idx], 0, 10, idx * listView.step + listView.step / 2, 3);
							TextRenderer.drawText(TextRenderer.defaultStyle, g, model.labels[idx], 25,
									-1 + idx * listView.step + listView.step / 2, 0, -1, -11184811);
							if (idx == 7) {
								SpriteCache.drawClient(g, 752 + Game2.getInstance().tick / 10 % 4, 0,
										listView.width - 3, 1 + idx * listView.step + listView.step / 2 - 3,
										10);
							}
						}
					}
				}
			} catch (Exception drawError) {
				(new StringBuilder("loiiii: ")).append(model.iconIds.length).append(", ")
						.append(model.labels.length).append(", iii: ").append(0);
				MathUtil.beginEntry();
				MathUtil.logError(drawError);
			}

			drawEntity(g);
			listView.paintOnto(g, this, 0);
		}
	}

	@Override
	public final void applyShape(UiEvent shape, int touchX, int touchY) {
		// The parent's handling runs first with its own selectable and focusable checks. This
		// switch then repeats it without those checks, adds the messages for rows 6 and 7, and
		// calls onMenuSelected for every shape id.
		if (closeDelay <= 0) {
			super.applyShape(shape, touchX, touchY);

			try {
				switch (shape.id) {
				case -1000:
					expanded = true;
					setSize(contentWidth, panelHeight);
					if (listView == null) {
						if (alignment == 0) {
							listView = new Slider((byte) 1, 0, 21, width, height - rowHeight, rowHeight,
									model.labels.length);
						} else if (alignment == 1) {
							listView = new Slider((byte) 1, 0, 21 - height, width, height - rowHeight, rowHeight,
									model.labels.length);
						}
					}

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
					break;
				case -1001:
					collapse();
					break;
				case -1002:
					if (shape.source.hoverIndex >= 0) {
						closeDelay = 4;
						if (listView.hoverIndex == 6) {
							BattleScreen.getInstance().notifyMessage(CharacterNames.textMi, -48094);
						} else if (listView.hoverIndex == 7) {
							BattleScreen.getInstance().notifyMessage(CharacterNames.textLi, -16711681);
						}
					}
				}

				Controller.getInstance().onMenuSelected();
			} catch (Exception shapeError) {
			}

		}
	}

	/**
	 * The byte is widened into selectedIndex and read back with a narrowing cast, so indices above
	 * 127 do not round-trip: 200 reads back as -56.
	 */
	public final void setSelectedByte(byte targetId) {
		model.selectedIndex = targetId;
	}

	public final byte getSelectedByte() {
		return (byte) model.selectedIndex;
	}
}
