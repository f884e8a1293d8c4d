/*
 * Draws a resizable framed panel: a stretched centre, four edge strips sized from the border
 * fields, and four corner sprites, all drawn relative to the widget's own x and y.
 */
package app.ui;

// Panel drawn with a nine-slice frame.
public final class BorderPanel extends Widget {
	private int borderLeft = 16;
	private int borderTop = 16;
	private int borderRight = 16;
	private int borderBottom = 16;

	public final void draw(Graphics g) {
		int originX = g.offsetX;
		int originY = g.offsetY;
		g.translate(this.x, this.y);
		// The centre fill is inset by one border on each side, so an 80-wide panel with 16-wide
		// borders gets a 48-wide centre.
		ImageRenderer.draw(g, -30, 0, this.borderRight, this.borderBottom, this.width - (this.borderRight << 1), this.height - (this.borderBottom << 1));
		ImageRenderer.draw(g, 108, 0, this.borderLeft, 0, this.width - (this.borderLeft << 1), this.borderTop);
		ImageRenderer.draw(g, 108, 180, this.borderLeft, this.height - this.borderTop, this.width - (this.borderLeft << 1), this.borderTop);
		ImageRenderer.draw(g, 108, -90, 0, this.borderLeft, this.borderTop, this.height - (this.borderLeft << 1));
		ImageRenderer.draw(g, 108, 90, this.width - this.borderTop, this.borderLeft, this.borderTop, this.height - (this.borderLeft << 1));
		SpriteCache.drawClient(g, 106, 0, 0, 0, 20);
		SpriteCache.drawClient(g, 107, -90, this.width, 0, 24);
		SpriteCache.drawClient(g, 107, 0, 0, this.height, 36);
		SpriteCache.drawClient(g, 106, 180, this.width, this.height, 40);
		this.drawAt(g, originX, originY);
	}
}
