/*
 * Loads a level map once from the "arr_map_30" archive into static fields, then animates it as a
 * scrolling scene. The constructor builds sprite infos, collision areas, border walls, paths and
 * map sprites, stores the infos on BattleScreen and creates the hero block. Because the map, view
 * and hero are static, every instance shares them. Each update moves the hero, pans scrollX back
 * and forth, rebuilds and sorts the visible sprite list, and shifts sprites by parallax fractions
 * of the scroll. drawSelf paints either that world view or a plain background image. update
 * expects the constructor to have loaded the map and created the hero first.
 */
package app.ui;

import java.util.Collections;
import java.util.Vector;

public class Stage2 extends ScreenManager {
	private final String levelName;
	/**
	 * One hundred Bullet objects whose type cycles through 443, 444 and 445 by index.
	 */
	private Bullet[] bullets;
	/**
	 * Map sprites not set aside during loading; these are the sprites that update moves and tests
	 * for visibility.
	 */
	public static Vector entities;
	/**
	 * Rebuilt on every update from entities, sorted, then painted by drawSelf.
	 */
	private static Vector visibleSprites;
	private static int levelWidth;
	private static int levelHeight;
	/**
	 * viewRight, viewY and viewBottom, together with scrollX as the left edge, form the view
	 * rectangle in map coordinates.
	 */
	private static int viewRight;
	private static int viewY;
	private static int viewBottom;
	private static int scrollX;
	/**
	 * True while scrollX is falling toward 0, false while it rises toward 2400.
	 */
	private static boolean scrollingForward;
	private static Block hero;
	private static boolean heroMovingRight;
	/**
	 * Bounces between 800 and 1500 in steps of 30; pulseUp true means it is falling.
	 */
	private int pulse;
	private boolean pulseUp;
	private static CachedImage logoImage;
	private static CachedImage backgroundImage;

	static {
		Stage2.entities = new Vector();
		Stage2.visibleSprites = new Vector();
	}

