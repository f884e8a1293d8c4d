/*
 * One timed effect on a sprite, tied to its ItemDef through type. The constructor either gives the
 * effect its own looping WorldObject ticker or keeps the definition's duration in subtype; update
 * advances that ticker and, for types 57 and 62, drives a companion Monster that tracks the player
 * and is queued into the BattleScreen on every call. drawTimer draws the icon and a border that
 * shrinks over four quarters of duration, and the predicates classify the effect by its own type
 * or by its definition's type.
 */
package app.ui;

import java.util.Vector;

/**
 * Active effect. The type field indexes itemDefs, and startTime and duration use
 * MathUtil.now units.
 */
public final class StatusEffect extends ShortPoint {
   /**
    * Created in the constructor only for animated definitions; otherwise null, and update then
    * skips it.
    */
   private WorldObject ticker;
   public int value;
   public int type;
   public int subtype;
   public int duration;
   /**
    * Count given to the constructor; getText counts it down for type 113.
    */
   private int timeout;
   public long startTime;
   public Monster sprite;
   public int extra;
   public Vector children = new Vector();
   /**
    * Last x at which drawTimer drew the icon.
    */
   private int x2;
   public boolean hidden;

   /**
    * value starts equal to timeout, and target supplies the ticker's start position.
    */
   public StatusEffect(int type, int timeout, long startTime, int duration, Sprite3 target) {
      this.type = type;
      this.timeout = timeout;
      this.value = timeout;
      this.startTime = startTime;
      this.duration = duration;
      // A ticker is made only when the definition has a positive duration, its type is none of the
      // listed codes, and it is neither persistent nor a buff; the definition's duration becomes
      // the WorldObject type id, and repeats -1 is never counted down by advance, so it loops.
      if(this.getDef().duration > 0 && this.getDef().type != 138 && this.getDef().type != 167 && this.getDef().type != 81 && this.getDef().type != 160 && this.getDef().type != 165 && this.getDef().type != 128 && this.getDef().type != 132 && this.getDef().type != 128 && this.getDef().type != 153 && this.getDef().type != 172 && this.getDef().type != 173 && this.getDef().type != 76 && this.getDef().type != 77 && this.getDef().type != 90 && !this.isPersistent() && !this.isBuffType()) {
         this.ticker = new WorldObject(this.getDef().duration, target.x, target.y, -1);
      } else {
         // Otherwise the definition's duration, which may be 0, is kept in subtype, which
         // affects() later reads.
         this.subtype = this.getDef().duration;
      }
   }

   /**
    * Compares this.type itself, not the definition's type, against the listed codes.
    */
   public final boolean isOffensive() {
      switch(this.type) {
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 35:
      case 36:
      case 38:
      case 55:
      case 73:
      case 76:
      case 78:
      case 79:
      case 80:
      case 81:
      case 82:
      case 103:
      case 104:
      case 105:
      case 109:
      case 132:
      case 146:
      case 154:
      case 160:
      case 176:
      case 177:
      case 186:
      case 199:
      case 208:
         return true;
      default:
         return false;
      }
   }

   /**
    * Fills the definition's description with a number: type 113 shows remaining steps, type 67
    * formats value through formatNumber, other types insert value as plain text.
    */
   public final String getText() {
      if(this.type == 113) {
         int remaining;
         // Each 200 units of elapsed time use one step of timeout, floored at 1: timeout 10 after
         // 900 units gives 10 - 4 = 6.
         if((remaining = (int)((long)this.timeout - (MathUtil.now() - this.startTime) / 200L)) <= 0) {
            remaining = 1;
         }

         return MathUtil.format(this.getDef().description, (long)remaining);
      } else {
         return this.type == 67?MathUtil.format(this.getDef().description, MathUtil.formatNumber(this.value)):MathUtil.format(this.getDef().description, "" + this.value);
      }
   }

