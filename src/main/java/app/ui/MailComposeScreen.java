/*
 * Builds a mail compose panel with subject, body, recipient and attachment-amount fields, plus one
 * slot for an attached inventory item (replyTarget). Its compose widgets are drawn, get touch
 * handles and answer events only while BaseListScreen.state equals childCount() - 1. The
 * constructor loads cached recipient names from a per-player archive record into BattleScreen's
 * groups list, and saveNameCaches writes that list back under the same key. The button with id 1
 * checks the player's gold and may send packet 87, and releaseItems returns an attached item to
 * the inventory.
 */
package app.ui;

import java.util.Vector;

public class MailComposeScreen extends InventoryPanel
{
	public final Button sendButton;
	public Creature toField;
	public ActionItem subjectField;
	public ActionItem bodyField;
	public ActionItem attachField;
	private Slider sendProgress;
	public Item3 replyTarget;
	private boolean sendingFlag;
  
  public MailComposeScreen(ScreenManager sceneManager, String[] titles)
  {
    super(sceneManager, titles);
    paused2 = false;
    setSize(299, 212);
    
    ChoiceList buttonGroup = new ChoiceList(-1000);
    buttonGroup.labels = new String[3];
    for (int i = 0; i <= 0; i++) {
      buttonGroup.labels[0] = titles[0];
    }
    buttonGroup.labels[1] = CharacterNames.sendMail;
    buttonGroup.labels[2] = CharacterNames.bag;
    setupList(buttonGroup, 88, 3);
    

    // The subject, body and recipient rows share x 65 and sit 25 px apart, at getLayoutType() + 5,
    // + 30 and + 55. Each is inserted at childCount() - 1, just before the current last child.
    subjectField = addCharacterAt(65, getLayoutType() + 5, 204, "", this, 0);
    subjectField.maxLength = 26;
    subjectField.setLabel(CharacterNames.subjectLabel);
    subjectField.setSize(204, 21);
    addChildAt(subjectField, childCount() - 1);
    
    bodyField = addCharacterAt(65, getLayoutType() + 30, 204, "", this, 0);
    bodyField.maxLength = 26;
    bodyField.setText("");
    bodyField.setLabel(CharacterNames.bodyLabel);
    bodyField.setSize(204, 21);
    addChildAt(bodyField, childCount() - 1);
    
    toField = addEntity(65, getLayoutType() + 55, 204, CharacterNames.toHint, this, 3);
    addChildAt(toField, childCount() - 1);
    
    // These two are appended at the end, so every widget added after them is inserted just ahead
    // of backButton.
    addChildAt(upgradeButton, childCount());
    addChildAt(backButton, childCount());
    
    // The attachment-amount field sits 3 px below the recipient row; its text is what the send
    // handler reads as the gold to attach.
    attachField = new ActionItem(65, toField.y + toField.height + 3, 92, "", this);
    attachField.setText("");
    addChildAt(attachField, childCount() - 1);
    
    // applyShape matches these button ids: 0 closes, 1 sends and 2 opens SearchListScreen. With
    // width 299 this button lands at x 209 and the next one at x 143.
    Button btn = addTextNode(width - 90, height - 33, CharacterNames.cancel, this, 0, -8);
    addChildAt(btn, childCount() - 1);
    
    btn = addTextNode(width - 156, height - 33, CharacterNames.sendText, this, 1, -8);
    addChildAt(btn, childCount() - 1);
    
    sendButton = addTextNode(bodyField.x + bodyField.width + 5, bodyField.y + 1, CharacterNames.searchLabel, this, 2, -8);
    sendButton.setSize(34, 20);
    addChildAt(sendButton, childCount() - 1);
    
    // The slider marks the attachment slot at x 239, level with the attachment field: drawSelf
    // draws replyTarget at its position and getShapes gives it handle id 2000.
    sendProgress = new Slider((byte)1, 239, toField.y + toField.height + 3, 28, 28, 28, 1);
    
    // recipient names cached per account
    BattleScreen.getInstance().groups = new Vector();
    DataReader reader = null;
    try
    {
      // The record key is "mail_name_caches" plus the player id, the same key saveNameCaches
      // writes, and the record holds a short count followed by that many strings. A null reader
      // leaves groups empty because it was replaced just above, and a read failure keeps the names
      // added before it.
      reader = ArchiveLoader.open("mail_name_caches" + Player.getInstance().playerId);
      if (reader != null)
      {
        short count = reader.input.readShort();
        for (int i = 0; i < count; i++)
        {
          String cachedName = reader.readString();
          cachedName = MathUtil.cleanName(cachedName);
          BattleScreen.getInstance().groups.add(cachedName);
        }
      }
    }
    catch (Exception exception)
    {
      MathUtil.logError(exception);
    }
    finally
    {
      if (reader != null) {
        reader.close();
      }
    }
    // The search button is focusable only when no cached names were loaded.
    sendButton.setFocusable(BattleScreen.getInstance().groups.isEmpty());
  }
  
