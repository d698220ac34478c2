/*
 * Quintic ease-in: t⁵, flatter at the start than the cubic version.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseInQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * t * t * t;
    }

}
