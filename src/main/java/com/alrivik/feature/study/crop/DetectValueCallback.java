/*
 * Adapts a ValueCallback to an RxJava emitter: each detection result, or an empty Optional when it
 * is null, is emitted with onNext, and the emitter is never completed or failed here.
 */
package com.alrivik.feature.study.crop;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.crop.TopicDetector.DetectResult;

import io.reactivex.ObservableEmitter;

import util.optional.Optional;

public final class DetectValueCallback implements ValueCallback<DetectResult> {
    public final ObservableEmitter<Optional<DetectResult>> callback;

    public DetectValueCallback(ObservableEmitter<Optional<DetectResult>> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(DetectResult value) {
        Optional<DetectResult> resultOptional = Optional.ofNullable(value);
        callback.onNext(resultOptional);
    }
}
