/*
 * Bridges a one-shot ValueCallback to an RxJava emitter: the received string is wrapped in an
 * Optional, emitted once, and the stream completed.
 */
package com.meltabex.homepage.view.main.asset;

import android.webkit.ValueCallback;

import io.reactivex.ObservableEmitter;
import app.support.Optional;

public final class SubscriberValueCallback implements ValueCallback {
    public final ObservableEmitter emitter;

    public SubscriberValueCallback(ObservableEmitter source) {
        emitter = source;
    }

    @Override
    public final void onReceiveValue(Object relPath) {
        Optional result = Optional.of((String) relPath);
        emitter.onNext(result);
        emitter.onComplete();
    }
}
