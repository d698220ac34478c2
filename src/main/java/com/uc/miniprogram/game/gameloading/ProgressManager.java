/*
 * Turns sparse real progress reports into a steadily rising displayed value. setProgress records
 * the reported value, notifies listeners at once with the larger of it and the displayed value,
 * and restarts a tick on a main-thread Handler 100 ms later. Each tick lifts the displayed value
 * to at least the reported one, adds one percent, notifies listeners and reschedules itself until
 * the display reaches 1. The ticks slow down the further the display runs ahead of the report.
 * reset zeroes both values and cancels the pending tick.
 */
package com.uc.miniprogram.game.gameloading;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度回调管理器
 */
public class ProgressManager {


    /**
     * 进度回调监听器
     */
    public interface ProgressListener {

        /**
         * 进度发生变化时回调
         *
         * @param progress 输出的进度,范围为 0 ~ 1
         */
        void onProgressChanged(float progress);
    }

    private List<ProgressListener> listeners = null;
    private Handler handler = null;
    private int delayFactor = 1;
    private float reportedProgress = 0;
    private float displayProgress = 0;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            //每个tick +1%
            advanceProgress(ProgressManager.this);
            // Example: reported 0.5 and displayed 0.85 give an advance of 0.35, so delayFactor
            // becomes (int)(3.5) + 1 = 4 and the next tick waits 400 ms. The raised factor stays
            // until setProgress or reset sets it back to 1.
            float advance = displayProgress - reportedProgress;
            if (advance > 0.2f) {
                //advance 越大，delay越长
                delayFactor = (int) (advance * 10) + 1;
            }
            // Ticks stop once the display reaches 1, even if the reported value is still lower.
            if (displayProgress < 1f) {
                handler.postDelayed(tickRunnable, delayFactor * 100L);
            } else {
                handler.removeCallbacks(tickRunnable);
            }
        }
    };

    public ProgressManager() {
        listeners = new ArrayList<ProgressListener>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Displayed progress only rises: it is first lifted to the reported value, then stepped by
     * 0.01 and clamped at 1. For example, with reported 0.3 and displayed 0.1, listeners receive
     * 0.31.
     */
    static void advanceProgress(ProgressManager type) {
        if (type.displayProgress < type.reportedProgress)
            type.displayProgress = type.reportedProgress;
        type.displayProgress = type.displayProgress + 0.01f;
        if (type.displayProgress > 1f)
            type.displayProgress = 1f;
        float progress = type.displayProgress;
        for (ProgressListener progressListener : type.listeners) {
            if (progressListener == null)
                continue;
            progressListener.onProgressChanged(progress);
        }
    }

    /**
     * 添加监听
     */
    public void addListener(ProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void reset() {
        delayFactor = 1;
        reportedProgress = 0;
        displayProgress = 0;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * 设置真实进度,随后通知监听器进行进度更新
     *
     * @param progress 新的进度
     */
    public void setProgress(float progress) {
        delayFactor = 1;
        reportedProgress = progress;
        // Listeners never see the value fall, so a report of 0.4 while 0.6 is displayed is sent as
        // 0.6.
        float max = Math.max(displayProgress, progress);
        for (ProgressListener listener : listeners) {
            if (listener == null)
                continue;
            listener.onProgressChanged(max);
        }

        // Cancelling first keeps a single tick chain alive however often progress is reported.
        handler.removeCallbacks(tickRunnable);
        //从此设置的进度开始进行补%逻辑
        handler.postDelayed(tickRunnable, 100L);
    }
}