   /**
    * target must be a Player for types 57 and 62, because it is cast.
    */
   public final void update(Sprite3 target) {
      if(this.ticker != null) {
         this.ticker.advance();
      }

      if(this.type == 57 || this.type == 62) {
         Player player = (Player)target;
         // The companion is built once, from template 217 or 219, and reused by later calls.
         if(this.sprite == null) {
            switch(this.type) {
            case 57:
               this.sprite = new Monster(217);
               break;
            case 62:
               this.sprite = new Monster(219);
               break;
            case 64:
               this.sprite = new Monster(220);
               break;
            default:
               break;
            }

            this.sprite.hp = 1;
            this.sprite.setPosition(this.x, this.y);
            this.sprite.moveSpeed = this.sprite.getTemplate().tier;
            this.sprite.facingDirection = player.facing;
            // It starts beside the player: facing 3 puts it at player.x + 35, any other facing at
            // player.x - 35, so player.x 100 facing 3 gives 135.
            this.sprite.x = (short)(player.x + (player.facing == 3?35:-35));
            this.sprite.y = this.y;
            this.sprite.cooldown = 14;
         }

         // The x before update sets the facing: x dropping gives 3, otherwise 2.
         short lastX = this.sprite.x;
         this.sprite.update();
         this.sprite.spawnX = (short)target.getCenterX();
         this.sprite.spawnY = (short)target.getCenterY();
         this.sprite.facingDirection = (byte)(lastX > this.sprite.x?3:2);
         // The companion's state mirrors the player: 1 running, 2 walking, 0 standing.
         if(player.moving) {
            if(player.isRunning()) {
               this.sprite.state = 1;
            } else {
               this.sprite.state = 2;
            }
         } else {
            this.sprite.state = 0;
         }

         MapSprite mapSprite = new MapSprite(0);
         // Rarity 4 templates are pinned beside the player again after update, overriding the x it
         // produced.
         if(this.sprite.getTemplate().rarity == 4) {
            this.sprite.facingDirection = player.facing;
            this.sprite.x = (short)(player.x + (player.facing == 3?35:-35));
         }

         mapSprite.set((int)this.sprite.x, (int)this.sprite.y);
         mapSprite.rider = this.sprite;
         // A fresh MapSprite is queued on every call, one entry per update.
         BattleScreen.getInstance().addEntry(mapSprite);
      }

   }

   /**
    * Throws if type lies outside the itemDefs array; the constructor, getText and the predicates
    * all rely on this lookup.
    */
   public final ItemDef getDef() {
      return Game2.getInstance().itemDefs[this.type];
   }

   /**
    * Matches this effect first, then its direct children only, without descending further; returns
    * null when nothing matches.
    */
   public final StatusEffect findChild(int childType) {
      if(this.type == childType) {
         return this;
      } else {
         for(int i = 0; i < this.children.size(); ++i) {
            if(((StatusEffect)this.children.get(i)).type == childType) {
               return (StatusEffect)this.children.get(i);
            }
         }

         return null;
      }
   }

