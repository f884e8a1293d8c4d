/*
 * Feeds libGDX input into a GameScreen2. Key codes go through a static table from native to game
 * codes, and typed characters pass only if they are in an allowed set. Touch coordinates are
 * offset and divided by the base scale. keyDown first handles the back, escape, tab and enter keys
 * against the current scene and may consume them before forwarding the mapped code. Up and drag
 * events reach the screen only for the pointer that last went down.
 */
package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Translates libGDX input events into game events.
 * Handles keyboard and touch input.
 */
public final class GameInputProcessor implements InputProcessor {
  private GameScreen2 screen;
  private int pointer;
  /**
   * Maps native libGDX key codes to game key codes; mapKey turns codes missing from it into
   * Integer.MIN_VALUE.
   */
  private static Hashtable keyCodes = new Hashtable();
  private int offsetX;
  private int offsetY;
  /**
   * Characters that keyTyped accepts; only the keys matter, and each value repeats its key.
   */
  private static Hashtable charSet = new Hashtable();

  public static void initMappings() {
    // Only keyCodes is cleared, so a repeated call rebuilds the key table, while charSet entries
    // only accumulate.
    keyCodes.clear();
    keyCodes.put(61, -15);
    keyCodes.put(66, -16);
    keyCodes.put(67, 8);
    keyCodes.put(62, 32);
    keyCodes.put(3, 3);
    keyCodes.put(132, 132);
    // These fifteen configurable keys are put after the fixed ones, so a configured key that
    // shares a native code replaces the fixed mapping.
    addKeyMappings(ArchiveLoader.readKeyTable());
    charSet.put(8, 8);
    charSet.put(22, 22);
    charSet.put(127, 127);

    for(int i = 0; i < TextRenderer.charset.length(); ++i) {
      char c = TextRenderer.charset.charAt(i);
      charSet.put((int)c, (int)c);
    }
  }

  public GameInputProcessor(GameScreen2 parent) {
    screen = parent;
    offsetX = 0;
    offsetY = 0;
    Gdx.input.setCatchBackKey(true);
  }

  /**
   * Needs at least 15 entries: indexes 0–3 map to -1..-4 and indexes 4–14 map to 15..25. A shorter
   * array throws after the earlier puts have already taken effect.
   */
  public static void addKeyMappings(short[] mappings) {
    keyCodes.put((int)mappings[0], -1);
    keyCodes.put((int)mappings[1], -2);
    keyCodes.put((int)mappings[2], -3);
    keyCodes.put((int)mappings[3], -4);
    keyCodes.put((int)mappings[4], 15);
    keyCodes.put((int)mappings[5], 16);
    keyCodes.put((int)mappings[6], 17);
    keyCodes.put((int)mappings[7], 18);
    keyCodes.put((int)mappings[8], 19);
    keyCodes.put((int)mappings[9], 20);
    keyCodes.put((int)mappings[10], 21);
    keyCodes.put((int)mappings[11], 22);
    keyCodes.put((int)mappings[12], 23);
    keyCodes.put((int)mappings[13], 24);
    keyCodes.put((int)mappings[14], 25);
  }

