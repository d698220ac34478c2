/*
 * Error callback that casts its argument to Throwable and passes it to the emitter's onError,
 * returning Unit. A non-Throwable argument throws ClassCastException.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import app.functions.BooleanCallback;
import io.reactivex.ObservableEmitter;

import kotlin.Unit;

public final class UploadErrorHandler implements BooleanCallback {

    public final ObservableEmitter emitter;

    public UploadErrorHandler(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final Object invoke(Object throwable) {
        Throwable th = (Throwable) throwable;
        emitter.onError(th);
        return Unit.INSTANCE;
    }
}
