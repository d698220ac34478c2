/*
 * Observable source that notes whether the native kit library was already loaded, then asks the
 * loader to load it. Emission is left to SoLoadCallback, which receives the stat map, start time,
 * emitter and topic.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import java.util.HashMap;

import translate.QuarkKitLoader;

public final class SoReadyEmitter implements io.reactivex.ObservableOnSubscribe {

    public final HashMap statMap;

    public final Object topic;

    public SoReadyEmitter(HashMap statMap, Object topic) {
        this.statMap = statMap;
        this.topic = topic;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        long uptimeMillis = SystemClock.uptimeMillis();
        // "so_ready" records the state before loading; loadLibrary is called either way.
        if (!QuarkKitLoader.isReady()) {
            statMap.put("so_ready", "0");
        } else {
            statMap.put("so_ready", "1");
        }
        QuarkKitLoader.loadLibrary(new SoLoadCallback(statMap, uptimeMillis, emitter, topic));
    }
}
