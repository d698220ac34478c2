/*
 * Maps animation progress through a cubic Bézier curve with endpoints (0,0) and (1,1) and two
 * caller-given control points. The constructor samples the curve's x at 1000 evenly spaced t
 * values. getInterpolation then inverts x by a linear scan of those samples and evaluates y at the
 * t it found.
 */
package app.anim.easing;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    private final PointF controlPoint1;
    private final PointF controlPoint2;
    private final double[] lookupTable;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        lookupTable = new double[1000];
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        controlPoint1.x = x1;
        controlPoint1.y = y1;

        controlPoint2.x = x2;
        controlPoint2.y = y2;
        for (int i = 0; i < lookupTable.length; i++) {
            // The sample at index i holds x(t) for t = i/1000, so t covers 0 up to 0.999 and never
            // reaches 1.
            lookupTable[i] = bezier(i * 1.0f / lookupTable.length, 0, controlPoint1.x, controlPoint2.x, 1.0f);
        }
    }

    /**
     * Cubic Bernstein form, so p0 is returned at t = 0 and p3 at t = 1.
     */
    public static double bezier(double t, double p0, double p1, double p2, double p3) {
        return (1 - t) * (1 - t) * (1 - t) * p0 + 3 * (1 - t) * (1 - t) * t * p1 + 3 * (1 - t) * t * t * p2 + t * t * t * p3;
    }

    @Override
    public float getInterpolation(float input) {
        for (int i = 0; i < lookupTable.length; i++) {
            if (lookupTable[i] >= input) {
                // Replaces the time with the first sampled t whose x reaches it, giving a
                // resolution of 1/1000. If no sample reaches the input, it is used as t unchanged.
                input = i * 1.0f / lookupTable.length;
                break;
            }
        }
        double key = bezier(input, 0, controlPoint1.y, controlPoint2.y, 1.f);
        // Values just under 1 are snapped to exactly 1 so the animation lands on its end state.
        if (key > 0.999 && key <= 1.0) {
            key = 1.0;
        }
        return (float) key;
    }
}
