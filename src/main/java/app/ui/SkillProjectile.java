/*
 * Moves and draws one skill effect, reading its pattern, speeds and artwork from a level record
 * looked up by typeId in Game2's levels array; init also writes some defaults back into that
 * shared record. Construction picks a movement behavior, sets up the waypoint, target and scripted
 * point lists, and for top-level shots appends child projectiles to a children vector that every
 * child shares. tick raises age, refreshes the aim of shooter types, and calls moveStep, which
 * takes one step and appends it to the trail path. advance tests arrival, hands over from waypoint
 * to target, posts at most one WorldObject hit effect to a Player's effects or the shared
 * projectiles vector, may spawn a burst, and reports whether the projectile is done. draw renders
 * the trail, the head sprite or the owner's figure; shooter types pre-run 40 ticks during
 * construction so path already holds their flight, and all angles are whole degrees taken from
 * integer sine, cosine and tangent tables.
 */
package app.ui;

import java.util.Vector;

/**
 * Represents a projectile or ability effect that moves between points. Projectiles
 * can chase targets, follow arcs, and spawn child projectiles for complex attack
 * patterns.
 */
public final class SkillProjectile extends Sprite3
{
    /** Resolves the LevelData for this projectile on demand. */
    public final ObjectInfo getType()
    {
        // An out-of-range typeId is overwritten with 0 before the lookup, so the projectile
        // resolves level 0 from then on; for example typeId -1, or typeId equal to levels.length,
        // both become 0. Every call goes back to the shared Game2 levels array, so writes made
        // through the returned record, such as the defaults init fills in, are seen by every
        // projectile of that level.
        if (typeId < 0 || typeId >= Game2.getInstance().levels.length)
        {
            typeId = 0;
        }
        return Game2.getInstance().levels[typeId];
    }
    /**
     * Index into Game2's levels array; init stores the constructor's int type here truncated to a
     * short, and draw and advance also compare it against specific ids.
     */
    public short typeId;
    /**
     * Column of the head and trail rows to draw. It starts at -1 and tick increments it before any
     * drawing, so the first drawn frame is 0; behavior 13 shards get a random column from their
     * parent and tick leaves it fixed.
     */
    private byte frameIndex=-1;
    /**
     * Per-draw counter, -1 until the first draw with a trail layer; tileA 24 uses it to play its
     * trail row once, one column per draw, and draws nothing once it passes the row length.
     */
    private byte animTick=-1;
    /**
     * Spin angle advanced by the level's timeLimit every tick and reset to 0 at 360; it replaces
     * the travel direction when the level's loop or scrollable flag is set.
     */
    private int rotation=0;
    /**
     * Final destination; init may swap it for a point Block or a fresh Player marker, and the
     * arrival tests, hit positions and aim code all read it.
     */
    public Sprite3 target;
    /** The point the projectile is currently moving toward instead of the target, if set. */
    private Sprite3 waypoint;
    /** The target given at creation time. */
    private Sprite3 origin;
    // Current heading angle used by the steering movement of behaviors -1 and -2.
    private int heading;
    /** The position before the last step; starts at the spawn point. */
    private int spawnX,spawnY;
    /**
     * power above 0 is required before any hit effect is created, and children built only for show
     * get -1. side 1 places the effect at the target's center instead of its x,y and marks it
     * flipped.
     */
    private int power, side;
    /**
     * behavior is the movement pattern used by init, tick and moveStep; it equals the level's
     * tileA except for tileA 1 and 8, which pick at random. aimAngle is in degrees 0..359 and is
     * rewritten by moveStep and computeOffset for shooter types.
     */
    public int behavior, aimAngle;
    /**
     * Aim angle captured at the end of the shooter pre-run; computeOffset uses it to choose a side
     * at exactly 90 or 270 degrees, and draw puts it back into aimAngle when the offset has a
     * vertical part.
     */
    private int savedAim;
    /**
     * Set when advance detects arrival. When a waypoint was in use it is cleared again in the same
     * call, so the projectile goes on to its second leg instead of ending.
     */
    private boolean finished;
    /** True if this projectile was spawned as a child of a parent projectile. */
    private boolean isChild;
    // Positions visited so far, drawn as a trail.
    private Vector path=new Vector();
    // Scripted points consumed one per step before normal movement resumes.
    private Vector pending=new Vector();
    /**
     * Hold points for tileA 11, each a copy of the projectile's own waypoint. On reaching the
     * waypoint advance makes this the pending list, so moveStep keeps the projectile there one
     * step per entry before it heads to the target.
     */
    private Vector altPath=new Vector();
    // Scripted point taken in the current step.
    private Block pausePoint;
    // Extra speed added to the step size.
    private int boost;
    /**
     * Horizontal shift applied to the destination in movement, arrival tests and hit positions;
     * behavior 3 rain drops get their random spread here so each lands beside the real target.
     */
    private int offsetX;
    /**
     * Shared vector of spawned projectiles, passed in by the creator and handed on to every child,
     * so nested spawns all land in the same list.
     */
    private Vector children;
    /**
     * Shared vector that receives hit effects whose destination is not a Player; children receive
     * the same vector.
     */
    private Vector projectiles;
    /**
     * Base distance per step, taken from the level's tileC; some patterns add random or fixed
     * extra speed, and boost is added on top in moveStep.
     */
    private int stepSize;
    /**
     * Ticks since creation, incremented at the start of tick. Shooter drawing reads path at this
     * index, and after the pre-run it is reset to 0, or 8 for type 81.
     */
    private int age;
    /**
     * Countdown used by advance when no earlier arrival test applies: each call lowers it by one
     * and reaching 0 counts as arrival, with no position check on those calls.
     */
    private int delay;
    /** The spawn point, used as the origin of aimed shots. */
    private ShortPoint anchor;
    /**
     * Starts as the spawn point; tileA 21 moves it to the ring point it flies to, where the owner
     * figure is drawn once the waypoint is cleared, and tileA 19 and 20 compare the position
     * against it to pick a frame.
     */
    private ShortPoint home;
    /**
     * Player whose figure is drawn by tileA 19, 20 and 21 and whose gear supplies the offsets for
     * tileA 24. Only the first constructor sets it; tileA 21 children copy it from the parent.
     */
    private Player owner;
    /**
     * Firing player. The shooter pre-run in init only runs when it is set, tick and draw read its
     * position for aimed shots, and behavior 25 hovers above it.
     */
    public Player player;
    /**
     * Set to 1 when a shooter of type 79, 81 or 82 posts its hit; public so callers can read it.
     */
    public int pierceFlag;
    /**
     * Guards the hit effect: every place in advance that creates one checks it first and then sets
     * it, so each projectile posts at most one effect.
     */
    private boolean triggered;
    // Sine of 0..90 degrees, scaled by 1000.
    private static int[] SIN_TABLE = {0, 17, 34, 52, 69, 87, 104, 121, 139, 156, 173, 190, 207, 224, 241, 258, 275, 292, 309,
            325, 342, 358, 374, 390, 406, 422, 438, 453, 469, 484, 499, 515, 529, 544, 559, 573, 587, 601, 615, 629,
            642, 656, 669, 681, 694, 707, 719, 731, 743, 754, 766, 777, 788, 798, 809, 819, 829, 838, 848, 857, 866,
            874, 882, 891, 898, 906, 913, 920, 927, 933, 939, 945, 951, 956, 961, 965, 970, 974, 978, 981, 984, 987,
            990, 992, 994, 996, 997, 998, 999, 999, 1000};
    // Cosine of 0..90 degrees, scaled by 1000.
    public static int[] COS_TABLE = {1000, 999, 999, 998, 997, 996, 994, 992, 990, 987, 984, 981, 978, 974, 970, 965, 961, 956,
            951, 945, 939, 933, 927, 920, 913, 906, 898, 891, 882, 874, 866, 857, 848, 838, 829, 819, 809, 798, 788,
            777, 766, 754, 743, 731, 719, 707, 694, 681, 669, 656, 642, 629, 615, 601, 587, 573, 559, 544, 529, 515,
            500, 484, 469, 453, 438, 422, 406, 390, 374, 358, 342, 325, 309, 292, 275, 258, 241, 224, 207, 190, 173,
            156, 139, 121, 104, 87, 69, 52, 34, 17, 0};
    // Tangent of 0..90 degrees, scaled by 1000.
    private static int[] TAN_TABLE = {0, 17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230, 249, 267, 286, 305, 324,
            344, 363, 383, 404, 424, 445, 466, 487, 509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753, 781, 809,
            839, 869, 900, 932, 965, 999, 1035, 1072, 1110, 1150, 1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600,
            1664, 1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605, 2747, 2904, 3077, 3270, 3487, 3732, 4010,
            4331, 4704, 5144, 5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289, Integer.MAX_VALUE};

    /**
     * Creates a top-level projectile fired by a player.
     *
     * @param type         level id describing projectile artwork and tile settings
     * @param spawnX       starting world X coordinate
     * @param spawnY       starting world Y coordinate
     * @param targetSprite sprite the projectile should hit at its destination
     * @param power        damage or effect power carried by the projectile
     * @param side         side flag of the hit effect
     * @param children     shared list receiving projectiles spawned recursively
     * @param projectiles  shared list receiving hit effects for non-player targets
     * @param owner        player whose look is drawn by some projectile types
     * @param player       player firing the shot
     * @param exclude      movement pattern not to pick for randomized types
     */
    public SkillProjectile(int type, int spawnX, int spawnY, Sprite3 targetSprite, int power, int side, Vector children, Vector projectiles, Player owner, Player player, int exclude)
    {
        // owner and player are assigned before init because init's shooter pre-run, the tileA 11
        // child setup and the tileA 21 children read them.
        this.owner=owner;
        this.player=player;
        init(type, spawnX, spawnY, targetSprite, power, side, false, children, projectiles,exclude);
    }

    /**
     * Creates a projectile and configures its movement path.
     *
     * @param type         level id describing projectile artwork and tile settings
     * @param spawnX       starting world X coordinate
     * @param spawnY       starting world Y coordinate
     * @param targetSprite sprite the projectile should hit at its destination
     * @param power        damage or effect power carried by the projectile
     * @param side         side flag of the hit effect
     * @param isChild      true when this projectile was created by another projectile
     * @param children     shared list receiving projectiles spawned recursively
     * @param projectiles  shared list receiving hit effects for non-player targets
     */
    public SkillProjectile(int type, int spawnX, int spawnY, Sprite3 targetSprite, int power, int side, boolean isChild, Vector children, Vector projectiles)
    {
        // This form leaves owner and player null, so no shooter pre-run happens, and it passes 0
        // as the excluded pattern: a tileA 1 projectile built here picks only -1 or -2, and a
        // tileA 8 one only 6 or 7.
        init(type, spawnX, spawnY, targetSprite, power, side, isChild, children, projectiles,0);
    }

