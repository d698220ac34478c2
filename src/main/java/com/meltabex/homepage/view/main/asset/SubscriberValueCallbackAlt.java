/*
 * Same bridge as SubscriberValueCallback: the received path string is wrapped in an Optional,
 * emitted, then the emitter is completed.
 */
package com.meltabex.homepage.view.main.asset;

import android.webkit.ValueCallback;

import io.reactivex.ObservableEmitter;
import app.support.Optional;

public final class SubscriberValueCallbackAlt implements ValueCallback {
    public final ObservableEmitter emitter;

    public SubscriberValueCallbackAlt(ObservableEmitter source) {
        emitter = source;
    }

    @Override
    public final void onReceiveValue(Object path) {
        Optional result = Optional.of((String) path);
        emitter.onNext(result);
        emitter.onComplete();
    }
}
