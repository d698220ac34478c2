/*
 * Tests whether a point lies inside a quadrilateral given as eight floats: x then y for each of
 * four corners, in order.
 */
package common.util;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class QuadHitTester {
  public static boolean isPointInQuad(float[] vertices, float x, float y) {
    float x1 = vertices[0], y1 = vertices[1];
    float x2 = vertices[2], y2 = vertices[3];
    float x3 = vertices[4], y3 = vertices[5];
    float x4 = vertices[6], y4 = vertices[7];

    // 判断点是否在四边形内
    float cross1 = (x2 - x1) * (y - y1) - (x - x1) * (y2 - y1);
    float cross2 = (x3 - x2) * (y - y2) - (x - x2) * (y3 - y2);
    float cross3 = (x4 - x3) * (y - y3) - (x - x3) * (y4 - y3);
    float cross4 = (x1 - x4) * (y - y4) - (x - x4) * (y1 - y4);

    // Each cross value gives the point's side of one edge, and zero means the point is on the
    // line. The point counts as inside when edges 1 and 3 agree in sign and edges 2 and 4 agree.
    // For the unit square and (0.5, 0.5), all four are 0.5, so the result is true.
    return cross1 * cross3 >= 0 && cross2 * cross4 >= 0;
  }
}
