/*
 * Cubic ease-in: t³, which starts flat and speeds up toward 1.
 */
package app.anim.easing;

import android.view.animation.Interpolator;

public class EaseInCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * t;
    }

}
