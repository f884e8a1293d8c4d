package app.ui;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public final class BattleScreen extends ScreenManager {

    public static boolean initialized;
    public static int counter;
    public static long timestamp;
    public static short[][] table;
    public static int state;
    private static BattleScreen instance = null;
    public Vector entities = new Vector();
    public Sprite[] slots2;
    private Group[] blocks;
    public Shape map;
    public Vector effects2 = new Vector();   // collision segments
    public Vector extras;
    private long loadStartTime;
    public int columnCount;
    public short actionType2;
    public short viewWidth;
    public short barHeight;
    public Vector cards = new Vector();
    public Vector cityList = new Vector();
    public Vector groups;
    public Vector hiddenUnits = new Vector();
    public LoadingProgress dialog;
    public boolean enabled;
    private boolean isTouching;
    private boolean busy;
    public boolean ready;
    public byte direction;
    public int bonus;
    private int clickCount = 0;
    public int comboCount = 0;
    private int selectedIndex = -1;
    private long lastRandomTime = 0L;
    private Vector chatLog = new Vector();
    private Vector damageTexts = new Vector();
    private Vector deferred = new Vector();
    private boolean dirty;
    public String currentMapName;
    private static Hashtable cache;
    public static int defaultDelay = 120;
    public Hashtable callbackMap = new Hashtable();
    public Vector collisionPairs = new Vector();
    public Vector entityList = new Vector();

    /**
     * Reads map file "arr_map_" + actionType2 and rebuilds slot shapes, blocks, the collision map,
     * segment lists, entities and particles. The fields are read strictly in stream order, so no
     * read below may be moved, dropped or reordered without changing the file format.
     */
    public final void loadMap() {
        this.loadStartTime = ErrorLog.currentTime();
        DataReader reader = null;
        try {
            this.loading = true;
            this.isTouching = false;
            Application.getInstance().reset();

            reader = FileStore.open("arr_map_" + actionType2);
            if (reader == null) {
                // A missing map file returns here. The finally block then sees a null reader, and
                // loading stays true because it is only cleared near the end.
                return;
            }

            this.clickCount = 0;

            int i = 0;
            int j = 0, k = 0, l = 0;
            int slotCount = reader.input.readUnsignedShort();
            this.slots2 = new Sprite[slotCount];

            Vector vector = new Vector();
            Polygon[] polygons;
            for (short slot = 0; slot < this.slots2.length; slot++) {
                vector.removeAllElements();
                this.slots2[slot] = new Sprite();
                this.slots2[slot].width = reader.input.readShort();
                this.slots2[slot].height = reader.input.readShort();

                this.slots2[slot].level = reader.input.readByte();
                this.slots2[slot].damage = reader.input.readShort();
                this.slots2[slot].range = reader.input.readShort();

                short groupCount = reader.readUnsignedByte();
                for (j = 0; j < groupCount; j++) {
                    short polyCount = reader.readUnsignedByte();
                    for (k = 0; k < polyCount; k++) {
                        final Polygon polygon = new Polygon();
                        // The stored byte counts coordinates, two shorts per point, so 8 gives 4
                        // points.
                        polygon.points = new Point[reader.input.readByte() / 2];

                        for (l = 0; l < polygon.points.length; l++) {
                            polygon.points[l] = new Point();
                            polygon.points[l].set(reader.input.readShort(), reader.input.readShort());

                            // The first point seeds both the minimum (originX/originY) and the
                            // maximum (weight/depth) box edges. Later points only widen it, so
                            // points (3,7) then (10,2) give originX 3, weight 10, originY 2, depth
                            // 7.
                            if (l == 0) {
                                polygon.originX = (polygon.weight = polygon.points[l].x);
                                polygon.originY = (polygon.depth = polygon.points[l].y);
                            } else {
                                if (polygon.points[l].x < polygon.originX) {
                                    polygon.originX = polygon.points[l].x;
                                }
                                if (polygon.points[l].x > polygon.weight) {
                                    polygon.weight = polygon.points[l].x;
                                }
                                if (polygon.points[l].y < polygon.originY) {
                                    polygon.originY = polygon.points[l].y;
                                }
                                if (polygon.points[l].y > polygon.depth) {
                                    polygon.depth = polygon.points[l].y;
                                }
                            }
                        }

                        vector.addElement(polygon);
                    }

                }

                // A slot whose groups hold no polygons keeps a null sprite.
                if (vector.size() > 0) {
                    polygons = new Polygon[vector.size()];
                    for (i = 0; i < vector.size(); i++) {
                        polygons[i] = (Polygon) vector.elementAt(i);
                    }

                    this.slots2[slot].sprite = (new Shape(polygons));
                }

            }

            this.blocks = new Group[reader.input.readUnsignedShort()];
            for (i = 0; i < this.blocks.length; i++) {
                // The shared vector is emptied per block, so each block's barriers hold only its
                // own spawn-point shapes followed by the polygons stored after them.
                vector.removeAllElements();
                this.blocks[i] = new Group();
                this.blocks[i].originX = reader.input.readShort();
                this.blocks[i].originY = reader.input.readShort();
                this.blocks[i].spawnPoints = new MapSprite[reader.readUnsignedByte()];
                for (j = 0; j < this.blocks[i].spawnPoints.length; j++) {
                    this.blocks[i].spawnPoints[j] = new MapSprite(reader.input.readShort());
                    this.blocks[i].spawnPoints[j].x = (this.blocks[i].spawnPoints[j].homeX = reader.input.readShort());
                    this.blocks[i].spawnPoints[j].y = (this.blocks[i].spawnPoints[j].homeY = reader.input.readShort());
                    this.blocks[i].spawnPoints[j].variant = reader.input.readByte();

                    if (this.blocks[i].spawnPoints[j].getInfo().sprite != null) {
                        for (l = 0; l < this.blocks[i].spawnPoints[j].getInfo().sprite.shapes.size(); l++) {
                            // Works on copy() of each template polygon, then shifts its points by
                            // the spawn position. Variant 7 is mirrored first, so mirroring
                            // happens around the template's coordinates, not the placed ones.
                            final Polygon polygon = ((Polygon) this.blocks[i].spawnPoints[j].getInfo().sprite.shapes.get(l)).copy();
                            if (this.blocks[i].spawnPoints[j].variant == 7) {
                                polygon.points = ErrorLog.mirror(polygon.points);
                            }

                            for (k = 0; k < polygon.points.length; k++) {
                                polygon.points[k].x += this.blocks[i].spawnPoints[j].x;
                                polygon.points[k].y += this.blocks[i].spawnPoints[j].y;

                                if (k == 0) {
                                    polygon.originX = (polygon.weight = polygon.points[k].x);
                                    polygon.originY = (polygon.depth = polygon.points[k].y);
                                } else {
                                    if (polygon.points[k].x < polygon.originX) {
                                        polygon.originX = polygon.points[k].x;
                                    }
                                    if (polygon.points[k].x > polygon.weight) {
                                        polygon.weight = polygon.points[k].x;
                                    }
                                    if (polygon.points[k].y < polygon.originY) {
                                        polygon.originY = polygon.points[k].y;
                                    }
                                    if (polygon.points[k].y > polygon.depth) {
                                        polygon.depth = polygon.points[k].y;
                                    }
                                }
                            }

                            vector.addElement(polygon);
                        }
                    }
                }

                // This second polygon list uses the same halved-count format as the slot polygons
                // above.
                short groupCount = reader.readUnsignedByte();
                for (j = 0; j < groupCount; j++) {
                    short polyCount = reader.readUnsignedByte();
                    for (k = 0; k < polyCount; k++) {
                        final Polygon polygon = new Polygon();
                        polygon.points = new Point[reader.input.readByte() / 2];

                        for (l = 0; l < polygon.points.length; l++) {
                            polygon.points[l] = new Point();
                            polygon.points[l].set(reader.input.readShort(), reader.input.readShort());

                            if (l == 0) {
                                polygon.originX = (polygon.weight = polygon.points[l].x);
                                polygon.originY = (polygon.depth = polygon.points[l].y);
                            } else {
                                if (polygon.points[l].x < polygon.originX) {
                                    polygon.originX = polygon.points[l].x;
                                }
                                if (polygon.points[l].x > polygon.weight) {
                                    polygon.weight = polygon.points[l].x;
                                }
                                if (polygon.points[l].y < polygon.originY) {
                                    polygon.originY = polygon.points[l].y;
                                }
                                if (polygon.points[l].y > polygon.depth) {
                                    polygon.depth = polygon.points[l].y;
                                }
                            }
                        }

                        vector.addElement(polygon);
                    }

                }

                if (vector.size() > 0) {
                    polygons = new Polygon[vector.size()];
                    for (j = 0; j < vector.size(); j++) {
                        polygons[j] = (Polygon) vector.elementAt(j);
                    }

                    this.blocks[i].barriers = new Shape(polygons);
                }

            }

            vector = new Vector();

            this.viewWidth = reader.input.readShort();
            this.barHeight = reader.input.readShort();

            // the last four polygons are the walls around the map
            polygons = new Polygon[reader.readUnsignedByte() + 4];
            // The four walls are filled from the end, so the loop below fills only indices 0 to
            // length-5. With viewWidth 800 and barHeight 480, the top wall spans x -50..850, y
            // -50..50, and the right wall spans x 785..850.
            polygons[polygons.length - 1] = buildRegion(-50, -50, this.viewWidth + 50, 50);
            polygons[polygons.length - 2] = buildRegion(-50, -50, 15, this.barHeight + 50);
            polygons[polygons.length - 3] = buildRegion(-50, this.barHeight - 15, this.viewWidth + 50, this.barHeight + 50);
            polygons[polygons.length - 4] = buildRegion(this.viewWidth - 15, -50, this.viewWidth + 50, this.barHeight + 50);

            for (int shape = 0; shape < polygons.length - 4; shape++) {
                polygons[shape] = new Polygon();
                // Unlike the slot and block polygons, this count is read directly as points, not
                // halved.
                polygons[shape].points = new Point[reader.readUnsignedByte()];

                for (k = 0; k < polygons[shape].points.length; k++) {
                    polygons[shape].points[k] = new Point();
                    polygons[shape].points[k].set(reader.input.readShort(), reader.input.readShort());

                    if (k == 0) {
                        polygons[shape].originX = (polygons[shape].weight = polygons[shape].points[k].x);
                        polygons[shape].originY = (polygons[shape].depth = polygons[shape].points[k].y);
                    } else {
                        if (polygons[shape].points[k].x < polygons[shape].originX) {
                            polygons[shape].originX = polygons[shape].points[k].x;
                        }
                        if (polygons[shape].points[k].x > polygons[shape].weight) {
                            polygons[shape].weight = polygons[shape].points[k].x;
                        }
                        if (polygons[shape].points[k].y < polygons[shape].originY) {
                            polygons[shape].originY = polygons[shape].points[k].y;
                        }
                        if (polygons[shape].points[k].y > polygons[shape].depth) {
                            polygons[shape].depth = polygons[shape].points[k].y;
                        }
                    }
                }
            }

            this.map = new Shape(polygons);
            // Marked polygons are split by their closed flag. Their points are kept as read and
            // are used by several lists below.
            final MarkedPolygon[] markedPolygons = new MarkedPolygon[reader.input.readShort()];
            final Vector openList = new Vector();
            final Vector closedList = new Vector();

            for (int m = 0; m < markedPolygons.length; m++) {
                markedPolygons[m] = new MarkedPolygon();
                markedPolygons[m].closed = reader.input.readBoolean();
                if (markedPolygons[m].closed) {
                    closedList.add(markedPolygons[m]);
                } else {
                    openList.add(markedPolygons[m]);
                }

                markedPolygons[m].points = new Point[reader.input.readShort()];

                for (k = 0; k < markedPolygons[m].points.length; k++) {
                    markedPolygons[m].points[k] = new Point();
                    markedPolygons[m].points[k].set(reader.input.readShort(), reader.input.readShort());
                }
            }

            // These lists are filled only by this method and recordCollisionPair, so they must be
            // cleared before a reload adds to them.
            this.callbackMap.clear();
            this.collisionPairs.clear();
            this.entityList.clear();

            for (j = 0; j < closedList.size(); j++) {
                final MarkedPolygon markedPolygon = (MarkedPolygon) closedList.get(j);
                if (markedPolygon.points.length > 2) {
                    // Closed outlines with more than two points are appended to the map shape
                    // built above. Points of later short outlines are tested against them too.
                    getInstance().map.shapes.add(new Polygon(markedPolygon.points));
                    k = 0;

                    try {
                        // Walks consecutive point pairs. A sloped edge is stored with the smaller
                        // y first and skips one extra step, so for points A,B,C,D with A-B sloped
                        // the pair B-C is never examined. The walk ends when k + 1 runs past the
                        // last point and the exception is swallowed.
                        while (k < markedPolygon.points.length) {
                            if (markedPolygon.points[k].y != markedPolygon.points[k + 1].y) {
                                if (markedPolygon.points[k].y < markedPolygon.points[k + 1].y) {
                                    this.entityList.add(new Polygon(new Point[]{ markedPolygon.points[k], markedPolygon.points[k + 1] }));
                                } else {
                                    this.entityList.add(new Polygon(new Point[]{ markedPolygon.points[k + 1], markedPolygon.points[k] }));
                                }

                                k++;
                            }

                            k++;
                        }
                    } catch (Exception exception) {
                    }
                } else {
                    // One- or two-point closed marks are moved in place out of any colliding area.
                    // Later passes over closedList see the moved coordinates.
                    for (k = 0; k < markedPolygon.points.length; k++) {
                        final Point point = markedPolygon.points[k];
                        if (getInstance().map.collides(point.x, point.y)) {
                            final Point freePoint = getInstance().map.findFreePoint(point.x, point.y);
                            markedPolygon.points[k].x = freePoint.x;
                            markedPolygon.points[k].y = freePoint.y;
                        }
                    }
                }

            }

            final MarkedPolygon[] openPolygons = new MarkedPolygon[openList.size()];

            for (j = 0; j < openList.size(); j++) {
                openPolygons[j] = (MarkedPolygon) openList.get(j);
                // Only the first two points of an open polygon are used, so fewer than two points
                // throws into the outer catch. A vertical gap above defaultDelay (120 unless
                // changed) is recorded one way only, from the smaller y to the larger. For
                // example, y 100 and 300 record only 100 to 300, while y 100 and 180 record both
                // directions.
                if (ErrorLog.abs(openPolygons[j].points[0].y - openPolygons[j].points[1].y) > BattleScreen.defaultDelay) {
                    if (openPolygons[j].points[0].y > openPolygons[j].points[1].y) {
                        this.recordCollisionPair(openPolygons[j].points[1], openPolygons[j].points[0], true, this.callbackMap);
                    } else {
                        this.recordCollisionPair(openPolygons[j].points[0], openPolygons[j].points[1], true, this.callbackMap);
                    }
                } else {
                    this.recordCollisionPair(openPolygons[j].points[0], openPolygons[j].points[1], true, this.callbackMap);
                    this.recordCollisionPair(openPolygons[j].points[1], openPolygons[j].points[0], true, this.callbackMap);
                }
            }

            // Derives five lists from each set's queue. For queue [b,a,c]: added becomes [a,b,c]
            // and deferred becomes [c,b,a]. buffer becomes the reverse, [c,a,b]. activeList is the
            // queue rotated left by one, [a,c,b]. removed is buffer rotated left by one, [a,b,c].
            // Entries are cast to String, and the two sorts use their natural order.
            for (String key : (Set<String>) this.callbackMap.keySet()) {
                ((ItemChangeSet) callbackMap.get(key)).buffer = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).activeList = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).removed = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).added = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).deferred = new Vector();
                ((ItemChangeSet) callbackMap.get(key)).added.addAll(((ItemChangeSet) callbackMap.get(key)).queue);
                ((ItemChangeSet) callbackMap.get(key)).deferred.addAll(((ItemChangeSet) callbackMap.get(key)).queue);
                Collections.sort(((ItemChangeSet) callbackMap.get(key)).added);
                Collections.sort(((ItemChangeSet) callbackMap.get(key)).deferred, Collections.reverseOrder());
                for (j = ((ItemChangeSet) callbackMap.get(key)).queue.size() - 1; j >= 0; j--) {
                    ((ItemChangeSet) callbackMap.get(key)).buffer.add((String) ((ItemChangeSet) callbackMap.get(key)).queue.get(j));
                }

                ((ItemChangeSet) callbackMap.get(key)).activeList.addAll(((ItemChangeSet) callbackMap.get(key)).queue);
                // An empty queue leaves activeList empty, so there is no rotation.
                if (((ItemChangeSet) callbackMap.get(key)).activeList.size() > 0) {
                    final String first = (String) ((ItemChangeSet) callbackMap.get(key)).activeList.get(0);
                    ((ItemChangeSet) callbackMap.get(key)).activeList.removeElementAt(0);
                    ((ItemChangeSet) callbackMap.get(key)).activeList.add(first);
                }

                ((ItemChangeSet) callbackMap.get(key)).removed.addAll(((ItemChangeSet) callbackMap.get(key)).buffer);
                if (((ItemChangeSet) callbackMap.get(key)).removed.size() > 0) {
                    final String first = (String) ((ItemChangeSet) callbackMap.get(key)).removed.get(0);
                    ((ItemChangeSet) callbackMap.get(key)).removed.removeElementAt(0);
                    ((ItemChangeSet) callbackMap.get(key)).removed.add(first);
                }
            }

            // Here points are taken in fixed pairs (0,1), (2,3) and so on, not the overlapping
            // walk used for entityList. Only level pairs above barHeight - 20 are kept, so with
            // barHeight 480 a pair must have y below 460. An odd last point has no partner and
            // ends the loop through the swallowed exception.
            this.effects2.clear();
            for (j = 0; j < closedList.size(); j++) {
                final MarkedPolygon markedPolygon = (MarkedPolygon) closedList.get(j);
                k = 0;

                try {
                    while (k < markedPolygon.points.length) {
                        final Polygon polygon = new Polygon();
                        polygon.points = new Point[2];
                        polygon.points[0] = markedPolygon.points[k];
                        polygon.points[1] = markedPolygon.points[k + 1];
                        if (polygon.points[0].y == polygon.points[1].y && polygon.points[0].y < this.barHeight - 20) {
                            this.effects2.add(polygon);
                        }

                        k += 2;
                    }
                } catch (Exception exception1) {
                }
            }

            // Each list is sorted once, after all of its segments have been added.
            Collections.sort(this.entityList, Polygon.LEFT_ORDER);
            Collections.sort(this.collisionPairs, Polygon.TOP_ORDER);
            Collections.sort(this.effects2, Polygon.TOP_ORDER);

            // This block of shorts is read and discarded only to advance the stream.
            final short skipCount = reader.input.readShort();
            for (i = 0; i < skipCount; i++) {
                reader.input.readShort();
            }

            this.entities.clear();
            final short limit = reader.input.readShort();
            Short entryTypeId = null;

            int runLeft = 0;
            final Vector stripSprites = new Vector();
            int laneCount = 0;
            MapSprite mapSprite = null;

            // Entities are run-length grouped. Each header gives a type id and a run length, and a
            // new header is read when the run reaches zero. A stored run length of 0 therefore
            // covers exactly one entry.
            for (int index = 0; index < limit; index++) {
                if (runLeft == 0) {
                    entryTypeId = new Short(reader.input.readShort());
                    runLeft = reader.input.readShort();
                }

                final MapSprite sprite = new MapSprite(entryTypeId);
                sprite.x = (sprite.homeX = reader.input.readShort());
                sprite.y = (sprite.homeY = reader.input.readShort());
                sprite.variant = reader.input.readByte();
                final int range = sprite.getInfo().range;
                // Sprites with range >= 0 and damage 6..10 or 12 and above become strip sprites.
                // Only damage 9 and 10 count as lanes, and mapSprite ends as the last such sprite
                // read. Everything else goes to entities.
                if (range >= 0 && sprite.getInfo().damage >= 6 && sprite.getInfo().damage != 11) {
                    stripSprites.add(sprite);
                    if (sprite.getInfo().damage == 9 || sprite.getInfo().damage == 10) {
                        mapSprite = sprite;
                        laneCount++;
                    }
                } else {
                    this.entities.addElement(sprite);
                }

                if (runLeft > 0) {
                    --runLeft;
                }
            }

            // Cleared at the start and set again only after the whole stream has been parsed.
            this.isTouching = true;

            // The previous icon table is kept in cache before a fresh one is installed.
            cache = SpriteCache.treeIcons;
            SpriteCache.treeIcons = new Hashtable();
            // These run after the new map and segment lists exist, so existing cards and cities
            // are placed against the new geometry.
            for (i = 0; i < this.cards.size(); i++) {
                ((Monster) this.cards.get(i)).snapToGround();
            }

            for (i = 0; i < this.cityList.size(); i++) {
                ((Creature2) this.cityList.get(i)).updatePosition();
            }

            this.chatLog.clear();
            this.damageTexts.clear();

            // weather particles for this map
            switch (getClassInfo().weather) {
                case 1:
                    // Each weather case passes the index and the same total (30 here) to Bullet.
                    // Modulo 4 is tested before modulo 5, so j = 20 gets 578.
                    for (j = 0; j < 30; j++) {
                        int frameId = 577;
                        if (j % 4 == 0) {
                            frameId = 578;
                        } else if (j % 5 == 0) {
                            frameId = 579;
                        }
                        this.damageTexts.add(new Bullet(frameId, 5, 5, 5, j, 30, this.viewWidth, this.barHeight, false));
                    }
                    break;
                case 2:
                    for (j = 0; j < 25; j++) {
                        int frameId = 580;
                        if (j % 4 == 0) {
                            frameId = 581;
                        } else if (j % 5 == 0) {
                            frameId = 582;
                        }
                        this.damageTexts.add(new Bullet(frameId, 4, 4, 5, j, 25, this.viewWidth, this.barHeight, false));
                    }
                    break;
                case 3:
                    for (j = 0; j < 200; j++) {
                        int frameId = 28;
                        if (j % 2 == 0) {
                            frameId = 29;
                        } else if (j % 3 == 0) {
                            frameId = 30;
                        }
                        this.damageTexts.add(new Bullet(frameId, 2, 2, 8, j, 200, this.viewWidth, this.barHeight, false));
                    }
                    break;
                case 4: {
                    // frameId is declared outside the loop and keeps its last value when neither
                    // test hits. For example, j = 5 reuses 191 from j = 4.
                    int frameId = 0;
                    for (j = 0; j < 60; j++) {
                        if (j % 2 == 0) {
                            frameId = 191;
                        } else if (j % 3 == 0) {
                            frameId = 192;
                        }
                        this.damageTexts.add(new Bullet(frameId, 4, 1, 8, j, 60, this.viewWidth, this.barHeight, false));
                    }
                    break;
                }
                case 5:
                    for (j = 0; j < 150; j++) {
                        if (j % 8 == 0) {
                            int frameId = ErrorLog.randomBoolean() ? 12 : 14;
                            this.damageTexts.add(new Bullet(frameId, 0, 3, 11, j, 150, this.viewWidth, this.barHeight, false));
                        } else {
                            int frameId = ErrorLog.randomBoolean() ? 11 : 13;
                            this.damageTexts.add(new Bullet(frameId, 0, 3, 11, j, 150, this.viewWidth, this.barHeight, false));
                        }
                    }
                    break;
                case 6:
                    for (j = 0; j < 100; j++) {
                        if (j % 8 == 0) {
                            this.damageTexts.add(new Bullet(14, 0, 3, 11, j, 100, this.viewWidth, this.barHeight, false));
                        } else {
                            this.damageTexts.add(new Bullet(13, 0, 3, 11, j, 100, this.viewWidth, this.barHeight, false));
                        }
                    }
                    break;
                case 7:
                    for (j = 0; j < 80; j++) {
                        if (j % 8 == 0) {
                            this.damageTexts.add(new Bullet(12, 0, 3, 11, j, 80, this.viewWidth, this.barHeight, false));
                        } else {
                            this.damageTexts.add(new Bullet(11, 0, 3, 11, j, 80, this.viewWidth, this.barHeight, false));
                        }
                    }
                    break;
                case 9:
                    for (j = 0; j < 100; j++) {
                        int frameId = 443;
                        if (j % 2 == 0) {
                            frameId = 444;
                        } else if (j % 3 == 0) {
                            frameId = 445;
                        }
                        this.damageTexts.add(new Bullet(frameId, ErrorLog.random(1, 3), 0, 9, j, 100, this.viewWidth, this.barHeight, false));
                    }
                    break;
                default:
                    break;
            }

            if (stripSprites.size() > 0) {
                if (mapSprite != null) {
                    // three more copies follow the last lane sprite
                    final MapSprite mapSprite1 = new MapSprite(mapSprite.typeId);
                    // The copies sit one, two and three widths to the right at the same y and
                    // variant. With x 100 and width 64 they land at 164, 228 and 292. The short
                    // cast wraps sums above 32767.
                    mapSprite1.x = (mapSprite1.homeX = (short) (mapSprite.x + mapSprite.getInfo().width));
                    mapSprite1.y = (mapSprite1.homeY = mapSprite.y);
                    mapSprite1.variant = mapSprite.variant;
                    stripSprites.add(mapSprite1);

                    final MapSprite mapSprite2 = new MapSprite(mapSprite.typeId);
                    mapSprite2.x = (mapSprite2.homeX = (short) (mapSprite.x + (mapSprite.getInfo().width << 1)));
                    mapSprite2.y = (mapSprite2.homeY = mapSprite.y);
                    mapSprite2.variant = mapSprite.variant;
                    stripSprites.add(mapSprite2);

                    final MapSprite mapSprite3 = new MapSprite(mapSprite.typeId);
                    mapSprite3.x = (mapSprite3.homeX = (short) (mapSprite.x + mapSprite.getInfo().width * 3));
                    mapSprite3.y = (mapSprite3.homeY = mapSprite.y);
                    mapSprite3.variant = mapSprite.variant;
                    stripSprites.add(mapSprite3);
                }

                // idx is the position after sorting, so sort order sets each Bullet's index.
                // laneCount + 3 counts the three copies added above.
                Collections.sort(stripSprites, Point.typeE);
                for (int idx = 0; idx < stripSprites.size(); idx++) {
                    if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 10) {
                        // range is the index into entries. The filter at the read loop guarantees
                        // it is at least 0.
                        this.chatLog.add(new Bullet(Game2.getInstance().entries[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].id, 1, 4, idx, laneCount + 3, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true, ((MapSprite) stripSprites.get(idx)).getInfo().width, ((MapSprite) stripSprites.get(idx)).getInfo().height));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 9) {
                        this.chatLog.add(new Bullet(Game2.getInstance().entries[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].id, 1, 3, idx, laneCount + 3, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true, ((MapSprite) stripSprites.get(idx)).getInfo().width, ((MapSprite) stripSprites.get(idx)).getInfo().height));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 8) {
                        this.chatLog.add(new Bullet(Game2.getInstance().entries[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].id, 3, 0, 2, idx, 0, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 7) {
                        this.chatLog.add(new Bullet(Game2.getInstance().entries[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].id, 3, 0, 0, idx, 0, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true));
                    } else if (((MapSprite) stripSprites.get(idx)).getInfo().damage == 6) {
                        this.chatLog.add(new Bullet(Game2.getInstance().entries[((MapSprite) stripSprites.get(idx)).getInfo().range].frames[0].id, 3, 0, 1, idx, 0, this.viewWidth, ((MapSprite) stripSprites.get(idx)).y, true));
                    }

                }

            }

            // Map type 67 adds 25 extra bullets placed 30 below barHeight.
            if (this.actionType2 == 67) {
                for (j = 0; j < 25; j++) {
                    this.chatLog.add(new Bullet(4, 2, 12, j, 25, this.viewWidth, this.barHeight + 30, false, (short) 112, (short) 10));
                }
            }

            this.dirty = false;
            this.deferred.clear();
            this.comboCount = 0;
            // buildPanels runs after all lists are rebuilt and before busy and loading are
            // cleared.
            this.buildPanels();
            this.busy = false;

            if (this.dialog == null) {
                this.dialog = new LoadingProgress(this);
            }

            // The progress dialog is created once and reused on later loads.
            this.dialog.fastFill = true;
            this.loading = false;

            this.direction = 1;
            this.currentMapName = null;
            screenState.reset();
            Application.getInstance().paused = false;

            // Kind 19 keeps hiddenUnits across map loads. Every other kind clears them.
            if (getInstance().getClassInfo().kind != 19) {
                this.hiddenUnits.clear();
            }

        } catch (Exception exception2) {
            // Any failure, including a short or malformed file, lands here. Fields read so far
            // keep their new values, loading stays true, and a packet is sent only when connected.
            try {
                Packet packet = Packet.createTypeE();
                packet.flushIfConnected();
            } catch (Exception exception4) {
            }
        } finally {
            // The reader is closed on every path, and errors from closing are ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception3) {
            }
        }
    }

}
