/*
 * Base touch listener that sets per-axis auto-scroll tuning for a view: edge sizes, velocity
 * limits scaled by screen density, and ramp timings. onTouch returns false, so touch events are
 * never consumed and still reach the view's own handling.
 */
package app.widget.dragscroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

public abstract class AutoScrollTouchListener implements View.OnTouchListener {
    private static final int DEFAULT_TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final float NO_MAX = Float.MAX_VALUE;
    private static final float NO_MIN = 0;
    private static final float RELATIVE_UNSPECIFIED = 0;
    private final View targetView;


    /**
     * Each array holds one value per axis; the constructor overwrites all of these initial values.
     */
    private float[] relativeEdges = new float[] { RELATIVE_UNSPECIFIED, RELATIVE_UNSPECIFIED },
            maximumEdges = new float[]{NO_MAX, NO_MAX},
            relativeVelocity = new float[]{ RELATIVE_UNSPECIFIED, RELATIVE_UNSPECIFIED },
            minimumVelocity = new float[]{NO_MIN, NO_MIN},
            maximumVelocity = new float[]{NO_MAX, NO_MAX};

    public AutoScrollTouchListener(View view) {
        this.targetView = view;
        // Density comes from the system display metrics, not from the target view's context.
        final float density = Resources.getSystem().getDisplayMetrics().density;
        // 1575 is scaled by density and rounded to whole pixels, then divided by 1000. At density
        // 2 that gives 3150 and a stored 3.15.
        final int maxVelocityXY = (int) (1575 * density + 0.5f);
        maximumVelocity[0] = maxVelocityXY / 1000f;
        maximumVelocity[1] = maxVelocityXY / 1000f;
        // The minimum follows the same steps, e.g. 315 at density 2 gives 630 and a stored 0.63.
        final int minVelocityXY = (int) (315 * density + 0.5f);
        minimumVelocity[0] = minVelocityXY / 1000f;
        minimumVelocity[1] = minVelocityXY / 1000f;
        maximumEdges[0] = NO_MAX;
        maximumEdges[1] = NO_MAX;
        relativeEdges[0] = 0.2f;
        relativeEdges[1] = 0.2f;
        relativeVelocity[0] = 0.001f;
        relativeVelocity[1] = 0.001f;

        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        ScrollRamp mVerticalRamp = new ScrollRamp();
        mVerticalRamp.setRampUpDuration(500);
        mVerticalRamp.setRampDownDuration(500);
    }

    private static class ScrollRamp {

        public ScrollRamp() {
        }
        public void setRampUpDuration(int duration) {}

        public void setRampDownDuration(int duration) {}

    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        return false;
    }
}
