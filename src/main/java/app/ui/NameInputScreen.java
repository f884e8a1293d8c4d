/*
 * A 210 × 120 dialog with a text field limited to 30 characters and a confirm button. Clicking
 * confirm (id 1001) sends the field's text in a packet. Any exception is ignored, and the dialog
 * is not closed here. drawSelf draws the titled panel and a label beside the field. labelX and
 * labelY are reset on every draw, but only labelY is read, putting the label at y 55.
 */
package app.ui;

public final class NameInputScreen
  extends Screen2
{
  private ActionItem nameField;
  private int labelX;
  private int labelY;
  
  public NameInputScreen(ScreenManager manager)
  {
    this.sceneManager = manager;
    enter(210, 120);
    this.nameField = addCharacterAt(88, 44, 100, "", (Scene)this, 0);
    this.nameField.maxLength = 30;
    this.nameField.setText("");
    addTextNode(this.width / 2 - 35, this.height - 28, CharacterNames.confirm, this, 1001, 15);
  }
  
  @Override
  public final void changeState(int ticks) {}
  
  @Override
  public final void fireEventFrom(int eventId, Object data, GameEntity source) {}
  
  @Override
  public final void applyShape(UiEvent event, int touchX, int touchY)
  {
    super.applyShape(event, touchX, touchY);
    switch (event.id)
    {
    case 1001: 
      try
      {
        Packet writer = Packet.createTypeC((byte)-110);
        writer.writeString(this.nameField.getText());
        writer.flushIfConnected();
        return;
      }
      catch (Exception ignored)
      {
        break;
      }
    default:
      break;
    }
  }
  
  @Override
  public final void drawSelf(Graphics canvas)
  {
    drawPanel(canvas, this.x, this.y, this.width, this.height, CharacterNames.nameInputTitle, (byte)2, false);
    this.labelX = 68;
    this.labelY = 35;
    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.nameInputLabel, 15, this.labelY + 20, 0, -1);
  }
  
  @Override
  public final void update() {}
}
