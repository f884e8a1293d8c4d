/*
 * A 220 × 125 dialog that shows the player's coin count and a prompt above a field limited to 12
 * characters. The button with id 100 sends the field's value in a packet. If creating or sending
 * the packet throws, the current screen shows a cannot-connect message instead. getShapes adds,
 * after the inherited shapes, a shape with id 0 covering the whole dialog and tied to the back
 * button. applyShape ignores that id, as it does any id other than 100.
 */
package app.ui;

import java.util.Vector;

public final class PasswordChangeScreen
  extends Screen2
{
  private ActionItem nameField;
  
  public PasswordChangeScreen(ScreenManager manager)
  {
    this.mode = 2;
    this.sceneManager = manager;
    this.paused2 = false;
    enter(220, 125);
    this.nameField = new ActionItem(85, 40, 100, "", this);
    this.nameField.maxLength = 12;
    addChild(this.nameField);
    addCenterLeftButton(CharacterNames.changePassword, 100);
  }
  
  @Override
  public final void fireEventFrom(int eventId, Object data, GameEntity source) {}
  
  @Override
  public final void changeState(int ticks) {}
  
  @Override
  public final void drawSelf(Graphics canvas)
  {
    drawBackground(canvas);
    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.coinsPrefix + MathUtil.formatNumber(Player.getInstance().coins) + CharacterNames.ballzSuffix, 30, 28, 0, -1, -16777216);
    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.inputPrompt, 30, 50, 0, -1, -16777216);
  }
  
  @Override
  public final void update() {}
  
  @Override
  public final Vector getShapes()
  {
    Vector clickables = super.getShapes();
    clickables.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.backButton, this));
    return clickables;
  }
  
  @Override
  public final void applyShape(UiEvent event, int touchX, int touchY)
  {
    super.applyShape(event, touchX, touchY);
    try
    {
      switch (event.id)
      {
      case 100: 
        try
        {
          Packet writer = Packet.createTypeC((byte)-95);
          writer.writeShort(this.nameField.getValue());
          writer.flushIfConnected();
        }
        catch (Exception ignored)
        {
          Game2.getInstance().currentScreen.notifyMessage(CharacterNames.cannotConnectServer, -1);
          return;
        }
        break;
      default:
        return;
      }
    }
    catch (Exception ignored) {}
  }
}
