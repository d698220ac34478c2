/*
 * Feeds detection results into an RxJava emitter: a null DetectResult becomes an empty Optional,
 * any other value is wrapped, and each is emitted with onNext without ever completing the stream.
 */
package com.alrivik.feature.study.crop;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.crop.TopicDetector.DetectResult;

import io.reactivex.ObservableEmitter;

import util.optional.Optional;

public final class WamaDetectValueCallback implements ValueCallback<DetectResult> {
    public final ObservableEmitter<Optional<DetectResult>> callback;

    public WamaDetectValueCallback(ObservableEmitter<Optional<DetectResult>> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(DetectResult value) {
        Optional<DetectResult> resultOptional = Optional.ofNullable(value);
        callback.onNext(resultOptional);
    }
}
