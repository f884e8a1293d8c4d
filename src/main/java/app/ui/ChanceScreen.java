/*
 * Shows a small popup with a title, a level figure, a fixed rate line and a note, plus an entry
 * field of up to 12 characters. Pressing the agree button, registered under id 100, builds a
 * type-C packet carrying the field's value and sends it if connected. Any failure while building
 * or sending is reported through the current screen's message line.
 */
package app.ui;

import java.util.Vector;

// Popup with an input field; confirming sends the entered value to the server.
public final class ChanceScreen extends Screen2 {
	private int level;
	private ActionItem amountInput;

	public ChanceScreen(ScreenManager sceneManager, int level) {
		this.level = level;
		this.mode = 2;
		this.sceneManager = sceneManager;
		this.paused2 = false;
		this.enter(220, 125);
		// The field sits at x 95, the same column the drawn values use, and its value is read only
		// when the agree button fires.
		this.amountInput = new ActionItem(95, 50, 100, "", this);
		this.amountInput.maxLength = 12;
		this.addChild(this.amountInput);
		this.addCenterLeftButton(CharacterNames.agree, 100);
	}

	@Override
	public final void fireEventFrom(int id, Object data, GameEntity callback) {
	}

	@Override
	public final void changeState(int key) {
	}

	@Override
	public final void drawSelf(Graphics g) {
		this.drawBackground(g);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.chanceTitle, 90, 20, 1, -1, -16777216);
		// Labels are drawn in a column ending at x 90 and values start at x 95, so each label and
		// its value share a row.
		TextRenderer.drawText(TextRenderer.defaultStyle, g, MathUtil.formatNumber(this.level) + CharacterNames.ballzSuffix, 95, 20, 0, -1, -16777216);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.chanceRate, 90, 38, 1, -1, -16777216);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, "1%", 95, 38, 0, -3089954, -16777216);
		this.drawMarker(g, 95, 38, "1%", (byte)0);
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.chanceNote, 90, 60, 1, -1, -16777216);
	}

	@Override
	public final void update() {
	}

	@Override
	public final Vector getShapes() {
		Vector vector;
		(vector = super.getShapes()).addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
		return vector;
	}

	@Override
	public final void applyShape(UiEvent r, int px, int py) {
		super.applyShape(r, px, py);
		// The outer try also swallows failures raised while showing the error message itself.
		try {
			switch (r.id) {
				case 100:
					try {
						Packet request;
						(request = Packet.createTypeC((byte)-94)).writeCount(this.amountInput.getValue());
						request.flushIfConnected();
					} catch (Exception e) {
						Game2.getInstance().currentScreen.notifyMessage(CharacterNames.chanceError, -1);
					}
				default:
			}
		} catch (Exception e) {
		}
	}
}
