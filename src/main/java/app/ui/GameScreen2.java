/*
 * Base libGDX Screen that builds a top-left-origin orthographic camera, a scaling viewport, a
 * stage and an input chain in which GameInputProcessor runs before the stage. Each render call
 * runs renderFrame, then lets the stage act and draw. renderFrame advances ticks, calls the
 * subclass's updateWorld and drawWorld, animates the scroll tracker, frees queued and idle
 * textures, and sleeps to pace the frame. When paused on platforms other than desktop and iOS, a
 * PauseRenderLoop thread keeps calling renderFrame without drawing until resume clears the flag;
 * synchronization keeps the two threads from overlapping in it.
 */
package app.ui;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.Vector;

/**
 * Base class for all game screens. Owns the camera, viewport, input multiplexer,
 * and the main render loop. Subclasses implement world-specific update/draw logic.
 */
public abstract class GameScreen2 implements Screen {
  private int frameRate = 30;
  private boolean paused = false;

  // shared caches for textures and scale settings
  public static Vector pendingTextures = new Vector();
  /**
   * CachedImage entries that renderFrame evicts after 100 seconds without use while a BattleScreen
   * is current.
   */
  public static Vector cachedTextures = new Vector();
  /**
   * When true, the next frame drops the effect batch and rebuilds the shape renderer.
   */
  public static boolean needsShapeReload = false;
  /**
   * Divides the raw screen size in init; nothing in this class changes it from 1.
   */
  private static int scale = 1;

  private static long lastCleanupTime = 0;
  private static int frameCounter = 0;

  private Graphics graphics;
  public OrthographicCamera camera;
  private int screenWidth;
  public int screenHeight;
  private ScalingViewport viewport;
  private InputMultiplexer inputMultiplexer;
  private Stage stage;

  public GameScreen2() {
    try {
      init();
    } catch (Exception e) {
      MathUtil.logError(e);
    }
  }

  /**
   * Order matters: the screen size must be set before chooseScale reads it, and fonts must load
   * before the styles refresh.
   */
  public final void init() {
    try {
      screenWidth = Gdx.graphics.getWidth();
      screenHeight = Gdx.graphics.getHeight();
      screenWidth /= scale;
      screenHeight /= scale;
      camera = new OrthographicCamera(screenWidth, screenHeight);
      // With yDown true, the origin sits at the top-left and y grows downward.
      camera.setToOrtho(true, screenWidth, screenHeight);
      graphics = new Graphics(this);
      chooseScale();
      Graphics.loadResources();
      // The styles take their line heights from the fonts just loaded, as after a font pack.
      TextRenderer.refreshStyles();
      // Viewport size is the screen size times scale over baseScale, minus the remainder of the
      // screen size divided by baseScale. For example, width 1920 with scale 2 and baseScale 3
      // gives 1920×2/3 − 0 = 1280.
      viewport = new ScalingViewport(
          Scaling.fill,
          (float)screenWidth * (float)Game2.getInstance().scale / (float)Game2.getInstance().baseScale
              - (float)screenWidth % (float)Game2.getInstance().baseScale,
          (float)screenHeight * (float)Game2.getInstance().scale / (float)Game2.getInstance().baseScale
              - (float)screenHeight % (float)Game2.getInstance().baseScale,
          camera);
      stage = new Stage(viewport, graphics.batch());
      inputMultiplexer = new InputMultiplexer();
      // The game processor sees each event first; whatever it returns false for continues to the
      // stage.
      inputMultiplexer.addProcessor(new GameInputProcessor(this));
      inputMultiplexer.addProcessor(stage);
      Gdx.input.setInputProcessor(inputMultiplexer);
      Gdx.input.setCatchBackKey(true);
      Gdx.input.setCatchMenuKey(true);
    } catch (Exception e) {
      MathUtil.logError(e);
    }
  }

