/*
 * Lists BattleScreen's gates entries with a check box each, and sends packets for them. The list
 * is drawn and its events are acted on only while BaseListScreen.state is 0. buildRecipientList
 * sizes the box and row arrays to gates, and drawing, hit shapes and sending all index those
 * arrays by the same position as gates. Tapping a row opens a stats popup and, the first time,
 * locks the entry and sends packet 96. The send buttons gather checked entries without rewards
 * into packet 88, while replyTo and setBody switch to the compose tab.
 */
package app.ui;

import java.util.Vector;

/**
 * Checkbox list over BattleScreen.getInstance().gates. It is interactive only on screenIndex 0
 * and reuses the compose tab for replies.
 */
public final class RecipientPickerScreen extends MailComposeScreen
{
  private Slider recipientList;
  private Slider[] recipientRows;
  private CheckBox[] recipientBoxes;
  private CheckBox selectAllBox;
  private boolean useBaseView = true;
  
  public RecipientPickerScreen(BattleScreen parent)
  {
    super(parent, new String[] { CharacterNames.recipientPicker });
    sceneManager = parent;
    // The size is set again after the inherited constructor, which used 299 by 212, so the widgets
    // placed here work from width 320.
    setSize(320, 222);
    paused2 = false;
    
    // The select-all box carries code 1000, which fireEventFrom turns into a toggle of every row.
    selectAllBox = addText(12, getLayoutType() + 10, CharacterNames.selectAllText, 1000);
    addChildAt(selectAllBox, 0);
    
    Vector buttons = new Vector();
    buttons.add(addTextNode(0, 0, CharacterNames.clearAllText, this, 1004, 7));
    
    buttons.add(addTextNode(0, 0, CharacterNames.sendSelectedText, this, 1001, 7));
    
    buttons.add(addTextNode(0, 0, CharacterNames.sendAllText, this, 1002, 7));
    
    // Buttons are laid out right to left, 63 px apart: with width 320, clear-all lands at x 247,
    // send-selected at 184 and send-all at 121, each one inserted at child index 0.
    for (int index = 0; index < buttons.size(); index++) {
      ((Button)buttons.get(index)).setSize(60, 20);
      ((Button)buttons.get(index)).setPosition(width - 8 - 2 - (index + 1) * (((Button)buttons.get(index)).width + 3), getLayoutType() + 7);
      addChildAt((ClippedWidget)buttons.get(index), 0);
    }
    buildRecipientList();
    onTabSelected(0);
  }
  
  @Override
  public final void bindItems(Item3[] items)
  {
    for (int i = 0; i < items.length; i++) {
      if ((items[i] != null) && (!items[i].locked))
        itemBuffer.add(items[i]);
    }
  }
  
  public final void buildRecipientList() {
    // The list slider starts 20 px below the select-all box and holds one slot per gates entry;
    // its step is the row pitch that every other method uses.
    recipientList = new Slider((byte)1, selectAllBox.x, selectAllBox.y + 20, width - 8 - selectAllBox.x - 5, 150, 30, BattleScreen.getInstance().gates.size());
    recipientBoxes = new CheckBox[BattleScreen.getInstance().gates.size()];
    recipientRows = new Slider[BattleScreen.getInstance().gates.size()];
    for (int index = 0; index < BattleScreen.getInstance().gates.size(); index++) {
      // Box i sits at y 7 + i * step inside the list, for example y 67 for the third row with step
      // 30. Its Marker row copies the box's width and height.
      recipientBoxes[index] = new CheckBox(0, 7 + index * recipientList.step, "", this, 0);
      recipientRows[index] = new Marker(0, 0, recipientBoxes[index].width, recipientBoxes[index].height, recipientBoxes[index].height, recipientList);
    }
  }
  
  @Override
  public final void fireEventFrom(int code, Object source, GameEntity caller)
  {
    // The bag tab's item panel and menus are the inventory's.
    super.fireEventFrom(code, source, caller);
    if (BaseListScreen.state != 0) {
      return;
    }
    switch (code) {
    case 1000: 
      // Code 1000 checks every box unless all are already checked, in which case it clears them: 2
      // of 3 checked gives 3, and 3 of 3 gives 0. With no rows the count equals the length, so the
      // select-all box ends unchecked.
      int checkedCount = 0;
      for (int index = 0; index < recipientBoxes.length; index++) {
        if (recipientBoxes[index].checked) {
          checkedCount++;
        }
      }
      boolean selectAll = checkedCount != recipientBoxes.length;
      selectAllBox.checked = selectAll;
      for (int index = 0; index < recipientBoxes.length; index++) {
        recipientBoxes[index].checked = selectAll;
      }
      break;
    }
  }
  
