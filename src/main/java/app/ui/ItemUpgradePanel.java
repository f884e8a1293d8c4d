/*
 * Runs an item-upgrade tab. Three input cells hold a source item, a virtual preview built from it
 * and an optional extra item, and up to 20 material items in a grid add value toward the upgrade.
 * refreshState() turns these into a cost, a required value, the percent of that value reached and
 * a capped success chance; update() calls it every frame on the first tab, drawSelf() displays the
 * figures, and sendUpgrade() checks them before writing the upgrade packet. update() also counts
 * down two blink timers and guides the game's pointer while action type 5 runs. releaseItems() and
 * returnPendingItems() write held items back to the player's slots.
 */
package app.ui;

import java.util.Vector;

public final class ItemUpgradePanel
  extends ItemMenu
{
  /**
   * Entry 0 is the source, 1 the virtual preview built from it, and 2 an optional extra item whose
   * slot is sent with the request.
   */
  public Item3[] inputs;
  /**
   * Twenty material cells for the grid of slots9[3]. The constructor also makes this array the
   * base menu's reserveItems, so both names point at the same cells.
   */
  public Item3[] pending;
  /**
   * Slider 0 is the source, 1 the preview, 2 the extra item and 3 the material grid; these become
   * handle ids 1001 to 1004.
   */
  public GridSlider[] slots9;
  private Button closeButton;
  private Button collectButton;
  /**
   * Records the last slot clicked: 1 source, 2 preview, 3 extra, 4 grid.
   */
  public int action;
  /**
   * Sum of unitValues over all filled material cells, indexed by item id.
   */
  private long totalValue;
  private long requiredValue;
  /**
   * totalValue * 100 / requiredValue, using integer division; it can exceed 100.
   */
  private long percent;
  /**
   * 80 plus the source count, capped at 100; the chance shown is the smaller of this and percent.
   */
  private long successChance;
  private int cost;
  /**
   * Cleared when the player's gold is below cost or the source is not ready.
   */
  private boolean canUpgrade;
  /**
   * Makes the no-candidates message appear only once, until releaseItems() resets this flag.
   */
  private boolean notified;
  /**
   * Frame counters for blinking: entry 0 for the cost or result text, entry 1 for the hint.
   * sendUpgrade() sets either one to 50, and update() lowers both by one per frame down to 0.
   */
  public int[] cooldowns;
  /**
   * Selects which of three result text pairs drawSelf() shows while cooldowns[0] runs; this class
   * only reads it.
   */
  public int tier;
  public WorldObject effect;
  /** Set when the server's upgrade result has been put into the panel. */
  public boolean finished;
  private DropdownBox dropdown;
  /**
   * Inventory items whose template category is 21. They are gathered in bindItems(), and the
   * pointer guide uses them up one at a time.
   */
  private Vector candidates;
  /**
   * Name of the source the preview was last built from; a new name forces a new preview.
   */
  private String lastName;
  
  public ItemUpgradePanel(BattleScreen owner)
  {
    super(owner, new String[] { CharacterNames.menuTitles[1], CharacterNames.secondTabTitle });
    
    this.inputs = new Item3[3];
    this.pending = new Item3[20];
    this.slots9 = new GridSlider[4];
    // Material cells and reserveItems share one array, so base-class code that fills reserveItems
    // fills the grid.
    this.reserveItems = this.pending;
    this.totalValue = 0L;
    this.requiredValue = 0L;
    this.percent = 0L;
    this.successChance = 0L;
    this.cost = 0;
    this.canUpgrade = false;
    this.cooldowns = new int[2];
    this.tier = 0;
    this.lastName = "";
    this.slots9[0] = new GridSlider((byte)1, 162, getLayoutType() + 20, 30, 30, 30, 1, 1);
    this.slots9[1] = new GridSlider((byte)1, 242, getLayoutType() + 20, 30, 30, 30, 1, 1);
    this.slots9[2] = new GridSlider((byte)1, 202, getLayoutType() + 65, 30, 30, 30, 1, 1);
    // The 5 and 4 give the 20 cells of pending, indexed as row * cellCount + col.
    this.slots9[3] = new GridSlider((byte)1, 14, getLayoutType() + 20, 128, 160, 32, 5, 4);
    this.closeButton = addTextNode(this.width - 70, this.height - 33, CharacterNames.menuTitles[1], this, 0, -8);
    addChildAt(this.closeButton, 0);
    // Id 2002 triggers the bulk collect in applyShape().
    this.collectButton = addTextNode(109, this.height - 33, CharacterNames.collectButtonLabel, this, 2002, -8);
    addChildAt(this.collectButton, 0);
    ChoiceList choices;
    // The dropdown's selected index is used as the highest required level to collect, and its
    // start value comes from stored setting 7.
    this.dropdown = addEffect(14, this.height - 32, 90, (choices = new ChoiceList(2000, CharacterNames.collectLevelOptions)).labels.length, choices, this, 1);
    this.dropdown.setSelectedIndex(GameConfig.getInstance().getSettingByte(7));
    addChildAt(this.dropdown, 0);
  }
  
  @Override
  public final void bindItems(Item3[] items)
  {
    for (int i = 0; i < items.length; i++) {
      // Items that are either ready or collectable are offered in the bag list.
      if ((items[i] != null) && (items[i].isReady() || items[i].isCollectable())) {
        this.itemBuffer.add(items[i]);
      }
    }
    this.candidates = new Vector();
    // Rebuilt on every bind, so it only reflects the inventory at the time of the last bind.
    for (int i = 0; i < Player.getInstance().inventory.length; i++) {
      if ((Player.getInstance().inventory[i] != null) && (Player.getInstance().inventory[i].getTemplate().category == 21)) {
        this.candidates.add(Player.getInstance().inventory[i]);
      }
    }
  }
  
  @Override
  public final void update()
  {
    try
    {
      super.update();
      // A bag item goes to the source while it is empty, then to the materials; never to the preview.
      this.pendingItems = this.inputs[0] == null ? this.inputs : null;
      if (BaseListScreen.state == 0)
      {
        // Runs every frame so the figures always match the current cells before drawing.
        refreshState();
        for (int i = 0; i < this.slots9.length; i++) {
          this.slots9[i].scrollStep();
        }
      }
      else
      {
        reloadItems();
      }
      if (this.effect != null)
      {
        this.effect.advance();
        if (this.effect.isFinished()) {
          this.effect = null;
        }
      }
    }
    catch (Exception ex) {}
    // These counters sit outside the try block, so they still count down when the update above
    // throws.
    for (int i = 0; i < this.cooldowns.length; i++) {
      if (this.cooldowns[i] > 0) {
        this.cooldowns[i] -= 1;
      }
    }
    Game2.getInstance();
    // Moves the on-screen pointer to the next control to use while action type 5 is running.
    if ((!Game2.isLoading()) && (BattleScreen.getInstance().actionType == 5)) {
      // Only phase 1 positions the pointer; every other phase points at close.
      if (BattleScreen.getInstance().actionPhase == 1)
      {
        if (BaseListScreen.state == 0)
        {
          // With an empty source, the pointer goes to the source cell.
          if (this.inputs[0] == null)
          {
            int x = this.x + 150;
            Game2.getInstance().tooltip.setPosition(x, this.y + 15);
          }
          else if (this.percent < 100L)
          {
            // Below 100 percent, the pointer goes to a fixed spot while candidates remain, and
            // otherwise to the panel's top-right corner.
            if (this.candidates.size() > 0)
            {
              int x = this.x + 255;
              Game2.getInstance().tooltip.setPosition(x, this.y + 10);
            }
            else
            {
              Game2.getInstance().tooltip.setPosition(this.x + this.width - 5, this.y);
            }
          }
          else
          {
            int x = this.x + 255;
            int y = this.y + this.height;
            Game2.getInstance().tooltip.setPosition(x, y - 20);
          }
        }
        else if (BaseListScreen.state == 1)
        {
          // On the second tab, the pointer only moves while no popup is open.
          if (this.inputs[0] == null)
          {
            if (this.selected2 == null)
            {
              int x = this.x + 65;
              Game2.getInstance().tooltip.setPosition(x, this.y + 75);
            }
          }
          else if (this.percent < 100L)
          {
            int x = this.x + 235;
            Game2.getInstance().tooltip.setPosition(x, this.y + 15);
          }
          else
          {
            int x = this.x + 85;
            Game2.getInstance().tooltip.setPosition(x, this.y + 15);
          }
        }
        else
        {
          Player player = Player.getInstance();
          Item3 secondaryWeapon = null;
          // Scans from the end, so the last equipped item of category 2 is the one found.
          for (int j = player.equipment.length - 1; j >= 0; j--) {
            if (player.equipment[j] != null)
            {
              if (player.equipment[j].getTemplate().category == 2)
              {
                secondaryWeapon = player.equipment[j];
                break;
              }
            }
          }
          if ((secondaryWeapon != null) && (this.inputs[0] == null))
          {
            int x = this.x + 180;
            Game2.getInstance().tooltip.setPosition(x, this.y + 10);
          }
          else if (this.selected2 == null)
          {
            int[] bagPosition = null;
            for (int j = this.items.length - 1; j >= 0; j--) {
              // Looks for a category-1 item owned by the player with count 0, again scanning from
              // the end.
              if ((this.items[j] != null) && (this.items[j].getTemplate().category == 1) && (this.items[j].ownerId == Player.getInstance().playerId) && (this.items[j].count == 0))
              {
                // Bag cells are 32 pixels wide in rows of 9, so cell 20 sits at (20 % 9 * 32, 20 /
                // 9 * 32) = (64, 64).
                bagPosition = new int[] { j % 9 << 5, j / 9 << 5 };
                break;
              }
            }
            if (this.inputs[0] == null)
            {
              if (bagPosition != null)
              {
                int x2 = this.x + bagPosition[0] + 20;
                Game2.getInstance().tooltip.setPosition(x2, this.y + 30 + bagPosition[1] + 35);
                Game2.getInstance().tooltip.visible = true;
              }
            }
            else if (this.selected2 == null)
            {
              
              int[] candidatePosition = null;
              if (this.candidates.size() != 0)
              {
                // Only the first candidate is looked up. It is removed from the list once it is
                // found among the shown items, so the next pass moves on to the next candidate.
                Item3 nextCandidate = (Item3)this.candidates.elementAt(0);
                for (int k = 0; k < this.items.length; k++) {
                  if ((this.items[k] != null) && (this.items[k].equals(nextCandidate)))
                  {
                    candidatePosition = new int[] { k % 9 << 5, k / 9 << 5 };
                    this.candidates.removeElementAt(0);
                    break;
                  }
                }
              }
              
              // Runs again so percent reflects any materials added since the start of this frame.
              refreshState();
              // With no candidate on screen and less than 100 percent reached, the pointer goes to
              // the corner and the message is posted once.
              if ((candidatePosition == null) && (this.percent < 100L))
              {
                Game2.getInstance().tooltip.setPosition(this.x + this.width - 5, this.y);
                if (!this.notified)
                {
                  MessageBox.getInstance().add(CharacterNames.noCandidatesText, TextRenderer.defaultStyle, -2560);
                  this.notified = true;
                }
              }
              else
              {
                if (this.percent < 100L)
                {
                  int x = this.x + candidatePosition[0] + 15;
                  Game2.getInstance().tooltip.setPosition(x, this.y + 25 + candidatePosition[1] + 35);
                }
                else
                {
                  int x = this.x + 65;
                  Game2.getInstance().tooltip.setPosition(x, this.y + 10);
                }
                Game2.getInstance().tooltip.visible = true;
              }
            }
          }
        }
        // Every phase-1 path leaves the pointer visible.
        Game2.getInstance().tooltip.visible = true;
      }
      else
      {
        pointAtClose();
      }
    }
  }
  
  private void refreshState()
  {
    // All figures are reset first, so values from an earlier source never carry over.
    this.canUpgrade = true;
    this.cost = 0;
    this.percent = 0L;
    this.requiredValue = 0L;
    this.totalValue = 0L;
    for (int i = 0; i < this.pending.length; i++) {
      if (this.pending[i] != null)
      {
        Item3 item = this.pending[i];
        this.totalValue += Game2.getInstance().unitValues[item.id];
      }
    }
    if (this.inputs[0] != null)
    {
      if ((this.inputs[1] == null) || (!this.lastName.equals(this.inputs[0].name)))
      {
        this.lastName = this.inputs[0].name;
        this.inputs[1] = this.inputs[0].copy();
        this.inputs[1].virtual = true;
        
        int level;
        // The preview count is capped at 19, so the tier tables are indexed only from 0 to 19.
        if ((level = this.inputs[1].count + 1) > 19) {
          level = 19;
        }
        this.inputs[1].setCount(level);
      }
      // The source type chooses the table pair. If no type matches, cost and requiredValue stay 0,
      // so percent stays 0 and sendUpgrade() refuses with the low-chance message.
      if ((this.inputs[0].isTypeA()) && (this.inputs[1].count <= 19))
      {
        this.cost = Game2.getInstance().costTierOne[this.inputs[1].count];
        this.requiredValue = Game2.getInstance().valueTierOne[this.inputs[1].count];
      }
      else if ((this.inputs[0].isTypeB()) && (this.inputs[1].count <= 19))
      {
        this.cost = Game2.getInstance().costTierTwo[this.inputs[1].count];
        this.requiredValue = Game2.getInstance().valueTierTwo[this.inputs[1].count];
      }
      else if ((this.inputs[0].isTypeC()) && (this.inputs[1].count <= 19))
      {
        this.cost = Game2.getInstance().costTierThree[this.inputs[1].count];
        this.requiredValue = Game2.getInstance().valueTierThree[this.inputs[1].count];
      }
      if (Player.getInstance().gold < this.cost) {
        this.canUpgrade = false;
      }
      // The division runs only when requiredValue is positive. Example: total 300 against a
      // required 1200 gives 25.
      if (this.requiredValue > 0L) {
        this.percent = (this.totalValue * 100L / this.requiredValue);
      }
      // A source of count 25 gives 105, which is capped to 100.
      this.successChance = (80 + this.inputs[0].count);
      if (this.successChance > 100L) {
        this.successChance = 100L;
      }
      // A source that is not ready loses its preview and blocks the upgrade.
      if (!this.inputs[0].isReady())
      {
        this.inputs[1] = null;
        this.canUpgrade = false;
      }
    }
    else
    {
      this.inputs[1] = null;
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
        // While cooldowns[1] runs, the hint is visible only when the counter % 12 is above 5,
        // which makes it blink.
        if ((this.cooldowns[1] == 0) || (this.cooldowns[1] % 12 > 5)) {
          TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.upgradeHint, 14, getLayoutType() + 11, 0, -10831436, -16777216);
        }
        drawItemWithText(graphics, this.slots9[0].x, this.slots9[0].y, this.inputs[0], this.slots9[0].hoverIndex >= 0, CharacterNames.upgradeSourceLabel);
        

        drawItemWithText(graphics, this.slots9[1].x, this.slots9[1].y, this.inputs[1], this.slots9[1].hoverIndex >= 0, CharacterNames.resultSlotLabel);
        

        drawItemWithText(graphics, this.slots9[2].x, this.slots9[2].y, this.inputs[2], this.slots9[2].hoverIndex >= 0, CharacterNames.upgradeExtraLabel);
        


        SpriteCache.drawClient(graphics, 95, 0, 210 - Game2.getInstance().tick / 3 % 3, getLayoutType() + 25, 20);
        if (this.inputs[0] != null)
        {
          TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.inputs[0].getDisplayName() + ")", 177, getLayoutType() + 60, 2, -1, -16777216);
          if (this.inputs[1] != null) {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, "(" + this.inputs[1].getDisplayName() + ")", 257, getLayoutType() + 60, 2, -1, -16777216);
          }
          if (!this.canUpgrade)
          {
            // If the source is ready, a blocked upgrade can only mean gold is below cost, so the
            // cost is shown in red; otherwise the not-ready text is shown.
            if ((this.cooldowns[0] == 0) || (this.cooldowns[0] % 10 > 5)) {
              if (this.inputs[0].isReady()) {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.costPrefix + MathUtil.formatNumber(this.cost) + CharacterNames.costSuffix, 149, getLayoutType() + 108, 0, -65536, -16777216);
              } else {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.upgradeNotReadyText, 149, getLayoutType() + 108, 0, -2560, -16777216);
              }
            }
          }
          else if (this.cooldowns[0] > 0)
          {
            // Result text is shown while the counter % 14 is above 7, choosing the pair by tier.
            if (this.cooldowns[0] % 14 > 7) {
              if (this.tier == 1)
              {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.resultOneTitle, 149, getLayoutType() + 108, 0, -2560, -16777216);
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.resultOneDetail, 149, getLayoutType() + 124, 0, -2560, -16777216);
              }
              else if (this.tier == 2)
              {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.resultTitle, 149, getLayoutType() + 108, 0, -1, -16777216);
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.resultTwoDetail, 149, getLayoutType() + 124, 0, -1, -16777216);
              }
              else if (this.tier == 3)
              {
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.resultTitle, 149, getLayoutType() + 108, 0, -1, -16777216);
                TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.resultThreeDetail, 149, getLayoutType() + 124, 0, -1, -16777216);
              }
            }
          }
          else if (this.inputs[0].isReady())
          {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.upgradeCostFormat, MathUtil.formatNumber(this.cost)), 149, getLayoutType() + 108, 0, -1, -16777216);
            


            // Example: with percent 95 and successChance 88, the line shows 88 %.
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.successRate + " " + (this.percent > this.successChance ? this.successChance : this.percent) + " %", 149, getLayoutType() + 124, 0, -1, -16777216);
            



            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, MathUtil.format(CharacterNames.maxChanceFormat, new StringBuilder().append(this.successChance).toString()), 149, getLayoutType() + 140, 0, -6488, -16777216);
          }
          else
          {
            TextRenderer.drawText(TextRenderer.defaultStyle, graphics, CharacterNames.upgradeNotReadyText, 149, getLayoutType() + 108, 0, -2560, -16777216);
          }
        }
        drawSprite(graphics, this.slots9[3]);
        for (int row = 0; row < this.slots9[3].stepCount; row++) {
          for (int col = 0; col < this.slots9[3].cellCount; col++) {
            // Grid cells are read as row * cellCount + col from the shared material array.
            drawItemPlainWithText(graphics, col * this.slots9[3].step, row * this.slots9[3].step, this.pending[(row * this.slots9[3].cellCount + col)], row * this.slots9[3].cellCount + col == this.slots9[3].hoverIndex, "");
          }
        }
        drawEntity(graphics);
        if (this.effect != null) {
          // The effect is centred on the source cell.
          this.effect.drawFrame(graphics, this.slots9[0].x + this.slots9[0].step / 2, this.slots9[0].y + this.slots9[0].step / 2);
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
      for (int i = 0; i < this.slots9.length; i++) {
        buttons.addElement(this.slots9[i].newHandle(i + 1001, this));
      }
    }
    return buttons;
  }
  
  @Override
  public final void applyShape(UiEvent event, int x, int y)
  {
    // In the mode equal to childCount(), action 0 first returns all held items.
    if ((BaseListScreen.state == childCount()) && (event.id == 0)) {
      releaseItems();
    }
    super.applyShape(event, x, y);
    if (BaseListScreen.state == 0) {
      switch (event.id)
      {
      case 0: 
        // Button 0 sends with confirmation checks. The confirm button created there carries id
        // 2001, which sends without checks.
        sendUpgrade(true);
        break;
      case 1001: 
        this.action = 1;
        selectSlot(event.source, event.source.hoverIndex);
        if (this.inputs[0] == null)
        {
          // With no source placed, the panel switches to tab 2 and shows a hint instead.
          onTabSelected(2);
          Game2.getInstance().currentScreen.notifyMessage(CharacterNames.upgradeEmptySlotText, -1);
        }
        else
        {
          this.selected2 = addSlotFromCell(event, this, this.inputs[0]);
        }
        break;
      case 2001: 
        sendUpgrade(false);
        break;
      case 1002: 
        this.action = 2;
        selectSlot(event.source, event.source.hoverIndex);
        this.selected2 = addSlotFromCell(event, this, this.inputs[1]);
        break;
      case 1003: 
        this.action = 3;
        selectSlot(event.source, event.source.hoverIndex);
        if (this.inputs[2] == null)
        {
          // An empty extra cell opens a popup of width 100, placed 124 pixels to the left of the
          // cell and showing text entry 823.
          int x3 = event.source.x - 124;
          this.selected2 = createPopup(Game2.getInstance().textTable[823].text, this, x3, event.source.y, 100);
        }
        else
        {
          this.selected2 = addSlotFromCell(event, this, this.inputs[2]);
        }
        break;
      case 2002: 
        {
          // Moves collectable bag items up to the chosen level into the pending grid, at most 20 per click.
          int maxLevel = this.dropdown.model.selectedIndex;
          int added = 0;
          // added goes up for each matching item whether or not a free cell was found, so at most
          // 20 matches are handled per click.
          for (int j = 0; (j < Player.getInstance().inventory.length) && (added < 20); j++) {
            if ((Player.getInstance().inventory[j] != null) && (Player.getInstance().inventory[j].isCollectable()) && (Player.getInstance().inventory[j].getTemplate().requiredLevel <= maxLevel))
            {
              Item3 item = Player.getInstance().inventory[j];
              try
              {
                for (int k = 0; k < this.pending.length; k++) {
                  if (this.pending[k] == null)
                  {
                    this.pending[k] = item;
                    // The bag slot is cleared, so the item exists only in pending until
                    // returnPendingItems() writes it back.
                    Player.getInstance().inventory[item.slot] = null;
                    break;
                  }
                }
              }
              catch (Exception ex)
              {
                MathUtil.logError(ex);
              }
              added++;
            }
          }
          // Updates at once so the new materials show up in the figures.
          update();
          break;
        }
      case 1004: 
        try
        {
          this.action = 4;
          selectSlot(event.source, event.source.hoverIndex);
          this.selected2 = addSlotFromCell(event, this, this.pending[event.source.hoverIndex]);
        }
        catch (Exception ex) {}
      }
    }
  }
  
  private void selectSlot(Slider slider, int index)
  {
    for (int i = 0; i < this.slots9.length; i++) {
      this.slots9[i].hoverIndex = -1;
    }
    slider.hoverIndex = index;
  }
  
  @Override
  public final void onTabSelected(int tabIndex)
  {
    super.onTabSelected(tabIndex);
    // On a tab change, a source that is not ready goes back to its slot, while a ready source
    // stays.
    if ((this.inputs != null) && (this.inputs[0] != null) && (!this.inputs[0].isReady()))
    {
      Player.getInstance().slotsOf(this.inputs[0].category)[this.inputs[0].slot] = this.inputs[0];
      this.inputs[0] = null;
    }
  }
  
  @Override
  public final void releaseItems()
  {
    // Source and extra go back to the slot lists for their category. The preview is a virtual copy
    // and is simply dropped when the source is cleared.
    super.releaseItems();
    this.notified = false;
    if (this.inputs[0] != null)
    {
      Player.getInstance().slotsOf(this.inputs[0].category)[this.inputs[0].slot] = this.inputs[0];
      this.inputs[0] = null;
    }
    if (this.inputs[2] != null)
    {
      Player.getInstance().slotsOf(this.inputs[2].category)[this.inputs[2].slot] = this.inputs[2];
      this.inputs[2] = null;
    }
    returnPendingItems();
  }
  
  public final void returnPendingItems()
  {
    // Each material goes back to the index it came from in its category's slot list, and its cell
    // is emptied.
    for (int i = 0; i < this.pending.length; i++) {
      if (this.pending[i] != null)
      {
        int slot = this.pending[i].slot;
        Player.getInstance().slotsOf(this.pending[i].category)[slot] = this.pending[i];
        this.pending[i] = null;
      }
    }
  }
  
  private void sendUpgrade(boolean check)
  {
    try
    {
      // With an empty source, refreshState() leaves canUpgrade true, so that case passes this
      // check and is caught by the next one instead.
      if (!this.canUpgrade)
      {
        this.cooldowns[0] = 50;
        return;
      }
      if (this.inputs[0] == null)
      {
        this.cooldowns[1] = 50;
        return;
      }
      // Less than 10 percent of the required value is refused outright.
      if (this.percent < 10L)
      {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.lowChanceText, -65536);
        return;
      }
      if (check)
      {
        // Above 120 percent with a source count over 4, or with cost above gold, a confirm button
        // is shown and sending stops here.
        if ((this.percent > 120L) && (this.inputs[0].count > 4))
        {
          Game2.getInstance().currentScreen.addButton(CharacterNames.overflowConfirmText, 2001, this);
          return;
        }
        if (this.cost > Player.getInstance().gold)
        {
          Game2.getInstance().currentScreen.addButton(CharacterNames.goldConfirmText, 2001, this);
          return;
        }
      }
      Packet packet;
      (packet = new Packet((byte)107)).writeValue(this.inputs[0].category);
      packet.writeShort(this.inputs[0].slot);
      if (this.inputs[2] != null) {
        packet.writeShort(this.inputs[2].slot);
      } else {
        packet.writeShort(-1);
      }
      int count = 0;
      for (int i = 0; i < this.pending.length; i++) {
        if (this.pending[i] != null) {
          count++;
        }
      }
      packet.writeValue(count);
      for (int i = 0; i < this.pending.length; i++) {
        if (this.pending[i] != null) {
          packet.writeShort(this.pending[i].slot);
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
