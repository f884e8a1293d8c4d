/*
 * Shows a form with an option dropdown, two text fields and a confirm button, and sends their
 * contents to the server when confirm is pressed. The constructor builds the dropdown model with a
 * leading placeholder entry. applyShape handles the confirm id 1002 by writing the chosen option
 * value and both field texts into one packet. drawSelf swaps one row label depending on whether
 * the placeholder is selected.
 */
package app.ui;

public final class OptionFormScreen extends Screen2 {
  private ActionItem nameField;
  
  private Creature valueField;
  
  private int labelY;
  
  private int rowY;
  
  private DropdownBox optionList;
  
  private ChoiceList optionModel;
  
  private String[] optionNames;
  
  private int[] optionValues;
  
  public OptionFormScreen(ScreenManager sceneManager, String[] labels, int[] values) {
    this.sceneManager = sceneManager;
    setSize(210, 190);
    // Both arrays get one extra leading slot for the placeholder, so labels[i] ends up at index i
    // + 1; three labels give four entries.
    this.optionValues = new int[values.length + 1];
    this.optionNames = new String[labels.length + 1];
    this.optionValues[0] = -1;
    this.optionNames[0] = CharacterNames.gameError;
    for (int i = 0; i < labels.length; i++) {
      this.optionValues[i + 1] = values[i];
      // Each real label is shown with CharacterNames.cardError in front of it.
      this.optionNames[i + 1] = CharacterNames.cardError + labels[i];
    } 
    this.labelY = 68;
    this.rowY = 35;
    this.optionModel = new ChoiceList(2000, this.optionNames);
    this.optionList = addEffect(66, 35, 130, this.optionModel.labels.length, this.optionModel, this, 0);
    this.nameField = addCharacterAt(66, 60, 130, "", this, 0);
    this.valueField = addEntity(66, 85, 130, "", this, 4);
    this.nameField.setText("");
    this.valueField.setText("");
    addCenterLeftButton(CharacterNames.confirm, 1002);
  }
  
  @Override
  public final void changeState(int id) {}
  
  @Override
  public final void fireEventFrom(int event_Id, Object source, GameEntity widget) {}
  
  @Override
  public final void applyShape(UiEvent event, int x, int y) {
    super.applyShape(event, x, y);
    switch (event.id) {
      case 1002:
        // The option value goes first as a short, then the two texts; any exception is dropped,
        // and this method does not close the form.
        try {
          Packet packet;
          (packet = Packet.createTypeC((byte)-111)).writeShort(this.optionValues[this.optionList.model.selectedIndex]);
          packet.writeString(this.nameField.getText());
          packet.writeString(this.valueField.getText());
          packet.flushIfConnected();
          return;
        } catch (Exception exception) {
          return;
        } 
    } 
  }
  
  @Override
  public final void drawSelf(Graphics g) {
    drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.reportBug, (byte)2, true);
    TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.formLabel, 15, this.rowY + 10, 0, -1);
    TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.contentLabel, 15, this.rowY + 35 + 20, 0, -1);
    // Index 0 is the placeholder, whose value is -1, and it shows a different label on the middle
    // row.
    if (this.optionList.model.selectedIndex == 0) {
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.titleLabel2, 15, this.rowY + 35, 0, -1);
    } else {
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.formTexts[2], 15, this.rowY + 35, 0, -1);
    } 
  }
  
  @Override
  public final void update() {}
}
