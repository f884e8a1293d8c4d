/*
 * Shows a message with a set of option buttons and sends the chosen option index to the server
 * once the dialog's closing animation has finished. update drives it: it advances the Animator,
 * builds the buttons and the wrapped message panel once, on the first frame the animator reports
 * done, and then derives selectedState from objects in the BattleScreen lists. After
 * animator.isFinished() it writes a packet whose type depends on selectedState and closes.
 * applyShape records the clicked option, starts the slide out and sets animator.closing. drawSelf
 * shows the panel and text only while the animator is done.
 */
package app.ui;

import java.util.Vector;

public final class ChoiceDialogScreen
  extends Screen2
{
  private Button[] optionButtons;
  private BorderPanel panel;
  private Vector lines;
  private int textHeight;
  public Animator animator;
  /**
   * Stays -1 until an option is clicked, and that -1 is what gets written if the animator finishes
   * without a click.
   */
  private int selectedIndex = -1;
  private String[] options;
  private String message;
  private boolean layoutDone;
  /**
   * 0 until update finds a matching object. It is only ever set to 1 to 4 and never reset, so a
   * found state sticks for the dialog's life.
   */
  private int selectedState;
  
  public ChoiceDialogScreen(BattleScreen manager, String[] options, String message)
  {
    this.sceneManager = manager;
    this.options = options;
    this.message = message;
    removeBackButton();
    this.animator = new Animator();
    Controller tracker = Controller.getInstance();
    // The sound plays only when the Controller is not muted. The same check guards the selection
    // sound in applyShape.
    if (!tracker.muted) {
      tracker.play(68);
    }
  }
  
  @Override
  public final void fireEventFrom(int eventId, Object data, GameEntity source) {}
  
  @Override
  public final void changeState(int ticks) {}
  
  @Override
  public final void drawSelf(Graphics canvas)
  {
    // The animator is handed the current selectedState on every frame before it renders.
    this.animator.selectedIndex = this.selectedState;
    this.animator.render(canvas);
    if (this.animator.isDone())
    {
      this.panel.draw(canvas);
      for (int i = 0; i < this.lines.size(); i++) {
        // Lines are stacked 12 pixels apart from 18 below the panel top, at the panel's horizontal
        // centre. The 12 matches the line height used for textHeight in update.
        TextRenderer.drawText(TextRenderer.defaultStyle, canvas, (String)this.lines.get(i), this.panel.x + this.panel.width / 2, this.panel.y + i * 12 + 18, 2, -2560, -10275328);
      }
    }
  }
  
  @Override
  public final void update()
  {
    this.animator.update();
    // layoutDone makes the layout block run only once, even though isDone stays true on later
    // frames.
    if ((this.animator.isDone()) && (!this.layoutDone))
    {
      this.layoutDone = true;
      // The dialog is sized to the full screen width and a scaled height of 48, then slid so its
      // bottom edge meets the bottom of the screen.
      enter(Game2.getInstance().screenWidth, MathUtil.scale(48));
      startSlideTo(3, this.x, Game2.getInstance().screenHeight - this.height, 10);
      this.optionButtons = new Button[this.options.length];
      for (int i = 0; i < this.options.length; i++)
      {
        String label = "";
        // Wrapped parts are joined with a newline between them and none after the last. For
        // example, parts "Use" and "item" become "Use\nitem".
        String[] parts = TextRenderer.wrapToLines(TextRenderer.defaultStyle, this.options[i]);
        for (int j = 0; j < parts.length; j++)
        {
          label = label + parts[j];
          if (j < parts.length - 1) {
            label = label + "\n";
          }
        }
        // Click ids start at 100 (option i gets 100 + i). applyShape accepts only 100 to 107, so
        // only the first eight options can be chosen.
        this.optionButtons[i] = this.addTextNode(0, 11, label, this, i + 100, -36);
      }
      Game2.getInstance();
      int left;
      // Up to five buttons sit in one row of 70-pixel slots, centred on the screen. For example, a
      // width of 800 and 3 buttons gives left = 400 - 105 = 295, so the buttons sit at 295, 365
      // and 435.
      if (this.optionButtons.length <= 5) {
        left = Game2.getInstance().screenWidth / 2 - 70 * this.optionButtons.length / 2;
      } else {
        // With more than five buttons, left is set for a four-slot row (4 × 70 = 280, half is
        // 140). Indices 0 to 3 form the upper row and index 4 onward start again at left in the
        // lower row, each 17 high.
        left = Game2.getInstance().screenWidth / 2 - 140;
      }
      for (int j = 0; j < this.optionButtons.length; j++) {
        if (this.optionButtons.length <= 5)
        {
          this.optionButtons[j].setPosition(left + j * 70, this.height / 2 - MathUtil.scale(13));
        }
        else
        {
          this.optionButtons[j].setSize(this.optionButtons[j].width, 17);
          if (j >= 4) {
            this.optionButtons[j].setPosition(left + 70 * (j - 4), this.height / 2);
          } else {
            this.optionButtons[j].setPosition(left + j * 70, this.height / 2 - MathUtil.scale(22));
          }
        }
      }
      // k is a 20-pixel side margin, so the message is wrapped to the dialog width minus 40.
      int k = 20;
      int m = this.width - k * 2;
      this.lines = TextRenderer.wrapText(TextRenderer.defaultStyle, this.message, m);
      // Each line takes 12 pixels, with one extra line and 6 pixels of padding, and the total is
      // at least 40. For example, 2 lines give 3 × 12 + 6 = 42, and 1 line gives 30, which is
      // raised to 40.
      this.textHeight = (this.lines.size() + 1) * 12 + 6;
      if (this.textHeight < 40) {
        this.textHeight = 40;
      }
      // The panel's y runs from -textHeight + 5 down to 5, so it ends 5 below the origin it is set
      // against. It moves 8 higher when the buttons take two rows.
      int n = -this.textHeight + 5;
      if (this.optionButtons.length > 5) {
        n -= 8;
      }
      // This clamp comes after wrapping, so it changes only the panel's width and x, which centre
      // a 400-wide panel on the screen.
      if (m > 400)
      {
        m = 400;
        k = Game2.getInstance().screenWidth / 2 - 200;
      }
      this.panel = new BorderPanel();
      this.panel.setSize(m, this.textHeight);
      this.panel.set(k, n);
      this.removeBackButton();
    }
    // Both scans run on every update. Any exception ends them and leaves selectedState as it was.
    try
    {
      for (int i = 0; i < BattleScreen.peekInstance().cachedList.size(); i++)
      {
        WorldObject effect = (WorldObject)BattleScreen.peekInstance().cachedList.get(i);
        if (effect.typeId == 449)
        {
          this.selectedState = 1;
          break;
        }
        if (effect.typeId == 450)
        {
          this.selectedState = 2;
          break;
        }
        if (effect.typeId == 478)
        {
          this.selectedState = 3;
          break;
        }
        if (effect.typeId == 479)
        {
          this.selectedState = 4;
          break;
        }
      }
      // The debris list is scanned second, so a match here replaces one found in cachedList on the
      // same frame.
      for (int i = 0; i < BattleScreen.peekInstance().debris.size(); i++)
      {
        WorldObject visual = (WorldObject)BattleScreen.peekInstance().debris.get(i);
        if (visual.typeId == 591)
        {
          this.selectedState = 1;
          break;
        }
        if (visual.typeId == 592)
        {
          this.selectedState = 2;
          break;
        }
        if (visual.typeId == 619)
        {
          this.selectedState = 3;
          break;
        }
        if (visual.typeId == 621)
        {
          this.selectedState = 4;
          break;
        }
      }
    }
    catch (Exception ignored) {}
    // Each of states 4, 3, 2 and 1 selects its own packet type. Any other value, in practice 0,
    // selects the last type.
    if (this.animator.isFinished()) {
      try
      {
        Packet writer;
        if (this.selectedState == 4)
        {
          writer = Packet.createTypeC((byte)26);
        }
        else
        {
          if (this.selectedState == 3)
          {
            writer = Packet.createTypeC((byte)24);
          }
          else
          {
            if (this.selectedState == 2)
            {
              writer = Packet.createTypeC((byte)10);
            }
            else
            {
              if (this.selectedState == 1) {
                writer = Packet.createTypeC((byte)5);
              } else {
                writer = Packet.createTypeC((byte)4);
              }
            }
          }
        }
        writer.writeCount(this.selectedIndex);
        writer.flushIfConnected();
        // An exception while writing skips close(), so the dialog stays open.
        close();
      }
      catch (Exception ignored) {}
    }
  }
  
  @Override
  public final void onExit()
  {
    super.onExit();
  }
  
  @Override
  public final Vector getShapes()
  {
    // No shapes of its own are reported, and Game2's input layer is cleared each time this is
    // asked for shapes.
    Vector clickables = new Vector();
    Game2.getInstance().inputLayer.clear();
    return clickables;
  }
  
  @Override
  public final void applyShape(UiEvent event, int touchX, int touchY)
  {
    super.applyShape(event, touchX, touchY);
    // Clicks are ignored while a slide motion is running, and only ids 100 to 107 count as
    // options.
    if ((this.motion == null) && (event.id >= 100) && (event.id < 108))
    {
      this.selectedIndex = (event.id - 100);
      // The target is 20 + textHeight + 5 below the screen bottom, so the message panel also
      // slides out of view.
      startSlide(3, this.x, Game2.getInstance().screenHeight + 20 + this.textHeight + 5);
      this.animator.closing = true;
      Controller tracker = Controller.getInstance();
      if (!tracker.muted) {
        tracker.play(69);
      }
    }
  }
}
