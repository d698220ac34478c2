package app.geometry;

/**
 * 几何工具类
 */
public final class GeometryUtils {

    /**
     * 计算点(x1, y1)到以(x2, y2)、(x3, y3)为对角的矩形四个角的最大距离
     */
    public static float maxSideOrDiagonal(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Each distance is from the point to one corner; side2 and side4 pair the two x and y
        // values the other way round.
        float side1 = (float) Math.hypot((x2 - x1), (y2 - y1));
        float side2 = (float) Math.hypot((x3 - x1), (y2 - y1));
        float side3 = (float) Math.hypot((x3 - x1), (y3 - y1));
        float side4 = (float) Math.hypot((x2 - x1), (y3 - y1));

        // Strict comparisons send ties to the later branches, which still return the same maximum.
        // Example: point (0,0), corners (3,0) and (0,4) give 3, 0, 4 and 5, so 5 is returned.
        if (side1 > side2 && side1 > side3 && side1 > side4) {
            return side1;
        } else if (side2 > side3 && side2 > side4) {
            return side2;
        } else if (side3 > side4) {
            return side3;
        }
        return side4;
    }
}
