/*
 * Runs an item-combining tab inside a battle screen: the player puts a source item and up to 16
 * material items into fixed slots, the panel shows a preview of the combined result, and it sends
 * a combine packet. Each update() rebuilds the preview from the source. drawSelf() draws the
 * slots, the cost and the blinking status text. getShapes() turns the four slot sliders into
 * clickable handles, and applyShape() handles those clicks and the combine button. The base menu's
 * reserveItems (source and preview) and pendingItems (materials) are shared by all of these
 * methods, and state chooses which status text is drawn.
 */
package app.ui;

import java.util.Vector;

public final class ItemCombinePanel
  extends ItemMenu
{
  /**
   * Slider 0 is the source cell, 1 the preview cell, 2 a single cell below them, and 3 the 4 by 4
   * material grid; this order also sets the handle ids 1001 to 1004.
   */
  private GridSlider[] slots8;
  private Button closeButton;
  /**
   * Price per unit of preview count, so a preview of count 8 is shown as costing 8 * 50000 =
   * 400000.
   */
  private int unitCost = 50000;
  
  /**
   * 0 shows the normal source text and cost; 1 and 2 replace it with a blinking status message.
   * This class only ever resets it to 0, in onTabSelected().
   */
  public int state = 0;
  public WorldObject effect;
  
  /**
   * Name of the source the current preview was built from; when the name changes, the preview is
   * rebuilt.
   */
  private String lastName = "";
  
  public ItemCombinePanel(BattleScreen owner)
  {
    super(owner, new String[] { CharacterNames.combineTitle, CharacterNames.secondTabTitle });
    // Sixteen material cells match the 4 x 4 grid of slots8[3]. Reserve entry 0 is the source and
    // entry 1 is the preview.
    this.pendingItems = new Item3[16];
    this.reserveItems = new Item3[2];
    this.slots8 = new GridSlider[4];
    this.slots8[0] = new GridSlider((byte)1, 162, getLayoutType() + 20, 30, 30, 30, 1, 1);
    this.slots8[1] = new GridSlider((byte)1, 242, getLayoutType() + 20, 30, 30, 30, 1, 1);
    this.slots8[2] = new GridSlider((byte)1, 202, getLayoutType() + 65, 30, 30, 30, 1, 1);
    this.slots8[3] = new GridSlider((byte)1, 14, getLayoutType() + 20, 128, 128, 32, 4, 4);
    this.closeButton = addTextNode(this.width - 70, this.height - 33, CharacterNames.combineButtonLabel, this, 0, -8);
    addChildAt(this.closeButton, 0);
  }
  
  @Override
  public final void bindItems(Item3[] items)
  {
    // Only non-null items that pass isValid() are offered in the bag list.
    for (int i = 0; i < items.length; i++) {
      if ((items[i] != null) && (items[i].isValid())) {
        this.itemBuffer.add(items[i]);
      }
    }
  }
  
  @Override
  public final void update()
  {
    try
    {
      super.update();
      // A bag item goes to the source while it is empty (reserveItems' entry 10 below 10), then
      // to the materials; never to the preview.
      this.unlockLevel = this.reserveItems[0] == null ? 10 : this.unlockLevel % 10;
      if (BaseListScreen.state == 0)
      {
        for (int i = 0; i < this.slots8.length; i++) {
          this.slots8[i].scrollStep();
        }
        if ((this.reserveItems[0] != null) && (this.reserveItems[0].isValid()))
        {
          // The preview is built only when it is missing or the source's name has changed, so it
          // is not rebuilt every frame.
          if ((this.reserveItems[1] == null) || (!this.lastName.equals(this.reserveItems[0].name)))
          {
            this.lastName = this.reserveItems[0].name;
            this.reserveItems[1] = this.reserveItems[0].copy();
            this.reserveItems[1].virtual = true;
            int level;
            // The preview is one count above the source, capped at 16: a source of count 7
            // previews 8, and a source of count 16 still previews 16.
            if ((level = this.reserveItems[1].count + 1) > 16) {
              level = 16;
            }
            this.reserveItems[1].setCount(level);
          }
        }
        else if (this.state == 0) {
          // The preview is cleared only in state 0, so while status 1 or 2 is shown, the preview's
          // name stays on screen.
          this.reserveItems[1] = null;
        }
      }
      else
      {
        // Outside the first tab, the bag list is reloaded instead of the slots being animated.
        reloadItems();
      }
      if (this.effect != null)
      {
        // The effect plays once and is dropped when it finishes, so drawSelf() stops drawing it.
        this.effect.advance();
        if (this.effect.isFinished()) {
          this.effect = null;
        }
      }
    }
    catch (Exception ex)
    {
      MathUtil.logError(ex);
    }
  }
  
  @Override
  public final void drawSelf(Graphics graphics)
  {
    try
    {
      if (childCount() <= 0) {
        drawPanel(graphics, this.x, this.y, this.width, this.height, CharacterNames.panelTitle, (byte)2, this.paused2);
      } else {
        super.drawSelf(graphics);
      }
      if (BaseListScreen.state == 0)
      {
        TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.combineHint, 14, getLayoutType() + 11, 0, -10831436, -16777216);
        
        drawItemWithText(graphics, this.slots8[0].x, this.slots8[0].y, this.reserveItems[0], this.slots8[0].hoverIndex >= 0, CharacterNames.combineSourceLabel);
        drawItemWithText(graphics, this.slots8[1].x, this.slots8[1].y, this.reserveItems[1], this.slots8[1].hoverIndex >= 0, CharacterNames.resultSlotLabel);
        

        // The x position is 210 minus (tick / 3 % 3), so the sprite steps through 210, 209 and
        // 208, changing every 3 ticks.
        SpriteCache.drawClient(graphics, 95, 0, 210 - Game2.getInstance().tick / 3 % 3, getLayoutType() + 25, 20);
        if (this.reserveItems[1] != null) {
          TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.reserveItems[1].getDisplayName() + ")", 256, getLayoutType() + 60, 33, -1, -16777216);
        }
        if (this.state == 1)
        {
          // Shown only when tick % 20 is 13 to 19, which is 7 of every 20 ticks, so the message
          // blinks.
          if (Game2.getInstance().tick % 20 > 12) {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.combineStateOneText, 149, getLayoutType() + 108, 0, -2560, -16777216);
          }
        }
        else if (this.state == 2)
        {
          if (Game2.getInstance().tick % 20 > 12) {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.combineStateTwoText, 149, getLayoutType() + 108, 0, -1, -16777216);
          }
        }
        else if (this.reserveItems[0] != null)
        {
          TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.reserveItems[0].getDisplayName() + ")", 176, getLayoutType() + 60, 33, -1, -16777216);
          
          if (this.reserveItems[0].isValid())
          {
            // The cost uses the preview's count, which was set in update() whenever the source is
            // valid.
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.combineCostFormat, MathUtil.formatNumber(this.reserveItems[1].count * this.unitCost)), 147, getLayoutType() + 95, 0, -1, -16777216);
            


            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.combineInfoText, 147, getLayoutType() + 110, 0, -1, -16777216);
            


            // The figure is 64 minus twice the source count; a source of count 5 shows 54.
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.combineRemainingFormat, new StringBuilder().append(64 - (this.reserveItems[0].count << 1)).toString()), 147, getLayoutType() + 125, 0, -1, -16777216);
            


            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.combineNoteText, 147, getLayoutType() + 140, 0, -6488, -16777216);
          }
          else
          {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.combineNotReadyText, 149, getLayoutType() + 108, 0, -2560, -16777216);
          }
        }
        drawSprite(graphics, this.slots8[3]);
        // The grid slider was built with 4 and 4, giving the 16 cells of pendingItems, read in
        // row-major order.
        for (int row = 0; row < this.slots8[3].stepCount; row++) {
          for (int col = 0; col < this.slots8[3].cellCount; col++) {
            drawItemPlainWithText(graphics, col * this.slots8[3].step, row * this.slots8[3].step, this.pendingItems[(row * this.slots8[3].cellCount + col)], row * this.slots8[3].stepCount + col == this.slots8[3].hoverIndex, "");
          }
        }
        drawEntity(graphics);
        if (this.effect != null) {
          // The effect is centred on the preview cell: 242 + 30 / 2 = 257 across.
          this.effect.drawFrame(graphics, this.slots8[1].x + this.slots8[1].step / 2, this.slots8[1].y + this.slots8[1].step / 2);
        }
      }
    }
    catch (Exception ex)
    {
      MathUtil.logError(ex);
    }
  }
  
  @Override
  public final Vector getShapes()
  {
    Vector buttons = super.getShapes();
    if (BaseListScreen.state == 0) {
      for (int i = 0; i < this.slots8.length; i++) {
        // Slider i gets handle id 1001 + i, and these ids are the ones applyShape() switches on.
        buttons.addElement(this.slots8[i].newHandle(i + 1001, this));
      }
    }
    return buttons;
  }
  
  @Override
  public final void applyShape(UiEvent event, int x, int y)
  {
    // In the mode equal to childCount(), action 0 first releases held items through the base
    // class, and only then does the base handler run.
    if ((BaseListScreen.state == childCount()) && (event.id == 0)) {
      super.releaseItems();
    }
    super.applyShape(event, x, y);
    if (BaseListScreen.state == 0) {
      switch (event.id)
      {
      case 0: 
        // Id 0 is the combine button added in the constructor; 2001 sends the same request.
        sendCombine();
        break;
      case 1001: 
        // Each slot click sets its own unlockLevel: 1 for the source, 10 for the preview and 2 for
        // the grid.
        this.unlockLevel = 1;
        selectSlot(event.source, event.source.hoverIndex);
        if (this.reserveItems[0] == null)
        {
          // With no source placed, the panel switches to tab 2 and shows a hint instead of opening
          // the item.
          onTabSelected(2);
          Game2.getInstance().currentScreen.notifyMessage(CharacterNames.combineEmptySlotText, -1);
        }
        else
        {
          this.selected2 = addSlotFromCell(event, this, this.reserveItems[0]);
        }
        break;
      case 2001: 
        sendCombine();
        break;
      case 1002: 
        this.unlockLevel = 10;
        selectSlot(event.source, event.source.hoverIndex);
        this.selected2 = addSlotFromCell(event, this, this.reserveItems[1]);
        break;
      case 1004: 
        try
        {
          this.unlockLevel = 2;
          selectSlot(event.source, event.source.hoverIndex);
          this.selected2 = addSlotFromCell(event, this, this.pendingItems[event.source.hoverIndex]);
        }
        catch (Exception ex) {}
      }
    }
  }
  
  /**
   * All four sliders lose their highlight before the clicked one is marked, so only one cell is
   * ever highlighted.
   */
  private void selectSlot(Slider slider, int index)
  {
    for (int i = 0; i < this.slots8.length; i++) {
      this.slots8[i].hoverIndex = -1;
    }
    slider.hoverIndex = index;
  }
  
  @Override
  public final void onTabSelected(int index)
  {
    super.onTabSelected(index);
    
    // Any tab change returns state to 0, which stops the status messages.
    this.state = 0;
  }
  
  @Override
  public final void releaseItems()
  {
    super.releaseItems();
  }
  
  private void sendCombine()
  {
    try
    {
      int count = 0;
      // Counts the filled material cells; the count is written into the packet before the slots.
      for (int idx = 0; idx < this.pendingItems.length; idx++) {
        if (this.pendingItems[idx] != null) {
          count++;
        }
      }
      if ((this.reserveItems[0] == null) || (count == 0))
      {
        // Either a missing source or no materials stops the send, and the hint is shown in red
        // (ARGB 0xFFFF0000).
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.combineHint, -65536);
        return;
      }
      Packet packet;
      (packet = Packet.createTypeC((byte)-44)).writeValue(this.reserveItems[0].category);
      packet.writeShort(this.reserveItems[0].slot);
      packet.writeValue(count);
      for (int idx = 0; idx < this.pendingItems.length; idx++) {
        if (this.pendingItems[idx] != null) {
          packet.writeShort(this.pendingItems[idx].slot);
        }
      }
      packet.flushIfConnected();
    }
    catch (Exception ex)
    {
      MathUtil.logError(ex);
    }
  }
}
