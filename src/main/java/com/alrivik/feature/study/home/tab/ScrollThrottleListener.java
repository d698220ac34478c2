/*
 * Scroll listener that posts a DelayedLayerRunnable to the UI thread at most once per 3 seconds
 * and drops every scroll callback in between.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

public class ScrollThrottleListener implements View.OnScrollChangeListener {
    /**
     * Single-slot array supplied by the creator, so every holder of the same array shares one
     * timestamp.
     */
    final long[] lastScrollTimes;
    final HomeCameraSettingView settingView;

    ScrollThrottleListener(HomeCameraSettingView view, long[] lastScrollTimes) {
        settingView = view;
        this.lastScrollTimes = lastScrollTimes;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        long now = System.currentTimeMillis();
        // With a last run at 10,000 ms, a scroll at 12,500 is ignored and one at 13,000 runs.
        if (now - lastScrollTimes[0] < 3000) {
            return;
        }
        lastScrollTimes[0] = System.currentTimeMillis();
        ThreadManager.runOnUi(new DelayedLayerRunnable(ScrollThrottleListener.this));
    }
}