    /** Initializes movement, pattern, and child-spawn state shared by all constructors. */
    private void init(int type, int startX, int startY, Sprite3 target2, int pow, int s, boolean child, Vector chld, Vector proj, int exclude)
    {
        // anchor and home are two separate points at the spawn: anchor stays fixed as the origin
        // of aimed shots, while home can be moved by tileA 21.
        this.anchor= ShortPoint.of(startX, startY);
        home= ShortPoint.of(startX, startY);
        this.children=chld;
        this.projectiles=proj;
        this.isChild=child;
        this.typeId =(short)type;
        this.target=target2;
        // origin keeps the creation target even after target or waypoint are replaced; the tileA
        // 17 burst in advance aims its spawned projectiles at it.
        this.origin=target2;
        this.power=pow;
        side=s;
        spawnX=startX;
        spawnY=startY;

        // Read before the pattern setup because behaviors 6 and 7 step their arc angles by it;
        // those angle loops need a positive tileC to finish.
        this.stepSize=getType().tileC;
        // Types 1 and 8 pick a random movement pattern other than the excluded one.
        if (getType().tileA ==1)
        {
        	// The loop below draws again until the pick differs from exclude; if exclude is not
        	// one of the three values, the first pick is kept.
        	int b;
        	while((b=MathUtil.pickRandom(new int[] {0,-1,-2}))==exclude);
            behavior =b;
        } else
        if (getType().tileA ==8)
        {
        	int b;
        	while((b=MathUtil.pickRandom(new int[] {0,6,7}))==exclude);
            behavior =b;
        } else
        {
            // Otherwise copy the configured movement behavior.
            behavior = getType().tileA;
        }

        // Position is set to the spawn before the target vector is measured; behavior 3, tileA 12
        // and the shooter reset may move it again later.
        this.set(startX, startY);

        int deltaX=target2.x-startX;
        int deltaY=target2.y-startY;
        // Angle from the spawn to the target's x,y, not its center. For example a target 100 to
        // the left at the same height gives deltaX -100, deltaY 0 and an angle of 180.
        int targetAngle=SkillProjectile.angleOf(deltaX, deltaY);
        if (behavior ==25)
        {
            // Behavior 25 queues 20 scripted points; moveStep spends one per step hovering above
            // the player, then marks the player's overhead effect done once they run out.
            int i=0;
            while(i<20)
            {
                pending.add(new Block(startX,startY,true));
                i++;
            }
        } else
        // Start above and beside the target.
        if (behavior ==3&&!child)
        {
           // The start x is placed startX from the target on the side the shot came from, the
           // start y 200 plus MathUtil.random(200) above the target, and the sprite is moved there
           // at once.
           if (target2.x>startX)
            {
           this.spawnX=target2.x-getType().startX;
            }
           else
           this.spawnX=target2.x+getType().startX;
           this.spawnY=target2.y-200-MathUtil.random(200);
           this.set(spawnX, spawnY);
        } else
        // Head for the target as a waypoint, then return to a marker at the start point.
        if (behavior ==10)
        {
            // The real target becomes the waypoint and target becomes a new Player marker at the
            // spawn, so after advance clears the waypoint on arrival the projectile flies back;
            // for tileA 10 the hit is posted on the outward arrival.
            waypoint=target2;
            target=new Player();
            target.set(startX, startY);
        } else
        // Steer by heading toward a point 100 above or below the start height first.
        if (behavior ==-1||behavior ==-2)
        {
            // Initial heading mirrors the target angle across the horizontal axis. For example
            // target (100,20) from the origin: deltaX is larger, so angleOf(100,-20) gives 348,
            // and since targetAngle 12 is outside 90..269 the waypoint stays at (100, startY-100).
            int headingMirror=deltaX>deltaY?SkillProjectile.angleOf(deltaX, -deltaY):SkillProjectile.angleOf(-deltaX, deltaY);
            heading=headingMirror;
            waypoint=new Player();
            if (behavior ==-1)
            {
                waypoint.set(target2.x, startY-100);
                // Targets at angles 90..269 get the opposite mirror and a waypoint at startY+100
                // instead, so the path bends the other way; behavior -2 below does the same with
                // the two vertical sides swapped.
                boolean leftFacing=targetAngle>=90&&targetAngle<270;
                if(leftFacing)
                {
                    heading=(deltaX>deltaY)?SkillProjectile.angleOf(-deltaX, deltaY):SkillProjectile.angleOf(deltaX, -deltaY);
                    waypoint.set(target2.x, startY+100);
                }
            } else
            if (behavior ==-2)
            {
                waypoint.set(target2.x, startY+100);
                boolean rightFacing=targetAngle>=90&&targetAngle<270;
                if(rightFacing)
                {
                    heading=(deltaX>deltaY)?SkillProjectile.angleOf(-deltaX, deltaY):SkillProjectile.angleOf(deltaX, -deltaY);
                    waypoint.set(target2.x, startY-100);
                }
            }
        } else
        // Precomputed curved path: a lead-in half circle followed by a circular sweep.
        if (behavior ==7)
        {
            boolean rightward=target2.x > startX;
            int distance=getType().height;
            Vector out=new Vector();
            if (rightward)
            {
                // Arc of pending points: the point at distance (the level height) right of the
                // spawn, passed through MathUtil.rotatePoint with the spawn from 305 down to just
                // above 45 degrees in stepSize steps. With stepSize 10 that is 305, 295, ... 55,
                // or 26 points.
                for(int angle=305;angle>45;angle-=stepSize)
                {
                    Block out2 = MathUtil.rotatePoint(new Block(startX, startY), new Block(startX + distance, startY), angle);
                    pending.addElement(out2);
                }
                ShortPoint first=((Block)pending.firstElement());
                // Join point sits halfway between the spawn and the first arc point on each axis,
                // using absolute differences so both its x and y are not less than the spawn's for
                // this direction.
                int joinX=startX+MathUtil.abs(first.x-startX)/2;
                int joinY=startY+MathUtil.abs(first.y-startY)/2;
                Block left=new Block(joinX,joinY);
                // Lead-in points come from MathUtil.rotatePoint on the join point and the spawn
                // over 360 down to just above 180 degrees; with stepSize 10 that adds 18 points.
                for(int i=360;i>180;i-=stepSize)
                {
                    out.add(MathUtil.rotatePoint(left,new Block(startX,startY),i));
                }
            }
            else
            {
                // Leftward version: angles run upward from 225 to below 485, and the join point is
                // taken to the left of the spawn.
                for(int angle=225;angle<485;angle+=stepSize)
                {
                    Block out2 = MathUtil.rotatePoint(new Block(startX, startY), new Block(startX + distance, startY), angle);
                    pending.addElement(out2);
                }
                ShortPoint first=((Block)pending.firstElement());
                int joinX=startX-MathUtil.abs(first.x-startX)/2;
                int joinY=startY+MathUtil.abs(first.y-startY)/2;
                Block left=new Block(joinX,joinY);
                for(int i=0;i<180;i+=stepSize)
                {
                    out.add(MathUtil.rotatePoint(left,new Block(startX,startY),i));
                }
            }
            // The lead-in list gets the arc appended and replaces pending, so moveStep plays the
            // lead-in first and then the arc, one point per tick.
            out.addAll(pending);
            pending=out;
        } else
        // Same kind of path as behavior 7, curving the other way.
        if (behavior ==6)
        {
            boolean rightward=target2.x > startX;
            int distance=getType().height;
            Vector out=new Vector();
            if (rightward)
            {
                // Behavior 6 sweeps its angles in the opposite sense to behavior 7: 45 up to below
                // 305 when rightward, 135 down to above -135 when leftward.
                for(int angle=45;angle<305;angle+=stepSize)
                {
                    Block out2 = MathUtil.rotatePoint(new Block(startX, startY), new Block(startX + distance,  startY), angle);
                    pending.addElement(out2);
                }
                Block first=(Block)pending.firstElement();
                int joinX=startX+MathUtil.abs(first.x-startX)/2;
                // The join point here has y less than the spawn's, and the lead-in is built by
                // MathUtil.rotatePoint on the join point and the first arc point rather than the
                // spawn.
                int joinY=startY-MathUtil.abs(first.y-startY)/2;
                Block right=new Block(joinX,joinY);
                for(int i=180;i<360;i+=stepSize)
                {
                    out.add(MathUtil.rotatePoint(right,first,i));
                }
            }
            else
            {
                for(int angle=135;angle>-135;angle-=stepSize)
                {
                    Block out2 = MathUtil.rotatePoint(new Block(startX, startY), new Block(startX + distance,  startY), angle);
                    pending.addElement(out2);
                }
                Block first=(Block)pending.firstElement();
                int joinX=startX-MathUtil.abs(first.x-startX)/2;
                int joinY=startY-MathUtil.abs(first.y-startY)/2;
                Block right=new Block(joinX,joinY);
                for(int i=180;i>0;i-=stepSize)
                {
                    out.add(MathUtil.rotatePoint(right,first,i));
                }
            }
            // As with behavior 7 the lead-in comes first in pending, followed by the arc.
            out.addAll(pending);
            pending=out;
        } else
        if (behavior ==2)
        {
            // Behavior 2 first climbs height straight up from the spawn; when advance clears this
            // waypoint it also snaps x to the target's x, and moveStep's final snap lands it
            // startY above the target.
            int arcApexY=startY-getType().height;
            waypoint=new Block(startX, arcApexY);
        }

        // Spawn the child projectiles of the multi-shot patterns.
        Vector startList = new Vector();
        // startList collects projectiles made here that need extra setup after creation. Children
        // are built with isChild true and skip this whole block, so these patterns spawn only one
        // level deep; the tileA 17 burst in advance is the one place that builds non-child
        // projectiles later.
        if (!child)
        {
            // Scatter shards around the target.
            if (behavior ==13)
            {
                // Behavior 13 makes height shards at the target with power -1, so they never post
                // hits, each starting on a random frame that tick will not advance; the parent
                // itself is blocked, so it is neither drawn nor hitting.
                for(int i=0;i<getType().height;i++)
                {
                    Block point2=new Block(target2.x,target2.y);
                    SkillProjectile proj2;
                    (proj2=new SkillProjectile(type, point2.x, point2.y, target2, -1, 0, true, chld,proj)).frameIndex=((byte)(MathUtil.random(getType().layerA[0].length)));
                    // Even shards go right and odd ones left: each rises out and up to a waypoint,
                    // then falls further out and down. For example target (200,300) with draws 50
                    // and 40 gives waypoint (250,260), and further draws 60 and 100 give target
                    // (310,360).
                    boolean evenSpawn=i%2==0;
                    if (evenSpawn)
                    {
                        int pathX=point2.x+MathUtil.randomRange(30,70);
                        int pathY=point2.y-MathUtil.randomRange(30,70);
                        proj2.waypoint = new Block(pathX,  pathY);
                        pathX =proj2.waypoint.x+MathUtil.randomRange(40,80);
                        pathY =proj2.waypoint.y+MathUtil.randomRange(50,150);
                        proj2.target = new Block(pathX,  pathY);
                    } else
                    {
                        int pathX=point2.x-MathUtil.randomRange(30,70);
                        int pathY=point2.y-MathUtil.randomRange(30,70);
                        proj2.waypoint = new Block(pathX, pathY);
                        pathX =proj2.waypoint.x-(MathUtil.randomRange(40,80));
                        pathY =proj2.waypoint.y+(MathUtil.randomRange(50,150));
                        proj2.target = new Block(pathX, pathY);
                    }
                    startList.add(proj2);
                }
                chld.addAll(startList);
            } else
            // Extra shots drop from random spots above the target.
            if (behavior ==3)
            {
                // Behavior 3 adds height extra drops, each with a spread of MathUtil.random(100)
                // minus 50 and a start 200 plus MathUtil.random(200) above the target; the spread
                // is stored in offsetX so the drop lands beside the target, while the start x is
                // shifted startX back toward the shooter's side.
                for(int i=0;i<getType().height;i++)
                {
                    int horizontalSpread=MathUtil.random(100)-50;
                    Block point2=new Block(target2.x+horizontalSpread,target2.y-200-MathUtil.random(200));
                    SkillProjectile proj2;
                    (proj2=new SkillProjectile(type, point2.x+((target2.x>startX?-getType().startX :getType().startX)),point2.y, target2, pow,  s,  true, chld,proj)).offsetX=horizontalSpread;
                    chld.add(proj2);
                }
            } else
            if (behavior ==16)
            {
                // tileA 16 writes a default spacing of 30 degrees into the shared level record,
                // which every later projectile of this level then sees.
                if (getType().startX ==0)
                {
                    getType().startX =30;
                }
                // Ring of children around the spawn, one every startX degrees, each aimed at a
                // point height away at that angle and given up to MathUtil.random(5) extra speed;
                // with spacing 30 that is 12 children at 0, 30, ... 330.
                int angle = 0;
                while(angle<360)
                {
                    Block point2 = new Block(startX, startY);
                    SkillProjectile proj2;
                    (proj2=new SkillProjectile(type, point2.x, point2.y, MathUtil.rotatePoint(point2, new Block(point2.x+getType().height,  point2.y), angle), pow,  s, true, chld,proj)).isChild=true;
                    proj2.stepSize+=MathUtil.random(5);
                    chld.add(proj2);
                    startList.add(proj2);
                    angle += getType().startX ;
                }
                // The parent then holds at the spawn for MathUtil.randomRange(10,50) steps. The
                // hold points are non-solid, so isBlocked is true while they last and the
                // projectile is neither drawn nor able to hit.
                int p=MathUtil.randomRange(10, 50);
                this.stepSize+=MathUtil.random(5);
                for(int i=0;i<p;i++)
                {
                    pending.add(new Block(startX,startY,false));
                }
                // Each child gets its own random hold, so the ring launches staggered rather than
                // all at once.
                for(int i=0;i<startList.size();i++)
                {
                    int p2=MathUtil.randomRange(10, 40);
                    for(int i2=0;i2<p2;i2++)
                    {
                        SkillProjectile proj2 = (SkillProjectile) startList.get(i);
                        proj2.pending.add(new Block(proj2.x,proj2.y,false));
                    }
                }
            } else
            if (getType().tileA ==11)
            {
                // tileA 11 places slots on a ring around the target, height plus
                // MathUtil.random(100) out, one every startX degrees, skipping the fourth slot;
                // the angle-0 slot is taken by this projectile itself. For example spacing 45
                // gives slots 0..315, the fourth is 135, leaving the parent plus six children, all
                // starting at the spawn.
                int i=0;
                for(int angle = 0;angle<360;angle+=getType().startX )
                {
                    i++;

                    if (i != 4)
                    {
                        Block point2 = new Block(target2.x, target2.y);
                        ShortPoint point3 = MathUtil.rotatePoint(point2, new Block((point2.x + getType().height + (MathUtil.random(100))), point2.y), angle);
                        if (angle == 0)
                        {
                            this.waypoint= new Block( point3.x, point3.y);
                            this.stepSize+=3;
                            startList.add(this);
                        }
                        else
                        {
                            SkillProjectile proj2;
                            (proj2=new SkillProjectile(type, this.spawnX, this.spawnY, target2, pow,  s, true, chld,proj)).waypoint= new Block( point3.x, point3.y);
                            proj2.stepSize+=3;
                            startList.add(proj2);
                            chld.add(proj2);
                        }
                    }
                }
                // Projectile k in startList, counting from 0, gets 5 × (k+1) hold points at its
                // start, because every pass from i2 on adds five to it: with seven projectiles the
                // first waits 5 steps and the last 35. Each also receives the firing player.
                for(int i2=0;i2<startList.size();i2++)
                {
                    for(int i3=i2;i3<startList.size();i3++)
                    {
                        SkillProjectile proj2 = (SkillProjectile) startList.get(i3);
                        proj2.player=player;
                        proj2.pending.add(new Block(proj2.x,proj2.y,false));
                        proj2.pending.add(new Block(proj2.x,proj2.y,false));
                        proj2.pending.add(new Block(proj2.x,proj2.y,false));
                        proj2.pending.add(new Block(proj2.x,proj2.y,false));
                        proj2.pending.add(new Block(proj2.x,proj2.y,false));
                    }
                }
                // Each projectile gets 8 × startList.size() copies of its waypoint in altPath;
                // with seven projectiles that is 56 hold steps at the waypoint once it is reached.
                for(int i2=0;i2<startList.size();i2++)
                {
                    for(int i3=0;i3<startList.size();i3++)
                    {
                        SkillProjectile proj2 = (SkillProjectile) startList.get(i3);
                        for(int i4=0;i4<8;i4++)
                        {
                            proj2.altPath.add(new Block(proj2.waypoint.x,proj2.waypoint.y));
                        }
                    }
                }
            } else
            if (getType().tileA ==12)
            {
                // tileA 12 puts one projectile on each ring point height from the target: each
                // flies in to the target as its waypoint, posts its hit there, then returns to its
                // own ring point, stored as target. This projectile takes the angle-0 point and is
                // moved there.
                final Block point2=new Block(target2.x, target2.y);
                int angle = 0;
                while (angle<360)
                {
                    Block point3 = MathUtil.rotatePoint(point2, new Block(point2.x + getType().height, point2.y), angle);
                    if (angle == 0)
                    {
                        this.spawnX=( point3.x);
                        this.spawnY=(point3.y);
                        this.set(point3.x, point3.y);
                        this.waypoint=target2;
                        this.target=point3;
                    }
                    else
                    {
                        SkillProjectile proj2;
                        (proj2=new SkillProjectile(type, point3.x, point3.y, target2, pow,  s, true, chld,proj)).waypoint= target2;
                        proj2.target = point3;
                        startList.add(proj2);
                    }
                    angle += getType().startX ;
                }
                chld.addAll(startList);
            } else
            if (getType().tileA ==5)
            {
                // tileA 5 spawns children on a ring height around the target, all flying inward to
                // it, while this projectile keeps its own path from the spawn.
                int angle = 0;
                while(angle<360)
                {
                    Block point2 = new Block(target2.x, target2.y);
                    ShortPoint point3 = MathUtil.rotatePoint(point2, new Block(point2.x + getType().height,  point2.y), angle);
                    chld.add(new SkillProjectile(type, point3.x, point3.y, target2, pow,  s,  true, chld,proj));
                    angle += getType().startX ;
                }
            } else
            if (getType().tileA ==15)
            {
                // tileA 15 rings its children height around the spawn and sends them inward to it;
                // this projectile's own target is replaced by the spawn point.
                final Block point2 = new Block(this.spawnX, this.spawnY);

                for(int angle=0;angle<360;angle+=getType().startX )
                {
                    ShortPoint point3 = MathUtil.rotatePoint(point2, new Block(point2.x + getType().height,  point2.y), angle);
                    chld.add( new SkillProjectile(type, point3.x, point3.y, point2, pow,  s, true, chld,proj));
                }
                target=point2;
            } else
            if (getType().tileA ==23)
            {
                // tileA 23 rises height straight up and ends through the delay countdown in
                // advance, startX calls later, wherever it is by then.
                this.target=new Block(startX,startY-getType().height);
                this.delay=getType().startX;
            } else
            if (getType().tileA ==20)
            {
                // tileA 20 queues 40 scripted points at the spawn, holding it in place for 40
                // steps; draw shows the owner's figure for this type.
                int i=0;
                while(i<40)
                {
                    i++;
                    this.pending.add(new Block(startX,startY));
                }
            } else
            if (getType().tileA ==22)
            {
                // tileA 22 writes defaults of 50 for radius and 72 degrees for spacing into the
                // shared level record; with those, five children start at 0, 72, 144, 216 and 288
                // degrees around the spawn, measured from the point height to its left, and all
                // fly to the target.
                if (getType().height ==0)
                {
                	getType().height =50;
                }
                if (getType().startX ==0)
                {
                	getType().startX =72;
                }
                Block point2 = new Block(this.spawnX, this.spawnY);
                for(int angle=0;angle<360;angle+=getType().startX )
                {
                    ShortPoint point3 = MathUtil.rotatePoint(point2, new Block(point2.x-getType().height,  point2.y), angle);
                    chld.add(new SkillProjectile(type, point3.x, point3.y, target2, pow,  s, true, chld,proj));
                }
            } else
            if (getType().tileA ==21)
            {
                // tileA 21 uses the same defaults; every copy, parent included, starts at the
                // spawn and flies to its own ring point, which also becomes its home. Children
                // copy the owner and the 50-step delay that advance counts down after they arrive.
                if (getType().height ==0)
                {
                	getType().height =50;
                }
                if (getType().startX ==0)
                {
                	getType().startX =72;
                }
                delay=50;
                for(int angle=0;angle<360;angle+=getType().startX )
                {
                    Block point2 = new Block(this.spawnX, this.spawnY);
                    Block point3 = MathUtil.rotatePoint(point2, new Block(point2.x-getType().height,  point2.y), angle);
                    if(angle==0)
                    {
                        this.waypoint=point3;
                        this.home=point3;
                    }
                    else
                    {
                        SkillProjectile proj2=new SkillProjectile(type, this.spawnX, this.spawnY, target2, pow,  s, true, chld,proj);
                        proj2.waypoint=point3;
                        proj2.owner=this.owner;
                        proj2.delay=this.delay;
                        proj2.home=point3;
                        chld.add(proj2);
                    }
                }
            } else
            // Cast a fan of shots in a widening V pattern from the start point.
            if (getType().tileA ==9)
            {
                // tileA 9 keeps a copy of the target point as its own waypoint and adds height
                // pairs of children turned by plus and minus startX × (pair number + 1) degrees
                // about the spawn. For example height 2 and startX 10 give children at +10, -10,
                // +20 and -20; each flies to its turned point and then on to the shared target.
                Block point2=new Block(startX,startY);
                this.waypoint=MathUtil.rotatePoint(point2, target2, 0);
                this.target=target2;
                for (int rotation=0;rotation<getType().height;rotation++)
                {
                    Block point3=MathUtil.rotatePoint(point2, this.waypoint, getType().startX *(rotation+1));
                    SkillProjectile proj2=new SkillProjectile(type, this.spawnX, this.spawnY, point3, pow,  s,  true, chld,proj);
                    proj2.waypoint=point3;
                    proj2.target = this.target;
                    chld.add(proj2);
                    point3=MathUtil.rotatePoint(point2, this.waypoint,-getType().startX *(rotation+1));
                    SkillProjectile proj3=new SkillProjectile(type, this.spawnX, this.spawnY, point3, pow,  s,  true, chld,proj);
                    proj3.waypoint=point3;
                    proj3.target = this.target;
                    chld.add(proj3);
                }
            } else
            // Rise above the start point; the burst is spawned on impact.
            if (getType().tileA ==17)
            {
                // tileA 17 writes a default height of 200 into the shared record and rises that
                // far; advance spawns the burst when it arrives.
                if (getType().height ==0)
                {
                	getType().height =200;
                }
                this.target= new Block(startX,startY-this.getType().height);
            }
        }

        // With scripted points, the trail starts as the spawn followed by every planned point, so
        // draw has the planned curve in path from the first tick.
        if (pending.size()>0)
        {
            path.add(new Block(startX,startY));
            path.addAll(pending);
        }

        // Shooter types pre-run their movement to build the path, then reset to the start.
        if (this.isShooter()&&this.player!=null)
        {
            // Shooter types run 40 ticks now to fill path with their flight, take its last point
            // as the fixed waypoint and keep the final aim in savedAim, then clear boost, aim and
            // age and put the sprite back at the spawn. draw later reads path at index age, and
            // this pre-run is what fills those entries.
            for(int i=0;i<40;i++)
            {
                this.tick();
            }
            waypoint = (Sprite3)path.get(path.size()-1);
            savedAim = aimAngle;
            boost = 0;
            aimAngle = 0;
            age = 0;
            this.spawnX=this.x=(short)startX;
            this.spawnY=this.y=(short)startY;
            // Type 81 resumes its path at age 8 rather than 0.
            if(type==81)
                age=8;
        }
        // Every image id of both layers is requested from SpriteCache at creation.
        this.loadImages();
    }