   /**
    * Draws nothing while paused; any exception is logged and swallowed, so a failed draw leaves
    * the rest of the frame untouched.
    */
   public final void drawTimer(Graphics g, int left, int top, int iconId, boolean rawX) {
      try {
         if(Game2.getInstance().isPaused()) {
            return;
         }

         // Kind 42 definitions pick the icon by value: 200 and up gives 501, 100 and up 564, 75
         // and up 563; below 75 the passed icon stays.
         if(this.getDef().kind == 42) {
            if(this.value >= 200) {
               iconId = 501;
            } else if(this.value >= 100) {
               iconId = 564;
            } else if(this.value >= 75) {
               iconId = 563;
            }
         }

         // With rawX false, half of MainGame's frameCount is added to left before scaling, so the
         // position shifts as frames count up.
         if(rawX) {
            this.x2 = left;
         } else {
            this.x2 = MathUtil.scale(left + MainGame.getInstance().frameCount / 2);
         }

         // Type 145 takes a rotation from the table indexed by the slot-10 template's
         // requiredLevel minus 10, so only levels 10 to 21 fit the 12 entries; others throw and
         // the catch logs them.
         int rotation = 0;
         if(this.type == 145 && Player.getInstance().equipment[10] != null) {
            rotation = new int[]{-2, -159, -5, -20, 0, 25, 70, 71, -112, -107, -71, -60}[Player.getInstance().equipment[10].getTemplate().requiredLevel - 10];
         }

         // restore ends the rotation right after the icon, before the border is drawn.
         if(rotation != 0) {
            g.rotate((float)rotation);
            SpriteCache.drawClient(g, iconId, 0, this.x2, top, 20);
            g.restore();
         } else {
            SpriteCache.drawClient(g, iconId, 0, this.x2, top, 20);
         }

         // remaining turns negative once duration has passed; quarter is at least 1, so the
         // divisions below never divide by zero.
         int remaining = this.duration - (int)(MathUtil.now() - this.startTime);
         int quarter = this.duration / 4;
         if(quarter == 0) {
            quarter = 1;
         }

         // the remaining time is shown as a border that shrinks side by side around the icon
         if(this.duration != -1 && !BattleScreen.debugMode) {
            int length;
            // Above three quarters, three strips are full and the top one has width length, ending
            // at x2 + 14; duration 400, quarter 100, remaining 350 gives (350 - 300) * 14 / 100 =
            // 7.
            if(remaining > quarter * 3) {
               if((length = (remaining - quarter * 3) * 14 / quarter) > 14) {
                  length = 14;
               }

               SpriteCache.drawClient(g, 315, -360, this.x2, top, 20);
               if(length > 0) {
                  SpriteCache.drawClientFull(g, 315, -270, this.x2 + (14 - length), top, length * Game2.getInstance().scale, 1 * Game2.getInstance().scale, 0, 0, 1, length, 20);
               }

               SpriteCache.drawClient(g, 315, 90, this.x2, top + 13, 20);
               SpriteCache.drawClient(g, 315, 0, this.x2 + 13, top, 20);
            } else if(remaining > quarter << 1) {
               if((length = (remaining - (quarter << 1)) * 14 / quarter) > 14) {
                  length = 14;
               }

               SpriteCache.drawClient(g, 315, -360, this.x2, top, 20);
               SpriteCache.drawClient(g, 315, 90, this.x2, top + 13, 20);
               if(length > 0) {
                  SpriteCache.drawClientFull(g, 315, 0, this.x2 + 13, top + (14 - length), 1 * Game2.getInstance().scale, length * Game2.getInstance().scale, 0, 14 - length, 1, length, 20);
               }
            } else if(remaining <= quarter) {
               if((length = remaining * 14 / quarter) > 14) {
                  length = 14;
               }

               if(length > 0) {
                  SpriteCache.drawClientFull(g, 315, -360, this.x2, top, 1 * Game2.getInstance().scale, length * Game2.getInstance().scale, 0, 0, 1, length, 20);
               }
            } else {
               if((length = (remaining - quarter) * 14 / quarter) > 14) {
                  length = 14;
               }

               SpriteCache.drawClient(g, 315, -360, this.x2, top, 20);
               if(length > 0) {
                  SpriteCache.drawClientFull(g, 315, 90, this.x2, top + 13, length * Game2.getInstance().scale, 1 * Game2.getInstance().scale, 0, 14 - length, 1, length, 20);
               }
            }

         }
      } catch (Exception e) {
         MathUtil.logError(e);
      }
   }

   /**
    * Narrowed to int, so elapsed spans beyond the int range wrap.
    */
   public final int getElapsed() {
      return (int)(MathUtil.now() - this.startTime);
   }

   /**
    * Checks the definition's type, not this.type; persistent definitions never get a ticker in the
    * constructor.
    */
   public final boolean isPersistent() {
      switch(this.getDef().type) {
      case 92:
      case 93:
      case 94:
      case 95:
      case 101:
      case 102:
      case 103:
      case 117:
      case 118:
      case 152:
         return true;
      default:
         return false;
      }
   }

   /**
    * The rules are OR-ed: type 102, type 172 or definition type 117 always apply; types 87 to 92
    * with subtype 9 or 10 apply to class 4; subtype 20 applies to classes 3 and 5, subtype 10 to
    * class 1 for any type, and subtypes 8 and 11 to class 5.
    */
   public final boolean affects(Player player) {
      return this.type == 102 || this.getDef().type == 117 || this.type == 172 || this.type >= 87 && this.type <= 92 && (this.subtype == 9 || this.subtype == 10) && player.classId == 4 || this.subtype == 20 && player.classId == 3 || this.subtype == 10 && player.classId == 1 || (this.subtype == 8 || this.subtype == 11 || this.subtype == 20) && player.classId == 5;
   }

   /**
    * Buff definitions, like persistent ones, skip the ticker and keep their duration in subtype.
    */
   public final boolean isBuffType() {
      return this.getDef().type == 78 || this.getDef().type == 159 || this.getDef().type == 166 || this.getDef().type == 168 || this.getDef().type == 169;
   }

   /**
    * Mixes a check on type itself (153) with checks on the definition's type (129 and 161).
    */
   public final boolean isInstant() {
      return this.type == 153 || this.getDef().type == 129 || this.getDef().type == 161;
   }
}
