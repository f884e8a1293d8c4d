/*
 * Moves a point around a fixed center on a circle. The constructor picks a period and radius from
 * the shape code. Each update writes x and y from the current angle, then advances tick and
 * recomputes the angle, so the written position always lags the new angle by one call.
 */
package app.ui;

final class Orbiter {
	public double x;
	public double y;
	private int tick;
	private int centerX;
	private int centerY;
	private float radius;
	private double angle;
	private double period;
	int shape;
	private SelectionScreen owner;

	public Orbiter(final SelectionScreen owner, final int centerX, final int centerY, final int shape) {
		this.owner = owner;
		this.tick = 1000;
		this.radius = 200.0f;
		this.angle = 0.0;
		this.period = 500.0;
		this.centerX = centerX;
		this.centerY = centerY;
		this.shape = shape;
		// Shapes 1 to 4 override the defaults; any other value keeps period 500 and radius 200.
		switch (shape) {
			case 1: {
				this.period = 1000.0;
				this.radius = 200.0f;
				break;
			}
			case 2: {
				this.period = 800.0;
				this.radius = 240.0f;
				break;
			}
			case 3: {
				this.period = 700.0;
				this.radius = 180.0f;
				break;
			}
			case 4: {
				this.period = 900.0;
				this.radius = 220.0f;
				break;
			}
		}
	}

	public final void update() {
		this.x = this.centerX + this.radius * Math.cos(this.angle);
		this.y = this.centerY + this.radius * Math.sin(this.angle);
		++this.tick;
		// The angle is the fraction of the period completed, as a full turn: with period 1000 and
		// tick 1250, 250/1000 of 2π gives π/2, so the next update sets y to centerY + radius.
		this.angle = this.tick % this.period / this.period * 2.0 * 3.141592653589793;
	}
}
