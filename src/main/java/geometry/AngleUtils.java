package geometry;

import android.graphics.PointF;

/**
 * Angles between lines given by two points each.
 */
public final class AngleUtils {

    private AngleUtils() {
    }

    /**
     * The angle in degrees (0..180) between the direction a1->a2 and the direction b1->b2; 0 when the
     * lines run the same way, and 0 when either line has no length.
     */
    public static double angleBetweenLines(PointF a1, PointF a2, PointF b1, PointF b2) {
        double ax = a2.x - a1.x;
        double ay = a2.y - a1.y;
        double bx = b2.x - b1.x;
        double by = b2.y - b1.y;
        double lengths = Math.hypot(ax, ay) * Math.hypot(bx, by);
        if (lengths == 0) {
            return 0;
        }
        double cos = (ax * bx + ay * by) / lengths;
        cos = Math.max(-1.0, Math.min(1.0, cos));
        return Math.toDegrees(Math.acos(cos));
    }
}
