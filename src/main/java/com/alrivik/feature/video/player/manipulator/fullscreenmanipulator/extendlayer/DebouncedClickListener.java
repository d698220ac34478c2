/*
 * Passes clicks on to a wrapped listener, but drops any click that comes less than 300 ms after
 * the last click it passed on. A null listener also drops the click without resetting the timer.
 * The timestamp is static, so all instances share one 300 ms window.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * 300ms 内的重复点击将被忽略
 */
public class DebouncedClickListener implements View.OnClickListener {

    private static long lastClickTime;
    private final View.OnClickListener listener;

    public DebouncedClickListener(@Nullable View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 300L) return;
        if (listener == null) return;
        lastClickTime = now;
        listener.onClick(v);
    }
}