  @Override
  public void changeState(int expr) {}
  
  @Override
  public void update()
  {
    super.update();
    if (BaseListScreen.state == childCount() - 1) {
      sendProgress.scrollStep();
    }
  }
  
  @Override
  public void drawSelf(Graphics g)
  {
    // With no children, a bare panel titled with the bag caption is drawn instead of the inherited
    // frame.
    if (childCount() <= 0) {
      drawPanel(g, x, y, width, height, CharacterNames.bag, (byte)2, paused2);
    } else {
      super.drawSelf(g);
    }
    if (BaseListScreen.state == childCount() - 1)
    {
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.amountLabel, 60, getLayoutType() + 14, 1, -6488, -10275328);
      
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.subjectCaption, 60, getLayoutType() + 39, 1, -6488, -10275328);
      
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.contentLabel, 60, getLayoutType() + 63, 1, -6488, -10275328);
      
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.attachCaption, 60, getLayoutType() + 114, 1, -6488, -10275328);
      
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.gemCaption, 233, getLayoutType() + 114, 1, -6488, -10275328);
      
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.feeCaption, 60, getLayoutType() + 153, 1, -6488, -10275328);
      
      // The fee is a fixed 10, the same figure the send handler adds to the attached gold and the
      // fee tooltip formats.
      TextRenderer.drawText(TextRenderer.defaultStyle, g, "10", 65, getLayoutType() + 153, 0, -3089954, -16777216);
      
      drawMarker(g, 65, getLayoutType() + 153, "10", (byte)0);
      // The 1% line appears only once the attachment field holds any text.
      if (attachField.length() > 0)
      {
        TextRenderer.drawText(TextRenderer.defaultStyle, g, "1%", 65, getLayoutType() + 170, 0, -3089954, -16777216);
        
        drawMarker(g, 65, getLayoutType() + 170, "1%", (byte)0);
      }
      
      drawItem(g, sendProgress.x, sendProgress.y, replyTarget, sendingFlag);
    }
  }
  
  @Override
  public Vector getShapes()
  {
    Vector events = super.getShapes();
    if (childCount() <= 0) {
      events.removeElementAt(0);
    }
    if (BaseListScreen.state == childCount() - 1)
    {
      // Handle 2000 covers the attachment slot and 2002 the fee area. 2001 is a rectangle that
      // starts at (-x, -y), offset back by the panel's own position.
      events.add(sendProgress.newHandle(2000, this));
      
      events.addElement(new UiEvent(2002, 35, 188, 95, 215, null, this));
      events.add(new UiEvent(2001, -this.x, -this.y, Game2.getInstance().screenWidth << 1, Game2.getInstance().screenHeight + (this.y << 1), null, this));
    }
    
    return events;
  }
  
  @Override
  public void applyShape(UiEvent button, int x, int y)
  {
    // Every event clears sendingFlag and only id 2000 below sets it again, so the slot's pressed
    // drawing lasts until the next event.
    sendingFlag = false;
    // Id 0 while state equals childCount() returns the attached item before the inherited handler
    // runs.
    if ((BaseListScreen.state == childCount()) && (button.id == 0)) {
      releaseItems();
    }
    super.applyShape(button, x, y);
    if (BaseListScreen.state != childCount() - 1) {
      return;
    }
    switch (button.id) {
    case 0: 
      close();
      return;
    case 1: 
      try
      {
        // Required gold is 10 + attachAmount, the gold typed in attachField. With gold 12 the
        // shortfall message shows 12 - 10 = 2.
        int attachAmount = attachField.getValue();
        if (Player.getInstance().gold < 10 + attachAmount) {
          Game2.getInstance().currentScreen.notifyMessage(MathUtil.format(CharacterNames.notEnoughGoldFmt, MathUtil.formatNumber(Player.getInstance().gold - 10)), -65536);
        }
        else {
          // A blank subject falls back to CharacterNames.defaultSubject.
          String subject = subjectField.getText().trim();
          if ((subject == null) || (subject.equals(""))) {
            subject = CharacterNames.defaultSubject;
          }
          String body = bodyField.getText().trim();
          String target = toField.getText().trim();
          if (subject.length() <= 0) {
            Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noSubject, -65536);
          }
          else if (body.length() <= 0) {
            Game2.getInstance().currentScreen.notifyMessage(CharacterNames.noBody, -65536);
          }
          else {
            // Packet 87 carries the body, subject, recipient, attached gold and the attached
            // item's slot, in that order; -1 marks no item.
            Packet pkt = new Packet((byte)87);
            pkt.writeString(body);
            pkt.writeString(subject);
            pkt.writeString(target);
            pkt.writeCount(attachAmount);
            if (replyTarget == null) {
              pkt.writeShort(-1);
            } else {
              pkt.writeShort(replyTarget.slot);
            }
            pkt.flushIfConnected();
          }
          return;
        }
      } catch (Exception ex) {
        MathUtil.logError(ex);
      }
      return;
    case 2: 
      sceneManager.push(new SearchListScreen(sceneManager, this));
      return;
    
    case 2002: 
      selected2 = createPopup(MathUtil.format(CharacterNames.feeTooltipFmt, MathUtil.formatNumber(10)), this, x + 10, y, 10);
      
      break;
    case 2000: 
      sendingFlag = true;
      // With no item attached, a choose-item popup opens 32 px right of the slot; otherwise
      // addSlot shows the attached item.
      if (replyTarget == null) {
        selected2 = createPopup(CharacterNames.chooseItem, this, sendProgress.x + 32, sendProgress.y, 32);
      }
      else {
        selected2 = addSlot(this, button, replyTarget);
      }
      break;
    }
    
  }
  
  @Override
  public void releaseItems()
  {
    // After the inherited release, the attached item is put back at its own inventory slot and
    // replyTarget is cleared, so a later send carries -1.
    super.releaseItems();
    if (replyTarget != null) {
      Player.getInstance().inventory[replyTarget.slot] = replyTarget;
      replyTarget = null;
    }
  }
  
  public static void saveNameCaches()
  {
    boolean written = false;
    DataWriter writer = null;
    try {
      written = true;
      writer = new DataWriter();
      // The layout matches what the constructor reads: a short count, then each name cleaned by
      // MathUtil.cleanName.
      writer.writeShort(BattleScreen.getInstance().groups.size());
      for (int i = 0; i < BattleScreen.getInstance().groups.size(); i++) {
        String cachedName = (String)BattleScreen.getInstance().groups.elementAt(i);
        cachedName = MathUtil.cleanName(cachedName);
        writer.writeString(cachedName);
      }
      writer.saveTo("mail_name_caches" + Player.getInstance().playerId);
    }
    catch (Exception exception)
    {
      MathUtil.logError(exception);
    }
    finally
    {
      if ((written) && (writer != null)) {
        writer.close();
      }
    }
  }
}
