package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.HashMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * End of the topic detection preparation chain (TopicDetectResolver): completes the pre-detect
 * future with a PrefetchOutcome that is enabled when the detector got ready, carrying the stats
 * the chain collected. A failure in the chain completes it as not enabled.
 */
public final class TopicDetectObserver implements Observer {

    public final HashMap statMap;

    public final CallbackToFutureAdapter.Completer completer;

    public TopicDetectObserver(HashMap statMap, CallbackToFutureAdapter.Completer completer) {
        this.statMap = statMap;
        this.completer = completer;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object obj) {
        complete(Boolean.TRUE.equals(obj));
    }

    @Override
    public void onError(Throwable e) {
        complete(false);
    }

    @Override
    public void onComplete() {
    }

    private void complete(boolean enabled) {
        TopicPrefetchManager.PrefetchOutcome outcome = new TopicPrefetchManager.PrefetchOutcome();
        outcome.enabled = enabled;
        outcome.statMap.putAll(statMap);
        completer.set(outcome);
    }
}
