package app.ui;

/**
 * Unit or skill record. Its fields are public and are read directly by UnitAction and UnitOrder.
 */
public final class Unit2 implements Cloneable
{
    /**
     * Shared comparator. It sorts by template orderKey, then unitType, then group.
     */
    public static final UnitOrder ORDER = new UnitOrder(); // Comparator for unit ordering
    public int hitPoints; // passed as the sound id when the unit is used
    public short level;
    public String requirementList; // Entries separated by ';', parsed into ItemRef2[]
    public short typeId; // Type ID; indexes the templates and the action scripts
    public short tier; // 100 and above plays a sound on use
    public byte flags;
    public long startTime;
    public int cooldownSeconds; // Cooldown duration added to the current time
    public long readyTime; // Time when the cooldown expires
    public short score;
    public short minLevel; // Minimum level requirement
    public short stack;
    public byte variant; // Variant; offsets the sprite id and some effects
    public boolean locked;
    public boolean visible;
    /** Energy (mp) the skill costs. */
    public short cost;
    /** Set when the skill is picked to be used. */
    public boolean queued;


    // clone
    public final Unit2 copy() {
        try {
            // super.clone copies every field. Unit2 holds only primitives and a String, so the
            // copy shares no mutable state with the original.
            return (Unit2)super.clone();
        } catch (Exception ex) {
            // Unit2 implements Cloneable, so super.clone does not throw here. If this branch ever
            // runs, the caller receives null.
            MathUtil.logError(ex);
            return null;
        }
    }

    // get template by typeId
    public final UnitTemplate getTemplate() {
        // typeId must be a valid index into templates, or this throws
        // ArrayIndexOutOfBoundsException. Every category check goes through this lookup.
        return Game2.getInstance().templates[this.typeId];
    }

    public final boolean isCategoryFive() {
        return this.getTemplate().category == 5;
    }

    // unit is basic (category below 5, or 6)
    public final boolean isBasic() { return !(this.getTemplate().category >= 5 && this.getTemplate().category != 6); }

    public final boolean isCategoryOne() {
        return this.getTemplate().category == 1;
    }


    // if player can use skill (level/cooldown/hero active)
    public final boolean canUse(Player player, boolean add) {
        // exit if not local
        if (!player.isLocal()) {
            // Remote players are never gated here. Only the local player is checked for cooldown,
            // level and battle state.
            return true;
        }

        // check ready time & player level requirement
        if (this.readyTime >= MathUtil.now() || player.level < this.minLevel) {
            // readyTime equal to now still counts as cooling down.
            return false;
        }

        // extra hero restrictions
        if (this.isHeroType()) {
            // needs battle actions left, optionally showing a message
            if (BattleScreen.getInstance().actionCount == 0) {
                // The message is shown only when add is true, so a silent probe can call this
                // without side effects.
                if (add) Game2.getInstance().currentScreen.notifyMessage(CharacterNames.heroSkillBlockedText, -1);
                return false;
            }
            if (BattleScreen.getInstance().camera == null) {
                // A hero skill also needs a camera, because UnitAction uses its position as the
                // movement destination.
                return false;
            }
        }

        // success
        return true;
    }

    // Start cooldown timer (80% duration if booster active)
    public final void startCooldown() {
        // booster
        if (typeId >= 30 && typeId <= 36 && Player.getInstance().hasBoost()) {
            // Only types 30..36 get the booster. Multiplying before dividing keeps precision: 25
            // becomes 20, 7 becomes 5.
            readyTime = MathUtil.now() + cooldownSeconds * 80 / 100;
        } else {
            readyTime = MathUtil.now() + cooldownSeconds;
        }
    }

    // cooldown over; readyTime equal to now still counts as cooling down, as in canUse
    public final boolean isReady() {
        return this.readyTime < MathUtil.now();
    }

    // remaining cooldown time
    public final float getCooldownRemaining() {
        // Negative once the cooldown has passed. The long difference is widened to float.
        return readyTime - MathUtil.now();
    }

    // Parse requirement string into item refs
    public final ItemRef2[] parseRequirements() {
        // return null if empty
        if (requirementList == null || requirementList.length() <= 0) {
            // Null and empty both give null, not an empty array, so callers must check.
            return null;
        }
        // split by ';' and create ItemRef2 objects
        String[] parts = MathUtil.split(requirementList, ";");
        ItemRef2[] refs = new ItemRef2[parts.length];
        for (int i = 0; i < parts.length; i++) {
            refs[i] = new ItemRef2(parts[i]);
        }
        return refs;
    }

