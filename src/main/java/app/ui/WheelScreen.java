/*
 * Runs a prize wheel with five angle bands and two four-slot reward columns. The constructor and
 * each spin request (id 1001) send a -10 packet, and stopAt turns a slot number into the target
 * band. update advances the angle while spinning, slows once a target is known and stops inside
 * that band. Once stopped, update copies the public pending fields into the shown ones, relabels
 * the button and rebuilds the eight reward slots. drawSelf rotates the wheel sprite by angle and
 * draws both columns.
 */
package app.ui;

import java.util.Vector;

public final class WheelScreen extends Screen2 {
  private int spinStartX;
  
  private int spinStartY;
  
  private WheelSegment[] segments;
  
  public int angle;
  
  private int spinSpeed;
  
  private int targetIndex;
  
  private int frameCount;
  
  private int stopOffset;
  
  private int slotSize;
  
  private boolean spinning;
  
  private Item3[] items;
  
  private GridSlider[] slots;
  
  private Button spinButton;
  
  public int spinCount;
  
  public int shownLevel;
  
  public int shownCount;
  
  public int level;
  
  public int pendingLevel;
  
  public int pendingCount;
  
  public int pendingLevelValue;
  
  public WheelScreen(ScreenManager sceneManager) {
    // Five 72-degree bands cover 0 to 360, and update compares against both ends inclusively.
    this.segments = new WheelSegment[] { new WheelSegment(this, 0, 72), new WheelSegment(this, 73, 144), new WheelSegment(this, 145, 216), new WheelSegment(this, 217, 288), new WheelSegment(this, 289, 360) };
    this.angle = 0;
    this.spinSpeed = 50;
    this.frameCount = 0;
    this.stopOffset = 0;
    this.slotSize = 32;
    this.items = new Item3[8];
    this.slots = new GridSlider[2];
    this.mode = 1;
    this.sceneManager = sceneManager;
    this.paused2 = false;
    setSize(250, 230);
    this.spinStartX = 84;
    this.spinStartY = getLayoutType() + 75;
    this.spinButton = addTextNode(this.width / 2 - 30, this.height - 36, CharacterNames.wheelTexts[1], this, 1001, -8);
    this.slots[0] = new GridSlider((byte)1, 14, getLayoutType() + 22, this.slotSize, 4 * this.slotSize, this.slotSize, 4, 1);
    // The left column holds items 0 to 3; the right one, at x 250 - 15 - 32 = 203, holds items 4
    // to 7, each in four 32-pixel rows.
    this.slots[1] = new GridSlider((byte)1, this.width - 8 - 7 - this.slotSize, getLayoutType() + 22, this.slotSize, 4 * this.slotSize, this.slotSize, 4, 1);
    (new Packet((byte)-10)).flushIfConnected();
  }
  
  /** The server's slot (1 to 5) picks the band the spin stops in: slot 1 is the last band. */
  public final void stopAt(int slot) {
    // Slot 1 gives index 4 (289 to 360) and slot 5 gives index 0 (0 to 72); an out-of-range slot
    // keeps the old target, so after a spin request (-1) the wheel keeps turning at full speed.
    if (slot >= 1 && slot <= this.segments.length)
      this.targetIndex = this.segments.length - slot; 
  }
  
  @Override
  public final Vector getShapes() {
    Vector vector;
    (vector = super.getShapes()).addElement(this.slots[0].newHandle(5001, this));
    vector.addElement(this.slots[1].newHandle(5002, this));
    return vector;
  }
  
  @Override
  public final void fireEventFrom(int event_Id, Object source, GameEntity widget) {}
  
  @Override
  public final void changeState(int id) {}
  
  @Override
  public final void applyShape(UiEvent event, int x, int y) {
    super.applyShape(event, x, y);
    switch (event.id) {
      case 1001:
        // Level 2 ignores the click. A spin resets speed and angle, clears the target so nothing
        // slows until stopAt runs, takes stopOffset from randomRange(5, 50), and clears both
        // column selections.
        if (this.level < 2) {
          this.spinning = true;
          this.spinSpeed = 50;
          this.angle = 0;
          this.targetIndex = -1;
          this.stopOffset = MathUtil.randomRange(5, 50);
          Slider slider = this.slots[0];
          this.slots[1].hoverIndex = -1;
          slider.hoverIndex = -1;
          // The server answers with the wheel state (wheelPacket), whose slot sets targetIndex.
          (new Packet((byte)-10)).flushIfConnected();
          return;
        } 
        return;
      case 5001:
        // Selecting in one column clears the other's hover, so only one slot is highlighted; the
        // right column maps row i to items[i + 4].
        this.slots[1].hoverIndex = -1;
        if (event.source.hoverIndex >= 0) {
          this.selected2 = addSlotFromCell(event, this, this.items[this.slots[0].hoverIndex]);
          return;
        } 
        break;
      case 5002:
        this.slots[0].hoverIndex = -1;
        if (event.source.hoverIndex >= 0) {
          this.selected2 = addSlotFromCell(event, this, this.items[(this.slots[1]).hoverIndex + 4]);
        } else {
          return;
        } 
      default:
        return;
    } 
  }
  