    @Override
    public final int getLeft()
    {
        // x,y is the center of the box, and width and height are the size draw last passed to
        // setSize, so the four bounds lie half of each on either side.
        return x-(width/2);
    }

    @Override
    public final int getRight()
    {
        return x+width/2;
    }

    @Override
    public final int getTop()
    {
        return y-(height/2);
    }

    @Override
    public final int getBottom()
    {
        return y+height/2;
    }

    /** Checks whether the projectile reached its destination and applies its hits; returns true when it is done. */
    public final boolean advance()
    {
        boolean done;
        // The labelled block lets shooter types leave with done true as soon as they hit or fly
        // out of range, skipping the waypoint hand-over below.
        check:
        if (!finished)
        {
            Sprite3 finalSprite = target;
            // A player target that is not locked gets a short grace period.
            if ((finalSprite instanceof Player) && ((Player)finalSprite).moveLock == 0 && ((Player)finalSprite).attackLock == 0 && age<20)
            {
                // The grace covers ages below 20, so during the first 19 ticks no arrival, range
                // or hit test runs for such a target.
                done = false;
            }
            else
            {
                // The waypoint, when set, is what gets tested for arrival in place of the target.
                if (waypoint!=null)
                {
                    finalSprite = waypoint;
                }
                if (finalSprite == null)
                {
                    // With neither waypoint nor target the projectile ends at once.
                    finished = true;
                    done = finished;
                }
                else
                {
                    boolean crash=false;
                    // tileA 21 arrives only when its position exactly equals the waypoint, which
                    // moveStep's snap to the destination's x,y can provide, and its speed then
                    // returns to the level's tileC.
                    if (getType().tileA ==21&&this.waypoint!=null)
                    {
                        if (crash = this.x == this.waypoint.x && this.y == this.waypoint.y)
                        {
                            stepSize = getType().tileC;
                        }
                    } else
                    if (delay > 0)
                    {
                        // While a countdown runs, each call lowers it and only reaching 0 counts
                        // as arrival, whatever the position; for example delay 3 ends on the third
                        // call.
                        delay--;
                        if (delay == 0)
                        {
                            crash = true;
                        }
                    }
                    else
                    if (this.getType().tileA == 2 || this.getType().tileA == 3)
                    {
                        // tileA 2 and 3 compare a box of half-size startY around the projectile
                        // with a 10 by 10 box at the target's horizontal center plus offsetX and
                        // at the target's y rather than its vertical center. With startY 8 the
                        // projectile box is 16 by 16.
                        crash = MathUtil.inBounds(this.x - getType().startY,
                                this.y - getType().startY,
                                this.x + getType().startY,
                                this.y + getType().startY,
                                finalSprite.getCenterX()+offsetX - 5,
                                finalSprite.y - 5,
                                finalSprite.getCenterX()+offsetX+5,
                                finalSprite.y + 5);
                    }
                    else
                    {
                        // Other types use the same two boxes, with the target box on the
                        // destination's center.
                        crash = MathUtil.inBounds(this.x - getType().startY,
                                this.y - getType().startY,
                                this.x + getType().startY,
                                this.y + getType().startY,
                                finalSprite.getCenterX()+offsetX - 5,
                                finalSprite.getCenterY() - 5,
                                finalSprite.getCenterX()+offsetX+5,
                                finalSprite.getCenterY() + 5);
                        // A short-range shooter, with level height under 120, whose player stands
                        // within 70 of the target counts as arrived at once.
                        if (!crash&&this.isShooter()&&this.player!=null&&this.target!=null
                                &&MathUtil.distance(this.player.getCenterX(), this.player.getCenterY(),
                                        this.target.getCenterX(), this.target.getCenterY())<70
                                &&this.getType().height<120)
                        {
                            crash=true;
                        }
                    }
                    if (crash)
                    {
                        // tileA 11 reaching its waypoint posts no hit: it resets its speed and
                        // switches to altPath, so it waits at the waypoint before the target leg
                        // that starts once the waypoint is cleared below.
                        if (getType().tileA == 11 && waypoint != null)
                        {
                            stepSize = getType().tileC;
                            pending = altPath;
                        } else if (this.power > 0 && !this.isBlocked() && (!isChild||getType().tileA==11)
                                && (((getType().tileA == 10 || getType().tileA == 12) && this.waypoint != null) ||
                                (getType().tileA != 10 && getType().tileA != 12&&getType().tileA != 17&&getType().tileA != 15&&getType().tileA != 21 && waypoint == null))
                                && !triggered)
                        {
                            // A hit needs a top-level projectile or a tileA 11 copy, power above
                            // 0, not blocked and not triggered: tileA 10 and 12 post on the
                            // waypoint leg, other types except 15, 17 and 21 only on the final
                            // leg. The effect goes to a Player target's own effects, anything else
                            // to the shared projectiles vector.
                            WorldObject e=new WorldObject(this.power, finalSprite.x+offsetX,finalSprite.y);
                            // With side 1 the effect is rebuilt at the destination's center and
                            // flipped; otherwise it sits at the destination's x plus offsetX and
                            // its y.
                            if (this.side == 1)
                            {
                                e = new WorldObject(this.power, finalSprite.getCenterX()+offsetX,finalSprite.getCenterY());
                                e.flipped = true;
                            }
                            e.offset=offsetX;
                            if (finalSprite instanceof Player)
                            {
                                ((Player) finalSprite).effects.add(e);
                            }
                            else
                            {
                                projectiles.add(e);
                            }
                            triggered=true;
                        }
                        // The projectile is marked finished whether or not a hit was posted; a
                        // still-set waypoint turns this into the start of the next leg further
                        // down.
                        finished = true;
                        // Some projectile types spawn child projectiles on contact.
                        if (getType().tileA == 4 && !isChild)
                        {
                            // tileA 4 parents burst on contact: one power -1 child per startX
                            // degrees, each starting at the contact sprite's x,y and flying to a
                            // point height away around it; with startX 90 that is four children.
                            for (int rotation=0;rotation<360;rotation+=getType().startX )
                            {
                                final Block point2 = new Block(finalSprite.x + offsetX, finalSprite.y);
                                Block point3 = MathUtil.rotatePoint(point2, new Block(point2.x + getType().height, point2.y), rotation);
                                SkillProjectile proj2=new SkillProjectile(typeId, finalSprite.x, finalSprite.y, point3, -1, 0, true, children,projectiles);
                                children.add(proj2);
                            }
                        }
                        // tileA 17 parents fill in defaults of 200 and 30, then spawn projectiles
                        // of the level named by this level's width every startX degrees; each
                        // flies first to a point 180 from the contact spot, then at the creation
                        // target. Only the angle-0 one is a child with power -1; the others are
                        // top-level with full power and run that level's full spawn setup.
                        if (this.getType().tileA == 17 && !isChild)
                        {
                            if(this.getType().height==0)
                            {
                            	this.getType().height=200;
                            }
                            if (this.getType().startX ==0)
                            {
                                this.getType().startX =30;
                            }
                            int pwr;
                            for(int angle=0;angle<360;angle+=this.getType().startX )
                            {
                                Block point2 = new Block(finalSprite.x + offsetX, finalSprite.y);
                                ShortPoint point3 = MathUtil.rotatePoint(point2, new Block(point2.x + 180, point2.y), angle);
                                pwr = angle == 0 ? -1 : this.power;
                                SkillProjectile proj2;
                                (proj2=new SkillProjectile(this.getType().width, finalSprite.x, finalSprite.y, this.origin, pwr, 0, angle == 0, this.children,this.projectiles)).waypoint= new Block(point3.x,point3.y);
                                this.children.add(proj2);
                            }
                        }
                        // Shooters stop here with done true; their waypoint is a fixed aim point
                        // and never starts a second leg.
                        if (isShooter())
                        {
                            done = true;
                            break check;
                        }
                    } else
                    if (MathUtil.distance(this.x, this.y, finalSprite.getCenterX(), finalSprite.getCenterY()) > 1000)
                    {
                        // More than 1000 from the destination's center ends the flight: shooters
                        // right away, others by being marked finished.
                        if (this.isShooter())
                        {
                            done = true;
                            break check;
                        }
                        finished = true;
                    }
                    // Shooters also post their one hit the first time their box overlaps the
                    // target itself, even when the test above used the waypoint; types 79, 81 and
                    // 82 then set pierceFlag.
                    if (this.isShooter()
                            && MathUtil.inBounds(this.x - getType().startY,
                                    this.y - getType().startY,
                                    this.x + getType().startY,
                                    this.y + getType().startY,
                                    target.getCenterX()+offsetX - 5,
                                    target.getCenterY() - 5,
                                    target.getCenterX()+offsetX+5,
                                    target.getCenterY() + 5)
                            && this.power > 0 && !this.isBlocked() && !isChild && !triggered)
                    {
                        triggered=true;
                        WorldObject e=new WorldObject(this.power, target.x+offsetX,target.y);
                        if (this.side == 1)
                        {
                            e = new WorldObject(this.power, target.getCenterX()+offsetX,target.getCenterY());
                            e.flipped = true;
                        }
                        e.offset=offsetX;
                        if (target instanceof Player)
                        {
                            ((Player) target).effects.add(e);
                        }
                        else
                        {
                            projectiles.add(e);
                        }
                        if (this.typeId ==79||this.typeId ==81||this.typeId ==82)
                            this.pierceFlag=1;
                    }
                    // Reaching a waypoint hands over to the target: the waypoint is cleared and
                    // finished reset, so the next tick heads for target. Behavior 2 jumps to the
                    // target's x here, so its second leg is vertical.
                    if (finished && waypoint != null)
                    {
                        waypoint = null;
                        finished = false;
                        if (behavior ==2)
                        {
                            this.x=target.x;
                        }
                    }
                    done = finished;
                }
            }
        }
        else
        {
            // Once finished, later calls keep returning true without further tests.
            done = finished;
        }
        if (done)
        {
            // A Monster target gets a blink timer of 20 on every call that returns done.
            if (target instanceof Monster)
            {
                ((Monster) target).blinkTimer = 20;
            }
            // Last chance for a hit: an unblocked top-level projectile with power that ended
            // without posting one posts it now, but only to a Player or Monster target, and for
            // tileA 21 it only marks itself triggered.
            if (!triggered && this.power > 0 && !this.isBlocked() && !isChild && !triggered)
            {
                triggered=true;
                WorldObject e=new WorldObject(this.power, target.x+offsetX,target.y);
                if (this.side == 1)
                {
                    e = new WorldObject(this.power, target.getCenterX()+offsetX,target.getCenterY());
                    e.flipped = true;
                }
                e.offset=offsetX;
                if (getType().tileA != 21)
                {
                    if (target instanceof Player)
                    {
                        ((Player) target).effects.add(e);
                    }
                    else if (target instanceof Monster)
                    {
                        projectiles.add(e);
                    }
                }
            }
        }
        return done;
	}

