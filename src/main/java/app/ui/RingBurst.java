/*
 * Runs a burst of ring sprites through five states driven by advance(). The sprites fly in from
 * off-screen, jitter and blink, then gather onto a circle. They orbit while it shrinks to zero and
 * blink again. Then they fly off-screen or stay hidden, depending on paused. Each RingSprite reads
 * this burst's centre, radius and margin, so changes to radius here steer its orbit.
 */
package app.ui;

public final class RingBurst extends WorldObject {

    /**
     * Step counter for the timed states; it advances by 2 per call and resets to 0 on entering
     * states 1, 2 and 3.
     */
    private int frame2 = 0;
    private int state;
    private float progress;

    private RingSprite[] sprites;

    /**
     * Orbit radius read by each sprite: it starts at 100, shrinks by 4 down to 48, then by 2 down
     * to 0.
     */
    private int radius = 100;
    /**
     * Distance beyond the screen edge used for sprite start points and exit targets.
     */
    private int margin = 20;

    /**
     * When set, state 3 ends by flying sprites off-screen into state 4. When clear, the burst
     * stays in state 3 with every sprite hidden.
     */
    public boolean paused;

    /**
     * Layouts 2 and 4 use exit frame 969; any other value uses 662.
     */
    public int layout = 0;

    public RingBurst() {
        // Anchored at the screen centre. The ring, the jitter box and the orbit all measure from
        // x and y.
        super(0, Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight / 2);

        Game2.getInstance();
        Game2.getInstance();

        sprites = new RingSprite[7];
        radius = 100;

        // Defaults are frame 663 with seven sprites. The first matching type id in cachedList sets
        // the frame, and the debris scan then overrides it with its own first match. Once either
        // list sets isLarger, it is never cleared.
        int frameIndex = 663;
        boolean isLarger = false;

        for (int i = 0; i < BattleScreen.getInstance().cachedList.size(); ++i) {
            WorldObject effect;
            if ((effect = (WorldObject) BattleScreen.getInstance().cachedList.get(i)).typeId == 449) {
                frameIndex = 573;
                break;
            }

            if (effect.typeId == 450) {
                frameIndex = 235;
                break;
            }

            if (effect.typeId == 478) {
                isLarger = true;
                frameIndex = 277;
                break;
            }

            if (effect.typeId == 479) {
                frameIndex = 1007;
                break;
            }
        }

        for (int i = 0; i < BattleScreen.getInstance().debris.size(); ++i) {
            WorldObject obj;
            if ((obj = (WorldObject) BattleScreen.getInstance().debris.get(i)).typeId == 591) {
                frameIndex = 573;
                break;
            }

            if (obj.typeId == 592) {
                frameIndex = 235;
                break;
            }

            if (obj.typeId == 619) {
                isLarger = true;
                frameIndex = 277;
                break;
            }

            if (obj.typeId == 621) {
                frameIndex = 1007;
                break;
            }
        }

        if (isLarger) {
            sprites = new RingSprite[2];
        }

        // Angles are spread evenly: seven sprites sit about 51.4 degrees apart, and two sit at 0
        // and 180. Each first heads for a random point within 70 pixels of the centre per axis,
        // with frame id first frame plus index.
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = new RingSprite(this, i * (360.0/sprites.length));
            sprites[i].setTarget(MathUtil.randomRange(x - 70, x + 70), MathUtil.randomRange(y - 70, y + 70));
            sprites[i].frameId = frameIndex + i;
        }
    }

    @Override
    public final int getLeft() {
        return x;
    }

    @Override
    public final int getRight() {
        return x;
    }

    @Override
    public final int getTop() {
        return y;
    }

    @Override
    public final int getBottom() {
        return y;
    }

    @Override
    public final boolean isFinished() {
        if (state == 4) {
            return true;
        } else {
            return false;
        }
    }

    // States: 0 fly in, 1 shake, 2 orbit and shrink, 3 blink then fly out, 4 done
    @Override
    public final void advance() {
        progress = frame2 * 2.0F / 30.0F;
        switch (state) {
            case 0:
                boolean startPhase2 = true;

                // arrived() is true while a sprite is still in mode 0. So startPhase2 stays true
                // only once every sprite has come within a pixel of its target and switched to
                // mode 1.
                for (int i = 0; i < sprites.length; ++i) {
                    sprites[i].update();
                    if (!sprites[i].arrived()) {
                        startPhase2 = false;
                    }
                }

                if (startPhase2) {
                    state = 1;
                    frame2 = 0;
                }

                return;
            case 1:
                for (int i = 0; i < sprites.length; ++i) {
                    sprites[i].update();
                    // With frame2 stepping by 2, frame2 % 5 runs 0, 2, 4, 1, 3, so sprites are
                    // flagged hidden on two calls of every five and jitter up to 3 pixels per
                    // axis.
                    sprites[i].hidden = frame2 % 5 > 2;
                    sprites[i].setPosition((int) sprites[i].x + MathUtil.randomRange(-3, 3), (int) sprites[i].y + MathUtil.randomRange(-3, 3));
                }

                frame2 += 2;
                // After 20 calls the sprites are retargeted onto the circle in mode 0. This
                // repeats each call until all are within a pixel. Example: centre (120,160),
                // radius 100, angle 0 targets (220,160).
                if (frame2 >= 40) {
                    startPhase2 = true;

                    for (int i = 0; i < sprites.length; ++i) {
                        sprites[i].update();

                        sprites[i].hidden = false;

                        RingSprite s1 = sprites[i];

                        s1.targetX = s1.owner.x + s1.owner.radius * Math.cos(Math.toRadians(s1.angle));
                        s1.targetY = s1.owner.y + s1.owner.radius * Math.sin(Math.toRadians(s1.angle));

                        s1.mode = 0;

                        if (!sprites[i].arrived()) {
                            startPhase2 = false;
                        }
                    }

                    if (startPhase2) {
                        state = 2;
                        frame2 = 0;
                    }

                    return;
                }
                break;
            case 2:
                for (int i = 0; i < sprites.length; ++i) {
                    // update runs before mode becomes 2, so on the first call sprites in mode 1
                    // stay put and start orbiting on the next call.
                    sprites[i].update();

                    sprites[i].mode = 2;
                }

                // Worked run: 100 drops by 4 over 13 calls to 48, and from then frame2 grows. Once
                // frame2 passes 40, the radius drops by 2 per call to 0, then state 3 starts.
                if (radius > 50) {
                    radius -= 4;
                }

                if (radius <= 50) {
                    frame2 += 2;
                }

                if (frame2 > 40) {
                    if (radius > 0) {
                        radius -= 2;
                        return;
                    }

                    frame2 = 0;
                    state = 3;
                    return;
                }
                break;
            case 3:
                // Fifteen blink calls bring frame2 to 30 before the exit or release choice.
                if (frame2 < 30) {
                    frame2 += 2;

                    for (int i = 0; i < sprites.length; ++i) {
                        sprites[i].hidden = frame2 % 5 > 2;
                    }

                    return;
                }

                if (paused) {
                    startPhase2 = true;

                    for (int i = 0; i < sprites.length; ++i) {
                        sprites[i].hidden = false;

                        // Only sprites still in mode 2 get a fixed off-screen exit point by index;
                        // with two sprites only cases 0 and 1 apply. Mode 0 then eases them out
                        // until each reaches mode 1, which ends in state 4.
                        if (sprites[i].mode == 2) {
                            sprites[i].mode = 0;

                            switch (i) {
                                case 0:
                                    sprites[i].setTarget(-margin, -margin);
                                    break;
                                case 1:
                                    sprites[i].setTarget(Game2.getInstance().screenWidth + margin, Game2.getInstance().screenHeight +
                                                                                      margin);
                                    break;
                                case 2:
                                    sprites[i].setTarget(Game2.getInstance().screenWidth + margin, -margin);
                                    break;
                                case 3:
                                    sprites[i].setTarget(-margin, Game2.getInstance().screenHeight / 2);
                                    break;
                                case 4:
                                    sprites[i].setTarget(margin, Game2.getInstance().screenHeight + margin);
                                    break;
                                case 5:
                                    sprites[i].setTarget(Game2.getInstance().screenWidth / 2, -margin);
                                    break;
                                case 6:
                                    sprites[i].setTarget(Game2.getInstance().screenWidth / 2, Game2.getInstance().screenHeight +
                                                                                       margin);
                                    break;
                                default:
                                    break;
                            }
                        }

                        sprites[i].update();
                        if (layout == 2 || layout == 4) {
                            sprites[i].frameId = 969;
                        }
                        else {
                            sprites[i].frameId = 662;
                        }

                        if (sprites[i].mode != 1) {
                            startPhase2 = false;
                        }
                    }

                    if (startPhase2) {
                        state = 4;
                    }
                }
                break;
            default:
                return;
        }
    }

    /**
     * True after the blink in state 3 when paused is false; draw() skips every sprite while this
     * holds.
     */
    public final boolean isReadyToRelease() {
        if (state == 3 && frame2 >= 30 && !paused) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void draw(Graphics graphics) {
        // A hidden sprite is still drawn, tinted by a colour scale; only isReadyToRelease stops
        // drawing.
        for (int i = 0; i < sprites.length; ++i) {
            RingSprite s;
            if (!(s = sprites[i]).owner.isReadyToRelease()) {
                // Offset and clip are saved and reapplied around each sprite so the full-screen
                // clip does not leak into later drawing.
                int savedX = graphics.offsetX;
                int savedY = graphics.offsetY;
                int savedW = graphics.clipX;
                int savedH = graphics.clipY;
                int savedTx = graphics.clipWidth;
                int savedTy = graphics.clipHeight;

                graphics.save();
                graphics.setClip(0, 0, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight);

                if (s.hidden) {
                    graphics.setColorScale(1.2F, 0.5F);
                }

                SpriteCache.drawClient(graphics, s.frameId, 0, (int) s.x, (int) s.y, 3);
                graphics.restore();

                s.owner.restoreTranslation(graphics, savedX, savedY);
                graphics.setClip(savedW, savedH, savedTx, savedTy);
            }
        }
    }

    /**
     * Sets the translation back to x, y, as saved before a sprite was drawn.
     */
    final void restoreTranslation(Graphics graphics, int x, int y) {
        graphics.translate(-graphics.offsetX, -graphics.offsetY);
        graphics.translate(x, y);
    }

    /**
     * Accessors through which RingSprite reads the private margin and radius.
     */
    static int getMargin(RingBurst burst) {
        return burst.margin;
    }

    static int getRadius(RingBurst burst) {
        return burst.radius;
    }
}
