/*
 * Polls a view's visibility on a Handler and fires one exposure callback once two checks in a row
 * find it visible. Attaching the view to a window starts polling and detaching calls stop().
 * stop() removes the pending task and clears the listener, attach listener and view, so after an
 * exposure or a detach no further callback can be delivered. Each start() builds a fresh
 * CheckTask, which resets the visibility streak.
 */
package com.elravo.sdk.business.ad;

import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.elravo.sdk.util.ViewVisibilityUtil;

public class ExposureChecker {

    /**
     * Used when the constructor gets an interval of zero or less.
     */
    public static final long DEFAULT_INTERVAL_MS = 100L;
    @Nullable
    private CheckTask pollTask;
    private long interval = DEFAULT_INTERVAL_MS;
    @Nullable
    private ExposureListener listener;
    private Handler handler;
    @Nullable
    private View view;
    @Nullable
    private View.OnAttachStateChangeListener attachListener;

    public ExposureChecker(@Nullable View view, long intervalMs, @Nullable ExposureListener listener) {
        this.listener = listener;
        // The no-argument Handler uses the constructing thread's Looper, so every check runs on
        // that thread.
        handler = new Handler();
        this.view = view;
        if (view != null) {
            // The listener is kept so stop() can unregister it; a detach therefore both halts
            // polling and unhooks this listener, and a later re-attach does not restart the
            // checker.
            view.addOnAttachStateChangeListener(attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ExposureChecker.this.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    stop();
                }
            });
        }
        if (intervalMs > 0) {
            interval = intervalMs;
        }
    }

    /**
     * Cancels any pending task before posting a new one, so only one poll loop runs; the first
     * check happens on the next Looper pass, not inside this call.
     */
    public void start() {
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        pollTask = new CheckTask();
        handler.post(pollTask);
    }

    /**
     * Each field is null-checked, so repeated calls are harmless.
     */
    public void stop() {
        if (pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
        pollTask = null;
        listener = null;
        if (view != null && attachListener != null) {
            view.removeOnAttachStateChangeListener(attachListener);
        }
        attachListener = null;
        view = null;
    }

    private class CheckTask implements Runnable {

        /**
         * Starts false, so the earliest exposure is one interval after start(); for example, with
         * 100 ms and a visible view, t=0 records true and reposts, then t=100 reports.
         */
        private boolean wasVisible;

        @Override
        public void run() {
            boolean isVisible = ViewVisibilityUtil.isVisible(view);
            // 连续两次检测可见才算曝光
            if (isVisible && wasVisible) {
                if (listener != null) {
                    listener.onExposed();
                }
                stop();
            } else {
                wasVisible = isVisible;
                // A hidden result stores false, so the two visible checks must be back to back.
                handler.postDelayed(this, interval);
            }
        }
    }

    public interface ExposureListener {
        void onExposed();
    }

}
