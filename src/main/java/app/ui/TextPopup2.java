/*
 * Two-button message popup prepared by show(). show() detaches the manager's selected children,
 * clears its layers, sizes the popup to 200 by 140 and splits the message into lines. OK restores
 * the previous loading screen and opens the main menu; Cancel exits the app.
 */
package app.ui;

public final class TextPopup2 extends Screen2 {

	// bien
	private String message;
	private String[] lines;
	private String caption = CharacterNames.reminder;

	/**
	 * Must run before drawSelf, which reads the line array set here.
	 */
	public final void show(String message, ScreenManager manager) {
		manager.removeChild(manager.selected2);
		if (manager.current != null) {
			manager.current.removeChild(manager.current.selected2);
		}
		manager.clearAllLayers();
		this.mode = 4;
		this.sceneManager = manager;
		this.message = message;
		this.setSize(200, 140);
		this.items.clear();
		// Each "\n" starts a new drawn line.
		this.lines = message.split("\n");
		this.addLeftButton(CharacterNames.okLabel, 1001);
		this.addRightButton(CharacterNames.cancelLabel, 1002);
	}

	@Override
	public final void fireEventFrom(int id, Object data, GameEntity source) {
	}

	@Override
	public final void update() {
	}

	@Override
	public final void changeState(int state) {
	}

	@Override
	public final void applyShape(UiEvent uiEvent, int mouseX, int mouseY) {
		super.applyShape(uiEvent, mouseX, mouseY);
		switch (uiEvent.id) {
			case 1002: {
				this.close();
				MainGame.getInstance();
				MainGame.exitApp();
				break;
			}

			case 1001: {
				this.close();
				LoadingScreen.current = LoadingScreen.previous;
				Game2.getInstance().currentScreen = MainMenuScreen.getInstance();
				break;
			}

		}
	}

	@Override
	public final void drawSelf(Graphics hdc) {
		this.drawPanel(hdc, this.x, this.y, this.width, this.height, this.caption, (byte) 2, super.paused2);
		this.drawAt(hdc, this.x + 4, this.y + this.getLayoutType());
		for (int i = 0; i < this.lines.length; ++i) {
			// Lines are 12 apart and centered as a block: y = layoutX/2 - 6 + i*12 - n*6. With 3
			// lines, the first starts 18 above layoutX/2 - 6.
			TextRenderer.drawText(hdc, this.lines[i], (this.width - 8) / 2, this.getLayoutX() / 2 - 6 + i * 12 - this.lines.length * 6, 2, -1);
		}
	}
}
