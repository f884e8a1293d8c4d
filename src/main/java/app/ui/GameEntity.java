/*
 * Base for widgets that are drawn at their own x and y and hit-tested through a TouchDispatcher
 * whose buttons come from getShapes. updateShapes rebuilds those buttons and hasShapes queries
 * them. render moves the graphics origin to the entity, calls drawSelf, then restores the previous
 * offset, so drawSelf can draw in local coordinates. A static helper orders scenes by their mode.
 */
package app.ui;

import java.util.Vector;

/**
 * Base class for interactive game entities.
 * Each entity has a shape set for touch input and rendering methods.
 */
public abstract class GameEntity extends Widget {
  public KeyState meta = new KeyState();
  /**
   * Created lazily by updateShapes; while it is null, hasShapes reports false.
   */
  public TouchDispatcher shapeSet;

  public abstract void drawSelf(Graphics g);

  public abstract void update();

  public abstract void onHit();

  public abstract Vector getShapes();

  public abstract void applyShape(UiEvent event, int offsetX, int offsetY);

  public void init() {
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /**
   * Rebuilds buttons from getShapes; a null result gives an empty array. For a ClippedWidget, the
   * stored UiEvent objects themselves are shifted by the parent position.
   */
  public final void updateShapes() {
    try {
      if (shapeSet == null) {
        shapeSet = new TouchDispatcher();
      }

      Vector sShapes;
      if ((sShapes = getShapes()) == null) {
        shapeSet.buttons = new UiEvent[0];
      } else {
        shapeSet.buttons = new UiEvent[sShapes.size()];
        if (!(this instanceof ClippedWidget)) {
          for(int i = 0; i < sShapes.size(); i++) {
            shapeSet.buttons[i] = (UiEvent)sShapes.elementAt(i);
          }
        } else {
          ClippedWidget fi = (ClippedWidget)this;

          for(int i = 0; i < sShapes.size(); ++i) {
            shapeSet.buttons[i] = (UiEvent)sShapes.elementAt(i);
            UiEvent p = shapeSet.buttons[i];
            // Each call shifts the same UiEvent objects again, so a shape object that getShapes
            // returns on several calls gets the parent offset added once per call.
            p.x1 += fi.parent.x;
            p = shapeSet.buttons[i];
            p.x2 += fi.parent.x;
            p = shapeSet.buttons[i];
            p.y1 += fi.parent.y;
            p = shapeSet.buttons[i];
            p.y2 += fi.parent.y;
          }
        }
      }
    } catch (Exception e) {
      // If a failure happens partway through, the buttons array keeps its full length, and the
      // slots from the failing index onward stay null.
      MathUtil.logError(e);
    }

  }

  public final boolean hasShapes() {
    // True only if a shape set exists and it reports isHolding(0).
    if (shapeSet != null && shapeSet.isHolding(0)) {
      return true;
    } else {
      return false;
    }
  }

  public final void render(Graphics g) {
    // The current absolute offset is saved so it can be restored after drawSelf.
    int offX = g.offsetX;
    int offY = g.offsetY;
    drawAt(g, getX(), getY());
    drawSelf(g);
    // Restoring the saved offset keeps later drawing from inheriting this entity's position.
    drawAt(g, offX, offY);
  }

  @Override
  public final void drawAt(Graphics graphics, int x, int y) {
    // Undoing the current offset before translating makes the result an absolute position rather
    // than one added to the previous translation.
    graphics.translate(-graphics.offsetX, -graphics.offsetY);
    graphics.translate(x, y);
  }

  public void drawEntity(Graphics game) {
    drawAt(game, 0, 0);
    // Resets to the origin, clips to the full screen, then translates to the entity's position,
    // and leaves the graphics in that state for the caller.
    game.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
    game.translate(getX(), getY());
  }

  public void drawSprite(Graphics game, Slider sprite) {
    sprite.paint(game, getX(), getY(), sprite.width, sprite.height);
  }

  public final void drawCached(Graphics g, Slider sprite) {
    int xOffset = getX();
    int yOffset = getY();
    sprite.paintShifted(g, xOffset, yOffset);
  }

  /**
   * Sorts in place by ascending Scene.mode, comparing each slot with every later one. For example,
   * modes [3,1,2] become [1,3,2], then [1,2,3]. Every element must be a Scene; any exception stops
   * the sort silently and leaves the vector partly ordered.
   */
  public static void sortByDepth(Vector widgets) {
    try {
      for(int i = 0; i < widgets.size() - 1; ++i) {
        Scene outer = (Scene)widgets.elementAt(i);

        for(int j = i + 1; j < widgets.size(); ++j) {
          Scene inner = (Scene)widgets.elementAt(j);
          // After a swap, outer holds the smaller element, so the rest of the pass compares
          // against the new minimum.
          if (inner.mode < outer.mode) {
            Scene temp = inner;
            inner = outer;
            outer = temp;
            widgets.setElementAt(temp, i);
            widgets.setElementAt(inner, j);
          }
        }
      }
    } catch (Exception ignored) {
    }

  }
}
