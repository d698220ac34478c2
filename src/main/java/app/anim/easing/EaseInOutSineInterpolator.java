/*
 * Sine ease-in-out: (1 − cos πt)/2, which is 0 at t = 0, 0.5 midway and 1 at t = 1.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseInOutSineInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (Math.cos(Math.PI * t) - 1.0f) * -0.5f;
    }

}
