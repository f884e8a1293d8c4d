package app.ui;

import java.util.Vector;

/**
 * A party: its members (UnitData, the leader first) as the server lists them. The same record
 * carries one pending party request in FriendsScreen's request list.
 */
public final class SkillList {
    public Vector members = new Vector();
    public boolean showAll;
    /** The monster the tracked member last acted on. */
    public Monster trackedCard;
    public boolean selected;
    public byte kind;

    public final boolean isEmpty() {
        return this.members.isEmpty();
    }

    public final boolean isActive() {
        return !this.isEmpty();
    }

    public final UnitData getLeader() {
        return this.isEmpty() ? null : (UnitData) this.members.firstElement();
    }

    /** True when a member has exactly this name. */
    public final boolean contains(String name) {
        for (int i = 0; i < this.members.size(); i++) {
            if (((UnitData) this.members.elementAt(i)).unitName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public final boolean tracks(Player player) {
        return this.contains(player.name);
    }

    /** Only the leader may invite: true when the local player leads the party. */
    public final boolean isRestricted() {
        UnitData leader = this.getLeader();
        return leader != null && leader.unitName.equals(Player.getInstance().name);
    }

    /** A pending request whose remaining count (kind) has run out. */
    public final boolean isExpired() {
        return this.kind <= 0;
    }
}
