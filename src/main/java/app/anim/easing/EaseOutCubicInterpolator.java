/*
 * Cubic ease-out: shifting t by −1 gives (t−1)³+1, fast at first and flat at t = 1.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseOutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t = t - 1.0f;
        return t * t * t + 1.0f;
    }

}
