/*
 * Runs one unit's attack or skill for its owner as a sequence of script steps, one step per call
 * to advance. The constructor resolves the target and sets up the camera path for a local hero. It
 * also plays the cast and hit sounds and preloads the script's effects. Each advance call sets the
 * owner's animation frame, spawns that step's effect and projectile into the shared sprite and
 * effect lists, and starts attacks at fixed steps. When the step row runs out, advance hands the
 * owner its next queued action and spawns end effects at the target. It then calls finishStep,
 * which engages and knocks back a monster target once. The step, activeEffect and effectSpawned
 * fields carry the state between calls.
 */
package app.ui;

import java.util.Vector;

// Represents a unit action instance (attack, cast, movement)
public final class UnitAction
{
    /**
     * Starts at -1 so that the first increment in advance selects step 0 of the script row.
     */
    public int step = -1; // Current action step (-1 = not started)
    private ShortPoint startPoint; // Start position for movement
    private ShortPoint endPoint; // End position for movement
    private WaveData script; // Action script
    public Unit2 unit; // Unit performing the action
    private Player owner; // Player performing the action
    public Sprite3 target; // Target entity
    /**
     * Passed to each SkillProjectile this action spawns and replaced by that sprite's behavior
     * value, so consecutive spawns of one action chain the value on.
     */
    private int chainSeed; // Value chained between spawned sprites
    private int tickCount; // Movement animation tick counter
    private int distance; // Distance to target (movement helper)
    /**
     * Selects the row of script.events that advance plays: 1 when the owner had a pending target
     * at construction, else 0.
     */
    private int variantIndex; // Animation variant index
    public Unit2 followUnit; // Unit to use after the hero movement arrives
    /**
     * Set only for spawned sprites that are shooters or have tileA 20; while set, advance holds
     * the action on its last step until the sprite's advance returns true.
     */
    public SkillProjectile activeEffect; // Currently active projectile/effect
    /**
     * Makes finishStep run at most once per action once a target exists.
     */
    private boolean finished; // finishStep already ran
    public boolean skipNext; // Advance each animation frame by one
    /**
     * Stops the end-of-action main effect from spawning and lets finishStep start a monster
     * target's fadeTimer.
     */
    private boolean effectSpawned; // An object was spawned for a step


