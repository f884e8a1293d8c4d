/*
 * Shows a scrollable table of ranked records read from a server packet, with one action button per
 * row. The constructor and refreshRecords build a Slider for the list plus a Button and a Marker
 * for every record. getShapes turns fully visible rows into click targets with ids from 3000 and
 * adds the list itself as id 1003. applyShape sends a clicked row's note and closes, opens a
 * dialog for the hovered record, or handles button 100 by using or buying item 301. update keeps
 * labels and highlights current each frame, and onExit notifies the battle screen for two
 * locations.
 */
package app.ui;

import java.util.Vector;

public final class RecordListScreen extends Screen2 {
  private Button[] rowButtons;
  
  public RankEntry[] records;
  
  private Slider header;
  
  private Slider[] rowBars;
  
  private Button backButton;
  
  public RecordListScreen(BattleScreen sceneManager, Packet packet) {
    // Layer 1, as ItemListScreen: the SellDialog (layer 2) that button 100 opens shows above it.
    this.mode = 1;
    // Starts empty so records is never null, even if the packet cannot be read.
    this.records = new RankEntry[0];
    try {
      this.sceneManager = sceneManager;
      slideIn(315);
      this.paused2 = false;
      // Wire order is a short count, then per record a string name, int score, int percentage, int
      // points, int grade and string note; rank is 1-based by position.
      this.records = new RankEntry[packet.readShort()];
      for (int i = 0; i < this.records.length; i++) {
        this.records[i] = new RankEntry();
        (this.records[i]).rank = i + 1;
        (this.records[i]).name = packet.input.readString();
        (this.records[i]).score = packet.readInt();
        (this.records[i]).percentText = packet.readInt() + "%";
        (this.records[i]).points = packet.readInt();
        (this.records[i]).grade = packet.readInt();
        (this.records[i]).note = packet.input.readString();
      } 
      this.backButton = addTextNode(5, this.height - 26, CharacterNames.buyItemLabel, this, 100, 15);
      // The Slider is sized for one step per record; its step drives both the row text and the
      // button y positions.
      this.header = new Slider((byte)1, 4, getLayoutType() + 32, this.width - 8, 154, 22, this.records.length);
      this.rowButtons = new Button[this.records.length];
      this.rowBars = new Slider[this.records.length];
      for (int i = 0; i < this.rowButtons.length; i++) {
        // Button ids are 3000 plus the row index, so applyShape maps id 3002 back to records[2]; y
        // is the row offset plus 2.
        this.rowButtons[i] = new Button(261, i * this.header.step + 2, CharacterNames.rowActionLabel, this, i + 3000, 15);
        this.rowButtons[i].setSize(37, 18);
        // The Marker copies the button's bounds and is linked to the list; getShapes later moves
        // it to screen coordinates, and its pendingIndex drives the button highlight.
        this.rowBars[i] = new Marker(this.rowButtons[i].x, this.rowButtons[i].y, this.rowButtons[i].width, this.rowButtons[i].height, this.rowButtons[i].height, this.header);
      } 
    } catch (Exception exception) {
      MathUtil.logError(exception);
      this.records = new RankEntry[0];
      if (this.backButton == null)
        this.backButton = addTextNode(5, this.height - 26, CharacterNames.buyItemLabel, this, 100, 15);
      refreshRecords();
    }
  }
  
  /**
   * Rebuilds the list and its row buttons from records, as the constructor does.
   */
  public final void refreshRecords() {
    this.header = new Slider((byte)1, 4, getLayoutType() + 32, this.width - 8, 154, 22, this.records.length);
    this.rowButtons = new Button[this.records.length];
    this.rowBars = new Slider[this.records.length];
    for (int i = 0; i < this.rowButtons.length; i++) {
      this.rowButtons[i] = new Button(261, i * this.header.step + 2, CharacterNames.rowActionLabel, this, i + 3000, 15);
      this.rowButtons[i].setSize(37, 18);
      this.rowBars[i] = new Marker(this.rowButtons[i].x, this.rowButtons[i].y, this.rowButtons[i].width, this.rowButtons[i].height, this.rowButtons[i].height, this.header);
    }
  }

  @Override
  public final void update() {
    this.header.scrollStep();
    for (int i = 0; i < this.rowButtons.length; i++) {
      this.rowButtons[i].update();
      this.rowButtons[i].update();
      // A row is highlighted exactly while its Marker reports a pendingIndex other than -1.
      if ((this.rowBars[i]).pendingIndex != -1) {
        this.rowButtons[i].highlighted = true;
      } else {
        this.rowButtons[i].highlighted = false;
      } 
    } 
    // Button 100 reads useItemLabel when the player owns item 301 and buyItemLabel otherwise,
    // matching the two branches of case 100.
    if (Player.getInstance().findItem(301) != null) {
      String str1 = CharacterNames.useItemLabel;
      this.backButton.label = str1;
    } else {
      String str2 = CharacterNames.buyItemLabel;
      this.backButton.label = str2;
    } 
    // records is public, so its length can change after construction; during action type 5, phase
    // 3 the rows are rebuilt once the counts differ.
    if (BattleScreen.getInstance().actionType == 5 && (BattleScreen.getInstance()).actionPhase == 3 && this.rowButtons.length != this.records.length)
      refreshRecords(); 
    // An active trade closes this screen and sends select 54 to the battle screen.
    if (Player.getInstance().activeTrade != null) {
      close();
      BattleScreen.getInstance();
      BattleScreen.sendSelect(54);
    } 
  }
  
  @Override
  public final void fireEventFrom(int event_Id, Object source, GameEntity widget) {
    onCommand(event_Id, source);
  }
  
