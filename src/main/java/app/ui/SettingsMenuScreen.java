/*
 * Offers six choices as markers that share one Group, created with id 1000 and the initial
 * selection passed in. applySelection sends the Group's selectedIndex in a packet and then closes.
 * It runs when the Group reports event 1000 through fireEventFrom, or on click id 1006. The close
 * button (id 1007) closes without sending. getShapes zeroes the back button's width and adds a
 * shape with id 0 covering the whole dialog.
 */
package app.ui;

import java.util.Vector;

public final class SettingsMenuScreen
  extends Screen2
{
  private Group listener;
  public int selectedSlot;
  
  public SettingsMenuScreen(ScreenManager manager, int selection)
  {
    this.mode = 2;
    this.sceneManager = manager;
    enter(186, 180);
    set(this.x, this.y + 20);
    this.listener = new Group(1000, selection);
    addMarker(20, 25, CharacterNames.firstChoice, this, this.listener);
    addMarker(20, 45, CharacterNames.secondChoice, this, this.listener);
    addMarker(20, 65, CharacterNames.thirdChoice, this, this.listener);
    addMarker(20, 85, CharacterNames.fourthChoice, this, this.listener);
    addMarker(20, 105, CharacterNames.fifthChoice, this, this.listener);
    addMarker(20, 125, CharacterNames.sixthChoice, this, this.listener);
    removeBackButton();
    addCenterLeftButton(CharacterNames.close, 1007);
  }
  
  @Override
  public final void fireEvent(int messageId, Object data) {}
  
  @Override
  public final void changeState(int ticks) {}
  
  @Override
  public final void fireEventFrom(int eventId, Object data, GameEntity source)
  {
    try
    {
      switch (eventId)
      {
      case 1000: 
        applySelection();
        break;
      default:
        break;
      }
    }
    catch (Exception ignored) {}
  }
  
  @Override
  public final void drawSelf(Graphics canvas)
  {
    drawBackground(canvas);
    TextRenderer.drawText(TextRenderer.defaultStyle, canvas, CharacterNames.choiceTitle, 20, 12, 0, -1, -16777216);
  }
  
  @Override
  public final void update() {}
  
  @Override
  public final Vector getShapes()
  {
    // The back button's width is set to 0 before the inherited shapes are built.
    if (this.backButton != null) {
      this.backButton.width = 0;
    }
    Vector clickables = super.getShapes();
    clickables.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.backButton, this));
    return clickables;
  }
  
  @Override
  public final void applyShape(UiEvent event, int touchX, int touchY)
  {
    super.applyShape(event, touchX, touchY);
    switch (event.id)
    {
    case 1007: 
      close();
      return;
    case 1006: 
      applySelection();
      break;
    default:
      break;
    }
  }
  
  private void applySelection()
  {
    try
    {
      int i = this.listener.selectedIndex;
      Packet writer = Packet.createTypeC((byte)-58);
      writer.writeCount(i);
      writer.flushIfConnected();
    }
    catch (Exception ignored) {}
    // close runs outside the try, so the dialog closes even when the packet could not be sent.
    close();
  }
}