	public Stage2() {
		this.pulse = 800;
		this.pulseUp = false;
		MainGame.clearCache();
		SpriteCache.getClientIcon(459);
		this.bullets = new Bullet[100];
		for (int i = 0; i < this.bullets.length; ++i) {
			int type;
			if (i % 3 == 0) {
				type = 443;
			}
			else if (i % 3 == 1) {
				type = 444;
			}
			else {
				type = 445;
			}
			// Each bullet's height is the screen height rounded up by its remainder modulo the
			// scale: height 481 with scale 2 gives 482.
			this.bullets[i] = new Bullet(type, MathUtil.randomRange(1, 3), 0, 9, i, this.bullets.length, Game2.getInstance().screenWidth, Game2.getInstance().screenHeight + Game2.getInstance().screenHeight % Game2.getInstance().scale, false);
		}
		this.levelName = MathUtil.nameForLevel(Game2.getInstance().levelIndex);
		// the map is loaded only once and shared by all instances
		if (Stage2.entities.size() > 0) {
			return;
		}
		DataReader openFile = null;
		try {
			// A missing archive returns quietly and leaves entities empty, so the next instance
			// tries to load again.
			openFile = ArchiveLoader.open("arr_map_30");
			if (openFile == null) {
				return;
			}
			final DataReader dataReader = openFile;
			// Sprite info table: a count, then per entry the width, height, a level byte, damage
			// and range shorts, then groups of collision polygons.
			final SpriteInfo[] slots2 = new SpriteInfo[openFile.input.readUnsignedShort()];
			final Vector<Polygon> vector = new Vector<Polygon>();
			for (short infoIndex = 0; infoIndex < slots2.length; ++infoIndex) {
				vector.removeAllElements();
				slots2[infoIndex] = new SpriteInfo();
				slots2[infoIndex].width = dataReader.input.readShort();
				slots2[infoIndex].height = dataReader.input.readShort();
				slots2[infoIndex].level = dataReader.input.readByte();
				slots2[infoIndex].damage = dataReader.input.readShort();
				slots2[infoIndex].range = dataReader.input.readShort();
				// Groups only nest the polygon lists; all of an entry's polygons end up together
				// in one shape vector.
				for (short groupCount = dataReader.readUnsignedByte(), group = 0; group < groupCount; ++group) {
					for (short shapeCount = dataReader.readUnsignedByte(), shape = 0; shape < shapeCount; ++shape) {
						final Polygon polygon;
						(polygon = new Polygon()).points = new ShortPoint[dataReader.input.readByte() / 2];
						for (int point = 0; point < polygon.points.length; ++point) {
							(polygon.points[point] = new ShortPoint()).set(dataReader.input.readShort(), dataReader.input.readShort());
							// The first point seeds the bounding box. originX/originY then keep
							// the minimum corner and weight/depth the maximum corner.
							if (point == 0) {
								polygon.originX = (polygon.weight = polygon.points[point].x);
								polygon.originY = (polygon.depth = polygon.points[point].y);
							}
							else {
								if (polygon.points[point].x < polygon.originX) {
									polygon.originX = polygon.points[point].x;
								}
								if (polygon.points[point].x > polygon.weight) {
									polygon.weight = polygon.points[point].x;
								}
								if (polygon.points[point].y < polygon.originY) {
									polygon.originY = polygon.points[point].y;
								}
								if (polygon.points[point].y > polygon.depth) {
									polygon.depth = polygon.points[point].y;
								}
							}
						}
						vector.addElement(polygon);
					}
				}
				// An entry with no polygons keeps a null sprite, and its spawns add no barrier
				// copies.
				if (vector.size() > 0) {
					final Polygon[] shapes = new Polygon[vector.size()];
					for (int shape = 0; shape < vector.size(); ++shape) {
						shapes[shape] = vector.elementAt(shape);
					}
					slots2[infoIndex].sprite = new BarrierSet(shapes);
				}
			}
			// The infos are stored on the BattleScreen instance before the collision areas are
			// read.
			BattleScreen.getInstance().slots2 = slots2;
			// Collision areas each hold an origin, a list of spawn sprites, then their own polygon
			// groups in the same format as the sprite shapes.
			final CollisionData[] collisionData = new CollisionData[dataReader.input.readUnsignedShort()];
			for (int area = 0; area < collisionData.length; ++area) {
				vector.removeAllElements();
				collisionData[area] = new CollisionData();
				collisionData[area].originX = dataReader.input.readShort();
				collisionData[area].originY = dataReader.input.readShort();
				collisionData[area].spawnPoints = new MapSprite[dataReader.readUnsignedByte()];
				// Each spawn is a type short, x, y and a variant byte. x is also kept in homeX
				// and y in homeY, and homeX is the base position that update() offsets.
				for (int spawn = 0; spawn < collisionData[area].spawnPoints.length; ++spawn) {
					(collisionData[area].spawnPoints[spawn] = new MapSprite(dataReader.input.readShort())).x = collisionData[area].spawnPoints[spawn].homeX = dataReader.input.readShort();
					collisionData[area].spawnPoints[spawn].y = collisionData[area].spawnPoints[spawn].homeY = dataReader.input.readShort();
					collisionData[area].spawnPoints[spawn].variant = dataReader.input.readByte();
					// A spawn whose info has shapes adds a copy of each shape to the area's
					// barriers, so the info's own polygons stay untouched.
					if (collisionData[area].spawnPoints[spawn].getInfo().sprite != null) {
						for (int shape = 0; shape < collisionData[area].spawnPoints[spawn].getInfo().sprite.shapes.size(); ++shape) {
							final Polygon copy = ((Polygon) collisionData[area].spawnPoints[spawn].getInfo().sprite.shapes.get(shape)).copy();
							// Variant 7 mirrors the copied points before they are moved into
							// place.
							if (collisionData[area].spawnPoints[spawn].variant == 7) {
								copy.points = MathUtil.mirror(copy.points);
							}
							// move the sprite's shape to the spawn position
							for (int point = 0; point < copy.points.length; ++point) {
								// A shape point at (10, -5) for a spawn at (300, 120) becomes
								// (310, 115). The bounding box is recomputed from the moved
								// points.
								copy.points[point].x += collisionData[area].spawnPoints[spawn].x;
								copy.points[point].y += collisionData[area].spawnPoints[spawn].y;
								if (point == 0) {
									copy.originX = (copy.weight = copy.points[point].x);
									copy.originY = (copy.depth = copy.points[point].y);
								}
								else {
									if (copy.points[point].x < copy.originX) {
										copy.originX = copy.points[point].x;
									}
									if (copy.points[point].x > copy.weight) {
										copy.weight = copy.points[point].x;
									}
									if (copy.points[point].y < copy.originY) {
										copy.originY = copy.points[point].y;
									}
									if (copy.points[point].y > copy.depth) {
										copy.depth = copy.points[point].y;
									}
								}
							}
							vector.addElement(copy);
						}
					}
				}
				// The area's own polygons are appended after the spawn copies, so the barriers
				// hold both kinds.
				for (short groupCount = dataReader.readUnsignedByte(), group = 0; group < groupCount; ++group) {
					for (short shapeCount = dataReader.readUnsignedByte(), shape = 0; shape < shapeCount; ++shape) {
						final Polygon polygon;
						(polygon = new Polygon()).points = new ShortPoint[dataReader.input.readByte() / 2];
						for (int point = 0; point < polygon.points.length; ++point) {
							(polygon.points[point] = new ShortPoint()).set(dataReader.input.readShort(), dataReader.input.readShort());
							if (point == 0) {
								polygon.originX = (polygon.weight = polygon.points[point].x);
								polygon.originY = (polygon.depth = polygon.points[point].y);
							}
							else {
								if (polygon.points[point].x < polygon.originX) {
									polygon.originX = polygon.points[point].x;
								}
								if (polygon.points[point].x > polygon.weight) {
									polygon.weight = polygon.points[point].x;
								}
								if (polygon.points[point].y < polygon.originY) {
									polygon.originY = polygon.points[point].y;
								}
								if (polygon.points[point].y > polygon.depth) {
									polygon.depth = polygon.points[point].y;
								}
							}
						}
						vector.addElement(polygon);
					}
				}
				// An area with no spawn shapes and no polygons of its own keeps null barriers.
				if (vector.size() > 0) {
					final Polygon[] shapes = new Polygon[vector.size()];
					for (int shape = 0; shape < vector.size(); ++shape) {
						shapes[shape] = vector.elementAt(shape);
					}
					collisionData[area].barriers = new BarrierSet(shapes);
				}
			}
			new Vector();
			// The level size sets the border boxes, the hero's start height and the limits for the
			// camera and hero patrol.
			Stage2.levelWidth = openFile.input.readShort();
			Stage2.levelHeight = openFile.input.readShort();
			// Six slots beyond the stored count are kept at the tail for border boxes, and the
			// stored walls fill the slots in front of them.
			final Polygon[] walls = new Polygon[openFile.readUnsignedByte() + 6];
			// the last six walls enclose the level borders
			walls[walls.length - 1] = makeBox(-50, -50, 120, 65);
			// With levelWidth 2000, this box spans x from 1900 to 2050 and y from -50 to 100.
			walls[walls.length - 2] = makeBox(Stage2.levelWidth - 100, -50, Stage2.levelWidth + 50, 100);
			walls[walls.length - 3] = makeBox(-50, -50, Stage2.levelWidth + 50, 15);
			walls[walls.length - 4] = makeBox(-50, -50, 15, Stage2.levelHeight + 50);
			walls[walls.length - 5] = makeBox(-50, Stage2.levelHeight - 15, Stage2.levelWidth + 50, Stage2.levelHeight + 50);
			// With levelWidth 2000, this box is the right border strip, from x 1985 to 2050.
			walls[walls.length - 6] = makeBox(Stage2.levelWidth - 15, -50, Stage2.levelWidth + 50, Stage2.levelHeight + 50);
			for (int wall = 0; wall < walls.length - 6; ++wall) {
				walls[wall] = new Polygon();
				// Here the count byte is a number of points, not coordinates, so it is not halved
				// as sprite shapes are.
				walls[wall].points = new ShortPoint[openFile.readUnsignedByte()];
				for (int point = 0; point < walls[wall].points.length; ++point) {
					(walls[wall].points[point] = new ShortPoint()).set(openFile.input.readShort(), openFile.input.readShort());
					if (point == 0) {
						walls[wall].originX = (walls[wall].weight = walls[wall].points[point].x);
						walls[wall].originY = (walls[wall].depth = walls[wall].points[point].y);
					}
					else {
						if (walls[wall].points[point].x < walls[wall].originX) {
							walls[wall].originX = walls[wall].points[point].x;
						}
						if (walls[wall].points[point].x > walls[wall].weight) {
							walls[wall].weight = walls[wall].points[point].x;
						}
						if (walls[wall].points[point].y < walls[wall].originY) {
							walls[wall].originY = walls[wall].points[point].y;
						}
						if (walls[wall].points[point].y > walls[wall].depth) {
							walls[wall].depth = walls[wall].points[point].y;
						}
					}
				}
			}
			new BarrierSet(walls);
			// Paths are stored as a closed flag, a short point count and the points, and are
			// sorted into closed and open lists. No bounding box is kept for them.
			final MarkedPolygon[] paths = new MarkedPolygon[openFile.input.readShort()];
			final Vector<MarkedPolygon> openPaths = new Vector<MarkedPolygon>();
			final Vector<MarkedPolygon> closedPaths = new Vector<MarkedPolygon>();
			for (int path = 0; path < paths.length; ++path) {
				(paths[path] = new MarkedPolygon()).closed = openFile.input.readBoolean();
				if (paths[path].closed) {
					closedPaths.add(paths[path]);
				}
				else {
					openPaths.add(paths[path]);
				}
				paths[path].points = new ShortPoint[openFile.input.readShort()];
				for (int point = 0; point < paths[path].points.length; ++point) {
					(paths[path].points[point] = new ShortPoint()).set(openFile.input.readShort(), openFile.input.readShort());
				}
			}
			// skipped section
			for (short skipCount = openFile.input.readShort(), skipped = 0; skipped < skipCount; ++skipped) {
				openFile.input.readShort();
			}
			// Cleared so a fresh load never adds sprites to those of an earlier attempt.
			Stage2.entities.clear();
			final short spriteCount = openFile.input.readShort();
			Short spriteType = null;
			int remaining = 0;
			final Vector<MapSprite> current = new Vector<MapSprite>();
			for (int sprite = 0; sprite < spriteCount; ++sprite) {
				// sprites come in runs sharing one type id
				if (remaining == 0) {
					spriteType = new Short(openFile.input.readShort());
					// With header type 40 and count 3, the next three sprites get type 40 with no
					// new header. A count of 0 still gives one sprite, because the header is read
					// again on the next pass.
					remaining = openFile.input.readShort();
				}
				final MapSprite mapSprite;
				(mapSprite = new MapSprite(spriteType.shortValue())).x = mapSprite.homeX = openFile.input.readShort();
				mapSprite.y = mapSprite.homeY = openFile.input.readShort();
				mapSprite.variant = openFile.input.readByte();
				// Sprites with range at least 0 and damage 6 or more, except 11, go to the local
				// list and not to entities, so update never moves or draws them.
				if (mapSprite.getInfo().range >= 0 && mapSprite.getInfo().damage >= 6 && mapSprite.getInfo().damage != 11) {
					current.add(mapSprite);
					if (mapSprite.getInfo().damage != 9 && mapSprite.getInfo().damage == 10) {
					}
				}
				else {
					Stage2.entities.add(mapSprite);
				}
				if (remaining > 0) {
					--remaining;
				}
			}
			// The hero is created only once, at half the screen width and at the level's bottom
			// edge.
			if (Stage2.hero == null) {
				Stage2.hero = new Block(Game2.getInstance().screenWidth / 2, Stage2.levelHeight);
			}
		}
		catch (Exception ex) {
			return;
		}
		finally {
			// Runs on every exit, including the early returns, so the reader is always closed once
			// opened.
			if (openFile != null) {
				openFile.close();
			}
		}
	}