    /** Moves the projectile one step and advances its animation. */
    public final void tick()
    {
        // age goes up first, so the offset pin in moveStep sees age 1 on the first tick.
        age++;
        int distanceFromEnemy;
        // Shooters rebuild their aim waypoint while the anchor is at least 120 from the target's
        // center, or when there is none. The distance is assigned inside the condition before the
        // || is tested, so it is always set when isShooter is true.
        if(this.isShooter()&&((distanceFromEnemy = MathUtil.distance( this.anchor.x, this.anchor.y,  target.getCenterX(),  target.getCenterY())) >= 120||waypoint==null))
        {
            // The aim reach is at least the level height and, for an unlocked Player target, at
            // least 250; for example height 300 and a target 180 away give 300.
            if(distanceFromEnemy<this.getType().height)
                distanceFromEnemy=this.getType().height;

            if(distanceFromEnemy<250&&target instanceof Player&&((Player)target).moveLock==0&&((Player)target).attackLock==0)
            {
                distanceFromEnemy=250;
            }
            int moveToX = target.getCenterX();
            int moveToY = target.getCenterY();
            // Long-range shots aim beside the target when it stands close to the player.
            if(this.getType().height>120)
            {
                // The gap kept is 50, or 120 when player and target stand within 3 of the same y.
                // For example player.x 400 and target.x 380 at the same height: 20 is under 120,
                // so the aim x becomes 280.
                int separation=50;
                if(MathUtil.absDiff(player.y,target.y)<3)
                    separation=120;
                if (player.x >target.x && ( player.x -target.x) < separation)
                {
                    moveToX = (short)( player.x -separation);
                }
                else
                {
                    if (player.x <target.x && ( target.x -player.x) < separation)
                    {
                        moveToX = (short)( player.x +separation);
                    }
                }
            }

            // MathUtil.interpolate is given the anchor, the aim point and the reach; a null result
            // keeps the previous waypoint. The new waypoint takes the target's size so its center
            // box matches the target's.
            ShortPoint next = MathUtil.interpolate(this.anchor, ShortPoint.of(moveToX, moveToY), (double) distanceFromEnemy);
            if (next != null)
            {
                waypoint= new Block(next.x,next.y);
                waypoint.setSize(target.width, target.height);
            }
        }
        // The position before the step is kept in spawnX and spawnY; moveStep's crossing test and
        // draw's heading use the segment from there to the new position.
        spawnX=x;
        spawnY=y;
        this.moveStep();
        // Spin for loop and scrollable levels, by timeLimit degrees per tick; it resets to 0
        // rather than wrapping, so any excess past 360 is dropped.
        rotation+=this.getType().timeLimit;
        if(rotation>=360)
        {
            rotation=0;
        }

        // Behaviors 2 and 3 speed up by 1 per tick, capped at 50; since the increase comes after
        // moveStep, a stepSize of 6 moves 6 on the first tick and 7 on the second.
        if (behavior ==2||behavior ==3)
        {
            boost++;
            if (boost > 50)
            {
                boost = 50;
            }
        }
        // Behavior 27 speeds up only on game ticks not divisible by 3, capped at 40; shooters add
        // startX per tick, capped at 50.
        if (behavior ==27&&(Game2.getInstance().tick%3)>0)
        {
            boost++;
            if (boost > 40)
            {
                boost = 40;
            }
        }
        if (isShooter())
        {
            boost += this.getType().startX;
            if (boost > 50)
            {
                boost = 50;
            }
        }
        // Head animation cycles through row 0 of layerA and wraps to 0 at its length; behavior 13
        // shards keep the frame their parent picked.
        if(getType().layerA!=null&&getType().layerA.length>0&&getType().layerA[0]!=null)
        {
            int l=getType().layerA[0].length;
            if(behavior !=13)
            {
                frameIndex++;
            }
            if(frameIndex>=l)
            {
                frameIndex=0;
            }
        }
    }