  @Override
  public final void changeState(int id) {}
  
  @Override
  public final Vector getShapes() {
    Vector vector = super.getShapes();
    for (int i = 0; i < this.rowButtons.length; i++) {
      // j and k are screen coordinates: list origin plus the button offset, minus the scroll
      // position. With the list at y 50, position 44 and step 22, row 2 gets k = 50 + 46 - 44 =
      // 52.
      int j;
      int k;
      // only rows whose button lies fully inside the visible list area get a click target
      if (MathUtil.inRect(this.header.x, this.header.y, this.header.x + this.header.width, this.header.y + this.header.height, j = this.header.x + this.rowButtons[i].x, k = this.header.y + this.rowButtons[i].y - this.header.position) && MathUtil.inRect(this.header.x, this.header.y, this.header.x + this.header.width, this.header.y + this.header.height, j + this.rowButtons[i].width, k + this.rowButtons[i].height)) {
        (this.rowBars[i]).x = (short)j;
        (this.rowBars[i]).y = (short)k;
        vector.addElement(new UiEvent(i + 3000, (this.rowBars[i]).x, (this.rowBars[i]).y, (this.rowBars[i]).x + (this.rowBars[i]).width, (this.rowBars[i]).y + (this.rowBars[i]).height, this.rowBars[i], this));
      } 
    } 
    vector.addElement(this.header.newHandle(1003, this));
    return vector;
  }
  
  @Override
  public final void drawSelf(Graphics g) {
    drawPanel(g, this.x, this.y, this.width, this.height, CharacterNames.recordListTitle, (byte)2, this.paused2);
    drawCached(g, this.header);
    drawTile(g, 8, -24, this.header.width - 16, 21, -11, 22, 23, 1);
    TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.name, 36, -15, 2, -6488, -10275328);
    TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.amountLabel, 90, -15, 2, -6488, -10275328);
    TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.member, 158, -15, 2, -6488, -10275328);
    TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.godOfDestruction, 224, -15, 2, -6488, -10275328);
    TextRenderer.drawText(TextRenderer.styleOne, g, CharacterNames.actionColumnLabel, 279, -15, 2, -6488, -10275328);
    drawSprite(g, this.header);
    int i = g.offsetX;
    int j = g.offsetY;
    for (int k = 0; k < this.header.stepCount; k++) {
      if (this.header.isIndexVisible(k)) {
        if (k == this.header.hoverIndex)
          SpriteCache.drawBorder(g, 3, k * this.header.step, this.header.width - 6, this.header.step); 
        RankEntry item = this.records[k];
        // Columns from left to right are note, score with percentage, points over grade, and name;
        // score 12 with percentText "40%" shows "12+40%".
        TextRenderer.drawText(TextRenderer.defaultStyle, g, item.note, 36, 10 + k * this.header.step, 2, -3604601, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, item.score + "+" + item.percentText, 90, 10 + k * this.header.step, 2, -3604601, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, item.points + "/" + item.grade, 158, 10 + k * this.header.step, 2, -3604601, -16777216);
        TextRenderer.drawText(TextRenderer.defaultStyle, g, item.name, 224, 10 + k * this.header.step, 2, -3604601, -16777216);
        drawAt(g, i + this.rowButtons[k].x, j + this.rowButtons[k].y);
        this.rowButtons[k].drawSelf(g);
        drawAt(g, i, j);
      } 
    } 
    drawEntity(g);
    this.header.paintWithFrame(g, (Screen2)this);
  }
  
  @Override
  public final void applyShape(UiEvent event, int x, int y) {
    super.applyShape(event, x, y);
    // A row click sends the record's note in a -92 packet and closes the screen; if that throws,
    // control drops into the switch, where a 3000-range id matches no case.
    if (event.id >= 3000 & event.id < 4000)
      try {
        Packet packet1;
        Controller.getInstance().onMenuSelected();
        (packet1 = Packet.createTypeC((byte)-92)).writeString(this.records[event.id - 3000].note);
        packet1.flushIfConnected();
        close();
        return;
      } catch (Exception exception1) {} 
    switch (event.id) {
      case 100: {
        Item3 owned;
        if ((owned = Player.getInstance().findItem(301)) != null) {
          BattleScreen.getInstance().sendRequest(owned);
        } else {
          // Without item 301, a SellDialog is pushed for a new item 301 with quantity 8 and
          // maxCount 350.
          Item3 item = new Item3(301);
          item.quantity = 8;
          item.maxCount = 350;
          this.sceneManager.push(new SellDialog(this.sceneManager, item, (byte)40));
        } 
        return;
      }
      case 1001:
        return;
      case 1003:
        // A negative hoverIndex means no row is under the click, so the case falls through to
        // default and does nothing.
        if (event.source.hoverIndex >= 0) {
          startDialog(this.records[event.source.hoverIndex].name, event.source.hoverIndex, x, y);
          return;
        } 
      default:
        return;
    } 
  }
  
  @Override
  public final void onExit() {
    try {
      Location location;
      // Any exception here is ignored so super.onExit() always runs.
      if ((location = BattleScreen.getInstance().getCurrentEntry()) != null) {
        // Location 43 sends select 92 only during action type 5, phase 3; location 44 sends 93
        // whatever the action state.
        if (location.id == 43 && BattleScreen.getInstance().actionType == 5 && (BattleScreen.getInstance()).actionPhase == 3) {
          BattleScreen.getInstance();
          BattleScreen.sendSelect(92);
        } else if (location.id == 44) {
          BattleScreen.getInstance();
          BattleScreen.sendSelect(93);
        } 
      } 
    } catch (Exception exception) {}
    super.onExit();
  }
}
