/*
 * Applies the same draw ordering as DrawOrderComparator, with one exception. Two MapSprites of
 * equal level and different y sort with the smaller y first, as every other pair does. Layer,
 * hidden-WorldObject and level rules are unchanged.
 */
package app.ui;

import java.util.Comparator;

final class DrawOrderComparatorReversed implements Comparator {

    public final int compare(Object obj1, Object obj2) {
        Sprite3 mapObj1 = (Sprite3)obj1;
        Sprite3 mapObj2 = (Sprite3)obj2;
        int layer1 = mapObj1.getLayer();
        int layer2 = mapObj2.getLayer();
        if (layer2 != layer1) {
            // Descending by layer: layers 3 and 1 give -2, so the layer-3 object comes first.
            return layer2 - layer1;
        } else if (mapObj1 instanceof WorldObject && ((WorldObject)mapObj1).hidden && !(mapObj2 instanceof WorldObject)) {
            return -1;
        } else if (mapObj2 instanceof WorldObject && ((WorldObject)mapObj2).hidden && !(mapObj1 instanceof WorldObject)) {
            return 1;
        } else {
            WorldObject w1;
            WorldObject w2;
            MapSprite s1;
            MapSprite s2;
            // WorldObjects that are not both hidden reach the position rule at the end.
            if (mapObj1 instanceof WorldObject && mapObj2 instanceof WorldObject) {
                w1 = (WorldObject)mapObj1;
                w2 = (WorldObject)mapObj2;
                if (w1.hidden && w2.hidden) {
                    return w2.getFrameSet().layer - w1.getFrameSet().layer;
                }
            } else if (mapObj1 instanceof MapSprite && mapObj2 instanceof MapSprite) {
                s1 = (MapSprite)mapObj1;
                s2 = (MapSprite)mapObj2;
                if (s1.getInfo().level != s2.getInfo().level) {
                    short kind1 = s1.getInfo().level;
                    short kind2 = s2.getInfo().level;
                    // Level 0 counts as 20 here too, so it sorts after levels 1 to 19.
                    if (kind1 == 0) {
                        kind1 = 20;
                    }

                    if (kind2 == 0) {
                        kind2 = 20;
                    }

                    return kind1 - kind2;
                }

                if (mapObj1.y == mapObj2.y) {
                    return mapObj2.x - mapObj1.x;
                }

                // Equal y was handled above; this pair sorts with the larger y last, unlike
                // DrawOrderComparator.
                if (mapObj1.y >= mapObj2.y) {
                    return 1;
                }

                return -1;
            }

            if (mapObj1.y == mapObj2.y) {
                return mapObj2.x - mapObj1.x;
            } else {
                return mapObj1.y - mapObj2.y;
            }
        }
    }
}