    private boolean isBlocked()
    {
        // Blocked means a tileA 13 parent, or a step taken from a non-solid scripted point such as
        // the hold points of tileA 16 and 11. draw skips blocked projectiles and advance posts no
        // hit for them.
        if ((getType().tileA == 13 && !isChild) || (pausePoint != null && !pausePoint.solid))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** Returns the drawing offset of an aimed shot from its anchor and updates the aim angle. */
    private int[] computeOffset(int startX, int startY, int savedAim)
    {
        // The aim vector runs from the given point to the anchor, the same sense moveStep uses for
        // aimAngle.
        int deltaX = anchor.x - startX;
        int deltaY = anchor.y - startY;
        // When the destination is within 5 vertically and 30 horizontally of the anchor, deltaY is
        // flattened to 0, giving a level angle of 0 or 180 and, at the end, a zero vertical
        // offset.
        if (MathUtil.absDiff(anchor.y, target.getCenterY()) < 5&&MathUtil.absDiff(anchor.x, target.x) < 30)
        {
            deltaY=0;
        }
        int rotateAngle = angleOf(deltaX, deltaY);
        this.aimAngle = rotateAngle;
        int offsetX = 0, offsetY = 0;

        // tileA 18 and tileA 24 have their own branches and 14 and 26 share the last table; tileA
        // 17, the other type draw calls this for, returns 0,0.
        if (getType().tileA != 14 && getType().tileA != 26)
        {
            if (getType().tileA == 18)
            {
                // Offsets are set per 10-degree band centred on each multiple of 10; for example
                // 230 falls in 225..234 and gives (48, 39). Exact 90 and 270 are handled last.
                int frameChar=0;
                int additionalHeight=0;
                if (rotateAngle < 355 && rotateAngle >= 5)
                {
                    if (rotateAngle >= 175 && rotateAngle < 185)
                    {
                        frameChar=58;additionalHeight=-3;
                    } else
                    if (rotateAngle >= 185 && rotateAngle < 195)
                    {
                        frameChar=59;additionalHeight=9;
                    } else
                    if (rotateAngle >= 195 && rotateAngle < 205)
                    {
                        frameChar=57;additionalHeight=22;
                    } else
                    if (rotateAngle >= 205 && rotateAngle < 215)
                    {
                        frameChar=55;additionalHeight=30;
                    } else
                    if (rotateAngle >= 215 && rotateAngle < 225)
                    {
                        frameChar=51;additionalHeight=35;
                    } else
                    if (rotateAngle >= 225 && rotateAngle < 235)
                    {
                        frameChar=48;additionalHeight=39;
                    } else
                    if (rotateAngle >= 235 && rotateAngle < 245)
                    {
                        frameChar=43;additionalHeight=43;
                    } else
                    if (rotateAngle >= 245 && rotateAngle < 255)
                    {
                        frameChar=39;additionalHeight=46;
                    } else
                    if (rotateAngle >= 255 && rotateAngle < 265)
                    {
                        frameChar=31;additionalHeight=49;
                    } else
                    if (rotateAngle >= 265 && rotateAngle < 270)
                    {
                        frameChar=25;additionalHeight=51;
                    } else
                    if (rotateAngle >= 345 && rotateAngle < 355)
                    {
                        frameChar=-59;additionalHeight=9;
                    } else
                    if (rotateAngle >= 335 && rotateAngle < 345)
                    {
                        frameChar=-57;additionalHeight=22;
                    } else
                    if (rotateAngle >= 325 && rotateAngle < 335)
                    {
                        frameChar=-55;additionalHeight=30;
                    } else
                    if (rotateAngle >= 315 && rotateAngle < 325)
                    {
                        frameChar=-51;additionalHeight=35;
                    } else
                    if (rotateAngle >= 305 && rotateAngle < 315)
                    {
                        frameChar=-48;additionalHeight=39;
                    } else
                    if (rotateAngle >= 295 && rotateAngle < 305)
                    {
                        frameChar=-43;additionalHeight=43;
                    } else
                    if (rotateAngle >= 285 && rotateAngle < 295)
                    {
                        frameChar=-39;additionalHeight=46;
                    } else
                    if (rotateAngle >= 275 && rotateAngle < 285)
                    {
                        frameChar=-31;additionalHeight=49;
                    } else
                    if (rotateAngle > 270 && rotateAngle < 275)
                    {
                        frameChar=-25;additionalHeight=51;
                    } else
                    if (rotateAngle >= 5 && rotateAngle < 15)
                    {
                        frameChar=-54;additionalHeight=-16;
                    } else
                    if (rotateAngle >= 15 && rotateAngle < 25)
                    {
                        frameChar=-54;additionalHeight=-18;
                    } else
                    if (rotateAngle >= 25 && rotateAngle < 35)
                    {
                        frameChar=-48;additionalHeight=-30;
                    } else
                    if (rotateAngle >= 35 && rotateAngle < 45)
                    {
                        frameChar=-44;additionalHeight=-34;
                    } else
                    if (rotateAngle >= 45 && rotateAngle < 55)
                    {
                        frameChar=-40;additionalHeight=-40;
                    } else
                    if (rotateAngle >= 55 && rotateAngle < 65)
                    {
                        frameChar=-36;additionalHeight=-43;
                    } else
                    if (rotateAngle >= 65 && rotateAngle < 75)
                    {
                        frameChar=-31;additionalHeight=-46;
                    } else
                    if (rotateAngle >= 75 && rotateAngle < 85)
                    {
                        frameChar=-24;additionalHeight=-49;
                    } else
                    if (rotateAngle >= 85 && rotateAngle < 90)
                    {
                        frameChar=-20;additionalHeight=-50;
                    } else
                    if (rotateAngle >= 165 && rotateAngle < 175)
                    {
                        frameChar=54;additionalHeight=-13;
                    } else
                    if (rotateAngle >= 155 && rotateAngle < 165)
                    {
                        frameChar=54;additionalHeight=-18;
                    } else
                    if (rotateAngle >= 145 && rotateAngle < 155)
                    {
                        frameChar=48;additionalHeight=-30;
                    } else
                    if (rotateAngle >= 135 && rotateAngle < 145)
                    {
                        frameChar=44;additionalHeight=-34;
                    } else
                    if (rotateAngle >= 125 && rotateAngle < 135)
                    {
                        frameChar=40;additionalHeight=-40;
                    } else
                    if (rotateAngle >= 115 && rotateAngle < 125)
                    {
                        frameChar=36;additionalHeight=-43;
                    } else
                    if (rotateAngle >= 105 && rotateAngle < 115)
                    {
                        frameChar=31;additionalHeight=-46;
                    } else
                    if (rotateAngle >= 95 && rotateAngle < 105)
                    {
                        frameChar=24;additionalHeight=-49;
                    } else
                    if (rotateAngle > 90 && rotateAngle < 95)
                    {
                        frameChar=20;additionalHeight=-50;
                    } else
                    // Straight up or down: lean toward the previous aim.
                    if (rotateAngle==90)
                    {
                        // For example a saved aim of 80 gives (-20, -50) and an angle of 89, while
                        // a saved aim of 100 gives (20, -50) and 91.
                        if (savedAim<90)
                        {
                            frameChar=-20;additionalHeight=-50;  rotateAngle-=1;
                        } else
                        {
                            frameChar=20;additionalHeight=-50; rotateAngle+=1;
                        }
                    } else
                    if (rotateAngle==270)
                    {
                        if (savedAim<270)
                        {
                            frameChar=-25;additionalHeight=52;  rotateAngle-=1;
                        } else
                        {
                            frameChar=25;additionalHeight=52; rotateAngle+=1;
                        }
                    }
                } else
                {
                    // Nearly horizontal aim.
                    frameChar=-60;additionalHeight=-2;
                }

                offsetX=frameChar;
                offsetY=additionalHeight;
                aimAngle = rotateAngle;
            }
            else if (getType().tileA == 24)
            {
                offsetX = 0; offsetY = 0;
                aimAngle = rotateAngle;
                if (owner!=null)
                {
                    // tileA 24 picks one of the owner's gear effect entries, 66 to 72, by aim
                    // band: angles 25..154 keep 66, 205..334 use 72, and the bands near level use
                    // 67 to 71; for example 170 gives 68 and exactly 180 gives 69.
                    int effecter=66;
                    if (aimAngle < 25 || aimAngle >= 155)
                    {
                        if (aimAngle >= 205 && aimAngle < 335)
                        {
                            effecter+=6;
                        }
                        else if (aimAngle >= 165 && aimAngle < 175 || aimAngle >= 5 && aimAngle < 15)
                        {
                            effecter+=2;
                        }
                        else if (aimAngle >= 155 && aimAngle < 165 || aimAngle >= 15 && aimAngle < 25)
                        {
                            effecter++;
                        }
                        else if (aimAngle >= 345 && aimAngle < 355 || aimAngle >= 185 && aimAngle < 195)
                        {
                            effecter+=4;
                        }
                        else if (aimAngle >= 335 && aimAngle < 345 || aimAngle >= 195 && aimAngle < 205)
                        {
                            effecter+=5;
                        }
                        else
                        {
                            effecter+=3;
                        }
                    }

                    Vector ag=owner.animParts;
                    // The gear entry in category 3 supplies x and y; the y gets 17 added, or 20
                    // when mounted, and x is mirrored for aims below 90 or from 270 on. With
                    // several category-3 entries the last one wins.
                    for(int i=0;i<ag.size();i++)
                    {
                        Item2 item2=(Item2)ag.get(i);
                        if(item2.category==3)
                        {
                            offsetX=item2.effects[effecter].value;
                            offsetY=item2.effects[effecter].extra+17;
                            if (owner.mount != null)
                            {
                                offsetY=item2.effects[effecter].extra+20;
                            }
                            if (rotateAngle < 90 || rotateAngle >= 270)
                            {
                            	offsetX=-offsetX;
                            }
                        }
                    }
                }
            }
        } else
        {
            // tileA 14 and 26 use a second band table of the same layout with slightly different
            // values.
            int frameChar=0;
            int additionalHeight=0;
            if (rotateAngle < 355 && rotateAngle >= 5)
            {
                if (rotateAngle >= 175 && rotateAngle < 185)
                {
                    frameChar=58;additionalHeight=0;
                } else
                if (rotateAngle >= 185 && rotateAngle < 195)
                {
                    frameChar=59;additionalHeight=10;
                } else
                if (rotateAngle >= 195 && rotateAngle < 205)
                {
                    frameChar=57;additionalHeight=22;
                } else
                if (rotateAngle >= 205 && rotateAngle < 215)
                {
                    frameChar=53;additionalHeight=32;
                } else
                if (rotateAngle >= 215 && rotateAngle < 225)
                {
                    frameChar=50;additionalHeight=38;
                } else
                if (rotateAngle >= 225 && rotateAngle < 235)
                {
                    frameChar=46;additionalHeight=43;
                } else
                if (rotateAngle >= 235 && rotateAngle < 245)
                {
                    frameChar=41;additionalHeight=46;
                } else
                if (rotateAngle >= 245 && rotateAngle < 255)
                {
                    frameChar=37;additionalHeight=49;
                } else
                if (rotateAngle >= 255 && rotateAngle < 265)
                {
                    frameChar=30;additionalHeight=52;
                } else
                if (rotateAngle >= 265 && rotateAngle < 270)
                {
                    frameChar=25;additionalHeight=52;
                } else
                if (rotateAngle >= 345 && rotateAngle < 355)
                {
                    frameChar=-59;additionalHeight=10;
                } else
                if (rotateAngle >= 335 && rotateAngle < 345)
                {
                    frameChar=-57;additionalHeight=22;
                } else
                if (rotateAngle >= 325 && rotateAngle < 335)
                {
                    frameChar=-53;additionalHeight=32;
                } else
                if (rotateAngle >= 315 && rotateAngle < 325)
                {
                    frameChar=-50;additionalHeight=38;
                } else
                if (rotateAngle >= 305 && rotateAngle < 315)
                {
                    frameChar=-46;additionalHeight=43;
                } else
                if (rotateAngle >= 295 && rotateAngle < 305)
                {
                    frameChar=-41;additionalHeight=46;
                } else
                if (rotateAngle >= 285 && rotateAngle < 295)
                {
                    frameChar=-37;additionalHeight=49;
                } else
                if (rotateAngle >= 275 && rotateAngle < 285)
                {
                    frameChar=-30;additionalHeight=52;
                } else
                if (rotateAngle > 270 && rotateAngle < 275)
                {
                    frameChar=-25;additionalHeight=52;
                } else
                if (rotateAngle >= 5 && rotateAngle < 15)
                {
                    frameChar=-57;additionalHeight=-7;
                } else
                if (rotateAngle >= 15 && rotateAngle < 25)
                {
                    frameChar=-54;additionalHeight=-16;
                } else
                if (rotateAngle >= 25 && rotateAngle < 35)
                {
                    frameChar=-50;additionalHeight=-25;
                } else
                if (rotateAngle >= 35 && rotateAngle < 45)
                {
                    frameChar=-48;additionalHeight=-28;
                } else
                if (rotateAngle >= 45 && rotateAngle < 55)
                {
                    frameChar=-46;additionalHeight=-34;
                } else
                if (rotateAngle >= 55 && rotateAngle < 65)
                {
                    frameChar=-41;additionalHeight=-38;
                } else
                if (rotateAngle >= 65 && rotateAngle < 75)
                {
                    frameChar=-38;additionalHeight=-40;
                } else
                if (rotateAngle >= 75 && rotateAngle < 85)
                {
                    frameChar=-36;additionalHeight=-42;
                } else
                if (rotateAngle >= 85 && rotateAngle < 90)
                {
                    frameChar=-30;additionalHeight=-44;
                } else
                if (rotateAngle >= 165 && rotateAngle < 175)
                {
                    frameChar=57;additionalHeight=-7;
                } else
                if (rotateAngle >= 155 && rotateAngle < 165)
                {
                    frameChar=54;additionalHeight=-16;
                } else
                if (rotateAngle >= 145 && rotateAngle < 155)
                {
                    frameChar=50;additionalHeight=-25;
                } else
                if (rotateAngle >= 135 && rotateAngle < 145)
                {
                    frameChar=48;additionalHeight=-28;
                } else
                if (rotateAngle >= 125 && rotateAngle < 135)
                {
                    frameChar=46;additionalHeight=-34;
                } else
                if (rotateAngle >= 115 && rotateAngle < 125)
                {
                    frameChar=41;additionalHeight=-38;
                } else
                if (rotateAngle >= 105 && rotateAngle < 115)
                {
                    frameChar=38;additionalHeight=-40;
                } else
                if (rotateAngle >= 95 && rotateAngle < 105)
                {
                    frameChar=36;additionalHeight=-42;
                } else
                if (rotateAngle > 90 && rotateAngle < 95)
                {
                    frameChar=30;additionalHeight=-44;
                } else
                // Straight up or down: lean toward the previous aim.
                if (rotateAngle==90)
                {
                    if (savedAim<90)
                    {
                        frameChar=-30;additionalHeight=-44;  rotateAngle-=1;
                    } else
                    {
                        frameChar=30;additionalHeight=-44; rotateAngle+=1;
                    }
                } else
                if (rotateAngle==270)
                {
                    if (savedAim<270)
                    {
                        frameChar=-25;additionalHeight=52;  rotateAngle-=1;
                    } else
                    {
                        frameChar=25;additionalHeight=52; rotateAngle+=1;
                    }
                }
            } else
            {
                // Nearly horizontal aim.
                frameChar=-58;additionalHeight=5;
            }

            offsetX=frameChar;
            offsetY=additionalHeight;
            aimAngle = rotateAngle;
        }
        // Any aim with no vertical component, the flattened case included, drops the vertical
        // offset.
        if (deltaY == 0)
        {
            offsetY = 0;
        }
        return new int[] { offsetX, offsetY };
    }

    @Override
    public final void draw(Graphics g)
    {
        // Nothing is drawn while paused, while GameConfig flag 11 is set, or while blocked.
        if (MathUtil.isPaused()|| GameConfig.getInstance().isFlagSet(11) || this.isBlocked())
        {
            return;
        }
        // Arc behaviors 6 and 7 stay hidden until age reaches 2.
        if (age<2&&(behavior==6||behavior==7))
            return;
        int offsetX=0, offsetY=0;
        // Set to 0 once the aimed shot has been drawn from the trail layer.
        int noAim=1;
        // End point returned by ImageRenderer.renderAt for a stretched aimed image; the head
        // sprite is drawn there later.
        int[] is=null;
        // Types 63, 65 and 66 pass 179 and type 95 passes 22 to g.rotate, and the same ids call
        // g.restore after drawing.
        if (typeId==63||typeId==65||typeId==66)
        {
            g.rotate(179.0F);
        } else
        if (typeId==95)
        {
            g.rotate(22.0F);
        }
        if(getType().layerB!=null&&getType().layerB.length>0)
        {
            animTick++;
            int index2=0;
            // The trail walks path from newest to oldest, first skipping tileB + tileD worth of
            // distance in stepSize units, then drawing one layerB row and skipping tileB again.
            // For example tileB 20, tileD 10, stepSize 10: three points skipped, one drawn, two
            // skipped, one drawn, until the rows run out.
            int startOffset = getType().tileB+getType().tileD;
            short thisX=this.x,thisY=this.y;
            for (int index=path.size()-1;index>=0;index--)
            {
                if (startOffset > 0)
                {
                    startOffset -= stepSize;
                }
                else
                {
                    if(index2>=getType().layerB.length)
                    {
                        break;
                    }
                    ShortPoint point=(Block)path.get(index);
                    // Each piece's angle runs from the previous drawn point, the current position
                    // at first, to this one.
                    int x2=thisX-point.x;
                    int y2=thisY-point.y;
                    thisX=point.x;thisY=point.y;
                    int rotate=angleOf(x2, y2);
                    if (getType().loop)
                        rotate=rotation;
                    g.flipped=true;
                    short imageIndex = getType().layerB[index2][0];
                    try
                    {
                        // The frame column falls back to column 0 when frameIndex is outside this
                        // row.
                        imageIndex = getType().layerB[index2][frameIndex];
                    }catch(Exception e){}
                    // Aimed types and tileA 17 draw no ordinary trail: on the first eligible point
                    // they draw one image from the anchor plus offset out to path[age], then stop.
                    if (isShooter()||getType().tileA == 17)
                    {
                        noAim=0;
                        int[] offsets=this.computeOffset(this.waypoint.x, this.waypoint.y,savedAim);
                        offsetX=offsets[0];
                        offsetY=offsets[1];
                        if(offsetY!=0)
                        {
                            this.aimAngle=savedAim;
                        }
                        if (getType().tileA == 24)
                        {
                            // tileA 24 plays its layerB row one column per draw using animTick and
                            // draws nothing after the row ends.
                            if (animTick <getType().layerB[index2].length)
                                SpriteCache.drawChar(g, getType().layerB[index2][animTick], 0, anchor.x + offsetX, anchor.y+offsetY, 3);
                            break;
                        }
                        int dist=MathUtil.distance( anchor.x+offsetX, anchor.y+offsetY, ((Block)path.get(age)).x,((Block)path.get(age)).y);
                        // Type 81 is drawn at least 70 long.
                        if (this.typeId ==81&&dist<70)
                        {
                            dist=70;
                        }
                        if(dist>0)
                        {
                            is=ImageRenderer.renderAt(g, imageIndex, aimAngle, anchor.x + offsetX,anchor.y+offsetY, dist);
                        }
                        break;
                    }
                    // Ordinary trail pieces are drawn at the path point with the angle mapped by
                    // toSignedAngle.
                    SpriteCache.drawChar(g, imageIndex, toSignedAngle(rotate), point.x,point.y, 3);
                    g.flipped=false;
                    index2++;
                    if (startOffset <= 0)
                    {
                        startOffset = getType().tileB;
                    }
                }
            }
        }
        // tileA 21 draws the owner's current frame: at half alpha at the projectile while it
        // travels to its waypoint, and at home once it has arrived; alpha is put back by assigning
        // 1.0 directly.
        if(getType().tileA == 21)
        {
            Vector drawList = owner.getDrawList();
            short currentFrame = owner.animFrame;
            if(this.waypoint!=null)
            {
                g.setAlpha(50);
                owner.drawPlayer(g, this.x, this.y, drawList, currentFrame, currentFrame, owner.renderDirection==3);
                g.alpha=1.0F;
            }
            else
            {
                owner.drawPlayer(g, home.x, home.y, drawList, currentFrame, currentFrame, owner.renderDirection==3);
            }
        } else
        if (getType().tileA != 19 && getType().tileA != 20)
        {
            // The head needs a frameIndex inside row 0 of layerA; before the first tick frameIndex
            // is -1 and nothing is drawn.
            if(getType().layerA!=null&&getType().layerA.length>0&&getType().layerA[0]!=null&&getType().layerA[0].length>0&&frameIndex>=0&&frameIndex<getType().layerA[0].length)
            {
                short imageIndex = getType().layerA[0][frameIndex];
                int w=this.x-spawnX;
                int h=this.y-spawnY;
                g.flipped=true;
                // Heading comes from this tick's movement plus the level's timeLimit; tileA 11
                // holding at a scripted point faces the target instead.
                int rotate = angleOf(w, h)+getType().timeLimit;
                if (getType().tileA ==11&&this.pausePoint != null)
                {
                    rotate = angleOf(this.target.x -this.x,this.target.y-this.y)+getType().timeLimit;
                }
                if (getType().scrollable)
                    rotate=rotation;
                short[] size=null;
                // Non-aimed types draw the head at x,y and keep its size for the bounds.
                if (!isShooter()&&getType().tileA != 17)
                {
                    size=SpriteCache.drawChar(g, imageIndex, toSignedAngle(rotate), this.x, this.y, 3);
                } else
                if (noAim==0)
                {
                    // Aimed types draw only when the trail pass set up the aim; the player is
                    // turned toward the shot, facing 2 when left of the anchor-plus-offset point
                    // and 3 otherwise.
                    if (player.x<anchor.x+offsetX)
                    {
                        player.facing=2;
                    } else
                    {
                        player.facing=3;
                    }
                    player.renderDirection=player.facing;
                    if (getType().tileA == 24)
                    {
                        // tileA 24 stretches the head image from the offset anchor to the current
                        // position.
                        ImageRenderer.renderAt(g, imageIndex, aimAngle, anchor.x+offsetX, anchor.y+offsetY, MathUtil.distance(anchor.x, anchor.y, this.x, this.y));
                    } else
                    {
                        // Other aimed types draw row 0 turned 180 at the far end of the stretched
                        // image, when there is one, and row 1 at the offset anchor, so layerA
                        // needs a second row.
                        if(is!=null)
                        {
                            SpriteCache.drawChar(g, imageIndex, aimAngle+180, is[0], is[1], 3);
                        }
                        size=SpriteCache.drawChar(g, getType().layerA[1][frameIndex], aimAngle, anchor.x+offsetX, anchor.y+offsetY, 3);
                    }
                }
                g.flipped=false;
                // Bounds follow the last drawn size.
                if (size!=null)
                    setSize(size[0],size[1]);
            }
        }
        else
        {
            // tileA 19 and 20 draw the owner's figure: frames 150 and 151 alternating every 4 game
            // ticks while at home, 152 and 153 while away, facing by the direction of the last
            // step.
            Vector drawList = owner.getDrawList();
            if(this.x==home.x&&this.y==home.y)
            {
                int specificFrame=Game2.getInstance().tick/4%2+150;
                owner.drawPlayer(g, this.x, this.y, drawList, specificFrame, specificFrame, owner.renderDirection==3,true);
            }
            else
            {
                int specificFrame=Game2.getInstance().tick/4%2+152;
                owner.drawPlayer(g, this.x, this.y, drawList, specificFrame, specificFrame, this.x-this.spawnX<0,true);
            }
        }
        // Pairs with the g.rotate above for the same ids.
        if (typeId==63||typeId==65||typeId==66||typeId==95)
        {
            g.restore();
        }
    }

    /** Moves one step along the scripted points or toward the current destination and records the position. */
    private void moveStep()
    {
        // Speed is stepSize plus boost, read before this tick's boost increase.
        int speed = stepSize + boost;
        // pausePoint is cleared first so isBlocked only reflects a scripted point taken on this
        // step.
        pausePoint = null;
        if (pending.size() > 0)
        {
            // Each step takes one scripted point and jumps there; behavior 25 ignores the point's
            // coordinates and sits 80 above the player.
            pausePoint = (Block) pending.remove(0);
            if (behavior == 25)
            {
                // Hover above the player while the scripted points last.
                x = player.x;
                y = (short) (player.y - 80);
                return;
            }
            x = pausePoint.x;
            y = pausePoint.y;
            return;
        }
        // After behavior 25 runs out of points, every further step marks the player's overhead
        // effect done.
        if (behavior == 25 && player.overheadEffect != null)
        {
            player.overheadEffect.done = true;
        }
        Sprite3 dest = target;
        if (waypoint != null)
        {
            dest = waypoint;
        }
        if (dest != null)
        {
            if (behavior != -1 && behavior != -2)
            {
                // Straight line: scale the minor axis step so both axes arrive together.
                int distX = MathUtil.abs(dest.getCenterX() + offsetX - x);
                int distY = MathUtil.abs(dest.getCenterY() - y);
                int stepX = speed;
                int stepY = speed;
                // For example distance (100, 40) at speed 10: distX/speed is 10, so stepY is 40/10
                // = 4 and the step is (10, 4). When the larger distance is under speed, the other
                // axis steps by that distance, and each axis moves at least 1 while not yet level
                // with the destination.
                if (distY > distX)
                {
                    if (distY / speed == 0)
                    {
                        stepX = distY;
                    }
                    else
                    {
                        stepX = distX / (distY / speed);
                    }
                }
                else if (distX / speed == 0)
                {
                    stepY = distX;
                }
                else
                {
                    stepY = distY / (distX / speed);
                }
                if (stepX <= 0)
                {
                    stepX = 1;
                }
                if (stepY <= 0)
                {
                    stepY = 1;
                }
                if (x > dest.getCenterX() + offsetX)
                {
                    x -= stepX;
                }
                else if (x < dest.getCenterX() + offsetX)
                {
                    x += stepX;
                }
                if (y > dest.getCenterY())
                {
                    y -= stepY;
                }
                else if (y < dest.getCenterY())
                {
                    y += stepY;
                }
            }
            else
            {
                // Turn the heading toward the destination and move along it.
                heading = turnToward(dest.getCenterX() + offsetX - x, dest.getCenterY() - y, heading);
                // COS and SIN entries are scaled by 1000 and the product shifted down by 10, so
                // speed 10 at heading 30 moves (8660>>10, 4990>>10) = (8, 4). The sign arguments
                // give cosine its negative second quarter and keep sine positive there.
                int stepX = speed * lookupTrig(COS_TABLE, heading, -1) >> 10;
                int stepY = speed * lookupTrig(SIN_TABLE, heading, 1) >> 10;
                x += stepX;
                y += stepY;
            }
        }
        // If the segment from the previous position to the new one crosses the 10 by 10 box at the
        // destination's center, the projectile snaps to the destination's x plus offsetX and its
        // y, so a step longer than the remaining distance still lands on it.
        if (MathUtil.segmentRectIntersection(ShortPoint.of(spawnX, spawnY), ShortPoint.of(x, y),
                ShortPoint.of(dest.getCenterX() + offsetX - 5, dest.getCenterY() - 5),
                ShortPoint.of(dest.getCenterX() + offsetX + 5, dest.getCenterY() + 5)) != null)
        {
            x = (short) (dest.x + offsetX);
            y = dest.y;
            // Behavior 2's final drop lands startY above the destination.
            if (behavior == 2 && waypoint == null)
            {
                y = (short) (dest.y - getType().startY);
            }
        }
        // Shooters aim from the destination back to the anchor; on the first tick, age 1 or less,
        // the position is pinned to the anchor plus the computed offset, the same point draw uses.
        if (isShooter())
        {
            int deltaX = anchor.x - dest.getCenterX();
            int deltaY = anchor.y - dest.getCenterY();
            aimAngle = angleOf(deltaX, deltaY);
            if (age <= 1)
            {
                int angle = angleOf(deltaX, deltaY);
                int[] offsets = computeOffset(x, y, angle);
                x = (short) (anchor.x + offsets[0]);
                y = (short) (anchor.y + offsets[1]);
            }
        }
        // Every step appends its position to the trail as a solid Block.
        path.add(new Block(x, y, true));
    }

    /** Returns the angle in degrees (0..359) of the vector (dx, dy). */
    public static int angleOf(int dx, int dy)
    {
        // A zero vector gives 0.
        if (dx == 0 && dy == 0)
        {
            return 0;
        }
        int angle;
        int result;
        if (dx != 0)
        {
            // The slope is scaled by 1024 and matched against TAN_TABLE, then placed in its
            // quarter with positive dy toward 90. For example (-100, 50): 51200/100 = 512, the
            // first entry not below it is 531 at 28, and with dx negative and dy positive the
            // result is 152; (100, -50) gives 332.
            angle = arctan(Math.abs((dy << 10) / dx));
            if (dy >= 0 && dx < 0)
            {
                angle = 180 - angle;
            }
            if (dy < 0 && dx < 0)
            {
                angle += 180;
            }
            if (dy >= 0 || dx < 0)
            {
                return angle;
            }
            result = 360 - angle;
        }
        else
        {
            // A vertical vector gives 90 for positive dy and 270 for negative.
            result = dy > 0 ? 90 : 270;
        }
        angle = result;
        return angle;
    }

    /** Returns the first angle of 0..90 whose scaled tangent reaches the given ratio. */
    private static int arctan(int ratio)
    {
        // Linear search; the last table entry is Integer.MAX_VALUE, so any non-negative ratio
        // returns at 90 at most.
        for (int angle = 0; angle <= 90; angle++)
        {
            if (TAN_TABLE[angle] >= ratio)
            {
                return angle;
            }
        }
        return 0;
    }

    private static int normalizeAngle(int angle)
    {
        // Wraps once in each direction, so inputs must lie in -360..719; turnToward only passes
        // current plus or minus 15.
        if (angle >= 360)
        {
            angle -= 360;
        }
        if (angle < 0)
        {
            angle += 360;
        }
        return angle;
    }

    /** Looks up a quarter-wave table for any angle; sign sets the sign used in the second and fourth quarters. */
    private static int lookupTrig(int[] table, int angle, int sign)
    {
        int normalized;
        // For example COS at 200 gives -table[20] = -939, and SIN at 300 with sign 1 gives
        // -table[60] = -866.
        if ((normalized = normalizeAngle(angle)) >= 0 && normalized < 90)
        {
            return table[normalized];
        }
        if (normalized >= 90 && normalized < 180)
        {
            return sign * table[180 - normalized];
        }
        if (normalized >= 180 && normalized < 270)
        {
            return -table[normalized - 180];
        }
        return sign * -table[360 - normalized];
    }

    /** Returns the new heading after turning at most 15 degrees from current toward the vector (dx, dy). */
    private static int turnToward(int dx, int dy, int current)
    {
        int angle;
        int result;
        if (dx != 0)
        {
            // The target angle is found as in angleOf, except that a zero vector gives 270.
            angle = arctan(Math.abs((dy << 10) / dx));
            if (dy >= 0 && dx < 0)
            {
                angle = 180 - angle;
            }
            if (dy < 0 && dx < 0)
            {
                angle += 180;
            }
            if (dy < 0 && dx >= 0)
            {
                result = 360 - angle;
                angle = result;
            }
        }
        else
        {
            result = dy > 0 ? 90 : 270;
            angle = result;
        }
        // Within 64 of the destination, a squared length up to 4096, a turn of 90 degrees or more
        // is taken at once.
        if (Math.abs(angle - current) >= 90 && dx * dx + dy * dy <= 4096)
        {
            return angle;
        }
        // Differences under 15 snap straight to the target angle; otherwise the heading turns 15
        // toward the shorter side. For example current 350, target 10: the difference -340 is
        // below -180, so it turns +15 to 5; current 10, target 200 turns -15 to 355.
        if (Math.abs(angle - current) < 15)
        {
            return angle;
        }
        if (angle - current >= 0 && angle - current < 180 || angle - current < -180)
        {
            return normalizeAngle(current + 15);
        }
        return normalizeAngle(current - 15);
    }

    @Override
    public final String getTitle()
    {
        return null;
    }

    @Override
    public final String getSubtitle()
    {
        return null;
    }

    @Override
	public final void drawOverlay(Graphics g)
	{
	}

    @Override
	public final int getLayer()
    {
		// Type 78 draws in layer 7 and every other type in layer 1.
		if (typeId ==78)
		{
			return 7;
		}
        return 1;
    }

    private static int toSignedAngle(int angle)
    {
        // Maps 91..179 to angle - 180 and 180..269 to angle - 540, leaving other angles unchanged;
        // for example 120 becomes -60 and 200 becomes -340.
        if (angle >= 91 && angle < 180)
        {
            angle = -(180 - angle);
        }
        else if (angle >= 180 && angle < 270)
        {
            angle = -(540 - angle);
        }
        return angle;
    }

    public final boolean isShooter()
    {
        // Aimed shooter types are tileA 14, 18, 24 and 26.
        if (getType().tileA != 14 && getType().tileA != 18 && getType().tileA != 24 && getType().tileA != 26)
        {
            return false;
        }
        return true;
    }

    /** Preloads every image used by this projectile type. */
    public final void loadImages()
    {
        try
        {
            // Requests every positive image id of both layers from SpriteCache; any exception,
            // such as from a null row, ends the preload silently.
            if (getType().layerA != null)
            {
                for (int v = 0; v < getType().layerA.length; v++)
                {
                    for (int v2 = 0; v2 < getType().layerA[v].length; v2++)
                    {
                        if (getType().layerA[v][v2] > 0)
                        {
                            SpriteCache.getCharIcon( getType().layerA[v][v2]);
                        }
                    }
                }
            }
            if (getType().layerB != null)
            {
                for (int v = 0; v < getType().layerB.length; v++)
                {
                    for (int v2 = 0; v2 < getType().layerB[v].length; v2++)
                    {
                        if (getType().layerB[v][v2] > 0)
                        {
                            SpriteCache.getCharIcon(getType().layerB[v][v2]);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
