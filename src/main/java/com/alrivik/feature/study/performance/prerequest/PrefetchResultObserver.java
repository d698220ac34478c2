package com.alrivik.feature.study.performance.prerequest;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * End of the prefetch request chain (CropPrefetchResolver): completes the manager's pending
 * response future with the first ResponseCache the request gives, or with the chain's error, so a
 * later crop that matches the detect rect can reuse it (TopicPrefetchManager's CacheHitMapper).
 */
public final class PrefetchResultObserver implements Observer {

    public final TopicPrefetchManager manager;

    /** When the prefetch was started (System.currentTimeMillis()). */
    public final long startTime;

    public final CallbackToFutureAdapter.Completer completer;

    public PrefetchResultObserver(TopicPrefetchManager manager, long startTime, CallbackToFutureAdapter.Completer completer) {
        this.manager = manager;
        this.startTime = startTime;
        this.completer = completer;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object obj) {
        // Only the first response counts; a completed completer ignores later values.
        completer.set(obj);
    }

    @Override
    public void onError(Throwable e) {
        completer.setException(e);
    }

    /** A chain that ends without a response cancels the future (no-op once it is set). */
    @Override
    public void onComplete() {
        completer.setCancelled();
    }
}
