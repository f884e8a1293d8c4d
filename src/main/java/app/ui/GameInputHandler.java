/*
 * Routes key and touch input to the current ScreenManager and runs the per-frame update and draw
 * of its scene stack. Every input handler first calls isSessionLocked, which refreshes
 * lastActivityTime and drops the event while Graphics.overlayMode is set. updateWorld sets
 * overlayMode after 15 minutes without input and clears it once input resumes. Any input, even a
 * dropped one, refreshes the timer, so the next updateWorld unlocks. updateWorld also processes
 * received packets, animates the MessageBox queue and ticks every scene and widget. drawWorld
 * paints the stack and then the overlays. Errors are logged through MathUtil.logError or skipped
 * per widget, so one failure does not stop the frame.
 */
package app.ui;

import com.badlogic.gdx.Gdx;

import java.util.Vector;

public final class GameInputHandler
  extends GameScreen2
{
  /**
   * Static and shared by every input path. It is written by isSessionLocked and resume and read by
   * updateWorld.
   */
  public static long lastActivityTime = System.currentTimeMillis();
  /**
   * Holds the last touch-down point. dragging stays true from a touch-down until its touch-up.
   */
  private ShortPoint input;
  private boolean dragging;
  
  public GameInputHandler()
  {
    this.input = new ShortPoint();
  }
  
  @Override
  public final void onKeyTyped(char key)
  {
    try
    {
      // The lock check also refreshes lastActivityTime, even when it returns true and the key is
      // dropped.
      if (!isSessionLocked()) {
        if (Game2.getInstance().currentScreen != null)
        {
          ScreenManager manager = Game2.getInstance().currentScreen;
          // The scene gets the first chance at the character. Only when dispatchChar returns false
          // does it reach the scene's KeyState.
          if (!manager.current.dispatchChar(key))
          {
            KeyState meta = manager.current.meta;
            meta.keyTyped(key);
          }
        }
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void onKeyDown(int keyCode)
  {
    try
    {
      if (!isSessionLocked()) {
        if (Game2.getInstance().currentScreen != null)
        {
          ScreenManager manager = Game2.getInstance().currentScreen;
          // The same pattern applies to key presses: dispatchKey first, then KeyState.keyPressed
          // as the fallback.
          if (!manager.current.dispatchKey(keyCode))
          {
            KeyState meta = manager.current.meta;
            meta.keyPressed(keyCode);
          }
        }
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void onKeyUp(int keyCode)
  {
    try
    {
      if (!isSessionLocked()) {
        if (Game2.getInstance().currentScreen != null)
        {
          ScreenManager manager = Game2.getInstance().currentScreen;
          // Key releases go through dispatchAction before falling back to KeyState.keyReleased.
          if (!manager.current.dispatchAction(keyCode))
          {
            KeyState meta = manager.current.meta;
            meta.keyReleased(keyCode);
          }
        }
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void updateWorld()
  {
    try
    {
      // With no current screen, the method returns before the packet handler runs, so no packets
      // are processed that frame.
      if (Game2.getInstance().currentScreen == null) {
        return;
      }
      // Received packets reach their readers here, on the render thread, before the screens update.
      PacketHandler.instance.update();
      ScreenManager manager = Game2.getInstance().currentScreen;
      try
      {
        // lock the session after 15 minutes without input
        if ((System.currentTimeMillis() - lastActivityTime > 900000L) && (!Player.getInstance().isIdle()))
        {
          // turnCount is set to 2 only when the lock state changes, in either direction.
          if (!Graphics.overlayMode) {
            BattleScreen.peekInstance().turnCount = 2;
          }
          Graphics.overlayMode = true;
        }
        else
        {
          if (Graphics.overlayMode) {
            BattleScreen.peekInstance().turnCount = 2;
          }
          Graphics.overlayMode = false;
        }
        TextPopup.getInstance().tick();
        MessageBox box = MessageBox.getInstance();
        // The box is re-laid out each frame: 200 narrower than the screen, 70 high, centred, with
        // its top 120 above the screen bottom.
        box.setSize(Game2.getInstance().screenWidth - 200, 70);
        box.set(Game2.getInstance().screenWidth / 2 - box.width / 2, Game2.getInstance().screenHeight - 120);
        // Queued history moves into view one message at a time, at most once every 150 ms, and
        // only while fewer than 10 are shown.
        if ((box.history.size() > 0) && (System.currentTimeMillis() - box.lastTime > 150L) && (box.messages.size() < 10))
        {
          box.lastTime = System.currentTimeMillis();
          box.messages.add((MenuItem)box.history.firstElement());
          box.history.remove(box.history.firstElement());
        }
        // scrollY is the fade divisor, and a larger value means slower shrinking. For example, 10
        // queued gives 25 - 5 = 20, and 50 queued gives 0, which is raised to 2. Each label over
        // 100 characters adds 5, and the cap of 30 is rechecked per item, so the increase carries
        // over to later items.
        box.scrollY = (25 - box.history.size() / 2);
        if (box.scrollY < 2) {
          box.scrollY = 2;
        }
        box.pending.clear();
        for (MenuItem item : (Vector<MenuItem>)box.messages)
        {
          if (item.label.length() > 100) {
            box.scrollY += 5;
          }
          if (box.scrollY > 30) {
            box.scrollY = 30;
          }
          int i = box.scrollY;
          // maxStack is a hold countdown before fading starts. It counts down by 2 when the item's
          // owner has more than 5 messages.
          if (item.maxStack > 0)
          {
            item.maxStack -= 1;
            if (MessageBox.messagesOf(item.owner).size() > 5) {
              item.maxStack -= 1;
            }
          }
          else
          {
            // The width loses 1/i of itself each frame (200 with i = 20 becomes 190). Once width/i
            // rounds to 0, a fixed 1 or 2 is taken, so the width still reaches 0.
            item.width -= item.width / i;
            if ((item.width / i == 0) && (item.width > 0)) {
              item.width -= (MessageBox.messagesOf(item.owner).size() > 5 ? 2 : 1);
            }
            // The opacity stays at 100 until the width drops to a third of the owner's height,
            // then scales linearly. For example, a height of 60 gives a threshold of 20, so a
            // width of 10 gives 50.
            item.amount = 100;
            if (item.width <= item.owner.height / 3) {
              item.amount = ((int)(item.width / (item.owner.height / 3.0F) * 100.0F));
            }
          }
          // Finished items are collected and removed after the loop, because removing from the
          // Vector while iterating it would break the iterator.
          if (item.width <= 0) {
            box.pending.add(item);
          }
        }
        box.messages.removeAll(box.pending);
        MessageBanner.getInstance().update();
        NoticeBanner.getInstance().update();
        manager.onShow();
        // Scenes update from the bottom of the stack to the top.
        for (int i = 0; i < manager.stack.size(); i++)
        {
          Scene scene = (Scene)manager.stack.elementAt(i);
          try
          {
            for (int j = 0; j < scene.items.size(); j++) {
              try
              {
                ((ClippedWidget)scene.items.elementAt(j)).tick();
                // The touch areas are rebuilt from getShapes each frame, so they follow the layout.
                ((ClippedWidget)scene.items.elementAt(j)).updateShapes();
              }
              catch (Exception ignored) {}
            }
            // A failure in one widget skips only that widget. A failure in scene.tick skips the
            // scene's updateShapes but not update2.
            scene.tick();
            scene.updateShapes();
          }
          catch (Exception ignored) {}
          // update2 sits outside the inner try, so an exception here goes to the outer catch and
          // stops the update of all later scenes this frame.
          scene.update2();
          try
          {
            for (int j = 0; j < scene.items.size(); j++) {
              try
              {
                GameEntity callback;
                (callback = (ClippedWidget)scene.items.elementAt(j)).onHit();
                callback.meta.update();
              }
              catch (Exception ignored) {}
            }
            scene.onHit();
            scene.meta.update();
          }
          catch (Exception ignored) {}
        }
        // The open text input is flushed unless the current scene draws itself.
        if ((!(manager.current instanceof SelfDrawnScreen)) && (TextInputDialog.instance != null)) {
          TextInputDialog.instance.flush();
        }
        return;
      }
      catch (Exception e)
      {
        MathUtil.logError(e);
        return;
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void drawWorld(Graphics canvas)
  {
    try
    {
      if (Game2.getInstance().currentScreen == null) {
        return;
      }
      ScreenManager manager = Game2.getInstance().currentScreen;
      try
      {
        // Scenes draw in stack order, so later scenes paint over earlier ones.
        for (int i = 0; i < manager.stack.size(); i++)
        {
          Scene scene = (Scene)manager.stack.elementAt(i);
          scene.render(canvas);
          if (!Scene.globalFlag) {
            try
            {
              for (int j = 0; j < scene.items.size(); j++)
              {
                ClippedWidget widget;
                // Widgets are drawn here only when they have no skin and their parent does not
                // draw itself, and only while Scene.globalFlag is false.
                if (((widget = (ClippedWidget)scene.items.elementAt(j)).skin == null) && (!(widget.parent instanceof SelfDrawnScreen))) {
                  widget.render(canvas);
                }
              }
            }
            catch (Exception e)
            {
              MathUtil.logError(e);
            }
          }
        }
        // Outside battle, the overlays are drawn unless the manager is a LoadingScreen.
        // NoticeBanner is drawn only in battle.
        if (!(manager instanceof BattleScreen))
        {
          if (!(manager instanceof LoadingScreen))
          {
            TextPopup.getInstance().paint(canvas);
            MessageBox.getInstance().paint(canvas);
            MessageBanner.getInstance().draw(canvas);
          }
          return;
        }
        // In battle, every overlay is drawn only while the battle screen reports idle.
        if (!BattleScreen.peekInstance().isIdle()) {
          return;
        }
        TextPopup.getInstance().paint(canvas);
        MessageBox.getInstance().paint(canvas);
        MessageBanner.getInstance().draw(canvas);
        NoticeBanner.getInstance().draw(canvas);
      }
      catch (Exception e)
      {
        MathUtil.logError(e);
        return;
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void onTouchDragged(int touchX, int touchY)
  {
    try
    {
      if (!isSessionLocked()) {
        if (Game2.getInstance().currentScreen != null) {
          Game2.getInstance().currentScreen.handleDrag(touchX, touchY);
        }
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void onTouchDown(int touchX, int touchY)
  {
    try
    {
      if (!isSessionLocked())
      {
        // release the previous touch first if no touch-up arrived for it
        if (this.dragging) {
          ((GameScreen2)this).onTouchUp(this.input.x, this.input.y);
        }
        // The stored point is what a later forced release uses if no touch-up arrives.
        this.dragging = true;
        this.input.set(touchX, touchY);
        if (Game2.getInstance().currentScreen != null) {
          Game2.getInstance().currentScreen.handlePress(touchX, touchY);
        }
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  @Override
  public final void onTouchUp(int touchX, int touchY)
  {
    try
    {
      if (!isSessionLocked())
      {
        this.dragging = false;
        if (Game2.getInstance().currentScreen != null) {
          Game2.getInstance().currentScreen.handleRelease(touchX, touchY);
        }
      }
    }
    catch (Exception e)
    {
      MathUtil.logError(e);
    }
  }
  
  public static boolean isSmallScreen()
  {
    // The check compares the window width in pixels from Gdx.graphics: 800 or less counts as
    // small.
    if (Gdx.graphics.getWidth() <= 800) {
      return true;
    }
    return false;
  }
  
  @Override
  public final void resume()
  {
    super.resume();
    // Resetting the timer on resume keeps time spent paused from counting toward the lock.
    lastActivityTime = System.currentTimeMillis();
  }
  
  private static boolean isSessionLocked()
  {
    // This runs before the lock is tested, so the event that hits a lock still refreshes the timer
    // and lets the next updateWorld clear overlayMode.
    lastActivityTime = System.currentTimeMillis();
    return Graphics.overlayMode;
  }
}