  public final boolean keyDown(int keyCode) {
    System.out.println(keyCode);
    // Back (libGDX code 4) is handled only on Android, and Delete (67) never is; returning false
    // lets the multiplexer pass them on to the stage.
    if ((keyCode != 4 || Gdx.app.getType() == ApplicationType.Android) && keyCode != 67) {
      Scene lPanel;
      switch (keyCode) {
        // Back, Escape and F1 close the innermost layer of the current scene: first a selected
        // child, then a menu prompt or a screen close, otherwise the screen is hidden. Countdown,
        // empty and choice dialogs refuse the key.
        case 4:
        case 111:
        case 131:
          if ((lPanel = Game2.getInstance().currentScreen.current) == null) {
            break;
          }

          if (lPanel instanceof CountdownDialog || lPanel instanceof EmptyPanel || lPanel instanceof ChoiceDialogScreen) {
            return false;
          }

          if (lPanel.selected2 != null) {
            lPanel.removeChild(lPanel.selected2);
            Controller.getInstance().onMenuSelected();
            return true;
          }

          if (lPanel.items.size() > 0) {
            if (lPanel instanceof MenuScreen) {
              ((MenuScreen)lPanel).showPrompt();
              return true;
            }

            if (lPanel instanceof Screen2) {
              ((Screen2)lPanel).close();
              return true;
            }

            Game2.getInstance().currentScreen.onHide();
          }
          break;
        // Tab closes any text dialog and moves focus, held in the transparent flag, to the next
        // ActionItem, wrapping around. For example, with three items and focus on index 2, focus
        // goes to index 0; with no focused item it starts at index 0.
        case 61:
          if (TextInputDialog.instance != null) {
            TextInputDialog.instance.close();
          }

          if ((lPanel = Game2.getInstance().currentScreen.current) != null) {
            Vector vWidgets = new Vector();
            ClippedWidget activeWidget = null;

            int i;
            ClippedWidget widget;
            for(i = 0; i < lPanel.items.size(); ++i) {
              if ((widget = (ClippedWidget)lPanel.items.elementAt(i)) instanceof ActionItem) {
                vWidgets.add((ActionItem)widget);
                if (((ActionItem)widget).transparent) {
                  activeWidget = (ActionItem)widget;
                }
              }
            }

            // With fewer than two ActionItems, Tab changes nothing.
            if (vWidgets.size() > 1) {
              i = 0;
              if (activeWidget != null) {
                activeWidget.transparent = false;
                i = vWidgets.indexOf(activeWidget);
                ++i;
                if (i >= vWidgets.size()) {
                  i = 0;
                }
              }

              ((ActionItem)vWidgets.get(i)).transparent = true;
              ((ActionItem)vWidgets.get(i)).applyShape(new UiEvent(-1001, 0, 0, 0, 0, new Slider((byte)0, 0, 0, 0, 0, 0, 0), lPanel), 0, 0);
            }
          }
          break;
        case 66:
          if (TextInputDialog.instance != null) {
            TextInputDialog.instance.close();
          }

          if ((lPanel = Game2.getInstance().currentScreen.current) != null) {
            MainMenuScreen dLoadingScreen;
            ClippedWidget widget;
            // On the login form, Enter submits when both fields have text. Otherwise focus goes to
            // the password field when the password is empty and either the name field has focus or
            // the name has text; in every other case focus goes to the name field.
            if (!(lPanel instanceof MainMenu) && !(lPanel instanceof BattleScreen)) {
              if (lPanel instanceof MainMenuScreen) {
                if ((dLoadingScreen = (MainMenuScreen)lPanel).nameField.transparent) {
                  if (dLoadingScreen.passwordField.getText().length() <= 0) {
                    dLoadingScreen.nameField.transparent = false;
                    dLoadingScreen.passwordField.transparent = true;
                    break;
                  }

                  if (dLoadingScreen.nameField.getText().length() != 0) {
                    dLoadingScreen.submitLogin();
                    break;
                  }
                } else if (dLoadingScreen.nameField.getText().length() > 0) {
                  if (dLoadingScreen.passwordField.getText().length() == 0) {
                    dLoadingScreen.nameField.transparent = false;
                    dLoadingScreen.passwordField.transparent = true;
                    break;
                  }

                  dLoadingScreen.submitLogin();
                  break;
                }

                dLoadingScreen.nameField.transparent = true;
                dLoadingScreen.passwordField.transparent = false;
                break;
              }

              // Of the remaining scene types, only SelectionScreen reacts to Enter here.
              if (lPanel instanceof SelectionScreen) {
                ((SelectionScreen)lPanel).fireEventFrom(2008, null, null);
              }
              break;
            }

            // On MainMenu and BattleScreen, Enter submits the first active ActionItem as chat. On
            // desktop, each item that is checked loses focus, and the battle chat input is moved
            // to (-200, -200) and made focusable.
            for(int i = 0; i < lPanel.items.size(); ++i) {
              if ((widget = (ClippedWidget)lPanel.items.elementAt(i)) instanceof ActionItem) {
                if (Gdx.app.getType() == ApplicationType.Desktop) {
                  ((ActionItem)widget).transparent = false;
                  if (BattleScreen.getInstance().chatInput != null && BattleScreen.getInstance().chatInput.equals(widget)) {
                    ((ActionItem)widget).setPosition(-200, -200);
                    ((ActionItem)widget).setFocusable(true);
                  }
                }

                // The first active ActionItem is submitted, focus is cleared on all widgets of
                // the current screen, and later items are not checked.
                if (((ActionItem)widget).active) {
                  BattleScreen.getInstance().onChatSubmit((ActionItem)widget);
                  for(int j = 0; j < Game2.getInstance().currentScreen.items.size(); ++j) {
                    ((ClippedWidget)Game2.getInstance().currentScreen.items.elementAt(j)).transparent = false;
                  }

                  return true;
                }
              }
            }
          }
      }
    } else {
      return false;
    }

    // Every key that was not returned early reaches the screen, including navigation keys after
    // their handling; unmapped keys arrive as Integer.MIN_VALUE.
    screen.onKeyDown(mapKey(keyCode));
    return true;
  }

