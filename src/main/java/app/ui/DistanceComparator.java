/*
 * Orders sprites so that monsters whose typeId equals BattleScreen's selectedSkill come before all
 * other sprites. Within each group, the order falls back to distance from the player, nearest
 * first. No state is kept, and the singletons are read fresh on every call.
 */
package app.ui;

import java.util.Comparator;

final class DistanceComparator implements Comparator {

    public int compare(Object objectA, Object objectB) {
        Sprite3 a = (Sprite3)objectA;
        Sprite3 b = (Sprite3)objectB;

        // Monsters whose type matches lastPieceId sort first.
        if((a instanceof Monster) && ((Monster)a).typeId == BattleScreen.getInstance().selectedSkill) {
            // Returns -1 only when b does not also match; if both match, the distance comparison
            // decides.
            if(!(b instanceof Monster) || ((Monster)b).typeId != BattleScreen.getInstance().selectedSkill) {
                return -1;
            }
        } else if((b instanceof Monster) && ((Monster)b).typeId == BattleScreen.getInstance().selectedSkill) {
            if(!(a instanceof Monster) || ((Monster)a).typeId != BattleScreen.getInstance().selectedSkill) {
                return 1;
            }
        }

        // Otherwise, sort by distance from the player.
        return MathUtil.distance(Player.getInstance().x, Player.getInstance().y, a.x, a.y)
             - MathUtil.distance(Player.getInstance().x, Player.getInstance().y, b.x, b.y);
    }
}
