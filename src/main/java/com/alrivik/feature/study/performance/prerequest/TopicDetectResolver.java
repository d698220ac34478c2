/*
 * Resolver that prepares topic detection on the ThreadManager executor. It makes sure the native
 * library is loaded, fetches the model through ModelPreloadMapper and initialises the detector,
 * and TopicDetectObserver then completes the future. One stat map is shared by every stage.
 */
package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;

public final class TopicDetectResolver implements CallbackToFutureAdapter.Resolver {

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        HashMap hashMap = new HashMap();
        // subscribeOn moves the subscription, and with it the library check and everything after
        // it, onto the executor.
        io.reactivex.Observable.create(new SoReadyEmitter(hashMap, "topic_detect"))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .flatMap(new ModelPreloadMapper(hashMap))
                .map(new CropPrepareFunction())
                .subscribe(new TopicDetectObserver(hashMap, completer));
        return null;
    }
}
