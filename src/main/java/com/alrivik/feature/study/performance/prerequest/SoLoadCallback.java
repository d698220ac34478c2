package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.util.HashMap;

/**
 * Load result of the native kit for SoReadyEmitter: on success the time the load took is put in
 * the stat map and the topic (the model name the chain loads next) is emitted; a failure ends the
 * chain with an error.
 */
public final class SoLoadCallback implements DynamicLibLoader.LoadCallback {

    public final HashMap statMap;

    public final long startTime;

    public final io.reactivex.ObservableEmitter emitter;

    public final Object topic;

    public SoLoadCallback(HashMap statMap, long startTime, io.reactivex.ObservableEmitter emitter, Object topic) {
        this.statMap = statMap;
        this.startTime = startTime;
        this.emitter = emitter;
        this.topic = topic;
    }

    @Override
    public void onLoadSuccess() {
        statMap.put("so_load_time", String.valueOf(SystemClock.uptimeMillis() - startTime));
        emitter.onNext(topic);
        emitter.onComplete();
    }

    @Override
    public void onLoadFail(String msg) {
        emitter.onError(new Exception(msg));
    }
}
