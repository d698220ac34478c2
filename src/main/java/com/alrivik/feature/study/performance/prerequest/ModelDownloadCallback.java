package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import java.util.HashMap;

import app.brivanix.download.DownloadResult;

/**
 * Download result of a model for ModelDownloadEmitter: the time the download took and its result
 * go into the stat map, then whether the model is now ready (status 1) is emitted and the chain
 * completes.
 */
public final class ModelDownloadCallback implements MNNDownloadManager.DownloadCallback {

    public final String modelName;

    public final HashMap statMap;

    public final long startTime;

    public final io.reactivex.ObservableEmitter emitter;

    public ModelDownloadCallback(String modelName, HashMap statMap, long startTime, io.reactivex.ObservableEmitter emitter) {
        this.modelName = modelName;
        this.statMap = statMap;
        this.startTime = startTime;
        this.emitter = emitter;
    }

    @Override
    public void onResult(DownloadResult event) {
        boolean success = event != null && event.status == 1;
        statMap.put("graph_dl_time", String.valueOf(SystemClock.uptimeMillis() - startTime));
        statMap.put("graph_dl_result", success ? "1" : "0");
        emitter.onNext(success);
        emitter.onComplete();
    }

    @Override
    public void onProgress(int progress) {
        // progress is not reported
    }
}