    // remaining cooldown in units of cooldownSeconds / divisor; divisor + 1 when expired
    public final float getRemainingRatio(int divisor) {
        // Cast to int first, so any fraction of the difference is dropped.
        float remaining = (int)(this.readyTime - MathUtil.now());
        // Integer division: cooldown 25 with divisor 4 gives 6, not 6.25. A divisor larger than
        // cooldownSeconds gives 0, and a divisor of 0 throws ArithmeticException.
        float total = cooldownSeconds / divisor;
        // return max if expired
        if (remaining <= 0.0f || total == 0.0f) {
            // Sentinel above the ratio of about divisor seen right after startCooldown (24 / 6 = 4
            // for cooldown 24, divisor 4). It also avoids dividing by a zero total.
            return (float)(divisor + 1);
        }
        // return ratio
        return remaining / total;
    }

    // unit is type 9 or 11
    public final boolean isType9Or11() { return typeId == 11 || typeId == 9; }

    // unit is type five
    public final boolean isTypeFive() { return this.typeId == 5; }

    // get sprite ID used by player
    public final short getSpriteId(Player player) {
        // Special mode sprite mapping
        if(Game2.isSpecialMode()) {
            // Special mode overrides all mappings below, and the first matching check wins.
            if (getTemplate().group >= 30 && getTemplate().group <= 36)
                return (short) (getTemplate().spriteId - 12);
            // Depends on the local player's job, not the player argument: job 1 maps to 730.
            if(this.getTemplate().unitType == 5)
                return (short)(730 + Player.getInstance().classId - 1);
            if(this.getTemplate().unitType == 10)
                return 390;
            if(this.getTemplate().unitType == 30)
                return 391;
            if(this.getTemplate().unitType == 40)
                return 392;
            if(this.getTemplate().unitType == 50)
                return 393;
            if(this.getTemplate().unitType == 1 && this.getTemplate().subType == 1)
                return 366;
            if(isHeroType())
                return 81;
        }

        // Group-based sprite mapping
        if(this.getTemplate().group >= 30 && this.getTemplate().group <= 36) {
            // Ranks 4 and 5 use fixed offsets. Other ranks shift by 7 per rank, so rank 2 adds 14.
            if(player.rank == 4) {
                return (short)(this.getTemplate().spriteId - 419);
            }
            if(player.rank == 5) {
                return (short)(this.getTemplate().spriteId + 298);
            }
            return (short)(this.getTemplate().spriteId + player.rank * 7);
        }

        // Summon unit sprite mapping
        if(isSummonType()) {
            // Variants 0 and 1 both give the base sprite, and variant 2 gives base + 1. A negative
            // variant is added as is.
            if(variant > 0) {
                return (short)(getTemplate().spriteId + variant - 1);
            }
            return (short)(getTemplate().spriteId + variant);
        }

        // Default fallback sprite
        return getTemplate().spriteId;
    }

    // unit is summonType
    public final boolean isSummonType() { return typeId == 3 || typeId == 8 || typeId == 15 || typeId == 21 || typeId == 24 || typeId == 96; }

    // draw skill icon
    public final void drawIcon(Graphics g, Player player, int x, int y) {
        // Draw order sets layering: 646 goes under the icon, while 647 goes over it for hero units
        // or when the option is off.
        if (!GameConfig.getInstance().isOptionOff() && !this.isHeroType()) {
            SpriteCache.drawClient(g, 646, 0, x, y, 20);
            SpriteCache.drawClient(g, this.getSpriteId(player), 0, x, y, 20);
        } else {
            SpriteCache.drawClient(g, this.getSpriteId(player), 0, x, y, 20);
            SpriteCache.drawClient(g, 647, 0, x, y, 20);
        }
    }

    // unit is hero type
    public final boolean isHeroType() { return this.typeId == 1 || this.typeId == 7 || this.typeId == 13 || this.typeId == 19 || this.typeId == 25 || this.typeId == 97; }

    // unit available for player (job/group check)
    public final boolean isAvailableFor(Player player) {
        // orderKey 0 makes the unit available to everyone. Otherwise the template group must match
        // one of the player's two groups.
        return getTemplate().orderKey == 0 || player.preferredGroup == getTemplate().group || player.alternateGroup == getTemplate().group;
    }

    // unit is mount
    public final boolean isMountType() { return typeId >= 84 && typeId <= 86; }

    @Override
    public final Object clone() {
        // Object.clone returns the same shallow copy as copy(), or null if cloning fails.
        return copy();
    }
}
