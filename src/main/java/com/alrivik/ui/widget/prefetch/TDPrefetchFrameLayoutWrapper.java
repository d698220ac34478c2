package com.alrivik.ui.widget.prefetch;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import prefetch.TouchPrefetcher;

/**
 * A FrameLayout that starts prefetching its link when a finger goes down on it, before the click
 * opens the page.
 */
public class TDPrefetchFrameLayoutWrapper extends FrameLayout {
    private PrefetchHelper.PrefetchData prefetchData;

    public TDPrefetchFrameLayoutWrapper(Context context) {
        super(context);
    }

    /** Null stops prefetching. */
    public void setPrefetchData(PrefetchHelper.PrefetchData prefetchData) {
        this.prefetchData = prefetchData;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TouchPrefetcher.onTouchDown(ev, prefetchData);
        return super.dispatchTouchEvent(ev);
    }
}