	@Override
	public void update() {
		if (this.pulseUp) {
			// Example: rising from 1490, the pulse reaches 1520, is clamped to 1500 and turns to
			// fall.
			this.pulse -= 30;
		}
		else {
			this.pulse += 30;
		}
		if (this.pulse > 1500) {
			this.pulseUp = true;
			this.pulse = 1500;
		}
		else if (this.pulse < 800) {
			this.pulseUp = false;
			this.pulse = 800;
		}
		try {
			// The pause flag is consumed here, and Graphics.reset runs once per pause.
			if (MainGame.paused) {
				MainGame.paused = false;
				Graphics.reset();
			}
			if (Stage2.hero != null) {
				// The hero patrols one unit per update between half a screen from the left edge
				// and half a screen from the right edge.
				if (Stage2.heroMovingRight) {
					++Stage2.hero.x;
					if (Stage2.hero.x >= Stage2.levelWidth - Game2.getInstance().screenWidth / 2) {
						Stage2.heroMovingRight = false;
					}
				}
				else {
					--Stage2.hero.x;
					if (Stage2.hero.x <= Game2.getInstance().screenWidth / 2) {
						Stage2.heroMovingRight = true;
					}
				}
			}
			// Each entity is updated, then kept if its box, grown by 50, passes MathUtil.inBounds
			// against the view. The view still holds last update's values, since it is recomputed
			// further down.
			Stage2.visibleSprites.clear();
			for (int i = 0; i < Stage2.entities.size(); ++i) {
				final MapSprite mapSprite;
				(mapSprite = (MapSprite) Stage2.entities.get(i)).updateState();
				if (MathUtil.inBounds(mapSprite.getLeft() - 50, mapSprite.getTop() - 50, mapSprite.getRight() + 50, mapSprite.y + 50, Stage2.scrollX, Stage2.viewY, Stage2.viewRight, Stage2.viewBottom)) {
					Stage2.visibleSprites.addElement(mapSprite);
				}
			}
			try {
				// The camera centers on the hero and is raised by half the hero's height plus an
				// eighth of the screen. With screenHeight 480, hero.y 1000 and height 64, top is
				// 1000 - 240 - 32 - 60 = 668.
				int left = Stage2.hero.x - Game2.getInstance().screenWidth / 2;
				int top = Stage2.hero.y - Game2.getInstance().screenHeight / 2 - Stage2.hero.height / 2 - Game2.getInstance().screenHeight / 8;
				int right = Stage2.hero.x + Game2.getInstance().screenWidth / 2;
				int bottom = Stage2.hero.y + Game2.getInstance().screenHeight / 2 - Stage2.hero.height / 2 - Game2.getInstance().screenHeight / 8;
				if (left < 0) {
					right = Game2.getInstance().screenWidth;
				}
				// Of these clamped values only top is carried into the view; the horizontal edge
				// comes from scrollX instead.
				if (top < 0) {
					top = 0;
					bottom = Game2.getInstance().screenHeight;
				}
				if (right > Stage2.levelWidth) {
					Game2.getInstance();
				}
				if (bottom > Stage2.levelHeight) {
					// Near the bottom, the view is pinned so its lower edge meets the level's
					// bottom.
					top = (short)(Stage2.levelHeight - Game2.getInstance().screenHeight);
				}
				// Starting from 0 in steps of 3, scrollX reaches exactly 2400 and then reverses
				// back down to 0.
				if (Stage2.scrollingForward) {
					Stage2.scrollX -= 3;
					if (Stage2.scrollX <= 0) {
						Stage2.scrollX = 0;
						Stage2.scrollingForward = false;
					}
				}
				else {
					Stage2.scrollX += 3;
					if (Stage2.scrollX >= 2400) {
						Stage2.scrollingForward = true;
					}
				}
				Stage2.viewY = top;
				Stage2.viewRight = Stage2.scrollX + Game2.getInstance().screenWidth;
				Stage2.viewBottom = Stage2.viewY + Game2.getInstance().screenHeight;
				// parallax: layers are shifted by different fractions of the scroll offset
				for (int j = 0; j < Stage2.entities.size(); ++j) {
					final MapSprite mapSprite2 = (MapSprite) Stage2.entities.get(j);
					// The home x is the default. Levels 7, and level 6 with damage -1, follow
					// 20/23 of the scroll, and levels 8, 9 and 10 follow 10/13, 20/22 and 10/12.
					// With scrollX 2300 and level 8, 23000 / 13 gives 1769, so the sprite drifts
					// 531 left on screen while the view moves 2300.
					short healthPoints = mapSprite2.homeX;
					if (mapSprite2.getInfo().level != 7 && (mapSprite2.getInfo().level != 6 || mapSprite2.getInfo().damage != -1)) {
						if (mapSprite2.getInfo().level == 8) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 10 / 13);
						}
						else if (mapSprite2.getInfo().level == 9) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 20 / 22);
						}
						else if (mapSprite2.getInfo().level == 10) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 10 / 12);
						}
					}
					else {
						healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 20 / 23);
					}
					// A child is placed at the offset x and the parent's y. Damage 2 to 5, or a
					// child with variant 11, replaces the level-based offset first.
					if (mapSprite2.child != null) {
						if (mapSprite2.getInfo().damage == 2) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 20 / 23);
						}
						else if (mapSprite2.getInfo().damage == 3) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 10 / 13);
						}
						else if (mapSprite2.getInfo().damage == 4) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 20 / 22);
						}
						else if (mapSprite2.getInfo().damage == 5 || mapSprite2.child.variant == 11) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 10 / 12);
						}
						mapSprite2.child.setPosition(healthPoints, mapSprite2.y);
					}
					// A rider is moved only for damage 2 to 5 but is updated in every case. The
					// sprite then takes the rider's size and position, but its x is overwritten
					// just below with the offset value.
					if (mapSprite2.rider != null) {
						if (mapSprite2.getInfo().damage == 2) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 20 / 23);
							mapSprite2.rider.setPosition(healthPoints, mapSprite2.y);
						}
						else if (mapSprite2.getInfo().damage == 3) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 10 / 13);
							mapSprite2.rider.setPosition(healthPoints, mapSprite2.y);
						}
						else if (mapSprite2.getInfo().damage == 4) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 20 / 22);
							mapSprite2.rider.setPosition(healthPoints, mapSprite2.y);
						}
						else if (mapSprite2.getInfo().damage == 5) {
							healthPoints = (short)(mapSprite2.homeX + Stage2.scrollX * 10 / 12);
							mapSprite2.rider.setPosition(healthPoints, mapSprite2.y);
						}
						mapSprite2.rider.update();
						mapSprite2.width = mapSprite2.rider.width;
						mapSprite2.height = mapSprite2.rider.height;
						mapSprite2.set(mapSprite2.rider.x, mapSprite2.rider.y);
					}
					mapSprite2.x = healthPoints;
				}
			}
			catch (Exception ex) {}
			// Sorted with ShortPoint.drawOrder, which is the order drawSelf paints them in.
			Collections.sort(Stage2.visibleSprites, ShortPoint.drawOrder);
		}
		catch (Exception ex2) {
			MathUtil.logError(ex2);
		}
	}

	@Override
	public void onHit() {
	}

	protected static void drawLogo(final Graphics graphics, final int x, final int y) {
		try {
			if (!Game2.isLoading()) {
				CachedImage cachedImage;
				if (MainGame.cache.size() < 20) {
					// The frame index bounces: with tick 26, 13 % 17 is 13, which is above 8, so
					// the frame is 3 and the cache slot is 11.
					int frame = Game2.getInstance().tick / 2 % 17;
					if (frame > 8) {
						frame = 16 - frame;
					}
					cachedImage = (CachedImage) MainGame.cache.get(frame + 8);
				}
				else {
					int frame = Game2.getInstance().tick / 2 % 28;
					if (frame > 14) {
						frame = 28 - frame;
					}
					cachedImage = (CachedImage) MainGame.cache.get(frame + 8);
				}
				// The logo is decoded once and kept in a static field. If decoding gives null, it
				// is tried again on the next call.
				if (Stage2.logoImage == null) {
					Stage2.logoImage = CachedImage.decode(MathUtil.openResource("logo.png").readBytes());
				}
				if (Stage2.logoImage != null) {
					// Drawn at the point offset by (6, 15), at a quarter of the image size times
					// the game scale.
					graphics.drawImage(Stage2.logoImage, 0, 0, Stage2.logoImage.width, Stage2.logoImage.height, 0, x + 6, y + 15, Stage2.logoImage.width / 4 * Game2.getInstance().scale, Stage2.logoImage.height / 4 * Game2.getInstance().scale, 33);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void drawSelf(final Graphics graphics) {
		try {
			// A running countdown: the call that brings it to zero returns to the menu and skips
			// drawing for that frame.
			if (MainGame.getInstance().spareCounter > 0) {
				--MainGame.getInstance().spareCounter;
				if (MainGame.getInstance().spareCounter == 0) {
					Game2.getInstance().returnToMenu();
					return;
				}
			}
			// World mode applies only to subclasses that are not loading or menu screens. It draws
			// at the negative view origin so map coordinates land on screen, then the visible
			// sprites, then draws again at the origin.
			if (!Game2.isLoading() && !(this instanceof LoadingScreen) && !(this instanceof MainMenuScreen) && !(this instanceof MainMenuScreen2)) {
				this.drawAt(graphics, -Stage2.scrollX, -Stage2.viewY);
				for (int i = 0; i < Stage2.visibleSprites.size(); ++i) {
					((MapSprite) Stage2.visibleSprites.get(i)).draw(graphics);
				}
				this.drawAt(graphics, 0, 0);
				return;
			}
			if (Stage2.backgroundImage == null) {
				// The fallback background is decoded lazily once and stretched to the screen size
				// times the scale.
				Stage2.backgroundImage = CachedImage.decode(MathUtil.openResource("11.png").readBytes());
			}
			if (Stage2.backgroundImage != null) {
				graphics.drawImage(Stage2.backgroundImage, 0, 0, Stage2.backgroundImage.width, Stage2.backgroundImage.height, 0, 0.0f, 0.0f, Game2.getInstance().screenWidth * Game2.getInstance().scale, Game2.getInstance().screenHeight * Game2.getInstance().scale, 0);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Vector getShapes() {
		// A new empty vector on every call, so this screen exposes no shapes.
		return new Vector();
	}

	@Override
	public void changeState(final int state) {
	}

	@Override
	public void applyShape(final UiEvent uiEvent, final int x, final int y) {
		// Only event 2002, the one sent back by the confirmation button that onHide adds, exits
		// the app.
		if (uiEvent.id == 2002) {
			MainGame.getInstance();
			MainGame.exitApp();
		}
	}

	@Override
	public void fireEventFrom(final int type, final Object data, final GameEntity callback) {
	}

	/**
	 * Builds a closed rectangle of five points, with the last point repeating the first. For
	 * example, (-50, -50, 120, 65) gives corners from (-50, -50) to (120, 65).
	 */
	private static Polygon makeBox(final int left, final int top, final int right, final int bottom) {
		final Polygon polygon;
		(polygon = new Polygon()).points = new ShortPoint[5];
		polygon.points[0] = ShortPoint.of(left, top);
		polygon.points[1] = ShortPoint.of(right, top);
		polygon.points[2] = ShortPoint.of(right, bottom);
		polygon.points[3] = ShortPoint.of(left, bottom);
		polygon.points[4] = ShortPoint.of(left, top);
		return polygon;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		// Asks for confirmation; agreeing sends event 2002 back to applyShape, which exits.
		this.addButton(CharacterNames.exitEvent, 2002, this);
	}
}
