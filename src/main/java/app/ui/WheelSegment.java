/*
 * Holds one wheel band's start and end angles in degrees; WheelScreen.update tests both ends
 * inclusively.
 */
package app.ui;

final class WheelSegment {
  public int startAngle;
  
  public int endAngle;
  
  private WheelScreen owner;
  
  public WheelSegment(WheelScreen owner, int startAngle, int endAngle) {
    this.owner = owner;
    this.startAngle = startAngle;
    this.endAngle = endAngle;
  }
}
