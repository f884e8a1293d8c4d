/*
 * Frames of one animation plus the layer that WorldObject.getLayer reports for it.
 */
package app.ui;

public final class SpriteSet {
   public FrameData[] frames;
   public byte layer;
}
