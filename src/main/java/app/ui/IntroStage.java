/*
 * A Stage2 whose drawSelf only calls MathUtil.flushFrame, drawing nothing.
 */
package app.ui;

public final class IntroStage extends Stage2 {
	@Override
	public final void drawSelf(final Graphics g) {
		MathUtil.flushFrame();
	}
}