  @Override
  public final void changeState(int expr) {}
  
  @Override
  public final void drawSelf(Graphics g)
  {
    try {
      // useBaseView starts true and replyTo sets it true; when it is false, a bare panel titled
      // with the picker caption replaces the inherited frame.
      if (useBaseView) {
        super.drawSelf(g);
      }
      else {
        drawPanel(g, x, y, width, height, CharacterNames.recipientPicker, (byte)2, paused2);
      }
      
      if (BaseListScreen.state != 0) {
        return;
      }
      
      drawSprite(g, recipientList);
      
      // Rows are drawn only when the slider reports them visible, and a row that throws is skipped
      // without logging.
      for (int index = 0; index < recipientBoxes.length; index++) {
        try {
          RecordEntry entry = (RecordEntry)BattleScreen.getInstance().gates.elementAt(index);
          if (recipientList.isIndexVisible(index)) {
            drawTile(g, 22, index * recipientList.step, recipientList.width - 22, recipientList.step - 1, 46, 22, 23, 1);
            
            // The hovered row gets a border, and the pending (pressed) row draws its author 1 px
            // lower and further right.
            if (index == recipientList.hoverIndex) {
              SpriteCache.drawBorder(g, 23, index * recipientList.step + 1, recipientList.width - 22 - 2, recipientList.step - 1 - 2);
              
              TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.author, 55, 7 + index * recipientList.step, 0, -1, -10275328);
            }
            else if (index == recipientList.pendingIndex) {
              TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.author, 56, 8 + index * recipientList.step, 0, -1, -10275328);
            }
            else
            {
              TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.author, 55, 7 + index * recipientList.step, 0, -1, -10275328);
            }
            
            if (entry.locked) {
              SpriteCache.drawClient(g, 418, 0, 40, index * recipientList.step + recipientList.step / 2 - 1, 3);
            }
            else {
              SpriteCache.drawClient(g, 83, 0, 40, index * recipientList.step + recipientList.step / 2 - 1, 3);
            }
            
            // Below the author come the title and then the time left, computed as entry.slot -
            // now() / 1000: slot 1000 with now() 940000 passes 1000 - 940 = 60 to formatTime.
            TextRenderer.drawText(TextRenderer.defaultStyle, g, entry.title, 55, 20 + index * recipientList.step, 0, -22360, -10275328);
            
            // remaining time until the entry expires
            TextRenderer.drawText(TextRenderer.styleThree, g, CharacterNames.expiresPrefix + MathUtil.formatTime((int)(entry.slot - MathUtil.now() / 1000L)), recipientList.width - 6, 20 + index * recipientList.step, 1, -6488, -10275328);
            
            if (entry.hasReward()) {
              TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.rewardMark, recipientList.width - 8, 8 + index * recipientList.step, 1, -2560, -10275328);
            }
            
            // The canvas offset is moved to the box's position for its own drawing, then restored.
            int translateXStart = g.offsetX;
            int translateYStart = g.offsetY;
            drawAt(g, translateXStart + recipientBoxes[index].x, translateYStart + recipientBoxes[index].y);
            recipientBoxes[index].drawSelf(g);
            drawAt(g, translateXStart, translateYStart);
          }
        }
        catch (Exception ex) {}
      }
      
      drawEntity(g);
      TextRenderer.drawText(TextRenderer.styleFour, g, CharacterNames.countPrefix + BattleScreen.getInstance().gates.size() + " " + CharacterNames.countSuffix, 12, height - 14, 0, -1);
      
      recipientList.paintWithFrame(g, this);
    }
    catch (Exception ex)
    {
      MathUtil.logError(ex);
    }
  }
  
  @Override
  public final void update()
  {
    try {
      super.update();
      
      // Box and row updates run only in state 0; in state childCount() the bag items are reloaded
      // instead.
      if (BaseListScreen.state == 0) {
        recipientList.scrollStep();
        for (int index = 0; index < recipientBoxes.length; index++) {
          recipientBoxes[index].update();
          recipientRows[index].scrollStep();
          // A box is highlighted only while its row holds a pending index (a press).
          if (recipientRows[index].pendingIndex != -1) {
            recipientBoxes[index].highlighted = true;
          }
          else {
            recipientBoxes[index].highlighted = false;
          }
        }
      } else if (BaseListScreen.state == childCount())
      {
        reloadItems();
      }
    }
    catch (Exception ex) {
      MathUtil.logError(ex);
    }
    
    // This check sits outside the try, so refresh runs whenever actionType is 5 and actionPhase is
    // 7, whatever the state or any earlier failure.
    if ((BattleScreen.getInstance().actionType == 5) && (BattleScreen.getInstance().actionPhase == 7))
    {
      refresh();
    }
  }
  
  @Override
  public final Vector getShapes()
  {
    Vector events = super.getShapes();
    try
    {
      if (!useBaseView) {
        events.removeElementAt(0);
      }
      if (BaseListScreen.state == 0) {
        for (int index2 = 0; index2 < recipientRows.length; index2++) {
          // A row's screen position is its box offset within the list, moved up by the scroll
          // position: list y 40, box y 67 and position 30 give 77.
          int rectX2 = recipientList.x + recipientBoxes[index2].x;
          int rectY2 = recipientList.y + recipientBoxes[index2].y - recipientList.position;
          // only rows lying fully inside the visible list area get a handle
          if ((MathUtil.inRect(recipientList.x, recipientList.y, recipientList.x + recipientList.width, recipientList.y + recipientList.height, rectX2, rectY2)) && (MathUtil.inRect(recipientList.x, recipientList.y, recipientList.x + recipientList.width, recipientList.y + recipientList.height, rectX2 + recipientBoxes[index2].width, rectY2 + recipientBoxes[index2].height)))
          {
            recipientRows[index2].x = ((short)rectX2);
            recipientRows[index2].y = ((short)rectY2);
            events.addElement(recipientRows[index2].newHandle(8000 + index2, this));
          }
        }
        events.addElement(recipientList.newHandle(1005, this));
      }
    }
    catch (Exception ex)
    {
      MathUtil.logError(ex);
    }
    return events;
  }
  
  @Override
  public final void applyShape(UiEvent event, int x, int y)
  {
    super.applyShape(event, x, y);
    if (BaseListScreen.state != 0) {
      return;
    }
    switch (event.id) {
    case 1005: 
      if (event.source.hoverIndex >= 0) {
        int index = event.source.hoverIndex;
        try {
          RecordEntry entry = (RecordEntry)BattleScreen.getInstance().gates.elementAt(index);
          
          // The popup starts 108 px left of the right edge and 100 px above the tap, then is
          // clamped twice: first in panel coordinates offset by this.x and this.y, then directly
          // against the screen.
          int targetX = width - 8 - 100;
          int targetY = y - 100;
          ItemStatsPopup popup = new ItemStatsPopup(targetX, targetY, 0, this, entry);
          
          if (popup.x > Game2.getInstance().screenWidth - popup.width - this.x) {
            popup.x = ((short)(Game2.getInstance().screenWidth - popup.width - this.x));
          }
          if (popup.x < -this.x) {
            popup.x = ((short)-this.x);
          }
          if (popup.y > Game2.getInstance().screenHeight - popup.height - this.y) {
            popup.y = ((short)(Game2.getInstance().screenHeight - popup.height - this.y));
          }
          
          // Stats popups already among the children are removed before the new one is added,
          // scanning from the end.
          for (int t = ((Scene) this).items.size() - 1; t >= 0; t--) {
            ClippedWidget c = (ClippedWidget)((Scene) this).items.get(t);
            if ((c instanceof ItemStatsPopup)) {
              removeChild(c);
            }
          }
          addChild(popup);
          
          selected2 = popup;
          if (selected2.x + selected2.width > Game2.getInstance().screenWidth) {
            selected2.x = ((short)(Game2.getInstance().screenWidth - selected2.width));
          }
          if (selected2.y + selected2.height > Game2.getInstance().screenHeight) {
            selected2.y = ((short)(Game2.getInstance().screenHeight - selected2.height));
          }
          if (selected2.y < 0) {
            selected2.y = 0;
          }
          // Packet 96 with the entry id goes out only on the first open; the entry is locked
          // before sending, so later taps skip it.
          if (!entry.locked) {
            entry.locked = true;
            Packet pkt = new Packet((byte)96);
            pkt.writeShort(entry.id);
            pkt.flushIfConnected();
          }
        }
        catch (Exception ex)
        {
          MathUtil.logError(ex);
        }
      }
      break;
    case 1003: 
      replyTo(null);
      break;
    case 1004: 
      // Clearing needs a confirmation, answered with id 2003, which sends packet -50; with no
      // entries only a message is shown.
      if (BattleScreen.getInstance().gates.size() > 0) {
        sceneManager.addButton(CharacterNames.confirmClearAll, 2003, this);
      } else {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noContacts, -65536);
      }
      break;
    
    case 1001: 
      sendSelected(true);
      break;
    case 1002: 
      selectAllBox.checked = true;
      for (int i = 0; i < recipientBoxes.length; i++) {
        CheckBox child = recipientBoxes[i];
        child.checked = true;
      }
      sendSelected(true);
      break;
    case 2003: 
      try
      {
        Packet pkt = Packet.createTypeC((byte)-50);
        pkt.flushIfConnected();
      }
      catch (Exception ex)
      {
        return;
      }
      break;
    case 2001: 
      sendSelected(false);
      break;
    case 2002: 
      // Id 2002 sends every locked entry that has no reward, whether it is checked or not.
      Vector recipients = new Vector();
      for (int index2 = 0; index2 < BattleScreen.getInstance().gates.size(); index2++) {
        RecordEntry entry = (RecordEntry)BattleScreen.getInstance().gates.elementAt(index2);
        if ((entry.locked) && (!entry.hasReward())) {
          recipients.add(entry);
        }
      }
      if (recipients.size() > 0) {
        sendMails(recipients);
      } else {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noRecipients, -65536);
      }
      break;
    }
    
    // row handles are coded 8000 + row index
    if ((event.id < 8000) || (event.id >= 9000)) {
      return;
    }
    // For example, id 8002 flips the third box, and select-all is then set only if every box is
    // now checked.
    int index2 = event.id - 8000;
    recipientBoxes[index2].checked = (!recipientBoxes[index2].checked);
    int checkedCount = 0;
    for (int index = 0; index < recipientBoxes.length; index++) {
      if (recipientBoxes[index].checked) {
        checkedCount++;
      }
    }
    if (checkedCount == recipientBoxes.length) {
      selectAllBox.checked = true;
    } else {
      selectAllBox.checked = false;
    }
  }
  
  /**
   * The compose tab is shown first. With an entry, its title becomes the body, and the subject
   * becomes "Re: " plus the author, so author "Hi" gives "Re: Hi". If the author already contains
   * "Re: ", the subject keeps its earlier text.
   */
  public final void replyTo(RecordEntry entry)
  {
    useBaseView = true;
    onTabSelected(childCount() - 1);
    if (entry != null) {
      bodyField.setText(entry.title);
      if (!entry.author.contains("Re: ")) {
        subjectField.setText(new StringBuilder().append("Re: ").append(entry.author).toString());
      }
    }
  }
  
  /**
   * Checked entries with a reward are counted but not sent: with 3 boxes checked and 2 rewards, 1
   * entry is sent. With none sendable, CharacterNames.rewardClaimed is shown if any reward was
   * skipped, otherwise noRecipients. Passing true asks for confirmation via button id 2001, whose
   * handler calls this with false to send.
   */
  private void sendSelected(boolean allowDuplicates) {
    Vector selectedEntries = new Vector();
    int rewardCount = 0;
    for (int index = 0; index < BattleScreen.getInstance().gates.size(); index++) {
      RecordEntry entry = (RecordEntry)BattleScreen.getInstance().gates.elementAt(index);
      if (recipientBoxes[index].checked) {
        if (!entry.hasReward()) {
          selectedEntries.add(entry);
        } else {
          rewardCount++;
        }
      }
    }
    if (selectedEntries.size() <= 0) {
      if (rewardCount > 0) {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.rewardClaimed, -65536);
      } else {
        Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noRecipients, -65536);
      }
      return;
    }
    
    if (allowDuplicates) {
      Game2.getInstance().currentScreen.addButton(CharacterNames.confirmSendAll, 2001, this);
    } else {
      sendMails(selectedEntries);
    }
  }
  
  @Override
  public final void releaseItems() {
    super.releaseItems();
  }
  
  /**
   * Packet 88 holds a short count, then each entry's id as a short, in list order; both the 2002
   * handler and sendSelected use it, and failures are logged.
   */
  public static void sendMails(Vector selectedEntries)
  {
    try {
      Packet pkt = new Packet((byte)88);
      pkt.writeShort(selectedEntries.size());
      for (int index = 0; index < selectedEntries.size(); index++) {
        pkt.writeShort(((RecordEntry)selectedEntries.elementAt(index)).id);
      }
      pkt.flushIfConnected();
    }
    catch (Exception ex)
    {
      MathUtil.logError(ex);
    }
  }
  
  /**
   * replyTo(null) shows the compose tab, then the body text is replaced with the message.
   */
  public final void setBody(String message)
  {
    replyTo(null);
    bodyField.setText(message);
  }
}
