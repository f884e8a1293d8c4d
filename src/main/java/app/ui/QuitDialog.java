/*
 * Shows a modal confirm panel over the battle screen with two text buttons, ids 101 and 102.
 * Choosing 101 closes it, sends the battle screen's secondary action and turns achievements off.
 * Choosing 102 asks the current screen for a confirm button that reports back to this dialog with
 * id 2003; that confirmation turns achievements off and sends the primary action. The body shows a
 * name line from the battle screen's footer text, or a fallback, and a second line.
 */
package app.ui;

public final class QuitDialog extends Screen2
{
	/**
	 * Set by each constructor call, so it refers to the dialog built most recently.
	 */
	public static QuitDialog instance;

	public QuitDialog(BattleScreen manager) {
		sceneManager = manager;
		instance = this;
		setSize(240, 170);
		paused2 = false;
		addChild(addTextNode(width / 2 - 37, 100, CharacterNames.textListTt[1], this, 101, 7));
		addChild(addTextNode(width / 2 - 37, 130, CharacterNames.textListTt[2], this, 102, 7));
	}

	@Override
	public final void fireEventFrom(int msgType, Object data, GameEntity scene)
	{
	}

	@Override
	public final void update()
	{
	}

	@Override
	public final void changeState(int selectedIndex)
	{
	}

	@Override
	public final void applyShape(UiEvent type, int x, int y)
	{
		super.applyShape(type, x, y);
		switch (type.id) {
			case 101:
				close();
				BattleScreen.peekInstance().sendSecondaryAction();
				Achievements.getInstance().setEnabled(false);
				return;
			case 100:
				close();
				break;
			case 102:
				// The dialog stays open here; only the confirm button's event 2003 acts on the
				// choice.
				Game2.getInstance().currentScreen.addButton(CharacterNames.quitConfirm, 2003, this);
				return;
			case 2003:
				Achievements.getInstance().setEnabled(false);
				BattleScreen.peekInstance().sendPrimaryAction();
				break;
		}
	}

	@Override
	public final void drawSelf(Graphics g)
	{
		drawPanel(g, x, y, width, height, CharacterNames.reminder, (byte) 2, paused2);
		// An empty footer shows the fixed no-name text instead of the prefix, footer and suffix.
		if (BattleScreen.footerText.length() > 0) {
		TextRenderer.drawText(TextRenderer.defaultStyle, g, new StringBuilder().append(CharacterNames.prefixText).append(BattleScreen.footerText).append(CharacterNames.suffixText).toString(), width / 2, 55, 2, -2560, -16777216);
		} else {
			TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.noNameText, width / 2, 55, 2, -2560, -16777216);
		}
		TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.secondLine, width / 2, 68, 2, -2560, -16777216);
	}
}
