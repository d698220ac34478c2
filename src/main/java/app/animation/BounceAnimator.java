/*
 * Plays a two-stage integer animation and reports each frame's value to one listener. The first
 * stage is a 300 ms sine ease-out from startValue to endValue. The second is a 600 ms bounce back
 * to startValue. Both stages pass their values to dispatchValue through the forward and reverse
 * update listeners, and an AnimatorSet runs them one after the other.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class BounceAnimator {

    public interface ValueListener {
        void onValue(int value);
    }

    private int startValue;
    private int endValue;

    private Interpolator interpolator = new SineInterpolator();
    private ValueListener listener;

    public BounceAnimator(int startValue, int endValue, ValueListener listener) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.listener = listener;
    }

    /**
     * Reads the listener once into a local before the null check; with a null listener every
     * frame's value is dropped.
     */
    protected void dispatchValue(int value) {
        ValueListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onValue(value);
        }
    }

    public void start() {
        ValueAnimator forward = ValueAnimator.ofInt(startValue, endValue);
        forward.setDuration(300);
        forward.setInterpolator(interpolator);
        forward.addUpdateListener(new ForwardUpdateListener(this));

        ValueAnimator reverse = ValueAnimator.ofInt(endValue, startValue);
        reverse.setDuration(600);
        reverse.setInterpolator(new BounceInterpolator());
        reverse.addUpdateListener(new ReverseUpdateListener(this));

        AnimatorSet animatorSet = new AnimatorSet();
        // playSequentially starts the reverse stage only after the forward one ends, so the value
        // reaches endValue before it bounces back.
        animatorSet.playSequentially(forward, reverse);
        animatorSet.start();
    }

    /**
     * Eases out with sin(input·π/2), which maps 0 to 0, 0.5 to about 0.707 and 1 to 1, so the
     * value moves fastest at the start.
     */
    static class SineInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.sin(input * ((float) Math.PI / 2));
        }
    }

    static class BounceInterpolator implements Interpolator {

        // Bounce ease-out curve built from four parabolic segments
        @Override
        public float getInterpolation(float input) {
            double position = input;
            if (position != 1.0) {
                // First segment, for inputs below about 0.364, is a plain rising parabola; for
                // example, 0.2 gives 7.5625·0.04 = 0.3025.
                if (position < (1 / 2.75)) {
                    return 1f * (7.5625f * input * input);
                }
                float shifted;
                float offset;
                if (position < (2 / 2.75)) {
                    shifted = (float) (position - (1.5 / 2.75));
                    offset = 0.75f;
                } else if (position < (2.5 / 2.75)) {
                    shifted = (float) (position - (2.25 / 2.75));
                    offset = 0.9375f;
                } else {
                    shifted = (float) (position - (2.625 / 2.75));
                    offset = 0.984375f;
                }
                // Simplifies to 7.5625·shifted² + offset. For example, input 0.5 falls in the
                // second segment, so shifted = 0.5 − 0.5455 = −0.0455, giving about 0.0156 + 0.75
                // = 0.766.
                return 1f + -1f * (1f - (7.5625f * shifted * shifted + offset));
            }
            return 1;
        }
    }
}
