package app.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Game screen whose update() ticks every world list once per frame and rebuilds what is drawn
 * (activeBuffs) and what may be targeted (candidates).
 */
public final class GameScreen3 extends ScreenManager
{
	public static boolean sharedFlag;
	public static String sharedText = "";
	public static int pendingCount;
	public static long lastTickTime;
	public static short[][] tileGrid;
	public static int frameCount;
	private static GameScreen3 instance = null;
	private static CachedImage cachedFrame;
	private static CachedImage activeCallback;
	public Vector entities = new Vector();
	public Sprite[] slots2;
	public BarrierSet map;
	public Vector effects2 = new Vector();
	private Vector deadSprites = new Vector();
	public Vector gates;
	public Vector contactList;
	public Vector groups;
	public Vector pending;
	public Unit2[] animations = new Unit2[3];
	public int rowCount;
	public short actionType2;
	public short viewWidth;
	public short speed = 4;
	public Vector floatingTexts2 = new Vector();
	public Vector buttons = new Vector();
	public Vector cards = new Vector();
	public Vector cityList = new Vector();
	public Vector actors = new Vector();
	public Vector doors;
	public Vector debris;
	public Vector cachedList;
	public Vector effects;
	public Vector hiddenUnits = new Vector();
	public LayoutGroup buttonB;
	public LayoutGroup bottomMenu;
	public LoadingProgress dialog;
	public IconNode activeWeapon;
	public Button[] slots = new Button[4];
	private Button cachedWidgetA;
	private Button mpBar;
	private Button currentSlot;
	public ChatBox activeSlot;
	public boolean hasOpenGates;
	public boolean actionPending;
	public boolean doneFlag;
	public boolean hidden;
	public boolean active3;
	public int difficulty = 1;
	public Sprite3 camera;
	private Sprite3 backgroundImage;
	public WorldObject cursor = new WorldObject(208, 0, 0, -1);
	private WorldObject cameraBounds = new WorldObject(0, 0, 0, -1);
	public SkillList chatFilter = new SkillList();
	public int actionType;
	public int actionPhase;
	public TileInfo activeTrade;
	public TileInfo focusTarget;
	public Label2 abilityA;
	public Label2 abilityB;
	public Label2 abilityC;
	private boolean isTouching;
	private int cooldown2;
	private int cooldownB;
	private int cooldownC;
	private int comboCount2;
	private int bonusTimer = 1000;
	private int lastSaveSecond;
	private int reloadTimer;
	public int idleTicks = 0;
	public int accumulator;
	public int fixedCount;
	public boolean flagC;
	public boolean hasSpecial;
	public int selectedSlot;
	public boolean disposed;
	public boolean active;
	public Vector pendingRemovals = new Vector();
	public boolean allowed2;
	public Monster background;
	public boolean followingLeader;
	public boolean active2;
	public int cooldown;
	public Sprite3 foregroundImage;
	public int bonus;
	private boolean initialized;
	public int bonus2;
	public Vector actors2;
	public int comboCount = 0;
	private Button cursorLeft;
	private Button closestActor;
	public int score;
	public long startTime2;
	private int selectedIndex = -1;
	public int roundNumber;
	public Vector activeBuffs;
	public Vector activeDebuffs;
	public Vector candidates;
	private Vector attackers;
	public LayoutGroup activeMenu;
	public LayoutGroup bagSlots;
	public LayoutGroup bottomBar;
	public LayoutGroup cooldownBar;
	public Button actorHead;
	private int clickCount = 0;
	private Vector chatLog = new Vector();
	private Vector bullets = new Vector();
	private Vector deferred = new Vector();
	public Button actionIcon;
	public Button ammoIndicator;
	private int introPhase;
	private long holdStart;
	public boolean isFinished;
	private boolean isInvulnerableAnim;
	private long animStartTime;
	private int maxRetries = 5;
	private BoxBody cameraController;
	public String currentMapName;
	private boolean busy2;
	private static Hashtable cache;

