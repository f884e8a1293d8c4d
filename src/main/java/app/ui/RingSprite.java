/*
 * One particle of a RingBurst. It starts just past a random screen edge, eases toward a target in
 * mode 0 and rests in mode 1. In mode 2 it orbits the owner's centre at the owner's current
 * radius.
 */
package app.ui;

final class RingSprite {

    double x;
    double y;

    private double homeX;
    private double homeY;

    double targetX;
    double targetY;

    double angle;
    private double orbitSpeed;
    private double orbitPhase;

    int mode;
    boolean hidden;
    int frameId;
    final RingBurst owner;

    public RingSprite(RingBurst owner, double angle) {
        this.owner = owner;
        orbitSpeed = 2.0;
        this.angle = angle;
        orbitPhase = angle / 360.0;
        if (MathUtil.randomBoolean()) {
            setPosition(MathUtil.random(Game2.getInstance().screenWidth), MathUtil.randomBoolean() ? -RingBurst.getMargin(owner) :
                              Game2.getInstance().screenHeight + RingBurst.getMargin(owner));
        }
        else {
            setPosition(MathUtil.randomBoolean() ? -RingBurst.getMargin(owner) : Game2.getInstance().screenWidth + RingBurst.getMargin(owner),
                        MathUtil.random(Game2.getInstance().screenHeight));
        }
    }

    public final void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // Home is recorded on the first call with a non-zero x; a start x of 0 leaves it to a
        // later call.
        if (homeX == 0.0) {
            homeX = x;
            homeY = y;
        }
    }

    /**
     * In mode 0, sets mode 1 when both gaps truncate to 0, that is, under one pixel. Returns true
     * only while the sprite is in mode 0.
     */
    public final boolean arrived() {
        if (mode == 0 && MathUtil.abs((int) (targetX - x)) <= 0 && MathUtil.abs((int) (targetY - y)) <= 0) {
            mode = 1;
        }

        if (mode == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void update() {
        // Mode 0 closes a third of the remaining gap per call, so a gap of 90 becomes 60, then 40.
        // arrived() switches to mode 1 once the gap is under a pixel.
        if (arrived()) {
            x += (targetX - x) / 3.0;
            y += (targetY - y) / 3.0;
            return;
        }

        if (mode == 2) {
            // Phase gains 0.05 of a turn per call (20 calls a revolution) while the radius exceeds
            // 50, otherwise 0.02 (50 calls). It starts at angle/360, keeping the initial even
            // spacing.
            if (RingBurst.getRadius(owner) > 50) {
                orbitSpeed = 0.05000000074505806;
            } else {
                orbitSpeed = 0.019999999552965164;
            }

            x = owner.x + RingBurst.getRadius(owner) * Math.cos(orbitPhase * 2.0 * 3.141592653589793);
            y = owner.y + RingBurst.getRadius(owner) * Math.sin(orbitPhase * 2.0 * 3.141592653589793);

            orbitPhase += orbitSpeed;
            if (orbitPhase > 1.0) {
                orbitPhase = 0.0;
            }

            angle = orbitPhase * 2.0 * 3.141592653589793;
        }
    }
}
