package com.alrivik.base.ubox.component.viewpager;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that replaces the platform's default durations with a fixed one.
 */
public class DurationScroller extends Scroller {

    private int duration = 600;

    public DurationScroller(Context context, android.view.animation.Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Uses the configured duration when startX is a multiple of dx,
     * otherwise the given one.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int startTimeX) {
        // Throws ArithmeticException when dx is 0. Example: startX 2160 and dx 1080 gives the
        // configured duration; startX 500 keeps the passed one.
        super.startScroll(startX, startY, dx, dy, startX % dx == 0 ? duration : startTimeX);
    }

    /**
     * Start scrolling based on a scroll gesture.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param dx     Distance to travel along the X axis
     * @param dy     Distance to travel along the Y axis
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