	// Per-frame update: advances the world objects, collects the visible ones into activeBuffs,
	// checks the current target, places the hint marker and then releases queued images.
	@Override public final void update()
	{
		// Keeps activeWeapon at index 0 of items. Removing before inserting prevents a second
		// copy.
		if (this.activeWeapon != null && this.items.contains(this.activeWeapon))
		{
			this.items.remove(this.activeWeapon);
			this.items.insertElementAt(this.activeWeapon, 0);
		}

		if (this.isIdle())
		{
			this.active = false;
		}
		else
		{
			this.active = true;
		}

		if (Player.getLocal().hidden)
		{
			Player.getLocal().refresh();
		}

		// peekInstance().disposed is cleared and the player refreshed only on the frame where
		// clickCount reaches 0.
		if (this.clickCount > 0)
		{
			--this.clickCount;
			if (this.clickCount == 0)
			{
				peekInstance().disposed = false;
				Player.getLocal().refresh();
			}
		}

		try
		{
			// lastSaveSecond starts at 0, so the first frame on a non-desktop platform sends the
			// packet right away; after that it is sent at most once every 300 seconds.
			if (ErrorLog.now() / 1000L - this.lastSaveSecond > 300L && !Game2.isDesktop())
			{
				this.lastSaveSecond = (int)(ErrorLog.now() / 1000L);
				(new Packet((byte)-97)).send();
			}

			// bonusTimer rests at 1000 and only counts down once something sets it lower; it then
			// ticks to -1 and snaps back to 1000. For example, a value of 5 takes 6 frames to
			// return to 1000.
			if (this.bonusTimer < 1000)
			{
				--this.bonusTimer;
				if (this.bonusTimer < 0)
				{
					this.bonusTimer = 1000;
				}
			}

			this.recountPieces();
			if (this.dialog != null)
			{
				this.refreshScreen();

				try
				{
					this.dialog.update();
					if (Game2.getView().frame % 2 == 0 && this.dialog.progress < 90)
					{
						this.dialog.refresh();
					}
				}
				catch (Exception ignored)
				{
				}

				if (!this.isTouching)
				{
					// Returning here leaves update() entirely, so while a dialog is open and
					// isTouching is false nothing below runs: no world ticks, no exit check, and
					// no image release or audio stop at the end of the method.
					return;
				}
			}

			// Setting byte 21 acts as a three-way switch: 0 clears the hold timer, 1 calls
			// saveResetState once (isFinished guards repeats), and any value above 1 starts a hold
			// that activates the Engine after ErrorLog.timeoutMillis and then restarts the timer.
			if (GameConfig.getInstance().isFlagSet(19) && Achievements.getInstance().enabled && Gdx.app.getType() == Application.ApplicationType.Desktop)
			{
				if (GameConfig.getInstance().getSettingByte(21) <= 1)
				{
					if (GameConfig.getInstance().getSettingByte(21) > 0)
					{
						if (!this.isFinished)
						{
							this.saveResetState();
							this.isFinished = true;
						}
					}
					else
					{
						this.holdStart = 0L;
					}
				}
				else
				{
					if (this.holdStart == 0L)
					{
						this.holdStart = System.currentTimeMillis();
					}

					if (System.currentTimeMillis() - this.holdStart > ErrorLog.timeoutMillis)
					{
						Engine.getInstance().setActive(true);
						this.holdStart = 0L;
					}
				}
			}
			else
			{
				this.holdStart = 0L;
			}

			// refreshScreen runs once, on the frame where reloadTimer reaches 0.
			if (this.reloadTimer > 0)
			{
				--this.reloadTimer;
				if (this.reloadTimer == 0)
				{
					this.refreshScreen();
				}
			}

			// pendingAction is reset to 0 as soon as it is read, so one request sets
			// followingLeader at most once.
			if (Game2.pendingAction == 2)
			{
				Game2.pendingAction = 0;
				if (Achievements.pendingId >= 0)
				{
					this.followingLeader = true;
				}
			}

			// The mapId >= 0 test must stay ahead of the maps[] lookup, because short-circuit
			// evaluation is the only thing keeping a negative id out of the array index.
			if (this.isIdle() && this.focusTarget != null && (peekInstance().actionType2 == this.focusTarget.mapId || peekInstance().actionType2 == 86 && (this.focusTarget.typeId == 59 || this.focusTarget.mapId == 56 || this.focusTarget.mapId == 87 || this.focusTarget.mapId >= 0 && Game2.getView().maps[this.focusTarget.mapId].state == 0)))
			{
				this.activeTrade = this.focusTarget;
				this.focusTarget = null;
			}

			if (peekInstance().startTime2 > 0L && this.stack.size() == 1)
			{
				Browser.instance().reset();
			}

			// Maps 47 and 48 use positionTableA, and every other map uses positionTableB.
			if (peekInstance().actionType2 != 47 && peekInstance().actionType2 != 48)
			{
				tileGrid = positionTableB;
			}
			else
			{
				tileGrid = positionTableA;
			}

			// activeBuffs (what gets drawn) and candidates (what may be targeted) are rebuilt from
			// scratch every frame. Anything not re-added below is neither drawn nor targetable
			// this frame.
			frameCount = 0;
			this.activeBuffs.removeAllElements();
			this.candidates.removeAllElements();
			this.activeDebuffs.removeAllElements();
			// The current target is dropped before the lists are rebuilt if it is a monster that
			// cannot move, a projectile whose owner kind is 224, or no longer in any of the four
			// world lists.
			if (this.camera != null && (this.camera instanceof Monster && !((Monster)this.camera).canMove() || this.camera instanceof Projectile && ((Projectile)this.camera).owner.kind == 224 || !this.actors.contains(this.camera) && !this.buttons.contains(this.camera) && !this.cityList.contains(this.camera) && !this.cards.contains(this.camera)))
			{
				this.camera = null;
			}

			if (!this.flagC)
			{
				for (int index = 0; index < peekInstance().effects.size(); ++index)
				{
					Sprite3 bubble;
					if ((bubble = (SpeechBubble)peekInstance().effects.elementAt(index)) != null && ErrorLog.inBounds(bubble.getLeft() - 60, bubble.getTop() - 60, bubble.getRight() + 60, bubble.getBottom() + 60, Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
					{
						this.activeBuffs.addElement(bubble);
					}
				}
			}

			// playerOverlap only ever goes from 0 to 1. A range-5 entity always overwrites
			// introPhase, while a rider of variant 13 or 208 sets it only if it is still -1 and no
			// overlap was found, so range 5 wins regardless of list order.
			int playerOverlap = 0;
			this.introPhase = -1;
			// When idleTicks is 2 or more, map entities are neither advanced nor drawn.
			if (this.idleTicks < 2)
			{
				try
				{
					for (int index = 0; index < peekInstance().entities.size(); ++index)
					{
						MapSprite entity;
						if ((entity = (MapSprite)peekInstance().entities.elementAt(index)) != null)
						{
							entity.updateState();
							if (ErrorLog.inBounds(entity.getLeft(), entity.getTop(), entity.getRight(), entity.getBottom(), Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
							{
								this.activeBuffs.addElement(entity);
								switch (entity.getInfo().range)
								{
								case 2:
									if (ErrorLog.inBounds(Player.getLocal().getLeft(), Player.getLocal().getTop(), Player.getLocal().getRight(), Player.getLocal().getBottom(), entity.getLeft(), entity.getTop(), entity.getRight(), entity.getBottom()) && playerOverlap == 0)
									{
										playerOverlap = 1;
									}
									break;

								case 5:
									this.introPhase = entity.getInfo().range;
									break;

								default:
									if (entity.rider != null && playerOverlap == 0)
									{
										switch (entity.rider.variant)
										{
										case 13:
										case 208:
											if (this.introPhase == -1)
											{
												this.introPhase = entity.rider.variant;
											}
											break;

										default:
											break;
										}
									}
									break;
								}
							}
						}
					}

					StatTracker.getInstance();
				}
				catch (Exception ignored)
				{
				}
			}

			Player local = Player.getLocal();
			if (!Config.isEmpty())
			{
				this.updatePendingFlag();
			}

			this.activeBuffs.addElement(local);
			if (local.mode != 6 && local.actionTimer == 0)
			{
				if (!local.hidden)
				{
					this.activeBuffs.addElement(new ShadowEntry(local.drawId, local.drawX, local.drawY, local));
					if (local.mount != null && !local.mountHidden)
					{
						this.activeBuffs.addElement(new ShadowEntry(local.mount.drawId, local.mount.lastX, local.mount.lastY, local.mount));
					}

					if (local.companion != null && local.layers[16] != null)
					{
						this.activeBuffs.addElement(new ShadowEntry(local.companion.drawId, local.companion.lastX, local.companion.lastY, local.companion));
					}

					if (local.pet != null && !local.hidden)
					{
						this.activeBuffs.addElement(new ShadowEntry(local.pet.drawId, local.pet.drawX, local.pet.drawY, local.pet));
					}
				}
			}

			int visibleCount = 0;
			// Past the limit, extra visible players are still drawn but marked culled. The current
			// target and the local player are never culled. With the default limit, the 31st
			// visible player is the first one culled.
			int visibleLimit = 30;
			if (peekInstance().getClassInfo().typeId == 19 || peekInstance().getClassInfo().typeId == 20)
			{
				visibleLimit = 100;
			}

			for (int index = 0; index < this.buttons.size(); ++index)
			{
				Player other;
				(other = (Player)this.buttons.elementAt(index)).tick();
				if (ErrorLog.inBounds(other.getLeft(), other.getTop(), other.getRight(), other.getBottom(), Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom) || other.isFloating())
				{
					// culled is reset only for players that are on screen or floating, so a player
					// that leaves the view keeps its last culled value.
					other.culled = false;
					if (++visibleCount > visibleLimit && !other.equals(this.camera) && !other.equals(Player.getLocal()))
					{
						other.culled = true;
					}

					this.activeBuffs.addElement(other);
					if (other.mode != 6 && other.actionTimer == 0)
					{
						if (!other.hidden)
						{
							this.activeBuffs.addElement(new ShadowEntry(other.drawId, other.drawX, other.drawY, other));
							if (other.pet != null && !other.hidden)
							{
								this.activeBuffs.addElement(new ShadowEntry(other.pet.drawId, other.pet.drawX, other.pet.drawY, other.pet));
							}
						}
					}

					if (!other.isFloating())
					{
						this.candidates.add(other);
					}
				}
			}

			// Walks backwards because entries are removed by index. A player with no equipment and
			// an empty inventory is also removed from buttons.
			for (int index = this.floatingTexts2.size() - 1; index >= 0; --index)
			{
				Player other = (Player)this.floatingTexts2.elementAt(index);
				if (!this.buttons.contains(other))
				{
					this.floatingTexts2.removeElementAt(index);
				}
				else if (other.equipment == null && other.inventory.size() == 0)
				{
					this.floatingTexts2.removeElementAt(index);
					this.buttons.remove(other);
				}
			}

			if (this.getClassInfo().category != 46)
			{
				for (int index = this.hiddenUnits.size() - 1; index >= 0; --index)
				{
					Player other = (Player)this.hiddenUnits.get(index);
					if (!this.activeBuffs.contains(other) && !other.inactive)
					{
						this.activeBuffs.add(other);
						this.activeBuffs.addElement(new ShadowEntry(other.drawId, other.drawX, other.drawY, other));
					}
				}
			}

			if (this.dialog == null)
			{
				// Markers are processed only while no dialog is open. A finished kind-1 marker
				// whose target is dead triggers a full view reload and sends packet -61.
				for (int index = this.actors2.size() - 1; index >= 0; --index)
				{
					ActorMarker marker = (ActorMarker)this.actors2.elementAt(index);
					if (marker.done && marker.target.isDead())
					{
						marker.target.hidden = false;
						if (marker.kind == 1)
						{
							GameScreen2.needsShapeReload = true;
							Game2.getView().reset();
							peekInstance().refreshAll();
							lastTickTime = ErrorLog.now();
							StatTracker.getInstance().refresh();
							(new Packet((byte)-61)).send();
						}
					}

					if (marker.done)
					{
						marker.target.stunned = false;
					}

					if (marker.done)
					{
						this.actors2.remove(marker);
					}
					else
					{
						marker.update();
					}
				}
			}

			this.allowed2 = false;
			this.background = null;
			if (this.idleTicks < 2)
			{
				for (int index = 0; index < this.cards.size(); ++index)
				{
					Monster monster;
					(monster = (Monster)this.cards.elementAt(index)).advanceAnimation();
					// When several monsters are owned by the local player, the last one in cards
					// ends up in background.
					if (monster.ownerName != null && monster.ownerName.equals(Player.getLocal().name))
					{
						this.background = monster;
					}

					if (ErrorLog.inBounds(monster.getLeft(), monster.getTop(), monster.getRight(), monster.getFeetY(), Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
					{
						this.activeBuffs.addElement(monster);
						if (monster.mode != 4 && monster.mode != 6)
						{
							// A monster that has not moved since the last frame gets its shadow
							// one pixel higher than a moving one.
							if (monster.lastX == monster.x && monster.lastY == monster.y)
							{
								this.activeBuffs.addElement(new ShadowEntry(monster.drawId, monster.lastX, monster.lastY - 1, monster));
							}
							else
							{
								this.activeBuffs.addElement(new ShadowEntry(monster.drawId, monster.lastX, monster.lastY, monster));
							}
						}

						// a frozen monster is drawn but neither targetable nor shows its effects
						if (monster.isFrozen())
						{
							continue;
						}

						this.candidates.add(monster);
					}

					// A fading effect loses 2 alpha only on frames where the clock's millisecond
					// is odd. Once alpha reaches 0 it is removed from its owner list but is still
					// drawn this frame.
					for (int effectIndex = 0; effectIndex < monster.effects.size(); ++effectIndex)
					{
						EffectSprite effect = (EffectSprite)monster.effects.elementAt(effectIndex);
						if (effect.alpha > 0)
						{
							if (ErrorLog.now() % 2L == 1L)
							{
								effect.alpha -= 2;
							}
						}
						else
						{
							effect.ownerList.remove(effect);
						}

						this.activeBuffs.addElement(effect);
					}
				}

				for (int index = 0; index < this.cityList.size(); ++index)
				{
					Creature2 creature;
					(creature = (Creature2)this.cityList.elementAt(index)).updatePosition();
					// The bottom edge here is y + height rather than getBottom().
					if (ErrorLog.inBounds(creature.getLeft(), creature.getTop(), creature.getRight(), creature.y + creature.height, Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
					{
						this.activeBuffs.addElement(creature);
						if (creature.mode != 6)
						{
							if (creature.isSpecialType())
							{
								this.activeBuffs.addElement(new ShadowEntry(creature.drawId, creature.x, creature.y - 1, creature));
							}
							else
							{
								this.activeBuffs.addElement(new ShadowEntry(creature.drawId, creature.x, creature.y, creature));
							}
						}

						// Creatures in modes 4, 5 and 6 are drawn but cannot be targeted.
						if (creature.mode != 4 && creature.mode != 6 && creature.mode != 5)
						{
							this.candidates.add(creature);
						}
					}
				}

				for (int index = this.actors.size() - 1; index >= 0; --index)
				{
					Projectile projectile;
					(projectile = (Projectile)this.actors.elementAt(index)).update();
					if (ErrorLog.inBounds(projectile.getLeft(), projectile.getTop(), projectile.getRight(), projectile.getBottom(), Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
					{
						this.activeBuffs.addElement(projectile);
						// Projectiles whose owner kind is 224 are drawn but never targetable,
						// which matches the target checks above and below.
						if (projectile.owner.kind != 224)
						{
							this.candidates.add(projectile);
						}
					}
				}
			}

			// With a 1-in-10 frame gate and a 1-in-10 roll, a sprite spawns about once every 100
			// frames. It starts between one and two screen widths to the right of the view.
			if ((peekInstance().actionType2 == 47 || peekInstance().actionType2 == 48) && Game2.getView().frame % 10 == 0 && ErrorLog.random(10) == 0)
			{
				this.doors.add(new FlyingSprite(78, Game2.getView().screenWidth + ErrorLog.random(Game2.getView().screenWidth), ErrorLog.random(this.height), new Block(-ErrorLog.random(Game2.getView().screenWidth), ErrorLog.random(this.height)), -1, -1, false, this.doors, new Vector()));
			}

			for (int index = this.doors.size() - 1; index >= 0; --index)
			{
				FlyingSprite flying;
				(flying = (FlyingSprite)this.doors.elementAt(index)).tick();
				// advance() returning true means the sprite is finished. A finished kind-68 sprite
				// whose owner is dead sends packet -20, and send errors are ignored.
				if (flying.advance())
				{
					if (flying.owner != null && flying.owner.isDead() && flying.kind == 68)
					{
						try
						{
							Packet.create((byte)-20).send();
						}
						catch (Exception ignored)
						{
						}
					}

					this.doors.removeElement(flying);
				}
				else if (ErrorLog.inBounds(flying.getLeft(), flying.getTop(), flying.getRight(), flying.getBottom(), Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
				{
					this.activeBuffs.addElement(flying);
				}
			}

			for (int index = this.cachedList.size() - 1; index >= 0; --index)
			{
				Effect effect;
				if ((effect = (Effect)this.cachedList.elementAt(index)) != null)
				{
					effect.update();
					if (effect.isDone())
					{
						this.cachedList.removeElement(effect);
					}
					else if (ErrorLog.inBounds(effect.getLeft() - 50, effect.getTop() - 50, effect.getRight() + 50, effect.getBottom() + 50, Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
					{
						this.activeBuffs.addElement(effect);
					}
				}
			}

			for (int index = this.debris.size() - 1; index >= 0; --index)
			{
				WorldObject object;
				(object = (WorldObject)this.debris.elementAt(index)).advance();
				if (object.isFinished())
				{
					this.debris.removeElement(object);
				}
				else if (ErrorLog.inBounds(object.getLeft() - 50, object.getTop() - 50, object.getRight() + 50, object.getBottom() + 50, Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
				{
					this.activeBuffs.addElement(object);
				}
			}

			// cameraBounds is drawn only while it is still running. Once finished, elapsed is
			// reset to 0.
			if (!this.cameraBounds.isFinished())
			{
				this.activeBuffs.addElement(this.cameraBounds);
			}
			else
			{
				this.cameraBounds.elapsed = 0;
			}

			this.cursor.advance();
			this.cameraBounds.advance();
			// These counters are decremented once per frame and never go below 0.
			if (this.cooldown2 > 0)
			{
				--this.cooldown2;
			}

			if (this.cooldownB > 0)
			{
				--this.cooldownB;
			}

			if (this.cooldownC > 0)
			{
				--this.cooldownC;
			}

			if (this.comboCount2 > 0)
			{
				--this.comboCount2;
			}

			if (!Config.isEmpty())
			{
				this.refreshView();
			}

			// Chat entries are drawn with no bounds check, unlike bullets and deferred entries,
			// which use a 50-pixel margin.
			for (int index = 0; index < this.chatLog.size(); ++index)
			{
				((Bullet)this.chatLog.get(index)).update();
				this.activeBuffs.add(this.chatLog.get(index));
			}

			for (int index = 0; index < this.bullets.size(); ++index)
			{
				((Bullet)this.bullets.get(index)).update();
				if (ErrorLog.inBounds(((Bullet)this.bullets.get(index)).getLeft() - 50, ((Bullet)this.bullets.get(index)).getTop() - 50, ((Bullet)this.bullets.get(index)).getRight() + 50, ((Bullet)this.bullets.get(index)).getBottom() + 50, Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
				{
					this.activeBuffs.add(this.bullets.get(index));
				}
			}

			for (int index = 0; index < this.deferred.size(); ++index)
			{
				((Bullet)this.deferred.get(index)).update();
				if (ErrorLog.inBounds(((Bullet)this.deferred.get(index)).getLeft() - 50, ((Bullet)this.deferred.get(index)).getTop() - 50, ((Bullet)this.deferred.get(index)).getRight() + 50, ((Bullet)this.deferred.get(index)).getBottom() + 50, Game2.getView().viewX, Game2.getView().viewY, Game2.getView().viewRight, Game2.getView().viewBottom))
				{
					this.activeBuffs.add(this.deferred.get(index));
				}
			}

			this.updateMusic();
			FloatingText.updateEffects();
			if (this.bottomMenu != null)
			{
				this.bottomMenu.update();
				if (this.actionIcon != null)
				{
					Game2.flushInput();
					// The visibility is read before setEnabled, so the snapshot is cleared only
					// when the icon goes from hidden to visible in this call. Once rowCount
					// reaches 200, the icon stays enabled.
					boolean wasHidden = !this.actionIcon.visible;
					this.actionIcon.setEnabled(peekInstance().rowCount >= 200 || !this.bottomMenu.isExpanded() || this.bottomMenu.isScrolling());
					if (wasHidden && this.actionIcon.visible)
					{
						this.bottomMenu.snapshot = null;
					}
				}
			}

			if (this.bottomBar != null)
			{
				this.bottomBar.update();
			}

			if (this.buttonB != null)
			{
				Game2.getView();
				Game2.refresh();
				this.buttonB.update();
				// This is a one-time setup that runs on the first frame that has both buttonB and
				// activeSlot.
				if (!this.initialized && this.activeSlot != null)
				{
					this.initialized = true;
					if (GameConfig.getInstance().isFlagSet(13))
					{
						this.bonus2 = 1;
					}

					this.activeSlot.update();
					this.activeSlot.setFlag(GameConfig.getInstance().isFlagSet(13));
				}

				if (!this.buttonB.isScrolling() && this.ammoIndicator != null)
				{
					Game2.refresh();
					if (!Game2.isDesktop())
					{
						this.ammoIndicator.setEnabled(!this.buttonB.isExpanded());
						this.actorHead.setEnabled(!this.buttonB.isExpanded());
						// At most one of the two buttons is touchable at a time: bonus2 of 2
						// selects actorHead, and any lower value selects ammoIndicator.
						this.ammoIndicator.isTouchable = this.bonus2 < 2;
						this.actorHead.isTouchable = this.bonus2 == 2;
					}
					else
					{
						this.ammoIndicator.setEnabled(true);
						this.actorHead.setEnabled(true);
					}
				}
			}

			if (this.activeMenu != null)
			{
				this.activeMenu.update();
			}

			if (this.bagSlots != null)
			{
				this.bagSlots.update();
			}

			// While bonus counts down, the target is forced to foregroundImage once per frame and
			// no other validation runs.
			if (this.bonus > 0)
			{
				--this.bonus;
				this.camera = this.foregroundImage;
			}
			else if (this.doneFlag && this.camera != null)
			{
				this.clearTarget();
			}
			else
			{
				if (this.camera == null)
				{
					this.findNextTarget(false);
				}
				else if (!this.isTargetValid(this.camera) && (!(this.camera instanceof Projectile) || ((Projectile)this.camera).owner.kind != 224) && (!Achievements.getInstance().enabled || !(this.camera instanceof Creature2) && (!(this.camera instanceof Monster) || ((Monster)this.camera).typeId != 30)))
				{
					if (this.camera instanceof Player)
					{
						Player target;
						if (!(target = (Player)this.camera).isTargeted && !target.isFloating())
						{
							// For class types 5, 6, 10 and 21, a player target is dropped if it is
							// frozen or carries a status effect of type 46.
							if (this.getClassInfo().typeId == 6 || this.getClassInfo().typeId == 5 || this.getClassInfo().typeId == 21 || this.getClassInfo().typeId == 10)
							{
								if (!target.isFrozen())
								{
									for (int effectIndex = 0; effectIndex < target.statusEffects.size(); ++effectIndex)
									{
										if (((StatusEffect)target.statusEffects.elementAt(effectIndex)).type == 46)
										{
											this.camera = null;
											break;
										}
									}
								}
								else
								{
									this.camera = null;
								}
							}
						}
						else
						{
							this.camera = null;
						}
					}
					else if (this.candidates.indexOf(this.camera) < 0 && !this.actionPending || this.camera instanceof Monster && this.camera.isFrozen())
					{
						this.camera = null;
					}
					else if (this.camera != null)
					{
						int distance = ErrorLog.distance(Player.getLocal().x, Player.getLocal().y, this.camera.x, this.camera.y);
						// The allowed distance is the screen width, doubled when isMusicOn() is
						// true and raised to the Achievements limit when that is larger. For
						// example, a width of 800 gives 1600.
						int maxDistance = Game2.getView().screenWidth;
						if (GameConfig.getInstance().isMusicOn())
						{
							maxDistance <<= 1;
						}

						if (Achievements.getInstance().enabled && Achievements.getInstance().limit() > maxDistance)
						{
							maxDistance = Achievements.getInstance().limit();
						}

						if (distance > maxDistance)
						{
							this.camera = null;
						}
					}
				}
				else
				{
					this.camera = null;
				}
			}

			this.hasOpenGates = false;

			for (int index = 0; index < this.gates.size(); ++index)
			{
				if (!((Item3)this.gates.elementAt(index)).closed)
				{
					this.hasOpenGates = true;
					break;
				}
			}

			// Each actionType2 has fixed exit zones in map coordinates. Leaving through disposed
			// is checked against the 0..viewWidth range. onExit runs before exitStage.
			if (this.disposed && (Player.getLocal().x >= peekInstance().viewWidth || Player.getLocal().x <= 0) || this.actionType2 == 56 && Player.getLocal().x < 70 && Player.getLocal().y > 484 || this.actionType2 == 48 && Player.getLocal().x < 75 && Player.getLocal().y > 500 || this.actionType2 == 48 && Player.getLocal().x > 990 && Player.getLocal().y > 500 || this.actionType2 == 50 && Player.getLocal().x < 140 && Player.getLocal().y > 534 || this.actionType2 == 50 && Player.getLocal().x > 930 && Player.getLocal().y > 534 || this.actionType2 == 58 && Player.getLocal().x > 264 && Player.getLocal().x <= 324 && Player.getLocal().y < 60)
			{
				Player.getLocal().onExit();
				this.exitStage();
				// This return also skips checkPhase and the image release at the end of the method
				// for this frame.
				return;
			}

			// active was set from isIdle() at the start of the frame. The sync here runs only on
			// frames that reach this point.
			if (this.active)
			{
				this.active = false;
				StatTracker.getInstance().sync();
			}

			if (this.isInvulnerableAnim)
			{
				// The animation flag stays on for (maxRetries + 2) seconds, which is 7000 ms with
				// the default of 5. When it turns off, deferred entries are cleared and comboCount
				// is reset.
				this.isInvulnerableAnim = System.currentTimeMillis() - this.animStartTime < (this.maxRetries + 2) * 1000;
				if (!this.isInvulnerableAnim)
				{
					this.deferred.clear();
					this.comboCount = 0;
				}
			}

			this.currentMapName = null;
			this.backgroundImage = null;
			// For class type 21, the label shows the first living monster that is not in mode 4, 5
			// or 6. Otherwise it shows the holder of buff 132, checking the local player before
			// the others.
			if (peekInstance().getClassInfo().typeId == 21)
			{
				for (int index = 0; index < this.cards.size(); ++index)
				{
					Monster monster;
					if ((monster = (Monster)this.cards.get(index)).mode != 4 && monster.mode != 6 && monster.mode != 5 && monster.hp > 0)
					{
						this.currentMapName = Strings.targetPrefix + " " + monster.getStats().hpText;
						this.backgroundImage = monster;
						break;
					}
				}

				if (this.currentMapName == null)
				{
					if (Player.getLocal().getBuff(132) != null)
					{
						this.currentMapName = Player.getLocal().name + Strings.buffHolderSuffix;
					}
					else
					{
						for (int index = 0; index < this.buttons.size(); ++index)
						{
							Player other;
							if ((other = (Player)this.buttons.get(index)).getBuff(132) != null)
							{
								this.currentMapName = other.name + Strings.buffHolderSuffix;
								this.backgroundImage = other;
								break;
							}
						}
					}
				}
			}

			// Places the hint marker next to the control that the current tutorial step points at.
			if ((this.actionType != 14 && this.actionType != 9 || this.actionPhase != 1 || this.cursorLeft == null || !this.isSessionReady()) && !this.busy2)
			{
				// The hint is hidden whenever a Scene, the loading dialog, or a non-Dialog
				// ScreenBase is on top of the stack.
				if (this.stack.size() > 0 && (this.stack.lastElement() instanceof Scene || this.dialog != null || this.stack.lastElement() instanceof ScreenBase && !(this.stack.lastElement() instanceof Dialog)))
				{
					Game2.getView().hud.visible = false;
				}
				else
				{
					Game2.getView();
					if (!Game2.isEmptyView())
					{
						if (this.actionType == 14 && this.isSessionReady() && !Player.getLocal().isFrozen())
						{
							if (!Achievements.getInstance().enabled)
							{
								int hintX = this.cachedWidgetA.x + 14;
								Game2.getView().hud.place(hintX, this.cachedWidgetA.y + 7);
							}
							else
							{
								Game2.getView().hud.visible = false;
							}
						}
						else if (this.actionType == 0 && this.actionPhase == 2 && this.stack.lastElement().equals(this))
						{
							int hintX = this.currentSlot.x + 12;
							Game2.getView().hud.place(hintX, this.currentSlot.y + 12);
						}
						else if ((this.actionType == 1 && (this.actionPhase == 0 || this.actionPhase == 1) || this.actionType == 5 && this.actionPhase == 14) && this.stack.lastElement().equals(this))
						{
							Game2.getView().hud.place(10 + Engine.getInstance().getCounter() / 2, 10);
						}
						else if (this.actionType == 5 && this.stack.lastElement().equals(this))
						{
							if (this.actionPhase == 0)
							{
								if (peekInstance().bottomMenu.isExpanded())
								{
									Game2.getView().hud.place(Game2.getView().screenWidth - ErrorLog.scale(22), ErrorLog.scale(37));
								}
								else
								{
									Game2.getView().hud.place(Game2.getView().screenWidth - ErrorLog.scale(7), ErrorLog.scale(7));
								}
							}
							else if (this.actionPhase == 3)
							{
								Game2.getView().hud.place(Engine.getInstance().getCounter() + 10, 10);
							}
						}
						else if (this.actionType == 3 && this.actionPhase == 0 && peekInstance().actionPhase < 9 && this.stack.lastElement().equals(this))
						{
							int hintX = this.mpBar.x + 14;
							Game2.getView().hud.place(hintX, this.mpBar.y + 7);
						}
						else if (this.actionType == 10 && peekInstance().actionPhase == 1 && this.actionType2 != 87 && this.actionType2 != 57 && this.stack.lastElement().equals(this))
						{
							Game2.getView().hud.place(Game2.getView().screenWidth - 40, 7);
						}
						else if (this.actionType == 17 && this.stack.lastElement().equals(this) && this.actionPhase <= 0)
						{
							if (!this.bottomMenu.isExpanded())
							{
								Game2.getView().hud.place(Game2.getView().screenWidth - ErrorLog.scale(7), ErrorLog.scale(7));
							}
							else
							{
								Game2.getView().hud.place(Game2.getView().screenWidth - ErrorLog.scale(22), ErrorLog.scale(60));
							}
						}
					}
				}
			}
			else
			{
				Widget currentView;
				if ((currentView = this.current) instanceof MessagePopup)
				{
					MessagePopup popup;
					if ((popup = (MessagePopup)currentView).key.equals(Strings.guidePopupKey))
					{
						int hintX = popup.x + 65;
						int hintY = popup.y + popup.height;
						Game2.getView().hud.place(hintX, hintY - 20);
					}
				}
				else if (this.stack.lastElement() instanceof GameScreen3)
				{
					// busy2 is set once and never cleared in this method, so after the first
					// placement next to cursorLeft the first branch above is always taken.
					this.busy2 = true;
					int hintX = this.cursorLeft.x + 7;
					Game2.getView().hud.place(hintX, this.cursorLeft.y + 7);
				}
				else
				{
					Game2.getView().hud.visible = false;
				}
			}

			// These buttons slide horizontally with the engine's half counter, and their y depends
			// on bottomMenu, which must be set whenever either button exists.
			if (this.cursorLeft != null)
			{
				this.cursorLeft.setEnabled(false);
				this.cursorLeft.setPosition(Game2.getView().screenWidth - ErrorLog.scale(25 + Engine.getInstance().getHalfCounter() / 2), this.bottomMenu.isExpanded() ? 75 : 28);
			}

			if (this.closestActor != null)
			{
				this.closestActor.setEnabled(false);
				this.closestActor.setPosition(Game2.getView().screenWidth - ErrorLog.scale(25 + Engine.getInstance().getHalfCounter() / 2), this.bottomMenu.isExpanded() ? 75 : 28);
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}

		this.checkPhase();
		ImageCache.release(cachedFrame);
		if (cache != null && cache.size() > 0)
		{
			cache.size();
			ScaledSpritePainter.flush(cache);
		}

		// Walks backwards because each entry is removed at its index while the loop runs.
		for (int index = this.pendingRemovals.size() - 1; index >= 0; --index)
		{
			ImageCache.release((CachedImage)this.pendingRemovals.remove(index));
		}

		for (int index = 0; index < this.pool.size(); ++index)
		{
			try
			{
				CachedImage image;
				// activeCallback is never disposed here, but pool.clear() below still drops it
				// from the pool. Each disposal has its own catch so one failure does not stop the
				// rest.
				if ((image = (CachedImage)this.pool.get(index)) != null && !image.equals(activeCallback))
				{
					image.dispose();
				}
			}
			catch (Exception ignored)
			{
			}
		}

		this.pool.clear();
		stopAudio(Audio.music);
		stopAudio(Audio.sound);
		stopAudio(Audio.ambient);
	}

}
