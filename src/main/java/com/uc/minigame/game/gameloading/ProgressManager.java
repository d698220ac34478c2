/*
 * Turns sparse target values into steadily rising progress on the main thread. setTargetProgress
 * reports the larger of the current and target values right away, then restarts a ticker. On each
 * tick, the ticker jumps up to the target if behind, adds 0.01, caps the value at 1 and notifies
 * listeners. When the current value runs more than 0.2 ahead of the target, the interval grows to
 * slow the creep. Ticking stops at 1 or when reset is called.
 */
package com.uc.minigame.game.gameloading;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ProgressManager {


    public interface ProgressListener {
        /**
         * @param progress 当前加载进度（范围0～1）
         */
        void onProgress(float progress);
    }

    /**
     * 进度更新的因子
     */
    private int delayFactor = 1;

    /**
     * 外部设置的目标加载进度
     */
    private float targetProgress = 0.0F;

    /**
     * 当前加载进度
     */
    private float currentProgress = 0.0F;

    private List<ProgressListener> listeners = null;

    private Handler handler = null;

    public ProgressManager() {
        listeners = new ArrayList<>();
        // Using the main looper means the ticker, and so every listener callback, runs on the UI
        // thread where the listening views live.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加进度监听器
     */
    public void addListener(ProgressListener listener) {
        // Adding the same listener again is ignored, so it is never notified twice per update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void reset() {
        delayFactor = 1;
        targetProgress = 0.0F;
        currentProgress = 0.0F;
        handler.removeCallbacks(ticker);
    }

    public void setTargetProgress(float targetProgress) {
        // A new target restores the base 100ms pace, undoing any slowdown the ticker set.
        delayFactor = 1;
        this.targetProgress = targetProgress;
        // Reporting the maximum keeps the shown value from dropping when the new target is below
        // the current progress.
        float maxProgress = Math.max(currentProgress, targetProgress);
        notifyListeners(maxProgress);
        // Removing before posting leaves a single pending ticker even when targets arrive rapidly.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 100);
    }

    private void advance() {
        // 落后于目标进度时，直接更新到目标进度
        if (currentProgress < targetProgress) {
            currentProgress = targetProgress;
        }

        currentProgress += 0.01F;
        currentProgress = currentProgress > 1.0F ? 1 : currentProgress;
    }

    private void notifyListeners(float progress) {
        for (ProgressListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onProgress(progress);
        }
    }

    private Runnable ticker = new Runnable() {

        @Override
        public void run() {
            advance();
            notifyListeners(currentProgress);
            float diff = currentProgress - targetProgress;
            // Example: current 0.55 and target 0.3 give a diff of 0.25, so (int)2.5 + 1 = 3, a
            // 300ms interval. The factor is lowered again only by setTargetProgress or reset.
            if (diff > 0.2F) {
                // 如果当前进度超前目标进度较多，那么延缓更新进度
                delayFactor = (int)(diff * 10) + 1;
            }

            if (currentProgress < 1.0F) {
                handler.postDelayed(this, delayFactor * 100L);
            } else {
                // Not reposting ends the loop once progress reaches 1.
                handler.removeCallbacks(this);
            }
        }

    };


}
