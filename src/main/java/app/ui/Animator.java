package app.ui;

/**
 * The open and close animation of a ChoiceDialogScreen: a bar that grows over the bottom of the
 * screen in STEPS updates, and shrinks again once closing is set. isDone tells that it is fully
 * open, isFinished that it has closed.
 */
public class Animator {
    public int selectedIndex;
    public boolean closing;
    private int step;

    private static final int STEPS = 8;

    public final void update() {
        if (closing) {
            if (step > 0) {
                step--;
            }
        } else if (step < STEPS) {
            step++;
        }
    }

    public final boolean isDone() {
        return !closing && step >= STEPS;
    }

    public final boolean isFinished() {
        return closing && step <= 0;
    }

    public final void render(Graphics g) {
        int w = Game2.getInstance().screenWidth;
        int h = MathUtil.scale(48) * step / STEPS;
        g.setColor(-16777216);
        g.fillRect(0, Game2.getInstance().screenHeight - h, w, h);
    }
}
