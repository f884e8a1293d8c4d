/*
 * Models one map creature on the client. load() fills it from a packet. Each update() call applies
 * status effects, runs the current action, keeps the position inside a box around the spawn point,
 * and drives an attached Player body when the template's frame row 5 sums above zero. draw() and
 * drawOverlay() then render the body, health bar and status icons. Nearly every step reads
 * getTemplate(), which chooses by battle class, kind and typeId, so those must be set before the
 * template-driven values mean anything. The action code selects behaviour: 0 waits, 1 steps, 2
 * wanders, 3 dashes after engage(), 4 is set by die(), 5 calls die(), and 7 wanders while blocked.
 */
package app.ui;

import java.util.Vector;

public final class Monster extends Sprite3 {
	public short typeId;
	private byte frameIndex;
	private byte stance;
	public byte kind;
	public byte moveSpeed;
	/**
	 * -1 means no alternate frame row is chosen. update() picks a row of 3 or more for an attack
	 * and resets this to -1 when that row ends.
	 */
	private byte animIndex = -1;
	private byte animFrame;
	public int facingDirection;
	private boolean flipped;
	public short spawnX;
	public short spawnY;
	public short targetX;
	public short targetY;
	/**
	 * The attack dash in update() returns x to this point. engage() records it.
	 */
	private short dashStartX;
	private short dashCounter = 0;
	private short dashVelocity = 0;
	private short maxHealth = 100;
	public short lastX;
	public short lastY;
	/**
	 * Dash phase, 0 to 3. Phase 3 ends the dash's movement until engage() resets it to 0.
	 */
	private short movePhase = 0;
	private boolean facingRight;
	public boolean active;
	public int hp;
	public int maxHp;
	public int groupId;
	/**
	 * Drained only while action is 4 or 5. Each entry is moved into the session's actors.
	 */
	private Vector projectiles = new Vector();
	public Player linkedActor;
	public int stunTimer;
	public Vector statusEffects = new Vector();
	/**
	 * Reset to 1 by each update() call, then raised by slowing effects. Wandering and animation
	 * run only on ticks that are a multiple of it.
	 */
	private int animDivisor;
	public int cooldown;
	/**
	 * Counts down in update(). Reaching zero calls die().
	 */
	private int deathDelay;
	/**
	 * These nine flags are cleared at the start of each update() and set again from statusEffects.
	 * They hold only for effects still in the list.
	 */
	private boolean chilled;
	private boolean blinded;
	private boolean burning;
	private boolean buffed;
	private boolean confused;
	private boolean taunted;
	private boolean frozen;
	private boolean silenced;
	private boolean shielded;
	public String name;
	public FloatingLabel nameplate;
	/**
	 * Starts true, so the first idle update() re-picks the action without waiting on the random
	 * roll.
	 */
	private boolean idleFlag = true;
	public int state;
	public int attackCooldown;
	public boolean dirty;
	/**
	 * When false, wander() keeps its chosen targetX without scanning for blocks on the way.
	 */
	public boolean canWander = true;
	public int stepX;
	public int stepY;
	/**
	 * Enables the clamp that keeps x and y inside the box given by getMinX()..getMaxY().
	 */
	private boolean patrols = true;
	/**
	 * Created lazily in update() when countFrameSum() is positive. Once it is non-null, canMove()
	 * returns false, which turns off the box clamp and the y pin.
	 */
	private Player summon;
	/**
	 * Set to 100 by engage() when a summon exists. While it is positive, wander() only counts it
	 * down and does not move the monster.
	 */
	private int aggroTimer;
	private int auraTick;
	/** Client sprite of the shadow drawn under it (see the session screen draw list). */
	public int drawId;
	/** Fading after-images (EffectSprite) kept on this monster. */
	public Vector effects = new Vector();
	/**
	 * Integer.MIN_VALUE marks the value as not yet computed. The first update() fills it in once.
	 */
	public int groundY = Integer.MIN_VALUE;
	public int fadeTimer;
	public int blinkTimer;
	public boolean animated;
	public int drawMode;
	/**
	 * Offsets and frame bounds used only when animated is set. drawMode 1 uses the *1 set and
	 * drawMode 0 uses the *0 set.
	 */
	public int offsetX0 = -1;
	public int offsetY0 = -1;
	public int offsetX1 = -1;
	public int offsetY1 = -1;
	public int minFrame0 = -1;
	public int maxFrame0 = -1;
	public int minFrame1 = -1;
	public int maxFrame1 = -1;

	/**
	 * kind and id are still 0 here, so getTemplate() uses typeId unless the class 15 branch
	 * applies. load() recomputes the size later.
	 */
	public Monster(int typeId) {
		this.typeId = (short) typeId;
		setSize(getTemplate().level, getTemplate().attack);
	}

	/**
	 * Read order must match the stream exactly: id, active, name, typeId, x, y, groupId,
	 * stance, action, hp, maxHp, kind, effect count, then per effect short, int, long, int.
	 * setSize runs before kind is read, so the template comes from the kind already held.
	 */
	public final void load(Packet reader) {
		// This pick uses the template held before the stream is read. Its action value is replaced
		// when action is read below.
		if (MathUtil.randomBoolean()) {
			chooseIdleState();
		}
		id = reader.readShort();
		active = reader.readBoolean();
		name = reader.input.readString();
		typeId = reader.readShort();
		// Java evaluates the arguments left to right, so the first short is x and the second is y.
		// setPosition also moves spawn, target and last to this point.
		setPosition(reader.readShort(), reader.readShort());
		setSize(getTemplate().level, getTemplate().attack);
		groupId = reader.readShort();
		stance = reader.readByte();
		action = reader.readByte();
		hp = reader.readInt();
		maxHp = reader.readInt();
		kind = reader.readByte();
		// The count is a signed byte, so a value above 127 reads as negative and no effects are
		// added.
		byte count = reader.readByte();

		for (int i = 0; i < count; ++i) {
			StatusEffect effect = new StatusEffect(reader.readShort(), reader.readInt(), reader.readLong(), reader.readInt(), this);
			statusEffects.add(effect);
		}

		if (MathUtil.randomBoolean()) {
			facingDirection = 3;
		} else {
			facingDirection = 2;
		}

		// Pixels moved per axis on each moveTowardTarget() step.
		moveSpeed = getTemplate().tier;
		// Any streamed action other than 4 becomes 2 and wanders once. A monster arriving in its
		// death action keeps that action.
		if (action != 4) {
			action = 2;
			wander();
		}
	}

	public final void snapToGround() {
		ShortPoint landing;
		// Rarity 3 and 13 templates and kind 8 keep their y. The others drop onto the y of the
		// block found at their position.
		if (getTemplate().rarity != 3 && getTemplate().rarity != 13 && kind != 8
				&& (landing = Player.findBlockAt((int) x, (int) y)) != null) {
			y = landing.y;
		}

		// Called even when y did not change. It re-centres spawn, target and last on the current
		// point, which moves the wander box.
		setPosition(x, y);
	}

