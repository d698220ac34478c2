/*
 * Animates an integer from a start value to an end value over the set duration. On each frame it
 * reports the current value and the fraction covered to the static AirShipWindow.onSwipeProgress,
 * for the window held by the listener. setRange can move both endpoints before the animation runs.
 */
package com.alrivik.feature.airship;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AirShipAnimation extends Animation {

    private int startValue;
    private int endValue;
    private ProgressListener listener;

    public AirShipAnimation(int start,int end,int duration,ProgressListener listener) {
        this.startValue = start;
        this.endValue = end;
        this.listener = listener;
        this.setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Distance covered so far. For example, start 0 and end 300 at interpolated time 0.5 give
        // 150 and a current value of 150.
        float addtime = ((endValue - startValue) * interpolatedTime);
        int currentValue = (int) (startValue + addtime);
        if (listener != null) {
            // The listener must be a WindowProgressListener, because it is cast to one here. The
            // fraction is addtime over the full range, which equals interpolatedTime.
            AirShipWindow.onSwipeProgress(((WindowProgressListener) listener).window, currentValue, addtime * 1F / (endValue - startValue));
        }
    }

    public void setRange(int start, int end) {
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    public interface ProgressListener {
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }


}