  @Override
  public final void update() {
    WheelSegment segment;
    if (this.spinning) {
      this.spinButton.setSelectable(true);
      this.frameCount++;
      this.angle += this.spinSpeed;
      // The angle wraps to 0 rather than subtracting 360, so 340 + 50 becomes 0, and angles stay
      // multiples of 5.
      if (this.angle >= 360)
        this.angle = 0; 
      // once the target segment is known, slow down every fourth frame and stop inside it
      if (this.frameCount % 4 == 0 && this.targetIndex >= 0) {
        // From 50, nine decrements reach 5 without entering the clamp; only the tenth drops below
        // 5, so the stop test first runs then and again every fourth frame. With band 2 (145 to
        // 216) and stopOffset 20, the wheel stops at an angle from 165 to 216.
        this.spinSpeed -= 5;
        if (this.spinSpeed < 5) {
          this.spinSpeed = 5;
          segment = this.segments[this.targetIndex];
          if (this.angle - this.stopOffset >= segment.startAngle && this.angle <= segment.endAngle)
            this.spinning = false; 
        } 
      } 
    } else {
      String str;
      // Pending values are copied every frame while stopped, so changed values appear only after a
      // spin ends.
      this.shownLevel = this.pendingLevel;
      this.shownCount = this.pendingCount;
      this.level = this.pendingLevelValue;
      this.spinButton.setSelectable(false);
      // Level 0 reads start and re-enables the button only while spinCount is 0; levels 1 and 2
      // read spinAgain and claimReward.
      if (this.level == 1) {
        str = CharacterNames.spinAgain;
        this.spinButton.label = str;
      } else if (this.level == 0) {
        str = CharacterNames.start;
        this.spinButton.label = str;
        if (this.spinCount == 0)
          this.spinButton.setSelectable(true); 
      } else if (this.level == 2) {
        str = CharacterNames.claimReward;
        this.spinButton.label = str;
      } 
      Vector vector = new Vector();
      // Rewards accumulate with shownCount: one item above 0, three more above 1, then one each
      // above 2 to 5, for at most 8. A shownCount of 3 gives five items and leaves items[5] to
      // items[7] null.
      if (this.shownCount > 0)
        vector.add(new Item3(164, this.shownCount)); 
      if (this.shownCount > 1) {
        vector.add(new Item3(364, true));
        vector.add(new Item3(265, true));
        vector.add(new Item3(4, true));
      } 
      if (this.shownCount > 2)
        vector.add(new Item3(217, false)); 
      if (this.shownCount > 3)
        vector.add(new Item3(218, false)); 
      if (this.shownCount > 4)
        vector.add(new Item3(219, false)); 
      if (this.shownCount > 5)
        vector.add(new Item3(7, false)); 
      for (int i = 0; i < this.items.length; i++) {
        if (i >= vector.size()) {
          this.items[i] = null;
        } else {
          this.items[i] = (Item3)vector.elementAt(i);
        } 
      } 
    } 
  }
  
  @Override
  public final void drawSelf(Graphics g) {
    drawLabel(g, this.x, this.y, this.width, this.height, CharacterNames.wheelTexts[0]);
    // Smoothing is on only for the rotated wheel sprite, so the fixed sprite 301 on top is drawn
    // without it.
    g.smooth = true;
    SpriteCache.drawClient(g, 306, this.angle, 4 + (this.width - 8) / 2, getLayoutType() + 85, 3);
    g.smooth = false;
    SpriteCache.drawClient(g, 301, 0, 4 + (this.width - 8) / 2, getLayoutType() + 88, 33);
    TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.spinCount + this.spinCount, 15, this.height - 40, 0, -1);
    if (this.level > 0) {
      // shownLevel indexes the game's valueBoxes only when level is above 0.
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.accumulated2 + (Game2.getInstance()).valueBoxes[this.shownLevel].value, 15, this.height - 28, 0, -1);
      TextRenderer.drawText(TextRenderer.defaultStyle, g, CharacterNames.accumulatedLevel + this.shownCount, 15, this.height - 16, 0, -1);
    } 
    drawSprite(g, this.slots[0]);
    for (int i = 0; i < this.slots[0].stepCount; i++)
      drawItemPlainWithText(g, 2, 1 + i * (this.slots[0]).step, this.items[i], (i == (this.slots[0]).hoverIndex), CharacterNames.reward); 
    drawEntity(g);
    drawSprite(g, this.slots[1]);
    for (int i = 0; i < this.slots[1].stepCount; i++)
      drawItemPlainWithText(g, 2, 1 + i * (this.slots[1]).step, this.items[i + 4], (i == (this.slots[1]).hoverIndex), CharacterNames.reward); 
    drawEntity(g);
    // Resets the drawing origin to the panel's content corner after the columns.
    drawAt(g, this.x + 4, this.y + getLayoutType());
  }
}
