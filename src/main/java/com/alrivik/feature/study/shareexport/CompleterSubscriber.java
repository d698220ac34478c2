/*
 * Feeds a single RxJava result into a CallbackToFutureAdapter completer. onNext resolves the
 * future with the emitted item cast to DataFutureResult, and onError fails it with the throwable.
 * Completion and subscription do nothing, so a source that completes without emitting leaves the
 * future unresolved here.
 */
package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

/**
 * Bridges a Observer to a future completer. The handler argument is not kept.
 */
class CompleterSubscriber implements Observer {
    final CallbackToFutureAdapter.Completer completer;

    CompleterSubscriber(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public void onComplete() {}

    @Override
    public void onError(@NonNull Throwable th) {
        this.completer.setException(th);
    }

    @Override
    public void onNext(@NonNull Object obj) {
        // An item of any other type throws ClassCastException here.
        this.completer.set(
                (CameraJsapiShareExportHandler.DataFutureResult) obj);
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {}
}
