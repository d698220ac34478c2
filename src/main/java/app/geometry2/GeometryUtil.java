package app.geometry2;

/**
 * 一些算法，包括几何算法
 */
public class GeometryUtil {

    /**
     * 判断点 (x1, y1) 的坐标是否落在 (x2, y2) 与 (pX, pY) 之间
     */
    private static boolean isOppositeSide(double x1, double y1, double x2, double y2, double pX, double pY) {
        // Returns true when P lies on the far side of point 1 from point 2 on both axes, or level
        // with point 1 on an axis. For example, point 1 at (1,1), point 2 at (2,2) and P at (0,0)
        // gives 1*-1 <= 0 on both axes. The distances d1..d3 do not affect the result.
        double vectorX = x2 - x1;
        double vectorY = y2 - y1;
        double d1 = Math.sqrt(vectorX * vectorX + vectorY * vectorY);

        double vector1X = pX - x1;
        double vector1Y = pY - y1;
        double d2 = Math.sqrt(vector1X * vector1X + vector1Y * vector1Y);

        double vector2X = pX - x2;
        double vector2Y = pY - y2;
        double d3 = Math.sqrt(vector2X * vector2X + vector2Y * vector2Y);

        return vectorX * vector1X <= 0.0 && vectorY * vector1Y <= 0.0;
    }

    /**
     * 两个线段的相交计算
     * 不平行时判断是否相交，相交则求交点坐标
     * 否则取落在另一线段范围内的端点
     *
     * @param a 线段AB的端点A
     * @param b 线段AB的端点B
     * @param c 线段CD的端点C
     * @param d 线段CD的端点D
     * @return 交点坐标 {x, y}；不相交时返回空数组
     */
    public static double[] intersectSegments(double[] a, double[] b, double[] c, double[] d) {
        double xa = a[0];
        double ya = a[1];
        double xb = b[0];
        double yb = b[1];
        double xc = c[0];
        double yc = c[1];
        double xd = d[0];
        double yd = d[1];

        double[] result = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};

        // crossC and crossD are cross products giving which side of line AB the points C and D fall on. crossA
        // and crossB give which side of line CD the points A and B fall on.
        double crossC = (xc - xa) * (yb - ya) - (xb - xa) * (yc - ya);
        double crossD = (xd - xa) * (yb - ya) - (xb - xa) * (yd - ya);
        double crossA = (xa - xc) * (yd - yc) - (xd - xc) * (ya - yc);
        double crossB = (xb - xc) * (yd - yc) - (xd - xc) * (yb - yc);
        // 三角形ABC面积的两倍（有向）
        double areaAbc = (xa - xc) * (yb - yc) - (xb - xc) * (ya - yc);
        // A zero area means A, B and C are collinear. A zero crossD means D lies on line AB. Either
        // case takes the endpoint branch.
        if (areaAbc != 0 && crossD != 0) {
            // A product <= 0 on both pairs means each segment's ends straddle or touch the other's
            // line.
            if (!(crossC * crossD <= 0.0 && crossA * crossB <= 0.0)) {
                // 没有交点
                return new double[]{};
            }
            double abcArea = Math.abs(areaAbc * 0.5);
            double abdArea = Math.abs(((xa - xd) * (yb - yd) - (xb - xd) * (ya - yd)) * 0.5);
            // 按三角形ABC与ABD的面积比在CD上求交点
            double rft = abcArea / abdArea;
            // The point splits CD in the ratio |ABC|:|ABD|. For example, areas 1 and 3 give rft
            // 1/3, so the point is (C + D/3) / (4/3), one quarter of the way from C to D.
            double rftPlus1 = rft + 1;
            double ax = (xc + rft * xd) / (rftPlus1);
            double ay = (yc + rft * yd) / (rftPlus1);
            return new double[]{ax, ay};
        } else {
            // 平行或共线的情况：判断各端点是否落在另一线段的范围内。
            boolean aOnCd = isOppositeSide(xa, ya, xc, yc, xd, yd);
            boolean bOnCd = isOppositeSide(xb, yb, xc, yc, xd, yd);
            boolean cOnAb = isOppositeSide(xc, yc, xa, ya, xb, yb);
            boolean dOnAb = isOppositeSide(xd, yd, xa, ya, xb, yb);
            if (aOnCd) {
                // A点在CD线段上，取A点。
                keepLowerPoint(result, xa, ya);
            }
            if (bOnCd) {
                // B点在CD线段上，取B点。
                keepLowerPoint(result, xb, yb);
            }
            if (cOnAb) {
                // C点在AB线段上，取C点。
                keepLowerPoint(result, xc, yc);
            }
            if (dOnAb) {
                // D点在AB线段上，取D点。
                keepLowerPoint(result, xd, yd);
            }
            // When no endpoint qualifies, there is no shared point.
            if (!(aOnCd || bOnCd || cOnAb || dOnAb)) {
                return new double[]{};
            }
            return result;
        }
    }

    /**
     * Keeps the point with the smallest x, using the smaller y on ties. Result starts at positive
     * infinity, so the first point always replaces it.
     */
    private static void keepLowerPoint(double[] result, double xa, double ya) {
        // Result always has length 2 here, so this branch is not reached.
        if (result.length == 0) {
            result[0] = xa;
            result[1] = ya;
            return;
        }

        double px = result[0];
        if (xa < px) {
            result[0] = xa;
            result[1] = ya;
        } else {
            if (xa == px) {
                if (ya < result[1]) {
                    result[0] = xa;
                    result[1] = ya;
                }
            }
        }

    }
}