  /**
   * Sets baseScale from the resolution, then may lower scale according to setting byte 2, and caps
   * scale at 4. For example, a 2560×1440 phone gets baseScale 6; with setting 0, scale becomes 3,
   * otherwise it stays 6 and is capped at 4. A 1920-wide desktop gets 3, lowered to 2 when the
   * setting is 0 or 3.
   */
  public final void chooseScale() {
    if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.iOS) {
      if (screenWidth >= 2560 && screenHeight >= 1440) {
        Game2.getInstance().scale = 6;
      } else if (screenWidth >= 1920 && screenHeight >= 1200) {
        Game2.getInstance().scale = 5;
      } else if (screenWidth >= 1280 && screenHeight >= 960) {
        Game2.getInstance().scale = 4;
      } else if (screenWidth >= 960 && screenHeight >= 720) {
        Game2.getInstance().scale = 3;
      } else if (screenWidth >= 640 && screenHeight >= 480) {
        Game2.getInstance().scale = 2;
      } else {
        Game2.getInstance().scale = 1;
      }
    } else if (screenWidth >= 1900) {
      Game2.getInstance().scale = 3;
    } else if (screenWidth >= 640 && screenHeight >= 480) {
      Game2.getInstance().scale = 2;
    } else {
      Game2.getInstance().scale = 1;
    }

    GameConfig.getInstance();
    Game2.getInstance().baseScale = Game2.getInstance().scale;
    if (Game2.getInstance().baseScale == 3 && (GameConfig.getInstance().getSettingByte(2) == 0 || GameConfig.getInstance().getSettingByte(2) == 3)) {
      Game2.getInstance().scale = 2;
    } else if ((Game2.getInstance().baseScale == 4 || Game2.getInstance().baseScale == 5 || Game2.getInstance().baseScale == 6) && GameConfig.getInstance().getSettingByte(2) == 0) {
      Game2.getInstance().scale = 3;
    }