	public final void moveBy(int dx, int dy) {
		// Shifts x and target by the same offset that moves spawn to (dx, dy). For example, spawn
		// 100, x 110 and moveBy(120, …) give a delta of 20, so x becomes 130.
		int deltaX = dx - spawnX;
		int deltaY = dy - spawnY;
		spawnX = lastX = (short) dx;
		spawnY = lastY = (short) dy;
		x += deltaX;
		y += deltaY;
		targetX += deltaX;
		targetY += deltaY;
	}

	public final void setPosition(int px, int py) {
		// The casts to short wrap any value outside the short range.
		short sx = (short) px;
		lastX = sx;
		targetX = sx;
		spawnX = sx;
		x = sx;
		short sy = (short) py;
		lastY = sy;
		targetY = sy;
		spawnY = sy;
		y = sy;
	}

	private void chooseIdleState() {
		// Templates that are stationary or flying wait in action 0. All others start wandering
		// with action 2.
		if (!isStationary() && !isFlyingType()) {
			action = 2;
		} else {
			action = 0;
		}

	}

	public final boolean isFloating() {
		// Uses the same rarity test as isFlyingType().
		if (getTemplate().rarity != 9 && getTemplate().rarity != 11) {
			return false;
		} else {
			return true;
		}
	}

	public final boolean isStationary() {
		// True for rarity 2 or 8, and for every isNpc() case: rarity 10, 7 or 13, or typeId 154.
		if (getTemplate().rarity != 2 && !isNpc() && getTemplate().rarity != 8) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean isFlyingType() {
		if (getTemplate().rarity != 11 && getTemplate().rarity != 9) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Called many times per tick, so keep it cheap. For kind 8 whose base template has rarity 3,
	 * every call also forces action 2 and snaps y and targetY onto the block under the spawn
	 * point. Kind 8 picks template 260 or 261 by id parity; a negative odd id gives
	 * -1, so 259. In class 15 with animState 45 the index is 242 + 45 / 20 = 244.
	 */
	public final ItemData3 getTemplate() {
		// This branch applies only in battle class 15 with teamSide above 20. It ignores kind and
		// typeId entirely.
		if (BattleScreen.getInstance().getClassInfo().classId == 15 && BattleScreen.getInstance().teamSide > 20) {
			return Game2.getInstance().monsterTemplates[242 + BattleScreen.getInstance().teamSide / 20];
		} else {
			if (kind == 8) {
				if (Game2.getInstance().monsterTemplates[typeId].rarity == 3) {
					ItemData3 template = Game2.getInstance().monsterTemplates[260 + id % 2];
					ShortPoint landing;
					if ((landing = Player.findBlockAt((int) spawnX, (int) spawnY)) != null) {
						action = 2;
						y = targetY = landing.y;
					}

					return template;
				} else {
					return Game2.getInstance().monsterTemplates[260 + id % 2];
				}
			} else {
				// Any kind other than 8 indexes the table by typeId directly.
				return Game2.getInstance().monsterTemplates[typeId];
			}
		}
	}

	@Override
	public final int getLeft() {
		// x is the horizontal centre, so the box spans width/2 on each side.
		return x - width / 2;
	}

	@Override
	public final int getRight() {
		return x + width / 2;
	}

	@Override
	public final int getTop() {
		// y is the bottom edge and the box rises height pixels above it.
		return y - height;
	}

	@Override
	public final int getBottom() {
		return y;
	}

	public final int getFeetY() {
		// getBottom() is y itself, so this point lies height pixels below the drawn box.
		return y + height;
	}

	public final void update() {
		if (deathDelay > 0) {
			--deathDelay;
			if (deathDelay == 0) {
				die();
			}
		}

		// A value of 1 is never counted down here, and die() ignores calls while fadeTimer is 1. A
		// countdown from 3 goes to 2 and then straight to 0.
		if (fadeTimer > 1) {
			--fadeTimer;
			if (fadeTimer <= 1) {
				fadeTimer = 0;
			}
		}

		// Set elsewhere to ask for a single snapToGround() on the next update.
		if (this.dirty) {
			this.dirty = false;
			snapToGround();
		}

		if (cooldown > 0) {
			--cooldown;
		}

		if (attackCooldown > 0) {
			--attackCooldown;
		}

		try {
			try {
				// Applies only while patrolling and alive and able to move. On each axis, if x or
				// the target lies outside the box, x, target and last are all set to the edge. For
				// example, spawn 100 with count 40 allows x from 60 to 140, so x 150 becomes 140.
				if (patrols && action != 4 && action != 5 && canMove()) {
					if (this.x < this.getMinX() || this.targetX < this.getMinX()) {
						short minX = this.getMinX();
						this.lastX = minX;
						this.targetX = minX;
						this.x = minX;
					}

					if (this.x > this.getMaxX() || this.targetX > this.getMaxX()) {
						short maxX = this.getMaxX();
						this.lastX = maxX;
						this.targetX = maxX;
						this.x = maxX;
					}

					if (this.y < this.getMinY() || this.targetY < this.getMinY()) {
						short minY = this.getMinY();
						this.lastY = minY;
						this.targetY = minY;
						this.y = minY;
					}

					if (this.y > this.getMaxY() || this.targetY > this.getMaxY()) {
						short maxY = this.getMaxY();
						this.lastY = maxY;
						this.targetY = maxY;
						this.y = maxY;
					}
				}
			} catch (Exception ex) {
			}

			animDivisor = 1;
			shielded = false;
			silenced = false;
			frozen = false;
			taunted = false;
			confused = false;
			buffed = false;
			burning = false;
			blinded = false;
			chilled = false;
			// A true result from nameplate.update drops the nameplate.
			if (this.nameplate != null && this.nameplate.update(this.getCenterX(), this.y - this.height + 2)) {
				this.nameplate = null;
			}

			// Becomes 1 when any effect of type 12, 35, 36, 38, 109, 146, 161 or 197 is present.
			// That stops wandering and sends a wanderer back to action 0.
			int hasBlockingEffect = 0;

			int idx;
			StatusEffect effect;
			// Later entries overwrite animDivisor, so list order decides. Types 10 then 8 leave a
			// divisor of 2, not 4.
			for (idx = 0; idx < this.statusEffects.size(); ++idx) {
				switch ((effect = (StatusEffect) this.statusEffects.elementAt(idx)).type) {
					case 8 :
						chilled = true;
						animDivisor = 2;
						break;
					case 9 :
						blinded = true;
						animDivisor = 3;
						break;
					case 10 :
						burning = true;
						animDivisor = 4;
						break;
					case 11 :
						buffed = true;
						animDivisor = 2;
						break;
					case 12 :
						hasBlockingEffect = 1;
						taunted = true;
						break;
					case 35 :
					case 36 :
					case 161 :
						hasBlockingEffect = 1;
						break;
					case 38 :
						hasBlockingEffect = 1;
						confused = true;
						break;
					case 73 :
						animDivisor = 3;
						break;
					case 76 :
						animDivisor = 2;
						break;
					case 109 :
					case 146 :
					case 197 :
						frozen = true;
						hasBlockingEffect = 1;
						break;
					case 152 :
						silenced = true;
						break;
					case 170 :
						shielded = true;
				}

				// Every effect is updated, whatever its type, after its flags are set.
				effect.update(this);
			}

			// Starts death only once. isDying() is true after die() sets action 4.
			if (hp <= 0 && !isDying()) {
				die();
			}

			// The action returns to 0 when the timer reaches 1, one call before it hits 0. draw()
			// hides the monster while the timer is positive.
			if (stunTimer > 0) {
				--stunTimer;
				if (stunTimer == 1) {
					action = 0;
				}
			}

			switch (action) {
				case 0 :
					// Rarity 6 templates leave the wait only when MathUtil.random(300) returns 0,
					// and they go straight to wandering. Others re-pick when MathUtil.random(80)
					// returns 0 or on the first call.
					if (getTemplate().rarity == 6) {
						if (MathUtil.random(300) == 0) {
							this.idleFlag = false;
							this.action = 2;
							this.animFrame = 0;
						}
					} else if (MathUtil.random(80) == 0 || this.idleFlag) {
						this.idleFlag = false;
						this.chooseIdleState();
					}
					break;
				case 1 :
					short prevX = this.x;
					short prevY = this.y;
					// Steps only while animFrame is before the last frame of row 1. Only rarity 3
					// also steps in y. When the row ends, flyers go back to wandering and others
					// re-pick.
					if (getTemplate().frames != null && animFrame < getTemplate().frames[1].length - 1) {
						this.x += this.stepX;
						if (getTemplate().rarity == 3) {
							this.y += this.stepY;
						}
					} else if (isFlyingType()) {
						action = 2;
					} else {
						this.chooseIdleState();
					}

					// Rarity 7 always takes a step even if none was made above. It keeps x 16
					// pixels inside the view and drops back to action 0 after this one call.
					if (getTemplate().rarity == 7) {
						if (prevX == this.x) {
							this.x += this.stepX;
						}

						if (this.x < 16) {
							this.x = 16;
						} else if (this.x > BattleScreen.getInstance().viewWidth - 16) {
							this.x = (short) (BattleScreen.getInstance().viewWidth - 16);
						}
					}

					if (prevX != this.x || prevY != this.y) {
						// Only one bound is checked per move because of the else-if chain. The x
						// limits here are one pixel tighter than getMinX/getMaxX: with spawn 100
						// and count 40, x stays within 61 to 139.
						if (this.x < this.spawnX - this.getTemplate().count + 1) {
 						   this.x = (short) (this.spawnX - this.getTemplate().count + 1);
						} else if (this.y < this.spawnY - this.getTemplate().count) {
						   this.y = (short) (this.spawnY - this.getTemplate().count);
						} else if (this.x > this.spawnX + this.getTemplate().count - 1) {
						   this.x = (short) (this.spawnX + this.getTemplate().count - 1);
						} else if (this.y > this.spawnY + this.getTemplate().count) {
						   this.y = (short) (this.spawnY + this.getTemplate().count);
						}

						// Undoes the move when it lands on a block (except for rarity 3) or when
						// the summon is busy.
						if ((this.getTemplate().rarity != 3 && Player.findBlockAt((int) this.x, (int) this.y) != null)
								|| this.summon != null && this.summon.isBusy()) {
						   this.x = prevX;
						   this.y = prevY;
						}

						this.lastX = this.x;
						this.lastY = this.y;
					}

					if (getTemplate().rarity == 7) {
						action = 0;
					}
					break;
				case 2 :
					// With a divisor of 3, wander() runs on every third tick.
					if (hasBlockingEffect == 0
							&& (animDivisor == 0 || Game2.getInstance().tick % animDivisor == 0)) {
						this.wander();
					}

					this.lastX = this.x;
					this.lastY = this.y;
					// A monster that cannot move but is on a block switches to action 7 and stays
					// there until the block is gone.
					if (!this.canMove() && Player.findBlockAt((int) this.x, (int) this.y) != null) {
						this.action = 7;
					}
					break;
				case 3 :
					try {
						// Runs the dash started by engage(). facingRight is true when the monster
						// stands right of the target. Phase 0 moves away with velocity growing by
						// 2 up to 4, phase 1 swings back, and phase 2 eases in until x would pass
						// dashStartX. x is then snapped to dashStartX and the phase becomes 3.
						if (this.summon == null && !this.isStationary() && this.movePhase != 3) {
							
							if (this.facingRight) {
								if (this.movePhase == 0) {
									this.dashVelocity += 2;
									this.x += this.dashVelocity;
									if (this.dashVelocity >= 4) {
										this.movePhase = 1;
									}
									break;
								} else if (this.movePhase == 1) {
									this.dashVelocity -= 2;
									this.x += this.dashVelocity;
									if (this.dashVelocity < -3) {
										this.movePhase = 2;
									}
									break;
								} else if (this.movePhase == 2) {
									this.dashVelocity++;
									if (this.x + this.dashVelocity < this.dashStartX) {
										this.x += this.dashVelocity;
									} else {
										this.x = this.dashStartX;
										this.movePhase = 3;
									}
								}
							} else {
								if (this.movePhase == 0) {
									this.dashVelocity -= 2;
									this.x += this.dashVelocity;
									if (this.dashVelocity <= -4) {
										this.movePhase = 1;
									}
									break;
								} else if (this.movePhase == 1) {
									this.dashVelocity += 2;
									this.x += this.dashVelocity;
									// On this side, phase 1 ends once velocity passes 4, and
									// velocity restarts from 0. Phase 2 then moves left by 1, 2, 3
									// pixels and so on until dashStartX.
									if (this.dashVelocity > 4) {
										this.movePhase = 2;
										this.dashVelocity = 0;
									}
									break;
								} else if (this.movePhase == 2) {
									this.dashVelocity++;
									if (this.x - this.dashVelocity > this.dashStartX) {
										this.x -= this.dashVelocity;
									} else {
										this.x = this.dashStartX;
										this.movePhase = 3;
									}
								}
							}
						}
					} catch (Exception ex) {
					}
					break;
				case 5 :
					// Moves to action 4 unless fadeTimer is 1.
					this.die();
					break;
				case 7 :
					if (hasBlockingEffect == 0
							&& (animDivisor == 0 || Game2.getInstance().tick % animDivisor == 0)) {
						this.wander();
					}

					this.lastX = this.x;
					this.lastY = this.y;
					if (Player.findBlockAt((int) this.x, (int) this.y) == null) {
						this.action = 2;
					}
			}

			// Ground-bound templates that can move have y pinned to spawnY after every action, so
			// they move only horizontally.
			if (getTemplate().rarity != 3 && getTemplate().rarity != 13 && getTemplate().rarity != 4
					&& canMove() && action != 5 && action != 4) {
				this.y = this.spawnY;
				this.lastY = this.y;
			}

			if (this.action == 5 || this.action == 4) {
				// Iterates from the end because entries are removed in the loop. Each projectile
				// is redirected to this monster's centre before it is handed to
				// the session's actors.
				for (idx = this.projectiles.size() - 1; idx >= 0; --idx) {
					Projectile hit = (Projectile) this.projectiles.elementAt(idx);
					hit.setTarget(hit.targetX, hit.targetY, this.getCenterX(), this.getCenterY());
					this.projectiles.remove(hit);
					BattleScreen.getInstance().actors.addElement(hit);
				}
			}

			// Stationary templates snap back to spawn except while stepping, dashing or in action
			// 5. Rarity 7 is never snapped.
			if (action != 5 && action != 1 && action != 3 && getTemplate().rarity != 7 && isStationary()) {
				this.x = this.spawnX;
				this.y = this.spawnY;
			}

			// Animation does not advance while confused or frozen, and otherwise runs only on
			// divisor ticks.
			if (!confused && !frozen && (animDivisor == 0 || Game2.getInstance().tick % animDivisor == 0)) {
				idx = hasBlockingEffect;
				try {
					// Facing 2 or 0, and all NPCs, draw mirrored. Facing 3 draws unmirrored.
					if (this.facingDirection != 2 && this.facingDirection != 0 && !this.isNpc()) {
						this.flipped = false;
					} else {
						this.flipped = true;
					}

					// Actions 4 and 6 hold their current frame.
					if (this.action != 4 && this.action != 6) {
						this.animFrame++;
						
						if (this.action != 1 && this.action != 5) {
							if (idx != 0 && this.action == 2) {
								this.animFrame = 0;
								this.action = 0;
							}

							// A row chosen for an attack runs to its end, then is cleared. The
							// attack then re-picks the idle state.
							if (this.animIndex > 0) {
								if (this.animFrame >= this.getTemplate().frames[this.animIndex].length) {
									this.animFrame = 0;
									this.animIndex = -1;
									if (this.action == 3) {
										this.chooseIdleState();
									}
								}
							} else if (this.animFrame >= this.getTemplate().frames[this.action].length) {
								this.animFrame = 0;
								if (this.action == 3) {
									this.chooseIdleState();
								}
							}

							if (this.action == 3 && this.getTemplate().frames.length > 4) {
								if (this.animIndex == -1) {
									// Picks row 3 plus MathUtil.random(frames.length - 3) and
									// keeps it until that row ends.
									this.animIndex = (byte) (this.action + MathUtil.random(this.getTemplate().frames.length - this.action));
								}

								this.frameIndex = (byte) this.getTemplate().frames[this.animIndex][this.animFrame];
							} else {
								this.frameIndex = (byte) this.getTemplate().frames[this.action][this.animFrame];
							}
						} else {
							// Stepping and action 5 both animate from row 1.
							if (this.animFrame >= this.getTemplate().frames[1].length) {
								this.animFrame = 0;
							}

							this.frameIndex = (byte) this.getTemplate().frames[1][this.animFrame];
						}
					}
				} catch (Exception ex) {
				}
			}

			int sfxIndex;
			if ((sfxIndex = countFrameSum()) > 0) {
				if (this.summon == null) {
					// Created once and kept. It is on team 1, and typeIds 75, 80 and 201 use the
					// alternate sprite.
					this.summon = new Player();
					Player summonRef = this.summon;
					this.summon.attackCooldown = 1;
					summonRef.team = 1;
					this.summon.action = 0;
					switch (this.typeId) {
						case 75 :
						case 80 :
						case 201 :
							this.summon.useAltSprite = true;
					}
				}

				ShortPoint landing = Player.findBlockAt((int) this.x, (int) this.y);
				// When the summon is idle, aggroTimer is between 1 and 19, and the monster is on a
				// block or more than 100 pixels from spawnY, aggro ends. A WorldObject 460
				// appears, and cooldown 20 hides the monster in draw(). It is also set onto the
				// block's y.
				if (this.summon.currentAction == null && aggroTimer > 0 && (landing != null
						|| MathUtil.abs(this.y - this.spawnY) > 100) && aggroTimer < 20) {
					this.aggroTimer = 0;
					BattleScreen.getInstance().debris.add(new WorldObject(460, this.x, this.y - 30, 1));
					this.cooldown = 20;
					if (landing != null) {
						this.setPosition(this.x, landing.y);
					}
				}

				this.summon.setPosition(this.x, this.y);
				// While aggroTimer runs during wandering, the summon shows action 0 instead of
				// mirroring.
				if (this.aggroTimer > 0 && action == 2) {
					this.summon.action = 0;
				} else {
					this.summon.action = action;
				}

				if (this.cooldown > 0) {
					// A second WorldObject 460 is added when cooldown reaches 10. Once cooldown is
					// 0, the summon's parts are rebuilt from appearanceSets on each call.
					if (this.cooldown == 10) {
						BattleScreen.getInstance().debris.add(new WorldObject(460, this.x, this.y - 30, 1));
					}
				} else {
					this.summon.resetAnimation();
					this.summon.animParts.clear();
					Game2.getInstance().appearanceSets[sfxIndex].addItems(this.summon.animParts, false);
				}

				if (landing != null) {
					this.summon.landState = 3;
				}
			}

			// Computed on the first update only. For kind 0 templates outside rarity 3, 13, 7 and
			// 8, it starts at the block found 5 pixels above y. It is then raised by at most 10
			// pixels while the map reports a collision there.
			if (this.groundY == Integer.MIN_VALUE) {
				this.groundY = this.y;
				if (getTemplate().rarity != 3 && getTemplate().rarity != 13 && getTemplate().rarity != 7
						&& getTemplate().rarity != 8 && kind == 0) {
					ShortPoint landing;
					if ((landing = Player.findBlockAt(this.x, this.y - 5)) != null) {
						this.groundY = landing.y;
					}

					for (idx = 0; idx < 10 && BattleScreen.getInstance().map.collides(this.x, this.groundY); --this.groundY) {
						++idx;
					}
				}
			}
		} catch (Exception ex) {
			MathUtil.logError(ex);
		}

	}

	public final void advanceAnimation() {
		// auraTick cycles from 0 to 19 only while burning. Otherwise it keeps its value.
		if (this.burning) {
			this.auraTick++;
			if (this.auraTick >= 20) {
				this.auraTick = 0;
			}
		}

	}

	public final void engage(Sprite3 target) {
		// Starts a fresh dash from the current x. update() runs it in action 3.
		action = 3;
		animFrame = 0;
		movePhase = 0;
		dashCounter = 0;
		dashVelocity = 0;
		dashStartX = x;
		lookAt((ShortPoint) target);
		if (summon == null) {
			// Without a summon, a projectile is fired only at targets more than 100 pixels away.
			// Its sprite and effect come from the same index of prices and rewards, defaulting to
			// 83 and 445.
			if (MathUtil.distance(this, target) > 100) {
				int spriteId = 0;
				int effectId = 0;
				if (getTemplate().prices.length > 0) {
					int pick = MathUtil.random(getTemplate().prices.length);
					spriteId = getTemplate().prices[pick];
					if (getTemplate().prices.length == getTemplate().rewards.length) {
						effectId = getTemplate().rewards[pick];
					}
				}

				if (spriteId == 0) {
					spriteId = 83;
				}

				if (effectId == 0) {
					effectId = 445;
				}

				int fx = getCenterX();
				int fy = getCenterY();
				// The icon offset is mirrored by the target's side. With offsetX 10 and the target
				// on the left, the shot starts at x + 10.
				if (getTemplate().icon != null) {
					if (x > target.x) {
						fx = x + getTemplate().icon.offsetX;
						fy = y + getTemplate().icon.offsetY;
					} else {
						fx = x - getTemplate().icon.offsetX;
						fy = y + getTemplate().icon.offsetY;
					}
				}

				BattleScreen.getInstance().doors.add(new SkillProjectile(spriteId, fx, fy, target, effectId, 1, false,
						BattleScreen.getInstance().doors, BattleScreen.getInstance().cachedList));
			}

			this.facingRight = this.x > target.x;
		} else {
			// With a summon, the skill id is drawn by MathUtil.weightedRandom over the seven
			// listed ids.
			aggroTimer = 100;
			summon.faceTowards((ShortPoint) target);
			int spriteId = new int[]{506, 607, 618, 629, 640, 651, 662}[MathUtil.weightedRandom(80, 20, 20, 20, 20, 20, 20)];
			// When MathUtil.random(10) returns 0 and prices[0] is non-zero, a price item is used
			// instead. It maps to its skillId through the first template with that itemId and
			// category 1. If none matches, the item id itself is used as the index at the
			// createData line.
			if (getTemplate().prices.length > 0 && getTemplate().prices[0] != 0 && MathUtil.random(10) == 0) {
				spriteId = getTemplate().prices[MathUtil.random(getTemplate().prices.length)];
				for (int idx = 0; idx < Game2.getInstance().templates.length; ++idx) {
					if (Game2.getInstance().templates[idx].itemId == spriteId && Game2.getInstance().templates[idx].category == 1) {
						spriteId = Game2.getInstance().templates[idx].skillId;
						break;
					}
				}
			} else if (summon.currentAction == null && (MathUtil.distance(this, target) > 80
						|| MathUtil.abs(y - target.y) > 20)) {
				BattleScreen.getInstance().debris.add(new WorldObject(460, x, y - 30, 1));
				cooldown = 20;
				short otherY = target.y;
				short otherX = target.x;
				int landX;
				if (MathUtil.randomBoolean()) {
					landX = otherX - MathUtil.randomRange(20, 35);
				} else {
					landX = otherX + MathUtil.randomRange(20, 35);
				}

				ShortPoint landing;
				if ((landing = Player.findBlockAt(landX, otherY)) != null && MathUtil.absDiff(landing.y, otherY) < 40) {
					otherY = landing.y;
				}

				setPosition(landX, otherY);
			}

			// A new action starts only when the summon has none running, so engage() does not
			// interrupt one.
			if (summon.currentAction == null) {
				summon.skillData = Game2.getInstance().templates[spriteId].createData();
				summon.currentAction = new UnitAction(summon.skillData, summon, target);
			}
		}

	}

	/**
	 * Faces the target: 3 (left) when it lies left of x, else 2 (right), as moveTowardTarget does.
	 */
	private void lookAt(ShortPoint target) {
		facingDirection = target.x < x ? 3 : 2;
	}

	private void wander() {
		if (aggroTimer > 0) {
			--aggroTimer;
		} else {
			// These resets pull back a monster that drifted more than count + 30 pixels from
			// spawn. Ground templates that cannot move (other than kind 8) reset fully once y is
			// off by more than 20.
			if (MathUtil.abs(x - spawnX) > getTemplate().count + 30 && canMove()) {
				x = spawnX;
			}

			int yDist;
			if ((yDist = MathUtil.abs(y - spawnY)) > getTemplate().count + 30 && !canMove()) {
				y = spawnY;
			}

			if (getTemplate().rarity != 3 && getTemplate().rarity != 4 && getTemplate().rarity != 13
					&& yDist > 20 && !canMove() && kind != 8) {
				x = spawnX;
				y = spawnY;
			}

			if (attackCooldown > 0) {
				return;
			}

			if (isStationary()) {
				action = 0;
			} else {
				// A new target is chosen only after the old one is reached. Otherwise the monster
				// steps toward it at the rarity's rate.
				if (x == targetX && y == targetY) {
					try {
						if (getTemplate().rarity == 6) {
							// Rarity 6 picks no target. It returns to action 0 once its current
							// row reaches its last frame.
							if (animFrame >= getTemplate().frames[action].length - 1) {
								action = 0;
							}

							return;
						}
					} catch (Exception ex) {
						action = 0;
						return;
					}

					int roll;
					if (getTemplate().rarity == 12) {
						roll = MathUtil.random(15);
					} else {
						roll = MathUtil.random(10);
					}

					// A flying template always rolls 9, so it falls to action 0. Rarity 12 rolls
					// from 15 values, so more of its rolls land in the default case.
					if (isFlyingType()) {
						roll = 9;
					}

					short savedTargetY = targetY;
					// Rarity 3 templates with count 100 or more pick a random point in the square
					// of side 2 × count around spawn.
					if (getTemplate().count >= 100 && getTemplate().rarity == 3) {
						if (roll != 9) {
	                        targetX = (short) (spawnX - getTemplate().count + MathUtil.random(getTemplate().count << 1));
	                        targetY = (short) (spawnY - getTemplate().count + MathUtil.random(getTemplate().count << 1));
	                    } else {
	                        action = 0;
	                    }
					} else {
						short range = getTemplate().count;
						if (kind == 8) {
							range = 30;
						}

						// Rolls 0 to 8 map to the 3×3 grid of points range pixels around spawn.
						// Roll 4 is spawn itself.
						switch (roll) {
							case 0 :
								targetX = (short) (spawnX - range);
								targetY = (short) (spawnY - range);
								break;
							case 1 :
								targetX = spawnX;
								targetY = (short) (spawnY - range);
								break;
							case 2 :
								targetX = (short) (spawnX + range);
								targetY = (short) (spawnY - range);
								break;
							case 3 :
								targetX = (short) (spawnX - range);
								targetY = spawnY;
								break;
							case 4 :
								targetX = spawnX;
								targetY = spawnY;
								break;
							case 5 :
								targetX = (short) (spawnX + range);
								targetY = spawnY;
								break;
							case 6 :
								targetX = (short) (spawnX - range);
								targetY = (short) (spawnY + range);
								break;
							case 7 :
								targetX = spawnX;
								targetY = (short) (spawnY + range);
								break;
							case 8 :
								targetX = (short) (spawnX + range);
								targetY = (short) (spawnY + range);
								break;
							default :
	                            action = 0;
						}
					}

					// Other templates keep the old targetY, so only x changes. The scan moves in
					// 5-pixel steps toward targetX and stops one step short of the first block.
					// For example, x 100 and targetX 83 check 95, 90, 85 and 80, and with no
					// blocks targetX ends at 80.
					if (getTemplate().rarity != 3) {
						this.targetY = savedTargetY;
						if (canWander) {
							short scanX = x;
							if (targetX < x) {
								do {
									if (Player.findBlockAt((int) (scanX -= 5), (int) targetY) != null) {
										scanX += 5;
										break;
									}
								} while (scanX > targetX);
							} else {
								// When targetX equals x, this do-while still checks x + 5 once.
								// With no block there, targetX becomes x + 5.
								do {
									if (Player.findBlockAt((int) (scanX += 5), (int) targetY) != null) {
										scanX -= 5;
										break;
									}
								} while (scanX < targetX);
							}

							targetX = scanX;
						}
					}
				} else if (getTemplate().rarity == 1 && Game2.getInstance().tick % 2 == 0
						|| getTemplate().rarity == 5 && Game2.getInstance().tick % 3 == 0
						|| getTemplate().rarity != 1 && getTemplate().rarity != 5) {
					moveTowardTarget();
				}

				advanceAnimation();
			}
		}
	}

	private void moveTowardTarget() {
		// Each axis moves by moveSpeed and stops on the target instead of passing it. For example,
		// x 10 toward 3 at speed 4 goes 6, then 3. Only horizontal moves change facing.
		if (x > targetX) {
			x -= moveSpeed;
			if (x < targetX) {
				x = targetX;
			}

			facingDirection = 3;
		} else if (x < targetX) {
			x += moveSpeed;
			if (x > targetX) {
				x = targetX;
			}

			facingDirection = 2;
		}

		if (y > targetY) {
			y -= moveSpeed;
			if (y < targetY) {
				y = targetY;
			}
		} else if (y < targetY) {
			y += moveSpeed;
			if (y > targetY) {
				y = targetY;
			}
		}

	}

	@Override
	public final void release() {
		super.release();
	}

	@Override
	public final void draw(Graphics graphics) {
		// Hidden while paused, in state 2, during cooldown or stun, or at exactly 0 hp.
		if (MathUtil.isPaused() || state == 2 || cooldown > 0 || stunTimer > 0 || hp == 0) {}
		else if (animated) {
			if (drawMode == 1) {
				// The frame cycles from the min frame up to max minus 1 with the game tick. With
				// min 2, max 5 and tick 7, it draws frame 10000 + 3. Flipping mirrors the x
				// offset.
				SpriteCache.drawChar(graphics,
						10000 + (minFrame1 + Game2.getInstance().tick % (maxFrame1 - minFrame1)),
						flipped ? -360 : 0,
						x + (flipped ? -offsetX1 : offsetX1),
						y + offsetY1, 33);
			} else if (drawMode == 0) {
				SpriteCache.drawChar(graphics,
						10000 + (minFrame0 + Game2.getInstance().tick % (maxFrame0 - minFrame0)),
						flipped ? -360 : 0,
						x + (flipped ? -offsetX0 : offsetX0),
						y + offsetY0, 33);
			}
		} else if (silenced) {
			// Silenced and shielded monsters show a single client sprite instead of their body.
			SpriteCache.drawClient(graphics, 437, flipped ? -360 : 0, x, y - 22, 3);
		} else if (shielded) {
			SpriteCache.drawClient(graphics, 382, flipped ? -360 : 0, x, y - 5, 3);
		} else {
			// These typeIds ignore the computed facing: 215 and 216 always mirror, 217 and 218
			// never do.
			if (typeId == 215 || typeId == 216) {
				flipped = true;
			}

			if (typeId == 217 || typeId == 218) {
				flipped = false;
			}

			if (action != 4 && action != 6 && getTemplate().parts != null) {
				if (summon != null) {
					if (typeId == 237) {
						summon.smallScale = true;
					}

					// While the summon runs an action, mirroring follows the summon's facing and
					// not the monster's.
					if (summon.currentAction != null) {
						flipped = summon.facing != 3;
					}

					summon.drawPlayer(graphics, x, y, summon.animParts, summon.animFrame, summon.headFrame, !flipped);
				} else {
					if (state == 1) {
						graphics.setAlpha(40);
					}

					// Counts down once per draw, not per update. Even values get the colour scale.
					if (blinkTimer > 0) {
						if (blinkTimer % 2 == 0) {
							graphics.setColorScale(1.2F, 0.5F);
						}

						--blinkTimer;
					}

					// Only one tint applies, in the order shown. Taunted with no tint shows the
					// first frame of row 1 instead.
					if (chilled) {
						graphics.setTint(-7452415);
					} else if (blinded) {
						graphics.setTint(-14383350);
					} else if (!burning && !confused) {
						if (buffed) {
							graphics.setTint(-181445);
						} else if (taunted) {
							frameIndex = (byte) getTemplate().frames[1][0];
						}
					} else {
						graphics.setTint(-14466309);
					}

					// frameIndex was chosen by update() from the template's frame rows.
					LaneSet set = getTemplate().parts[frameIndex];
					graphics.flipped = true;
					if (kind == 11) {
						graphics.rotate(180.0F);
					} else if (kind == 2) {
						graphics.rotate(150.0F);
					} else if (kind == 1) {
						graphics.rotate(120.0F);
					} else if (kind == 10) {
						graphics.rotate(90.0F);
					} else if (kind == 9) {
						graphics.rotate(60.0F);
					} else if (Game2.isTintMode()
							&& (typeId >= 158 && typeId <= 162
							|| typeId >= 66 && typeId <= 72
							|| typeId >= 173 && typeId <= 177)) {
						// Angle is typeId cubed modulo 180. For typeId 160, 4096000 % 180 gives
						// 100 degrees.
						graphics.rotate((float) (typeId * typeId * typeId % 180));
					}

					// Each lane gives a sprite id in originX, a horizontal offset in originY
					// (mirrored when flipped) and a vertical offset in depth.
					for (int idx = 0; idx < set.lanes.length; ++idx) {
						short spriteId = set.lanes[idx].originX;
						if (typeId == 237) {
							// this type is drawn at 76% size
							if (flipped) {
								// Offsets scale to 76 percent here, so an originY of 50 becomes 38
								// pixels.
								ImageRenderer.draw(graphics, spriteId, set.lanes[idx].getOffset(flipped),
										x - set.lanes[idx].originY * 76 / 100,
										y + set.lanes[idx].depth * 76 / 100, 76);
							} else {
								ImageRenderer.draw(graphics, spriteId, set.lanes[idx].getOffset(flipped),
										x + set.lanes[idx].originY * 76 / 100,
										y + set.lanes[idx].depth * 76 / 100, 76);
							}
						} else if (flipped) {
							SpriteCache.drawChar(graphics, spriteId, set.lanes[idx].getOffset(flipped),
									x - set.lanes[idx].originY,
									y + set.lanes[idx].depth, 33);
						} else {
							SpriteCache.drawChar(graphics, spriteId, set.lanes[idx].getOffset(flipped),
									x + set.lanes[idx].originY,
									y + set.lanes[idx].depth, 33);
						}
					}

					// This extra restore runs for the rotated cases and also when this monster is
					// the camera target.
					if (kind == 11 || kind == 2 || kind == 1 || kind == 10 || kind == 9
							|| BattleScreen.getInstance().camera != null
							&& BattleScreen.getInstance().camera.equals(this)
							|| Game2.isTintMode()
							&& (typeId >= 158 && typeId <= 162
							|| typeId >= 66 && typeId <= 72
							|| typeId >= 173 && typeId <= 177)) {
						graphics.restore();
					}

					graphics.flipped = false;
					graphics.alpha = 1.0F;
					graphics.restore();

					int idx = 0;
					StatusEffect effect;
					// Finds the first status effect whose definition kind is 146. Only that one
					// draws sprite 5765 above the body.
					while (true) {
						if (idx >= this.statusEffects.size()) {
							effect = null;
							break;
						}

						StatusEffect candidate;
						if ((candidate = (StatusEffect) this.statusEffects.get(idx)).getDef().kind == 146) {
							effect = candidate;
							break;
						}

						++idx;
					}

					if (effect != null) {
						SpriteCache.drawChar(graphics, 5765, 0, x + 2, y - 9, 33);
					}

				}
			}
		}
	}

	private short getMinX() {
		// Kind 8 uses a fixed 30-pixel half-width. The y bounds below always use the template
		// count.
		short range = getTemplate().count;
		if (kind == 8) {
			range = 30;
		}

		return (short) (spawnX - range);
	}

	private short getMaxX() {
		short range = getTemplate().count;
		if (kind == 8) {
			range = 30;
		}

		return (short) (spawnX + range);
	}

	private short getMinY() {
		return (short) (spawnY - getTemplate().count);
	}

	private short getMaxY() {
		return (short) (spawnY + getTemplate().count);
	}

	public final Lane getHitbox() {
		try {
			// The first lane of the part named by frames[4][0]. Any missing row, part or lane
			// gives null.
			return getTemplate().parts[getTemplate().frames[4][0]].lanes[0];
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns the sum of frame row 5, or -1 when the template has no such row or frames is null.
	 * Any positive sum turns on the summon logic in update() and is used there as an index into
	 * appearanceSets.
	 */
	private int countFrameSum() {
		try {
			int sum = 0;

			for (int idx = 0; idx < getTemplate().frames[5].length; ++idx) {
				sum += getTemplate().frames[5][idx];
			}

			return sum;
		} catch (Exception ex) {
			return -1;
		}
	}

	@Override
	public final String getTitle() {
		// Shows current hp, not the max.
		return MathUtil.formatNumber(hp);
	}

	@Override
	public final String getSubtitle() {
		return getTemplate().name;
	}

	public final int scaleByHp(int amount) {
		if (maxHp == 0) {
			return amount;
		} else {
			// Computes amount × hp / maxHp in long, so large hp values do not overflow int. The
			// result is capped at amount and floored at 0. For example, hp 30 and maxHp 120 give
			// 11 of 44. A maxHp of 0 returns the full amount.
			long scaled = 0L;

			try {
				if ((scaled = (long) hp * (long) amount / (long) maxHp) > amount) {
					scaled = (long) amount;
				}
			} catch (Exception ex) {
			}

			if (scaled < 0L) {
				scaled = 0L;
			}

			return (int) scaled;
		}
	}

	public final boolean isAttackable() {
		// In battle class 6, rewardGold 1 excludes typeIds 101 and 240, and rewardGold 2 excludes
		// 102 and 241.
		if (!isDying()
				&& (BattleScreen.getInstance().getClassInfo().classId != 6
				|| BattleScreen.getInstance().rewardGold != 1
				|| (typeId != 101 && typeId != 240 ? 0 : 1) == 0)
				&& (BattleScreen.getInstance().getClassInfo().classId != 6
				|| BattleScreen.getInstance().rewardGold != 2
				|| (typeId != 102 && typeId != 241 ? 0 : 1) == 0)) {
			// Rarity 13 is attackable only when the current entry targets this typeId, or when
			// abilityA's y equals it.
			if (getTemplate().rarity != 13) {
				return true;
			} else {
				Location location;
				if ((location = BattleScreen.getInstance().getCurrentEntry()) != null
						&& location.targetId == typeId
						|| BattleScreen.getInstance().abilityA != null
						&& BattleScreen.getInstance().abilityA.y == typeId) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	private boolean canSeePlayer() {
		// In class 15 with teamSide below 70 and no active chat filter, nothing is visible.
		if (BattleScreen.getInstance().getClassInfo().classId == 15 && BattleScreen.getInstance().teamSide < 70
				&& (BattleScreen.getInstance().chatFilter == null
				|| !BattleScreen.getInstance().chatFilter.isActive())) {
			return false;
		} else if (typeId != 273 && kind != 7
				&& MathUtil.abs(Player.getInstance().getGroupId() - groupId) > 8) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final void drawOverlay(Graphics graphics) {
		if (MathUtil.isPaused() || state == 2 || cooldown > 0 || stunTimer > 0 || hp == 0) {}
		else {
			// offsetH is the height above the body where the status icons and camera cursor are
			// placed. Each layout below sets it.
			int offsetH = 25;
			int bodyOffset = getTemplate().attack;
			// bodyOffset is the template's attack value, lowered by 12 for typeId 237.
			if (typeId == 237) {
				bodyOffset -= 12;
			} else if (kind == 8) {
				bodyOffset = getTemplate().attack;
			}

			// No overlay is drawn during actions 4 and 6 or for typeIds 240 and 241.
			if (action != 4 && action != 6 && typeId != 240 && typeId != 241) {
				int barColor = -65536;
				// The bar colour changes only before the session is ready or in class 24.
				// Aggressive monsters take precedence over ones that cannot see the player.
				if (!BattleScreen.getInstance().isSessionReady()
						|| BattleScreen.getInstance().getClassInfo().classId == 24) {
					if (isAggressive()) {
						barColor = -16711681;
					} else if (!canSeePlayer()) {
						barColor = -9942667;
					}
				}

				int textY;
				if (getTemplate().rarity == 9) {
					textY = y - bodyOffset - 10;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, getTemplate().name, x, textY, 2, -1, -16777216);
				} else if (getTemplate().rarity == 10) {
					offsetH = 15;
					if (BattleScreen.getInstance().camera != null
							&& BattleScreen.getInstance().camera.equals(this)) {
						textY = y - bodyOffset - 8;
						TextRenderer.drawText(TextRenderer.defaultStyle,
								graphics, getTemplate().name, x, textY, 2, -16646423, -16777216);
						offsetH = 23;
					}
				} else if (kind == 1) {
					offsetH = 35;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, CharacterNames.kind1Title, x, y - bodyOffset - 18, 2, -16742145, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 23, y - bodyOffset - 9, 46, 6);
					graphics.setColor(barColor);
					// Each bar has a dark frame one pixel larger on every side. The fill width is
					// the hp share of the inner width, here 44.
					graphics.fillRect(x - 22, y - bodyOffset - 8, scaleByHp(44), 4);
				} else if (kind == 2) {
					offsetH = 35;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, CharacterNames.kind2Title, x, y - bodyOffset - 18, 2, -3407617, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 27, y - bodyOffset - 10, 54, 7);
					graphics.setColor(barColor);
					graphics.fillRect(x - 26, y - bodyOffset - 9, scaleByHp(52), 5);
				} else if (kind == 8) {
					offsetH = 35;
					textY = y - bodyOffset - 18;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, getTemplate().name, x, textY, 2, -5113342, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 27, y - bodyOffset - 10, 54, 7);
					graphics.setColor(barColor);
					graphics.fillRect(x - 26, y - bodyOffset - 9, scaleByHp(52), 5);
				} else if (kind == 9) {
					offsetH = 35;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, CharacterNames.kind9Title, x, y - bodyOffset - 18, 2, -603281, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 27, y - bodyOffset - 10, 54, 7);
					graphics.setColor(barColor);
					graphics.fillRect(x - 26, y - bodyOffset - 9, scaleByHp(52), 5);
				} else if (kind == 10) {
					offsetH = 35;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, CharacterNames.kind10Title, x, y - bodyOffset - 18, 2, -9439541, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 23, y - bodyOffset - 12, 46, 6);
					graphics.setColor(barColor);
					graphics.fillRect(x - 22, y - bodyOffset - 11, scaleByHp(44), 4);
				} else if (kind == 11) {
					offsetH = 35;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, CharacterNames.kind11Title, x, y - bodyOffset - 18, 2, -16712436, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 23, y - bodyOffset - 12, 46, 6);
					graphics.setColor(barColor);
					graphics.fillRect(x - 22, y - bodyOffset - 11, scaleByHp(44), 4);
				} else if (kind == 7) {
					offsetH = 35;
					textY = y - bodyOffset - 19;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, getTemplate().description, x, textY, 2, -5113342, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 23, y - bodyOffset - 12, 46, 6);
					graphics.setColor(barColor);
					graphics.fillRect(x - 22, y - bodyOffset - 11, scaleByHp(44), 4);
				} else if (kind != 3 && kind != 12) {
					if (kind > 0) {
						offsetH = 20;
						graphics.setColor(-16777216);
						graphics.fillRect(x - 23, y - bodyOffset - 9, 46, 6);
						graphics.setColor(barColor);
						graphics.fillRect(x - 22, y - bodyOffset - 8, scaleByHp(44), 4);
						if (getTemplate().description.length() > 0) {
							offsetH = 33;
							textY = y - bodyOffset - 17;
							TextRenderer.drawText(TextRenderer.defaultStyle,
									graphics, getTemplate().description, x, textY, 2, -7812062, -10275328);
						}
					} else if (!isNpc()) {
						graphics.setColor(-16777216);
						graphics.fillRect(x - 15, y - bodyOffset - 8, 30, 4);
						graphics.setColor(barColor);
						graphics.fillRect(x - 14, y - bodyOffset - 7, scaleByHp(28), 2);
					}
				} else {
					offsetH = 40;
					textY = y - bodyOffset - 32;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, getTemplate().description, x, textY, 2, -16712436, -16777216);
					textY = y - bodyOffset - 20;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, getTemplate().name, x, textY, 2, -1, -16777216);
					graphics.setColor(-16777216);
					graphics.fillRect(x - 23, y - bodyOffset - 12, 46, 6);
					graphics.setColor(barColor);
					graphics.fillRect(x - 22, y - bodyOffset - 11, scaleByHp(44), 4);
				}

				// A custom name is drawn at the title height and resets offsetH to 35. It also
				// sets the session's replaying flag.
				if (name != null && name.length() > 0) {
					offsetH = 35;
					BattleScreen.getInstance().replaying = true;
					TextRenderer.drawText(TextRenderer.defaultStyle,
							graphics, name + CharacterNames.nameSuffix, x, y - bodyOffset - 18, 2,
							-2560, -16777216);
				}

				Vector vector = new Vector();

				int startX;
				int idx;
				StatusEffect effect;
				for (startX = 0; startX < statusEffects.size(); ++startX) {
					if ((effect = (StatusEffect) statusEffects.elementAt(startX)).isOffensive()) {
						vector.add(effect);
					}
				}

				if (vector.size() > 0) {
					// Centres the offensive icons 17 pixels apart. With three icons, startX is -17
					// and they sit at x - 24, x - 7 and x + 10.
					startX = -(vector.size() - 1) * 17 / 2;

					for (idx = 0; idx < vector.size(); ++idx) {
						if ((effect = (StatusEffect) vector.elementAt(idx)).isOffensive()) {
							short iconId = effect.getDef().flag;
							// Type 76 uses icon 545 unless its value is exactly 300.
							if (effect.type == 76 && effect.value != 300) {
								iconId = 545;
							}

							effect.drawTimer(graphics, x + startX - 7 + idx * 17,
									y - bodyOffset - offsetH - 5, iconId, true);
						}
					}

					// Lifts the cursor above the icon row.
					offsetH += 16;
				}

				if (BattleScreen.getInstance().camera != null
						&& BattleScreen.getInstance().camera.equals(this)) {
					textY = y - bodyOffset - offsetH;
					// Only the camera's current target gets the cursor, placed above the whole
					// stack.
					BattleScreen.getInstance().cursor.setPosition(x, textY + 6);
					BattleScreen.getInstance().cursor.draw(graphics);
				}

				if (nameplate != null) {
					nameplate.draw(graphics);
				}

			}
		}
	}

	@Override
	public final int getLayer() {
		// NPCs draw on layer 4 and others on layer 3.
		return isNpc() ? 4 : 3;
	}

	public final boolean isNpc() {
		return getTemplate().rarity != 10 && getTemplate().rarity != 7
				&& getTemplate().rarity != 13 && typeId != 154 ? false : true;
	}

	/** Playing the death action (set by die()). */
	public final boolean isDying() {
		return action == 4;
	}

	@Override
	public final boolean isDead() {
		// Distinct from isDying(): hp may reach 0 before update() switches the action to 4.
		return hp <= 0;
	}

	@Override
	public final boolean isFrozen() {
		return frozen;
	}

	private void die() {
		// While fadeTimer is 1 the call does nothing. Otherwise it clears the timer and enters
		// action 4.
		if (fadeTimer != 1) {
			fadeTimer = 0;
			action = 4;
		}

	}

	public final boolean canMove() {
		// Flying templates never move this way, and neither does any monster once it has a summon.
		return getTemplate().rarity != 9 && getTemplate().rarity != 11
				&& summon == null;
	}

	public final boolean isAggressive() {
		// Element 5 or 12 templates count as aggressive only while canSeePlayer() is false.
		return (getTemplate().element == 5 || getTemplate().element == 12)
				&& !canSeePlayer();
	}

}
