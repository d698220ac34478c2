/*
 * Mutable cubic Bezier segment made of two control points and the vertex it ends at. Getters
 * return the held PointF objects, not copies, and setters change them in place, so a PointF passed
 * to the three-argument constructor changes with them.
 */
package app.animation2;

import android.graphics.PointF;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CubicCurveData {
  private final PointF controlPoint1;
  private final PointF controlPoint2;
  private final PointF vertex;

  /**
   * Starts all three points at (0, 0).
   */
  public CubicCurveData() {
    this.controlPoint1 = new PointF();
    this.controlPoint2 = new PointF();
    this.vertex = new PointF();
  }

  public CubicCurveData(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
    this.controlPoint1 = controlPoint1;
    this.controlPoint2 = controlPoint2;
    this.vertex = vertex;
  }

  public PointF getControlPoint1() {
    return controlPoint1;
  }

  public PointF getControlPoint2() {
    return controlPoint2;
  }

  public PointF getVertex() {
    return vertex;
  }

  public void setControlPoint1(float x, float y) {
    controlPoint1.set(x, y);
  }

  public void setControlPoint2(float x, float y) {
    controlPoint2.set(x, y);
  }

  public void setVertex(float x, float y) {
    vertex.set(x, y);
  }

}