    if (Game2.getInstance().scale > 4) {
      Game2.getInstance().scale = 4;
    }
  }

  /**
   * Runs one frame of updating, drawing, texture cleanup and pacing. With render false it only
   * updates; the pause thread uses it that way.
   */
  private synchronized void renderFrame(boolean render) {
    long startTime = System.currentTimeMillis();
    try {
      // The flag is cleared before the rebuild, so a failed rebuild is logged and not retried.
      if (needsShapeReload) {
        needsShapeReload = false;
        // drop the effect batch and rebuild the shape renderer
        try {
          if (graphics.effectBatch != null) {
            graphics.effectBatch.getShader().dispose();
            graphics.effectBatch.dispose();
            graphics.effectBatch = null;
          }
          graphics.batch().setProjectionMatrix(graphics.screen.camera.combined);
          graphics.shapes.dispose();
          graphics.shapes = new ShapeRenderer();
          graphics.shapes.setProjectionMatrix(graphics.screen.camera.combined);
        } catch (Exception e) {
          MathUtil.logError(e);
        }
      }

      // Ticks advance on every frame, drawn or not, and are reset together further down.
      Game2.getInstance().tick++;
      Game2.getInstance().cycleTicks++;
      Game2.getInstance().scrollTracker.moved = false;
      camera.update();
      updateWorld();
      if (render) {
        // On mobile, a drawn frame only clears the colour buffer (16384 is GL_COLOR_BUFFER_BIT);
        // the batch, shapes and world drawing run only on other platforms.
        if (Graphics.isMobile()) {
          Gdx.gl.glClear(16384);
        } else {
          Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
          Gdx.gl.glClear(16384);
          // 3042 is GL_BLEND; the line width follows scale so outlines keep their thickness.
          Gdx.gl.glEnable(3042);
          Gdx.gl20.glLineWidth((float)Game2.getInstance().scale);
          try {
            graphics.batch().setProjectionMatrix(graphics.screen.camera.combined);
            graphics.shapes.setProjectionMatrix(graphics.screen.camera.combined);
          } catch (Exception e) {
            MathUtil.logError(e);
          }
          try {
            graphics.batch().begin();
            graphics.batch().enableBlending();
            graphics.shapes.begin(ShapeType.Line);
          } catch (Exception e) {
            MathUtil.logError(e);
          }
          graphics.beginFrame();
          graphics.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);
          // Overlay mode skips the world and draws only the player, twice with the final flag off
          // and on at y−12 and y−4. When achievements are enabled, it adds the auto-fight label
          // above the player.
          if (Graphics.overlayMode) {
            graphics.translate(-graphics.offsetX, -graphics.offsetY);
            graphics.translate(-Game2.getInstance().cameraX, -Game2.getInstance().cameraY);
            Player player = Player.getInstance();
            player.drawCharacter(graphics, player.getScreenX() - 15, player.y - 12, false);
            player.drawCharacter(graphics, player.getScreenX() - 15, player.y - 4, true);
            if (Achievements.getInstance().enabled) {
              TextRenderer.drawText(TextRenderer.extraStyles[0], graphics, CharacterNames.autoFight, player.getScreenX(), player.y - 100, -1, -16711681, 0);
            }
          } else {
            drawWorld(graphics);
            ScrollTracker tracker = Game2.getInstance().scrollTracker;
            // Locked-tracker animation: mode 2 shrinks count by a sixth each frame down to 65.
            // Modes 3 and 4 just step forward. Mode 5 shrinks count by a fifteenth and raises
            // zoom, unlocking at mode 1 once count drops below 35. For example, count 65 in mode 5
            // becomes 61 with zoom 4/30.
            if (tracker.locked) {
              if (tracker.mode == 2) {
                tracker.count -= tracker.count / 6;
                if (tracker.count < 65) {
                  tracker.count = 65;
                  tracker.mode = 3;
                }
              } else if (tracker.mode == 5) {
                tracker.count -= tracker.count / 15;
                tracker.zoom = (float)(65 - tracker.count) / 30.0F;
                if (tracker.count < 35) {
                  tracker.count = 35;
                  tracker.locked = false;
                  tracker.mode = 1;
                }
              } else {
                ++tracker.mode;
              }
            }

            tracker = Game2.getInstance().scrollTracker;
            // The tracker indicator is drawn only in the game screen while the battle is idle, no
            // option list is selected, the turn count is at most 0, and nothing is loading.
            if (tracker.isInGameScreen() && BattleScreen.getInstance().isIdle()
                && (BattleScreen.getInstance().selected2 == null || !(BattleScreen.getInstance().selected2 instanceof OptionListPanel)) && BattleScreen.getInstance().turnCount <= 0) {
              Game2.getInstance();
              if (!Game2.isLoading()) {
                if (tracker.locked) {
                  // Alpha falls from 100 as zoom rises, fading the ring as it contracts.
                  graphics.setAlpha((int)((1.0F - tracker.zoom) * 100.0F));
                  SpriteCache.drawClientFull(graphics, 857, 0, tracker.x - tracker.count / 2, tracker.y - tracker.count / 2, tracker.count * Game2.getInstance().scale, tracker.count * Game2.getInstance().scale, 0, 0, 50, 50, 0);
                  graphics.alpha = 1.0F;
                }

                // The icon shifts by one unit for three ticks out of every six, which makes it
                // bob.
                if (Game2.getInstance().tick % 6 >= 3) {
                  SpriteCache.drawClient(graphics, 419, 0, tracker.x + 1, tracker.y + 1, 20);
                } else {
                  SpriteCache.drawClient(graphics, 419, 0, tracker.x, tracker.y, 20);
                }
              }
            }
          }

          graphics.endFrame();
        }
      }

      // Textures queued for disposal are freed here, on the render thread, and the queue is
      // emptied every drawn frame.
      while(render && pendingTextures.size() > 0) {
        try {
          CachedImage.disposeTexture((Texture)pendingTextures.remove(0));
        } catch (Exception e) {
          MathUtil.flushLog();
        }
      }

      // Eviction only runs on drawn frames while a BattleScreen is current. The loop goes backward
      // because entries are removed during it.
      if (render && Game2.getInstance().currentScreen instanceof BattleScreen) {
        for(int i = cachedTextures.size() - 1; i >= 0; --i) {
          try {
            CachedImage cachedImage = (CachedImage)cachedTextures.get(i);
            // 100000 ms is 100 seconds since last use; the placeholder image is never disposed,
            // but it is still removed from the list.
            if (startTime - cachedImage.lastUsed > 100000L) {
              try {
                if (!cachedImage.equals(SpriteCache.placeholder)) {
                  if (cachedImage.pixmap != null) {
                    cachedImage.pixmap.dispose();
                    cachedImage.pixmap = null;
                    // The live counters are decremented only when an object was actually disposed.
                    CachedImage.pixmapCount--;
                  }
                  if (cachedImage.texture != null) {
                    cachedImage.texture.dispose();
                    cachedImage.texture = null;
                    CachedImage.textureCount--;
                  }
                }
              } catch (Exception ignored) {
              }
              cachedTextures.remove(cachedImage);
            }
          } catch (Exception e) {
            MathUtil.flushLog();
          }
        }
      }
    } catch (Exception e) {
      MathUtil.logError(e);
    }

    // Decremented outside the try, so the cooldown keeps counting even when a frame throws.
    if (Channel.cooldown > 0) {
      --Channel.cooldown;
    }

    // Every 800 ticks on mobile, or 10000 elsewhere, garbage collection runs and both tick
    // counters restart, so tick stays within that range.
    if (Game2.getInstance().tick % (Graphics.isMobile() ? 800 : 10000) == 0) {
      System.gc();
      Game2.getInstance().tick = 0;
      Game2.getInstance().cycleTicks = 0;
    }

    ++frameCounter;
    long now = System.currentTimeMillis();
    // frameCounter restarts every five seconds.
    if (now - lastCleanupTime > 5000L) {
      lastCleanupTime = now;
      frameCounter = 0;
    }

    // Frame pacing targets 16 ms, and 300 ms for undrawn frames on mobile. A frame that overruns
    // still sleeps 1 ms. Example: a 20 ms desktop frame sleeps 1 ms, a 5 ms one sleeps 11 ms.
    int remaining = (Graphics.isMobile() && !render ? 300 : 16) - (int)(now - startTime);
    if (remaining <= 0) {
      remaining = 1;
    }

    MathUtil.sleep((long)remaining);
  }

  public void render(float delta) {
    renderFrame(true);
    // The stage delta is capped at 1/30 s, so one slow frame cannot move actors far.
    stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.033333335F));
    stage.draw();
  }

  public final int getScaledWidth() {
    // When scale equals baseScale, dividing by scale is dividing by baseScale, so either branch
    // gives the size divided by baseScale; for example, 1920/3 = 640.
    return Game2.getInstance().scale != Game2.getInstance().baseScale ? screenWidth / Game2.getInstance().baseScale : screenWidth / Game2.getInstance().scale;
  }

  public final int getScaledHeight() {
    return Game2.getInstance().scale != Game2.getInstance().baseScale ? screenHeight / Game2.getInstance().baseScale : screenHeight / Game2.getInstance().scale;
  }

  public abstract void updateWorld();

  public abstract void drawWorld(Graphics g);

  public abstract void onKeyDown(int keyCode);

  public abstract void onKeyTyped(char c);

  public abstract void onKeyUp(int keyCode);

  public abstract void onTouchDragged(int x, int y);

  public abstract void onTouchDown(int x, int y);

  public abstract void onTouchUp(int x, int y);

  public void show() {
  }

  public void resize(int width, int height) {
    // The given size is ignored; the viewport keeps the size computed in init.
    stage.getViewport().update(screenWidth, screenHeight, true);
  }

  /**
   * Music stops on every platform, but the background update thread starts only on platforms other
   * than desktop and iOS.
   */
  public void pause() {
    Controller tracker = Controller.getInstance();
    tracker.paused = true;
    tracker.stopMusic();
    if (Gdx.app.getType() != ApplicationType.Desktop && Gdx.app.getType() != ApplicationType.iOS) {
      paused = true;
      new Thread(new PauseRenderLoop(this)).start();
    }
  }

  public void resume() {
    // Clearing paused first makes PauseRenderLoop exit after its current frame.
    paused = false;
    Controller tracker = Controller.getInstance();
    tracker.paused = false;
    tracker.active = false;

    try {
      // Music restarts only when config flag 1 is set; an already playing track gets the current
      // volume.
      if (GameConfig.getInstance().isFlagSet(1)) {
        tracker.startMusic();
      }

      if (tracker.music != null && tracker.music.isPlaying()) {
        tracker.music.setVolume(Controller.getVolume());
      }
    } catch (Exception e) {
      MathUtil.logError(e);
    }
  }

  public void hide() {
  }

  public void dispose() {
    Controller tracker = Controller.getInstance();
    tracker.stop();
    tracker.shutdown();
    if (tracker.music != null) {
      tracker.music.dispose();
      tracker.music = null;
    }
  }

  /**
   * Package-level access lets PauseRenderLoop read the private flag and run an undrawn frame.
   */
  static boolean isPaused(GameScreen2 screen) {
    return screen.paused;
  }

  static void renderPaused(GameScreen2 screen) {
    screen.renderFrame(false);
  }
}
