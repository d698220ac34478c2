/*
 * Cubic ease-in-out: slow at both ends and fastest mid-way. Both branches give 0.5 at t = 0.5.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f) {
            return 4.0f * t * t * t;
        } else {
            return 4.0f * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) + 1.0f;
        }
    }

}
