/*
 * Smooth scroller whose scroll time is the library's estimate for at most 2500 pixels, capped at
 * 500 ms; for example, 4000 pixels is timed as 2500. fixedDurationMs stays -1 here, so the
 * computed time is always used.
 */
package com.talvovex.xlist.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public abstract class LimitedSmoothScroller extends LinearSmoothScroller {
    private int fixedDurationMs = -1;

    public LimitedSmoothScroller(Context context) {
        super(context);
    }


    public int computeScrollDuration(int dx) {
        // Calls the superclass method directly so that it does not recurse into the override
        // below.
        long duration = super.calculateTimeForScrolling(dx > 2500 ? 2500 : dx);
        duration =  Math.min(500, duration);
        return (int) duration;
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        int duration = fixedDurationMs;
        return duration <= 0 ? computeScrollDuration(dx) : duration;
    }

}
