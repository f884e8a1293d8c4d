package app.ui;

/**
 * Slides one value of a widget toward a target, one step per frame: axis 0 is x, 1 is y, 2 is
 * width and 3 is height. With two targets the value first runs to the first one and then settles
 * on the second, so a screen can overshoot and come back. Each step covers 25/duration of the
 * distance left (at least one pixel), so a larger duration gives a slower slide.
 */
public final class Motion {
    public int duration = 200;
    /**
     * A repeating motion is advanced twice per frame by its Scene.
     */
    public boolean repeat;
    private Widget widget;
    private byte axis;
    private int[] targets;
    private int stage;

    public Motion(Widget widget, byte axis, int target) {
        this.widget = widget;
        this.axis = axis;
        this.setTarget(target);
    }

    public Motion(Widget widget, byte axis, int via, int target) {
        this.widget = widget;
        this.axis = axis;
        this.targets = new int[]{via, target};
        this.stage = 0;
    }

    public final void setTarget(int target) {
        this.targets = new int[]{target};
        this.stage = 0;
    }

    /**
     * True while the value has not yet reached the last target.
     */
    public final boolean isActive() {
        return this.stage < this.targets.length - 1 || this.get() != this.targets[this.stage];
    }

    /**
     * One step. True only on the step that reaches the last target; a motion that is already
     * there does nothing and returns false.
     */
    public final boolean advance() {
        if (!this.isActive()) {
            return false;
        }
        int value = this.get();
        int left = this.targets[this.stage] - value;
        int step = left * 25 / (this.duration > 0 ? this.duration : 1);
        if (step == 0) {
            step = left > 0 ? 1 : -1;
        }
        // A step never passes the target.
        if (Math.abs(step) > Math.abs(left)) {
            step = left;
        }
        this.set(value + step);
        if (this.get() == this.targets[this.stage] && this.stage < this.targets.length - 1) {
            this.stage++;
        }
        return !this.isActive();
    }

    private int get() {
        switch (this.axis) {
            case 0:
                return this.widget.x;
            case 1:
                return this.widget.y;
            case 2:
                return this.widget.width;
            default:
                return this.widget.height;
        }
    }

    private void set(int value) {
        switch (this.axis) {
            case 0:
                this.widget.x = (short) value;
                break;
            case 1:
                this.widget.y = (short) value;
                break;
            case 2:
                this.widget.width = (short) value;
                break;
            default:
                this.widget.height = (short) value;
                break;
        }
    }
}
