/*
 * Quintic ease-out: (t−1)⁵+1, rising steeply and then settling flat at 1.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }

}
