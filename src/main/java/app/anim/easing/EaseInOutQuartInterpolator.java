/*
 * Quartic ease-in-out: 8t⁴ for the first half, mirrored as 1 − 8(t−1)⁴ after it. Both give 0.5 at
 * t = 0.5.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseInOutQuartInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f) {
            return 8.0f * t * t * t * t;
        } else {
            t = t - 1.0f;
            return 1.0f - 8.0f * t * t * t * t;
        }
    }

}