    // Constructor
    public UnitAction(Unit2 unit, Player owner, Sprite3 target) {
        this.unit = unit;

        // Load attack/effect script for unit
        this.script = (WaveData) Game2.getInstance().waveData.get(unit.typeId);
        // A null script makes the constructor stop after the sounds, and makes advance attack at
        // once without any animation.
        this.owner = owner;

        // Redirect a player target to its ownerRef
        if (target instanceof Player) {
            // A player target with an ownerRef is replaced by that ownerRef; a player without one
            // stays the target.
            final Player caster = (Player)target;
            if (caster.ownerRef != null) {
                target = caster.ownerRef;
            }
        }
        this.target = target;

        // Camera movement skills (hero abilities)
        if (owner.isLocal() && unit.isHeroType() && BattleScreen.getInstance().camera != null) {
            // Clear player's current move queue
            owner.pendingSteps.clear();
            startPoint = ShortPoint.of(owner.x, owner.y); // player's start position
            // Target is the camera position
            endPoint = ShortPoint.of(BattleScreen.getInstance().camera.x, BattleScreen.getInstance().camera.y);
            // Calculate distance for movement tracking
            distance = MathUtil.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        }

        // Assign animation variant based on pending target
        if (owner.getPendingTarget() != null) {
            // Index 1 selects the second row of script.events; advance reads every step, frame and
            // spawn from this row.
            variantIndex = 1;
        } else {
            variantIndex = 0;
        }

        // Play combat sound
        try {
            if (owner.isLocal()) {
                // Sound plays only for a local owner whose unit is category one or has tier 100 or
                // above, using the unit's hitPoints value as the sound id; with no target, only
                // category-one units play it.
                if (unit.isCategoryOne() || unit.tier >= 100) {
                    final Unit2 unit2 = unit;
                    final Sprite3 sprite = target;
                    final Player me = owner;
                    try {
                        if (me.isLocal()) {
                            if (sprite != null) {
                                // Play player or monster sound depending on target
                                if (sprite instanceof Player) {
                                    Controller.getInstance().play(unit2.hitPoints);
                                } else {
                                    Controller.getInstance().play(unit2.hitPoints);
                                }
                            } else if (unit2.isCategoryOne()) {
                                // Default sound if no target
                                Controller.getInstance().play(unit2.hitPoints);
                            }
                        }
                    } catch (Exception ex) {
                        MathUtil.logError(ex);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure in sound playback is printed and does not stop construction.
            ex.printStackTrace();
        }

        // The action sounds its hit when it targets the local player
        if (target != null && target.equals(Player.getInstance())) {
            // playAction gets false when the action targets the local player and true when the
            // local player casts it; an action by the local player on itself takes this first
            // branch.
            final Controller instance = Controller.getInstance();
            final byte job = ((Player)target).classId;
            instance.playAction(unit.typeId, false);
        }
        // and its cast when the local player uses it
        else if (owner.equals(Player.getInstance())) {
            final Controller instance2 = Controller.getInstance();
            final byte job2 = Player.getInstance().classId;
            instance2.playAction(unit.typeId, true);
        }

        // No script found for this unit
        if (this.script == null) return;

        // Pre-spawn all effects and summons for this action
        for (int i = 0; i < this.script.events[0].length; ++i) {
            // Spawn effect if defined
            if (this.script.events[0][i].effectId > 0) {
                // Each positive effectId in row 0 of the script is spawned at 0,0 ahead of use,
                // whichever variantIndex was chosen.
                new Effect(this.script.events[0][i].effectId, 0, 0).spawn();
            }
            // Spawn summon / projectile if defined
            if (this.script.events[0][i].objectId > 0) {
                // These projectiles are built only to load their images, with empty lists; none is
                // added to a live sprite list here.
                new SkillProjectile(this.script.events[0][i].objectId, 0, 0, owner, 0, 0, false, new Vector(), new Vector()).loadImages();
            }
        }

        // Spawn main/sub effects for the action
        if (this.script.mainEffectId > 0) {
            // The end-of-action effect and sprite are preloaded the same way, so that they are
            // ready when advance spawns them at the target.
            new Effect(this.script.mainEffectId, 0, 0).spawn();
        }
        if (this.script.subEffectId > 0) {
            new SkillProjectile(this.script.subEffectId, 0, 0, owner, 0, 0, false, new Vector(), new Vector()).loadImages();
        }
    }

    // Advance action tick by tick
    public final void advance(Vector sprites, Vector effects) {
        if (this.script == null) {
            // With no script, the action resolves in one call: the attack starts and the owner's
            // current action is cleared.
            owner.startAttack(target, unit);  // immediate attack if no script
            owner.currentAction = null;
            owner.clearAction();
            return;
        }
        try {

            // Hero movement handling
            if (unit.isHeroType() && owner.isLocal()) {
                // The path is cleared on every call, and the position comes from interpolating
                // with tickCount * 15 as the progress argument, giving 0, 15, 30 on successive
                // calls.
                Player.getInstance().clearPath();
                // Smooth interpolation between start and end points
                final ShortPoint point = MathUtil.interpolate(startPoint, endPoint, this.tickCount * 15);
                Player.getInstance().x = point.x; // update player x
                Player.getInstance().y = point.y; // update player y
                owner.moveTo(endPoint);
                ++this.tickCount;
                // If close enough to end, finish action
                if (MathUtil.distance(owner, endPoint) < 30) {
                    // Within 30 of the end point, step jumps to the row length so the increment
                    // below pushes it past the end and this call completes the action; with a
                    // followUnit, the action is dropped instead and that unit is sent to the
                    // camera.
                    step = script.events[variantIndex].length;
                    if (followUnit != null) {
                        // Prepare next follow action if needed
                        final Player player = Player.getInstance();
                        player.currentAction = null;
                        Player.getInstance().moveUnitTo(followUnit, BattleScreen.getInstance().camera, false);
                        return;
                    }
                }
            }

            // Skip action if target is frozen
            if (target != null && target.isFrozen()) {
                // A frozen target ends the animation the same way, by jumping step to the row
                // length.
                step = script.events[variantIndex].length;
            }

            // Advance the active projectile, or move toward the target
            if (activeEffect != null && activeEffect.isShooter()) {
                // A shooter projectile that reports completion triggers finishStep; without a
                // shooter, the owner keeps moving toward the target itself as the destination
                // point.
                if (activeEffect.advance()) {
                    finishStep(); // handle target completion
                }
            } else {
                owner.moveTo((ShortPoint)target); // move normally toward target
            }

            // Advance step; hold on the last step until the projectile finishes
            ++step;
            // Past the last step with an active projectile, step is held at the last index while
            // the projectile's advance returns false, so the final frame repeats on later calls;
            // once it returns true, a local owner attacks if the effect has tileA 20.
            if (step >= script.events[variantIndex].length && activeEffect != null) {
                if (!activeEffect.advance()) {
                    step = script.events[variantIndex].length - 1; // clamp to last step
                } else if (owner.isLocal() && activeEffect.getType().tileA == 20) {
                    // Type 20 effects attack on completion
                    owner.startAttack(target, unit);
                }
            }

            // Advance hit for projectile if owner is local
            if (owner.isLocal() && activeEffect != null && activeEffect.isShooter() && activeEffect.advance() && activeEffect.pierceFlag < 2) {
                // pierceFlag 2 records that this shooter's hit was sent; the end-of-action attack
                // skips shooters unless pierceFlag is 1, so a shooter's hit normally goes through
                // here.
                activeEffect.pierceFlag = 2;
                owner.startAttack(target, unit);
            }

            // Advance step animation frame
            if (step < script.events[variantIndex].length) {
                // The owner's frame comes from the step; skipNext shifts it by one, so frame 66
                // becomes 67.
                owner.animFrame = script.events[variantIndex][step].frame;
                // Skip next frame if flagged
                if (skipNext) {
                    ++owner.animFrame;
                }

                // Start attack for special units
                try {
                    // Types 9 and 11 attack at step 16 and type 5 at step 10; the end-of-action
                    // attack excludes these types, so this is where they attack. Exceptions here
                    // are swallowed so the animation continues.
                    if (owner.isLocal() && ((step == 16 && unit.typeId == 11) || (step == 16 && unit.typeId == 9))) {
                        owner.startAttack(target, unit);
                    }
                }
                catch (Exception ex2) {}

                // Start attack for type 5 units
                try {
                    if (owner.isLocal() && step == 10 && unit.isTypeFive()) {
                        owner.startAttack(target, unit);
                    }
                }
                catch (Exception ex3) {}

                // Engage target at specific frames
                if (unit.typeId == 11 && step == 15) {
                    // Type 11 engages the target at step 15, one step before its attack.
                    owner.engageTarget(target);
                }
                // Type 9 at step 16, with the owner below the target (larger y), links the owner's
                // linkEntity to the target unless it is a monster of type 213. It also adds object
                // 337 at the owner, and for a local owner sets the foreground image to the target
                // and bonus to 100.
                if (unit.typeId == 9 && step == 16 && owner.y > target.y) {
                    final Sprite3 tgt = target;
                    final Player me = owner;
                    if (!(tgt instanceof Monster) || ((Monster)tgt).typeId != 213) {
                        me.link = new EntityLink(me.linkEntity, tgt);
                        BattleScreen.getInstance().cachedList.add(new WorldObject(337, me.x, me.y, 1));
                        if (me.isLocal()) {
                            BattleScreen.getInstance().foregroundImage = tgt;
                            BattleScreen.getInstance().bonus = 100;
                        }
                    }
                }

                // Rotate player animation based on aim angle for projectile
                final short[] frameBases = {59, 66, 74, 83, 114, 121, 129, 138};
                // Each base starts a 7-frame group; a frame inside a group is replaced by base
                // plus an offset chosen from the projectile's aimAngle: 25 to 155 gives 0, 205 to
                // 335 gives 6, and the narrower bands give 1, 2, 4 or 5. For example, frame 68
                // with angle 160 becomes 67. Type-20 projectiles are left out of this pass.
                if (activeEffect != null && activeEffect.getType().tileA != 20) {
                    for (int i = 0; i < frameBases.length; ++i) {
                        if (owner.animFrame >= frameBases[i] && owner.animFrame < frameBases[i] + 7) {
                            if (activeEffect.aimAngle >= 25 && activeEffect.aimAngle < 155) {
                                owner.animFrame = frameBases[i];
                            } else if (activeEffect.aimAngle >= 205 && activeEffect.aimAngle < 335) {
                                owner.animFrame = (short)(frameBases[i] + 6);
                            } else if ((activeEffect.aimAngle >= 165 && activeEffect.aimAngle < 175) || (activeEffect.aimAngle >= 5 && activeEffect.aimAngle < 15)) {
                                owner.animFrame = (short)(frameBases[i] + 2);
                            } else if ((activeEffect.aimAngle >= 155 && activeEffect.aimAngle < 165) || (activeEffect.aimAngle >= 15 && activeEffect.aimAngle < 25)) {
                                owner.animFrame = (short)(frameBases[i] + 1);
                            } else if ((activeEffect.aimAngle >= 345 && activeEffect.aimAngle < 355) || (activeEffect.aimAngle >= 185 && activeEffect.aimAngle < 195)) {
                                owner.animFrame = (short)(frameBases[i] + 4);
                            } else if ((activeEffect.aimAngle >= 335 && activeEffect.aimAngle < 345) || (activeEffect.aimAngle >= 195 && activeEffect.aimAngle < 205)) {
                                owner.animFrame = (short)(frameBases[i] + 5);
                            } else {
                                // Angles 175 to 185, 355 and above, below 5, or outside 0 to 360
                                // all fall through to the middle frame, offset 3.
                                owner.animFrame = (short)(frameBases[i] + 3);
                            }
                            break;
                        }
                    }
                }

                // Engage target for special units again
                if (unit.typeId == 11 && step == 15) {
                    owner.engageTarget(target);
                }

                // Rotate player animation based on aim angle for projectile
                final short[] frameBases2 = {59, 66, 74, 83, 114, 121, 129, 138};
                // This pass applies the same mapping to every active projectile, type 20 included;
                // a frame already mapped above stays in its group and maps to the same offset
                // again.
                if (activeEffect != null) {
                    for (int j = 0; j < frameBases2.length; ++j) {
                        if (owner.animFrame >= frameBases2[j] && owner.animFrame < frameBases2[j] + 7) {
                            if (activeEffect.aimAngle >= 25 && activeEffect.aimAngle < 155) {
                                owner.animFrame = frameBases2[j];
                            } else if (activeEffect.aimAngle >= 205 && activeEffect.aimAngle < 335) {
                                owner.animFrame = (short)(frameBases2[j] + 6);
                            } else if ((activeEffect.aimAngle >= 165 && activeEffect.aimAngle < 175) || (activeEffect.aimAngle >= 5 && activeEffect.aimAngle < 15)) {
                                owner.animFrame = (short)(frameBases2[j] + 2);
                            } else if ((activeEffect.aimAngle >= 155 && activeEffect.aimAngle < 165) || (activeEffect.aimAngle >= 15 && activeEffect.aimAngle < 25)) {
                                owner.animFrame = (short)(frameBases2[j] + 1);
                            } else if ((activeEffect.aimAngle >= 345 && activeEffect.aimAngle < 355) || (activeEffect.aimAngle >= 185 && activeEffect.aimAngle < 195)) {
                                owner.animFrame = (short)(frameBases2[j] + 4);
                            } else if ((activeEffect.aimAngle >= 335 && activeEffect.aimAngle < 345) || (activeEffect.aimAngle >= 195 && activeEffect.aimAngle < 205)) {
                                owner.animFrame = (short)(frameBases2[j] + 5);
                            } else {
                                owner.animFrame = (short)(frameBases2[j] + 3);
                            }
                            break;
                        }
                    }
                }

                // Spawn effect for this step
                if (script.events[variantIndex][step].effectId > 0) {
                    // Set combo counter if special move
                    if (owner.isLocal() && !owner.hasSpecial && (unit.typeId == 11 || unit.typeId == 5) && BattleScreen.getInstance().current instanceof BattleScreen) {
                        // A local owner without hasSpecial using type 11 or 5 sets the battle
                        // screen's moveCount to 15, but only when its current screen is a
                        // BattleScreen.
                        BattleScreen.getInstance().moveCount = 15;
                    }
                    int adjustX = script.events[variantIndex][step].offsetX;
                    int adjustY = script.events[variantIndex][step].offsetY;
                    int effectId = script.events[variantIndex][step].effectId;

                    // Special effect substitution based on variant
                    if (effectId == 376 && unit.variant == 2) {
                        // Effect 376 becomes 12 for unit variant 2.
                        effectId = 12;
                    }

                    // Summon unit effect variants based on rank/sublevel
                    if (effectId == 394 && unit.isSummonType()) {
                        // Effect 394 on a summon is chosen by rank and subLevel. Rank 5 adds
                        // subLevel to 480, so subLevel 3 gives 483. Ranks 4 and 3 use fixed
                        // tables, where a subLevel outside 0 to 5 keeps 394. Rank 2 with subLevel
                        // 2, 3 or 4 and rank 1 with subLevel 5 map to 395, 400 or 401. Any other
                        // pair adds subLevel to 394, so rank 1 subLevel 2 gives 396.
                        if (owner.rank == 5) {
                            effectId = 480 + owner.subLevel;
                        } else if (owner.rank == 4) {
                            switch (owner.subLevel) {
                                case 4: effectId = 465; break;
                                case 5: effectId = 466; break;
                                case 0:
                                case 1:
                                case 2: effectId = 464; break;
                                case 3: effectId = 463; break;
                            }
                        } else if (owner.rank == 3) {
                            switch (owner.subLevel) {
                                case 1: effectId = 460; break;
                                case 2: effectId = 461; break;
                                case 5: effectId = 462; break;
                                case 3: effectId = 476; break;
                                case 4: effectId = 477; break;
                                case 0: effectId = 403; break;
                            }
                        } else if (owner.subLevel == 2 && owner.rank == 2) {
                            effectId = 395;
                        } else if ((owner.subLevel == 3 || owner.subLevel == 4) && owner.rank == 2) {
                            effectId = 400;
                        } else if (owner.subLevel == 5 && owner.rank == 1) {
                            effectId = 401;
                        } else {
                            effectId += owner.subLevel;
                        }
                    }

                    // Adjust position based on mount or buff
                    if (owner.mount != null) {
                        // Mounted owners swap effects 427, 430 and 428 for other IDs without
                        // scaling; any other effect keeps its ID and its offsets grow by 54% for
                        // mount 86 with unit 18, else by 46%, so an offset of 10 becomes 15 or 14
                        // after truncation.
                        if (effectId == 427) {
                            effectId = 431;
                        } else if (effectId == 430) {
                            effectId = 436;
                        } else if (effectId == 428) {
                            effectId = 437;
                        } else {
                            if (owner.mount.typeId == 86 && unit.typeId == 18) {
                                adjustX = (int)(adjustX + adjustX * 5.4f / 10.0f);
                                adjustY = (int)(adjustY + adjustY * 5.4f / 10.0f);
                            } else {
                                adjustX = (int)(adjustX + adjustX * 4.6f / 10.0f);
                                adjustY = (int)(adjustY + adjustY * 4.6f / 10.0f);
                            }
                        }
                    }
                    else if (owner.hasBuff()) {
                        // Without a mount, a buff scales offsets by 18%, so 10 becomes 11, and
                        // effect 427 gets a further shift of 2 in x and -4 in y.
                        adjustX = (int)(adjustX + adjustX * 1.8f / 10.0f);
                        adjustY = (int)(adjustY + adjustY * 1.8f / 10.0f);

                        if (effectId == 427) {
                            adjustX += 2;
                            adjustY -= 4;
                        }
                    }

                    // Create effect sprite (facing 3 mirrors it)
                    Effect effect = null;
                    // Facing 3 mirrors the x offset about the owner and flips the effect; the y
                    // offset is added either way.
                    if (owner.facing == 3) {
                        effect = new Effect(effectId, (int)(owner.x - adjustX), (int)(owner.y + adjustY));
                        effect.flipped = true;
                    } else {
                        effect = new Effect(effectId, (int)(owner.x + adjustX), (int)(owner.y + adjustY));
                    }

                    // paint booster effect over player
                    if (unit.typeId >= 30 && unit.typeId <= 36 && owner.hasBoost()) {
                        // Unit types 30 to 36 with an active boost draw the effect at angle 95,
                        // the same as the end-of-action effect.
                        effect.angle = 95;
                    }

                    effects.add(effect);
                }

                // Spawn summon / object sprite
                final short summonId = script.events[variantIndex][step].objectId;
                final ObjectInfo levelData = Game2.getInstance().objectInfos[summonId];
                // An object spawns when the step has one and there is a target, or when its info
                // has tileA 15 or 23, which may spawn without a target.
                if (script.events[variantIndex][step].objectId > 0 && (this.target != null || levelData.tileA == 15 || levelData.tileA == 23)) {
                    // Marking the spawn stops the end-of-action main effect and lets finishStep
                    // start the monster's fade timer.
                    effectSpawned = true;
                    int adjustX2 = script.events[variantIndex][step].shiftX;
                    int adjustY2 = script.events[variantIndex][step].shiftY;

                    // Adjust summon position for mounts
                    if (owner.mount != null) {
                        // Mounted owners push the spawn offset out by 35%, so 20 becomes 27.
                        adjustX2 = (int)(adjustX2 + adjustX2 * 3.5f / 10.0f);
                        adjustY2 = (int)(adjustY2 + adjustY2 * 3.5f / 10.0f);
                    }

                    int sx = 0;
                    int sy = 0;
                    // Facing 3 mirrors the x offset as for effects.
                    if (owner.facing == 3) {
                        sx = owner.x - adjustX2;
                        sy = owner.y + adjustY2;
                    } else {
                        sx = owner.x + adjustX2;
                        sy = owner.y + adjustY2;
                    }
                    final int mode = script.mode;

                    // Default target if none
                    if (this.target == null) {
                        // With no target, a Block at the spawn point becomes the target for this
                        // spawn and for everything later in the action, including the end effects
                        // and finishStep.
                        this.target = new Block(sx, sy);
                    }

                    // Create fake player for visual copy / summon
                    Player tempPlayer = new Player();
                    // The copy carries the owner's appearance, class and rank with fixed stage 1,
                    // pose 1 and actionState 7, plus its own clone of the equipment array, and is
                    // handed to the spawned sprite.
                    tempPlayer.headItem = owner.headItem;
                    tempPlayer.mount = owner.mount;
                    tempPlayer.bodyItem = owner.bodyItem;
                    tempPlayer.skin = owner.skin;
                    tempPlayer.classId = owner.classId;
                    tempPlayer.rank = owner.rank;
                    tempPlayer.stage = 1;
                    tempPlayer.pose = 1;
                    tempPlayer.equipment = (Item3[])owner.equipment.clone();
                    tempPlayer.lastPieceId = owner.lastPieceId;
                    tempPlayer.facing = owner.facing;
                    tempPlayer.actionState = 7;

                    // Object types 21 and 24 use the owner itself
                    if (Game2.getInstance().objectInfos[script.events[variantIndex][step].objectId].tileA == 21) {
                        // Object types 21 and 24 get the real owner instead of the copy.
                        tempPlayer = owner;
                    } else if (Game2.getInstance().objectInfos[script.events[variantIndex][step].objectId].tileA == 24) {
                        tempPlayer = owner;
                    }

                    // Create summoned / spawned sprite
                    SkillProjectile sprite = null;
                    // Modes 2 and 3 pick at random between no effect (-1) and the main effect, and
                    // pass mode 0 or 1 on; any other mode passes the main effect and the mode
                    // unchanged.
                    if (mode == 2 || mode == 3) {
                        // Randomly choose effect or silent summon
                        if (MathUtil.randomBoolean()) {
                            sprite = new SkillProjectile(script.events[variantIndex][step].objectId, sx, sy, this.target, -1, mode - 2, sprites, effects, tempPlayer, this.owner, this.chainSeed);
                            this.chainSeed = sprite.behavior;
                            sprites.add(sprite);
                        } else {
                            sprite = new SkillProjectile(script.events[variantIndex][step].objectId, sx, sy, this.target, script.mainEffectId, mode - 2, sprites, effects, tempPlayer, this.owner, this.chainSeed);
                            this.chainSeed = sprite.behavior;
                            sprites.add(sprite);
                        }
                    } else {
                        sprite = new SkillProjectile(script.events[variantIndex][step].objectId, sx, sy, this.target, script.mainEffectId, mode, sprites, effects, tempPlayer, this.owner, this.chainSeed);
                        this.chainSeed = sprite.behavior;
                        sprites.add(sprite);
                    }

                    // Track active projectile / multi-shot
                    if (sprite.isShooter() || sprite.getType().tileA == 20) {
                        // Only shooters and type-20 sprites become activeEffect, which then drives
                        // the last-step hold, the hit and the frame turning above.
                        this.activeEffect = sprite;
                    }
                }
                // Every call that still had a step to play ends here; the code below runs only
                // once the row is exhausted.
                return;
            }

            // Animation completed
            owner.currentAction = null;

            // A queued action replaces the finished one with actionState 3; otherwise the owner
            // goes idle with actionState 0, since currentAction was just cleared.
            if (owner.actionQueue.size() > 0) {
                // Start queued action
                owner.currentAction = (UnitAction)owner.actionQueue.remove(0);
                owner.actionState = 3;
            }
            else if (owner.isLocal()) {
                // player
                final Player me2 = owner;
                if (me2.currentAction != null) {
                    me2.actionState = 3;
                    me2.startNextAction();
                } else {
                    me2.actionState = 0;
                }
            }
            else {
                owner.actionState = 0;
            }

            // Spawn main/sub effects after action
            if (target != null) {
                // The main effect goes at the target's x and y, or at its centre for mode 1, and
                // only when no object was spawned during the steps.
                if (script.mainEffectId > 0 && !effectSpawned) {
                    // Spawn effect (if not already spawned)
                    Effect effect = new Effect(script.mainEffectId, target.x, target.y);

                    // mode 1: centre on the target
                    if (script.mode == 1) {
                        effect = new Effect(script.mainEffectId, target.getCenterX(), target.getCenterY());
                    }

                    // paint booster effect over player
                    if (unit.typeId >= 30 && unit.typeId <= 36 && owner.hasBoost()) {
                        effect.angle = 95;
                    }

                    effects.add(effect);
                }
                // Spawn ground/sub summon effects
                if (script.subEffectId > 0) {
                    // The sub-effect sprite is added at the target position, aimed at the target,
                    // with no effect of its own.
                    sprites.add(new SkillProjectile(script.subEffectId, target.x, target.y, target, -1, 0, false, sprites, effects));
                }
            }

            // Finish any pending step/target
            finishStep();

            try {
                // Types 9, 11 and 5 attacked at fixed steps and type 58 is left out. Any other
                // local action attacks here unless a shooter projectile is still pending, meaning
                // a shooter whose pierceFlag is not 1. Setting pierceFlag to 2 marks the hit as
                // sent.
                if (owner.isLocal() && !unit.isType9Or11() && !unit.isTypeFive() && unit.typeId != 58
                        && (activeEffect == null || !activeEffect.isShooter() || activeEffect.pierceFlag == 1)) {
                    if (activeEffect != null) {
                        activeEffect.pierceFlag = 2;
                    }
                    owner.startAttack(target, unit);
                }
            }
            catch (Exception ex4) {}

        } catch (Exception e) {
            // Any exception during a step ends the action the same way as a missing script, but
            // without the attack.
            owner.currentAction = null;
            owner.clearAction();
        }
    }

    // Finalize step, apply engaged effects and clear temporary flags
    private void finishStep() {
        // finished is set only after the null check, so a call with no target leaves finishStep
        // able to run on a later call.
        if (finished || target == null) return;
        finished = true;
        Monster mob = null;

        // Engage target (summon special case)
        if (target instanceof Monster) {
            mob = (Monster)target;
            if (mob.getTemplate().rarity == 7) {
                // aiKind 7 monsters get sprite 13 at their centre instead of engage().
                new SkillProjectile(13, mob.getCenterX(), mob.getCenterY(), mob, -1, 0, false, BattleScreen.getInstance().doors, BattleScreen.getInstance().cachedList);
            } else {
                mob.engage(owner);
            }

            // Push the target away from the owner
            if (mob.getTemplate().rarity == 7 || !mob.isStationary()) {
                // Knockback distance is 2 for non-stationary monsters; rarity-7 monsters use
                // randomRange(5, 15) when MathUtil.random(10) returns 0, else randomRange(1, 5).
                // stepX points away from the owner and stepY is 1 or -1 the same way, so a target
                // left of and above the owner gets stepX -2 and stepY -1.
                int step = 2;
                if (mob.getTemplate().rarity == 7) {
                    if (MathUtil.random(10) == 0) {
                        step = MathUtil.randomRange(5, 15);
                    } else {
                        step = MathUtil.randomRange(1, 5);
                    }
                }
                if (target.x < owner.x) {
                    mob.stepX = -step;
                } else {
                    mob.stepX = step;
                }
                if (target.y < owner.y) {
                    mob.stepY = -1;
                } else {
                    mob.stepY = 1;
                }
            }
        }

        // Clear target state unless it is in state 3 or the unit is category one
        if (target.action != 3 && !unit.isCategoryOne()) {
            // Skipped when the target's action is 3 or the unit is category one; otherwise the
            // target's transient state is cleared, and if an object was spawned for a monster
            // whose fadeTimer is 0, the fade starts at 1.
            target.clearTransient();

            if (effectSpawned && mob != null && mob.fadeTimer == 0) {
                mob.fadeTimer = 1;
            }
        }
    }
}
