/*
 * Plans and replays a walking route for the player through shared static state. requestPath snaps
 * the target, then either queues a direct two-point route or wakes the PathWorker thread started
 * by start2. That thread reads the start and target through the package accessors, runs
 * searchRoute over a graph of x_y node labels and appends the waypoints to queue. advanceRoute
 * then consumes queue one waypoint at a time, handing each to the player as moveTarget. The lock
 * object pairs PathWorker's wait with wakeWorker, and state tells requestPath whether the worker
 * is preparing a route.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class PathPlanner {
    private static int targetX;
    private static int targetY;
    private static int startX;
    private static int startY;
    /**
     * Pending waypoints; getRoute and getPendingRoute both hand out this same live Vector.
     */
    private static Vector queue = new Vector();
    private static Object lock = new Object();
    private static volatile boolean running;
    /**
     * 1 while the worker waits, 2 while it prepares the endpoints, and 0 once it starts searching
     * or before any run.
     */
    private static volatile int state = 0;

    public static void start2() {
        // Clears any old route before the worker thread is created; each call creates another
        // thread.
        running = true;
        queue.removeAllElements();
        try {
            new Thread(new PathWorker()).start();
        } catch (Exception e) {
            MathUtil.logError(e);
        }
    }

    public static void stop() {
        // Clearing running and then waking the worker makes it skip the search and return to
        // waiting.
        running = false;
        queue.clear();
        wakeWorker();
    }

    private static void wakeWorker() {
        // notify needs the monitor of lock, the same monitor the worker waits on.
        synchronized (lock) {
            lock.notify();
        }
    }

    public static void requestPath(int i, int targetX, int targetY) {
        // Requests are dropped while the worker is preparing a route.
        if (state == 2) {
            return;
        }
        PathPlanner.targetX = targetX;
        PathPlanner.targetY = targetY;
        running = true;
        queue.clear();
        short s = BattleScreen.getInstance().actionType2;
        startX = Player.getInstance().x;
        startY = Player.getInstance().y;
        // A target inside an obstacle is moved to the nearest free point the map reports.
        if (BattleScreen.getInstance().map.collides(PathPlanner.targetX, PathPlanner.targetY)) {
            ShortPoint nearestFree = BattleScreen.getInstance().map.findFreePoint(PathPlanner.targetX, PathPlanner.targetY);
            PathPlanner.targetX = nearestFree.x;
            PathPlanner.targetY = nearestFree.y;
        }
        // With actionCount above zero, no search runs: the route is just the start and the target,
        // and running is cleared so a later wake does nothing.
        if (BattleScreen.getInstance().actionCount > 0) {
            queue.add(ShortPoint.of(startX, startY));
            queue.add(ShortPoint.of(PathPlanner.targetX, PathPlanner.targetY));
            running = false;
            return;
        }
        wakeWorker();
    }

    public static Vector getRoute() {
        return queue;
    }

    public static void advanceRoute() {
        // Does nothing until the route has points and the previous moveTarget has been cleared.
        if (queue.size() <= 0) {
            return;
        }
        if (Player.getInstance().moveTarget != null) {
            return;
        }
        // The head is the point just reached; the next one becomes the new goal.
        queue.removeElementAt(0);
        if (queue.size() <= 0) {
            return;
        }
        ShortPoint shortPoint = (ShortPoint) queue.firstElement();
        // Clamps the goal's x into [16, viewWidth - 17], changing the queued point itself.
        if (shortPoint.x > BattleScreen.getInstance().viewWidth - 17) {
            shortPoint.x = (short) (BattleScreen.getInstance().viewWidth - 17);
        }
        if (shortPoint.x < 16) {
            shortPoint.x = 16;
        }
        short s = Player.getInstance().x;
        short s2 = shortPoint.x;
        // s and s2 become the smaller and larger of the player's x and the goal's x.
        if (Player.getInstance().x > shortPoint.x) {
            s = shortPoint.x;
            s2 = Player.getInstance().x;
        }
        Sprite2 sprite2 = new Sprite2(shortPoint.x, shortPoint.y, Player.getInstance().size, Player.getInstance().size);
        if (BattleScreen.getInstance().actionCount > 0) {
            boolean z = false;
            ShortPoint shortPoint2 = ShortPoint.of(Player.getInstance().x, Player.getInstance().y);
            ShortPoint shortPoint3 = ShortPoint.of(shortPoint.x, shortPoint.y);
            int i = 0;
            // Checks whether the straight move crosses the edge points[0]-points[1] of any polygon
            // in entityList or collisionPairs.
            while (true) {
                if (i >= BattleScreen.getInstance().entityList.size()) {
                    break;
                } else if (MathUtil.segmentIntersection(shortPoint2, shortPoint3, ((Polygon) BattleScreen.getInstance().entityList.get(i)).points[0], ((Polygon) BattleScreen.getInstance().entityList.get(i)).points[1]) != null) {
                    z = true;
                    break;
                } else {
                    i++;
                }
            }
            int i2 = 0;
            while (!z) {
                if (i2 >= BattleScreen.getInstance().collisionPairs.size()) {
                    break;
                } else if (MathUtil.segmentIntersection(shortPoint2, shortPoint3, ((Polygon) BattleScreen.getInstance().collisionPairs.get(i2)).points[0], ((Polygon) BattleScreen.getInstance().collisionPairs.get(i2)).points[1]) != null) {
                    z = true;
                    break;
                } else {
                    i2++;
                }
            }
            if (z) {
                // Finds the smallest y among entityList first points whose x lies within [s, s2],
                // starting from barHeight, and stops one above it.
                short s3 = BattleScreen.getInstance().barHeight;
                for (int i3 = 0; i3 < BattleScreen.getInstance().entityList.size(); i3++) {
                    if (s <= ((Polygon) BattleScreen.getInstance().entityList.get(i3)).points[0].x && ((Polygon) BattleScreen.getInstance().entityList.get(i3)).points[0].x <= s2 && ((Polygon) BattleScreen.getInstance().entityList.get(i3)).points[0].y < s3) {
                        s3 = ((Polygon) BattleScreen.getInstance().entityList.get(i3)).points[0].y;
                    }
                }
                short s4 = (short) (s3 - 1);
                // Example: player at (100, 300), goal at (200, 300), an edge starting at (150,
                // 250). s4 is 249, so the player first moves straight to (100, 249); once at or
                // above that y, it moves across to the goal's x.
                if (Player.getInstance().y <= s4) {
                    if (Player.getInstance().x != shortPoint.x) {
                        sprite2 = new Sprite2(shortPoint.x, Player.getInstance().y, Player.getInstance().size, Player.getInstance().size);
                    }
                } else {
                    sprite2 = new Sprite2(Player.getInstance().x, s4, Player.getInstance().size, Player.getInstance().size);
                }
                // The goal is pushed back so the next call retries it from the detour point.
                queue.insertElementAt(shortPoint, 0);
            }
        }
        Player.getInstance().moveTarget = sprite2;
        Player.getInstance().setMoveTarget(Player.getInstance().moveTarget);
        // When actionCount is nonzero or this y gap is at most 2, moveTarget is left as already
        // set.
        int i4 = Player.getInstance().y - shortPoint.y;
        if (BattleScreen.getInstance().actionCount != 0 || MathUtil.abs(i4) <= 2) {
            return;
        }
        // Shifts the target x by 1 toward the following waypoint.
        if (queue.size() > 1) {
            if (((ShortPoint) queue.get(1)).x < Player.getInstance().moveTarget.x) {
                Player.getInstance().moveTarget.x -= 1;
            } else {
                Player.getInstance().moveTarget.x += 1;
            }
        }
        short s5 = Player.getInstance().moveTarget.x;
        short s6 = Player.getInstance().moveTarget.y;
        // For a nearly vertical move, within 5 in x, only a non-negative gap starts movement; it
        // passes the gap itself as the second argument and restores the goal's y.
        if (MathUtil.abs(Player.getInstance().moveTarget.x - Player.getInstance().x) < 5) {
            if (i4 >= 0) {
                Player.getInstance().setMoving(true, i4);
                Player.getInstance().moveTarget.firstShort = s5;
                Player.getInstance().moveTarget.y = shortPoint.y;
                Player.getInstance().moveTarget.firstFlag = true;
                return;
            }
            return;
        }
        // Otherwise the default delay is used. A negative gap also stores the original target y in
        // secondShort and sets firstFlag.
        if (i4 < 0) {
            Player.getInstance().setMoving(true, BattleScreen.maxFrames);
            Player.getInstance().moveTarget.firstFlag = true;
            Player.getInstance().moveTarget.firstShort = s5;
            Player.getInstance().moveTarget.secondShort = s6;
            return;
        }
        Player.getInstance().setMoving(true, BattleScreen.maxFrames);
        Player.getInstance().moveTarget.firstShort = s5;
    }

    public static boolean hasRoute() {
        if (queue.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The package accessors below let PathWorker read and write this class's static state; the
     * setters return the value they store.
     */
    static Object getLock() {
        return lock;
    }

    static int setState(int state) {
        PathPlanner.state = state;
        return state;
    }

    static boolean isRunning() {
        return running;
    }

    static int getStartX() {
        return startX;
    }

    static int getStartY() {
        return startY;
    }

    static int getTargetX() {
        return targetX;
    }

    static int getTargetY() {
        return targetY;
    }

    static int setTargetX(int targetX) {
        PathPlanner.targetX = targetX;
        return targetX;
    }

    static int setTargetY(int targetY) {
        PathPlanner.targetY = targetY;
        return targetY;
    }

    static Vector getPendingRoute() {
        return queue;
    }

    static boolean cancelRun() {
        running = false;
        return false;
    }

    static int setStartY(int startY) {
        PathPlanner.startY = startY;
        return startY;
    }

    /**
     * Depth-first search from node str to node str2 over collisionMap, whose keys are node labels
     * and whose values hold lists of neighbor labels. menuEntry2 carries the best result across
     * calls: priority is the best length and entries the best path. Returns the number of loop
     * passes.
     */
    static int searchRoute(MenuEntry2 menuEntry2, String str, String str2, int mode, Hashtable collisionMap) {
        // Works on a clone because expanded nodes are removed from it, so each node is expanded at
        // most once per call while collisionMap keeps its keys.
        Hashtable hashtable = (Hashtable) collisionMap.clone();
        Vector vector2 = new Vector();
        vector2.add(new MenuEntry2(0, str, new Vector()));
        int i = 0;
        while (running && vector2.size() > 0 && ++i <= Integer.MAX_VALUE) {
            // Stack entries hold the accumulated length in priority, the node in label and the
            // path before it in entries.
            MenuEntry2 menuEntry22 = (MenuEntry2) vector2.remove(vector2.size() - 1);
            Vector vector3 = menuEntry22.entries;
            vector3.add(menuEntry22.label);
            // A path longer than 100 nodes ends the whole search, not just this branch.
            if (vector3.size() > 100) {
                break;
            }
            if (vector3.size() > 1) {
                ShortPoint parse = ShortPoint.parse((String) vector3.get(vector3.size() - 1));
                ShortPoint parse2 = ShortPoint.parse((String) vector3.get(vector3.size() - 2));
                // Adds the last edge, e.g. path [A, B, C] adds distance(B, C), and prunes the
                // branch once the total passes the best so far.
                menuEntry22.priority = (MathUtil.distance(parse.x, parse.y, parse2.x, parse2.y) + menuEntry22.priority);
                if (menuEntry22.priority > menuEntry2.priority) {
                    continue;
                }
            }
            ItemChangeSet itemChangeSet = (ItemChangeSet) hashtable.remove(menuEntry22.label);
            if (itemChangeSet != null) {
                Vector vector;
                // mode picks the neighbor list: 1 to 5 use the named alternative lists, 6 a
                // randomly shuffled copy of queue, and anything else queue itself; a null list
                // falls back to queue.
                switch (mode) {
                    case 1:
                        vector = itemChangeSet.buffer;
                        break;
                    case 2:
                        vector = itemChangeSet.activeList;
                        break;
                    case 3:
                        vector = itemChangeSet.removed;
                        break;
                    case 4:
                        vector = itemChangeSet.added;
                        break;
                    case 5:
                        vector = itemChangeSet.deferred;
                        break;
                    case 6:
                        Vector vector4 = new Vector();
                        Vector vector5 = new Vector(itemChangeSet.queue);
                        while (vector5.size() > 0) {
                            vector4.add((String) vector5.remove(MathUtil.random(vector5.size())));
                        }
                        vector = vector4;
                        break;
                    default:
                        vector = itemChangeSet.queue;
                        break;
                }
                if (vector == null) {
                    vector = itemChangeSet.queue;
                }
                // Pushing from the end leaves the first neighbor on top of the stack, so it is
                // explored first.
                for (int size = vector.size() - 1; size >= 0; size--) {
                    String str3 = (String) vector.get(size);
                    if (str3.equals(str2)) {
                        Vector found = new Vector(vector3);
                        found.add(str2);
                        ShortPoint parse3 = ShortPoint.parse((String) found.get(found.size() - 1));
                        ShortPoint parse4 = ShortPoint.parse((String) found.get(found.size() - 2));
                        // A completed path replaces the best only when strictly shorter; the best
                        // then takes a copy of this path ending at the target.
                        if (MathUtil.distance(parse3.x, parse3.y, parse4.x, parse4.y) + menuEntry22.priority < menuEntry2.priority) {
                            menuEntry2.priority = (MathUtil.distance(parse3.x, parse3.y, parse4.x, parse4.y) + menuEntry22.priority);
                            menuEntry2.entries = found;
                        }
                    } else if (!vector3.contains(str3)) {
                        vector2.add(new MenuEntry2(menuEntry22.priority, str3, new Vector(vector3)));
                    }
                }
            }
        }
        return i;
    }
}
