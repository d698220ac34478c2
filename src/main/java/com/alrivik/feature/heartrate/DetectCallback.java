/*
 * Receives the end of a preload through PreDownloadCallback. It hands ThreadManager a
 * PreloadErrorStatTask built from the cost string and tagged "success" or "task_error", then emits
 * the success flag to the Rx emitter it was built with.
 */
package com.alrivik.feature.heartrate;

import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.ucweb.common.util.thread.ThreadManager;

import heartrate.PreloadErrorStatTask;

import io.reactivex.ObservableEmitter;

class DetectCallback implements PreDownloadCallback {
    final HeartRateDetectManager manager;
    final ObservableEmitter emitter;

    DetectCallback(final HeartRateDetectManager manager, ObservableEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onComplete(boolean success, String cost) {
        // 预加载结束，上报结果。
        if (!success) {
            HeartRateDetectManager.getViewModel(this.manager).getContext();
            PreloadErrorStatTask errorTask = new PreloadErrorStatTask(cost, "task_error");
            ThreadManager.g(errorTask);
        } else {
            HeartRateDetectManager.getViewModel(this.manager).getContext();
            PreloadErrorStatTask errorTask = new PreloadErrorStatTask(cost, "success");
            ThreadManager.g(errorTask);
        }
        // Both branches reach this line, so the observer gets every outcome, and it gets it after
        // the stat task has been handed off.
        emitter.onNext(success);
    }
}