  public final boolean keyUp(int keyCode) {
    screen.onKeyUp(mapKey(keyCode));
    // Returning false lets the stage also see every key release.
    return false;
  }

  public final boolean keyTyped(char c) {
    // Characters outside charSet are dropped but still reported as unhandled.
    if (charSet.get((int)c) != null) {
      screen.onKeyTyped(c);
    }

    return false;
  }

  private int scaleX(int x) {
    // Integer division by baseScale; for example, raw x 301 with baseScale 2 and offset 0 gives
    // 150.
    return (x + offsetX) / Game2.getInstance().baseScale;
  }

  private int scaleY(int x) {
    return (x + offsetY) / Game2.getInstance().baseScale;
  }

  public final boolean touchDown(int x, int y, int pType, int uType) {
    // Remembered so that touchUp and touchDragged ignore other fingers.
    pointer = pType;
    if (Game2.getInstance().scrollTracker != null && Game2.getInstance().scrollTracker.isIdle()) {
      ScrollTracker tracker;
      // Tracker hit-testing divides by scale, not baseScale. A touch whose scaled point plus 25
      // lies in the tracker's 50-unit box unlocks it. Any other touch on an idle tracker locks it
      // and starts the shrink animation in mode 2 from the full screen width, which renderFrame
      // then advances.
      if (MathUtil.inRect((tracker = Game2.getInstance().scrollTracker).x, tracker.y, tracker.x + 50, tracker.y + 50, x / Game2.getInstance().scale + 25, y / Game2.getInstance().scale + 25)) {
        tracker.locked = false;
      } else if (tracker.isIdle()) {
        tracker.locked = true;
        tracker.count = tracker.screenWidth;
        tracker.mode = 2;
        tracker.zoom = 0.0F;
      }
    }

    screen.onTouchDown(scaleX(x), scaleY(y));
    return true;
  }

  public final boolean touchUp(int x, int y, int pType, int uType) {
    if (pointer != pType) {
      return false;
    } else {
      screen.onTouchUp(scaleX(x), scaleY(y));
      return true;
    }
  }

  public final boolean touchDragged(int x, int y, int ptType) {
    if (pointer != ptType) {
      return false;
    } else {
      screen.onTouchDragged(scaleX(x), scaleY(y));
      return true;
    }
  }

  public final boolean mouseMoved(int x, int y) {
    // Mouse moves, scrolls and cancels are left unhandled for the stage.
    return false;
  }

  public final boolean scrolled(float amountX, float amountY) {
    return false;
  }

  public final boolean touchCancelled(int x, int y, int pType, int uType) {
    return false;
  }

  private static int mapKey(int nativeCode) {
    Integer code;
    return (code = (Integer)keyCodes.get(nativeCode)) == null ? Integer.MIN_VALUE : code;
  }

  static {
    // The tables are built when the class loads, so mapKey works before any instance exists.
    initMappings();
  }
}
