/*
 * Holds a board's width, height, zoom, counter and parent and template references, plus an origin
 * taken from the template's clone when the board is constructed.
 */
package app.ui;

public final class BoardSettings {
  public int width = 580;
  public int height = 663;
  public int zoom = 2;
  public Sprite3 parent = null;
  public int counter = 0;
  public ShortPoint origin = null;
  public Player template = null;

  public BoardSettings(Sprite3 parent, Player template, int width, int height, int zoom) {
    this.parent = parent;
    this.origin = (ShortPoint) template.clone();
    this.template = template;
    this.width = width;
    this.height = height;
    this.zoom = zoom;
  }
}
