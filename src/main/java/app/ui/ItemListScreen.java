/*
 * Shows a scrollable table of level entries read from a Packet, with two header buttons. The
 * constructor lays out the buttons and calls loadEntries, which reads a flag, a count and one
 * record per entry. It then rebuilds the scroll pane, one row button and one Marker per entry.
 * update steps the scroll pane and the markers, and uses each marker's pendingIndex to set its
 * button's highlight. getShapes moves each visible row's marker onto its button and registers it.
 * applyShape opens a PurchaseDialog for a row, an UpgradePanel for the first header button, or
 * sends a packet for the second.
 */
package app.ui;

import java.util.Vector;

/**
 * Lists level entries read from a Packet. Each row has a button whose click id is 3000 plus
 * the row index.
 */
public final class ItemListScreen
  extends Screen2
{
  private Slider scrollPane;
  private Vector entries = new Vector();
  private Button primaryButton;
  private Button secondaryButton;
  private Button[] rowButtons;
  /**
   * Parallel to rowButtons with the same length. Entry i's marker covers button i.
   */
  private Slider[] rowPanels;
  
  public ItemListScreen(BattleScreen manager, Packet reader)
  {
    this.mode = 1;
    this.sceneManager = manager;
    this.paused2 = false;
    slideIn(316);
    // The header buttons sit at width - 141 and width - 73. Each is trimmed to 64 wide, which
    // leaves a 4-pixel gap between them.
    this.primaryButton = addTextNode(4 + (this.width - 8) - 137, getLayoutType() + getLayoutX() - 25, CharacterNames.primaryLabel, this, 100, 15);
    this.primaryButton.setSize(64, this.primaryButton.height);
    this.secondaryButton = addTextNode(4 + (this.width - 8) - 69, getLayoutType() + getLayoutX() - 25, CharacterNames.secondaryLabel, this, 102, 15);
    this.secondaryButton.setSize(64, this.secondaryButton.height);
    loadEntries(reader);
  }
  
  public final void loadEntries(Packet reader)
  {
    try
    {
      this.entries.clear();
      // The flag makes exactly one header button selectable: true enables the secondary button,
      // false the primary.
      boolean primaryEnabled = reader.readBoolean();
      this.primaryButton.selectable = !primaryEnabled;
      this.secondaryButton.selectable = primaryEnabled;
      // The count is a signed byte, so at most 127 entries are read, and a negative count reads
      // none.
      byte count = reader.readByte();
      for (int k = 0; k < count; k++)
      {
        LevelEntry entry = new LevelEntry();
        // Each record is read as a string followed by three ints. A read error keeps the entries
        // read so far, and the widgets below are still built for them.
        entry.name = reader.input.readString();
        entry.width = reader.readInt();
        entry.height = reader.readInt();
        entry.stars = reader.readInt();
        this.entries.add(entry);
      }
    }
    catch (Exception ignored) {}
    this.scrollPane = new Slider((byte)1, 4, getLayoutType() + 34, this.width - 8, 144, 24, this.entries.size());
    this.rowButtons = new Button[this.entries.size()];
    this.rowPanels = new Slider[this.entries.size()];
    for (int i = 0; i < this.rowButtons.length; i++)
    {
      // Button positions are relative to the scroll pane, 24 pixels per row, matching the row
      // spacing in drawSelf. getShapes adds the pane's origin and scroll offset.
      this.rowButtons[i] = new Button(this.width - 46, i * 24, "", this, 1000, -5);
      this.rowButtons[i].setSize(26, 20);
      this.rowPanels[i] = new Marker(0, 0, this.rowButtons[i].width, this.rowButtons[i].height, this.rowButtons[i].height, this.scrollPane);
    }
  }
  
  @Override
  public final void fireEventFrom(int eventId, Object data, GameEntity source) {}
  
  @Override
  public final void changeState(int ticks) {}
  
  @Override
  public final void drawSelf(Graphics canvas)
  {
    drawPanel(canvas, this.x, this.y, this.width, this.height, CharacterNames.panelImage, (byte)2, this.paused2);
    drawTile(canvas, 12, 37, this.scrollPane.width - 16, 21, -11, 22, 23, 1);
    TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.colIndex, 29, getLayoutType() + 17, 2, -10831436, -16777216);
    TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.colName, 79, getLayoutType() + 17, 2, -10831436, -16777216);
    TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.colLevel, 159, getLayoutType() + 17, 2, -10831436, -16777216);
    TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.colStars, 234, getLayoutType() + 17, 2, -10831436, -16777216);
    TextRenderer.drawText(TextRenderer.styleOne, canvas, CharacterNames.colPrice, 286, getLayoutType() + 17, 2, -10831436, -16777216);
    drawSprite(canvas, this.scrollPane);
    for (int i = 0; i < this.entries.size(); i++)
    {
      LevelEntry entry = (LevelEntry)this.entries.get(i);
      int j = 10 + i * 24;
      TextRenderer.drawText(TextRenderer.defaultStyle, canvas, String.valueOf(i + 1), 24, j, 2, -1, -16777216);
      TextRenderer.drawText(TextRenderer.defaultStyle, canvas, entry.name, 74, j, 2, -1, -16777216);
      TextRenderer.drawText(TextRenderer.defaultStyle, canvas, MathUtil.formatNumber(entry.width), 154, j, 2, -1, -16777216);
      TextRenderer.drawText(TextRenderer.defaultStyle, canvas, MathUtil.formatNumber(entry.height) + CharacterNames.ballzSuffix, 229, j, 2, -1, -16777216);
      // The canvas offset is saved, shifted to the button for its render, then restored so later
      // rows draw unshifted.
      int k = canvas.offsetX;
      int m = canvas.offsetY;
      if ((this.rowButtons != null) && (this.rowButtons.length > 0))
      {
        drawAt(canvas, k + this.rowButtons[i].x, m + this.rowButtons[i].y);
        this.rowButtons[i].render(canvas);
        drawAt(canvas, k, m);
      }
    }
    drawEntity(canvas);
    this.scrollPane.paintWithFrame(canvas, this);
  }
  
  @Override
  public final void update()
  {
    this.scrollPane.scrollStep();
    Slider[] panels = this.rowPanels;
    Button[] buttons = this.rowButtons;
    // A row button is highlighted only while its marker holds a pending index (a press).
    for (int i = 0; i < panels.length; i++)
    {
      // The null check skips rows whose button was never created.
      if (buttons[i] != null)
      {
        panels[i].scrollStep();
        if (panels[i].pendingIndex != -1) {
          buttons[i].highlighted = true;
        } else {
          buttons[i].highlighted = false;
        }
      }
    }
  }
  
  @Override
  public final Vector getShapes()
  {
    Vector clickables = super.getShapes();
    Slider scroll = this.scrollPane;
    Slider[] panels = this.rowPanels;
    Button[] buttons = this.rowButtons;
    Vector rowClickables = new Vector();
    for (int i = 0; i < buttons.length; i++)
    {
      // Screen coordinates are the pane origin plus the button position, minus the scroll
      // position. For example, pane y 50, row 2 at y 48 and position 30 give k = 68.
      int j = scroll.x + buttons[i].x;
      int k = scroll.y + buttons[i].y - scroll.position;
      // only rows fully inside the visible scroll area are clickable
      if ((MathUtil.inRect(scroll.x, scroll.y, scroll.x + scroll.width, scroll.y + scroll.height, j, k)) && (MathUtil.inRect(scroll.x, scroll.y, scroll.x + scroll.width, scroll.y + scroll.height, j + buttons[i].width, k + buttons[i].height)))
      {
        // Moving the marker here makes its hit area match where the row is currently drawn. The
        // coordinates are narrowed to short.
        panels[i].x = ((short)j);
        panels[i].y = ((short)k);
        rowClickables.addElement(new UiEvent(i + 3000, panels[i].x, panels[i].y, panels[i].x + panels[i].width, panels[i].y + panels[i].height, panels[i], this));
      }
    }
    clickables.addAll(rowClickables);
    clickables.addElement(this.scrollPane.newHandle(1003, this));
    return clickables;
  }
  
  @Override
  public final void applyShape(UiEvent event, int touchX, int touchY)
  {
    super.applyShape(event, touchX, touchY);
    // Both tests are combined with a bitwise AND, which amounts to 3000 ≤ id < 4000. Row shapes
    // exist only for loaded entries, so the index is in range.
    if (((event.id >= 3000 ? 1 : 0) & (event.id < 4000 ? 1 : 0)) != 0)
    {
      int i = event.id - 3000;
      this.sceneManager.push(new PurchaseDialog(this.sceneManager, (LevelEntry)this.entries.get(i)));
      Controller.getInstance().onMenuSelected();
      return;
    }
    switch (event.id)
    {
    case 100: 
      this.sceneManager.push(new UpgradePanel(this.sceneManager));
      return;
    case 102: 
      try
      {
        // This packet carries no payload, and a failure to send is ignored.
        Packet.createTypeC((byte)-87).flushIfConnected();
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
}
