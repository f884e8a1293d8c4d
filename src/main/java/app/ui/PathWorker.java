/*
 * Runs PathPlanner's route search on a background thread. Each loop waits on PathPlanner's lock;
 * when woken with running set, it snaps the start and target onto barrier segments and wires them
 * into a cloned copy of BattleScreen.callbackMap as graph nodes. It then calls searchRoute
 * repeatedly with different neighbor orders, thins out the resulting waypoints and appends them to
 * the pending route. PathPlanner.cancelRun in the finally block clears running after every
 * attempt, so each search needs a new requestPath.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

final class PathWorker implements Runnable {
    PathWorker() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        while (true) {
            try {
                synchronized (PathPlanner.getLock()) {
                    try {
                        PathPlanner.setState(1);
                        // Waits for wakeWorker's notify or the 1,000,000,000 ms timeout; any wake
                        // leads to the running check below.
                        PathPlanner.getLock().wait(1000000000L);
                    } catch (Exception e) {
                        MathUtil.logError(e);
                    }
                }
                // A wake from stop, or one with no pending request, finds running false and goes
                // back to waiting.
                if (PathPlanner.isRunning()) {
                    try {
                        PathPlanner.setState(2);
                        Player.findBlockAt(PathPlanner.getStartX(), PathPlanner.getStartY());
                        // The target moves to the point findBlockAt returns, when it finds one.
                        ShortPoint nearestFreeTile = Player.findBlockAt(PathPlanner.getTargetX(), PathPlanner.getTargetY());
                        if (nearestFreeTile != null) {
                            PathPlanner.setTargetX(nearestFreeTile.x);
                            PathPlanner.setTargetY(nearestFreeTile.y);
                        }
                        BattleScreen.getInstance();
                        ShortPoint[] startSegment = BarrierSet.findSegment(PathPlanner.getStartX(), PathPlanner.getStartY());
                        BattleScreen.getInstance();
                        // A start and target on the same segment need no search: the route is just
                        // the two points.
                        if (MathUtil.shapesOverlap(startSegment, BarrierSet.findSegment(PathPlanner.getTargetX(), PathPlanner.getTargetY()))) {
                            PathPlanner.getPendingRoute().add(ShortPoint.of(PathPlanner.getStartX(), PathPlanner.getStartY()));
                            PathPlanner.getPendingRoute().add(ShortPoint.of(PathPlanner.getTargetX(), PathPlanner.getTargetY()));
                            PathPlanner.cancelRun();
                        } else {
                            BattleScreen.getInstance();
                            // Looks for a segment within 2 of the start vertically; if found, the
                            // start is dropped onto its first endpoint's y and linked to both
                            // endpoints.
                            ShortPoint[] findSegmentBetween = BarrierSet.findSegmentBetween(PathPlanner.getStartX(), PathPlanner.getStartY() - 2, PathPlanner.getStartX(), PathPlanner.getStartY() + 2);
                            // Links for this request are recorded into this cloned table, which is
                            // what searchRoute receives.
                            Hashtable hashtable2 = (Hashtable) BattleScreen.getInstance().callbackMap.clone();
                            if (findSegmentBetween != null) {
                                ShortPoint copy = findSegmentBetween[0].copy();
                                ShortPoint copy2 = findSegmentBetween[1].copy();
                                PathPlanner.setStartY(copy.y);
                                BattleScreen.getInstance().recordCollisionPair(ShortPoint.of(PathPlanner.getStartX(), PathPlanner.getStartY()), copy, false, hashtable2);
                                BattleScreen.getInstance().recordCollisionPair(ShortPoint.of(PathPlanner.getStartX(), PathPlanner.getStartY()), copy2, false, hashtable2);
                            }
                            BattleScreen.getInstance();
                            ShortPoint[] findSegmentBetween2 = BarrierSet.findSegmentBetween(PathPlanner.getTargetX(), PathPlanner.getTargetY() - 2, PathPlanner.getTargetX(), PathPlanner.getTargetY() + 2);
                            if (findSegmentBetween2 != null) {
                                ShortPoint copy3 = findSegmentBetween2[0].copy();
                                ShortPoint copy4 = findSegmentBetween2[1].copy();
                                PathPlanner.setTargetY(copy3.y);
                                // Target links run from the segment endpoints to the target, the
                                // reverse of the start links.
                                BattleScreen.getInstance().recordCollisionPair(copy3, ShortPoint.of(PathPlanner.getTargetX(), PathPlanner.getTargetY()), false, hashtable2);
                                BattleScreen.getInstance().recordCollisionPair(copy4, ShortPoint.of(PathPlanner.getTargetX(), PathPlanner.getTargetY()), false, hashtable2);
                            }
                            // Node labels take the form x_y, e.g. a start at (40, 120) becomes
                            // "40_120"; ShortPoint.parse turns labels back into points.
                            String str = PathPlanner.getStartX() + "_" + PathPlanner.getStartY();
                            String str2 = PathPlanner.getTargetX() + "_" + PathPlanner.getTargetY();
                            // Searching starts with state 0, so from here on requestPath no longer
                            // ignores requests.
                            PathPlanner.setState(0);
                            // The best route starts empty with a length bound of (viewWidth +
                            // barHeight) * 3; e.g. 480 and 320 give 2400, and longer routes are
                            // never kept.
                            MenuEntry2 menuEntry2 = new MenuEntry2((BattleScreen.getInstance().viewWidth + BattleScreen.getInstance().barHeight) * 3, "", new Vector());
                            // random-order passes first; after 50 of them stop as soon as a route exists
                            for (int i = 0; i < 100; i++) {
                                PathPlanner.searchRoute(menuEntry2, str, str2, 6, hashtable2);
                                if (i > 50 && menuEntry2.entries.size() > 0) {
                                    break;
                                }
                            }
                            // One pass for each fixed neighbor order; every pass shares
                            // menuEntry2, so it prunes against the current best length and can
                            // only shorten the best route.
                            PathPlanner.searchRoute(menuEntry2, str, str2, 0, hashtable2);
                            PathPlanner.searchRoute(menuEntry2, str, str2, 1, hashtable2);
                            PathPlanner.searchRoute(menuEntry2, str, str2, 2, hashtable2);
                            PathPlanner.searchRoute(menuEntry2, str, str2, 3, hashtable2);
                            PathPlanner.searchRoute(menuEntry2, str, str2, 4, hashtable2);
                            PathPlanner.searchRoute(menuEntry2, str, str2, 5, hashtable2);
                            if (menuEntry2.entries.size() > 0) {
                                // Waypoints begin at the adjusted start, followed by each label of
                                // the best path parsed back into a point.
                                Vector vector2 = new Vector();
                                vector2.add(ShortPoint.of(PathPlanner.getStartX(), PathPlanner.getStartY()));
                                for (int i4 = 0; i4 < menuEntry2.entries.size(); i4++) {
                                    vector2.add(ShortPoint.parse((String) menuEntry2.entries.get(i4)));
                                }
                                // drop waypoints lying between two points on the same segment
                                for (int i5 = 1; i5 < vector2.size() - 1; i5++) {
                                    ShortPoint shortPoint = (ShortPoint) vector2.get(i5 - 1);
                                    ShortPoint shortPoint2 = (ShortPoint) vector2.get(i5);
                                    BattleScreen.getInstance();
                                    ShortPoint[] previousSegment = BarrierSet.findSegmentBetween(shortPoint.x, shortPoint.y - 2, shortPoint.x, shortPoint.y + 2);
                                    BattleScreen.getInstance();
                                    if (MathUtil.shapesOverlap(previousSegment, BarrierSet.findSegmentBetween(shortPoint2.x, shortPoint2.y - 2, shortPoint2.x, shortPoint2.y + 2))) {
                                        boolean z3 = false;
                                        // Scans from the end for the last point on the previous
                                        // point's segment, then removes every point between i5 and
                                        // that match, keeping both; i5 then resets so the pass
                                        // starts over.
                                        for (int size2 = vector2.size() - 1, bound2 = i5; size2 > bound2; size2--) {
                                            ShortPoint shortPoint3 = (ShortPoint) vector2.get(size2);
                                            BattleScreen.getInstance();
                                            ShortPoint[] findSegmentBetween3 = BarrierSet.findSegmentBetween(shortPoint3.x, shortPoint3.y - 2, shortPoint3.x, shortPoint3.y + 2);
                                            if (z3) {
                                                vector2.remove(shortPoint3);
                                                i5 = 0;
                                            } else if (MathUtil.shapesOverlap(previousSegment, findSegmentBetween3)) {
                                                z3 = true;
                                            }
                                        }
                                    }
                                }
                                // Second pass: a route that leaves a segment and later returns to
                                // it loses the points in between. With A and C on one segment and
                                // B on another, A, B, C, D becomes A, C, D.
                                for (int i6 = 0; i6 < vector2.size() - 1; i6++) {
                                    ShortPoint shortPoint4 = (ShortPoint) vector2.get(i6);
                                    BattleScreen.getInstance();
                                    ShortPoint[] findSegmentBetween4 = BarrierSet.findSegmentBetween(shortPoint4.x, shortPoint4.y - 2, shortPoint4.x, shortPoint4.y + 2);
                                    boolean z4 = false;
                                    for (int size3 = vector2.size() - 1, bound3 = i6; size3 > bound3; size3--) {
                                        ShortPoint shortPoint5 = (ShortPoint) vector2.get(size3);
                                        BattleScreen.getInstance();
                                        ShortPoint[] findSegmentBetween5 = BarrierSet.findSegmentBetween(shortPoint5.x, shortPoint5.y - 2, shortPoint5.x, shortPoint5.y + 2);
                                        if (z4) {
                                            vector2.remove(shortPoint5);
                                            i6 = 0;
                                        } else if (MathUtil.shapesOverlap(findSegmentBetween4, findSegmentBetween5)) {
                                            z4 = true;
                                        }
                                    }
                                }
                                // The finished route is added in one addAll call rather than point
                                // by point.
                                PathPlanner.getPendingRoute().addAll(vector2);
                            }
                        }
                    } catch (Exception e3) {
                    } finally {
                        // Runs on success, on failure and in the direct-route case alike, so each
                        // attempt ends with running false.
                        PathPlanner.cancelRun();
                    }
                }
            } catch (Exception e5) {
            }
        }
    }
}
