/*
 * Lets the user pick a contact name for the mail compose screen. The constructor copies the battle
 * screen's highlighted contacts into entries and, when groups exist, sorts them by group position
 * through NameIndexComparator. update jumps to the first match whenever the query length changes,
 * and the search button (id 1002) steps to the next match. Clicking a list row (id 1003) writes
 * that label into the parent's bodyField and closes.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

public final class SearchListScreen extends Screen2 {
  private ActionItem searchBox;
  
  private MailComposeScreen parentScreen;
  
  private Vector entries;
  
  private Slider entryList;
  
  private int lastQueryLength = 0;
  
  public SearchListScreen(ScreenManager sceneManager, MailComposeScreen parentScreen) {
    this.mode = 2;
    this.sceneManager = sceneManager;
    this.parentScreen = parentScreen;
    this.paused2 = false;
    setSize(180, 202);
    this.searchBox = new ActionItem(10, 20, 115, CharacterNames.characterName, this, 0, 0);
    addChild(this.searchBox);
    addTextNode(this.searchBox.x + this.searchBox.width + 7, this.searchBox.y + 1, CharacterNames.searchLabel, this, 1002, -8).setSize(40, 20);
    this.entries = new Vector();
    for (int i = 0; i < BattleScreen.getInstance().contactList.size(); i++) {
      RankedName p;
      // Only contacts flagged highlighted are listed.
      if ((p = (RankedName)BattleScreen.getInstance().contactList.elementAt(i)).highlighted)
        this.entries.add(p); 
    } 
    // Collections.sort is stable, so contacts whose labels share a group index, or have none (-1),
    // keep their contact-list order.
    if (BattleScreen.getInstance().groups.size() != 0 && this.entries.size() != 0)
      Collections.sort(this.entries, new NameIndexComparator(this)); 
    this.entryList = new Slider((byte)1, 10, getLayoutType() + 18, this.width - 8 - 12, 147, 21, this.entries.size());
  }
  
  @Override
  public final void fireEventFrom(int event_Id, Object source, GameEntity widget) {}
  
  @Override
  public final void changeState(int id) {}
  
  @Override
  public final void drawSelf(Graphics g) {
    drawBackground(g);
    TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.searchByName, 10, 10, 0, -1, -16777216);
    try {
      drawSprite(g, this.entryList);
      // Rows use icon 302 when highlighted, 304 for priority 1 and 303 otherwise, and priority 2
      // appends suffixText; the pending row's text is drawn one pixel right and one pixel up.
      for (int i = 0; i < this.entryList.stepCount; i++) {
        if (this.entryList.isIndexVisible(i)) {
          RankedName p = (RankedName)this.entries.elementAt(i);
          if (i == this.entryList.hoverIndex)
            SpriteCache.drawBorder(g, 0, i * this.entryList.step, this.entryList.width, this.entryList.step - 1); 
          if (p.highlighted) {
            SpriteCache.drawClient(g, 302, 0, 5, 6 + i * this.entryList.step, 20);
          } else if (p.priority == 1) {
            SpriteCache.drawClient(g, 304, 0, 5, 6 + i * this.entryList.step, 20);
          } else {
            SpriteCache.drawClient(g, 303, 0, 5, 6 + i * this.entryList.step, 20);
          } 
          if (i == this.entryList.pendingIndex) {
            TextRenderer.drawText(TextRenderer.defaultStyle, g, p.label + ((p.priority == 2) ? CharacterNames.suffixText : ""), 20, 9 + i * this.entryList.step, 0, -3089954, -16777216);
            continue;
          } 
          TextRenderer.drawText(TextRenderer.defaultStyle, g, p.label + ((p.priority == 2) ? CharacterNames.suffixText : ""), 19, 10 + i * this.entryList.step, 0, -3089954, -16777216);
        } 
      } 
      drawEntity(g);
    } catch (Exception exception) {}
    this.entryList.setFillOffsets(g, -15, -8, -16777216);
  }
  
  @Override
  public final void update() {
    try {
      this.entryList.scrollStep();
      // jump to the first matching entry whenever the query length changes
      if (this.lastQueryLength != this.searchBox.getText().length()) {
        int i;
        String str = this.searchBox.getText().toLowerCase().trim();
        // Only the length is compared, so swapping one character for another does not re-run the
        // search, and a blank query just records the new length. Typing "an" selects the first
        // entry whose lowercased label contains "an".
        if (str != null && !str.trim().equals(""))
          for (i = 0; i < this.entries.size(); i++) {
            if (((RankedName)this.entries.get(i)).label.toLowerCase().contains(str)) {
              this.entryList.hoverIndex = i;
              this.entryList.setIndex(i);
              break;
            } 
          }  
        this.lastQueryLength = this.searchBox.getText().length();
      } 
    } catch (Exception exception) {}
  }
  
  @Override
  public final Vector getShapes() {
    Vector vector;
    (vector = super.getShapes()).addElement(this.entryList.newHandle(1003, this));
    // An id-0 target covering the whole screen is added after the list handle.
    vector.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.overlay, this));
    return vector;
  }
  
  @Override
  public final void applyShape(UiEvent event, int x, int y) {
    super.applyShape(event, x, y);
    switch (event.id) {
      case 1001:
        return;
      case 1002: {
        int i;
        String str = this.searchBox.getText().toLowerCase().trim();
        if (str == null || str.trim().equals(""))
          return; 
        // find the next match after the current selection
        for (i = this.entryList.hoverIndex + 1; i < this.entries.size(); i++) {
          if (((RankedName)this.entries.get(i)).label.toLowerCase().contains(str)) {
            this.entryList.hoverIndex = i;
            this.entryList.setIndex(i);
            break;
          } 
        } 
        // If no later entry matches, the loop ends without changing the selection; the search does
        // not wrap to the start.
        return;
      }
      case 1003:
        if (event.source.hoverIndex >= 0) {
          // The label is taken from the list's own hoverIndex and copied into the parent screen
          // before closing.
          this.parentScreen.bodyField.setText(((RankedName)this.entries.elementAt(this.entryList.hoverIndex)).label);
          close();
        } 
      default:
        return;
    } 
  }
  
  /**
   * Linear scan with case-sensitive equals over groups; it returns -1 for an absent name, which
   * makes NameIndexComparator place that name before every listed one.
   */
  static int indexOfName(String str) {
    for (int i = 0; i < BattleScreen.getInstance().groups.size(); i++) {
      if (((String)BattleScreen.getInstance().groups.get(i)).equals(str))
        return i; 
    } 
    return -1;
  }
}
