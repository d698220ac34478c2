/*
 * Stateless float and polygon geometry helpers. They compute the farthest rectangle corner from a
 * point, do a ray-casting point-in-polygon test, and find the angle between two lines.
 * containsPoint and angleBetweenLines only delegate to contains and computeAngle.
 */
package app.geometry;

/**
 * 几何工具类
 */
public final class GeometryUtils {

    /**
     * 计算点(x1, y1)到以(x2, y2)、(x3, y3)为对角的矩形四个角的最大距离
     */
    public static float maxSideOrDiagonal(float x1, float y1, float x2, float y2, float x3, float y3) {
        // The four distances go to corners (x2,y2), (x3,y2), (x3,y3) and (x2,y3). Because the
        // comparisons are strict, ties fall through to a later side, which has the same value.
        float side1 = (float) Math.hypot((x2 - x1), (y2 - y1));
        float side2 = (float) Math.hypot((x3 - x1), (y2 - y1));
        float side3 = (float) Math.hypot((x3 - x1), (y3 - y1));
        float side4 = (float) Math.hypot((x2 - x1), (y3 - y1));

        if (side1 > side2 && side1 > side3 && side1 > side4) {
            return side1;
        } else if (side2 > side3 && side2 > side4) {
            return side2;
        } else if (side3 > side4) {
            return side3;
        }
        return side4;
    }

    /**
     * 点(x, y)是否在多边形内（顶点按顺序给出，射线法；少于三个顶点时为 false）
     */
    public static boolean contains(java.util.List<android.graphics.PointF> polygon, int x, int y) {
        if (polygon == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        int count = polygon.size();
        // j trails i by one, so every edge (j,i) is visited, including the closing edge from the
        // last vertex back to the first.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            android.graphics.PointF a = polygon.get(i);
            android.graphics.PointF b = polygon.get(j);
            // The straddle test guarantees a.y != b.y before dividing. Each edge crossed to the
            // right of x flips inside, so an odd count means inside.
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static boolean containsPoint(java.util.List<android.graphics.PointF> polygon, int x, int y) {
        return contains(polygon, x, y);
    }

    public static double angleBetweenLines(android.graphics.PointF a1, android.graphics.PointF a2,
                                           android.graphics.PointF b1, android.graphics.PointF b2) {
        return computeAngle(a1, a2, b1, b2);
    }

    /**
     * Angle in degrees (0..180) between the line a1-a2 and the line b1-b2.
     */
    public static double computeAngle(android.graphics.PointF a1, android.graphics.PointF a2,
                                      android.graphics.PointF b1, android.graphics.PointF b2) {
        double ax = a2.x - a1.x;
        double ay = a2.y - a1.y;
        double bx = b2.x - b1.x;
        double by = b2.y - b1.y;
        double la = Math.hypot(ax, ay);
        double lb = Math.hypot(bx, by);
        // A zero-length segment has no direction, so the angle is reported as 0 rather than
        // dividing by zero.
        if (la == 0 || lb == 0) {
            return 0;
        }
        double cos = (ax * bx + ay * by) / (la * lb);
        // Rounding can push cos slightly past ±1, where acos would return NaN. For example, lines
        // (0,0)-(1,0) and (0,0)-(0,1) give cos 0 and 90 degrees.
        cos = Math.max(-1d, Math.min(1d, cos));
        return Math.toDegrees(Math.acos(cos));
    }
}
