/*
 * A ValueAnimator that starts normally and then requires an interpolator to be present. It also
 * defines a default accelerate curve and several dp-based size constants.
 */
package animation2;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import java.util.Objects;

public class InterpolatedAnimator extends ValueAnimator {

    /**
     * Accelerate curve with factor 0.6, which eases in more gently than the plain factor of 1.
     */
    private static final TimeInterpolator DEFAULT = new AccelerateInterpolator(0.6f);

    private static final int ARC_WIDTH = DensityUtil.dp(5);
    private static final int QUIP_LENGTH = DensityUtil.dp(20);
    private static final int QUIP_HEIGHT = DensityUtil.dp(2);
    private static final int QUIP_GAP = DensityUtil.dp(1);

    @Override
    public void start() {
        super.start();
        // Runs after super.start(), so if getInterpolator() returns null, NullPointerException is
        // thrown with the animation already started.
        Objects.requireNonNull(getInterpolator());
    }

}
